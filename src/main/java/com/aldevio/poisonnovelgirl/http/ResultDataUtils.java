/*
 * Reads values from parsed server responses in two layouts: flat objects with errorCode, message
 * and data at the top, and nested ones whose payload sits under res and then data, which the
 * getResult methods read. Readers built on get calls catch the JSONException, print it and return
 * null, false or 0, while readers built on opt calls fall back to defaults. A null argument is not
 * caught and fails with a NullPointerException. No state is kept, so calls may come in any order.
 */
package com.aldevio.poisonnovelgirl.http;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultDataUtils {

    /**
     * A missing errorCode prints a trace and yields null; getMessage and getStringData do the same
     * for their keys.
     */
    public static String getErrorCode(JSONObject jsonData) {
        String errorCode = null;
        try {
            errorCode = jsonData.getString("errorCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    public static String getMessage(JSONObject jsonData) {
        String errorCode = null;
        try {
            errorCode = jsonData.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    public static String getStringData(JSONObject jsonData, String key) {
        String errorCode = null;
        try {
            errorCode = jsonData.getString(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * Returns false both when the value is false and when the key is missing, so the two cases
     * cannot be told apart.
     */
    public static boolean getBooleanData(JSONObject jsonData, String key) {
        boolean errorCode = false;
        try {
            errorCode = jsonData.getBoolean(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * Returns the data array as JSON text, for example [1,2], or null if data is absent or not an
     * array.
     */
    public static String getArrayData(JSONObject resultJsonObject) {
        String arrayData = null;
        try {
            arrayData = resultJsonObject.getJSONArray("data").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayData;
    }

    public static String getData(JSONObject resultJsonObject) {
        String arrayData = null;
        try {
            arrayData = resultJsonObject.getJSONObject("data").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayData;
    }

    /**
     * Never throws: a missing data value gives an empty string, and getInt below gives 0 the same
     * way.
     */
    public static String getString(JSONObject resultJsonObject) {
        String arrayData = resultJsonObject.optString("data", "");
        return arrayData;
    }

    public static int getInt(JSONObject resultJsonObject) {
        int arrayData = resultJsonObject.optInt("data", 0);
        return arrayData;
    }

    /**
     * Failure has two levels: a missing data object returns null after a trace, while a missing
     * key inside data returns an empty string.
     */
    public static String getString(JSONObject resultJsonObject, String key) {
        String string = null;
        try {
            string = resultJsonObject.getJSONObject("data").optString(key,"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Both a missing data object and a missing key give 0, and getLong below works the same way.
     */
    public static int getInt(JSONObject resultJsonObject, String key) {
        int i = 0;
        try {
            i = resultJsonObject.getJSONObject("data").optInt(key, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
    }

    public static long getLong(JSONObject resultJsonObject, String key) {
        long i = 0;
        try {
            i = resultJsonObject.getJSONObject("data").optLong(key, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Uses getBoolean, so both a missing data object and a missing key give false.
     */
    public static boolean getBoolean(JSONObject resultJsonObject, String key) {
        boolean string = false;
        try {
            string = resultJsonObject.getJSONObject("data").getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }



    /**
     * 获取返回码
     */
    public static String getResultFlag(JSONObject res_object) {
        String string = null;
        try {
                // A missing flag defaults to the string "1", but a missing res or data object
                // returns null, so callers must handle both fallbacks.
                string = res_object.getJSONObject("res").getJSONObject("data").optString("flag", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }


    /**
     * 获取返回错误信息
     */
    public static String getResultError(JSONObject res_object) {
        String string = null;
        try {
            // A missing error falls back to a fixed failure message; a missing envelope still
            // returns null.
            string = res_object.getJSONObject("res").getJSONObject("data").optString("error", "获取数据失败");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }


    /**
     * 获取返回数组数据
     */
    public static String getResultArrayData(JSONObject res_object, String key) {
        String string = null;
        try {
            // Returns the array under key as JSON text; a missing key, a non-array value or a
            // missing envelope gives null.
            string = res_object.getJSONObject("res").getJSONObject("data").getJSONArray(key).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 获取返回对象数据
     */
    public static String getResultObjectData(JSONObject res_object, String key) {
        String string = null;
        try {
            string = res_object.getJSONObject("res").getJSONObject("data").getJSONObject(key).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 获取返回字符串
     */
    public static String getResultString(JSONObject res_object, String key) {
        String string = null;
        try {
            // optString without a default gives an empty string for a missing key, so null here
            // only means the envelope is missing.
            string = res_object.getJSONObject("res").getJSONObject("data").optString(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }


    public static int getResultInt(JSONObject res_object, String key) {
        int string = 0;
        try {
            string = res_object.getJSONObject("res").getJSONObject("data").optInt(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String getResultData(JSONObject res_object) {
        // Starts from an empty string, so a missing envelope yields an empty string instead of the
        // null that the other res readers return.
        String string = "";
        try {
            string = res_object.getJSONObject("res").getJSONObject("data").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }


}
