// Stand-in for Umeng's share SDK SHARE_MEDIA: the platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
