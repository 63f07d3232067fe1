// Stand-in for the WeChat/QQ share service: a share is accepted, kept as the last share, and answered as done.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    /** 最近一次分享 */
    public static ShareAction lastShare;

    public BaseMediaObject media;
    public SHARE_MEDIA platform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * No client app is opened, and onError and onCancel are never called here, where the real SDK
     * reports failures and cancels.
     */
    public void share() {
        lastShare = this;
        if (mListener == null) return;
        mListener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onResult(platform);
            }
        });
    }
}
