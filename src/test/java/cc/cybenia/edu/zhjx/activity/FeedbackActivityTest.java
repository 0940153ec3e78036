/*
 * Robolectric tests of the feedback chat screen, each run against the stub server that the
 * SignedIn rule holds. Each test opens the screen, waits until the stub's two stored feedbacks are
 * listed, then drives the views and checks both the list adapter and the server's "feedbacks"
 * list. Two tests swap a global executor for a list that only collects tasks: AndroidAnnotations'
 * BackgroundExecutor in one, ImageLoader's task executors in the other. The test then decides
 * when, and in what order, that background work runs. Each restores the usual executor or loader
 * in a finally block, so the tests that follow see normal behaviour.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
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
        // Runs before every test. The send test expects creator 1001, which comes from this login.
        rule.app.login(1001, "session"); // as sign-in does
    }

    /**
     * Builds a fresh activity through its full setup and returns its chat list. A second call
     * loads the list from the server again, which is how the send test shows that the message was
     * stored rather than only shown.
     */
    private ListView open() {
        FeedbackActivity_ a = Robolectric.buildActivity(FeedbackActivity_.class, FeedbackActivity_.intent(rule.app).get()).setup().get();
        return a.findViewById(R.id.chatList);
    }

    @Test
    public void aSentMessageIsStoredAndListed() {
        ListView list = open();
        // The stub starts with two feedbacks, so a count of 2 means the first load has finished.
        // Acting before that would race the load.
        SignedIn.await(() -> list.getAdapter().getCount() == 2);
        ((EditText) list.getRootView().findViewById(R.id.chatInput)).setText("希望增加请假提醒");
        list.getRootView().findViewById(R.id.send).performClick();
        // Index 2 is the new third row. Its flag turning to FLAG_SEND marks a send the server
        // accepted.
        SignedIn.await(() -> ((Feedback) list.getAdapter().getItem(2)).flag == Feedback.FLAG_SEND);
        JsonObject stored = rule.server.list("feedbacks").get(2).getAsJsonObject();
        // Description and creator are joined with a space so that one assertion checks both.
        assertEquals("希望增加请假提醒 1001", stored.get("description").getAsString() + " " + stored.get("creator").getAsString());
        ListView again = open();
        SignedIn.await(() -> again.getAdapter().getCount() == 3);
        assertEquals("希望增加请假提醒", ((Feedback) again.getAdapter().getItem(2)).description);
    }

    @Test
    public void aMessageStaysWhenTheServerRefusesToRemoveIt() {
        ListView list = open();
        SignedIn.await(() -> list.getAdapter().getCount() == 2);
        // Ending the session on the server makes the delete request fail with the session-expired
        // toast.
        rule.server.endSession(new MyPrefs_(rule.app).session().get());
        // A null convertView makes the adapter build a new row for position 0. The long press
        // opens a confirm dialog, and tv_dialog_right confirms it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.content).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        SignedIn.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The row is still there, so removal waits for the server to accept the delete.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aDeletedMessageLeavesTheListEvenWhenAnotherRowIsPressedMeanwhile() {
        ListView list = open();
        SignedIn.await(() -> list.getAdapter().getCount() == 2);
        List<Runnable> held = new ArrayList<>();
        // The delete task from the first confirmation is only queued here. The long press on row 1
        // therefore happens while that delete is still pending, and it only opens a dialog.
        BackgroundExecutor.setExecutor(held::add);
        try {
            list.getAdapter().getView(0, null, list).findViewById(R.id.content).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
            list.getAdapter().getView(1, null, list).findViewById(R.id.content).performLongClick();
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        // The queued tasks run only now, after the second long press.
        held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        SignedIn.await(() -> list.getAdapter().getCount() == 1);
        // Only id 2 is left, both in the list and as a single server entry. So the delete removed
        // the row that was confirmed, not the one pressed later.
        assertEquals(2, ((Feedback) list.getAdapter().getItem(0)).id);
        assertEquals(1, rule.server.list("feedbacks").size());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        ListView list = open();
        list.getRootView().findViewById(R.id.send).performClick();
        SignedIn.await(() -> "发送内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The server still holds only its two original feedbacks.
        assertEquals(2, rule.server.list("feedbacks").size());
    }

    @Test
    public void aRowReusedForAnotherPictureKeepsThatPicture() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/ads/1.png"));
        // Adds feedbacks 3 and 4 as copies of the first one. Their pic fields point at the
        // full-size .png, but the stub serves only the _s.png paths, so the list must load those.
        for (int id = 3; id <= 4; id++) {
            rule.server.get("/feedback/" + id + "_s.png", r -> png);
            JsonObject f = rule.server.list("feedbacks").get(0).getAsJsonObject().deepCopy();
            f.addProperty("id", id);
            f.addProperty("pic", rule.server.url() + "/feedback/" + id + ".png");
            rule.server.list("feedbacks").add(f);
        }
        // A copy-on-write list, because ImageLoader may add tasks from other threads while the
        // test polls its size.
        List<Runnable> held = new CopyOnWriteArrayList<>();
        // Replaces the global loader with one whose executors only collect load tasks.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(rule.app)
                .taskExecutor(held::add).taskExecutorForCachedImages(held::add).build());
        try {
            // not shown, so the list binds no rows of its own
            ListView list = Robolectric.buildActivity(FeedbackActivity_.class, FeedbackActivity_.intent(rule.app).get())
                    .create().start().resume().get().findViewById(R.id.chatList);
            // 4 rows are the two original feedbacks plus the two added here.
            SignedIn.await(() -> list.getAdapter().getCount() == 4);
            // Binding position 2 (id 3) to a new row queues the first load.
            View row = list.getAdapter().getView(2, null, list);
            SignedIn.await(() -> held.size() == 1);
            // Binding position 3 (id 4) into that same row queues the second load, just as a
            // recycled row would.
            list.getAdapter().getView(3, row, list);
            SignedIn.await(() -> held.size() == 2);
            held.get(1).run(); // the second picture arrives first
            // Idling the main looper delivers the finished image to the view.
            ShadowLooper.idleMainLooper();
            ImageView image = row.findViewById(R.id.image);
            Bitmap second = ((BitmapDrawable) image.getDrawable()).getBitmap();
            held.get(0).run(); // then the first, late
            ShadowLooper.idleMainLooper();
            // The late load for the row's earlier position must not replace the picture the row
            // now shows.
            assertSame(second, ((BitmapDrawable) image.getDrawable()).getBitmap());
        } finally {
            // Puts back the app's own loader so that later tests get normal image loading.
            ImageLoader.getInstance().destroy();
            rule.app.initImageLoader();
        }
    }
}
