/*
 * Shows a pull-to-refresh list of safety notices for the selected child, optionally limited to one
 * day. initData reads the child list and the selected child from ACache under keys that start with
 * the user id. It then passes the activity to PullListHelper as its PullList, so readListData,
 * getItemView, getNetDataErr and getListCachePolicy supply the data, the rows, the error handling
 * and the cache policy. Each fetch sends the id of the last loaded notice as a cursor, so lastId
 * carries over between a refresh and the load-more calls after it. A title popup switches the
 * child and a calendar changes the day; both end in listHelper.refresh().
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.HomeWorkList;
import cc.cybenia.edu.zhjx.bean.Homework;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.fragment.HomepageFragment;
import cc.cybenia.edu.zhjx.http.HomeWorkService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * 安全通知
 */
@EActivity(R.layout.activity_safety_notice)
public class SafetyNoticeActivity extends BaseActivity implements PullList<Homework>, AdapterView.OnItemClickListener {

    @ViewById
    ImageView iv_load;
    @ViewById
    RelativeLayout rl_load;
    @ViewById
    TextView empty_list_view;
    @ViewById
    TextView tv_back_name, tv_child;
    @ViewById
    RelativeLayout rl_title_child, rl_unbindchild, rl_blankpage, rl_noNet;
    @ViewById
    PullToRefreshListView listView;

    @RestService
    HomeWorkService service;

    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;
    @Extra
    String titleName, action;
    @Bean
    AndroidUtil util;
    Child child;

    //选择时间返回标志
    private final int GETDATEREQUESTCODE = 101;
    /**
     * Day filter in yyyy-MM-dd form, written by onActivityResult. An empty value means no filter;
     * it is sent as-is with the request and also chooses the blank-page text in setHintText.
     */
    private String date = "";

    private final String mPageName = "SafetyNoticeActivity";

    //页面
    private int pageName = 1;
    /**
     * Id of the last notice loaded so far, used as the paging cursor. A full refresh resets it to
     * empty, and each non-empty page moves it forward.
     */
    String lastId;
    private PullListHelper<Homework> listHelper;

    /**
     * Children bound to the user, reloaded from the cache on each title tap. MyAdapter indexes it
     * directly, and the popup only opens when it holds at least two entries.
     */
    private Child[] childs = {};
    @ViewById
    ListView lv_popwindow;
    MyAdapter adapter;
    /**
     * A new PopupWindow replaces this one each time the popup opens. It is kept so the next title
     * tap can dismiss the one that is showing.
     */
    private PopupWindow pop;

    @ViewById
    ImageView iv_spinner;

    /**
     * Runs once the views are bound. It starts the loading animation and then loads the selected
     * child's notices. When no child is cached, it hides the child selector and shows the
     * unbound-child hint instead, and listHelper stays null.
     */
    @AfterViews
    void initData() {
        tv_back_name.setText("安全通知");
        setamin(1);
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        if (child != null) {
            listHelper = new PullListHelper<Homework>(listView, this);
            tv_child.setText(child.name);
            // When the helper already holds cached rows, the loading overlay is hidden before the
            // refresh so it does not cover them.
            if (listHelper.getCacheDataByKey() != null) {
                setamin(2);
            }
            listHelper.refresh();
        } else {
            rl_title_child.setVisibility(View.GONE);
            setamin(2);
            setHintView(View.VISIBLE, View.GONE, View.GONE);
        }
        // The drop-down arrow appears only when there are at least two children to switch between.
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    void setamin(int bs) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable circleAnim = (AnimationDrawable) iv_load.getBackground();
        if (bs == 1) {
            rl_load.setVisibility(View.VISIBLE);
            circleAnim.setOneShot(false);
            circleAnim.start();
        } else {
            rl_load.setVisibility(View.GONE);
            if (circleAnim != null) {
                circleAnim.stop();
            }
        }
    }

    /**
     * Fetches one page of notices for the selected child, with a page size of 10. When bl is true
     * this is a full refresh: the cursor resets to empty. When bl is false the request continues
     * after lastId. Status 1 with rows moves the cursor and hides all hints. With no rows, a
     * refresh shows the blank page and a load-more only shows a toast. Any other status shows the
     * server's reason in a toast and returns null.
     */
    Homework[] stuHomeworkList(boolean bl) {
        // Before every request the REST client is set up again with 30000, and the user id and
        // session from prefs are attached as headers.
        app.initService(service, 30000);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        if (bl) {
            pageName = 1;
            lastId = "";
        } else {
            pageName++;
        }
        // child is non-null here, because listHelper is only created once a child is known
        // (initData) and refreshUi always sets one.
        ResponseEntity<HomeWorkList> responseEntity = service.attendanceRecords(child.studentId, date, child.schoolId, prefs.userid().get(),lastId, 10);
        setamin(2);
        Homework[] post = null;
        if (responseEntity.getBody().status == 1) {
            post = responseEntity.getBody().data;
            if (post != null && post.length > 0) {
                // For example, if a page ends with a notice whose id is 812, the next load-more
                // sends lastId "812".
                lastId = String.valueOf(post[post.length - 1].id);
                setHintView(View.GONE, View.GONE, View.GONE);
            } else {
                if (bl) {
                    setHintText();
                    setHintView(View.GONE, View.VISIBLE, View.GONE);
                } else {
                    util.toast("没有更多数据了", -1);
                }
            }
        } else {
            util.toast(responseEntity.getBody().reason, -1);
        }
        return post;
    }

    /**
     * A blank list with no day filter means there is nothing at all; with a date set, it means
     * nothing on that day.
     */
    @UiThread
    void setHintText() {
        if (TextUtils.isEmpty(date)) {
            empty_list_view.setText("暂无内容");
        } else {
            empty_list_view.setText("当天没有内容");
        }
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Homework[] readListData(boolean b) {
        return stuHomeworkList(b);
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = SafetyNoticeActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * Ends the pull animation and hides the loader. If the list is empty, the no-network panel is
     * shown; otherwise the existing rows stay and a toast reports the failure.
     */
    @UiThread
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Reloads the child list from the cache on every tap, so the popup shows the latest list. With
     * fewer than two children the tap does nothing; otherwise it opens or closes the popup.
     */
    @Click
    void rl_title_child() {
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        // 判断是否有多个小孩
        if (childs != null && childs.length > 1) {
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    setPopWindow();
                }
            } else {
                setPopWindow();
            }
        }
    }

    /**
     * Builds and shows a new popup each time. The content is measured before showing so its width
     * is known, and the x offset centres the popup on the screen. Example: on a 1080-pixel screen
     * with a 400-pixel popup and the title starting at x 100, diffX = 540 - (100 + 200) = 240. The
     * popup's left edge is then at 340 and its centre at 540.
     */
    void setPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        // A MeasureSpec of 0 is UNSPECIFIED for both dimensions, so the content reports its
        // natural size.
        contentView.measure(0, 0);
        lv_popwindow = (ListView) contentView.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        pop = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable plus outside-touchable lets a tap outside the popup dismiss it.
        // Focusable also lets the back key close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        // However the popup closes, the arrow switches back to pointing down.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
        int widthPixels = util.getScreamWidth() / 2;
        int popH = pop.getContentView().getMeasuredWidth() / 2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int diffX = widthPixels - (location[0] + popH);
        pop.showAsDropDown(rl_title_child, diffX, 0);
        // The arrow points up only while the popup is open.
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    /**
     * Switches to the tapped child and closes the popup. Closing it also resets the arrow through
     * the dismiss listener.
     */
    class setOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Child item = (Child) parent.getAdapter().getItem(position);
            refreshUi(item);
            pop.dismiss();
        }
    }

    /**
     * Backs the popup list directly with the childs array; item ids are the array positions.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return childs.length;
        }

        @Override
        public Object getItem(int i) {
            return childs[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Passes the currently selected child so its row is highlighted.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = SafetyNoticeActivity_.Holder2_.build(SafetyNoticeActivity.this);
                AutoUtils.autoSize(view);
            }
            ((Holder2) view).show(child, childs[i]);
            return view;
        }
    }

    /**
     * Makes item the selected child and stores it under the user's selection key, so later reads
     * of that key, such as initData on the next visit, start with it. If cached rows exist, the
     * hints are hidden; then the list reloads from the first page.
     */
    void refreshUi(Child item) {
        child = item;
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", child);
        tv_child.setText(child.name);
        if (listHelper.getCacheDataByKey() != null) {
            setHintView(View.GONE, View.GONE, View.GONE);
        }
        listHelper.refresh();
    }


    /**
     * Opens the calendar in single-date mode, lets the user cancel the choice, and preselects the
     * current filter. With no date set, parsing the empty string throws; the exception is caught
     * and an empty list is sent instead.
     */
    @Click
    void iv_select_date() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_HomeworkActivity_date");
        Intent intent = new Intent(this, SampleTimesSquareActivity.class);
        intent.putExtra("page", "SafetyNoticeActivity");
        intent.putExtra("type", "single");
        intent.putExtra("singleCanCancel", true);
        ArrayList<Date> dates = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dates.add(sdf.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("selected_dates", dates);
        startActivityForResult(intent, GETDATEREQUESTCODE);
    }

    /**
     * Only calendar results with result code 57 and a non-null intent are used. A single date
     * becomes the yyyy-MM-dd filter; any other count clears it. listHelper is null when no child
     * was cached, and then no reload happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case GETDATEREQUESTCODE:
                if (resultCode == 57 && intent != null) {
                    ArrayList<Date> dates = (ArrayList<Date>) intent.getSerializableExtra("dates");
                    if (dates.size() == 1) {
                        Date date2 = dates.get(0);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        date = sdf.format(date2);
                    } else {
                        date = "";
                    }
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The arguments set, in order, the unbound-child, blank-page and no-network panels. Every
     * caller passes VISIBLE for at most one of them.
     */
    @UiThread
    void setHintView(int a, int b, int c) {
        rl_unbindchild.setVisibility(a);
        rl_blankpage.setVisibility(b);
        rl_noNet.setVisibility(c);
    }

    @Click
    void back() {
        finish();
    }

    /**
     * Every close that goes through finish, including the back button, sets
     * HomepageFragment.isSafe before the activity ends.
     */
    @Override
    public void finish() {
        HomepageFragment.isSafe = true;
        super.finish();
    }

    /**
     * Holder calls this on one character at a time. The digit part may be empty, so the pattern
     * matches a single digit and also a lone '+' or '-'.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public String getCachedKey() {
        return null;
    }

    /**
     * List row for one notice: the content text with a coloured span, plus the address, the time
     * and a picture loaded through ImageLoader.
     */
    @EViewGroup(R.layout.item_list_safetynotice)
    static class Holder extends RelativeLayout {

        @ViewById
        TextView tv_addres, tv_time, content;
        @ViewById
        ImageView iv_detail;

        /**
         * Bounds of the coloured span: the index of the first and of the last character that
         * isInteger accepts.
         */
        int startPossion = 0;
        int endPossion = 0;

        /**
         * A missing or failed picture falls back to the default head image, and loaded bitmaps are
         * kept in memory.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(Homework item) {
            // Empty content skips the span entirely, and the text of a recycled view is cleared.
            if (item.content != null && item.content.length() != 0) {
                // 复用的条目不能沿用上一条内容的位置
                startPossion = 0;
                endPossion = 0;
                // Scans from the left for the first matching character. If nothing matches, both
                // bounds stay 0 and only the first character is coloured.
                for (int i = 0; i < item.content.length(); i++) {
                    String str = String.valueOf(item.content.charAt(i));
                    if (SafetyNoticeActivity.isInteger(str)) {
                        startPossion = i;
                        break;
                    }
                }
                // Scans from the right for the last match. For "at 12:30 gate", start is 3 and end
                // is 7, so the span covers "12:30".
                for (int i = item.content.length() - 1; i >= 0; i--) {
                    String str = String.valueOf(item.content.charAt(i));
                    if (SafetyNoticeActivity.isInteger(str)) {
                        endPossion = i;
                        break;
                    }
                }

                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLUE);
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(item.content);
                // The span end is exclusive, so endPossion + 1 is needed to include the last
                // matched character.
                ssbuilder.setSpan(redSpan, startPossion, endPossion + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(ssbuilder);
            } else {
                content.setText("");
            }
            tv_addres.setText(item.address);
            tv_time.setText(item.time);
            ImageLoader.getInstance().displayImage(item.picUrl, iv_detail, options);
        }
    }

    /**
     * Popup row showing one child's name.
     */
    @EViewGroup(R.layout.item_studenlist)
    static class Holder2 extends RelativeLayout {

        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        /**
         * The row whose studentId equals the selected child's is drawn white on the theme colour,
         * and every other row black on white. Both branches set both colours because rows are
         * recycled.
         */
        public void show(Child select_item, Child item) {
            tv_title.setText(item.name);
            if (select_item.studentId.equals(item.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }
}
