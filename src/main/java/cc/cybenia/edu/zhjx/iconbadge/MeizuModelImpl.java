/*
 * Meizu variant of the badge contract: every call throws an exception with a not-supported
 * message, whatever the arguments.
 */
package cc.cybenia.edu.zhjx.iconbadge;

import android.app.Application;
import android.app.Notification;

/**
 * meizu
 */
public class MeizuModelImpl implements IconBadgeNumModel{
    private static final String NOTIFICATION_ERROR = "not support : meizu";

    @Override
    public Notification setIconBadgeNum(Application application,Notification notification, int num) throws Exception {
    	throw new Exception(NOTIFICATION_ERROR);
    	
    }

 
}
