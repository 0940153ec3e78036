/*
 * Checks the article screen's star. For a recommended article and for a subscription article, it
 * adds a favourite and removes it again. It also checks that an empty address shows a
 * deleted-article hint. The server's collects table is read directly to confirm each change.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /** As the recommended-news list (InformationActivity) opens an article. */
    private NewsDetailActivity_ open(String url) {
        // collectFlag 0 starts the star unticked, so the first click adds. Flag "2", with id and
        // infoId "7", marks an article opened from the recommended list.
        return Robolectric.buildActivity(NewsDetailActivity_.class, NewsDetailActivity_.intent(rule.app)
                .url(url).collectFlag(0).title("春季运动会").head_portrait("").comefrom("学校新闻").name("推荐").flag("2")
                .id("7").infoId("7").get()).setup().get();
    }

    /** The signed-in parent's favourite of article 7 on the server, or null. */
    private JsonObject favourite() {
        JsonObject c = rule.server.find("collects", "infoId", "7");
        // A favourite of article 7 counts only if its userid equals the signed-in parent's,
        // compared as strings through StubServer.str. Otherwise the method returns null.
        return c != null && StubServer.str(c, "userid").equals(StubServer.str(rule.parent, "userid")) ? c : null;
    }

    @Test
    public void starCollectsTheArticleAndUncollectsIt() {
        NewsDetailActivity_ a = open("https://news.example/7.html");
        CheckBox star = a.findViewById(R.id.cb_store);
        star.performClick();
        SignedIn.await(() -> "添加收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The stored title and url come from the intent extras.
        assertEquals("春季运动会", StubServer.str(favourite(), "title"));
        assertEquals("https://news.example/7.html", StubServer.str(favourite(), "url"));
        // A second click on the same star removes the favourite just added.
        star.performClick();
        SignedIn.await(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(favourite());
    }

    @Test
    public void starUncollectsAnArticleOfASubscription() {
        // A subscription article has flag "3", an empty infoId and subscriptionId "1".
        NewsDetailActivity_ a = Robolectric.buildActivity(NewsDetailActivity_.class, NewsDetailActivity_.intent(rule.app)
                .url("https://news.example/sub1.html").collectFlag(0).title("开放日").head_portrait("").name("校园新闻").flag("3")
                .infoId("").subscriptionId("1").hashcode(1).get()).setup().get();
        CheckBox star = a.findViewById(R.id.cb_store);
        star.performClick();
        SignedIn.await(() -> "添加收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        star.performClick();
        SignedIn.await(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        // The check looks for infoId "1", the subscription's id, and finds nothing after removal.
        assertNull(rule.server.find("collects", "infoId", "1"));
    }

    @Test
    public void anArticleWithoutAddressIsShownAsDeleted() {
        // An empty url shows tv_hint with the deleted-article text.
        TextView hint = open("").findViewById(R.id.tv_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("该文章已经删除！", hint.getText().toString());
    }
}
