package com.alnenix.app.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.vo.ChoicePersonVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab's "create a group": the people chosen become a group its members see. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @Test
    public void theChosenPeopleBecomeAGroupInTheirConversationLists() {
        ImSession.login("zhangsan", "123456");
        MsgListV2Activity tab = Robolectric.buildActivity(MsgListV2Activity.class).setup().get();
        RecyclerView list = tab.findViewById(R.id.msgList);
        Servers.waitFor("the conversations", () -> MsgListV2ActivityTest.texts(list).contains("王五"));

        tab.findViewById(R.id.navigation_right_image_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.gadget1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(PersonChoiceActivity.class.getName(), opened.intent.getComponent().getClassName());
        shadowOf(tab).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list",
                new ArrayList<>(Arrays.asList(person("3", "lisi", "李四"), person("5", "zhaoliu", "赵六")))));

        Servers.waitFor("the group on the server", () -> created() != null);
        OaStore.ImGroup group = created();
        assertEquals("zhangsan的群组", group.name);
        assertEquals(Arrays.asList("lisi", "zhaoliu"), group.members);
        // the members' apps fetch it, the others' do not
        assertTrue(SendMsgActivityTest.offlineMessagesOf("zhaoliu").contains("zhangsan的群组"));
        assertFalse(SendMsgActivityTest.offlineMessagesOf("wangwu").contains("zhangsan的群组"));

        tab.onRefresh();
        Servers.waitFor("the group in the list", () -> MsgListV2ActivityTest.texts(list).contains("zhangsan的群组"));
        assertTrue(MsgListV2ActivityTest.texts(list).contains("张三创建了群组"));
    }

    private static ChoicePersonVO.RtDataBean person(String id, String userId, String name) {
        ChoicePersonVO.RtDataBean person = new ChoicePersonVO.RtDataBean();
        person.setId(id);
        person.setUserId(userId);
        person.setName(name);
        person.setType("0");
        return person;
    }

    private static OaStore.ImGroup created() {
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            return store.imGroups.stream().filter(g -> g.admin.equals("zhangsan") && !g.gid.equals("room1")).findFirst().orElse(null);
        }
    }
}
