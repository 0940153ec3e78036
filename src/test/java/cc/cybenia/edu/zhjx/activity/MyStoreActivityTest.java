/*
 * Seeds two favourites straight into the stub server and opens the favourites list. It removes one
 * through the list's selection controls, then checks both the list and the server's collects
 * table.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class MyStoreActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void aDeletedFavouriteIsGoneFromTheList() {
        // Favourites are added before the screen opens so its first load returns both.
        favourite(1, "春季运动会");
        favourite(2, "开学通知");
        MyStoreActivity_ a = Robolectric.buildActivity(MyStoreActivity_.class, MyStoreActivity_.intent(rule.app).get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // The later-added favourite, id 2, is listed first.
        SignedIn.await(() -> "开学通知|春季运动会".equals(rows(list)));
        // tv_complete is clicked before any row box. The loop walks the list's laid-out children
        // rather than freshly built rows, so the click reaches the row actually on screen.
        a.findViewById(R.id.tv_complete).performClick();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_dscri);
            if (title != null && "春季运动会".equals(title.getText().toString())) list.getChildAt(i).findViewById(R.id.isCheck).performClick();
        }
        a.findViewById(R.id.tv_del).performClick();
        SignedIn.await(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        SignedIn.await(() -> "开学通知".equals(rows(list)));
        // The server keeps one favourite, which shows the deletion reached the server and not only
        // the list.
        assertEquals(1, rule.server.list("collects").size());
    }

    /** A favourite of the signed-in parent, as the article page's star stores it. */
    private void favourite(int id, String title) {
        // Builds a record for the signed-in parent's userid, with type 1 and createTime now. For
        // id 1 the infoId is 101 and the url ends in "/1.html".
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.add("userid", rule.parent.get("userid"));
        c.addProperty("infoId", 100 + id);
        c.addProperty("type", 1);
        c.addProperty("title", title);
        c.addProperty("url", "https://news.example/" + id + ".html");
        c.addProperty("createTime", System.currentTimeMillis());
        rule.server.list("collects").add(c);
    }

    /**
     * Joins row titles with "|", starting at adapter position 1 so position 0 is skipped. Rows
     * without tv_dscri are also skipped, and a null adapter gives an empty string.
     */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.tv_dscri);
            if (title != null) sb.append(sb.length() > 0 ? "|" : "").append(title.getText());
        }
        return sb.toString();
    }
}
