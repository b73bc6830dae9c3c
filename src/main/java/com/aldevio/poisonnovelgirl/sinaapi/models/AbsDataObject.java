/*
 * Base IParseable whose string parse turns text into a JSONObject and hands it to
 * parse(JSONObject), which returns null here unless a subclass overrides it.
 */
package com.aldevio.poisonnovelgirl.sinaapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsDataObject implements IParseable {

    @Override
    public Object parse(String jsonData) {
        // Null or empty text returns null; malformed JSON prints its stack trace and also returns
        // null.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            return parse(new JSONObject(jsonData));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Object parse(JSONObject json) {
        return null;
    }
}
