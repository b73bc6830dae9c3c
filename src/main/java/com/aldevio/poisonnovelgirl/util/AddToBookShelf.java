/*
 * Asks the reader whether to add the current story to the bookshelf, in a dialog that is built
 * once in the constructor. On "加入", a user marked as logged out is sent to login. Any other user
 * gets two asynchronous requests: one adds the story on the server and, on success, posts an
 * EventAddToBook and records an analytics event; the other downloads the chapter list and saves it
 * as JSON in a per-story file. Both the accept path and the decline button finish the hosting
 * activity, so the context must be a FragmentActivity.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.observer.EventAddToBook;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddToBookShelf {
    public AlertDialog mDialog;
    private Context context;
    private StoryVoEntity mStoryVo;

    /**
     * The dialog exists once the constructor returns, so show and dismiss can be called on it
     * right away.
     */
    public AddToBookShelf(Context context, StoryVoEntity bean) {
        this.context = context;
        mStoryVo = bean;
        initAlertDialog();
    }

    private void initAlertDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseAlterDiaLog_v7);
        builder.setTitle("提示");
        builder.setMessage("是否将这个小说加入到书架,方便您继续阅读");
        builder.setPositiveButton("加入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The preference defaults to false, so a missing value counts as logged in. When
                // it is true, login opens while the dialog and the activity both stay open.
                if ((Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);

                } else {
                    dialogInterface.dismiss();
                    // Both requests are only started here; finish runs straight after, without
                    // waiting for their callbacks.
                    toAddBook();
                    ((FragmentActivity) context).finish();
                }


            }
        });
        builder.setNegativeButton("不加入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ((FragmentActivity) context).finish();
            }
        });
        mDialog = builder.create();
    }

    public void show() {
        // Shows the dialog only if it is not already visible, so repeated calls do nothing.
        if (mDialog.isShowing()) {

        } else {
            mDialog.show();
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Returns nothing, despite its name: it dismisses the dialog if one exists and is visible.
     */
    public void isShow() {

        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    /**
     * The two requests are independent. The chapter list is saved even if the shelf request fails,
     * and the two can complete in either order.
     */
    public void toAddBook() {
        addToBookShelf();
        requestChapter();
    }

    private void addToBookShelf() {
        RequestParams params = new RequestParams();
        // The id is sent as its string form; requestChapter passes it to put unconverted.
        params.put("storyId", String.valueOf(mStoryVo.getId()));

        HttpUtils.post("https://api2.m.reader.example/m1/shelf/add", params, new JsonHttpResponseHandler
                () {
            @Override
            public void onFailure(int statusCode, Header[] headers, String throwable, Throwable
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                // Only a successful response posts the event; failures fall through to the
                // library's default handling.
                addToMyBookShelf();

            }
        });


    }


    private void requestChapter() {
        RequestParams params = new RequestParams();
        params.put("storyId", mStoryVo.getId());
        Logger.i(params.toString());
        HttpUtils.get("https://api2.m.reader.example/m1/storyChapter/getChapters", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String throwable, Throwable
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj) {
                // The payload is unwrapped and parsed into NovelChapterEntity. Only its chapter
                // list is re-serialized with Gson and written to the file path built from the
                // story id.
                String data = ResultDataUtils.getData(jsonObj);
                NovelChapterEntity personResultData = ParseUtils.getPerson(data,
                        NovelChapterEntity.class);
                String json = new Gson().toJson(personResultData.getChapterList());
                FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryVo.getId() + ""), json);
            }
        });

    }


    private void addToMyBookShelf() {
        EventBus.getDefault().post(new EventAddToBook());

        //神策埋点
        SensorsDataUtil.trackAddBookShelves(mStoryVo,"阅读时加入");

    }


    /**
     * Keeps the index given to its constructor and overrides no callbacks.
     */
    class DataHandler extends JsonHttpResponseHandler {

        private int index;

        public DataHandler(int i) {
            index = i;
        }
    }
}
