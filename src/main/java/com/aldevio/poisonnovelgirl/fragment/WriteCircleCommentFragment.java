/*
 * Lets the user write a reply to a circle comment and post it to the server. A factory stores the
 * reply target in the fragment arguments. onCreate reads them back and hands both comment entities
 * to the shared state from CircleWriteState, which later supplies the request URL and parameters.
 * A send click checks the text, builds the parameters and posts them. The JSON response then
 * either notifies the ICircleCommentedReply listener and pops the fragment, or shows the server's
 * message.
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
import com.aldevio.poisonnovelgirl.callback.ICircleCommentedReply;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;
import com.aldevio.poisonnovelgirl.state.CircleWriteState;
import com.aldevio.poisonnovelgirl.state.ICircleCommentState;
import com.aldevio.poisonnovelgirl.util.KeyBoardUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 回复评论
 */
public class WriteCircleCommentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * content is filled only when send is clicked, and the success handler reads its length; any
     * field the chosen factory does not store stays null.
     */
    private String parentId, commentId, toUserId, upperId, nickName,content,fromSource;
    private LinearLayout mWriteCommentLlyt;
    private EditText mWriteCommentEdTxt;
    private View mTitleBarLlyt;
    /**
     * Defaults to the day palette; setDay only shows on screen if it is called before
     * initializeData applies the colours.
     */
    private boolean isDay = true;
    /**
     * Optional listener; when it is null, a successful post just closes the fragment.
     */
    private ICircleCommentedReply mSuccess;
    /**
     * mMainResource is also the entity handed to the listener after a successful post.
     */
    private CircleCommentRelysEntity mMainResource,mResource;

    private ICircleCommentState mCommentState;

    /**
     * @return 回复评论跳转到这里
     */
    public static WriteCircleCommentFragment newInstance(String parentId, String commentId, String toUserId, String upperId, String nickName,
                                                              CircleCommentRelysEntity commentRelysEntity,CircleCommentRelysEntity resource) {
        // Every value is stored under the key onCreate reads back; fromSource is not stored, so
        // replies built this way carry a null fromSource.
        WriteCircleCommentFragment wr = new WriteCircleCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        bundle.putString("commentId", commentId);
        bundle.putString("toUserId", toUserId);
        bundle.putString("upperId", upperId);
        bundle.putString("nickName", nickName);
        bundle.putSerializable("MainResource",commentRelysEntity);
        bundle.putSerializable("Resource",resource);

        wr.setArguments(bundle);
        return wr;
    }

    /**
     * Variant without commentId, toUserId and upperId, so onCreate reads null for those and
     * setRequestParams receives nulls in their place.
     */
    public static WriteCircleCommentFragment newInstance(String parentId,  String nickName,
                                                              CircleCommentRelysEntity commentRelysEntity,CircleCommentRelysEntity resource,String fromSource) {
        WriteCircleCommentFragment wr = new WriteCircleCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        bundle.putString("nickName", nickName);
        bundle.putSerializable("MainResource",commentRelysEntity);
        bundle.putSerializable("Resource",resource);
        // fromSource is put with putSerializable, but getString in onCreate still returns it
        // because the stored object is a String.
        bundle.putSerializable("fromSource",fromSource);
        wr.setArguments(bundle);
        return wr;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each read checks for missing arguments, so a fragment created without a factory ends up
        // with every field null.
        parentId = getArguments() != null ? getArguments().getString("parentId") : null;
        commentId = getArguments() != null ? getArguments().getString("commentId") : null;
        toUserId = getArguments() != null ? getArguments().getString("toUserId") : null;
        upperId = getArguments() != null ? getArguments().getString("upperId") : null;
        nickName = getArguments() != null ? getArguments().getString("nickName") : null;
        fromSource  = getArguments() != null ? getArguments().getString("fromSource") : null;
        mMainResource = (CircleCommentRelysEntity) (getArguments() != null ? getArguments().getSerializable("MainResource") : null);
        mResource = (CircleCommentRelysEntity) (getArguments() != null ? getArguments().getSerializable("Resource") : null);

        // Both entities are handed to the shared state here, before any click, so the state holds
        // this reply's targets when initUrl and setRequestParams run.
        mCommentState = CircleWriteState.getInstance().getIWriteComment();
        mCommentState.setMainResourceInfo(mMainResource);
        mCommentState.setResourceInfo(mResource);

    }

    public void setICommented(ICircleCommentedReply commented) {
        mSuccess = commented;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleBarLlyt = (View) findViewById(R.id.title_bar);
        // The title is the reply prefix followed by nickName; a null nickName appears as the text
        // "null" through Java string concatenation.
        mTitleTv.setText("回复" + nickName);
        mRightTv.setText(activity.getString(R.string.send));
        // The back image and the send text share one listener, and onClick tells them apart by
        // view id.
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        initView();

    }

    @Override
    protected void initializeData() {
        // Chooses one of two palettes for the layout, title bar, title, send text and back icon,
        // based on isDay.
        if (isDay) {
            mWriteCommentLlyt.setBackgroundResource(R.color.white);
            mTitleBarLlyt.setBackgroundResource(R.color.white);
            mTitleTv.setTextColor(activity.getResources().getColor(R.color.hot_title));
            mRightTv.setTextColor(activity.getResources().getColor(R.color.hot_title));
            mBackImg.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.back_black));

        } else {
            mWriteCommentLlyt.setBackgroundResource(R.color.night_txt_bg);
            mTitleBarLlyt.setBackgroundResource(R.color.night_txt_bg);
            mTitleTv.setTextColor(activity.getResources().getColor(R.color.night_txt_color));
            mRightTv.setTextColor(activity.getResources().getColor(R.color.night_txt_color));
            mBackImg.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.back_white));
        }
    }

    private void initView() {
        mWriteCommentLlyt = (LinearLayout) findViewById(R.id.mWriteCommentLlyt);
        mWriteCommentEdTxt = (EditText) findViewById(R.id.mWriteCommentEdTxt);
        mWriteCommentEdTxt.setFocusable(true);
        mWriteCommentEdTxt.setFocusableInTouchMode(true);
        // Focus is requested before toggling the soft keyboard, so it opens on the edit box when
        // it is currently hidden.
        mWriteCommentEdTxt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void writeComment(RequestParams params) {
        // Request type 0 is the only one this fragment sends, so the response handlers ignore
        // reqType.
        postData(0, mCommentState.initUrl(), params);
    }


    public void setDay(boolean day) {
        isDay = day;
    }


    @Override
    protected void onJSONObjectSuccess(int reqType, Header[] headers, JSONObject jsonObject) {
        super.onJSONObjectSuccess(reqType, headers, jsonObject);
        String errorCode = ResultDataUtils.getErrorCode(jsonObject);
        // Only error code "0" counts as success; any other code shows the server's message and
        // keeps the fragment open, so the text can be edited and sent again.
        if ("0".equals(errorCode)) {
            // The length is taken from the untrimmed text, e.g. "  hi " counts as 5.
            SensorsDataUtil.trackVotesBookReview(parentId, content.length());
            Toaster.showShort(activity.getString(R.string.comment_success));
            if (mSuccess != null) {
                mSuccess.onCommented(mMainResource);
            }

            // The fragment is popped only after the listener has run, so the listener sees it
            // still on the back stack.
            getFragmentManager().popBackStack();

        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
        }

        // Runs after both outcomes, so the send text is enabled whatever the server answered.
        mRightTv.setEnabled(true);
    }

    @Override
    protected void onFail(int reqType) {
        super.onFail(reqType);
        Toaster.showShort(activity.getString(R.string.data_fail));
        // A failed request keeps the typed text and lets the user send again.
        mRightTv.setEnabled(true);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_write_comment;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the branch on view id.
        KeyBoardUtils.closeKeybord(mWriteCommentEdTxt, activity);
        int vId = v.getId();
        switch (vId) {
            case R.id._back:
                getFragmentManager().popBackStack();
                break;

            // Any id other than the back id lands here; in this fragment that is the send text.
            default:
                // Rapid repeated taps return early, so a single tap sequence posts at most once.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                content = mWriteCommentEdTxt.getText().toString();
                // Whitespace-only input such as "   " is rejected with a toast, while accepted
                // text is sent untrimmed.
                if (TextUtils.isEmpty(content.trim())) {
                    Toaster.showShort("评论内容不能为空");
                    return;
                }

                RequestParams params = mCommentState.setRequestParams(parentId,commentId,toUserId,upperId,nickName,content,fromSource);
                writeComment(params);

                break;
        }

    }
}
