/*
 * Shows the selected child's letters in a pull-to-refresh list with paging, caching, a child
 * switcher and an optional single-day filter. The selected child and the child list are read from
 * ACache under keys built from the user id. PullListHelper drives loading by calling back
 * readListData, getItemView, getCachedKey and getNetDataErr; these share the listHelper data, the
 * current child and the date filter. setamin and setHintView switch between the loading overlay
 * and the unbound-child, blank-page and no-network panels. Changing the child or the date filter
 * ends in listHelper.refresh(), which reloads from page 1.
 */
package cc.cybenia.edu.zhjx.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.MessengerDetail;
import cc.cybenia.edu.zhjx.bean.MessengerReult;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.MessengerService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * 消息列表
 */
@EActivity(R.layout.activity_messenger_list)
public class MessengerListActivity extends BaseActivity implements PullList<MessengerDetail>, AdapterView.OnItemClickListener {
    /**
     * Request code for the date picker; onActivityResult only acts on results that carry this
     * code.
     */
    private final int GETDATEREQUESTCODE = 101;
    /**
     * Empty means no day filter; it is passed unchanged to the letter list request and chooses the
     * empty-list text in setHintText.
     */
    private String date = "";//时间过滤值

    /**
     * Shows the loader, then loads both the child list and the selected child from the cache. With
     * no selected child, the date button and child title are hidden, the unbound panel is shown,
     * and listHelper is never created. Any later path that uses listHelper or child therefore
     * needs a selected child. If the helper already has cached data, the loader is hidden before
     * the network refresh starts.
     */
    @AfterViews
    void initData() {
        tv_back_name.setText(titleName);
        setamin(1);
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        if (child != null) {
            listHelper = new PullListHelper<MessengerDetail>(listView, this);
            tv_child.setText(child.name);
            if (listHelper.getCacheDataByKey() != null) {
                setamin(2);
            }
            listHelper.refresh();
        } else {
            iv_select_date.setVisibility(View.GONE);
            rl_title_child.setVisibility(View.GONE);
            setamin(2);
            setHintView(View.VISIBLE, View.GONE, View.GONE);
        }
        // The dropdown arrow appears only when there is more than one child, the same condition
        // rl_title_child checks before opening the popup.
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Click
    void rl_title_child() {
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        if (null != childs && childs.length > 1) {
            if (null != pop) {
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

    @Override
    public MessengerDetail[] readListData(boolean refresh) {
        return stuHomeworkList(refresh);
    }

    @Override
    public View getItemView(final int position, View convertView) {
        if (convertView == null) {
            convertView = MessengerListActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position), child);
        return convertView;
    }

    @Override
    public String getCachedKey() {
        return getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + util.getVersion(app);
    }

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


    //获取信件列表
    MessengerDetail[] stuHomeworkList(boolean fromautoLoad) {
        MessengerDetail[] homeworks_array = null;
        ResponseEntity<MessengerReult> entity;
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        int page;
        // 刷新取第1页，否则按已加载的条数推算下一页
        if (!fromautoLoad) {
            if ((listHelper.getData().size() % 15) == 0) {
                page = (listHelper.getData().size() + 5) / 15 + 1;
            } else {
                page = (listHelper.getData().size() + 5) / 15 + 2;
            }
        } else {
            page = 1;
        }
        entity = service.stulListLetter(child.schoolId, child.studentId, page, date);
        setamin(2);
        // Only status 1 yields rows. Any other status shows the server's reason and returns null.
        // An empty page on refresh shows the blank panel, while an empty page when loading more
        // only shows a toast.
        if (entity.getBody().status == 1) {
            homeworks_array = entity.getBody().data.data;
            if (homeworks_array != null && homeworks_array.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else {
                if (fromautoLoad) {
                    setHintText();
                    setHintView(View.GONE, View.VISIBLE, View.GONE);
                } else {
                    util.toast("没有更多数据了", -1);
                }
            }
        } else {
            util.toast(entity.getBody().reason, -1);
        }
        return homeworks_array;
    }

    /**
     * Picks the empty-list text by whether a day filter is active.
     */
    void setHintText() {
        if (TextUtils.isEmpty(date)) {
            empty_list_view.setText("还没有内容哦~");
        } else {
            empty_list_view.setText("当天没有内容哦~");
        }
    }

    /**
     * Each argument is a View visibility constant, applied in order to the unbound-child,
     * blank-page and no-network panels.
     */
    void setHintView(int rl_unbindchild, int rl_blankpage, int rl_noNet) {
        this.rl_unbindchild.setVisibility(rl_unbindchild);
        this.rl_blankpage.setVisibility(rl_blankpage);
        this.rl_noNet.setVisibility(rl_noNet);
    }


    // spinner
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Rows come from the generated Holder2_ subclass; Holder2.show highlights the row
                // whose student id matches the current child.
                view = MessengerListActivity_.Holder2_.build(MessengerListActivity.this);
                AutoUtils.autoSize(view);

            }
            ((Holder2) view).show(child, childs[i]);
            return view;
        }
    }

    /**
     * Builds a new popup each time and measures its content first so its width is known before
     * showing. The offset centres the popup on the screen rather than under the anchor. For
     * example: screen 1080 gives 540, popup width 300 gives 150, and anchor x 100 gives offx = 540
     * - 250 = 290. The popup then spans 390 to 690, centred on 540.
     */
    void setPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lv_popwindow = (ListView) view.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so a tap outside the popup
        // dismisses it. Dismissal then restores the down arrow.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
        int screenWidth = util.getScreamWidth() / 2;
        int[] screenLocation = new int[2];
        rl_title_child.getLocationOnScreen(screenLocation);
        int centerWidth = pop.getContentView().getMeasuredWidth() / 2;
        int offx = (screenWidth - (centerWidth + screenLocation[0]));
        pop.showAsDropDown(rl_title_child, offx, 0);
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    class setOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Takes the child from the popup adapter. It shadows the activity field until
            // refreshUi stores it.
            Child child = (Child) adapterView.getAdapter().getItem(i);
            refreshUi(child);
            pop.dismiss();
        }
    }

    /**
     * Saves the choice under the same cache key initData reads, so the selected child persists
     * across openings. The existing list is kept on screen while the refresh for the new child
     * runs.
     */
    void refreshUi(Child child) {
        this.child = child;
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", MessengerListActivity.this.child);
        tv_child.setText(this.child.name);
        if (listHelper.getCacheDataByKey() != null) {
            setHintView(View.GONE, View.GONE, View.GONE);
        }
        listHelper.refresh();//刷新列表
    }

    @ViewById(R.id.iv_spinner)
    ImageView iv_spinner;
    @ViewById(R.id.lv_popwindow)
    ListView lv_popwindow;
    String action;
    @ViewById(R.id.rl_unbindchild)
    RelativeLayout rl_unbindchild;
    @ViewById(R.id.iv_load)
    ImageView iv_load;
    @ViewById(R.id.rl_load)
    RelativeLayout rl_load;
    @ViewById(R.id.tv_child)
    TextView tv_child;
    @ViewById(R.id.rl_noNet)
    RelativeLayout rl_noNet;
    @ViewById(R.id.rl_blankpage)
    RelativeLayout rl_blankpage;
    @ViewById(R.id.tv_back_name)
    TextView tv_back_name;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.empty_list_view)
    TextView empty_list_view;
    @ViewById(R.id.rl_title_child)
    RelativeLayout rl_title_child;
    @ViewById(R.id.iv_select_date)
    ImageView iv_select_date;
    Child[] childs = new Child[0];
    MyApplication app;
    MyAdapter adapter;
    @Pref
    MyPrefs_ prefs;
    @Bean
    MessengerService service;
    @Bean
    AndroidUtil util;
    Child child;
    private PopupWindow pop;
    private PullListHelper<MessengerDetail> listHelper;
    @Extra
    String titleName;

    /**
     * One letter row. Its fields have no assignment here and are filled in by the generated
     * Holder_ subclass before show is called.
     */
    static class Holder extends RelativeLayout {
        TextView tv_course_child;
        TextView tv_red_point;
        TextView tv_time;
        CircleImageView iv_childhead;
        ImageView iv_release;
        TextView tv_content;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Uses the default head image for an empty or failed portrait URL and keeps loaded bitmaps
         * in memory.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default).cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        public void show(final MessengerDetail messengerDetail, Child child) {
            // readStatus 1 shows the red dot, 3 shows the release icon, and any other value shows
            // neither.
            if (messengerDetail.readStatus == 1) {
                tv_red_point.setVisibility(View.VISIBLE);
                iv_release.setVisibility(View.GONE);
            } else {
                tv_red_point.setVisibility(View.GONE);
                if (messengerDetail.readStatus == 3) {
                    iv_release.setVisibility(View.VISIBLE);
                } else {
                    iv_release.setVisibility(View.GONE);
                }
            }
            tv_time.setText(messengerDetail.voTime);
            tv_course_child.setText(messengerDetail.title);
            if (!TextUtils.isEmpty(messengerDetail.content)) {
                tv_content.setText(messengerDetail.content);
            } else {
                tv_content.setText("[文件]");
            }
            // The avatar is the child's portrait, not a per-letter image, so every row shows the
            // same picture.
            ImageLoader.getInstance().displayImage(child.portrait, iv_childhead, options);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks an item with status 1 as status 2 locally and hides its dot before opening the
        // detail screen. The detail screen receives the already-updated status. The position extra
        // uses the same key hindCommit reads back.
        if (listHelper.getData().get(position).readStatus == 1) {
            TextView tv_red_point = (TextView) view.findViewById(R.id.tv_red_point);
            tv_red_point.setVisibility(View.GONE);
            listHelper.getData().get(position).readStatus = 2;
        }
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_notify_messenger_detail");
        Intent messengerDetailActivity = new Intent(this, MessengerDetailActivity_.class);
        messengerDetailActivity.putExtra("messengerId", "" + listHelper.getData().get(position).id);
        messengerDetailActivity.putExtra("child", child);
        messengerDetailActivity.putExtra("position", position);
        messengerDetailActivity.putExtra("readStatus", listHelper.getData().get(position).readStatus);
        startActivity(messengerDetailActivity);
    }

    @Click
    void iv_select_date() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_MessengerListActivity_date");
        Intent selectDateActivity = new Intent(this, SampleTimesSquareActivity.class);
        selectDateActivity.putExtra("page", "BehaviorTraceActivity");
        selectDateActivity.putExtra("type", "single");
        selectDateActivity.putExtra("singleCanCancel", true);
        ArrayList<Date> dates = new ArrayList<Date>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dates.add(sdf.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectDateActivity.putExtra("selected_dates", dates);
        startActivityForResult(selectDateActivity, GETDATEREQUESTCODE);
    }

    /**
     * State 1 shows the overlay and loops the animation; any other value hides it and stops the
     * animation. The background is set again on every call so the cast to AnimationDrawable always
     * has a drawable to work on.
     */
    void setamin(int state) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (state == 1) {
            rl_load.setVisibility(View.VISIBLE);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else {
            rl_load.setVisibility(View.GONE);
            if (null != animationDrawable) {
                animationDrawable.stop();
            }
        }
    }

    void back() {
        finish();
    }

    private final String mPageName = "MessengerListActivity";

    @Override
    public void onResume() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 57 with data present. Exactly one returned date becomes the
        // yyyy-MM-dd filter; any other count clears it. The refresh is skipped when no child was
        // selected at start, because listHelper was never created then.
        if (requestCode == GETDATEREQUESTCODE && resultCode == 57 && data != null) {
            ArrayList<Date> dates = (ArrayList<Date>) data.getSerializableExtra("dates");
            if (dates.size() == 1) {
                Date date = dates.get(0);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                this.date = simpleDateFormat.format(date);
            } else {
                date = "";
            }
            if (listHelper != null) {
                listHelper.refresh();
            }
        }
    }

    /**
     * One row of the child-switch popup; tv_title is filled in by the generated Holder2_ subclass.
     */
    static class Holder2 extends RelativeLayout {
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        public void show(Child child, Child child2) {
            tv_title.setText(child2.name);
            if (child.studentId.equals(child2.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Sets the item at the returned position to status 3 so its row shows the release icon. A
     * missing position (-1) is ignored.
     */
    void hindCommit(Intent data) {
        int position = data.getIntExtra("position", -1);
        if (position != -1) {
            listHelper.getData().get(position).readStatus = 3;
            listHelper.notifyDataSetChanged();
        }
    }

}
