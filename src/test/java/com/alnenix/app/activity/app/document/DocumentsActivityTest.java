package com.alnenix.app.activity.app.document;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The document hub: its badges count what waits for the user on the server. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void badgesShowTheWaitingStepsAndDocumentsToReceive() {
        Servers.signIn(app, "zhangsan");
        DocumentsActivity hub = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        TextView docwork = hub.findViewById(R.id.tvDocwork);
        TextView docrec = hub.findViewById(R.id.tvDocrec);
        Servers.waitFor("the badges", () -> docwork.getVisibility() == View.VISIBLE);
        assertEquals("1", docwork.getText().toString());
        assertEquals("1", docrec.getText().toString());
    }
}
