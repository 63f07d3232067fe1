/*
 * Holder for one request's id, URL, header and body maps, and method code.
 */
package com.zennedex.yuelm.network;

import java.util.Map;

class RqData {
    public int id;
    public String url;

    public Map headdata;
    public Map postdata;
    public int method;

}
