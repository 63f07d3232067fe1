// Stand-in for the WeChat/QQ sign-in and share SDK (see UMShareAPI and ShareAction).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
