// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// the parameters of an open-API call.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters extends LinkedHashMap<String, String> {

    public WeiboParameters(String appKey) {
        put("source", appKey);
    }
}
