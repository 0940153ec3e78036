/*
 * Shows the user's app functions in a four-column grid, lets the user reorder or remove them in an
 * edit mode, and saves the new order to the server. Data fetches the menu on a new thread and
 * hands it to initView, which fills datas and builds the adapter, the click and drag listeners and
 * the right-click removal. datas is shared by all of them: drags swap its entries, removal deletes
 * from it, and tv_success reads it to build the comma-joined functionKey string it uploads.
 * isScorll is set by tv_edit and cleared by cancle, and drags start only while it is true.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.basevoice.AllMenuAdapter;
import cc.cybenia.edu.zhjx.basevoice.OnRecyclerItemClickListener;
import cc.cybenia.edu.zhjx.basevoice.SwipeRecyclerView;
import cc.cybenia.edu.zhjx.bean.Menu;
import cc.cybenia.edu.zhjx.bean.MenuList;
import cc.cybenia.edu.zhjx.bean.SaveMenuBean;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NotifyListService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 自定义menu菜单列表
 */
public class AllMenuActivity extends BaseActivity {

    /**
     * tv_content, tv_success and tv_cancle are shown only in edit mode, and tv_edit and iv_back
     * only outside it; tv_edit and cancle switch between the two sets.
     */
    TextView tv_content,tv_edit,tv_cancle,tv_back_name,tv_success;
    ImageView iv_back;
    MyPrefs_ prefs;
    private Context mContext = this;
    /**
     * The adapter, the drag callback, the removal listener and tv_success all use this one list,
     * so its current order is the order that gets saved.
     */
    private List<Menu> datas = new ArrayList<>(); //数据集
    private List<Integer> savedatas = new ArrayList<>();
    private SwipeRecyclerView mRecyclerView;
    private ItemTouchHelper mItemTouchHelper;
    private AllMenuAdapter myAdapter;
    NotifyListService service;
    MyApplication app;
    /**
     * Built up by tv_success from the current order of datas.
     */
    String s="";
    private ArrayList<String> list = new ArrayList<>();
    /**
     * True only between tv_edit and cancle; onItemLongClick checks it before starting a drag.
     */
    private boolean isScorll = false;

    /**
     * Runs once the views are bound: sets the title, then starts the first load.
     */
    @AfterViews void initData(){
        tv_back_name.setText("功能列表");
        Data();
    }

    @Click void iv_back(){
        finish();
    }


    /**
     * Enters edit mode. Long-press dragging is allowed from here until cancle runs.
     */
    @Click void tv_edit(){
        isScorll = true;
        tv_content.setVisibility(View.VISIBLE);
        tv_edit.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        tv_success.setVisibility(View.VISIBLE);
        tv_cancle.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves edit mode and reloads from the server. initView clears datas first, so moves and
     * removals that were not saved are dropped.
     */
    @Click void tv_cancle(){
        cancle();
        Data();

    }

    @Click void tv_success()
    {
        // Reset so keys from an earlier attempt are not appended again.
        s="";
        for (int i = 0;i<datas.size();i++)
        {
             // The last key gets no trailing comma: keys a, b, c give "a,b,c", and an empty datas
             // gives "".
             if (i==datas.size()-1)
             {
                 s+=datas.get(i).functionKey;
             }else {
                 s+=datas.get(i).functionKey+",";
             }
        }
        // The network call runs on a plain thread. cancle() is called from that thread after a
        // successful save and touches views. A failed request leaves edit mode as it is.
        Runnable TSave = new Runnable(){
            @Override
            public void run() {
                try{
                    LinkedMultiValueMap<String, String> para = new LinkedMultiValueMap<String, String>();

                    // Sent as form fields: the user id and the ordered key string.
                    para.add("userId", prefs.userid().get());
                    para.add("functionKey", s);
                    ResponseEntity<SaveMenuBean> response = service.saveAppFunctionUserSort(para);
                    // Only status 1 ends edit mode and clears s; any other status, or an
                    // exception, leaves both as they are.
                    if (response.getBody().getStatus()==1)
                    {
                        cancle();
                        s="";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        Thread t = new Thread(TSave);
        t.start();

    }

    void cancle(){
        isScorll = false;
        tv_cancle.setVisibility(View.GONE);
        tv_content.setVisibility(View.GONE);
        tv_cancle.setVisibility(View.GONE);
        tv_edit.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        tv_success.setVisibility(View.GONE);
    }

    /**
     * Loads the menu on a new thread. A failed request is caught inside run() and leaves the menu
     * as it is.
     */
    private  void  Data(){
        try{
            Runnable r = new Runnable(){
                @Override
                public void run() {
                    try{
                        // Headers are set before the request so the call carries the user and
                        // session.
                        app.initService(service);
                        service.setHeader("user", prefs.userid().get());
                        service.setHeader("session", prefs.session().get());
                        ResponseEntity<MenuList> response =
                                service.getAppFunction(prefs.userid().get(), app.getUtil().getVersion(app), getIntent().getStringExtra("studIds"));
                        // Both a status of 1 and a non-null data list are needed; otherwise the
                        // grid keeps whatever it showed before.
                        if (response.getBody().status == 1 && response.getBody().data!=null)
                        {
                            // initView is called from the worker thread; it refills datas and
                            // creates the adapter and touch helpers on the UI thread. tv_cancle
                            // calls Data again, so each reload builds a new adapter and adds
                            // another item touch listener.
                            initView(response.getBody().data);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            Thread t = new Thread(r);
            t.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void initView(ArrayList<Menu> list){
        // Cleared and refilled in place rather than replaced, so every callback keeps pointing at
        // the same list object.
        datas.clear();
        datas.addAll(list);
        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        // The adapter shows datas, the list that moves and removals change and tv_success saves.
        myAdapter = new AllMenuAdapter(datas,mContext);
        // The click listener is registered before mItemTouchHelper is assigned below;
        // onItemLongClick reads that field only when a long press arrives, by which point it is
        // set.
        mRecyclerView.setAdapter(myAdapter);
        //触摸事件
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

                //点击了进行动作处理
                Toast.makeText(mContext, datas.get(vh.getLayoutPosition()).functionName, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                //长按了进行拖动操作
                if (isScorll)
                    mItemTouchHelper.startDrag(vh);
            }
        });

        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            //对recyclerview的移動事件進行了監聽。而ItemTouchHandler内置接口給了我們两个方法，拖拽动作的处理定义在onMove中
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //得到拖动ViewHolder的position
                int fromViewHolderPosition = viewHolder.getAdapterPosition();

                //得到目标ViewHolder的position
                int toViewHolderPosition = target.getAdapterPosition();

                if (fromViewHolderPosition < toViewHolderPosition) {
                    for (int i = fromViewHolderPosition; i < toViewHolderPosition; i++) {
                        Collections.swap(datas, i, i + 1);

                    }
                } else {
                    for (int j = fromViewHolderPosition; j > toViewHolderPosition; j--) {
                        Collections.swap(datas, j, j - 1);
                    }
                }
                // Reports a single move that matches the change in datas, so the grid animates it
                // without a full rebind.
                myAdapter.notifyItemMoved(fromViewHolderPosition, toViewHolderPosition);

                return true;
            }


            //拖动的item被选中时的背景顔色
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Gray while an item is being dragged; clearView resets it to 0, which is fully
                // transparent.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            /*
            * 清除拖动後item的背景顔色
            */
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);
            }


            /**
            * 不開啓長按拖动；拖动由onItemLongClick手动触发
            * */
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }



            // Left empty because getMovementFlags returns no swipe directions.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            /**
            * 指定那些方向可以被拖动 ，设置拖动包括左右上下。
            * */
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                int swipeFlags = 0;
                // initView always sets a GridLayoutManager, so in practice drags are allowed in
                // all four directions.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        });

        mItemTouchHelper.attachToRecyclerView(mRecyclerView);




        mRecyclerView.setRightClickListener(new SwipeRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(int position, String id) {
                // Removes the item at the given position and redraws the whole grid. The change
                // reaches the server only if tv_success is used afterwards.
                datas.remove(position);
                myAdapter.notifyDataSetChanged();
                Toast.makeText(mContext," position = "+position,Toast.LENGTH_SHORT).show();
            }
        });

    }

}
