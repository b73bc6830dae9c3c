/*
 * Keeps one application object, reachable through getInstance once onCreate has run, as a store
 * that screens read and write: the signed-in user and account, the share story and bitmap, the
 * newbie state, banners, and counters for messages and tasks. onCreate records the screen size,
 * opens the shelf table of the last stored user id and starts analytics. setAppUser,
 * setUserAccount and setNoob each parse the "data" part of a server reply, and setAppUser also
 * persists the user id, switches the shelf table and picks the login state. All state is plain
 * fields with no locking.
 */
package com.aldevio.poisonnovelgirl;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.dao.DBUtils;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.BannerEntity;
import com.aldevio.poisonnovelgirl.model.NoobEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.state.BindState;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.view.BadgeView;
import com.umeng.commonsdk.UMConfigure;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The application: holds the state the screens share (user, account, login headers, share
 * data, message and task counters) and the screen size.
 */
public class MyApp extends Application {

    /** Placeholder: there is no real umeng key, as there are none for BaseActivity's SDKs. */
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * getInstance returns null until onCreate has assigned this field.
     */
    private static MyApp instance;
    /** Screen size in pixels. */
    public static int width, height;

    /** The story (or page) the share panel shares. */
    public StoryVoEntity shareStoryVo;
    /** When the library tab set up its data. */
    public long startTime;

    /**
     * Null until setAppUser or setUserEntity runs; readers see the user of the latest login reply.
     */
    private UserEntity userEntity;
    private UserAccountEntity userAccount;
    /** The user id; also the suffix of the user's shelf table StoryVoEntity_<localId>. */
    private String localId;
    private Header[] headers;
    private Bitmap shareBitmap;
    private NoobEntity noobEntity;
    private BadgeView badgeView;
    private BannerEntity advert;
    private com.aldevio.poisonnovelgirl.model.entity.BannerEntity banner;

    /**
     * All counters start at 0 and change only through their setters; nothing here resets them when
     * the user changes.
     */
    private int adviceNum, commentNum, likeNum, newGetVoucherCount, newFansCount;
    private int taskDailyCount, taskReadCount, taskNewCount, taskAllCount;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the steps below, so anything they reach through getInstance already
        // finds the application.
        instance = this;
        // Read once at start, in the orientation of that moment; nothing here updates width and
        // height later.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // The shelf table of the user of the last visit, for screens opened before MainActivity.
        setLocalId((String) SharedPreferencesUtils.getParam(this, "TOURIST_ID", "0"));
        // Analytics, for the events the screens send through MobclickAgent.
        UMConfigure.init(this, UMENG_APP_KEY, AndroidUtils.getAppMetaData(this, "UMENG_CHANNEL"),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * Stores the user of a login or register reply ("data"), keeps its id for the next start
     * (TOURIST_ID) and sets the login state: a bound user may do everything, a tourist is asked to
     * bind first.
     */
    public void setAppUser(JSONObject response) {
        // ParseUtils maps the reply's "data" object onto UserEntity; the next lines call getUserId
        // on the result, so the reply must carry a user object.
        userEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), UserEntity.class);
        // Written under the same TOURIST_ID key onCreate reads, so the next launch opens this
        // user's shelf table before any login reply arrives.
        SharedPreferencesUtils.setParam(this, "TOURIST_ID", userEntity.getUserId());
        setLocalId(userEntity.getUserId());
        // Only the value 1 gives BindState; 0 or any other value gives TouristState.
        if (userEntity.getIsBinding() == 1) {
            LocalitionState.getInstance().setmState(new BindState());
        } else {
            LocalitionState.getInstance().setmState(new TouristState());
        }
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public UserAccountEntity getUserAccount() {
        return userAccount;
    }

    /** Stores the account of an account reply ("data"). */
    public void setUserAccount(JSONObject response) {
        // Replaces any earlier account outright; there is no merge with the previous one.
        userAccount = ParseUtils.getPerson(ResultDataUtils.getData(response), UserAccountEntity.class);
    }

    public String getLocalId() {
        return localId;
    }

    /** Switches to the user's shelf table, creating it the first time. */
    public void setLocalId(String localId) {
        // The field is set and createTable is called on every call, also when the id is unchanged.
        // On a first start with no stored id, onCreate passes the default "0", so the table used
        // is StoryVoEntity_0.
        this.localId = localId;
        DBUtils.createTable(DBManager.getInstance(this).getmDatabase(), StoryVoEntity.class, localId);
    }

    /** The response headers of the last login (X-I, X-S, X-SSID, Set-Cookie among them). */
    public Header[] getHeaders() {
        return headers;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    public StoryVoEntity getShareStoryVo() {
        return shareStoryVo;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    public NoobEntity getNoobEntity() {
        return noobEntity;
    }

    public void setNoobEntity(NoobEntity noobEntity) {
        this.noobEntity = noobEntity;
    }

    /** Stores the newbie state of a newbie reply ("data"). */
    public void setNoob(JSONObject response) {
        noobEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), NoobEntity.class);
    }

    /** The message badge of the Mine tab's message row. */
    public BadgeView getBadgeView() {
        return badgeView;
    }

    public void setMessageView(BadgeView badgeView) {
        this.badgeView = badgeView;
    }

    /** The launch advert. */
    public BannerEntity getAdvert() {
        return advert;
    }

    public void setAdvert(BannerEntity advert) {
        this.advert = advert;
    }

    /** The activity pop-up banner. */
    public com.aldevio.poisonnovelgirl.model.entity.BannerEntity getBanner() {
        return banner;
    }

    public void setBanner(com.aldevio.poisonnovelgirl.model.entity.BannerEntity banner) {
        this.banner = banner;
    }

    public int getAdviceNum() {
        return adviceNum;
    }

    public void setAdviceNum(int adviceNum) {
        this.adviceNum = adviceNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getNewGetVoucherCount() {
        return newGetVoucherCount;
    }

    public void setNewGetVoucherCount(int newGetVoucherCount) {
        this.newGetVoucherCount = newGetVoucherCount;
    }

    public int getNewFansCount() {
        return newFansCount;
    }

    public void setNewFansCount(int newFansCount) {
        this.newFansCount = newFansCount;
    }

    public int getTaskDailyCount() {
        return taskDailyCount;
    }

    public void setTaskDailyCount(int taskDailyCount) {
        this.taskDailyCount = taskDailyCount;
    }

    public int getTaskReadCount() {
        return taskReadCount;
    }

    public void setTaskReadCount(int taskReadCount) {
        this.taskReadCount = taskReadCount;
    }

    public int getTaskNewCount() {
        return taskNewCount;
    }

    public void setTaskNewCount(int taskNewCount) {
        this.taskNewCount = taskNewCount;
    }

    public int getTaskAllCount() {
        return taskAllCount;
    }

    public void setTaskAllCount(int taskAllCount) {
        this.taskAllCount = taskAllCount;
    }
}
