/*
 * OPPO variant of the badge contract, unsupported here: each call ignores its arguments and throws
 * with a not-supported message.
 */
package cc.cybenia.edu.zhjx.iconbadge;

import android.app.Application;
import android.app.Notification;

/**
 * oppo
 */
public class OPPOModelImpl implements IconBadgeNumModel{
    private static final String NOTIFICATION_ERROR = "not support : oppo";

    @Override
    public Notification setIconBadgeNum(Application application,Notification notification, int num) throws Exception {
    	 throw new Exception(NOTIFICATION_ERROR);
    }

 
}
