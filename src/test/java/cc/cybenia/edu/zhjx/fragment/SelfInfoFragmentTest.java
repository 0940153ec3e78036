/*
 * Opens the profile tab for a stored account and checks that it lists both children, stores the
 * parent's name in the preferences, and labels the parent as the first child's parent. children()
 * reads one label per data row.
 */
package cc.cybenia.edu.zhjx.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.activity.MainActivity_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

@RunWith(RobolectricTestRunner.class)
public class SelfInfoFragmentTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void theProfileTabShowsTheParentAndTheChildren() {
        MyPrefs_ prefs = new MyPrefs_(rule.app);
        // The account is stored before launch so that the profile request made by the tab has an
        // account to ask for.
        prefs.edit().account().put("zhangwei").apply();
        MainActivity_ a = HomepageFragmentTest.main(rule);
        a.findViewById(R.id.rb_self).performClick();
        // Index 2 of the fragment manager is the profile tab once it has been selected.
        View tab = a.getSupportFragmentManager().getFragments().get(2).getView();
        ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.lv_mychild)).getRefreshableView();
        // Both conditions are awaited together, because the child list and the stored user name
        // arrive through separate responses.
        SignedIn.await(() -> children(lv).equals(Arrays.asList("张小明", "张小丽")) && "张伟".equals(prefs.userName().get()));
        // The header label is built from the first child's name.
        assertEquals("张小明的家长", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Header and footer rows are skipped, and a null adapter gives an empty list.
     */
    static List<String> children(ListView lv) {
        List<String> rows = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_hint)).getText().toString());
        }
        return rows;
    }
}
