/*
 * Runs the whole reply flow for cultivation task "1" with the first child. The detail screen shows
 * a release entry that opens the reply screen. There an empty commit is refused; then text is
 * entered and one picture is added through the file grid, its pop-up and a faked image-picker
 * result. The picture is uploaded to the stub server and the reply is committed. The test checks
 * that the stored reply holds the text and an upload path, and that the detail screen then shows
 * the reply and hides the release entry. The main looper is advanced by hand at the two points
 * where the screen delays work.
 */
package cc.cybenia.edu.zhjx.jxgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class CultivationDetailActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void aReplyWithTextAndAPictureIsStoredAndShownAndAnEmptyOneIsNot() throws Exception {
        CultivationDetailActivity_ d = Robolectric.buildActivity(CultivationDetailActivity_.class, CultivationDetailActivity_.intent(rule.app)
                .child(ChildPicked.pick(rule, 0)).cultivationId("1").functionKey("cultivation").get()).setup().get();
        // The release entry appears only after the detail has loaded, so the test waits for it
        // before tapping.
        SignedIn.await(() -> d.findViewById(R.id.rl_release).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.rl_release).performClick();
        AddCultivationResultActivity_ add = Robolectric.buildActivity(AddCultivationResultActivity_.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.tv_commit).performClick();
        // The refusal shows as a toast, and nothing is sent.
        SignedIn.await(() -> "内容不能为空！".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) add.findViewById(R.id.et_content)).setText("读了《小王子》");
        GridView grid = add.findViewById(R.id.gv_file);
        // Grid cell 0 is the add-file slot while no file has been picked.
        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the add pop opens after 500 ms
        // Choosing the picture option in the pop-up starts the image picker, whose result is faked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pic).performClick();
        ImageItem picture = new ImageItem();
        // A real PNG is written to the cache directory so that the upload has a file with content
        // to send; 8 by 8 pixels keeps it small.
        picture.path = new File(add.getCacheDir(), "book.png").getPath();
        picture.name = "book.png";
        try (FileOutputStream out = new FileOutputStream(picture.path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(picture);
        // The result uses the picker's own result code and extra key, so the screen reads it as a
        // normal pick.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // uploads start after 100 ms
        // The picked file's url is filled in only once its upload has finished, so committing
        // before then would not carry the path; the fully qualified name avoids a clash with
        // java.io.File.
        SignedIn.await(() -> ((cc.cybenia.edu.zhjx.basevoice.File) grid.getAdapter().getItem(0)).url != null);
        add.findViewById(R.id.tv_commit).performClick();
        SignedIn.await(add::isFinishing);

        JsonObject reply = rule.server.list("replies").get(0).getAsJsonObject();
        assertEquals("读了《小王子》", reply.get("content").getAsString());
        // The stored path must point at the stub server's upload area.
        assertTrue(reply.get("filePath").getAsString().startsWith(rule.server.url() + "/upload/"));
        SignedIn.await(() -> d.findViewById(R.id.gridView_result).getVisibility() == View.VISIBLE);
        assertEquals("读了《小王子》", ((TextView) d.findViewById(R.id.tv_commit_content)).getText().toString());
        // Once a reply exists, the detail screen shows it and hides the release entry.
        assertEquals(View.GONE, d.findViewById(R.id.rl_release).getVisibility());
    }
}
