/*
 * Opens the list of children signed up for one school activity, chosen by type code. It checks
 * each child's name, dormitory and icon. Clicking a row must open the activity page, with the
 * title and a URL that carries the activity, the student, the school, the session and the user.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SeeNewListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listsEachChildInTheActivityAndOpensItsPage() {
        SeeNewListActivity_ a = Robolectric.buildActivity(SeeNewListActivity_.class, SeeNewListActivity_.intent(rule.app)
                .typeCode("winterCamp").titlename("冬令营报名").get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        SignedIn.await(() -> AchievementActivityTest.rows(list, R.id.tv_name).equals(List.of("张小明", "张小丽")));
        // The second child has no dormitory, so the helper yields an empty string for that row
        // instead of leaving the row out.
        assertEquals(List.of("男生宿舍2-301", ""), AchievementActivityTest.rows(list, R.id.tv_dormitory));
        // Position 2 is the second child's row, since position 0 is the header.
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.tv_icon).getVisibility());

        // Position 1 is the first child; the id argument is not used by the check.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("冬令营报名", next.getStringExtra("showtitle"));
        // The session is read from the activity's own prefs, so the expected URL uses whatever
        // session the app holds at this moment.
        assertEquals(rule.server.url() + "/parentapp/schoolActivity/detail?id=9101&studentId=2001&schoolId=10&session="
                + a.prefs.session().get() + "&userId=1001", next.getStringExtra("url"));
    }
}
