/*
 * For each record type from 1 to 3, the test builds a fresh record screen for the first child. It
 * then polls until the screen title and the joined record names match that type's expected string,
 * which shows each type lists only its own records. The rows helper collects the type-name view of
 * every row that has one.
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

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class RecentDevActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void eachTypeListsOnlyItsOwnRecords() {
        ChildPicked.pick(rule, 0);
        String[] expected = {"违规 迟到", "处罚 警告", "奖励 三好学生"};
        // A separate activity is built per type, so one type's loaded rows cannot carry over into
        // the next check.
        for (int type = 1; type <= 3; type++) {
            RecentDevActivity_ a = Robolectric.buildActivity(RecentDevActivity_.class,
                    RecentDevActivity_.intent(rule.app).type(String.valueOf(type)).get()).setup().get();
            ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullListView)).getRefreshableView();
            // The title is captured once, before waiting, so it has to be set during setup and not
            // by the loaded data.
            String title = ((TextView) a.findViewById(R.id.tv_back_name)).getText().toString();
            // The index comes from the activity's own injected type field, so the expected string
            // matches the extra it actually received; for example, type "2" selects expected[1].
            SignedIn.await(() -> (title + " " + rows(list)).equals(expected[Integer.parseInt(a.type) - 1]));
        }
    }

    /**
     * Starts at index 0 and skips rows without a type-name view, which covers the header and any
     * loading row; names are joined with '|'.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_type_name);
            if (t != null) sb.append(sb.length() > 0 ? "|" : "").append(t.getText());
        }
        return sb.toString();
    }
}
