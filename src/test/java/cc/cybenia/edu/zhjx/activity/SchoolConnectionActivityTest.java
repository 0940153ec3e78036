/*
 * Drives the family phone book through adding a contact and deleting one. Each editor screen is
 * built from the intent the book started for a result. The editor's result is handed back to the
 * book by hand, because separately built Robolectric activities do not pass results to each other.
 * The edit and done helpers split this exchange: edit only peeks at the started intent, and done
 * consumes it after the editor closes. The rows helper gives the book as name-and-phone pairs
 * joined with '|'.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
public class SchoolConnectionActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void anAddedContactIsListedAndADeletedOneGone() {
        ChildPicked.pick(rule, 0);
        // The action extra chooses the family address book.
        SchoolConnectionActivity_ book = Robolectric.buildActivity(SchoolConnectionActivity_.class, SchoolConnectionActivity_.intent(rule.app)
                .action("familyAddress").titleName("").get()).setup().get();
        ListView list = ((PullToRefreshListView) book.findViewById(R.id.listView)).getRefreshableView();
        SignedIn.await(() -> "奶奶 13900000011".equals(rows(list)));

        // The add icon starts the editor for a result; edit picks up that intent.
        book.findViewById(R.id.iv_add).performClick();
        AddChildChatActivity_ add = edit(book);
        ((EditText) add.findViewById(R.id.et_name)).setText("外公");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000022");
        add.findViewById(R.id.tv_add).performClick();
        done(book, add);
        SignedIn.await(() -> "奶奶 13900000011|外公 13900000022".equals(rows(list)));

        // Position 2 is the contact just added: index 0 is the header and index 1 is the existing
        // contact.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        AddChildChatActivity_ delete = edit(book);
        assertEquals("外公", ((EditText) delete.findViewById(R.id.et_name)).getText().toString());
        delete.findViewById(R.id.iv_delete).performClick();
        // Deleting asks for confirmation in a popup; the sure button sends the delete.
        shadowOf(rule.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure).performClick();
        done(book, delete);
        SignedIn.await(() -> "奶奶 13900000011".equals(rows(list)));
    }

    /**
     * Peeks without consuming, so done can later take the same intent and match the result to it.
     */
    private AddChildChatActivity_ edit(SchoolConnectionActivity_ book) {
        return Robolectric.buildActivity(AddChildChatActivity_.class, shadowOf(book).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Waits for the editor to close and hands its result to the phone book. */
    private void done(SchoolConnectionActivity_ book, AddChildChatActivity_ editor) {
        SignedIn.await(editor::isFinishing);
        // Consuming the intent here leaves the queue empty, so the next edit's peek sees only the
        // next started editor.
        Intent started = shadowOf(book).getNextStartedActivityForResult().intent;
        // Only the result code is passed back, with null data; the book is expected to reload its
        // list from the server, which the following await checks.
        shadowOf(book).receiveResult(started, shadowOf(editor).getResultCode(), null);
    }

    /**
     * Skips the header at index 0. Each getView call inflates a fresh row because no view is
     * recycled, so the name and phone views come from two inflations of the same position. Rows
     * without a name view are skipped.
     */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
            TextView phone = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_phone);
            if (name != null) sb.append(sb.length() > 0 ? "|" : "").append(name.getText()).append(' ').append(phone.getText());
        }
        return sb.toString();
    }
}
