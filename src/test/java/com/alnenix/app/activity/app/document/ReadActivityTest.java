package com.alnenix.app.activity.app.document;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Documents to read: circulated ones not read yet and read ones. Seed: 张三 has d4 (2024年第三季度工作简报)
 * unread and d6 (信息化建设情况通报) read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openingAnUnreadDocumentMarksItRead() {
        Servers.signIn(app, "zhangsan");
        ReadActivity screen = Robolectric.buildActivity(ReadActivity.class).setup().get();
        ListView unread = Docs.page(screen, 0);
        ListView read = Docs.page(screen, 1);
        Servers.waitFor("both tabs", () -> unread.getAdapter().getCount() == 1 && read.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("2024年第三季度工作简报||简报第9期|"), Docs.rows(unread));
        assertEquals(Arrays.asList("信息化建设情况通报||通报第3期|"), Docs.rows(read));

        unread.performItemClick(null, 0, 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/document/doc_view_detail.jsp?uuid=d4",
                page.getStringExtra("url"));

        ReadActivity again = Robolectric.buildActivity(ReadActivity.class).setup().get();
        ListView nowRead = Docs.page(again, 1);
        Servers.waitFor("the document read", () -> nowRead.getAdapter().getCount() == 2);
        assertEquals(0, Docs.page(again, 0).getAdapter().getCount());
    }

    @Test
    public void openingAReadDocumentLeavesItsState() {
        Servers.signIn(app, "lisi");
        ReadActivity screen = Robolectric.buildActivity(ReadActivity.class).setup().get();
        ListView unread = Docs.page(screen, 0);
        ListView read = Docs.page(screen, 1);
        Servers.waitFor("both tabs", () -> unread.getAdapter().getCount() == 1 && read.getAdapter().getCount() == 1);

        read.performItemClick(null, 0, 0);
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/document/doc_view_detail.jsp?uuid=d4",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        ReadActivity again = Robolectric.buildActivity(ReadActivity.class).setup().get();
        ListView stillUnread = Docs.page(again, 0);
        Servers.waitFor("the tabs again", () -> stillUnread.getAdapter().getCount() == 1
                && Docs.page(again, 1).getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("关于做好节前安全检查的通知||综发〔2024〕11号|"), Docs.rows(stillUnread));
    }
}
