/*
 * Robolectric tests of the notice list screen, opened with a notice type as its action. They cover
 * listing notices of that type for all children, filtering by a tapped child, opening a notice's
 * detail and deleting one on long press. Rows are read by asking the adapter for each view between
 * the header and footer rather than from laid-out children. What the screen sent is checked
 * through each notice's flag in the server's notifys records.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.homework.HomeworkDetailActivity_;

@RunWith(RobolectricTestRunner.class)
public class AbnormalActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /**
     * Every test opens the screen with the same fixed title and only varies the notice type.
     */
    private AbnormalActivity_ open(String action) {
        return Robolectric.buildActivity(AbnormalActivity_.class,
                AbnormalActivity_.intent(rule.app).action(action).titleName("通知").get()).setup().get();
    }

    /** The notices' titles, top to bottom. */
    static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<>();
        // The loop skips header and footer views, so only notice rows count. A null adapter gives
        // an empty list, which lets await poll before loading ends.
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            t.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_course_child)).getText().toString());
        }
        return t;
    }

    private static String flag(SignedIn rule, String id) {
        // Reads the notice's current flag straight from the server's record with that id.
        return rule.server.find("notifys", "id", id).get("flag").getAsString();
    }

    /** Opens the notice in that row; the detail shows its text and is returned. */
    private static ChatActivity_ openNotice(AbnormalActivity_ a, int row, String text) {
        ListView lv = a.lv_exam_list.getRefreshableView();
        // Position row + 1 assumes one header row sits before the notices, so row 0 is the first
        // title. Passing the rendered view runs the activity's item click handler.
        lv.performItemClick(lv.getAdapter().getView(row + 1, null, lv), row + 1, 0);
        ChatActivity_ chat = Robolectric.buildActivity(ChatActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The detail is only returned once its content matches the notice text, which means the
        // detail has finished loading.
        SignedIn.await(() -> text.equals(chat.content.getText().toString()));
        return chat;
    }

    @Test
    public void listsTheNoticesOfThatTypeForAllChildrenOrOne() {
        AbnormalActivity_ a = open("homework");
        ListView lv = a.lv_exam_list.getRefreshableView();
        SignedIn.await(() -> titles(lv).size() == 2);
        assertEquals(Arrays.asList("作业通知-英语", "作业通知-语文"), titles(lv));
        RecyclerView.Adapter<RecyclerView.ViewHolder> kids = a.rc_select_child.getAdapter();
        // The child picker's first item is created and bound by hand because nothing lays the
        // recycler out. Clicking it filters the list to that child's notices, leaving one of the
        // two.
        RecyclerView.ViewHolder first = kids.createViewHolder(a.rc_select_child, 0);
        kids.bindViewHolder(first, 0);
        first.itemView.findViewById(R.id.rl_click_child).performClick();
        SignedIn.await(() -> titles(lv).size() == 1);
        assertEquals(Arrays.asList("作业通知-语文"), titles(lv));
    }

    @Test
    public void openingAHomeworkNoticeMarksItReadAndItsTextOpensThatHomework() {
        AbnormalActivity_ a = open("homework");
        SignedIn.await(() -> titles(a.lv_exam_list.getRefreshableView()).size() == 2);
        ChatActivity_ chat = openNotice(a, 1, "背诵《静夜思》并默写一遍");
        // Opening notice 1 should change its server flag to "2".
        SignedIn.await(() -> "2".equals(flag(rule, "1")));
        // Tapping the text starts the homework detail. The joined extras check homework 1, student
        // 2001 and the subject title.
        chat.content.performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(HomeworkDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("1 2001 语文", next.getStringExtra("homeworkId") + " " + next.getStringExtra("studentid") + " " + next.getStringExtra("titleNameChat"));
    }

    @Test
    public void aScoreNoticeWithLevelsOpensTheRankingOfThatExam() {
        AbnormalActivity_ a = open("score");
        SignedIn.await(() -> titles(a.lv_exam_list.getRefreshableView()).size() == 1);
        ChatActivity_ chat = openNotice(a, 0, "第一次月考成绩已发布");
        chat.content.performClick();
        // The ranking screen starts only after the detail's own work, so the test waits for the
        // intent instead of reading it at once.
        SignedIn.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(AssignmentActivity_.class.getName(), next.getComponent().getClassName());
        // The exam id travels as an int extra. The default of 0 would show up if it were missing.
        assertEquals(7002, next.getIntExtra("examId", 0));
    }

    @Test
    public void longPressDeletesANotice() {
        ListView lv = open("homework").lv_exam_list.getRefreshableView();
        SignedIn.await(() -> titles(lv).size() == 2);
        // The long-press listener is called directly at position 1, the first notice after the
        // header. The dialog's delete view then sends the delete.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(1, null, lv), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_three).performClick();
        // Deletion shows on the server as flag "-1" for notice 2.
        SignedIn.await(() -> "-1".equals(flag(rule, "2")));
        assertEquals(Arrays.asList("作业通知-语文"), titles(lv));
        // A freshly opened screen also lists one notice, so the deletion holds on the server, not
        // just in this list's adapter.
        ListView again = open("homework").lv_exam_list.getRefreshableView();
        SignedIn.await(() -> titles(again).size() == 1);
    }
}
