/*
 * Shows a full-screen input bar for replying to a forum comment. newInstance passes the board,
 * comment, parent, target user and nickname as string extras. setUpData reads them back, and the
 * nickname fills the input hint. A layout listener on the window's decor view moves the bar to sit
 * just above the soft keyboard. Send posts the reply, and a success code of "0" broadcasts
 * EventBus events and closes the screen. Tapping outside the bar closes at once when the input is
 * empty and asks for confirmation otherwise.
 */
package com.aldevio.poisonnovelgirl.activity.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.observer.EventCommentBlur;
import com.aldevio.poisonnovelgirl.observer.circle.EventCircleReplyComment;
import com.aldevio.poisonnovelgirl.observer.circle.EventComReplyWrite;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommentReplyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout containerRL;
    private RelativeLayout mCommentReplyLlyt;
    private EditText editText;
    private TextView mSendTv;

    public static final int ADD_COMMENT = 1;
    public static final int ADD_REPLYCOMMENT = 2;

    private String boardId;
    private String commentId;
    private String parentId;
    private String toUserId;
    private String nickName;

    private int type;
    /**
     * Text captured when send is pressed; the request builders read it from here.
     */
    private String content;


    /**
     * Starts the screen from any context. Every value travels as a String extra, and null values
     * are passed through unchanged.
     */
    public static void newInstance(Context context, String boardId, String commentId, String parentId, String toUserId, String nickName) {
        Intent mIntent = new Intent(context, CommentReplyActivity.class);
        mIntent.putExtra("boardId", boardId);
        mIntent.putExtra("commentId", commentId);
        mIntent.putExtra("parentId", parentId);
        mIntent.putExtra("toUserId", toUserId);
        mIntent.putExtra("nickName", nickName);
        context.startActivity(mIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
    }

    @Override
    protected void setUpData() {
        // Each read guards against a null intent; any absent extra leaves its field null. A null
        // nickName appears as "null" in the hint because of string concatenation.
        boardId = getIntent() == null ? null : getIntent().getStringExtra("boardId");
        commentId = getIntent() == null ? null : getIntent().getStringExtra("commentId");
        parentId = getIntent() == null ? null : getIntent().getStringExtra("parentId");
        toUserId = getIntent() == null ? null : getIntent().getStringExtra("toUserId");
        nickName = getIntent() == null ? null : getIntent().getStringExtra("nickName");
    }

    @Override
    protected void initialize() {

        initView();
        initData();
    }

    private void initView() {
        mCommentReplyLlyt = (RelativeLayout) findViewById(R.id.mCommentReplyLlyt);
        containerRL = (RelativeLayout) findViewById(R.id.containerRL);
        editText = (EditText) findViewById(R.id.mCommentContentEdTxt);
        mSendTv = (TextView) findViewById(R.id.mSendTv);
        editText.setHint("回复 " + nickName + ":");

        containerRL.setOnClickListener(this);
        mSendTv.setOnClickListener(this);


        // Bar height of 50dp, used both when docked at the bottom and when raised above the
        // keyboard.
        final int normalHeight = AndroidUtils.dp2px(this, 50);

        //监听软键盘事件
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                //获取当前窗口可视区域大小
                final Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                // Zero values in bottom or oldBottom, such as before the first real layout, go to
                // the raised branch. Otherwise, when the decor view's bottom does not extend past
                // the visible frame, nothing covers it and the bar docks at the parent's bottom.
                if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                    //可视区域未被软键盘遮挡，输入栏贴靠在父布局底部
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, normalHeight);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    AndroidUtils.setLayoutParamsIfChanged(mCommentReplyLlyt, lp);

                } else {
                    //按可视区域底部重新设置输入栏距顶部的距离
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, normalHeight);
                    lp.setMargins(0, MyApp.height - (rect.bottom + normalHeight), 0, 0);
                    // Only this second setMargins call's values remain, so the top margin is the
                    // visible bottom minus the bar height. E.g. rect.bottom 1200 and a height of
                    // 150 give a margin of 1050, placing the bar right above the keyboard.
                    lp.setMargins(0, (rect.bottom - normalHeight), 0, 0);
                    AndroidUtils.setLayoutParamsIfChanged(mCommentReplyLlyt, lp);

                }
            }
        });

    }

    private void requestAddComment() {
        RequestParams rp = new RequestParams();
        rp.put("boardId", 1);
        rp.put("content", content);
        postData(0, "https://api2.m.novel.example/m1/forum/comment/saveStoryForumComment", rp);
    }

    /**
     * Sends all five intent values plus the typed content to the reply endpoint, tagged with
     * request type 0.
     */
    private void requestAddReplyComment() {
        RequestParams rp = new RequestParams();
        rp.put("boardId", boardId);
        rp.put("commentId", commentId);
        rp.put("parentId", parentId);
        rp.put("toUserId", toUserId);
        rp.put("content", content);
        postData(0, "https://api2.m.novel.example/m1/forum/reply/saveStoryForumReply", rp);
    }

    @Override
    protected void onJSONObjectSuccess(int type, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(type, headers, response);
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            // Type 0 is the tag requestAddReplyComment sends. It posts EventCircleReplyComment and
            // EventComReplyWrite so subscribers can refresh, then toasts and closes. Type 1 posts
            // EventCommentBlur instead.
            switch (type) {
                case 0:
                    EventBus.getDefault().post(new EventCircleReplyComment());
                    EventBus.getDefault().post(new EventComReplyWrite());
                    Toaster.showShort(getString(R.string.comment_success));

                    finish();
                    break;
                case 1:
                    EventBus.getDefault().post(new EventCommentBlur());
                    Toaster.showShort(getString(R.string.comment_success));
                    finish();
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    /**
     * Confirmation before discarding typed text: the positive button closes the dialog and the
     * screen, and the negative button closes only the dialog.
     */
    private void initAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
        switch (v.getId()) {

            // A tap on the surrounding container closes straight away when nothing was typed;
            // otherwise it asks first.
            case R.id.containerRL:
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    finish();
                } else {
                    initAlertDialog();
                }
                break;
            case R.id.mSendTv:
                // Quick repeated taps are dropped so the same reply is not posted twice.
                if (SystemUtils.isFastDoubleClick()) return;
                content = editText.getText().toString();
                // Text made only of spaces is rejected by the trim check, but content is sent
                // untrimmed.
                if (TextUtils.isEmpty(content.trim())) {
                    Toaster.showShort("评论内容不能为空");
                    return;
                }
                if (SystemUtils.isFastDoubleClick()) return;
                requestAddReplyComment();
                break;
        }
    }

    private void initData() {

    }

}
