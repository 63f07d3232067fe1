// Stand-in for the WeChat/QQ sign-in and share SDK (see UMShareAPI and ShareAction).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
