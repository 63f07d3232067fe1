// Stand-in for the JMessage IM chat service (see JMessageClient).
package cn.jpush.im.android.api.model;

public class UserInfo {

    private final String userName;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** 没有用户资料服务，昵称即用户名。 */
    public String getNickname() {
        return userName;
    }

    public String getAvatar() {
        return "";
    }
}
