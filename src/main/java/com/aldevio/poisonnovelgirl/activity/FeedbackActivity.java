/*
 * Report screen for a story chapter. The six reasons in feedbackType are shown in a grid whose
 * adapter marks the entry at selectPosition, which starts at 0, so the first reason is
 * preselected. Tapping a reason or editing the description recolors the submit button, since the
 * last two reasons need a written description. Submitting posts the story and chapter ids from the
 * launching intent with a numeric reason code, and a successful response only shows a toast.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TextView mSubmitTv;
    private GridView mGridView;
    private EditText mDescnEt;
    private MyAdapter myAdapter;
    private long storyId;
    private long chapterId;
    private int selectPosition;
    private String descn;
    /**
     * Order matters: the index plus one, times ten, is the feedbackType code sent, and indexes 4
     * and 5 require a description.
     */
    public String[] feedbackType = new String[]{"低俗色情", "政治敏感", "欺诈广告", "血腥暴力", "抄袭侵权", "其他"};

    /**
     * Passes both ids as long extras; setUpData reads them back with 0 as the default.
     */
    public static void newInstance(Context getContext,long storyId,long chapterId) {
        Intent intent = new Intent(getContext, FeedbackActivity.class);
        intent.putExtra("storyId",storyId);
        intent.putExtra("chapterId",chapterId);
        getContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }


    @Override
    protected void setUpData() {
        storyId = getIntent() == null ? 0L :getIntent().getLongExtra("storyId",0L);
        chapterId = getIntent() == null ? 0L :getIntent().getLongExtra("chapterId",0L);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("举报");
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
    }

    private void initView() {
        mGridView= (GridView) findViewById(R.id.mGridView);
        mDescnEt = (EditText) findViewById(R.id.mDescnEt);
        mSubmitTv= (TextView) findViewById(R.id.mSubmitTv);
        mSubmitTv.setOnClickListener(this);
        myAdapter = new MyAdapter(this);
        mGridView.setAdapter(myAdapter);
        // Stores the tapped index and redraws the grid so the marker moves. The submit button gets
        // the _n background while index 4 or 5 is chosen with a blank trimmed description, and _p
        // otherwise.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                myAdapter.notifyDataSetChanged();
                descn = mDescnEt.getText().toString().trim();
                if ((position==4 || position ==5)&& TextUtils.isEmpty(descn)){
                    mSubmitTv.setBackgroundResource(R.drawable.shape_feedback_submit_n);
                }else {
                    mSubmitTv.setBackgroundResource(R.drawable.shape_feedback_submit_p);
                }
            }
        });
        mDescnEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reapplies the same rule as the item click on every edit, so the button follows
                // the text.
                descn = mDescnEt.getText().toString().trim();
                if ((selectPosition==4 || selectPosition ==5)&& TextUtils.isEmpty(descn)){
                    mSubmitTv.setBackgroundResource(R.drawable.shape_feedback_submit_n);
                }else {
                    mSubmitTv.setBackgroundResource(R.drawable.shape_feedback_submit_p);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 反馈问题
     */
    private void feedback(){
        descn = mDescnEt.getText().toString().trim();
        // Blocks only when the reason needs a description; text that is only whitespace counts as
        // blank after trim.
        if ((selectPosition==4 || selectPosition ==5)&& TextUtils.isEmpty(descn)){
            Toaster.showLong("请输入举报理由");
        }else {
            RequestParams requestParams=new RequestParams();
            // descn is left out when blank, while the ids and the code are always sent; e.g. the
            // fifth reason (index 4) sends feedbackType 50.
            if (!TextUtils.isEmpty(descn)){
                requestParams.put("descn",descn);
            }
            requestParams.put("storyId",storyId);
            requestParams.put("chapterId",chapterId);
            requestParams.put("feedbackType",(selectPosition + 1)*10);
            postData(0,"https://api.example/m1/feedback/story/add",requestParams);
        }
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // Success (error code "0") only shows a toast and leaves the screen open; failures show
        // the server's error text.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 0:
                    Toaster.showLong("举报成功");
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id._back:
                finish();
                break;
            case R.id.mSubmitTv :
                feedback();
                break;
        }
    }

    /**
     * Reads feedbackType and selectPosition from the enclosing activity, so notifyDataSetChanged
     * is enough to move the marker.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return feedbackType.length;
        }

        @Override
        public String getItem(int position) {
            return feedbackType[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row once and caches its views in a ViewHolder stored as the tag, which
            // recycled rows reuse. Each row resets its icon because a reused view may still show
            // the selected state.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback, null);
                viewHolder.mSelectImg= (ImageView) convertView.findViewById(R.id.mSelectImg);
                viewHolder.mNameTv= (TextView) convertView.findViewById(R.id.mNameTv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if(selectPosition==position){
                viewHolder.mSelectImg.setImageResource(R.drawable.feedback_p);
            }else {
                viewHolder.mSelectImg.setImageResource(R.drawable.feedback_n);
            }
            viewHolder.mNameTv.setText(feedbackType[position]);
            return convertView;
        }

        class ViewHolder {
            ImageView mSelectImg;
            TextView mNameTv;
        }
    }
}
