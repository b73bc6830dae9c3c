/*
 * Both operations return void, so implementations must report their results to callers some other
 * way.
 */
package com.aldevio.poisonnovelgirl.model.impl;

import java.util.HashMap;

public interface IReadModel {

    //购买小说章节
    void payChapterContent(HashMap<Integer, String> comment, int biId);

    //下载小说章节内容
    void downChapterContent(String comment, int start, int end);
}
