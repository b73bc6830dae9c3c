/*
 * Lets the user write a forum comment with up to nine attached images. Tapping the grid's add
 * cell, once storage permission is held, opens the system image picker. On return the picked image
 * is resolved to a file path, compressed and uploaded, and the URL the server sends back is
 * appended to uploadImgUrl, which drives the grid. The title bar's right button posts the text
 * plus the comma-joined URLs. A success code of "0" clears the input and closes the screen. A
 * progress dialog is shown from the picker result until the compression or upload path ends.
 */
package com.aldevio.poisonnovelgirl.activity.circle;

import android.Manifest;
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

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.http.RequestParamsUtils;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.BitmapUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.KeyBoardUtils;
import com.aldevio.poisonnovelgirl.util.KitKatUri;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.PermissionsUtil;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.widget.TipProgressBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleWriteCommentActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int IMAGE_ITEM_ADD = -1;

    private EditText mAdviseEdtxt;
    private GridView mGridView;
    private TipProgressBar mDialogNovel;
    private MyAdapter myAdapter;
    private List<ImageItem> selImageList;
    /**
     * Path of the picked image as resolved by getUntreatedFile; may be null when the query finds
     * no row or column.
     */
    private String untreatedFile;
    /**
     * Path returned by BitmapUtils.compressImage; null means there is nothing to upload.
     */
    private String compressedFile;
    /**
     * Server URLs of uploaded images, in upload order. MyAdapter sizes and fills the grid from it,
     * and the send button joins it into the "files" parameter.
     */
    private List<String> uploadImgUrl = new ArrayList<>();

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_circle_write_comment);
    }

    @Override
    protected void initialize() {
        mAdviseEdtxt = (EditText) findViewById(R.id.mAdviseEdtxt);
        mGridView = (GridView) findViewById(R.id.mGridView);

        //初始化适配器
        selImageList = new ArrayList<>();
        myAdapter = new MyAdapter(this);
        // The adapter reads uploadImgUrl directly, so each change to that list is followed by
        // notifyDataSetChanged to redraw the grid.
        mGridView.setAdapter(myAdapter);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("写评论");
        mRightTv.setText("发送");
        mRightTv.setTextColor(Color.parseColor("#FF8BA2"));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK is handled as an image pick; the picker is started with
        // code 1. The dialog shown here is dismissed on each ending path: here, or in upLoadImage.
        if (resultCode == RESULT_OK) {
            showDialogNovel();
            getUntreatedFile(data);
            compressedFile = BitmapUtils.compressImage(untreatedFile);
            if (compressedFile != null) {
                upLoadImage(compressedFile);
            } else {
                mDialogNovel.dismissDialogNovel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before both back and send are handled.
        KeyBoardUtils.closeKeybord(mAdviseEdtxt, this);
        switch (v.getId()) {
            case R.id._back: {
                finish();
                break;
            }
            case R.id._right: {
                // Repeated taps in quick succession are dropped so the same comment is not posted
                // twice.
                if (SystemUtils.isFastDoubleClick()) return;
                String content = mAdviseEdtxt.getText().toString();
                // Only completely empty text is rejected; text made only of spaces is posted as
                // is.
                if (TextUtils.isEmpty(content)) {
                    Toaster.showShort(R.string.comment_is_empty);
                    return;
                }
                RequestParams rp = new RequestParams();
                // The board id is fixed at 1 rather than taken from an intent.
                rp.put("boardId", 1);
                rp.put("content", content);
                // Each URL gets a trailing comma, e.g. ["a", "b"] gives "a,b,". The "files"
                // parameter is only added when at least one image was uploaded.
                StringBuffer sb = new StringBuffer();
                if (uploadImgUrl != null && uploadImgUrl.size() > 0) {
                    for (int i = 0; i < uploadImgUrl.size(); i++) {
                        String str = uploadImgUrl.get(i);
                        sb.append(str + ",");
                    }
                    rp.put("files", sb);
                }
                Logger.i(rp.toString());
                postData(0, "https://api2.m.novel.example/m1/forum/comment/saveStoryForumComment", rp);
                break;
            }
        }
    }

    @Override
    protected void onJSONObjectSuccess(int type, Header[] headers, JSONObject response) {
        Logger.i(response.toString());
        // On error code "0" the text, the URL list and the grid are reset before the screen
        // closes. Any other code only shows the server message and keeps the input, so the user
        // can send again.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            mAdviseEdtxt.setText("");
            uploadImgUrl.clear();
            myAdapter.notifyDataSetChanged();
            Toaster.showShort(ResultDataUtils.getMessage(response));
            finish();
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    /**
     * Resolves the picker's content URI to a file path by querying the MediaStore DATA column.
     * When the resolver returns no cursor it falls back to KitKatUri.getPath. An empty cursor or a
     * missing column gives null. The result is stored in untreatedFile and also returned.
     */
    private String getUntreatedFile(Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver()
                .query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                untreatedFile = cursor.getString(columnIndex);
            } else {
                untreatedFile = null;
            }
            // The cursor is closed in both the found and not-found cases.
            cursor.close();
        } else {
            untreatedFile = KitKatUri.getPath(this, selectedImage);
        }
        return untreatedFile;
    }

    private void upLoadImage(String path) {
        File file = new File(path);
        // Only an existing, non-empty file is uploaded; otherwise the dialog is closed and nothing
        // is added.
        if (file.exists() && file.length() > 0) {
            // The file goes to the "user" upload URL under a random name built from getArc4Random
            // plus ".jpg".
            HttpUtils.post(Url.getUpImageUrl("user"),
                    RequestParamsUtils.upRequestParams(file, AndroidUtils.getArc4Random() + ".jpg"),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Toaster.showShort(getString(R.string.upload_success));
                            try {
                                String jsondata = new String(
                                        responseBody, "UTF-8");
                                JSONObject result = new JSONObject(jsondata);
                                // The body is expected to be JSON with a "data" array whose first
                                // element is the image URL. If "data" is absent, optJSONArray
                                // gives null and the call throws. The catch below then closes the
                                // dialog without adding a URL.
                                String imgUrlStr = result.optJSONArray("data").optString(0);
                                uploadImgUrl.add(imgUrlStr);
                                myAdapter.notifyDataSetChanged();
                                mDialogNovel.dismissDialogNovel();
                            } catch (Exception e) {
                                e.printStackTrace();
                                mDialogNovel.dismissDialogNovel();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            Toaster.showShort(getString(R.string.upload_fail));
                            mDialogNovel.dismissDialogNovel();
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            // Upload progress is only logged, e.g. "40960/204800"; the dialog
                            // shows no percentage.
                            Logger.i(bytesWritten + "/" + totalSize);
                        }
                    });
        } else {
            mDialogNovel.dismissDialogNovel();
        }
    }

    /**
     * Creates one TipProgressBar lazily and reuses it. It shows the bar only when it is not
     * already visible, so repeated calls do not stack dialogs.
     */
    @Override
    public void showDialogNovel() {
        if (mDialogNovel == null) {
            mDialogNovel = new TipProgressBar(this);
        }
        if (!mDialogNovel.isShowing()) {
            mDialogNovel.show();
        }
    }

    /**
     * Grid of uploaded images plus one trailing add cell, capped at nine cells in total.
     */
    class MyAdapter extends BaseAdapter {

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Examples: 0 URLs give 1 cell (add only), 3 give 4 cells, 9 give 9 cells with no add
            // cell. Any count above 9 also gives 9.
            return uploadImgUrl.size() < 9 ? uploadImgUrl.size() + 1 : 9;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are just the position; cell data is read from uploadImgUrl in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            // Standard holder reuse: views are looked up once per inflated cell and kept in the
            // tag.
            if (convertView == null) {
                holder = new GridItemHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_image, parent, false);
                holder.mAdviseRL = (RelativeLayout) convertView.findViewById(R.id.mAdviseRL);
                holder.mAdviseImg = (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // Square cell side is MyApp.width minus 60dp, split three ways. E.g. 1080 px with 60dp
            // = 180 px gives (1080 - 180) / 3 = 300 px.
            int mWidth = (MyApp.width - AndroidUtils.dp2px(context, 60)) / 3;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mWidth);
            holder.mAdviseImg.setLayoutParams(lp);

            // Index size() is the add cell while fewer than nine URLs exist. getCount never yields
            // a position beyond that, so every other position is a valid index into uploadImgUrl.
            if (position == uploadImgUrl.size() && uploadImgUrl.size() != 9) {
                GlideUtils.loadAddImageView(context, "", holder.mAdviseImg);
            } else {
                GlideUtils.loadImageView(context, uploadImgUrl.get(position), holder.mAdviseImg);
            }

            // The position is stored on the container because the click listener reads it back.
            // The listener is set on every bind, so recycled cells act on their current position.
            holder.mAdviseRL.setTag(position);
            holder.mAdviseRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without storage permission the tap only requests it, with code 3. The user
                    // has to tap again after granting it.
                    if (!PermissionsUtil.checkSelfPermission(CircleWriteCommentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionsUtil.requestPermissions(CircleWriteCommentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                    } else {
                        int position = (int) v.getTag();
                        // Only the add cell opens the picker; tapping an uploaded image does
                        // nothing.
                        if (position == uploadImgUrl.size() && uploadImgUrl.size() != 9) {
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the views of one grid cell so getView avoids repeated findViewById calls.
     */
    class GridItemHolder {
        private RelativeLayout mAdviseRL;
        private ImageView mAdviseImg;
        private ImageView mDeleteImg;
    }

}
