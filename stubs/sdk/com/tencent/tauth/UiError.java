// Stand-in for the QQ SDK (Tencent open SDK, com.tencent.tauth / com.tencent.connect), which no
// registry serves: the error a sign-in or share reports.
package com.tencent.tauth;

public class UiError {
    /**
     * Only errorMessage here; the real class also has errorCode and errorDetail.
     */
    public String errorMessage;
}
