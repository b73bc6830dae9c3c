// Stand-in for the QQ SDK (Tencent open SDK, com.tencent.tauth / com.tencent.connect), which no
// registry serves: the signed-in user's openid and access token (kept by the real SDK).
package com.tencent.connect.auth;

public class QQToken {
}
