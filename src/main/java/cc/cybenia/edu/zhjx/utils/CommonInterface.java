/*
 * Sets up a REST client for signed-in calls. The application first configures the client, then the
 * user id, session, a fixed app version of 1.0 and the given uuid are added as request headers.
 */
package cc.cybenia.edu.zhjx.utils;

import cc.cybenia.edu.zhjx.common.MyApplication;

import org.androidannotations.rest.spring.api.RestClientHeaders;

public class CommonInterface {

    public static void initService(MyApplication app, RestClientHeaders restService, String uuid, String userid, String session) {
        app.initService(restService);
        restService.setHeader("user", userid);
        restService.setHeader("session", session);
        restService.setHeader("app-version", "1.0");
        restService.setHeader("ResultMD5", uuid);
    }
}
