/*
 * Shows the chat conversation list on top of the EaseUI list fragment. initView adds a hidden
 * search bar and reads the user and authority lists from the fragment arguments. For each user id
 * in the helper's message map other than the current user, it fetches a chat conversation and
 * appends it to the sorted list. Tapping an item looks the conversation id up in authorityList,
 * shared by three lookup helpers. It then opens a chat, shows a toast, or shows a dialog.
 */
package cc.cybenia.edu.zhjx.HxHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.GetAppImIsOpenBean;
import cc.cybenia.edu.zhjx.view.ImNotOpenHintDialog;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.interfaces.OnItemLongClickListener;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseSearchTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationListFragment extends EaseConversationListFragment implements View.OnClickListener {

    /**
     * Looked up from the inflated search layout in initView; initListener dereferences it, so
     * initView must run first.
     */
    private EaseSearchTextView tvSearch;
    List<EaseUser> users = new ArrayList<>() ;
    /**
     * Entries are matched by student user id; the empty default makes every lookup fall through to
     * false, 0 or "" when the argument is absent.
     */
    List<GetAppImIsOpenBean.DataBean> authorityList  = new ArrayList<>() ;
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        View root = LayoutInflater.from(mContext).inflate(R.layout.demo_layout_search, null);
        // Index 0 puts the search layout above the existing children, so it sits over the list.
        llRoot.addView(root, 0);
        tvSearch = (EaseSearchTextView) root.findViewById(R.id.tv_search);
        tvSearch.setVisibility(View.GONE);
        conversationListLayout.getListAdapter().setEmptyLayoutId(R.layout.ease_layout_default_no_data);
        Bundle bundle = getArguments() ;
        // Each argument list replaces its empty default only when the bundle holds a value under
        // that key.
        if (bundle.getSerializable("userBean") != null ) {
            users =  (List<EaseUser>) bundle.getSerializable("userBean") ;
        }
        if (bundle.getSerializable("authorityList") != null ) {
            authorityList =  (List<GetAppImIsOpenBean.DataBean>) bundle.getSerializable("authorityList") ;
        }

        Map<String, UserMessageEntity.DataBean> mapMessage = DemoHelper.getInstance().getMapMessage();

        // Make sure a chat conversation exists for every known user except the current one
        List<EMConversation> allConversationsBySort = EMClient.getInstance().chatManager().getAllConversationsBySort();
        if (mapMessage != null && mapMessage.size() != 0) {
            for (String random : mapMessage.keySet()) {
                if (random != null && !random.equals(EMClient.getInstance().getCurrentUser())) {
                    // The third argument true asks the chat manager to create the conversation if
                    // it does not exist yet.
                    allConversationsBySort.add(EMClient.getInstance().chatManager().getConversation(random, EMConversation.EMConversationType.Chat, true));
                }
            }
        }

        // Returning true consumes every long press, so nothing else handles it.
        conversationListLayout.getListAdapter().setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return true;
            }
        });
        refreshList(Boolean.valueOf(true));
    }

    @Override
    public void initListener() {
        super.initListener();
        tvSearch.setOnClickListener(this);
    }

    public void initData() {
        super.initData();
    }

    /**
     * Only true reloads the default data; false does nothing, and any exception thrown while
     * loading is caught and ignored.
     */
    public void refreshList(Boolean refresh) {
        try {
            if (refresh.booleanValue()) {
                conversationListLayout.loadDefaultData();
                return;
            }
        }catch (Exception e){

        }

    }

    /**
     * A null event is ignored; the listed message, notify, group, chat room and contact changes
     * reload the list.
     */
    private void loadList(EaseEvent event) {
        if (event == null) {
            return;
        }
        if (event.isMessageChange() || event.isNotifyChange() || event.isGroupLeave() || event.isChatRoomLeave() || event.isContactChange() || event.type == EaseEvent.TYPE.CHAT_ROOM || event.isGroupChange()) {
            conversationListLayout.loadDefaultData();
        }
    }

    public void onClick(View v) {
        v.getId();
    }

    /**
     * Example: an entry with stuPackCount 2 and value "1" opens ChatActivity, value "0" gives the
     * toast, and stuPackCount 0 or no entry gives the dialog.
     */
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        EMConversation info = (EMConversation) conversationListLayout.getItem(position).getInfo();
        String ids = info.conversationId();
        // A conversation with the current user is refused with a toast before any authority
        // lookup.
        if(ids.equals(  EMClient.getInstance().getCurrentUser())){
            Toast.makeText(getActivity(),"不能和自己聊天",Toast.LENGTH_SHORT).show();;
            return;
        }
        if(possionConversion(ids)){
            if(possionConversionn(ids)==1){
                ChatActivity.actionStart(mContext, info.conversationId(), EaseCommonUtils.getChatType(info), DemoHelper.getInstance().getUserName(info.conversationId()));
            }else{
                Toast.makeText(getActivity(),"联络业务未开通",Toast.LENGTH_SHORT).show();
            }
        }else{
            ImNotOpenHintDialog  mImNotOpenHintDialog = new ImNotOpenHintDialog( getActivity() ,getTencentName(ids)) ;
            mImNotOpenHintDialog.show() ;
        }
    }
    /**
     * Returns the name of the first entry with a matching id, or "" if none matches, which the
     * dialog then receives.
     */
    private String getTencentName(String rootId){
        for (int i = 0; i < authorityList.size(); i++) {
            if(rootId.equals(authorityList.get(i).getStudentUserId())){
              return   authorityList.get(i).getTencentName()  ;
            }
        }
        return "";
    }
    /**
     * Only the first entry with a matching id decides the result; later duplicates are never read.
     */
    private  boolean possionConversion(String rootId ){
        for (int i = 0; i < authorityList.size(); i++) {
            if(rootId.equals(authorityList.get(i).getStudentUserId())){
                if(authorityList.get(i).getStuPackCount() > 0){
                    return  true;
                }else {
                    return false;
                }
            }
        }
        return false ;
    }
    /**
     * Returns the first matching entry's value parsed with Integer.parseInt, so that value must be
     * a decimal integer string; 0 when no entry matches.
     */
    private  int possionConversionn(String rootId ){
        for (int i = 0; i < authorityList.size(); i++) {
            if(rootId.equals(authorityList.get(i).getStudentUserId())){
                return Integer.parseInt(authorityList.get(i).getValue()) ;
            }
        }
        return 0 ;
    }
    public void notifyAllChange() {
        super.notifyAllChange();
    }
}
