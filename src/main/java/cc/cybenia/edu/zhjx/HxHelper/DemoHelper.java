package cc.cybenia.edu.zhjx.HxHelper;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the chat SDK and keeps the chat users' details by chat id for the conversation list.
 */
public class DemoHelper {
    /**
     * Created eagerly when the class loads, so every caller shares one chat-user map.
     */
    private static final DemoHelper INSTANCE = new DemoHelper();
    private final Map<String, UserMessageEntity.DataBean> mapMessage = new HashMap<>();

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        EMClient.getInstance().init(context, new EMOptions());
    }

    public Map<String, UserMessageEntity.DataBean> getMapMessage() {
        return mapMessage;
    }

    /** At logout: the last user's chat users go. */
    public void removeMapMessage() {
        mapMessage.clear();
    }

    /** The user's name when known, else the chat id. */
    public String getUserName(String id) {
        UserMessageEntity.DataBean user = mapMessage.get(id);
        // Falls back to the chat id when the user is unknown or has no name, so a non-null id
        // never yields null.
        return user == null || user.getUserName() == null ? id : user.getUserName();
    }
}
