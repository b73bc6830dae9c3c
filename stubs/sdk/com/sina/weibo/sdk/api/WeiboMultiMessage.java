// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// a share message of text, picture and web page.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
