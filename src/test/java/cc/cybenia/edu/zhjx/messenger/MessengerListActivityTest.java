/*
 * Tests of the parent letter flow. The first test narrows the letter list by date and opens an
 * unread letter, which the server marks as read. It then replies with text and checks the server
 * entry, the detail screen and the list row. The other tests check the reply screen alone: an
 * empty text reply, a signature reply with no signature, and a cancelled storage permission
 * result. mine() reads letter 3's first pupil entry, whose readStatus tells the states apart: 1 at
 * the start, 2 once the letter is opened, and 3 once it is replied to.
 */
package cc.cybenia.edu.zhjx.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.Child;

@RunWith(RobolectricTestRunner.class)
public class MessengerListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void letterOfTheDayOpensAndATextReplyIsStoredAndShown() throws Exception {
        ChildPicked.pick(rule, 0);
        MessengerListActivity_ list = Robolectric.buildActivity(MessengerListActivity_.class,
                MessengerListActivity_.intent(rule.app).titleName("信件").get()).setup().get();
        ListView letters = list.listView.getRefreshableView();
        // Three letters, not counting header or footer views.
        SignedIn.await(() -> rows(letters) == 3);
        list.iv_select_date.performClick();
        // Returns the date picker result for request 57: one date, which narrows the list.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 57, new Intent().putExtra("dates",
                new ArrayList<>(Arrays.asList(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-10")))));
        // Waits for a single letter and for the view at child index 1 to be a letter row.
        SignedIn.await(() -> rows(letters) == 1 && letters.getChildAt(1) instanceof MessengerListActivity.Holder);
        View row = letters.getChildAt(1);
        assertEquals("期末家长会通知", ((TextView) row.findViewById(R.id.tv_course_child)).getText().toString());
        // The red dot marks the letter as unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_red_point).getVisibility());
        letters.performItemClick(row, 1, 1);

        MessengerDetailActivity_ detail = Robolectric.buildActivity(MessengerDetailActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        SignedIn.await(() -> detail.rl_release.getVisibility() == View.VISIBLE);
        assertEquals("期末家长会通知", detail.tv_title_detail.getText().toString());
        // Opening the detail screen set the status to 2 on the server.
        assertEquals(2, mine().get("readStatus").getAsInt());
        detail.findViewById(R.id.rl_text_hint).performClick();
        detail.tv_commit.performClick();
        // The commit click starts the reply screen on the main looper.
        ShadowLooper.idleMainLooper();

        NewAddMessengerResultActivity_ reply = Robolectric.buildActivity(NewAddMessengerResultActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // mrb1 selects the text reply. Without it the screen expects a signature, as the signature
        // test shows.
        reply.mrb1.performClick();
        reply.et_content.setText("准时参加");
        reply.tv_commit.performClick();
        SignedIn.await(reply::isFinishing);
        // No further screen is started after the reply.
        assertNull(shadowOf(reply).getNextStartedActivity());
        assertEquals(3, mine().get("readStatus").getAsInt());
        assertEquals("准时参加", mine().get("content").getAsString());
        // The detail screen shows the reply and hides its reply button.
        SignedIn.await(() -> detail.tv_commit_content.getText().toString().equals("准时参加")
                && detail.ll_commit_result.getVisibility() == View.VISIBLE && detail.rl_release.getVisibility() == View.GONE);
        // The list row, bound earlier, now shows the replied icon.
        SignedIn.await(() -> row.findViewById(R.id.iv_release).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyTextReplyIsRefused() {
        Child child = ChildPicked.pick(rule, 0);
        NewAddMessengerResultActivity_ reply = Robolectric.buildActivity(NewAddMessengerResultActivity_.class,
                NewAddMessengerResultActivity_.intent(rule.app).child(child).messengerId("3").position(0).get()).setup().get();
        reply.mrb1.performClick();
        ((EditText) reply.findViewById(R.id.et_content)).setText("  ");
        reply.tv_commit.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        // The refused reply leaves the status at 1.
        assertEquals(1, mine().get("readStatus").getAsInt());
    }

    @Test
    public void signatureReplyWithoutASignatureIsRefusedAndFreesTheScreen() {
        Child child = ChildPicked.pick(rule, 0);
        NewAddMessengerResultActivity_ reply = Robolectric.buildActivity(NewAddMessengerResultActivity_.class,
                NewAddMessengerResultActivity_.intent(rule.app).child(child).messengerId("3").position(0).get()).setup().get();
        // Commits without picking text, so the screen expects a signature and refuses.
        reply.tv_commit.performClick();
        SignedIn.await(() -> "签名为空".equals(ShadowToast.getTextOfLatestToast()));
        // The hidden progress bar leaves the screen usable after the refusal.
        assertEquals(View.GONE, reply.rl_progress_bar.getVisibility());
        assertEquals(1, mine().get("readStatus").getAsInt());
    }

    @Test
    public void aCancelledStoragePermissionRequestForTheSignatureIsTakenAsADenial() {
        Child child = ChildPicked.pick(rule, 0);
        NewAddMessengerResultActivity_ reply = Robolectric.buildActivity(NewAddMessengerResultActivity_.class,
                NewAddMessengerResultActivity_.intent(rule.app).child(child).messengerId("3").position(0).get()).setup().get();
        reply.onRequestPermissionsResult(10, new String[0], new int[0]); // 10: storage, asked for by the signature pad
        SignedIn.await(() -> "请打开存储权限".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int rows(ListView l) {
        // Adapter count minus header and footer views: the letter rows only.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Letter 3 as the server keeps it for pupil 2001. */
    private JsonObject mine() {
        // Letter 3's first stuLetters entry.
        return rule.server.find("letters", "id", "3").getAsJsonArray("stuLetters").get(0).getAsJsonObject();
    }
}
