// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A new unique id for a share object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
