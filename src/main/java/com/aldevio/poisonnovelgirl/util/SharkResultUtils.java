/*
 * Shows the result of a shake as a centred popup that is built once in the constructor and reused.
 * showResultWindow fills the prize and story parts from a SharkEntity and shows the popup; each of
 * the three buttons hands the matching action to the ISharkResult callback, and then the popup is
 * dismissed. The entity from the last show is kept, so the buttons act on whatever was shown most
 * recently. Claiming a prize depends on login state: a logged-in user claims at once, while anyone
 * else has the token stored and the login screen opened.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.SharkEntity;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;

/**
 * 摇一摇结果弹窗：摇到火星币时可领取，摇到小说时可直接阅读
 */
public class SharkResultUtils implements View.OnClickListener {
    /**
     * Request code of the login screen opened when a guest claims a prize; SensorActivity claims
     * the prize again when the login returns OK.
     */
    public static final int REQUEST_LOGIN = 186;

    private Activity activity;
    private ISharkResult sharkResult;
    private PopupWindow window;
    private View prizeLayout;
    private View storyLayout;
    private ImageView coverImg;
    private TextView storyNameTv;
    private TextView storyAuthorTv;
    private TextView storyIntroTv;
    /**
     * Set by showResultWindow and read by onClick; it stays null until the first show.
     */
    private SharkEntity sharkEntity;

    public interface ISharkResult {
        /** 领取火星币 */
        void acceptThePrize(String token);

        /** 记下火星币的领取凭证，登录后再领取 */
        void setPrizeToken(String prizeToken);

        /** 结果窗口被关闭 */
        void close();

        /** 阅读摇到的小说 */
        void initContentView(StoryVoEntity mStoryInfo);
    }

    public SharkResultUtils(Activity activity, ISharkResult sharkResult, PopupWindow.OnDismissListener dismissListener) {
        this.activity = activity;
        this.sharkResult = sharkResult;
        // Inflated without a parent because the PopupWindow becomes the view's container.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_shark_result, null);
        prizeLayout = contentView.findViewById(R.id.mSharkPrizeLlyt);
        storyLayout = contentView.findViewById(R.id.mSharkStoryLlyt);
        coverImg = (ImageView) contentView.findViewById(R.id.mSharkCoverImg);
        storyNameTv = (TextView) contentView.findViewById(R.id.mSharkStoryNameTv);
        storyAuthorTv = (TextView) contentView.findViewById(R.id.mSharkStoryAuthorTv);
        storyIntroTv = (TextView) contentView.findViewById(R.id.mSharkStoryIntroTv);
        contentView.findViewById(R.id.mSharkResultCloseTv).setOnClickListener(this);
        contentView.findViewById(R.id.mSharkPrizeGetTv).setOnClickListener(this);
        contentView.findViewById(R.id.mSharkReadTv).setOnClickListener(this);

        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Runs on every dismissal, whether from a button here or from dismissResultWindow called
        // elsewhere.
        window.setOnDismissListener(dismissListener);
    }

    /**
     * A prize and a story can come together; each part is shown when it is there.
     */
    public void showResultWindow(SharkEntity sharkEntity) {
        this.sharkEntity = sharkEntity;
        // isPrize is compared as the string "1"; any other value, null included, hides the claim
        // part.
        prizeLayout.setVisibility("1".equals(sharkEntity.isPrize) ? View.VISIBLE : View.GONE);
        StoryVoEntity story = sharkEntity.storyInfo;
        if (story != null) {
            storyLayout.setVisibility(View.VISIBLE);
            // Story fields are overwritten on each show; when no story comes, the old text stays
            // but its part is hidden.
            GlideUtils.loadNovelCover(activity, story.getCover(), coverImg);
            storyNameTv.setText(story.getName());
            storyAuthorTv.setText(story.getAuthorName());
            storyIntroTv.setText(story.getIntroduce());
        } else {
            storyLayout.setVisibility(View.GONE);
        }
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void dismissResultWindow() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three ids given this listener in the constructor reach this switch.
        switch (v.getId()) {
            case R.id.mSharkResultCloseTv:
                // close() runs while the popup is still showing; the dismissal below then fires
                // the dismiss listener.
                sharkResult.close();
                break;
            case R.id.mSharkPrizeGetTv:
                // A guest or logged-out user logs in first; the token is kept for the claim after.
                if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)
                        || LocalitionState.getInstance().getmState() instanceof TouristState) {
                    // The token is handed over before the login screen opens, so the claim can be
                    // made with it when the login result comes back.
                    sharkResult.setPrizeToken(sharkEntity.prizeToken);
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
                } else {
                    sharkResult.acceptThePrize(sharkEntity.prizeToken);
                }
                break;
            case R.id.mSharkReadTv:
                // storyInfo is null only when the read part was hidden, and a view that is GONE
                // takes no clicks.
                sharkResult.initContentView(sharkEntity.storyInfo);
                break;
        }
        // Every button closes the popup, after its callback has run.
        dismissResultWindow();
    }
}
