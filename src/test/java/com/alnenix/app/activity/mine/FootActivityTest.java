package com.alnenix.app.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.mine.foot.FootActivity;
import com.alnenix.app.activity.mine.foot.FootService;
import com.alnenix.app.activity.mine.foot.FootSettingActivity;
import com.alnenix.app.util.SharedUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.kyleduo.switchbutton.SwitchButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Footprints: the positions the service records for the user are drawn on the footprint screen. */
@RunWith(RobolectricTestRunner.class)
public class FootActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("device.latitude");
        System.clearProperty("device.longitude");
    }

    @Test
    public void recordedPositionsShowOnTheFootprintScreen() {
        Mine.logIn("wangwu", "123456");
        FootSettingActivity setting = Robolectric.buildActivity(FootSettingActivity.class).setup().get();
        ((SwitchButton) setting.findViewById(R.id.sbFoot)).setChecked(true);
        assertTrue(SharedUtil.getBoolean(RuntimeEnvironment.getApplication(), "foot_boolean", false));
        Intent started = shadowOf(setting).getNextStartedService();
        assertEquals(FootService.class.getName(), started.getComponent().getClassName());

        System.setProperty("device.latitude", "39.9087");
        System.setProperty("device.longitude", "116.3975");
        ServiceController<FootService> service = Robolectric.buildService(FootService.class, started).create()
                .startCommand(0, 1);
        Servers.waitFor("the first footprint", () -> count() == 1);
        System.setProperty("device.latitude", "39.9150");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Servers.waitFor("the second footprint", () -> count() == 2);
        service.destroy();

        FootActivity foot = Robolectric.buildActivity(FootActivity.class).setup().get();
        BaiduMap map = ((MapView) foot.findViewById(R.id.mapView)).getMap();
        List<Object> overlays = ReflectionHelpers.getField(map, "overlays");
        Servers.waitFor("the track", () -> !overlays.isEmpty());
        List<LatLng> points = ReflectionHelpers.getField(overlays.get(0), "points");
        assertEquals(2, points.size());
        assertEquals(39.9087, points.get(0).latitude, 1e-9);
        assertEquals(116.3975, points.get(0).longitude, 1e-9);
        assertEquals(39.9150, points.get(1).latitude, 1e-9);
    }

    @Test
    public void mineTabOpensTheFootprintScreen() {
        Mine.logIn("wangwu", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MineActivity tab = Robolectric.buildActivity(MineActivity.class).setup().get();
        tab.findViewById(R.id.rlFoot).performClick();
        assertEquals(FootActivity.class.getName(), Mine.nextScreen(tab).getComponent().getClassName());
    }

    /** How many footprints the server lists for wangwu today, asked as the footprint screen asks. */
    private static int count() {
        try {
            OaStore store = Servers.oa().getStore();
            HttpURLConnection connection = (HttpURLConnection) new URL(Servers.oa().getBaseUrl()
                    + "/TeeFootPrintController/findFootPrintList.action").openConnection();
            connection.setRequestProperty("Cookie", "JSESSIONID=" + store.openSession(store.user("wangwu")));
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            connection.getOutputStream().write(("startTime=" + today + "+00:00:00&endTime=" + today
                    + "+23:59:59&page=1&rows=99").getBytes(StandardCharsets.UTF_8));
            String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(answer).getInt("total");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
