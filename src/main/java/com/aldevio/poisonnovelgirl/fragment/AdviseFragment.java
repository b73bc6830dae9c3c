/*
 * Collects user feedback: text and a contact, plus up to five images shown in a grid. Tapping the
 * add cell opens the gallery. onActivityResult resolves the picked file's path, compresses it and
 * uploads it, and each upload's returned URL is appended to uploadImgUrl. The grid adapter, the
 * delete buttons and the send action all read that list. Sending posts the text, contact and
 * comma-joined URLs through BaseFragment.postData with request code 0, and a successful reply
 * clears the form and shows a dialog built from the response data.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.http.RequestParamsUtils;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.model.AdviseSuccessEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.BitmapUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.KeyBoardUtils;
import com.aldevio.poisonnovelgirl.util.KitKatUri;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.PermissionsUtil;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.widget.TipProgressBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdviseFragment extends BaseFragment implements View.OnClickListener {

    private EditText mAdviseEdtxt;
    private EditText mContactWayEdtxt;
    private GridView mGridView;
    /**
     * Server URLs of uploaded images in the order they were added; the grid shows one cell per
     * entry and the send action joins them into the images parameter.
     */
    private List<String> uploadImgUrl = new ArrayList();
    private TipProgressBar mDialogNovel;
    /**
     * Path returned by BitmapUtils.compressImage for the most recent pick; null when compression
     * yields nothing.
     */
    private String compressedFile;
    private MyAdapter myAdapter;
    private TextView mSendTv;
    /**
     * Local file path resolved from the most recently picked Uri, written by getUntreatedFile.
     */
    private String untreatedFile;
    private AlertDialog myDialog;

    @Override
    protected void initializeView() {
        mAdviseEdtxt = (EditText) findViewById(R.id.mAdviseEdtxt);
        mContactWayEdtxt = (EditText) findViewById(R.id.mContactWayEdtxt);
        mGridView = (GridView) findViewById(R.id.mGridView);
        mSendTv = (TextView) findViewById(R.id.mSendTv);
        mTitleTv.setText(R.string.advise_set);
        mRightTv.setText("规则说明");
        mRightTv.setTextColor(Color.parseColor("#FF8BA2"));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
        mSendTv.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        myAdapter = new MyAdapter(activity);
        mGridView.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, so the keyboard closes before any navigation, dialog or request.
        KeyBoardUtils.closeKeybord(mAdviseEdtxt,activity);
        switch (v.getId()){
            case R.id._back:
                getFragmentManager().popBackStack();
                break;
            case R.id._right:
                String url = "https://mobile.novelapp.example/event/app/feedback/girl";
                GiveExplainActivity.newInstance(activity,url,"规则说明");
                break;

            case R.id.mSendTv:
                // Drops a second tap that arrives too soon after the first, so one press sends one
                // feedback post.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                String advise = mAdviseEdtxt.getText().toString();
                String contactWay = mContactWayEdtxt.getText().toString();
                // Feedback text is checked before the contact, so when both are empty only the
                // feedback toast appears.
                if(TextUtils.isEmpty(advise)){
                    Toaster.showShort(R.string.advise_is_empty);
                    return;
                }else if(TextUtils.isEmpty(contactWay)){
                    Toaster.showShort(R.string.contactway_is_empty);
                    return;
                }else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("descn",advise);
                    requestParams.put("contact",contactWay);
                    StringBuffer stringBuffer = new StringBuffer();
                    // Each URL is followed by a comma, e.g. [a, b] gives "a,b,"; when no image was
                    // uploaded the images parameter is left out entirely.
                    if(uploadImgUrl != null && uploadImgUrl.size() > 0){
                        for (int i = 0; i <uploadImgUrl.size() ; i++) {
                            stringBuffer.append(uploadImgUrl.get(i) + ",");
                        }
                        requestParams.put("images",stringBuffer);
                    }
                    Logger.i(requestParams.toString());
                    // Request code 0 routes the reply to onJSONObjectSuccess below; postData sends
                    // nothing unless HttpUtils.getHeader() is non-null and the device is online.
                    postData(0,"https://api2.m.novelapp.example/m1/feedback/addGirl",requestParams);
                }
                break;
        }
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        Logger.i(response.toString());
        // An error code of "0" means the feedback was accepted. The inputs and image list are
        // reset and the grid is redrawn, leaving only the add cell, and then the dialog opens. Any
        // other code shows the server message.
        if("0".equals(ResultDataUtils.getErrorCode(response))){
            mAdviseEdtxt.setText("");
            mContactWayEdtxt.setText("");
            uploadImgUrl.clear();
            myAdapter.notifyDataSetChanged();
            showSuccessDialog(response);
        }else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    /**
     * Reuses the shared dialog layout with its close icon hidden. The title and content from the
     * response data replace the layout's defaults only when they are non-empty, and the single
     * button dismisses the dialog.
     */
    private void showSuccessDialog(JSONObject response) {
        View inflate_layout = View.inflate(activity, R.layout.layout_shark_dialog, null);
        inflate_layout.findViewById(R.id.mSharkDialogCloseImg).setVisibility(View.GONE);
        AdviseSuccessEntity adviseSuccessEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), AdviseSuccessEntity.class);
        if(adviseSuccessEntity != null){
            if(!TextUtils.isEmpty(adviseSuccessEntity.getTitle())){
               TextView mSharkNoLikeTv = (TextView) inflate_layout.findViewById(R.id.mSharkNoLikeTv);
                mSharkNoLikeTv.setText(adviseSuccessEntity.getTitle());
            }
            if(!TextUtils.isEmpty(adviseSuccessEntity.getContent())){
                TextView  mSharkTitleTv = (TextView) inflate_layout.findViewById(R.id.mSharkTitleTv);
                mSharkTitleTv.setText(adviseSuccessEntity.getContent());
            }
        }
        TextView mSharkSearchTv = (TextView) inflate_layout.findViewById(R.id.mSharkSearchTv);
        mSharkSearchTv.setText("我知道了");
        myDialog = new AlertDialog.Builder(activity, R.style.SignInDialog).create();
        myDialog.show();
        // The content view is set after show() because AlertDialog installs its own content while
        // showing, which would replace a view set earlier.
        myDialog.getWindow().setContentView(inflate_layout);
        myDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        myDialog.getWindow().findViewById(R.id.mSharkSearchTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_advise;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the image list and the progress dialog untouched.
        if(resultCode == activity.RESULT_OK){
            // The progress dialog stays up until the upload callback dismisses it. If compression
            // returns null, no upload starts and it is dismissed here.
            showDialogNovel();
            //0.拿到选择照片得到的is后,需要先把文件保存到本地,这个uri的 path为选中的图片的地址
           getUntreatedFile(data);
            //2.对图片压缩
            compressedFile = BitmapUtils.compressImage(untreatedFile);
            //3.上传
            if(compressedFile != null){
                upLoadImage(compressedFile);
            }else {
                mDialogNovel.dismissDialogNovel();
            }

        }
    }

    /**
     * Turns the picker's Uri into a file path. It uses the MediaStore DATA column when the content
     * resolver returns a cursor, and the KitKatUri fallback otherwise. The result is stored in
     * untreatedFile as well as returned.
     */
    private String getUntreatedFile(Intent intent) {
        Uri uri = intent.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            //这两行是将Cursor指向第一行,获取信息,最后关闭游标
            // Reads the first row only; a picked Uri refers to a single image.
            int columnIndex = cursor.getColumnIndex(proj[0]);
            // Yields null when the cursor has no row or lacks the DATA column.
            untreatedFile = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
        }else {
            untreatedFile = KitKatUri.getPath(activity, uri);
        }
        return untreatedFile;
    }

    private void upLoadImage(String compressedFile) {
        File file = new File(compressedFile);
        // Only an existing, non-empty file is sent; it goes up under a random name ending in .jpg
        // to the upload URL for the "user" type.
        if(file.exists() && file.length() > 0){
            RequestParams requestParams = RequestParamsUtils.upLoadRequestParams(file, AndroidUtils.getArc4Random() + ".jpg");
            HttpUtils.post(Url.getUploadImageUrl("user"),requestParams,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is read as UTF-8 JSON, and the first entry of its message array is
                    // taken as the image URL. A reply without that array throws inside the try, so
                    // the catch still dismisses the dialog but nothing is added.
                    try {
                        String s = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray message = jsonObject.optJSONArray("message");
                        String imgUrl = message.optString(0);
                        uploadImgUrl.add(imgUrl);
                        myAdapter.notifyDataSetChanged();
                        mDialogNovel.dismissDialogNovel();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDialogNovel.dismissDialogNovel();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // An HTTP failure shows a toast and dismisses the dialog without changing the
                    // image list.
                    Toaster.showShort(getString(R.string.upload_fail));
                    mDialogNovel.dismissDialogNovel();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten,totalSize);
                    Logger.i(bytesWritten + "/" + totalSize);
                }
            });
        }
    }


    /**
     * Creates the progress bar lazily on first use and shows it only if it is not already visible,
     * so repeated calls keep a single dialog.
     */
    public void showDialogNovel(){
        if(mDialogNovel == null){
            mDialogNovel = new TipProgressBar(activity);
        }
        if(!mDialogNovel.isShowing()){
            mDialogNovel.show();
        }
    }

    class MyAdapter extends BaseAdapter {

        private Context context;

        public MyAdapter(Context activity) {
            this.context = activity;
        }

        @Override
        public int getCount() {
            // One cell per image plus a trailing add cell, capped at five: 2 images give 3 cells,
            // 4 give 5, and 5 give 5 with no add cell.
            return uploadImgUrl.size()<5 ? uploadImgUrl.size()+1 : 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_advise_layout,parent,false);
                GridItemHolder gridItemHolder = new GridItemHolder();
                gridItemHolder.mAdviseRL = (RelativeLayout) convertView.findViewById(R.id.mAdviseRL);
                gridItemHolder.mAdviseImg = (ImageView) convertView.findViewById(R.id.mAdviseImg);
                gridItemHolder.mDeleteImg = (ImageView) convertView.findViewById(R.id.mDeleteImg);
                convertView.setTag(gridItemHolder);
            }
            GridItemHolder gridItemHolder = (GridItemHolder) convertView.getTag();
            // Cell side is MyApp.width minus 60dp, split five ways; with a width of 1080 px and
            // 60dp at 180 px, each cell is 180 px square.
            int width = (MyApp.width-AndroidUtils.dp2px(context,60))/5;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            gridItemHolder.mAdviseImg.setLayoutParams(layoutParams);
            // The add cell is the position just past the last image, and it exists only while
            // fewer than five images are held.
            if(position == uploadImgUrl.size()  && uploadImgUrl.size() != 5){//添加图标
                GlideUtils.loadAddImageView(context,"",gridItemHolder.mAdviseImg);
                gridItemHolder.mDeleteImg.setVisibility(View.GONE);
            }else {//图片
                GlideUtils.loadImageView(context,uploadImgUrl.get(position),gridItemHolder.mAdviseImg);
                gridItemHolder.mDeleteImg.setVisibility(View.VISIBLE);
            }
            // The delete icon carries its position so the click handler knows which entry to drop;
            // on the add cell the icon is hidden, so it cannot be tapped there.
            gridItemHolder.mDeleteImg.setTag(position);
            gridItemHolder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int myPosition = (int) v.getTag();
                    // Casting the tag to int selects List.remove(int), which removes by index
                    // rather than by value.
                    uploadImgUrl.remove(myPosition);
                    myAdapter.notifyDataSetChanged();
                }
            });
            gridItemHolder.mAdviseRL.setTag(position);
            gridItemHolder.mAdviseRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without storage permission the tap only requests it, with request code 3;
                    // the picker opens on a later tap once permission is granted.
                    if (!PermissionsUtil.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionsUtil.requestPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                    } else {
                        int myPosition = (int) v.getTag();
                        // Only the add cell opens the gallery; taps on an existing image do
                        // nothing.
                        if(myPosition == uploadImgUrl.size() && uploadImgUrl.size() != 5){//添加图标
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            // Request code 1; onActivityResult looks only at the result code.
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            });
            return convertView;

        }


    }

    /**
     * View holder cached in each cell's tag, so getView looks up the child views once per inflated
     * cell.
     */
    class GridItemHolder {
        private RelativeLayout mAdviseRL;
        private ImageView mAdviseImg;
        private ImageView mDeleteImg;
    }

}
