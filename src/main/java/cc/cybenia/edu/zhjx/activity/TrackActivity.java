/*
 * Shows a pull-to-refresh history of the actions recorded for the selected child, using a child
 * list and a selected child cached under the logged-in user id. On start, getSelectChildInfo
 * restores the selection, builds the date header and the pull list, then refreshes. The anonymous
 * PullListWithString fetches pages through getData, parses them in string2Object and binds rows
 * through Holder3. A popup of children (MyAdapter with Holder5) lets the user switch child, which
 * saves the choice and reloads the list. A calendar screen opened from the header returns one day,
 * which becomes the actionTime filter; setamin and setEmpty switch the loading, no-child, empty
 * and no-network panels.
 */
package cc.cybenia.edu.zhjx.activity;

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
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Action;
import cc.cybenia.edu.zhjx.bean.ActionList;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.ChildAttence;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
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
import org.springframework.http.ResponseEntity;

/**
 * 行为轨迹
 */
@EActivity(R.layout.activity_my_child_history)
public class TrackActivity extends BaseActivity {
    @ViewById
    RelativeLayout rl_noNet;
    @ViewById
    RelativeLayout rl_unbindchild;
    @ViewById
    RelativeLayout rl_blankpage;
    @ViewById
    ImageView iv_load;
    @ViewById
    RelativeLayout rl_load;
    @ViewById
    PullToRefreshListView lv_history;
    @ViewById
    RelativeLayout rl_title_child;
    @Bean
    AndroidUtil utils;
    @ViewById
    ImageView iv_spinner;
    @ViewById
    TextView tv_child;
    @ViewById
    TextView tv_back_name;
    ListView lv_popwindow;
    //选择孩子的弹窗
    private PopupWindow pop;

    // 当前选择的孩子
    static Child child;
    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;
    @RestService
    ChildAttence actionService;
    @RestService
    OwnChildsService childsService;
    //时间选择
    @ViewById
    RelativeLayout rl_search;
    @ViewById
    TextView et_search;
    /**
     * Header row holding the date search; inflated in initView and added to the list only when a
     * selected child is restored.
     */
    View view_head_attence = null;
    /**
     * Request code for the calendar screen; onActivityResult acts only on results carrying it.
     */
    private final int GETDATEREQUESTCODE = 101;
    /**
     * Starts as an empty array so getCount and the length checks work before the cached list is
     * read; getSelectChildInfo and notifyChildList replace it.
     */
    private Child[] childs = new Child[]{};
    /**
     * Created in setPopWindow; notifyChildList refreshes it only once it exists.
     */
    MyAdapter adapter;

    void back() {
        finish();
    }

    /**
     * Runs on the UI thread through AndroidAnnotations, so list callbacks can call it from any
     * thread. Flag 1 shows the loading panel and starts the frame animation looping; any other
     * value stops the animation and hides the panel.
     */
    @UiThread
    void setamin(int flag) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (flag == 1) {
            rl_load.setVisibility(View.VISIBLE);
            // 设置是否只播放一次，默认为false
            animationDrawable.setOneShot(false);
            // 开始播放动画
            animationDrawable.start();
        } else {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            rl_load.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after view injection, so the views that getSelectChildInfo touches are bound. The
     * loading animation starts before any data is requested.
     */
    @AfterViews
    void initData() {
        tv_back_name.setText("行为轨迹");
        setamin(1);
        getSelectChildInfo();
    }

    /**
     * Day filter passed as the actionTime argument of getActionList. Empty means no day was
     * chosen; onActivityResult sets it to a yyyy-MM-dd string or back to empty.
     */
    String actionTime = "";

    /**
     * listHelper stays null until this runs, so getSelectChildInfo calls it before adding the
     * header and refreshing.
     */
    private void actionPullList() {
        final PullListWithString<Action> pullList = new PullListWithString<Action>() {

            // Serves both refresh and load-more, returning the raw JSON text from getData, or null
            // when there is no row to page from.
            @Override
            public String readListDataWithString(boolean isRefresh, String resultMD5) {
                if (isRefresh) {
                    // A refresh first resets the panels to the plain list state. It shows the
                    // loading animation only when no rows are on screen, so pulling over existing
                    // rows does not hide them.
                    setEmpty(0x2);
                    if (listHelper.getData().size() == 0) {
                        setamin(1);
                    }
                    // Empty cursor values request the newest page.
                    return getData(resultMD5, "", "");
                } else {
                    // Paging uses the last loaded row as the cursor. If that row has id 812, the
                    // request sends "812" with the row's createTime. With no rows there is no
                    // cursor, so null is returned and no request is made.
                    if (listHelper.getData().size() > 0) {
                        int lastid = listHelper.getData().get(listHelper.getData().size() - 1).id;
                        String lastcreatetime = listHelper.getData().get(listHelper.getData().size() - 1).createTime;
                        return getData(resultMD5, lastcreatetime, lastid + "");
                    }
                    return null;
                }


            }


            // Parses the text into an ActionList and stops the animation. An empty first page
            // shows the blank-page panel over the list; any other page keeps the plain list state.
            // A null parse returns null.
            @Override
            public Action[] string2Object(boolean isRefresh, String str) {
                setamin(0x2);
                ActionList actionList = JsonUtils.fromJson(str, new TypeToken<ActionList>() {
                });
                if (actionList != null) {
                    if (isRefresh && actionList.listAction.length == 0) {
                        setEmpty(0x1);
                    } else {
                        setEmpty(0x2);
                    }
                    return actionList.listAction;
                }
                return null;
            }

            // Threading is delegated to the activity's annotated runInBg and runInUi.
            @Override
            public void runInBackgroundThread(Runnable runnable) {
                runInBg(runnable);
            }


            // Rows arrive as text through readListDataWithString, so this returns null.
            @Override
            public Action[] readListData(boolean isRefresh) {
                return null;
            }

            @Override
            public void runInUIThread(Runnable runnable) {
                runInUi(runnable);

            }

            // Rows are reused. A Holder3 is built through TrackActivity_.Holder3_ only when no
            // view is passed in, scaled with AutoUtils, then filled by show. Binding a row also
            // ends the loading animation once data exists.
            @Override
            public View getItemView(int position, View convertView) {
                if (listHelper.getData().size() != 0) {
                    setamin(0x2);
                }
                if (convertView == null) {
                    convertView = TrackActivity_.Holder3_.build(TrackActivity.this);
                    AutoUtils.autoSize(convertView);
                }
                ((Holder3) convertView).show(listHelper.getData().get(position));
                return convertView;
            }

            @Override
            public String getCachedKey() {
                // The key joins the class name, the child's studentId, the user id and today's
                // date as yyyy-MM-dd. Cached pages are therefore separate per child and user, and
                // each calendar day uses a new key.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Date date = new Date(System.currentTimeMillis());
                String datastr = formatter.format(date);
                return this.getClass().getName() + child.studentId + "_list_attence" + prefs.userid().get() + datastr;
            }


            // On network failure the animation stops and the pull indicator closes. The no-network
            // panel appears only when the list is empty, so rows already loaded stay visible.
            @Override
            public void getNetDataErr() {
                setamin(0x2);
                lv_history.onRefreshComplete(true, false);
                if (listHelper.getData().size() == 0) {
                    setEmpty(0x3);
                }
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.CacheFirstPolicy();
            }

        };
        // The helper is bound to lv_history, and its data list is what the callbacks above inspect
        // through getData().
        listHelper = new PullListHelper<Action>(lv_history, pullList, null, true);
    }


    @UiThread
    void runInUi(Runnable runnable) {
        runnable.run();
    }

    @Background
    void runInBg(Runnable runnable) {
        runnable.run();
    }

    /**
     * The header must exist before getSelectChildInfo hands it to the helper created by
     * actionPullList.
     */
    void initAttenceHeaderView() {
        initView();
        setClick();
    }

    void initView() {
        // The header is inflated on its own, and rl_search and et_search are rebound to its views,
        // replacing the injected ones. This lets the click listener and the date text act on the
        // header inside the list.
        view_head_attence = View.inflate(this, R.layout.list_attence_header, null);
        rl_search = (RelativeLayout) view_head_attence.findViewById(R.id.rl_search);
        et_search = (TextView) view_head_attence.findViewById(R.id.et_search);
    }

    void setClick() {
        rl_search.setOnClickListener(new ClickListenser());
    }

    /**
     * With one child or none, tapping the title does nothing. Otherwise it toggles the popup,
     * creating it on first use.
     */
    @Click
    void rl_title_child() {
        if (childs != null && childs.length > 1) {
            if (this.pop != null) {
                if (this.pop.isShowing()) {
                    this.pop.dismiss();
                } else {
                    setPopLocation();
                }
            } else {
                setPopWindow();
                setPopLocation();
            }
        }
    }

    void setPopLocation() {
        //处理弹窗的位置
        int chuizhijianjvWidth = utils.getScreamWidth() / 2;
        int[] rl_title_childlocation = new int[2];
        rl_title_child.getLocationOnScreen(rl_title_childlocation);
        int pophalfwith = pop.getContentView().getMeasuredWidth() / 2;
        // Centres the popup horizontally on screen. showAsDropDown offsets from the anchor's left
        // edge, so the offset is half the screen width minus the anchor x minus half the popup
        // width. For a 1080 screen, a title at x 300 and a 400-wide popup: 540 - (200 + 300) = 40,
        // so the popup's left edge sits at 340 and its centre at 540. This needs the measure call
        // in setPopWindow.
        int widthResult = chuizhijianjvWidth - (pophalfwith + rl_title_childlocation[0]);
        pop.showAsDropDown(rl_title_child, widthResult, 0);
        // The arrow points up while the popup is open; the dismiss listener set in setPopWindow
        // turns it back down.
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    void setPopWindow() {
        //加载弹窗的布局文件
        if (childs != null) {
            // The adapter may still be null here, so this only stores the array, which the adapter
            // created below reads.
            notifyChildList(childs);
        }
        View popview = LayoutInflater.from(this)
                .inflate(R.layout.popwindow__select_child, null);
        // Measuring with unspecified specs gives the content its wrap-content size, which
        // setPopLocation reads before showing the popup.
        popview.measure(0, 0);
        //将弹窗中的组建进行初始化
        lv_popwindow = (ListView) popview.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        pop = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set alongside outside-touchable and focusable so that taps outside the
        // popup and the back key close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        //设置弹窗关闭后，更换窗口上的图片
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });

    }

    /**
     * Reads the childs field directly, so when notifyChildList replaces the array, getCount and
     * getView follow it.
     */
    public class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return childs.length;
        }

        @Override
        public Object getItem(int position) {
            return childs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are reused; Holder5.show sets both colours in each branch, so a reused row
                // does not keep an old highlight.
                convertView = TrackActivity_.Holder5_.build(TrackActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder5) convertView).show(childs[position]);
            return convertView;
        }
    }

    /**
     * Flag 1 hides the title's dropdown arrow; any other value shows it.
     */
    void setInvisiable(int flag) {
        if (flag == 1) {
            iv_spinner.setVisibility(View.GONE);
        } else {
            iv_spinner.setVisibility(View.VISIBLE);
        }
    }


    class setOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The child comes from the adapter, which is the childs entry at that position. The
            // popup closes after the switch.
            Child selectChild = (Child) parent.getAdapter().getItem(position);
            refresUi(selectChild);
            pop.dismiss();
        }
    }


    void refresUi(Child selectChild) {
        // Stores the selection in the static field read by Holder5 and getCachedKey. It is also
        // saved under the user id plus "_select_child_info" so that getSelectChildInfo restores it
        // later.
        child = selectChild;
        ACache.get(app).put((prefs.userid().get()) + "_select_child_info", child);
        rl_title_child.setVisibility(View.VISIBLE);
        tv_child.setText(child.name);
        // Clearing the rows first makes the refresh see an empty list. The refresh then shows the
        // loading animation and, if the result is empty, the blank page.
        listHelper.removeAllData();
        listHelper.refresh();
    }

    /**
     * Replaces the array the adapter reads, and redraws the popup only once the adapter exists.
     */
    void notifyChildList(Child[] childlist) {
        this.childs = childlist;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Ends the analytics page that onResume started, using the same mPageName.
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Options shared by the action photos in Holder3. head_default is shown for an empty URI or a
     * failed load, and bitmaps are kept in the memory cache.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.head_default) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.head_default)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
            .displayer(new SimpleBitmapDisplayer())
            .build();

    private final String mPageName = "AttendanceFragment";

    @EViewGroup(R.layout.item_list_actionchild)
    static class Holder5 extends RelativeLayout {
        @ViewById
        TextView tv_title;

        public Holder5(Context context) {
            super(context);
        }

        /**
         * The row whose studentId matches the selected child gets white text on the theme colour;
         * other rows get black on white. The static child must already be set.
         */
        public void show(Child o) {
            tv_title.setText(o.name);
            if (child.studentId.equals(o.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));

            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @EViewGroup(R.layout.item_behavior_trace)

    static class Holder3 extends RelativeLayout {
        @ViewById
        ImageView iv_spinner, iv_location;

        @ViewById
        RelativeLayout rl_time;
        @ViewById
        RelativeLayout rl_content_pic;
        @ViewById
        RelativeLayout rl_content;
        @ViewById
        RelativeLayout re_root;


        @ViewById
        ImageView iv_photo;
        @ViewById
        TextView tv_photo_time;
        @ViewById
        TextView tv_photo_type;

        @ViewById
        TextView tv_time;
        @ViewById
        TextView tv_type;
        @ViewById
        TextView tv_time_hint;
        @ViewById
        TextView tv_linshu;
        @ViewById
        TextView tv_time_content;
        @ViewById
        TextView tv_site;

        public Holder3(Context context) {
            super(context);
        }

        public void show(Action o) {
            // Type ids -3, -4 and -5 use the photo panel with image, time and event value; every
            // other type uses the text panel. Both branches set the visibility of both panels
            // because rows are reused.
            if (o.typeId.equals("-3") || o.typeId.equals("-4") || o.typeId.equals("-5")) {
                rl_content_pic.setVisibility(View.VISIBLE);
                rl_content.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(o.url, iv_photo, options);
                tv_photo_time.setText(o.createTime);
                tv_photo_type.setText(o.eventValue);
                iv_location.setImageResource(R.drawable.unlocation);
            } else {
                rl_content_pic.setVisibility(View.GONE);
                rl_content.setVisibility(View.VISIBLE);
                //地点
                if (TextUtils.isEmpty(o.reaction)) {
                    // Without a place, the site line is hidden and the location icon shows the
                    // unlocated image.
                    iv_location.setImageResource(R.drawable.unlocation);
                    tv_site.setVisibility(View.GONE);
                } else {
                    tv_site.setVisibility(View.VISIBLE);
                    iv_location.setImageResource(R.drawable.islocation);
                    tv_site.setText("地点：" + o.reaction);
                }

                tv_time.setText(o.createTime);
                tv_type.setText(o.eventKey + "：" + o.eventValue);
                tv_time_hint.setText(o.contentKey + "：");
                // Joins the contentValue lines with newlines and no trailing break, so ["a", "b"]
                // gives "a\nb". A null array leaves the text empty.
                StringBuffer sb = new StringBuffer();
                if (o.contentValue != null) {
                    for (int i = 0; i < o.contentValue.length; i++) {
                        if (i == o.contentValue.length - 1) {
                            sb.append(o.contentValue[i]);
                        } else {
                            sb.append(o.contentValue[i] + "\n");
                        }
                    }
                }
                tv_time_content.setText(sb.toString());
            }
        }

        /**
         * Clicking the arrow in a row toggles that row's time panel and swaps the arrow image to
         * match.
         */
        @Click
        void iv_spinner() {
            if (rl_time.getVisibility() == View.VISIBLE) {
                iv_spinner.setImageResource(R.drawable.spinner_down_gray);
                rl_time.setVisibility(View.GONE);
            } else {
                iv_spinner.setImageResource(R.drawable.spinner_up_gray);
                rl_time.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the calendar request, and only with result code 57 and non-null data.
        // Exactly one selected date becomes the yyyy-MM-dd filter and the header text; any other
        // selection clears the filter. Either way the list reloads if the helper exists.
        switch (requestCode) {

            case GETDATEREQUESTCODE:
                if (resultCode == 57) {
                    if (data != null) {
                        ArrayList<java.util.Date> selectedDates = (ArrayList<java.util.Date>) data.getSerializableExtra("dates");
                        if (selectedDates != null && selectedDates.size() == 1) {
                            Date date = selectedDates.get(0);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String datastr = formatter.format(date);
                            this.date = datastr;
                            actionTime = this.date;
                            et_search.setText(this.date);
                        } else {
                            date = "";
                            actionTime = date;
                            et_search.setText(date);
                        }
                        if (listHelper != null) {
                            listHelper.refresh();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    /**
     * Last chosen day as yyyy-MM-dd, copied into actionTime. It starts null, and ClickListenser
     * parses it to preselect that day in the calendar.
     */
    private String date;

    /**
     * Makes a blocking REST call after setting the user and session headers. lastcreatetime and
     * lastaction form the paging cursor (both empty for the newest page), actionTime is the day
     * filter, and studentId and schoolId select whose actions are returned. A result of 1 returns
     * the body text; otherwise the pull indicator closes and "-1" is returned.
     */
    String getData(String ResultMD5, String lastcreatetime, String lastaction) {
        app.initService(actionService);
        actionService.setHeader("user", prefs.userid().get());
        actionService.setHeader("session", prefs.session().get());
        childsService.setHeader("user",prefs.userid().get());
        childsService.setHeader("session",prefs.session().get());
        childsService.setHeader("app-version", "1.0");
        childsService.setHeader("ResultMD5",ResultMD5);
        ResponseEntity<String> responseEntity = actionService.getActionList(lastcreatetime, actionTime, child.studentId, lastaction, child.schoolId);
        ActionList action=JsonUtils.fromJson(responseEntity.getBody().toString(),new TypeToken<ActionList>(){});
        if(action.result==1){
            return responseEntity.getBody().toString();
        }else{
            setListView();
            return "-1";
        }
    }

    /**
     * UI-thread wrapper that lets getData close the pull indicator from whatever thread it runs
     * on.
     */
    @UiThread
    void setListView() {
        lv_history.onRefreshComplete(true, false);
    }


    /**
     * Null until actionPullList runs, which happens only when a selected child is cached.
     */
    private PullListHelper<Action> listHelper;

    /**
     * Restores the child list and the selected child saved for this user. With a saved selection,
     * it builds the header, creates the list helper, adds the header and refreshes, in that order.
     * Without one, only the no-child panel shows. With more than one child, the arrow shows and
     * the popup is prepared.
     */
    void getSelectChildInfo() {
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_child_list") != null) {
            childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");

        }
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info") != null) {
            child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
            rl_title_child.setVisibility(View.VISIBLE);
            tv_child.setText(child.name);
            initAttenceHeaderView();
            actionPullList();
            listHelper.addHeaderView(view_head_attence);
            listHelper.refresh();
        } else {
            setEmpty(0x4);
        }
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
            setPopWindow();
        }
    }

    /**
     * Flag values: 1 shows the list with the blank-page panel; 2 shows the list alone; 3 shows the
     * no-network panel if the list is still empty; 4 shows the no-child panel and stops the
     * animation. Other values change nothing.
     */
    @UiThread
    void setEmpty(int flag) {
        if (flag == 0x1) {
            setHintStatus(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        } else if (flag == 0x2) {
            setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        } else if (flag == 0x3) {
            if (listHelper.getData().size() == 0)
                setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        } else if (flag == 0x4) {
            setamin(0x2);
            setHintStatus(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        }
    }

    /**
     * Arguments are the visibilities of the no-child panel, the child title, the blank page and
     * the no-network panel, in that order.
     */
    void setHintStatus(int uBindchild, int chilstate, int blank, int nonet) {
        rl_unbindchild.setVisibility(uBindchild);
        rl_title_child.setVisibility(chilstate);
        rl_blankpage.setVisibility(blank);
        rl_noNet.setVisibility(nonet);
    }

    public class ClickListenser implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the calendar in single-select mode with cancel allowed, preselecting the
            // current date. Before any date is chosen, the parse throws, the exception is caught,
            // and an empty list is sent. The result comes back to onActivityResult under
            // GETDATEREQUESTCODE.
            if (v.getId() == R.id.rl_search) {
                Intent intent = new Intent(TrackActivity.this, SampleTimesSquareActivity.class);
                intent.putExtra("page", "BehaviorTraceActivity");
                intent.putExtra("type", "single");
                intent.putExtra("singleCanCancel", true);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                ArrayList<java.util.Date> selectedDates = new ArrayList<java.util.Date>();
                try {
                    selectedDates.add(format.parse(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("selected_dates", selectedDates);
                startActivityForResult(intent, GETDATEREQUESTCODE);
            }
        }
    }
}
