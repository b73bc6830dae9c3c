/*
 * Keeps the user's recent search keywords in shared preferences as one JSON array string.
 * setHistory reads the stored list, puts a new keyword at the front and writes the whole list
 * back. getHistory parses the list for display. clearHistory blanks the stored value, so
 * getHistory returns null again.
 */
package com.aldevio.poisonnovelgirl.fragment.search;

import android.content.Context;
import android.text.TextUtils;

import com.aldevio.poisonnovelgirl.callback.IHistory;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.StringToJsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class History implements IHistory {
    private Context context;

    /**
     * 关键字的历史记录
     */
    public History(Context context) {
        this.context = context;
    }

    /**
     * 返回历史记录
     */
    @Override
    public ArrayList<String> getHistory() {
        // An empty or missing value gives null rather than an empty list, so callers must handle
        // null.
        String string = (String) SharedPreferencesUtils.getParam(context, "SEZRCH_HISTORY", "");
        if (!TextUtils.isEmpty(string)) {
            return ParseUtils.getString(string);
        }
        return null;
    }

    /**
     * 设置历史记录
     * @param keyWord 关键字
     */
    @Override
    public void setHistory(String keyWord) {
        ArrayList<String> string = ParseUtils.getString((String) SharedPreferencesUtils.getParam(context, "SEZRCH_HISTORY", ""));
        if (string == null) {
            string = new ArrayList<>();
        }

        // A keyword that is already stored is left where it is and does not move to the front, but
        // the list is still written back below.
        if (!string.contains(keyWord.trim())) {
            string.add(0,keyWord);
            // 做一个根据大小进行删除.
            if(string.size() > 10){
                // Each call adds at most one entry, so dropping the last one keeps the list at
                // ten: ten stored plus one new makes eleven, and the oldest is removed.
                string.remove(string.size() - 1);
            }
        }

        JSONArray jsonArray = StringToJsonUtils.listToJSONArray(string);
        SharedPreferencesUtils.setParam(context, "SEZRCH_HISTORY", jsonArray.toString());
    }

    /**
     * 清除历史记录
     */
    @Override
    public void clearHistory() {
        SharedPreferencesUtils.setParam(context, "SEZRCH_HISTORY", "");
    }
}
