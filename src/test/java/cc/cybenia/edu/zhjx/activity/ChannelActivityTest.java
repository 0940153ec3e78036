/*
 * Tests the channel editor, which loads two subscribed channels and three others from the server.
 * Tapping the first other channel moves it into the subscribed grid. Leaving the screen returns
 * the subscribed ids and leaves the server's userSubscriptions updated. Dragging a channel changes
 * the saved subscription order, which is read back from the server.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.google.gson.JsonElement;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.ChannelItem;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void anAddedChannelComesBackInTheIdsAndIsSubscribed() {
        ChannelActivity_ a = Robolectric.buildActivity(ChannelActivity_.class, ChannelActivity_.intent(rule.app).get()).setup().get();
        GridView mine = a.findViewById(R.id.userGridView), other = a.findViewById(R.id.otherGridView);
        // other is only checked once mine has its two items, so a null adapter on either grid just
        // keeps the wait going.
        SignedIn.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2 && other.getAdapter().getCount() == 3);
        assertEquals("教育资讯", ((ChannelItem) other.getAdapter().getItem(0)).getName());
        // The click goes to the first other channel, the one checked by name above.
        other.performItemClick(other.getChildAt(0), 0, 0);
        SignedIn.await(() -> mine.getAdapter().getCount() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the item's move to the subscribed grid
        // Only after that time has passed does the other grid drop from three to two.
        assertEquals(2, other.getAdapter().getCount());
        // Going back sets the result code and a comma-joined id list, here "0,1,2" for the three
        // subscribed channels.
        a.onBackPressed();
        assertEquals(ChannelActivity.RESULTCODE, shadowOf(a).getResultCode());
        assertEquals("0,1,2", shadowOf(a).getResultIntent().getStringExtra("ids"));
        StringBuilder subscribed = new StringBuilder();
        // Joins the server's subscription ids in stored order, so records with ids 1 and 2 give
        // "12".
        for (JsonElement e : rule.server.list("userSubscriptions")) subscribed.append(e.getAsJsonObject().get("subscriptionId").getAsInt());
        assertEquals("12", subscribed.toString());
    }

    private String subscribed() {
        StringBuilder subscribed = new StringBuilder();
        for (JsonElement e : rule.server.list("userSubscriptions")) subscribed.append(e.getAsJsonObject().get("subscriptionId").getAsInt());
        return subscribed.toString();
    }

    @Test
    public void aDraggedChannelsNewOrderIsSaved() {
        ChannelActivity_ a = Robolectric.buildActivity(ChannelActivity_.class, ChannelActivity_.intent(rule.app).get()).setup().get();
        GridView mine = a.findViewById(R.id.userGridView), other = a.findViewById(R.id.otherGridView);
        SignedIn.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2 && other.getAdapter().getCount() == 3);
        other.performItemClick(other.getChildAt(0), 0, 0);
        SignedIn.await(() -> mine.getAdapter().getCount() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.onDragStop(2, 1); // the new channel dropped in front of the first one
        // After the drop, the server's order reads subscription 2 before 1, and the grid's
        // position 1 holds subscription 2.
        SignedIn.await(() -> "21".equals(subscribed()));
        SignedIn.await(() -> ((ChannelItem) mine.getAdapter().getItem(1)).getSubscriptionId() == 2);
    }
}
