/*
 * Tests of the exam report screen and the wrong-question screen it leads to. The first test picks
 * a child, opens the second exam, and follows the started intent into that exam's subject list. It
 * then presses the third subject's look button and expects a VIEW intent for a PDF. The intent's
 * URI goes through the app's file provider, and the file has been written under external storage.
 * The second test binds no child and checks that typing a search keeps the unbound page.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class WrongQuestionActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /**
     * The location relative to external storage. The file provider URI must end with it, and the
     * test reads the file from there.
     */
    private static final String PDF = "Android/data/cc.cybenia.edu.zhjx/files/7001-2001-2.pdf";

    @Test
    public void anExamsSubjectOpensItsWrongQuestionPdf() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0")); // where the app keeps files on a device
        // Deleting first means the later read sees a file written in this run, not one left from
        // before.
        Files.deleteIfExists(Paths.get("/storage/emulated/0", PDF));
        ChildPicked.pick(rule, 0);
        ExaminationReporActivity_ exams = Robolectric.buildActivity(ExaminationReporActivity_.class,
                ExaminationReporActivity_.intent(rule.app).get()).setup().get();
        ListView examList = ((PullToRefreshListView) exams.findViewById(R.id.listView)).getRefreshableView();
        // Three exam rows mean the exam list has loaded. The row helper comes from
        // AchievementActivityTest.
        SignedIn.await(() -> AchievementActivityTest.rows(examList, R.id.tv_title).size() == 3);
        // Clicks position 1, the second exam.
        examList.performItemClick(examList.getAdapter().getView(1, null, examList), 1, 0);

        WrongQuestionActivity_ a = Robolectric.buildActivity(WrongQuestionActivity_.class, shadowOf(exams).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        SignedIn.await(() -> AchievementActivityTest.rows(list, R.id.tv_name).equals(List.of("语文", "数学", "英语", "总分")));
        // Row 2 is 英语 in the subject list checked just above.
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_look).performClick();
        // Peeking leaves the intent in place, so getNextStartedActivity can still return it below.
        SignedIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content://cc.cybenia.edu.zhjx.fileprovider/external/" + PDF, open.getData().toString());
        String pdf = new String(Files.readAllBytes(Paths.get("/storage/emulated/0", PDF)), StandardCharsets.US_ASCII);
        // The text is passed as the failure message. It must start with the PDF header and contain
        // the question list.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Questions: 3, 7, 12)"));
    }

    @Test
    public void aSearchTypedBeforeAChildIsBoundKeepsTheUnboundPage() {
        // No child is picked in this test, so the screen starts unbound.
        ExaminationReporActivity_ exams = Robolectric.buildActivity(ExaminationReporActivity_.class,
                ExaminationReporActivity_.intent(rule.app).get()).setup().get();
        ((EditText) exams.findViewById(R.id.editext)).setText("期中");
        // Lets the search that the text change triggers run on the main looper before the
        // visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, exams.findViewById(R.id.rl_unbindchild).getVisibility());
    }
}
