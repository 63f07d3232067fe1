package server;

/** 一个接口：返回值作为 data，errcode 为 0 */
public interface Api {
    Object handle(Req r) throws ApiError;
}
