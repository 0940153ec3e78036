/*
 * Checks the first child's entry/exit history. After the initial four rows load, the newest
 * entry's snapshot picture must replace the placeholder. Choosing one day through the picker must
 * reload the list with only that day's two entries and show the day in the search field. The rows
 * helper reads each data row's type text, bounded by the header and footer counts.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listShowsTheChildsEntriesOfTheDayChosen() {
        ChildPicked.pick(rule, 0);
        TrackActivity_ a = Robolectric.buildActivity(TrackActivity_.class, TrackActivity_.intent(rule.app).get()).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_history)).getRefreshableView();
        // Four rows means the initial load is done; the picture check below waits separately,
        // because images arrive after the rows.
        SignedIn.await(() -> rows(lv).size() == 4);
        // The newest entry is a snapshot: its picture (64x48) replaces the placeholder.
        ImageView photo = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.iv_photo);
        // A bitmap that is 64 wide is the downloaded snapshot and not the placeholder, so its
        // width tells the two apart.
        SignedIn.await(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);

        // The search row opens the picker; the started intent is answered by hand below.
        a.rl_search.performClick();
        Intent asked = shadowOf(a).getNextStartedActivity();
        // The Date constructor counts the year from 1900 and the month from zero; the same day
        // must then show in the search field in yyyy-MM-dd form.
        shadowOf(a).receiveResult(asked, 57, new Intent().putExtra("dates", new ArrayList<>(Arrays.asList(new Date(126, 11, 7)))));
        SignedIn.await(() -> rows(lv).equals(Arrays.asList("离校：正常", "进校：正常")));
        assertEquals("2026-12-07", a.et_search.getText().toString());
    }

    /**
     * Returns the type text of every data row, skipping the header and the footer.
     */
    static ArrayList<String> rows(ListView lv) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_type)).getText().toString());
        }
        return rows;
    }
}
