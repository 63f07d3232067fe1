// Stand-in for the JMessage IM chat service (see JMessageClient).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, location, video, file
}
