/*
 * Xiaomi variant of the badge contract: it reads the notification's extraNotification field by
 * reflection, calls its setMessageCount with the number and returns the same notification.
 */
package cc.cybenia.edu.zhjx.iconbadge;

import android.app.Application;
import android.app.Notification;

/**
 * xiaomi
 */
public class XiaoMiModelImpl implements IconBadgeNumModel{
    private static final String NOTIFICATION_ERROR = "Xiaomi phones must send notification";

    @Override
    public Notification setIconBadgeNum(Application application,Notification notification,int num) throws Exception {
        if(notification!=null){
            // MIUI keeps the badge count on the notification's extraNotification object
            Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(extraNotification, num);
            return notification;
        } else {
            // A null notification throws, so callers must build one first; reflection errors also
            // propagate as checked exceptions.
            throw new Exception(NOTIFICATION_ERROR);
        }
    }


}
