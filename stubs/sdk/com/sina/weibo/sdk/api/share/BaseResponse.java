// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// the result of a share, as Weibo reports it back.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 success, 1 cancelled, 2 failed. */
    public int errCode;
}
