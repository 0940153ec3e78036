/*
 * Opens the safety-notice screen for the first child and polls until the gate-record list shows
 * the expected entries in the expected order. It then checks the first row's time and place, and
 * the child name in the header. Column values are read with the rows helper from
 * AchievementActivityTest.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SafetyNoticeActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listsTheChildsGateRecordsNewestFirst() {
        ChildPicked.pick(rule, 0);
        SafetyNoticeActivity_ a = Robolectric.buildActivity(SafetyNoticeActivity_.class,
                SafetyNoticeActivity_.intent(rule.app).titleName("安全通知").get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // Comparing the whole list checks the order as well, so any change in how the records are
        // sorted will fail here.
        SignedIn.await(() -> AchievementActivityTest.rows(list, R.id.content)
                .equals(List.of("张小明于07:38进入校门", "张小明于16:35离开学校", "张小明于07:42进入校门")));
        // Only the first row's time and place are asserted; they belong to the first content row
        // awaited above.
        assertEquals("2026-12-14 07:38:55", AchievementActivityTest.rows(list, R.id.tv_time).get(0));
        assertEquals("东门闸机", AchievementActivityTest.rows(list, R.id.tv_addres).get(0));
        assertEquals("张小明", ((TextView) a.findViewById(R.id.tv_child)).getText().toString());
    }
}
