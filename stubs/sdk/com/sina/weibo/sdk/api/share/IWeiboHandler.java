// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// the receiver of share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
