package com.alnenix.app.activity.msg;

import android.widget.ListView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a place near the phone: the tapped place goes back to the opener. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceLocationActivityTest {

    @After
    public void forgetThePlace() {
        System.clearProperty("device.latitude");
        System.clearProperty("device.longitude");
    }

    @Test
    public void theTappedPlaceGoesBack() {
        System.setProperty("device.latitude", "31.230400");
        System.setProperty("device.longitude", "121.473700");
        ChoiceLocationActivity choice = Robolectric.buildActivity(ChoiceLocationActivity.class).setup().get();
        ListView places = choice.findViewById(R.id.lvContent);
        Servers.waitFor("the places around", () -> places.getAdapter().getCount() == 1);
        assertTrue(MsgListV2ActivityTest.texts(places).contains("北纬31.230400°，东经121.473700°"));

        places.performItemClick(null, 0, 0);
        assertTrue(choice.isFinishing());
        assertEquals(9881, shadowOf(choice).getResultCode());
        assertEquals("北纬31.230400°，东经121.473700°", shadowOf(choice).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void withoutAFixThereIsNothingToChoose() {
        ChoiceLocationActivity choice = Robolectric.buildActivity(ChoiceLocationActivity.class).setup().get();
        Servers.waitFor("a while", () -> true);
        assertEquals(0, ((ListView) choice.findViewById(R.id.lvContent)).getAdapter().getCount());
    }
}
