/*
 * Shows the boys' and girls' novel categories as two grids inside a fixed five-row ListView and
 * lets the user pick one, then posts the pick on the default EventBus and closes. The category
 * lists and any preselected category come from the "boyTypes", "girlTypes" and "selectedType"
 * intent extras. The activity fields selectedType and channel are shared state: the grid adapters
 * read selectedType to highlight a cell, and the grid click listener writes both fields. setUpData
 * sets the content view, so it must run before initialize, which looks up views in that layout.
 * Tapping save posts an EventNovelType built from the two fields and finishes.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.observer.EventNovelType;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NovelTypesActivity extends BaseActivity implements View.OnClickListener {
    private ListView mTypesListView;
    private TypesAdapter typesAdapter;
    /**
     * The empty lists set here are replaced in setUpData by the intent extras, which are null when
     * an extra is missing; the grid adapter's getCount treats null as zero cells.
     */
    private ArrayList<String> girlTypes = new ArrayList<String>();
    private ArrayList<String> boyTypes = new ArrayList<String>();
    /**
     * Holds the category the user currently has chosen; compared by equals in each grid cell and
     * sent on save.
     */
    private String selectedType;
    /**
     * "1" means the selection is in boyTypes and "2" means it is not. When selectedType comes from
     * the intent, this stays null until a cell is tapped.
     */
    private String channel;

    private TypesGridViewAdapter boyTypesGridViewAdapter;
    private TypesGridViewAdapter girlTypesGridViewAdapter;

    /**
     * Starts the screen without extras, so both lists arrive as null and nothing is preselected.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, NovelTypesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpData() {
        boyTypes = getIntent().getStringArrayListExtra("boyTypes");
        girlTypes = getIntent().getStringArrayListExtra("girlTypes");
        selectedType = getIntent().getStringExtra("selectedType");
        if (TextUtils.isEmpty(selectedType) && boyTypes != null && !boyTypes.isEmpty()) {
            // If no category was passed in, the first boys' category becomes the selection. A
            // missing or empty "boyTypes" extra leaves no selection.
            selectedType = boyTypes.get(0);
            channel = "1";
        }
        setContentView(R.layout.activity_novel_types);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.story_type_main));
        mRightTv.setText(getString(R.string.save));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        initData();
    }

    /**
     * The header is added here, before initData calls setAdapter. Older ListView versions require
     * this order.
     */
    private void initView() {
        mTypesListView = (ListView) findViewById(R.id.mTypesListView);
        View mHeaderView = View.inflate(this, R.layout.header_novel_types, null);
        mTypesListView.addHeaderView(mHeaderView);

    }

    private void initData() {
        typesAdapter = new TypesAdapter(this);
        mTypesListView.setAdapter(typesAdapter);
    }

    @Override
    public void onClick(View v) {
        // Back closes without posting anything. Save posts the current selectedType and channel,
        // which may be null, and then closes.
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                EventBus.getDefault().post(new EventNovelType(selectedType, channel));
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
     * Binds one category list to a GridView of tag cells. It reads and writes the enclosing
     * activity's selection fields rather than keeping its own.
     */
    public class TypesGridViewAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> types;

        public TypesGridViewAdapter(Context context, ArrayList<String> types) {
            super();
            this.context = context;
            this.types = types;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of a NullPointerException.
            return types == null ? 0 : types.size();
        }

        @Override
        public String getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unused")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its ViewHolder in its tag, so findViewById runs only once per
            // inflated cell.
            if (convertView == null) {
                // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_novel_tag, null);
                holder.tabs_txt = (TextView) convertView
                        .findViewById(R.id.tabs_txt);
                convertView.setTag(holder);
            } else {
                // 避免ListView的重新加载子控件的资源，达到优化的目的
                holder = (ViewHolder) convertView.getTag();
            }

            String type = types.get(position);
            // An empty category string leaves the cell's text and colors as they were on the
            // recycled view.
            if (!TextUtils.isEmpty(type)) {
                holder.tabs_txt.setText(type);
                // Matching is by string equality, so a name present in both lists is highlighted
                // in both grids at once.
                if (type.equals(selectedType)) {
                    holder.tabs_txt.setTextColor(context.getResources().getColor(R.color.foucs_red));
                    holder.tabs_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_novel_tag_p));
                } else {
                    holder.tabs_txt.setTextColor(context.getResources().getColor(R.color.novel_tag_font));
                    holder.tabs_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_novel_tag_n));
                }
            }

            // The cell's tag carries its category string to the click listener below. The view id
            // is set to the row position.
            holder.tabs_txt.setId(position);
            holder.tabs_txt.setTag(type);
            holder.tabs_txt.setOnClickListener(myOnClickListener);

            return convertView;
        }

        /**
         * One listener per adapter. It stores the tapped category, derives the channel and redraws
         * the grids so the old highlight clears.
         */
        View.OnClickListener myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String type = (String) view.getTag();
                selectedType = type;
                // Membership in boyTypes decides the channel. For example, a tapped name found in
                // boyTypes gives "1", and one only in girlTypes gives "2". A name in both lists
                // gives "1".
                if (boyTypes.contains(selectedType)) {
                    channel = "1";
                } else {
                    channel = "2";
                }
                // Both grids are refreshed because the previous selection may sit in the other
                // grid.
                boyTypesGridViewAdapter.notifyDataSetChanged();
                if (girlTypesGridViewAdapter != null) {
                    girlTypesGridViewAdapter.notifyDataSetChanged();
                }
            }
        };

        class ViewHolder {
            TextView tabs_txt;
        }
    }

    /**
     * Feeds the ListView five fixed rows: boys' title, boys' grid, divider, girls' title and
     * girls' grid.
     */
    public class TypesAdapter extends BaseAdapter {
        private Context context; // 上下文
        /**
         * Scratch holder reassigned on each getView call; it is not tied to a particular row.
         */
        private ViewHolder holder;
        /**
         * These constants are the view type ids. They must stay within 0 to 4, below
         * getViewTypeCount, so recycled rows are matched to the right layout.
         */
        private final int boyTitle = 0;
        private final int boyContent = 1;
        private final int line = 2;
        private final int girlTitle = 3;
        private final int girlContent = 4;

        public TypesAdapter(Context context) {
            super();
            this.context = context;
        }

        @SuppressWarnings("unused")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case boyTitle:
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.layout_novel_types_title, null);
                        holder.mSexImg = (ImageView) convertView.findViewById(R.id.mSexImg);
                        holder.mSexTv = (TextView) convertView.findViewById(R.id.mSexTv);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    holder.mSexImg.setImageResource(R.drawable.sex_male);
                    holder.mSexTv.setText(getString(R.string.male_type));
                    break;
                case boyContent:
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.layout_novel_type, null);
                        holder.mTypesGridView = (GridView) convertView.findViewById(R.id.mTypesGridView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // Each bind creates a fresh grid adapter and stores it in the activity field.
                    // The click listener therefore refreshes the adapter most recently attached to
                    // the boys' grid.
                    boyTypesGridViewAdapter = new TypesGridViewAdapter(context, boyTypes);
                    holder.mTypesGridView.setAdapter(boyTypesGridViewAdapter);
                    break;
                case line:
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.layout_novel_types_divider, null);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    break;
                case girlTitle:
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.layout_novel_types_title, null);
                        holder.mSexImg = (ImageView) convertView.findViewById(R.id.mSexImg);
                        holder.mSexTv = (TextView) convertView.findViewById(R.id.mSexTv);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    holder.mSexImg.setImageResource(R.drawable.sex_female);
                    holder.mSexTv.setText(getString(R.string.female_type));
                    break;
                case girlContent:
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.layout_novel_type, null);
                        holder.mTypesGridView = (GridView) convertView.findViewById(R.id.mTypesGridView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // Same as the boys' row: the field always points at the latest adapter
                    // attached to the girls' grid.
                    girlTypesGridViewAdapter = new TypesGridViewAdapter(context, girlTypes);
                    holder.mTypesGridView.setAdapter(girlTypesGridViewAdapter);
                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // One type per row constant; the ListView recycles a convertView only between rows of
            // the same type.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions map one to one onto the constants, and any position from 4 up is treated
            // as the girls' grid.
            if (position == 0) {
                return boyTitle;
            } else if (position == 1) {
                return boyContent;
            } else if (position == 2) {
                return line;
            } else if (position == 3) {
                return girlTitle;
            } else {
                return girlContent;
            }
        }

        @Override
        public int getCount() {
            // The row count is fixed and does not depend on how many categories exist; the grids
            // inside hold the categories.
            return 5;
        }

        @Override
        public String getItem(int position) {
            // The rows carry no data item; the content comes from the activity fields.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView mSexImg;
            TextView mSexTv;
            GridView mTypesGridView;
            TextView tabs_txt;
        }
    }

}
