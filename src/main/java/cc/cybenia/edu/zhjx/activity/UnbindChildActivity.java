/*
 * Lists the signed-in user's bound children and lets the user unbind one after confirming in a
 * popup. On start, the list is filled from the ACache entry keyed by userid plus "_child_list",
 * then refreshed in the background from getBindStudentList, which rewrites that entry and repaints
 * through notifyAdapter on the UI thread. Tapping a row stores its position in index and opens a
 * full-screen popup; confirming runs unbindStudent in the background. On success, notifyadpter
 * removes that row, the cached selected child is dropped if it was the one removed, and a
 * ChildEventBus event carrying false is posted.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.MyChild;
import cc.cybenia.edu.zhjx.bean.OwnChilds;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.utils.ChildEventBus;

import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_unbind_child)
public class UnbindChildActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Position of the row last tapped, written by onItemClick and read by notifyadpter once the
     * server confirms the unbind.
     */
    int index;
    /**
     * Data behind MyAdapter, which reads this field directly, so assigning a new list and calling
     * notifyDataSetChanged is enough to repaint.
     */
    List<Child> list = new ArrayList<>();
    @Bean
    AndroidUtil util;
    @Pref
    MyPrefs_ myPrefs;
    /**
     * Passed to both MobclickAgent.onPageStart and onPageEnd; the same string pairs the start and
     * end of the page visit.
     */
    private final String mPageName = "UnbindChildActivity";

    @ViewById
    TextView tv_back_name;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Runs once the views are injected: cached children show at once, then the network refresh
     * replaces them if it succeeds; with no cache entry the list stays empty until then.
     */
    @AfterViews
    void initData() {
        tv_back_name.setText("解绑");
        adapter = new MyAdapter();
        lv_unbindchildlist.setOnItemClickListener(this);
        Child[] caches = (Child[]) ACache.get(app)
                .getAsObject(myPrefs.userid().get() + "_child_list");
        if (caches != null) {
            List<Child> cacheList = Arrays.asList(caches);
            // Copied into an ArrayList because Arrays.asList is fixed-size, and notifyadpter later
            // calls remove on this list.
            list = new ArrayList<>(cacheList);
        }
        lv_unbindchildlist.setAdapter(adapter);
        // Runs on a background thread, so initData returns before the request finishes.
        getChildsList();
    }

    @Click
    void back() {
        finish();
    }

    @ViewById
    ListView lv_unbindchildlist;
    MyAdapter adapter;
    @RestService
    OwnChildsService childsService;
    @App
    MyApplication app;
    /**
     * The server reports success as int status 1; a null objData leaves both cache and list
     * untouched with no repaint. Any other status toasts the server's reason, and any exception,
     * including a null body, toasts the connection-failure text.
     */
    @SuppressWarnings("unchecked")
    @Background
    void getChildsList() {
        // The service is initialised before the user and session headers are set, and both are set
        // again on every request.
        app.initService(childsService);
        childsService.setHeader("user", myPrefs.userid().get());
        childsService.setHeader("session", myPrefs.session().get());
        ResponseEntity<OwnChilds> result;
        try {
            result = childsService.getBindStudentList(myPrefs.userid().get());
            if (result.getBody().status == 1) {
                if (result.getBody().objData != null) {
                    ACache aCache = ACache.get(app);
                    // Written to the cache before the repaint so the next opening of this page
                    // starts from the latest list.
                    aCache.put(myPrefs.userid().get() + "_child_list", result
                            .getBody().objData);
                    notifyAdapter(result.getBody().objData);
                }
            } else {
                util.toast(result.getBody().reason, -1);
            }
        } catch (Exception e) {
            util.toast("连接服务器失败！", -1);
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread; a null array keeps the current list but still notifies the adapter
     * and updates the blank page.
     */
    @UiThread
    void notifyAdapter(Child[] child) {
        if (child != null) {
            List<Child> childList = Arrays.asList(child);
            list = new ArrayList<Child>(childList);
        }
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
            rl_blankpage.setVisibility(View.VISIBLE);
        } else {
            rl_blankpage.setVisibility(View.GONE);
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new Holder2 is built only when there is no recycled view; a recycled view is
            // itself a Holder2, so the cast below holds in both cases.
            Holder2 holder = null;
            if (convertView == null) {
                holder = UnbindChildActivity_.Holder2_.build(UnbindChildActivity.this);
                convertView = holder;
            }
            // Applied on every bind, recycled rows included.
            AutoUtils.autoSize(convertView);
            holder = (Holder2) convertView;
            holder.show(list.get(position));
            return convertView;
        }

    }

    /**
     * Row view whose only text is built from the child's name.
     */
    @EViewGroup(R.layout.item_unbindchild)
    static class Holder2 extends RelativeLayout {
        @ViewById
        TextView tv_bindchild;

        public Holder2(Context context) {
            super(context);
        }

        public void show(Child child) {
            tv_bindchild.setText("解绑" + child.name + "的信息");
        }
    }

    @ViewById
    RelativeLayout rl_blankpage;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int arg2,
                            long arg3) {

        // arg2 is the tapped position; the Child is read back through the adapter at that
        // position.
        index = arg2;
        setPopWindow(
                (Child) parent.getAdapter().getItem(arg2));
    }

    /**
     * Latest popup; each tap creates a new one, and the button listeners dismiss whichever is
     * stored here.
     */
    private PopupWindow pop;

    private void setPopWindow(Child child) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_unbindchild, null);
        TextView tv_ensure = (TextView) contentView
                .findViewById(R.id.tv_ensure);
        TextView tv_cancel = (TextView) contentView
                .findViewById(R.id.tv_cancel);

        TextView tv_descri = (TextView) contentView.findViewById(R.id.tv_descri);

        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        pop.setFocusable(true);
        // A non-null background lets a focusable PopupWindow close on an outside touch or the back
        // key.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(lv_unbindchildlist, Gravity.CENTER, 0, 0);

        // A name of exactly four characters gets the text without the comma before the closing
        // question; any other length gets the comma.
        tv_descri.setText((child.name).length() == 4 ? "解绑" + child.name + "的关联会使考勤数据清空，无法接收消息通知确定解绑?"
                : "解绑" + child.name + "的关联会使考勤数据清空，无法接收消息通知，确定解绑?");

        tv_ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes before the background unbind starts, so the result arrives only
                // as a toast.
                UnbindChildActivity.this.pop.dismiss();
                unbindStudent(child);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UnbindChildActivity.this.pop.dismiss();
            }
        });
    }

    /**
     * Unbinds by fusId. Success here is status equal to the string "1", unlike the int check in
     * getChildsList. On success the steps run in order: row removal queued on the UI thread,
     * toast, selected-child cache check, event post.
     */
    @Background
    void unbindStudent(Child child) {
        app.initService(childsService);
        childsService.setHeader("user", myPrefs.userid().get());
        childsService.setHeader("session", myPrefs.session().get());
        ResponseEntity<MyChild> result;
        try {
            result = childsService.unbindStudent(child.fusId);
            if (result.getBody().status.equals("1")) {
                notifyadpter();
                util.toast("解绑成功！", -1);
                // Runs on this background thread, not the UI thread.
                judeIsSelectChild(child);
                // Tells subscribers this student's user id is no longer bound.
                EventBus.getDefault().post(new ChildEventBus(child.studentUserId,false));
            } else {
                util.toast(result.getBody().reason, -1);
            }
        } catch (Exception e) {
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        }
    }

    /**
     * Removes the cached selected child only when its studentId equals the unbound child's; with
     * no cached selection nothing changes.
     */
    void judeIsSelectChild(Child child) {
        if (ACache.get(app).getAsObject(myPrefs.userid().get() + "_select_child_info") != null && ((Child) ACache
                .get(app).getAsObject(myPrefs.userid().get() + "_select_child_info")).studentId
                .equals(child.studentId))
            ACache.get(app).remove(myPrefs.userid().get() + "_select_child_info");
    }

    @UiThread
    void notifyadpter() {
        // Removes the row at index, the position the popup was opened for.
        list.remove(index);
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
            rl_blankpage.setVisibility(View.VISIBLE);
        } else {
            rl_blankpage.setVisibility(View.GONE);
        }

        // The broadcast and the flag stored under account plus "add_remove_child" tell other
        // screens the child list has changed.
        sendBroadcast(new Intent("updateSettingMychildList"));
        ACache.get(app).put(
                myPrefs.account().get()
                        + "add_remove_child",
                "true");
    }
}
