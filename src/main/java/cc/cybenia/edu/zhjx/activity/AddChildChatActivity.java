/*
 * Edits one contact: with an "id" extra it opens in edit mode, prefilled and deletable; otherwise
 * it adds a new contact. A picked gallery image is uploaded first, and the returned address
 * becomes the portrait. tv_add validates the name and phone, then saveMessage posts the form on a
 * background thread, while the delete button asks for confirmation before deleteMessage runs.
 * Requests carry the stored user id and session as headers, and every success ends through fi().
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.ChatMessageBean;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.http.UpLoadSevice;
import cc.cybenia.edu.zhjx.utils.GetImagePath;
import cc.cybenia.edu.zhjx.view.ConnectionDeletPop;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 亲情电话联系人：添加，或按传入的 id、name、phone、portrait 编辑、删除；保存或删除后以结果码 3 返回
 */
@EActivity(R.layout.activity_add_child_chat)
public class AddChildChatActivity extends BaseActivity {
    private static final int PHOTO_REQUEST_GALLERY = 52;
    @ViewById
    EditText et_name, et_phone;
    @ViewById
    ImageView iv_takephoto, iv_delete;
    @ViewById
    TextView tv_canclee, iv_add, tv_back_namee, tv_add, tv_background;
    @ViewById
    RelativeLayout re_root;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @RestService
    HomeWorkService service;
    @RestService
    UpLoadSevice upLoadSevice;
    /**
     * portrait starts empty, so a contact saved without a picked image sends an empty portrait
     * value.
     */
    String id, portrait = "";
    private ConnectionDeletPop deletPop;

    @AfterViews
    void initData() {
        // A null id means add mode; the same check later decides whether saveMessage sends an id.
        id = getIntent().getStringExtra("id");
        tv_back_namee.setText(id == null ? "添加联系人" : "编辑联系人");
        iv_delete.setVisibility(id == null ? View.GONE : View.VISIBLE);
        if (id != null) {
            et_name.setText(getIntent().getStringExtra("name"));
            et_phone.setText(getIntent().getStringExtra("phone"));
            setImage(getIntent().getStringExtra("portrait"));
        }
    }

    @Click
    void back() {
        finish();
    }

    @Click
    void tv_canclee() {
        finish();
    }

    @Click
    void iv_takephoto() {
        // Asks any app that offers openable images; the answer comes back in onActivityResult
        // under request code 52.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data and is ignored, and only the gallery request code is
        // handled.
        if (requestCode == PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
            uploadPic(GetImagePath.getPath(this, data.getData()));
        }
    }

    @UiThread
    void setImage(String personHead) {
        if (TextUtils.isEmpty(personHead)) {
            return;
        }
        portrait = personHead;
        iv_add.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(personHead, iv_takephoto);
    }

    @Click
    void tv_add() {
        if (et_name.getText().toString().trim().length() == 0) {
            util.toast("请输入联系人姓名", -1);
        } else if (!et_phone.getText().toString().trim().matches("1\\d{10}")) {
            util.toast("请输入正确的手机号码", -1);
        } else {
            saveMessage();
        }
    }

    /**
     * 删除前确认：半透明背景加确认框
     */
    @Click
    void iv_delete() {
        deletPop = new ConnectionDeletPop(this);
        deletPop.setOnItemClickListener(new ConnectionDeletPop.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                tv_background();
                if (v.getId() == R.id.tv_sure) {
                    deleteMessage();
                }
            }
        });
        // The dim layer is shown before the popup; tapping it runs tv_background(), which closes
        // both.
        tv_background.setVisibility(View.VISIBLE);
        deletPop.showAtLocation(re_root, Gravity.CENTER, 0, 0);
    }

    @Click
    void tv_background() {
        tv_background.setVisibility(View.GONE);
        if (deletPop != null) {
            deletPop.dismiss();
        }
    }

    /**
     * Only the service passed in goes through app.initService, but both REST clients get the user
     * and session headers on every call.
     */
    void setHeaders(Object rest) {
        app.initService(rest);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        upLoadSevice.setHeader("user", prefs.userid().get());
        upLoadSevice.setHeader("session", prefs.session().get());
    }

    @Background
    void saveMessage() {
        setHeaders(service);
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
        if (id != null) {
            form.add("id", id);
        }
        form.add("name", et_name.getText().toString().trim());
        form.add("phone", et_phone.getText().toString().trim());
        form.add("portrait", portrait);
        try {
            // Status 1 means success; any other status shows the server's reason and keeps the
            // screen open for another try.
            ChatMessageBean re = service.save(form).getBody();
            util.toast(re.status == 1 ? "保存成功" : re.reason, -1);
            if (re.status == 1) {
                fi();
            }
        } catch (Exception e) {
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        }
    }

    @Background
    void deleteMessage() {
        setHeaders(service);
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
        // id is non-null here, since the delete button is visible only in edit mode.
        form.add("id", id);
        try {
            ChatMessageBean re = service.delete(form).getBody();
            util.toast(re.status == 1 ? "删除成功" : re.reason, -1);
            if (re.status == 1) {
                fi();
            }
        } catch (Exception e) {
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        }
    }

    @Background
    void uploadPic(String path) {
        setHeaders(upLoadSevice);
        try {
            MultiValueMap<String, Object> param = new LinkedMultiValueMap<>();
            param.add("file", new FileSystemResource(path));
            // The upload reply uses result 0 for success, unlike status 1 in the save and delete
            // replies; on success, reason holds the uploaded image's address.
            param.add("key", "teacher_portrait");
            Result result = upLoadSevice.uploadFile(param).getBody();
            if (result.result == 0) {
                setImage(result.reason);
            } else {
                util.toast(result.reason, -1);
            }
        } catch (Exception e) {
            util.toast("上传失败", -1);
            e.printStackTrace();
        }
    }

    /**
     * 保存或删除成功：通讯录刷新列表
     */
    @UiThread
    void fi() {
        // Called from the background save and delete, hence the main-thread hop; the caller
        // receives the fixed result code 3.
        setResult(3);
        finish();
    }
}
