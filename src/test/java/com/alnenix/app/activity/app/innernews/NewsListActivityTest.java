package com.alnenix.app.activity.app.innernews;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.notic.NoticeListActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oaserver.OfficeInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** News: the list and its type filter, an item opened from it, and publishing one. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Servers.pointAppAt(app);
        LoginTest.login("zhangsan", "123456");
    }

    @Test
    public void listShowsTheNewsAndOpensOneMarkingItRead() {
        NewsListActivity screen = open();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the news", () -> titles(list).containsAll(Arrays.asList("公司召开年度工作会议", "数字化办公发展报告发布")));
        assertEquals("新闻", ((TextView) screen.findViewById(R.id.topBarText)).getText().toString());

        View row = row(list, "公司召开年度工作会议");
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        assertEquals("公司召开年度工作会议", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        TextView type = detail.findViewById(R.id.tvType);
        Servers.waitFor("the item's type", () -> "新闻类型: 公司动态".equals(type.getText().toString()));
        assertEquals(Arrays.asList("zhangsan"), news(1).readBy);
    }

    @Test
    public void choosingATypeListsOnlyItsNews() {
        NewsListActivity screen = open();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the news", () -> titles(list).size() == 2);
        screen.findViewById(R.id.btnMore).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvContent);
        Servers.waitFor("the types", () -> types.getAdapter().getCount() == 3);
        types.performItemClick(null, 2, 2);
        Servers.waitFor("行业资讯's news", () -> titles(list).equals(Arrays.asList("数字化办公发展报告发布")));
    }

    @Test
    public void aPublishedItemShowsInTheList() {
        NewsAddActivity add = Robolectric.buildActivity(NewsAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edtSubject)).setText("公司荣获年度创新奖");
        ((EditText) add.findViewById(R.id.edtAbstracts)).setText("公司荣获本年度创新奖。");
        add.findViewById(R.id.navigation_right_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.edtContent)).setText("近日，公司荣获本年度创新奖。");
        add.findViewById(R.id.navigation_right_btn).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        NoticeListActivityTest.pickTime(add, R.id.tvTime, "hahaha");
        add.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the item published", add::isFinishing);
        // the top radio starts checked, so the item goes out pinned
        assertEquals("公司荣获年度创新奖", news(3).subject);
        assertEquals("1", news(3).top);

        ListView list = open().findViewById(R.id.lvContent);
        Servers.waitFor("the new item", () -> titles(list).contains("公司荣获年度创新奖"));
    }

    @Test
    public void eachDateHasItsOwnHeader() {
        ListView list = open().findViewById(R.id.lvContent);
        Servers.waitFor("the news", () -> titles(list).size() == 2);
        assertEquals(Arrays.asList("2024-11-10", "公司召开年度工作会议", "2024-11-05", "数字化办公发展报告发布"),
                NoticeListActivityTest.rows(list));
    }

    private NewsListActivity open() {
        Bundle extras = new Bundle();
        extras.putString("appName", "新闻");
        return Robolectric.buildActivity(NewsListActivity.class,
                new Intent(app, NewsListActivity.class).putExtras(extras)).setup().get();
    }

    private static OfficeInfo.News news(int sid) {
        synchronized (Servers.oa().getStore()) {
            for (OfficeInfo.News news : Servers.oa().getStore().officeInfo.news) {
                if (news.sid == sid) {
                    return news;
                }
            }
        }
        return null;
    }

    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvTitle = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (tvTitle != null && title.equals(tvTitle.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The subjects of the news rows the list shows (date rows have none). */
    private static List<String> titles(ListView list) {
        Servers.layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvTitle = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                titles.add(tvTitle.getText().toString());
            }
        }
        return titles;
    }
}
