/*
 * On creation it sets the list layout, shows the studentpic extra as the avatar and loads the
 * child's details on a background thread. A successful load fills the views on the main thread and
 * starts a second background request for certificates, keyed by the returned studentCode. Tapping
 * the avatar opens a content picker. The chosen file is uploaded, and the upload's reason value
 * becomes the new portrait sent to updateBindedStudent. Every ownChildsService call is preceded by
 * setHeaders, which sends user, session and the fusId extra. Views are touched only from the
 * @UiThread methods.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.adapter.ChildCertificateAdapter;
import cc.cybenia.edu.zhjx.bean.CertificatedetailBean;
import cc.cybenia.edu.zhjx.bean.MyChild;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.http.UpLoadSevice;
import cc.cybenia.edu.zhjx.utils.GetImagePath;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 孩子详情：基本信息、证书，点头像从相册换头像
 */
@EActivity(R.layout.activity_childdetail)
public class ChildDetailActivity extends BaseActivity {
    /**
     * The request code that onActivityResult matches to recognise a picker result.
     */
    private static final int PHOTO_REQUEST_GALLERY = 52;
    @ViewById
    TextView tv_name, tv_school_account, tv_school, tv_school_clazz, tv_school_dorm, tv_school_teacher;
    @ViewById
    RelativeLayout rl_school_dorm, rl_certificate;
    @ViewById
    CircleImageView head_self;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    ImageView iv_sex;
    /**
     * The screen's inputs. schoolId, studentId and fusId select the child for every request.
     * studentpic is the avatar shown before the details load.
     */
    @Extra
    String fusId, schoolId, studentId, studentpic;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @RestService
    OwnChildsService ownChildsService;
    @RestService
    UpLoadSevice upLoadSevice;

    @AfterViews
    void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        UpdateChildIcon(studentpic);
        getChildInfo();
    }

    @Click
    void back() {
        finish();
    }

    @Click
    void head_self() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs a non-null returned Uri. A pick that returns no data uploads nothing. resultCode
        // itself is not checked.
        if (requestCode == PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
            uploadPic(GetImagePath.getPath(this, data.getData()));
        }
    }

    void setHeaders() {
        // initService runs before the headers are set. Each request method calls this first, so
        // headers always carry the current userid and session.
        app.initService(ownChildsService);
        ownChildsService.setHeader("user", prefs.userid().get());
        ownChildsService.setHeader("session", prefs.session().get());
        ownChildsService.setHeader("fus", fusId);
    }

    @Background
    void getChildInfo() {
        setHeaders();
        try {
            MyChild child = ownChildsService.childInfo(schoolId, studentId, fusId).getBody();
            // Success is the string "1" in status. Otherwise the server's reason is shown. A null
            // body throws here and lands in the catch below as the generic failure toast.
            if ("1".equals(child.status)) {
                setView(child);
                // Calls the background method from this background task, so the certificate
                // request is queued as a separate task.
                getCertificates(child.studentCode);
            } else {
                util.toast(child.reason, -1);
            }
        } catch (Exception e) {
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        }
    }

    @UiThread
    void setView(MyChild cc) {
        tv_name.setText(cc.studentName);
        tv_school_account.setText(cc.studentCode);
        tv_school.setText(cc.schoolName);
        tv_school_clazz.setText(cc.className);
        tv_school_teacher.setText(cc.masterName);
        tv_school_dorm.setText(cc.dormName);
        // Hides the dorm row when dormName is null or empty.
        rl_school_dorm.setVisibility(TextUtils.isEmpty(cc.dormName) ? View.GONE : View.VISIBLE);
        // Only the exact value "女" selects the girl icon. Any other value, including null, shows
        // the boy icon.
        iv_sex.setImageResource("女".equals(cc.sex) ? R.drawable.ic_girl : R.drawable.ic_boy);
        // A non-empty portrait from the server replaces the studentpic avatar shown at start.
        if (!TextUtils.isEmpty(cc.portrait)) {
            UpdateChildIcon(cc.portrait);
        }
    }

    /**
     * 证书，按类型分组；没有证书时隐藏该栏
     */
    @Background
    void getCertificates(String studentCode) {
        setHeaders();
        try {
            CertificatedetailBean bean = ownChildsService.getCertificates(schoolId, studentCode).getBody();
            // Shows the list only for status 1 with at least one item. Every other path, including
            // a thrown exception, falls through and hides the section.
            if (bean.getStatus() == 1 && bean.getData() != null && bean.getData().size() > 0) {
                setAdapet(bean.getData());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setrl_certificateGone(View.GONE);
    }

    @UiThread
    void setAdapet(List<CertificatedetailBean.DataBean> certificatedetailBean) {
        recyclerView.setAdapter(new ChildCertificateAdapter(this, certificatedetailBean));
        // The section is made visible only after the adapter is set, so it never shows empty.
        setrl_certificateGone(View.VISIBLE);
    }

    @UiThread
    void setrl_certificateGone(int visit) {
        rl_certificate.setVisibility(visit);
    }

    @Background
    void uploadPic(String path) {
        app.initService(upLoadSevice);
        // This upload sends user and session but no fus header.
        upLoadSevice.setHeader("user", prefs.userid().get());
        upLoadSevice.setHeader("session", prefs.session().get());
        try {
            MultiValueMap<String, Object> param = new LinkedMultiValueMap<>();
            param.add("file", new FileSystemResource(path));
            param.add("key", "teacher_portrait");
            Result result = upLoadSevice.uploadFile(param).getBody();
            // Upload success is the number 0 in result, unlike the "1" status string used by
            // ownChildsService. On success, reason carries the portrait value passed on.
            if (result.result == 0) {
                updateBindedStudent(studentId, result.reason);
            } else {
                util.toast(result.reason, -1);
            }
        } catch (Exception e) {
            util.toast("上传失败", -1);
            e.printStackTrace();
        }
    }

    @Background
    void updateBindedStudent(String id, String portrait) {
        setHeaders();
        try {
            MyChild re = ownChildsService.updateBindedStudent(schoolId, portrait, id).getBody();
            if ("1".equals(re.status)) {
                // The new avatar is shown only after the server accepts it.
                UpdateChildIcon(portrait);
                // Sent only on success, so receivers registered for this action can refresh their
                // child list.
                sendBroadcast(new Intent("updateSettingMychildList"));
            } else {
                util.toast(re.reason, -1);
            }
        } catch (Exception e) {
            util.toast("更换孩子头像失败！", -1);
            e.printStackTrace();
        }
    }

    @UiThread
    void UpdateChildIcon(String path) {
        // ImageLoader loads the image asynchronously and sets it on head_self when ready. A later
        // call targeting the same view takes over from an earlier one.
        ImageLoader.getInstance().displayImage(path, head_self);
    }
}
