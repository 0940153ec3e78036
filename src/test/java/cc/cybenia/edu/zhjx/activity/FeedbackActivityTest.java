package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.Feedback;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Before
    public void signIn() {
        rule.app.login(1001, "session"); // as sign-in does
    }

    private ListView open() {
        FeedbackActivity_ a = Robolectric.buildActivity(FeedbackActivity_.class, FeedbackActivity_.intent(rule.app).get()).setup().get();
        return a.findViewById(R.id.chatList);
    }

    @Test
    public void aSentMessageIsStoredAndListed() {
        ListView list = open();
        SignedIn.await(() -> list.getAdapter().getCount() == 2);
        ((EditText) list.getRootView().findViewById(R.id.chatInput)).setText("希望增加请假提醒");
        list.getRootView().findViewById(R.id.send).performClick();
        SignedIn.await(() -> ((Feedback) list.getAdapter().getItem(2)).flag == Feedback.FLAG_SEND);
        JsonObject stored = rule.server.list("feedbacks").get(2).getAsJsonObject();
        assertEquals("希望增加请假提醒 1001", stored.get("description").getAsString() + " " + stored.get("creator").getAsString());
        ListView again = open();
        SignedIn.await(() -> again.getAdapter().getCount() == 3);
        assertEquals("希望增加请假提醒", ((Feedback) again.getAdapter().getItem(2)).description);
    }

    @Test
    public void aMessageStaysWhenTheServerRefusesToRemoveIt() {
        ListView list = open();
        SignedIn.await(() -> list.getAdapter().getCount() == 2);
        rule.server.endSession(new MyPrefs_(rule.app).session().get());
        list.getAdapter().getView(0, null, list).findViewById(R.id.content).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        SignedIn.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aDeletedMessageLeavesTheListEvenWhenAnotherRowIsPressedMeanwhile() {
        ListView list = open();
        SignedIn.await(() -> list.getAdapter().getCount() == 2);
        List<Runnable> held = new ArrayList<>();
        BackgroundExecutor.setExecutor(held::add);
        try {
            list.getAdapter().getView(0, null, list).findViewById(R.id.content).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
            list.getAdapter().getView(1, null, list).findViewById(R.id.content).performLongClick();
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        SignedIn.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(2, ((Feedback) list.getAdapter().getItem(0)).id);
        assertEquals(1, rule.server.list("feedbacks").size());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        ListView list = open();
        list.getRootView().findViewById(R.id.send).performClick();
        SignedIn.await(() -> "发送内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rule.server.list("feedbacks").size());
    }
}
