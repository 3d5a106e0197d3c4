package com.alnenix.app.activity.app.vote;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Votes: each vote with the user's state of it, the vote button while it is open and not voted
 * (its page casts one), the results button once voted or ended. Seed: 2 年会活动方案投票 open (lisi
 * has voted), 1 年度优秀员工评选 ended.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteListActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listShowsEachVoteWithItsStateAndAVoteIsCounted() throws Exception {
        Servers.signIn(app, "zhangsan");
        VoteListActivity screen = open("投票");
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the votes", () -> list.getAdapter().getCount() == 2);
        Servers.layOut(list);

        View open = list.getChildAt(0);
        assertEquals("标题年会活动方案投票", text(open, R.id.tvTitle));
        assertEquals("生效时间:2024-11-01", text(open, R.id.tvStartTime));
        assertEquals("进行中", text(open, R.id.tvStatus));
        assertEquals(View.VISIBLE, open.findViewById(R.id.tvVoteVote).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.tvVoteSearch).getVisibility());

        View ended = list.getChildAt(1);
        assertEquals("标题年度优秀员工评选", text(ended, R.id.tvTitle));
        assertEquals("已结束", text(ended, R.id.tvStatus));
        assertEquals(View.GONE, ended.findViewById(R.id.tvVoteVote).getVisibility());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.tvVoteSearch).getVisibility());

        open.findViewById(R.id.tvVoteVote).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/vote/vote.jsp?voteId=2", page.getStringExtra("url"));

        // the page's form, as the web view posts it: the first option
        String form = Servers.page(app, page.getStringExtra("url"));
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        Matcher option = Pattern.compile("name=\"optionId\" value=\"(\\d+)\"").matcher(form);
        assertTrue(form, action.find() && option.find());
        String result = Servers.page(app, Servers.oa().getBaseUrl() + action.group(1), "voteId", "2", "optionId", option.group(1));
        assertTrue(result, result.contains("已投票：2 人") && result.contains("户外拓展：2 票"));
        assertTrue(result, result.contains("文艺晚会：0 票"));
    }

    @Test
    public void votedVoteOffersItsResults() {
        Servers.pointAppAt(app);
        LoginTest.login("lisi", "123456");
        VoteListActivity screen = open("");
        assertEquals("投票", ((TextView) screen.findViewById(R.id.navigation_title_tv)).getText().toString());
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the votes", () -> list.getAdapter().getCount() == 2);
        Servers.layOut(list);

        View voted = list.getChildAt(0);
        assertEquals("已投票", text(voted, R.id.tvStatus));
        assertEquals(View.GONE, voted.findViewById(R.id.tvVoteVote).getVisibility());
        voted.findViewById(R.id.tvVoteSearch).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/vote/vote_result.jsp?voteId=2", page.getStringExtra("url"));
        assertEquals("1".equals(MyApp.getInstance().getLoginVO().getRtData().getWatermark()),
                page.getBooleanExtra("water_mark", false));
    }

    private VoteListActivity open(String appName) {
        Bundle extras = new Bundle();
        extras.putString("appName", appName);
        Intent intent = new Intent(app, VoteListActivity.class).putExtras(extras);
        return Robolectric.buildActivity(VoteListActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
