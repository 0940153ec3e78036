// Stand-in for Umeng's share SDK ShareAction: keeps what the share is made of; open() shows no panel.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public final Activity activity;
    public String text;
    public UMWeb media;
    public SHARE_MEDIA[] displayList;
    public UMShareListener callback;
    public boolean opened;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    /**
     * Only stored and never called here, while Umeng reports each share's start and outcome to it.
     */
    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        opened = true;
    }
}
