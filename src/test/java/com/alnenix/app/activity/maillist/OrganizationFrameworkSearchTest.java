package com.alnenix.app.activity.maillist;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The contacts' search: typing a name lists the people it matches; a hit opens the card. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationFrameworkSearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void typingANameFindsThePersonAndOpensTheirCard() {
        Servers.signIn(app, "zhangsan");
        OrganizationFrameworkSearchActivity search =
                Robolectric.buildActivity(OrganizationFrameworkSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.mClearEditText)).setText("王");
        RecyclerView hits = search.findViewById(R.id.list);
        Servers.waitFor("the hits", () -> hits.getAdapter().getItemCount() == 1);
        Servers.layOut(hits);
        RecyclerView.ViewHolder hit = hits.findViewHolderForAdapterPosition(0);
        assertEquals("王五", ((TextView) hit.itemView.findViewById(R.id.contactName)).getText().toString());

        hit.itemView.performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(MailDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("wangwu", card.getStringExtra("sid"));
        assertEquals(1, card.getIntExtra("way", 0));
    }

    @Test
    public void aNameThatMatchesNoOneLeavesNoHits() {
        Servers.signIn(app, "zhangsan");
        OrganizationFrameworkSearchActivity search =
                Robolectric.buildActivity(OrganizationFrameworkSearchActivity.class).setup().get();
        EditText name = search.findViewById(R.id.mClearEditText);
        RecyclerView hits = search.findViewById(R.id.list);
        name.setText("王");
        Servers.waitFor("the hits", () -> hits.getAdapter().getItemCount() == 1);
        name.setText("钱七");
        Servers.waitFor("no hits", () -> hits.getAdapter().getItemCount() == 0);
    }
}
