// Stand-in for the WeChat/QQ sign-in and share SDK (see UMShareAPI and ShareAction).
package com.umeng.socialize.media;

/** 小程序卡片：url 为低版本微信打开的网页。 */
public class UMMin extends BaseMediaObject {

    public String path;
    public String userName;

    public UMMin(String webpageUrl) {
        super(webpageUrl);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
