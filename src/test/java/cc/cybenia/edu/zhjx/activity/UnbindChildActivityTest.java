/*
 * Opens the unbind screen, waits for the two bound children, and unbinds the first after
 * confirming in a popup. It then checks that the list and the server's parent record both keep
 * only the other child.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.Child;

@RunWith(RobolectricTestRunner.class)
public class UnbindChildActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void aConfirmedUnbindRemovesTheChild() {
        UnbindChildActivity_ a = Robolectric.buildActivity(UnbindChildActivity_.class, UnbindChildActivity_.intent(rule.app).get()).setup().get();
        // This is a plain ListView with no pull-to-refresh header, so the positions of the
        // children start at 0.
        ListView list = a.findViewById(R.id.lv_unbindchildlist);
        SignedIn.await(() -> list.getAdapter().getCount() == 2);
        // Clicking a row only opens the confirmation popup; nothing is removed until the ensure
        // button is pressed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(rule.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ensure).performClick();
        SignedIn.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("张小丽", ((Child) list.getAdapter().getItem(0)).name);
        // The parent record on the rule's server must have dropped the child as well, not only the
        // list on screen.
        assertEquals(1, rule.parent.getAsJsonArray("children").size());
        assertEquals("9002", rule.parent.getAsJsonArray("children").get(0).getAsJsonObject().get("fusId").getAsString());
    }
}
