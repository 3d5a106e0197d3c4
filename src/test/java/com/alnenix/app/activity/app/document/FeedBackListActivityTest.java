package com.alnenix.app.activity.app.document;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback on what the user sent (发文反馈) and circulated (传阅反馈): his documents and each receiver's
 * state. Seed: 张三 sent d2 to 李四 (signed), 王五 (refused), 赵六; he circulated d5 to 李四, 王五 (read), 赵六.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sentDocumentShowsEachReceiversState() {
        Servers.signIn(app, "zhangsan");
        FeedBackListActivity screen = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        List<String> receivers = detail(screen, FeedBackDetailActivity.class);
        assertEquals(Arrays.asList("关于加强办公用品管理的通知||2024-10-22 15:00:00|"), documents);
        assertEquals(Arrays.asList("李四|综合部|2024-10-22 16:00:00|已签收", "王五|技术部|2024-10-23 09:00:00|已拒收",
                "赵六|财务部||未签收"), receivers);
    }

    @Test
    public void circulatedDocumentShowsWhoRead() {
        Servers.signIn(app, "zhangsan");
        CirculatedActivity screen = Robolectric.buildActivity(CirculatedActivity.class).setup().get();
        List<String> receivers = detail(screen, CirculatedDetailActivity.class);
        assertEquals(Arrays.asList("关于做好节前安全检查的通知||2024-09-25 10:00:00|"), documents);
        assertEquals(Arrays.asList("李四|综合部||未阅读", "王五|技术部|2024-09-25 15:00:00|已阅读",
                "赵六|财务部||未阅读"), receivers);
    }

    @Test
    public void documentOfAnotherSenderListsNoReceivers() {
        Servers.signIn(app, "zhangsan");
        Intent intent = new Intent(app, FeedBackDetailActivity.class).putExtra("uuid", "d1");
        FeedBackDetailActivity other = Robolectric.buildActivity(FeedBackDetailActivity.class, intent).setup().get();
        Intent mine = new Intent(app, FeedBackDetailActivity.class).putExtra("uuid", "d2");
        FeedBackDetailActivity own = Robolectric.buildActivity(FeedBackDetailActivity.class, mine).setup().get();
        ListView ownList = own.findViewById(R.id.lvContent);
        Servers.waitFor("the own document's receivers", () -> ownList.getAdapter().getCount() == 3);
        assertEquals(0, ((ListView) other.findViewById(R.id.lvContent)).getAdapter().getCount());
    }

    private List<String> documents;

    /** Keeps the list's rows in documents, opens its first row and returns the detail's rows. */
    private List<String> detail(BaseActivity screen, Class<? extends BaseActivity> detailClass) {
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the documents", () -> list.getAdapter().getCount() == 1);
        documents = Docs.rows(list);
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(detailClass.getName(), intent.getComponent().getClassName());
        BaseActivity detail = Robolectric.buildActivity(detailClass, intent).setup().get();
        ListView receivers = detail.findViewById(R.id.lvContent);
        Servers.waitFor("the receivers", () -> receivers.getAdapter().getCount() == 3);
        return Docs.rows(receivers);
    }
}
