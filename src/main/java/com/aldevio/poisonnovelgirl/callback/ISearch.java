/*
 * Search triggers: by keyword tag, by id with loopj RequestParams, or a no-argument all-user
 * search.
 */
package com.aldevio.poisonnovelgirl.callback;

import com.loopj.android.http.RequestParams;

/**
 * 标签的点击搜索<br>
 *
 */
public interface ISearch {
    void searchKeyWord(String tag);

    void searchNovel(String id , RequestParams params);

    void allUserSearchNovel();
}
