/*
 * Contract for setting a badge count on a notification, returning it or throwing if unsupported.
 */
package cc.cybenia.edu.zhjx.iconbadge;

import android.app.Application;
import android.app.Notification;

public interface IconBadgeNumModel {
	/**  
     * set badge
	 * Throws Exception
     */
	public Notification setIconBadgeNum(Application application,Notification notification, int num) throws Exception;


}
