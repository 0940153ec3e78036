// Stand-in for Umeng's share SDK UMWeb: keeps the shared page's address, title and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    public String title;
    public UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
