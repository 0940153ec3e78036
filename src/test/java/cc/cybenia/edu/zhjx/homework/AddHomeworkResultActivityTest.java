/*
 * Tests of the homework reply screen. Both tests open it for the first picked child, homework "1",
 * list position 0. The first test shows that an empty reply is refused and that a text reply is
 * stored in the server's "replies" list. The second test deletes a picture while its upload
 * request is held open inside the stub. It then checks that the reply sent afterwards carries no
 * file path.
 */
package cc.cybenia.edu.zhjx.homework;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.Result;

@RunWith(RobolectricTestRunner.class)
public class AddHomeworkResultActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void refusesAnEmptyReplyAndStoresATextOne() {
        AddHomeworkResultActivity_ a = Robolectric.buildActivity(AddHomeworkResultActivity_.class,
                AddHomeworkResultActivity_.intent(rule.app).child(ChildPicked.pick(rule, 0)).homeworkId("1").position(0).get()).setup().get();
        a.findViewById(R.id.tv_commit).performClick();
        SignedIn.await(() -> "内容不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, nothing has reached the server.
        assertEquals(0, rule.server.list("replies").size());

        ((EditText) a.findViewById(R.id.et_content)).setText("已背诵");
        a.findViewById(R.id.tv_commit).performClick();
        // The activity finishing marks a reply the server accepted.
        SignedIn.await(a::isFinishing);
        JsonObject reply = rule.server.list("replies").get(0).getAsJsonObject();
        // Four fields joined with spaces: function key "homework", business id "1" from the
        // intent, pupil 2001, and the text.
        assertEquals("homework 1 2001 已背诵", reply.get("functionKey").getAsString() + " " + reply.get("businessId").getAsString()
                + " " + reply.get("studentId").getAsString() + " " + reply.get("content").getAsString());
    }

    @Test
    public void aPictureDeletedWhileItUploadsIsNotSent() throws Exception {
        // arrived shows that the upload reached the stub. release keeps the request open, for up
        // to 10 seconds, until the picture has been deleted.
        CountDownLatch arrived = new CountDownLatch(1), release = new CountDownLatch(1);
        rule.server.post("/family/app/uploadfile.htm", r -> {
            arrived.countDown();
            release.await(10, TimeUnit.SECONDS);
            JsonObject res = new JsonObject();
            // The stub returns the stored file's URL in the "reason" field.
            res.addProperty("reason", rule.server.abs("/upload/photo.png"));
            return res;
        });
        AddHomeworkResultActivity_ a = Robolectric.buildActivity(AddHomeworkResultActivity_.class,
                AddHomeworkResultActivity_.intent(rule.app).child(ChildPicked.pick(rule, 0)).homeworkId("1").position(0).get()).setup().get();
        File file = File.createTempFile("photo", ".png");
        // A tiny file that starts with the PNG signature bytes.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ImageItem picked = new ImageItem();
        picked.path = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        // Delivers a picker result directly, with request 201, result 1004 and the
        // extra_result_items list.
        a.onActivityResult(201, 1004, new Intent().putExtra("extra_result_items", items));
        // Keeps the entry itself so that its upload flag can still be checked after it leaves the
        // list.
        Result photo = a.imageList.get(0);
        SignedIn.await(() -> arrived.getCount() == 0);
        // Deletes the picture while its upload is still blocked in the stub.
        a.gv_file.getChildAt(0).findViewById(R.id.iv_delete_file).performClick();
        SignedIn.await(() -> a.imageList.size() == 1);
        release.countDown();
        // The upload finishes on the removed entry only after the deletion.
        SignedIn.await(() -> photo.upload);

        ((EditText) a.findViewById(R.id.et_content)).setText("已背诵");
        a.findViewById(R.id.tv_commit).performClick();
        SignedIn.await(a::isFinishing);
        // The empty filePath shows that the late upload was not attached to the reply.
        assertEquals("", rule.server.list("replies").get(0).getAsJsonObject().get("filePath").getAsString());
    }
}
