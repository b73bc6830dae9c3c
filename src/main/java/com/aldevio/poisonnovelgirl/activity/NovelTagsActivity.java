/*
 * A tag picker screen. It reads the full tag list and any preselected tags from the "tags" and
 * "selectedTags" Intent extras. When nothing is preselected, it selects the first tag. A grid
 * adapter lets the user toggle tags, up to five, by changing the shared selectedTags list. Save
 * posts that list in EventNovelTags and closes, while back closes without posting.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.observer.EventNovelTags;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.GetHeightGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NovelTagsActivity extends BaseActivity implements View.OnClickListener {
    private GetHeightGridView mTagsGridView;//标签
    private ArrayList<String> tags = new ArrayList<>();//全部标签
    private ArrayList<String> selectedTags = new ArrayList<>();//已选标签
    private TagsGridViewAdapter tagsGridViewAdapter;//标签adapter

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, NovelTagsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        // Either extra may be absent, and newInstance here adds none, so tags can be null.
        // getCount then returns 0 and the grid stays empty.
        tags = getIntent().getStringArrayListExtra("tags");
        selectedTags = getIntent().getStringArrayListExtra("selectedTags");
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
        // A default is filled in only when nothing was passed. For example, tags [a, b] with no
        // selection starts with [a] selected.
        if (selectedTags.size() == 0 && tags != null && tags.size() > 0) {
            selectedTags.add(tags.get(0));
        }
        setContentView(R.layout.activity_novel_tags);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // mTitleTv, mRightTv and mBackImg are title bar views provided by BaseActivity. The
        // right-hand text acts as the save button.
        mTitleTv.setText(getString(R.string.story_tag_main));
        mRightTv.setText(getString(R.string.save));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        initData();
    }

    private void initView() {
        mTagsGridView = (GetHeightGridView) findViewById(R.id.mTagsGridView);
        mTagsGridView.setFocusable(false);
    }

    private void initData() {
        tagsGridViewAdapter = new TagsGridViewAdapter(this);
        mTagsGridView.setAdapter(tagsGridViewAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                // The event carries the same list object that the adapter's click listener adds to
                // and removes from.
                EventBus.getDefault().post(new EventNovelTags(selectedTags));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 标签 适配器
     */
    public class TagsGridViewAdapter extends BaseAdapter {
        private Context context;

        public TagsGridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return tags == null ? 0 : tags.size();
        }

        @Override
        public String getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // Rows inflate once and cache their TextView in a ViewHolder stored as the view's tag,
            // so scrolling reuses views instead of inflating new ones.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_novel_tag, null);
                holder.tabs_txt = (TextView) view.findViewById(R.id.tabs_txt);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String tag = tags.get(position);
            if (!TextUtils.isEmpty(tag)) {
                holder.tabs_txt.setText(tag);
                // Tags found in selectedTags get their selected flag set here, which is what the
                // click listener reads to decide whether a tap deselects.
                if (holder.tabs_txt.isSelected() || selectedTags.contains(tag)) {
                    holder.tabs_txt.setSelected(true);
                    holder.tabs_txt.setTextColor(context.getResources().getColor(R.color.foucs_red));
                    holder.tabs_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_novel_tag_p));
                } else {
                    holder.tabs_txt.setTextColor(context.getResources().getColor(R.color.novel_tag_font));
                    holder.tabs_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_novel_tag_n));
                }
            }
            // The TextView's id is replaced by the row position, and its tag holds the tag string,
            // which the shared click listener reads back.
            holder.tabs_txt.setId(position);
            holder.tabs_txt.setTag(tag);
            holder.tabs_txt.setOnClickListener(myOnClickListener);

            return view;
        }

        /**
         * Adapter里面的控件监听
         */
        View.OnClickListener myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (v.isSelected()) {
                    selectedTags.remove(tag);
                    v.setSelected(false);
                } else if (selectedTags.size() < 5) {
                    selectedTags.add(tag);
                    v.setSelected(true);
                } else {
                    Toaster.showShort(getString(R.string.story_tag_only));
                }
                TagsGridViewAdapter.this.notifyDataSetChanged();
            }
        };

        class ViewHolder {
            TextView tabs_txt;
        }
    }
}
