/*
 * Copies a list of strings into a new JSONArray in the same order.
 */
package com.aldevio.poisonnovelgirl.util;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Turns a string list into a JSONArray, keeping the list order.
 */
public class StringToJsonUtils {

    public static JSONArray listToJSONArray(ArrayList<String> list) {
        JSONArray jsonArray = new JSONArray();
        // An empty list gives an empty array; a null list throws NullPointerException here.
        for (String s : list) {
            jsonArray.put(s);
        }
        return jsonArray;
    }
}
