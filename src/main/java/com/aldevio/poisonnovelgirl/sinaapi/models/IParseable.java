/*
 * Two parse entry points: one from raw JSON text and one from an already parsed JSONObject.
 */
package com.aldevio.poisonnovelgirl.sinaapi.models;

import org.json.JSONObject;

public interface IParseable {
    public Object parse(String jsonData);

    public Object parse(JSONObject json);
}
