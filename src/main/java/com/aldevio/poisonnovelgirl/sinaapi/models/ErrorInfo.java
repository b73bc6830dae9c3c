/*
 * Parses a Weibo OpenAPI error response into three string fields. The String overload turns empty
 * input or a JSON syntax error into null and otherwise delegates to the JSONObject overload. That
 * overload copies the error, error_code and request values.
 */
package com.aldevio.poisonnovelgirl.sinaapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博 OpenAPI 返回的错误信息。
 */
public class ErrorInfo {

    /**
     * 错误信息
     */
    public String error;

    /**
     * 错误码
     */
    public String error_code;

    /**
     * 出错的请求
     */
    public String request;

    /**
     * 解析 {@link ErrorInfo} 对象。
     *
     * @param jsonData 对象内容字符串。
     * @return 解析得到的对象。
     */
    public static ErrorInfo parse(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        ErrorInfo errorInfo = null;
        try {
            // A malformed string makes the JSONObject constructor throw. The exception is printed
            // and null is returned, so a caller cannot tell a parse failure from empty input.
            errorInfo = parse(new JSONObject(jsonData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorInfo;
    }

    /**
     * 解析 {@link ErrorInfo} 对象。
     *
     * @param json 解析得到的 JSONObject 对象。
     * @return 解析得到的对象。
     */
    public static ErrorInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        ErrorInfo errorInfo = new ErrorInfo();
        // optString gives an empty string for a missing key, so a partial response still produces
        // an object.
        errorInfo.error = json.optString("error");
        errorInfo.error_code = json.optString("error_code");
        errorInfo.request = json.optString("request");

        return errorInfo;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null.
        return "error: " + error + ", error_code: " + error_code + ", request: " + request;
    }
}
