/*
 * Adds a child by identity card number and checks that the children list read back afterwards
 * holds a third child with the new name.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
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
public class AddChildActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void aChildAddedByIdCardIsListed() {
        AddChildActivity_ a = Robolectric.buildActivity(AddChildActivity_.class, AddChildActivity_.intent(rule.app).get()).setup().get();
        ((EditText) a.findViewById(R.id.et_id)).setText("110101201406060044");
        // The next button sends the number. The activity finishing is taken as the sign that the
        // add succeeded.
        a.findViewById(R.id.tv_next).performClick();
        SignedIn.await(a::isFinishing);
        // The unbind screen is built only to read the parent's current children back from the
        // server.
        ListView children = Robolectric.buildActivity(UnbindChildActivity_.class, UnbindChildActivity_.intent(rule.app).get())
                .setup().get().findViewById(R.id.lv_unbindchildlist);
        // Three children means the two already linked plus the new one, which sits last at
        // position 2.
        SignedIn.await(() -> children.getAdapter().getCount() == 3);
        assertEquals("张小强", ((Child) children.getAdapter().getItem(2)).name);
    }
}
