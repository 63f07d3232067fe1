// Stand-in for the WeChat/QQ sign-in and share SDK (see UMShareAPI and ShareAction).
package com.umeng.socialize.media;

/** 分享内容：链接、标题、缩略图、描述。 */
public class BaseMediaObject {

    public final String url;
    public String title;
    public UMImage thumb;
    public String description;

    BaseMediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
