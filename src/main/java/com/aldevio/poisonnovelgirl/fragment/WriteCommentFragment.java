/*
 * Lets the user write a comment on a novel and post it. The factory arguments carry novelId, two
 * CommentInfoEntity objects and, optionally, fromSource. onCreate hands the entities to the
 * ICommentState from WriteState, which later supplies the title, the URL and the request
 * parameters. A send click checks the text and posts it. Server error code "0" triggers tracking,
 * notifies the ICommented listener and closes the fragment, while any other code shows the
 * server's message.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ICommented;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.state.ICommentState;
import com.aldevio.poisonnovelgirl.state.WriteState;
import com.aldevio.poisonnovelgirl.util.KeyBoardUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class WriteCommentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * content is set only when send is clicked, and its length is reported after a successful
     * post.
     */
    private String novelId, content,fromSource;
    private LinearLayout mWriteCommentLlyt;
    private EditText mWriteCommentEdTxt;
    private View mTitleBarLlyt;
    /**
     * Day colours unless setDay(false) is called before initializeData applies the palette.
     */
    private boolean isDay = true;
    /**
     * Optional listener; it is told about success and receives mMainResource.
     */
    private ICommented mSuccess;
    private CommentInfoEntity mMainResource,mResource;

    private ICommentState mCommentState;

    /**
     * Without fromSource, onCreate reads null for it and setRequestParams receives null.
     */
    public static WriteCommentFragment newInstance(String novelId, CommentInfoEntity mainResource,CommentInfoEntity resource) {
        WriteCommentFragment wr = new WriteCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("novelId", novelId);
        bundle.putSerializable("MainResource",mainResource);
        bundle.putSerializable("Resource",resource);
        wr.setArguments(bundle);
        return wr;
    }

    public static WriteCommentFragment newInstance(String novelId, CommentInfoEntity mainResource,CommentInfoEntity resource,String fromSource) {
        WriteCommentFragment wr = new WriteCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("novelId", novelId);
        bundle.putSerializable("MainResource",mainResource);
        bundle.putSerializable("Resource",resource);
        // Stored with putSerializable yet read with getString, which works because the value is a
        // String.
        bundle.putSerializable("fromSource",fromSource);
        wr.setArguments(bundle);
        return wr;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each read checks for missing arguments, so a fragment created without a factory has null
        // fields.
        novelId = getArguments() != null ? getArguments().getString("novelId") : null;
        fromSource = getArguments() != null ? getArguments().getString("fromSource") : null;
        mMainResource = (CommentInfoEntity) (getArguments() != null ? getArguments().getSerializable("MainResource") : null);
        mResource = (CommentInfoEntity) (getArguments() != null ? getArguments().getSerializable("Resource") : null);

        // initTitleBar reads titleText from this state, so the title depends on the entities set
        // here.
        mCommentState = WriteState.getInstance().getIWriteComment();
        mCommentState.setMainResourceInfo(mMainResource);
        mCommentState.setResourceInfo(mResource);

    }

    public void setICommented(ICommented commented) {
        mSuccess = commented;
    }


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleBarLlyt = (View) findViewById(R.id.title_bar);
        // Unlike the circle reply screen, the title text comes from the state rather than from a
        // nickname.
        mTitleTv.setText(mCommentState.titleText());
        mRightTv.setText(activity.getString(R.string.send));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        initView();

    }

    @Override
    protected void initializeData() {
        // Chooses between two palettes for the layout, title bar, title, send text and back icon,
        // based on isDay.
        if (isDay) {
            mWriteCommentLlyt.setBackgroundResource(R.color.white);
            mTitleBarLlyt.setBackgroundResource(R.color.white);
            mTitleTv.setTextColor(activity.getResources().getColor(R.color.hot_title));
            mRightTv.setTextColor(activity.getResources().getColor(R.color.hot_title));
            mBackImg.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.back_black));

        } else {
            mWriteCommentLlyt.setBackgroundResource(R.color.night_txt_bg);
            mTitleBarLlyt.setBackgroundResource(R.color.night_txt_bg);
            mTitleTv.setTextColor(activity.getResources().getColor(R.color.night_txt_color));
            mRightTv.setTextColor(activity.getResources().getColor(R.color.night_txt_color));
            mBackImg.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.back_white));
        }
    }

    private void initView() {
        mWriteCommentLlyt = (LinearLayout) findViewById(R.id.mWriteCommentLlyt);
        mWriteCommentEdTxt = (EditText) findViewById(R.id.mWriteCommentEdTxt);
        mWriteCommentEdTxt.setFocusable(true);
        mWriteCommentEdTxt.setFocusableInTouchMode(true);
        // Focus is requested before toggling the soft keyboard, so typing starts in this box when
        // the keyboard opens.
        mWriteCommentEdTxt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void writeComment(RequestParams params) {
        // Request type 0 is the only one sent here, so the response handlers do not check reqType.
        postData(0, mCommentState.initUrl(), params);
    }


    public void setDay(boolean day) {
        isDay = day;
    }


    @Override
    protected void onJSONObjectSuccess(int reqType, Header[] headers, JSONObject jsonObject) {
        super.onJSONObjectSuccess(reqType, headers, jsonObject);
        String errorCode = ResultDataUtils.getErrorCode(jsonObject);
        // Any code other than "0" leaves the fragment open with the typed text.
        if ("0".equals(errorCode)) {
            // Tracks novelId with the untrimmed length, e.g. " ok" counts as 3.
            SensorsDataUtil.trackVotesBookReview(novelId, content.length());
            Toaster.showShort(activity.getString(R.string.comment_success));
            if (mSuccess!=null)
                mSuccess.onCommented(mMainResource);

            // The listener has already run before the fragment is popped.
            getFragmentManager().popBackStack();

        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
        }

        // Reached after both outcomes, so the send text is always enabled once a response arrives.
        mRightTv.setEnabled(true);
    }

    @Override
    protected void onFail(int reqType) {
        super.onFail(reqType);
        Toaster.showShort(activity.getString(R.string.data_fail));
        // Network failure keeps the text so the user can retry.
        mRightTv.setEnabled(true);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_write_comment;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first on every click.
        KeyBoardUtils.closeKeybord(mWriteCommentEdTxt, activity);
        int vId = v.getId();
        switch (vId) {
            case R.id._back:
                getFragmentManager().popBackStack();
                break;

            // Every id other than the back id comes here, which for this fragment is the send
            // text.
            default:
                // Rapid taps return early, so a single tap sequence posts at most once.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                content = mWriteCommentEdTxt.getText().toString();
                // Whitespace-only text is rejected, while accepted text is sent as typed,
                // surrounding spaces included.
                if (TextUtils.isEmpty(content.trim())) {
                    Toaster.showShort("评论内容不能为空");
                    return;
                }

                // Only novelId, content and fromSource go to the state; the target entities were
                // set on it in onCreate.
                RequestParams params = mCommentState.setRequestParams(novelId, content,fromSource);
                writeComment(params);

                break;
        }

    }
}
