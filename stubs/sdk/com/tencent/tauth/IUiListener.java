// Stand-in for the QQ SDK (Tencent open SDK, com.tencent.tauth / com.tencent.connect), which no
// registry serves: the receiver of a sign-in's or share's outcome.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
