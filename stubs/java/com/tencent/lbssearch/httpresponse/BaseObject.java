// Stand-in for the Tencent place search web service (see TencentSearch).
package com.tencent.lbssearch.httpresponse;

/** 检索结果的基类，status 0 为成功。 */
public class BaseObject {

    public int status;
    public String message = "";
}
