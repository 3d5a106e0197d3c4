package com.alnenix.app.activity.msg.map;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the place to send: the phone's position, or where the map was moved to. */
@RunWith(RobolectricTestRunner.class)
public class SendMapActivityTest {

    @Before
    public void placeThePhone() {
        System.setProperty("device.latitude", "39.908700");
        System.setProperty("device.longitude", "116.397500");
    }

    @After
    public void forgetThePlace() {
        System.clearProperty("device.latitude");
        System.clearProperty("device.longitude");
    }

    @Test
    public void confirmingSendsThePhonesPlace() {
        SendMapActivity map = Robolectric.buildActivity(SendMapActivity.class).setup().get();
        RecyclerView places = map.findViewById(R.id.recyclerView);
        Servers.waitFor("the places around", () -> places.getAdapter().getItemCount() == 1);
        assertTrue(texts(places).contains("[当前] 北纬39.908700°，东经116.397500°"));

        map.findViewById(R.id.navigation_right_btn).performClick();
        assertEquals(9881, shadowOf(map).getResultCode());
        Bundle place = shadowOf(map).getResultIntent().getExtras();
        assertEquals(39.9087, place.getDouble("latitude"), 1e-6);
        assertEquals(116.3975, place.getDouble("longitude"), 1e-6);
        assertEquals("北纬39.908700°，东经116.397500°", place.getString("address"));
        assertEquals("39.908700,116.397500", place.getString("name"));
    }

    @Test
    public void draggingTheMapPicksThePlaceAtItsCentre() {
        SendMapActivity map = Robolectric.buildActivity(SendMapActivity.class).setup().get();
        RecyclerView places = map.findViewById(R.id.recyclerView);
        Servers.waitFor("the places around", () -> places.getAdapter().getItemCount() == 1);
        View mapView = map.findViewById(R.id.mapView);
        Servers.layOut(map.getWindow().getDecorView());

        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 200, 0));
        Servers.waitFor("the place at the new centre", () -> !texts(places).contains("[当前] 北纬39.908700°，东经116.397500°"));

        map.findViewById(R.id.navigation_right_btn).performClick();
        Bundle place = shadowOf(map).getResultIntent().getExtras();
        assertNotEquals(39.9087, place.getDouble("latitude"), 1e-6);
        assertTrue(texts(places).contains("[当前] " + place.getString("address")));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        Servers.layOut(view);
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
