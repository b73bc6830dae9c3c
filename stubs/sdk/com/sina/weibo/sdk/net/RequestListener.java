// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// the receiver of an open-API answer.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
