/*
 * Tests of graduation photo tasks. The first test goes from the task list to the submit screen,
 * picks and uploads a picture, and submits. It then shows that the list marks the task done and
 * that the detail grid shows the stored picture, a JPEG. The second test makes every upload fail
 * and holds both upload tasks, so that both fail before any removal runs. loginResult puts in
 * place the cached login answer the list screens read, and rows turns each list row into "title
 * status".
 */
package cc.cybenia.edu.zhjx.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.activity.GraduationDetailActivity_;
import cc.cybenia.edu.zhjx.bean.LoginResult;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GraduationPhotoListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /** Signs in as LoginActivity leaves it: the login answer cached for the graduation and survey lists. */
    static void loginResult(SignedIn rule) {
        // Builds the login answer from the parent's user id and the session stored in prefs.
        LoginResult r = new LoginResult();
        r.userid = rule.parent.get("userid").getAsInt();
        r.session = new MyPrefs_(rule.app).session().get();
        ACache.get(rule.app).put("LOGINRESULT_USEE_INFO", r);
    }

    /** Each row's title and status button. */
    static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        // Skips header and footer views. A null adapter gives an empty list until the first load.
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            android.view.View row = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.title_tv)).getText() + " " + ((TextView) row.findViewById(R.id.status_tv_bt)).getText());
        }
        return rows;
    }

    @Test
    public void aPhotoTaskSubmittedWithAPictureShowsDoneAndItsDetailShowsThePicture() throws Exception {
        loginResult(rule);
        GraduationPhotoListActivity list = Robolectric.buildActivity(GraduationPhotoListActivity.class).setup().get();
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        SignedIn.await(() -> rows(lv).size() == 2);
        // Both tasks are listed, and only the first offers 去完成.
        assertEquals(Arrays.asList("毕业班级合影 去完成", "入学纪念照 未完成"), rows(lv));
        // Position 1 is 毕业班级合影, the task that later shows as 已完成.
        lv.performItemClick(null, 1, 0);
        SignedIn.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent task = shadowOf(list).getNextStartedActivity();
        SubmitGraduationActivity_ submit = Robolectric.buildActivity(SubmitGraduationActivity_.class, task).setup().get();
        // Waits until the loading progress is hidden.
        SignedIn.await(() -> submit.rl_progress.getVisibility() != android.view.View.VISIBLE);

        submit.gridview.performItemClick(null, 0, 0);
        SignedIn.await(() -> shadowOf(rule.app).getLatestPopupWindow() != null);
        // Grid cell 0 opens a popup, and tv_pic starts the image picker.
        shadowOf(rule.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pic).performClick();
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>(Arrays.asList(item));
        // Answers the picker request with the PNG-header file.
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivity(), ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        SignedIn.await(() -> submit.imageList.get(0).upload);
        submit.findViewById(R.id.tv_commit).performClick();
        SignedIn.await(submit::isFinishing);
        // Result code 88 marks a submitted task. Passing it back to the list below makes the list
        // reload.
        assertEquals(88, shadowOf(submit).getResultCode());

        shadowOf(list).receiveResult(task, 88, null);
        SignedIn.await(() -> rows(lv).contains("毕业班级合影 已完成"));
        lv.performItemClick(null, 1, 0);
        SignedIn.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        GraduationDetailActivity_ detail = Robolectric.buildActivity(GraduationDetailActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();
        android.widget.GridView grid = detail.findViewById(R.id.gridView);
        SignedIn.await(() -> grid.getAdapter() != null);
        JsonObject saved = rule.server.list("graduatePhotos").get(0).getAsJsonObject();
        String url = ((cc.cybenia.edu.zhjx.bean.Data) grid.getAdapter().getItem(0)).url;
        // The detail grid shows the URL stored on the server.
        assertEquals(saved.get("filePath").getAsString(), url);
        try (InputStream in = new URL(url).openStream()) {
            // The first read gives 0xFF and the second 0xD8, shifted 8 bits: 0xD800 | 0xFF =
            // 0xD8FF, the JPEG start marker FF D8.
            assertEquals(0xD8FF, in.read() | in.read() << 8); // the uploaded copy, a JPEG
        }
    }

    @Test
    public void twoPhotosWhoseUploadsFailBothLeaveTheGrid() throws Exception {
        // Every upload answers with an error.
        rule.server.post("/family/app/uploadfile.htm", r -> StubServer.error("上传失败"));
        SubmitGraduationActivity_ submit = Robolectric.buildActivity(SubmitGraduationActivity_.class,
                new Intent(rule.app, SubmitGraduationActivity_.class).putExtra("id", "1").putExtra("count", 3)).setup().get();
        SignedIn.await(() -> submit.rl_progress.getVisibility() != android.view.View.VISIBLE);
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ImageItem item = new ImageItem();
            // Two empty temp files are enough, since the stub fails every upload.
            item.path = File.createTempFile("photo", ".png").getPath();
            picked.add(item);
        }
        List<Runnable> held = new ArrayList<>();
        // Holds the upload tasks so that the test can run them itself.
        BackgroundExecutor.setExecutor(held::add);
        try {
            submit.onActivityResult(201, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        for (Runnable upload : held) { // both fail before either removal runs
            // Joining runs the uploads one after the other, off the main thread.
            Thread t = new Thread(upload);
            t.start();
            t.join();
        }
        SignedIn.await(() -> "上传图片失败！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // One entry with an empty url is left, so both failed photos are gone.
        assertEquals(1, submit.imageList.size());
        assertEquals("", submit.imageList.get(0).url);
    }
}
