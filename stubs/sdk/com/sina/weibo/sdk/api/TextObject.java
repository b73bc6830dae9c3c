// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// the text part of a share message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
