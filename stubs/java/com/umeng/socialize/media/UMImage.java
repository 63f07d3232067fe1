// Stand-in for the WeChat/QQ sign-in and share SDK (see UMShareAPI and ShareAction).
package com.umeng.socialize.media;

import android.content.Context;

/** 分享用的网络图片。 */
public class UMImage {

    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
