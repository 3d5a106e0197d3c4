package com.alnenix.app.activity.app.mymeeting;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.mymeeting.framgent.DiscussFragment;
import com.alnenix.app.activity.app.mymeeting.framgent.MeetingDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A meeting's detail and its discussion: the seeded post shows, a post added shows after it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void detailShowsTheMeeting() {
        MeetingDetailActivity screen = open("lisi");
        View detail = fragment(screen, MeetingDetailFragment.class).getView();
        Servers.waitFor("the meeting", () -> "季度工作总结会".equals(text(detail, R.id.tvName)));
        assertEquals("第一季度工作总结", text(detail, R.id.tvSubject));
        assertEquals("张三", text(detail, R.id.tvApplicant));
        assertEquals("一号会议室", text(detail, R.id.tvRoomName));
        assertEquals("系统管理员", text(detail, R.id.tvAdmin));
        assertEquals("投影仪", text(detail, R.id.tvDevices));
    }

    @Test
    public void postAddedShowsAfterTheSeededOne() {
        MeetingDetailActivity screen = open("wangwu");
        View discuss = fragment(screen, DiscussFragment.class).getView();
        ListView list = discuss.findViewById(R.id.lvContent);
        Servers.waitFor("the discussion", () -> list.getAdapter().getCount() == 1);

        ((EditText) discuss.findViewById(R.id.edtDiscuss)).setText("技术部汇报材料已准备好。");
        discuss.findViewById(R.id.btnSend).performClick();
        Servers.waitFor("the new post", () -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("李四|请各部门提前准备汇报材料。", "王五|技术部汇报材料已准备好。"), posts(list));
        assertEquals("", text(discuss, R.id.edtDiscuss));
    }

    @Test
    public void emptyPostIsRefused() {
        MeetingDetailActivity screen = open("zhangsan");
        View discuss = fragment(screen, DiscussFragment.class).getView();
        ListView list = discuss.findViewById(R.id.lvContent);
        Servers.waitFor("the discussion", () -> list.getAdapter().getCount() > 0);
        int posts = list.getAdapter().getCount();

        discuss.findViewById(R.id.btnSend).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        MeetingDetailActivity again = Robolectric.buildActivity(MeetingDetailActivity.class, screen.getIntent()).setup().get();
        ListView reloaded = fragment(again, DiscussFragment.class).getView().findViewById(R.id.lvContent);
        Servers.waitFor("the discussion", () -> reloaded.getAdapter().getCount() > 0);
        assertEquals(posts, reloaded.getAdapter().getCount());
    }

    /** Logs the user in and opens meeting 1 as the list's all tab does. */
    private MeetingDetailActivity open(String user) {
        Servers.pointAppAt(app);
        LoginTest.login(user, "123456");
        Bundle extras = new Bundle();
        extras.putString("sid", "1");
        extras.putInt("status", 5);
        return Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent(app, MeetingDetailActivity.class).putExtras(extras)).setup().get();
    }

    private static <T extends Fragment> T fragment(MeetingDetailActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** "name|content" of each post shown. */
    private static List<String> posts(ListView list) {
        Servers.layOut(list);
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            posts.add(text(list.getChildAt(i), R.id.tvName) + "|" + text(list.getChildAt(i), R.id.tvContent));
        }
        return posts;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
