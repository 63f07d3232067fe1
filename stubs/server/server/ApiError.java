package server;

/** 失败回复：errcode != 0，errmsg = message */
public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
