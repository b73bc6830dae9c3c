/*
 * Provides a full-screen input for posting either a top-level comment on a story chapter or a
 * reply to an existing comment. newInstance packs one of two id pairs into the intent depending on
 * type, setUpData reads back the same pair, and the send button picks the matching POST request.
 * Each request method uses its own request code, 0 or 1, and onJSONObjectSuccess switches on that
 * code to post EventComment or EventCommentBlur before closing. Tapping outside the input closes
 * at once when nothing is typed and otherwise asks first. A layout listener on the decor view
 * moves the input bar so it stays above the soft keyboard.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.observer.EventComment;
import com.aldevio.poisonnovelgirl.observer.EventCommentBlur;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommentBlurActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Holds ADD_COMMENT, ADD_REPLYCOMMENT or 0; every value other than ADD_COMMENT follows the
     * reply path.
     */
    private int type;

    /**
     * Only one id pair is filled, depending on type: resourceId and resUserId for replies, storyId
     * and chapterId for comments; the other pair stays null.
     */
    private String resourceId;
    private String resUserId;
    private String storyId;
    private String chapterId;

    public static final int ADD_COMMENT=1;
    public static final int ADD_REPLYCOMMENT=2;

    /**
     * Only the ids that match type go into the intent, so callers may pass null for the other
     * pair.
     */
    public static void newInstance(Context context, int type, String storyId, String chapterId, String resourceId, String resUserId) {
        Intent intent = new Intent(context, CommentBlurActivity.class);
        intent.putExtra("type",type);
        if (type==ADD_COMMENT) {
            intent.putExtra("storyId",storyId);
            intent.putExtra("chapterId",chapterId);
        }else {
            intent.putExtra("resourceId",resourceId);
            intent.putExtra("resUserId",resUserId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_blur);
    }

    @Override
    protected void setUpData() {
        // With no intent, type becomes 0, which takes the else branch below, so the screen acts as
        // a reply with null ids.
        type=getIntent()==null?0:getIntent().getIntExtra("type",0);
        if (type==ADD_COMMENT) {
            storyId=getIntent()==null?null:getIntent().getStringExtra("storyId");
            chapterId=getIntent()==null?null:getIntent().getStringExtra("chapterId");
        }else {
            resourceId=getIntent()==null?null:getIntent().getStringExtra("resourceId");
            resUserId=getIntent()==null?null:getIntent().getStringExtra("resUserId");
        }


    }


    @Override
    protected void initialize() {
        initView();
        initData();
    }

    private void initView() {
        mCommentReplyLlyt = (RelativeLayout) findViewById(R.id.mCommentReplyLlyt);
        containerRL= (RelativeLayout) findViewById(R.id.containerRL);

        editText = (EditText) findViewById(R.id.mCommentContentEdTxt);

        mSendTv = (TextView) findViewById(R.id.mSendTv);

        containerRL.setOnClickListener(this);
        mSendTv.setOnClickListener(this);

        // The input bar's height, 50dp converted to pixels for this screen; both layout branches
        // below size the bar with it.
        final int keyHeight = AndroidUtils.dp2px(this,50);
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The visible display frame ends at the top of the soft keyboard while it is
                // shown, so rect.bottom marks where the bar must sit.
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                // When both bottoms are set and the visible frame reaches the decor view's bottom,
                // there is no keyboard and the bar is pinned to the parent's bottom; any other
                // case, including a first layout where oldBottom is 0, places it by top margin.
                if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    AndroidUtils.setLayoutParamsIfChanged(mCommentReplyLlyt, params);
                } else {

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight);
                    params.setMargins(0, MyApp.height - (rect.bottom+keyHeight), 0, 0);
                    // A top margin of rect.bottom minus keyHeight puts the bar's lower edge on the
                    // keyboard's top, e.g. rect.bottom 1200 and keyHeight 150 give a top margin of
                    // 1050.
                    params.setMargins(0, rect.bottom-keyHeight, 0, 0);
                    AndroidUtils.setLayoutParamsIfChanged(mCommentReplyLlyt, params);

                }
            }
        });
    }

    private void initData() {

    }

    private RelativeLayout mCommentReplyLlyt,containerRL;
    private EditText editText;
    private TextView mSendTv;


    /**
     * 发表评论
     */
    private void requestAddComment(){
        // Request code 0 makes a successful reply post EventComment.
        RequestParams params = new RequestParams();

        params.put("storyId",storyId);
        params.put("content",content);
        params.put("chapterId",chapterId);

        postData(0, "https://api.reader.example/m1/comment/add",params);
    }

    /**
     * 回复别人的评论
     */
    private void requestAddReplyComment(){
        // commentId and commentUserId are always sent as the fixed string "0"; request code 1
        // makes success post EventCommentBlur.
        RequestParams params = new RequestParams();

        params.put("resourceId",resourceId);
        params.put("resUserId",resUserId);
        params.put("commentId","0");
        params.put("commentUserId","0");
        params.put("content",content);

        postData(1, "https://api.reader.example/m1/comment/reply/add",params);
    }

    /**
     * Set by onClick just before either request method runs, and read by both of them.
     */
    private String content;
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject mJsonObject) {
        super.onJSONObjectSuccess(requestCode, headers, mJsonObject);
        // Only error code "0" counts as success; any other code shows the server's message and
        // keeps the screen open so the user can send again.
        if ("0".equals(ResultDataUtils.getErrorCode(mJsonObject))) {
            switch (requestCode) {
                case 1:
                    EventBus.getDefault().post(new EventCommentBlur());
                    Toaster.showShort((getString(R.string.comment_success)));
                    finish();
                    break;
                case 0:
                    EventBus.getDefault().post(new EventComment());
                    Toaster.showShort((getString(R.string.comment_success)));
                    finish();
                    break;
            }
        }else{
            Toaster.showShort(ResultDataUtils.getMessage(mJsonObject));
        }
    }


    /**
     * Confirms before discarding typed text: the positive button closes the activity, and the
     * negative one only dismisses the dialog and keeps the text.
     */
    private void initAlertDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否关闭编辑评论窗口");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.containerRL:
                // With nothing typed, there is nothing to lose, so the screen closes without
                // asking.
                if (TextUtils.isEmpty(editText.getText().toString())){
                    finish();
                }else {
                    initAlertDialog();
                }
                break;
            case R.id.mSendTv:
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                content = editText.getText().toString();
                // Input that is only whitespace is rejected with a toast; accepted text is stored
                // untrimmed.
                if (TextUtils.isEmpty(content.trim())) {
                    Toaster.showShort("评论内容不能为空");
                    return;
                }
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (type==ADD_COMMENT) {
                    requestAddComment();
                }else {
                    requestAddReplyComment();
                }
                break;
        }
    }
}
