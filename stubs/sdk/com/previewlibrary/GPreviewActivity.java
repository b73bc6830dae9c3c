// Stand-in for the GPreview image-preview library (com.previewlibrary), which no registry serves:
// the preview screen, a ViewPager of the given pictures loaded with Glide.
package com.previewlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows the pictures GPreviewBuilder hands over, starting at the given index, with a "2/5"
 * counter when the number indicator is asked for.
 */
public class GPreviewActivity extends Activity {

    static final String KEY_URLS = "imagePaths";
    static final String KEY_INDEX = "position";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_TYPE = "type";

    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        urls = getIntent().getStringArrayListExtra(KEY_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (GPreviewBuilder.IndicatorType.Number.name().equals(getIntent().getStringExtra(KEY_TYPE))) {
            indicator = new TextView(this);
            indicator.setTextColor(Color.WHITE);
            indicator.setTextSize(16);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
            root.addView(indicator, lp);
        }
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // This is a plain ImageView, so the picture cannot be pinch-zoomed here, unlike
                // GPreview, whose pages zoom.
                ImageView image = new ImageView(GPreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (singleFling) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                Glide.with(GPreviewActivity.this).load(urls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        pager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        if (indicator != null) {
            indicator.setText((position + 1) + "/" + urls.size());
        }
    }
}
