/*
 * Drives the news screen. It waits for the channel tabs, the icon strip of the first fragment and
 * the feed list. It then checks that a feed item starts a page with the server's article address,
 * and that the second tab loads the subscription page in a web view.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void showsTheFeedAndTheSubscribedChannels() {
        ActivityController<InformationActivity_> c = Robolectric.buildActivity(InformationActivity_.class, InformationActivity_.intent(rule.app).get()).setup();
        InformationActivity_ a = c.get();
        LinearLayout tabs = a.findViewById(R.id.mRadioGroup_content);
        // The tabs are the child TextViews of mRadioGroup_content, and they equal these two names
        // only after the channel load has filled them.
        SignedIn.await(() -> texts(tabs).equals(List.of("推荐资讯", "校园新闻")));
        // Fragment 0 is the feed page, whose view holds the icon strip of seven entries.
        View feed = a.getSupportFragmentManager().getFragments().get(0).getView();
        SignedIn.await(() -> ((LinearLayout) feed.findViewById(R.id.ll_icon2viewpager)).getChildCount() == 7);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        SignedIn.await(() -> AchievementActivityTest.rows(list, R.id.tv_dscri).equals(List.of("三年级科学实践活动回顾")));

        // Position 1 is the first article row. The started activity carries the article page
        // address, built from the stub server's address, as "url".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(rule.server.url() + "/info/page/3106", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        tabs.getChildAt(1).performClick();
        // Tapping the second tab moves the pager to page 1 at once.
        assertEquals(1, a.mViewPager.getCurrentItem());
        // Idling the main looper runs pending work, such as building page 1's web view, before it
        // is looked up.
        ShadowLooper.idleMainLooper();
        WebView channel = a.mViewPager.getChildAt(1).findViewById(R.id.mWebView);
        assertEquals(rule.server.url() + "/subscription/page/1", shadowOf(channel).getLastLoadedUrl());
        c.pause().stop().destroy(); // leaving the screen detaches its news fragments
    }

    /**
     * Collects the tab labels in order. Every child must be a TextView or the cast fails.
     */
    private static List<String> texts(LinearLayout tabs) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) l.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return l;
    }
}
