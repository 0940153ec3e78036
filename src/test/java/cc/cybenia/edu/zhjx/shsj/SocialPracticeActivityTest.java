/*
 * Loads the social practice list and expects a first page of 10 titles. It then picks the second
 * entry of the practice-type popup and waits for a filtered first page. A pull from the end must
 * bring the total to exactly 12 titles, matching the server's practices with ids 12 down to 1 in
 * that order. The ordered match shows that paging neither repeats nor skips an item.
 */
package cc.cybenia.edu.zhjx.shsj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SocialPracticeActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    private static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<>();
        // Walks only data positions, from the header count up to the count minus footers.
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            t.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_title)).getText().toString());
        }
        return t;
    }

    @Test
    public void filtersByPracticeTypeAndPagesWithoutSkipping() {
        SocialPracticeActivity_ a = Robolectric.buildActivity(SocialPracticeActivity_.class, SocialPracticeActivity_.intent(rule.app).get()).setup().get();
        ListView lv = a.listView.getRefreshableView();
        SignedIn.await(() -> titles(lv).size() == 10);
        assertEquals("农场插秧日", titles(lv).get(0));

        a.findViewById(R.id.rl_select_practice).performClick();
        // The type list lives in a PopupWindow, found through the application shadow's latest
        // popup window.
        ListView types = shadowOf(rule.app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popwindow);
        SignedIn.await(() -> types.getAdapter().getCount() == 4);
        // Index 1 is the second type; its label must end up as 科技探索 in the final check.
        types.getAdapter().getView(1, null, types).findViewById(R.id.tv_title).performClick();
        SignedIn.await(() -> titles(lv).size() == 10 && !titles(lv).contains("农场插秧日"));
        // Asks for the next page as a pull-up would; the wait expects the list to grow from 10 to
        // 12 titles.
        a.listView.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
        SignedIn.await(() -> titles(lv).size() == 12);
        List<String> want = new ArrayList<>();
        // Expected order is newest id first, for example id 12, then 11, down to 1.
        for (int i = 12; i >= 1; i--) want.add(rule.server.find("practices", "id", "" + i).get("title").getAsString());
        // Label and titles are joined into one string so a single failure message shows both.
        assertEquals("科技探索 " + want, a.tv_select_practice.getText() + " " + titles(lv));
    }
}
