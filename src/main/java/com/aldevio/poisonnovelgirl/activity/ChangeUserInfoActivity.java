/*
 * Lets the signed-in user edit their profile: nickname, avatar, sex, area, birthday and signature.
 * On start it builds a province/city list from bundled JSON, fetches the profile with request code
 * 107 and fills the views in setData. A new avatar comes from the camera (request code 0, after
 * the camera permission with code 2) or from the gallery (code 1). It is compressed and uploaded
 * right away, and the server path it returns is kept in user_face. The back key, the back icon and
 * the save button all call saveUserInfo, which posts the edited fields as JSON and closes the
 * screen unless the nickname is empty or the reply code is 403.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ISelect;
import com.aldevio.poisonnovelgirl.http.RequestParamsUtils;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.interfaces.OnPermissionsListener;
import com.aldevio.poisonnovelgirl.model.CityEntity;
import com.aldevio.poisonnovelgirl.model.OptionAreaEntity;
import com.aldevio.poisonnovelgirl.model.ProAndCityFromJsonEntity;
import com.aldevio.poisonnovelgirl.model.ProvinceEntity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.model.UserInfoEntity;
import com.aldevio.poisonnovelgirl.observer.EventRefreshUserInfo;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.BitmapUtils;
import com.aldevio.poisonnovelgirl.util.CheckPermissionsDialog;
import com.aldevio.poisonnovelgirl.util.DateTimePickDialogUtil;
import com.aldevio.poisonnovelgirl.util.EditTextUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.KitKatUri;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.PermissionsPageUtils;
import com.aldevio.poisonnovelgirl.util.PermissionsUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SelectPicDialog;
import com.aldevio.poisonnovelgirl.view.wheelview.WheelView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人信息
 */

public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener, ISelect, OnPermissionsListener {
    private TextView mIDTv;
    private EditText mChangeUsernameTv;
    private ImageView mChangeUserfaceImg;
    private TextView mChangeUserSexTv;
    private TextView mChangeUserAreaTv;
    private TextView mChangeUserBirthTv;
    /**
     * Cached app-level user, used for the displayed ID and updated with the new nickname and
     * avatar after a successful save.
     */
    private UserEntity mUserEntity;
    /**
     * Profile returned by the server; stays null until the 107 request succeeds, and setData does
     * nothing while it is null.
     */
    private UserInfoEntity mUserInfoEntity;
    private SelectPicDialog mDialog;
    /**
     * Path of the raw picture: set by takePicture before the camera starts, or resolved from the
     * gallery Uri in getUntreatedFile.
     */
    private String untreatedFile;
    /**
     * Path of the compressed copy; the upload success handler reads this field, not its parameter,
     * to show the local image.
     */
    private String compressedFile;
    private ProgressDialog myDialog;
    /**
     * Server path of the uploaded avatar; stays empty until an upload succeeds, and saveUserInfo
     * then falls back to the profile's facePic.
     */
    private String user_face = "";

    //绑定手机号
    private TextView mBindPhoneTv;
    private TextView mBadgedesTv;
    private String mUsername;
    private EditText mSignatureEdit;
    private String mBirth;

    /**
     * Both wheels are recreated each time the area dialog opens, and updateCityWheelView writes
     * into cityWheel.
     */
    private WheelView provinceWheel;
    private WheelView cityWheel;
    /**
     * Flat province and city options built once in getAreaDataFromJson; a city links to its
     * province by ParentID equal to that province's DictId.
     */
    private ArrayList<OptionAreaEntity> provinceArea = new ArrayList<>();
    private ArrayList<OptionAreaEntity> cityArea = new ArrayList<>();
    /**
     * Display names fed to the wheels; showArea rebuilds them, and updateCityWheelView replaces
     * cityList with the selected province's cities.
     */
    private List<String> proList = new ArrayList<>();
    private List<String> cityList = new ArrayList<>();

    //收到刷新事件后重新请求用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventRefreshUserInfo mEvent) {
        // Fetches the profile again so that changes made elsewhere, such as a newly bound phone
        // number, show up here; it runs on the main thread, so setData can touch the views.
        requestUserInfo(MyApp.getInstance().getLocalId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_change_userinfo);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.change_userinfo));
        mRightTv.setText(getString(R.string.save));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        // initView must run before requestUserInfo so the views exist when the response reaches
        // setData, and the area lists are built before any area dialog can open.
        mUserEntity = MyApp.getInstance().getUserEntity();
        initView();
        getAreaDataFromJson();
        requestUserInfo(MyApp.getInstance().getLocalId());

    }

    private void getAreaDataFromJson() {
        // The JSON text is parsed by Gson into ProAndCityFromJsonEntity, whose province list
        // drives the loops below.
        String province_data = FileUtils.getJson(this, "province_data.json");//读取省市数据
        Gson gson = new Gson();
        //将读出的数据解析成对象
        List<ProvinceEntity> province = gson.fromJson(province_data, ProAndCityFromJsonEntity.class).getProvince();

        for (int i = 0; i < province.size(); i++) {
            ProvinceEntity provinceEntity = province.get(i);
            OptionAreaEntity proOption = new OptionAreaEntity();
            proOption.DictName = provinceEntity.getName();
            proOption.ParentID = 0;
            // Provinces get 1-based IDs from their list position, so the first province has DictId
            // 1 and its cities get ParentID 1; updateCityWheelView depends on this match.
            proOption.DictId = i + 1;
            for (int j = 0; j < provinceEntity.getCity().size(); j++) {
                CityEntity cityEntity = provinceEntity.getCity().get(j);
                //直辖市按区县列出
                if (cityEntity.getName().equals("北京市") | cityEntity.getName().equals("天津市")|cityEntity.getName().equals("重庆市")|cityEntity.getName().equals("上海市")) {
                    for (int k = 0; k < cityEntity.getDistrict().size(); k++) {
                        OptionAreaEntity cityOption = new OptionAreaEntity();
                        cityOption.DictName = cityEntity.getDistrict().get(k).getName();
                        // District options get only a name and ParentID; DictId is never set for
                        // city-level entries.
                        cityOption.ParentID = i + 1;
                        cityArea.add(cityOption);
                    }
                } else {
                    OptionAreaEntity cityOption = new OptionAreaEntity();
                    cityOption.DictName = cityEntity.getName();
                    cityOption.ParentID = i + 1;
                    cityArea.add(cityOption);
                }
            }
            provinceArea.add(proOption);

        }
    }

    private void initView() {
        mIDTv = (TextView) findViewById(R.id.mIDTv);
        mChangeUsernameTv = (EditText) findViewById(R.id.mChangeUsernameTv);
        mChangeUserfaceImg = (ImageView) findViewById(R.id.mChangeUserfaceImg);
        mChangeUserSexTv = (TextView) findViewById(R.id.mChangeUserSexTv);
        mChangeUserAreaTv = (TextView) findViewById(R.id.mChangeUserAreaTv);
        mChangeUserBirthTv = (TextView) findViewById(R.id.mChangeUserBirthTv);
        mBindPhoneTv = (TextView) findViewById(R.id.mBindPhoneTv);
        mSignatureEdit = (EditText) findViewById(R.id.mSignatureEdit);
        mBadgedesTv = (TextView) findViewById(R.id.mBadgedesTv);
        mChangeUserfaceImg.setOnClickListener(this);
        mChangeUserSexTv.setOnClickListener(this);
        mChangeUserAreaTv.setOnClickListener(this);
        mChangeUserBirthTv.setOnClickListener(this);
        mBindPhoneTv.setOnClickListener(this);
        mBadgedesTv.setOnClickListener(this);
        // Clears the hint while the field has focus and restores it only if the user leaves the
        // field empty, so typed text is never paired with the prompt.
        mSignatureEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSignatureEdit.setHint("");
                } else {
                    if (TextUtils.isEmpty(mSignatureEdit.getText())) {
                        mSignatureEdit.setHint("请输入您的个人签名");
                    }
                }
            }
        });

        // Attaches watchers with limits 10 for the nickname and 20 for the signature, each with
        // its own max-length message.
        mChangeUsernameTv.addTextChangedListener(new EditTextUtils(10,getString(R.string.user_name_maxlength),mChangeUsernameTv));
        mSignatureEdit.addTextChangedListener(new EditTextUtils(20,getString(R.string.user_sign_maxlength),mSignatureEdit));
    }

    public void requestUserInfo(String userId) {
        RequestParams requestParam = new RequestParams();
        requestParam.put("userId", userId);
        // Request code 107 is the tag that onJSONObjectSuccess checks to route the reply to
        // getUserInfoData.
        getData(107, "https://api.novel.example/m1/user/get", requestParam);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // An error code of "0" means success; any other code shows the server's error text
        // whatever the request code was.
        String Error_code = ResultDataUtils.getErrorCode(response);
        if ("0".equals(Error_code)) {
            if (requestCode == 107) {//请求用户信息
                Logger.i("用户信息" + response.toString());
                getUserInfoData(response);
            }

        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }

    public void getUserInfoData(JSONObject jsonObject) {
        String personData = ResultDataUtils.getData(jsonObject);
        // The data field of the reply is parsed into UserInfoEntity; a null result makes setData
        // return without touching the views.
        mUserInfoEntity = ParseUtils.getPerson(personData, UserInfoEntity.class);
        setData();
    }

    private void setData() {
        if (mUserInfoEntity == null) return;
        GlideUtils.loadCirclePicture(ChangeUserInfoActivity.this, mUserInfoEntity.getFacePic(), mChangeUserfaceImg);
        // The ID shown comes from the cached app user, not from the fetched profile.
        mIDTv.setText(mUserEntity.getUserId());
        mChangeUsernameTv.setText(mUserInfoEntity != null ?
                mUserInfoEntity.getNickName() : "");
        Editable text = mChangeUsernameTv.getText();
        // Moves the cursor to the end of the loaded nickname so further typing appends to it.
        mChangeUsernameTv.setSelection(text.length());


        if (mUserInfoEntity != null && !TextUtils.isEmpty(mUserInfoEntity.getSex())) {
            // The server stores sex as "0" for female and "1" for male; any other value leaves the
            // view's current text as it is, and saveUserInfo maps it back.
            if (mUserInfoEntity.getSex().equals("0")) {
                mChangeUserSexTv.setText("女");
            } else if (mUserInfoEntity.getSex().equals("1")) {
                mChangeUserSexTv.setText("男");
            }
        }
        if (mUserInfoEntity != null && !TextUtils.isEmpty(mUserInfoEntity.getArea())) {
            mChangeUserAreaTv.setText(mUserInfoEntity.getArea());
        }
        if (mUserInfoEntity != null && !TextUtils.isEmpty(mUserInfoEntity.getBirthday())) {
            mChangeUserBirthTv.setText(mUserInfoEntity.getBirthday());
        }
        // A phone number is shown only when it is exactly 11 characters long; otherwise the
        // bind-phone view keeps its default text.
        if (mUserInfoEntity != null && !TextUtils.isEmpty(mUserInfoEntity.getMobilephone()) && mUserInfoEntity.getMobilephone().length() == 11) {
            mBindPhoneTv.setText(mUserInfoEntity.getMobilephone());
        }
        if (mUserInfoEntity != null && !TextUtils.isEmpty(mUserInfoEntity.getBirthday())) {

        }
        if (mUserInfoEntity != null && !TextUtils.isEmpty(mUserInfoEntity.getSignature())) {
            mSignatureEdit.setText(mUserInfoEntity.getSignature());
        }
        if (mUserInfoEntity != null && !TextUtils.isEmpty(mUserInfoEntity.getBadgeDes())) {
            mBadgedesTv.setText(mUserInfoEntity.getBadgeDes());
        }
    }

    @Override
    public void selectOneItem() {
        // First choice of the picture dialog: the camera, which first checks the camera
        // permission.
        mDialog.dismiss();
        checkCamerePermission();
    }

    @Override
    public void selectTwoItem() {
        mDialog.dismiss();
        // Second choice: the system picker over external images, returning with request code 1,
        // which getUntreatedFile treats as a gallery pick.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, 1);

    }

    public void checkCamerePermission() {
        boolean b = PermissionsUtil.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without the permission, the request uses code 2, which onRequestPermissionsResult
        // matches; with it, the camera opens at once.
        if (!b) {
            PermissionsUtil.requestPermissions(this, Manifest.permission.CAMERA, 2);
        } else {
            takePicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both camera (0) and gallery (1) results take this path; a cancelled pick is ignored.
        if (resultCode == Activity.RESULT_OK) {
            untreatedFile = getUntreatedFile(requestCode,data);
            compressedFile = BitmapUtils.compressImage(untreatedFile);
            // When compression yields no file, no progress dialog is shown and nothing is
            // uploaded.
            if (compressedFile == null) return;
            // The spinner is shown before the upload starts, so that onProgress can dismiss it
            // once all bytes are written.
            circle();
            upLoadImage(compressedFile);
        }
    }

    //requestCode 0拍照，1选择图片
    private String getUntreatedFile(int requestCode, Intent data) {
        Logger.i("requestCode : " + requestCode);
        // For the camera (code 0) nothing is looked up; the method returns the path takePicture
        // stored in untreatedFile before launching the camera.
        if (requestCode == 1) {
            Uri uri = data.getData();
            //查询选择图片
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Asks the media store for the file path column of the picked Uri.
            Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null,null,null);
            if (cursor != null) {
                // If the cursor has no row or no such column, KitKatUri.getPath resolves the Uri
                // instead; a null cursor takes the same fallback.
                if (cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0) {
                    untreatedFile = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } else {
                    untreatedFile = KitKatUri.getPath(this, uri);
                }
                // The cursor is closed on both branches once a path has been read.
                cursor.close();
            } else {
                untreatedFile = KitKatUri.getPath(this, uri);
            }
        }
        return  untreatedFile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving through the back icon saves too, so every exit from the screen goes through
            // saveUserInfo.
            case R.id._back:
                saveUserInfo();
                break;
            case R.id._right:
                saveUserInfo();
                break;
            case R.id.mChangeUserfaceImg:
                showDialog();
                break;
            case R.id.mChangeUserSexTv:
                editSex();
                break;
            case R.id.mChangeUserAreaTv:
                showArea();
                break;
            case R.id.mChangeUserBirthTv:
                showbirthView();
                break;
            case R.id.mBindPhoneTv:
                // Binding a phone happens on a separate screen.
                startActivity(new Intent(this, BindMobileActivity.class));
                break;
            case R.id.mBadgedesTv:
                BadgeListActivity.newInstance(this);
                break;
        }
    }

    //用户性别选择
    private void editSex() {
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        // Index 0 preselects "男" whatever the current value is; the chosen text is written into
        // the sex view and mapped to 0 or 1 on save.
        showEdit("编辑性别",mChangeUserSexTv,sexList,0);
    }

    //用户所在地区
    private void showArea() {
        // Fresh lists each time so the dialog starts from the full province list and the full city
        // list before narrowing.
        proList = new ArrayList<>();
        cityList = new ArrayList<>();
        for (int i = 0; i < provinceArea.size(); i++) {
            proList.add(provinceArea.get(i).DictName);
        }

        for (int i = 0; i < cityArea.size(); i++) {
            cityList.add(cityArea.get(i).DictName);
        }
        // The city wheel opens with the cities of the first province and is narrowed again
        // whenever the province wheel fires onItemSelected.
        showAreaEdit("编辑所在地",mChangeUserAreaTv,0);
    }

    /**
     * 显示地址
     * @param textName
     * @param tv
     */
    public void showAreaEdit(String textName, final TextView tv, int index) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.layout_wheel_area, null);

        provinceWheel = (WheelView) layout.findViewById(R.id.id_province);
        cityWheel = (WheelView) layout.findViewById(R.id.id_city);

        provinceWheel.setItems(proList, 0);
        // The city wheel first gets the full city list and is then cut down to the first
        // province's cities just below, so it opens consistent with the province wheel's first
        // item.
        cityWheel.setItems(cityList, 0);
        if (!proList.isEmpty()) {
            updateCityWheelView(proList.get(0));
        }

        provinceWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                // Each province change replaces the city wheel's items with that province's cities
                // and resets the selection to index 0.
                updateCityWheelView(proList.get(selectedIndex));
            }
        });

        builder.setView(layout);
        builder.setTitle(textName);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Stores the pick as "province-city", the same string saveUserInfo sends as area.
                tv.setText(provinceWheel.getSelectedItem()+"-"+cityWheel.getSelectedItem());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // Not cancelable, so the dialog closes only through confirm or cancel.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 根据上层页面选择不同更新下层初始数据
     * @param province
     */
    private void updateCityWheelView(String province) {
        // Finds the DictId of the named province; with several matches the last one wins, and with
        // none proId stays null and the city wheel is emptied.
        Integer proId = null;
        for (int i = 0; i < provinceArea.size(); i++) {
            if (provinceArea.get(i).DictName.equals(province)) {
                proId = provinceArea.get(i).DictId;
            }
        }
        List<OptionAreaEntity> list = new ArrayList<>();
        for (int i = 0; i < cityArea.size(); i++) {
            // Picks cities whose ParentID equals the province ID; for example, the first province
            // (DictId 1) gets every city and district built with ParentID 1.
            if (proId != null && proId.equals(cityArea.get(i).ParentID)) {
                list.add(cityArea.get(i));
            }
        }
        cityList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            cityList.add(list.get(i).DictName);
        }
        cityWheel.setItems(cityList,0);
    }

    public void showEdit(String textName, final TextView tv, List<String> list,int index) {
         android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final WheelView view = (WheelView) View.inflate(this, R.layout.layout_wheel_selection, null);
        // index picks the item selected when the wheel opens.
        view.setItems(list,index);
        builder.setView(view);
        builder.setTitle(textName);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Confirm copies the wheel's selected string straight into the target view; cancel
                // leaves it unchanged.
                tv.setText(view.getSelectedItem());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    private void showbirthView() {
        DateTimePickDialogUtil timePickDialogUtil = new DateTimePickDialogUtil(
                ChangeUserInfoActivity.this, "");
        // The picker writes the chosen date into the birthday view, and saveUserInfo reads it back
        // from there as text.
        timePickDialogUtil.dateTimePicKDialog(mChangeUserBirthTv);
    }

    private void showDialog() {
        // This activity is passed as the ISelect listener, so the dialog's two choices come back
        // to selectOneItem and selectTwoItem.
        mDialog = new SelectPicDialog(this, this);
        mDialog.show();
    }

    private void upLoadImage(final String compressedFile) {
        Logger.i(compressedFile);
        final File file = new File(compressedFile);
        // Uploads only a file that exists and has content; the upload name is a random value plus
        // ".jpg".
        if (file.exists() && file.length() > 0) {
            HttpUtils.post(Url.getUploadImageUrl("user")
                    , RequestParamsUtils.upLoadRequestParams(file, AndroidUtils.getArc4Random() + ".jpg"), new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            Toaster.showShort(getString(R.string.upload_success));
                            try {
                                String json = new String(response, "UTF-8");
                                JSONObject obj = new JSONObject(json);
                                // The server path is the first element of the "message" array; if
                                // parsing fails, user_face keeps its old value and the save falls
                                // back to the profile's facePic.
                                JSONArray jsonArray = obj.optJSONArray("message");
                                String s_1 = jsonArray.optString(0);
                                user_face = s_1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            GlideUtils.loadUserImage(ChangeUserInfoActivity.this, "file://" + ChangeUserInfoActivity.this.compressedFile, mChangeUserfaceImg);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                            Toaster.showShort(getString(R.string.upload_fail));
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            Logger.i(bytesWritten + "/" + totalSize);
                            // Dismisses the spinner once the bytes written reach the total, that
                            // is, when the body is fully sent, before the server replies.
                            if (bytesWritten == totalSize) {//上传完成后隐藏上传进度条
                                if (myDialog.isShowing()) {
                                    myDialog.dismiss();
                                }
                            }
                        }
                    });
        }
    }

    private void circle() {
        myDialog = new ProgressDialog(ChangeUserInfoActivity.this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setMessage("上传数据中");
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(true);
        myDialog.show();
    }

    /**
     * 保存用户资料
     */
    private void saveUserInfo() {
        // Line breaks are stripped from the nickname; an empty result stops the save, so the
        // screen stays open.
        String s = mChangeUsernameTv.getText().toString().replaceAll("\n", "");
        String sex = mChangeUserSexTv.getText().toString();
        String area = mChangeUserAreaTv.getText().toString();
        String birthday = mChangeUserBirthTv.getText().toString();
        String signature = mSignatureEdit.getText().toString();

        if (TextUtils.isEmpty(s)) {
            Toaster.showShort(getString(R.string.user_name_null));
            return;
        }

        // Without a new upload the existing avatar path is sent again, so saving does not clear
        // the avatar.
        if (TextUtils.isEmpty(user_face) && mUserInfoEntity != null && !TextUtils.isEmpty(mUserInfoEntity.getFacePic())) {
            user_face = mUserInfoEntity.getFacePic();
        }

        Integer mSex;
        if (!TextUtils.isEmpty(sex)) {
            // "女" maps to 0 and any other non-empty text to 1, matching the codes setData reads;
            // empty text gives null, and JSONObject.put with null drops the sex key.
            mSex = sex.equals("女") ? 0 : 1;
        } else {
            mSex = null;
        }
        JSONObject jsonObject = new JSONObject();
        ByteArrayEntity httpEntity = null;
        try {
            jsonObject.put("nickName", s);
            jsonObject.put("facePic", user_face);
            jsonObject.put("sex", mSex);
            jsonObject.put("birthday", birthday);
            jsonObject.put("area", area);
            jsonObject.put("signature", signature);
            httpEntity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            Logger.i(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A new client is built for each save; false turns off the relaxed SSL handling, with the
        // standard ports 80 and 443.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        Header[] headers = MyApp.getInstance().getHeaders();//登录信息
        // Only four known login headers are copied from the app's stored headers; any others are
        // skipped.
        for (Header header : headers) {
            String name = header.getName();
            String value = header.getValue();
            if (name.equals("X-I")) {
                asyncHttpClient.addHeader("X-I", value);
            } else if (name.equals("X-S")) {
                asyncHttpClient.addHeader("X-S", value);
            } else if (name.equals("X-SSID")) {
                asyncHttpClient.addHeader("X-SSID", value);
            } else if (name.equals("Set-Cookie")) {
                asyncHttpClient.addHeader("Set-Cookie", value);
            }
            Logger.i(name);
        }
        // Adds the app's "C" header and marks the body as JSON, since the fields are posted as a
        // raw JSON entity, not as form parameters.
        asyncHttpClient.addHeader("C", HttpUtils.getHeaderC());
        asyncHttpClient.addHeader("Content-Type", "application/json");
        asyncHttpClient.post(this, "https://api.novel.example/m1/user/modifyInfo",
                httpEntity, null,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Toaster.showShort(getString(R.string.data_fail));
                        // On a network or parse failure the screen still closes after the toast,
                        // and the edits are not applied locally.
                        finish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
                            Logger.i(response.toString());
                            // Only the nickname and avatar are written back to the cached user;
                            // sex, area, birthday and signature are not cached here.
                            mUserEntity.setNickName(mChangeUsernameTv.getText().toString().replaceAll("\n", ""));
                            mUserEntity.setFacePic(user_face);
                            MyApp.getInstance().setUserEntity(mUserEntity);
                            finish();
                        } else if ("403".equals(ResultDataUtils.getErrorCode(response))) {
                            Toaster.showShort(ResultDataUtils.getMessage(response));

                        } else {
                            Toaster.showShort(ResultDataUtils.getMessage(response));
                            finish();
                        }
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int keyCode_back = KeyEvent.KEYCODE_BACK;
        if (keyCode_back == keyCode) {
            // Returning false here keeps the default back handling from running; the screen closes
            // only from the save callbacks.
            saveUserInfo();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (requestCode == 2) {
            try {
                // Opens the camera only when the first result is granted and the permission check
                // passes again; an empty result array throws and is caught below.
                if (grantResult[0] == PackageManager.PERMISSION_GRANTED && (PermissionsUtil.checkSelfPermission(this, new String[]{Manifest.permission.CAMERA}, 2))) {
                    takePicture();
                } else if (grantResult[0] == PackageManager.PERMISSION_DENIED) {
                    // On denial a dialog explains why the camera is needed; this activity is
                    // passed as its OnPermissionsListener.
                    new CheckPermissionsDialog(this, this, Manifest.permission.CAMERA,
                            "需要以下权限才能正常使用\n\n相机权限", true).showDialg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void jumpPermissionPage(String s) {
        // If the permission is still missing, the app's system permission page opens; if it has
        // been granted meanwhile, the camera starts directly.
        boolean isPermission = PermissionsUtil.checkSelfPermission(this, s);
        if (!isPermission) {
            new PermissionsPageUtils(this).jumpPermissionPage();
        } else {
            takePicture();
        }
    }

    @Override
    public void cancle() {

    }

    //跳转系统相机
    public void takePicture() {
        // The photo file is named by the current time in milliseconds inside the camera folder,
        // and its path is saved first because the camera result carries no path.
        File file = new File(FileUtils.getCamoraFile(), System.currentTimeMillis() + ".jpg");
        untreatedFile = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".fileprovider", so it must match the
        // FileProvider declared for the app.
        Uri uriForFile = FileProvider.getUriForFile(ChangeUserInfoActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        // Request code 0 marks a camera result, so getUntreatedFile returns the saved path
        // unchanged.
        startActivityForResult(intent, 0);
    }
}
