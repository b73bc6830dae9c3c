/*
 * Builds and shows a continue-reading dialog for one story. Confirming calls the listener's
 * getChapterInfo; cancelling just closes the dialog.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.TaskItemAdapter;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;

/**
 * 阅读任务：提示继续阅读最近读过的小说，确定后由listener获取章节并打开阅读页
 */
public class ToBookDialog {
    private Activity activity;
    private TaskItemAdapter.OnReadListener listener;
    private StoryVoEntity story;

    public ToBookDialog(Activity activity, TaskItemAdapter.OnReadListener listener, StoryVoEntity story) {
        this.activity = activity;
        this.listener = listener;
        this.story = story;
    }

    public void showDialg() {
        // Example: name A with reading chapter B gives 《A》, a line break, then 上次读到：B; a null or
        // empty chapter name leaves only 《A》.
        String message = "《" + story.getName() + "》";
        // TextUtils here is android.text.TextUtils from the imports, not this package's class of
        // the same name; it treats null as empty.
        if (!TextUtils.isEmpty(story.getReadingChapterName())) {
            message += "\n上次读到：" + story.getReadingChapterName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BaseAlterDiaLog_v7);
        builder.setTitle("继续阅读");
        builder.setMessage(message);
        builder.setPositiveButton("继续阅读", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.getChapterInfo();
            }
        });
        // A null listener still closes the dialog when the button is pressed, since AlertDialog
        // buttons dismiss it by default.
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
