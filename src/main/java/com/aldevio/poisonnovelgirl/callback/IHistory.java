/*
 * Search history: clear it, add one string, and read the entries back as an ArrayList.
 */
package com.aldevio.poisonnovelgirl.callback;

import java.util.ArrayList;

/**
 * 搜索记录<br>
 *
 */
public interface IHistory {


    void clearHistory();

    void setHistory(String s);

    ArrayList<String> getHistory();

}
