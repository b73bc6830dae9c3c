/*
 * Creates clickable tag labels as TextViews and appends them to a TagLayout or SingleTagLayout
 * that the caller supplies. Each of the four methods builds one view with its own margins,
 * padding, text size and colours. Each also attaches a click listener that passes the tapped tag's
 * text to the ITagCallBack given at construction. Every call adds a new view, so repeating a call
 * with the same content adds a duplicate tag.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;

public class TagLayoutUtils {
    private Context context;
    /**
     * Receives the text of any tapped tag; when it is null, taps do nothing.
     */
    private ITagCallBack mCallBack;

    public TagLayoutUtils(Context context, ITagCallBack mCallBack){
        this.context = context;
        this.mCallBack = mCallBack;
    }

    /**
     * Standard tag: 3 dp side margins, 5 dp vertical margins, 11 x 4 dp padding and 12 sp text.
     * txtColor is a colour resource id resolved through getColor, and backGround is a drawable
     * resource id; neither is a raw value.
     */
    public void addToTagLayout(String content, int txtColor, int backGround, TagLayout tagLayout){
        TagLayout.MarginLayoutParams lp = new TagLayout.MarginLayoutParams(TagLayout.MarginLayoutParams.WRAP_CONTENT, TagLayout.MarginLayoutParams.WRAP_CONTENT);
        int marginLR = AndroidUtils.dp2px(context, 3), marginTB = AndroidUtils.dp2px(context, 5);
        lp.leftMargin = marginLR;
        lp.rightMargin = marginLR;
        lp.topMargin = marginTB;
        lp.bottomMargin = marginTB;
        int paddingLR = AndroidUtils.dp2px(context, 11), paddingTB = AndroidUtils.dp2px(context, 4);
        TextView textView = new TextView(context);
        textView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColor(txtColor));
        textView.setBackgroundResource(backGround);
        textView.setText(content);
        textView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(mCallBack != null){
                     // Reads the text from the clicked view instead of capturing content; both
                     // give the same string, since the text is set above and not changed in this
                     // method.
                     mCallBack.getClickTxt(((TextView) v).getText().toString());
                 }
             }
         });
        tagLayout.addView(textView, lp);
    }


    /**
     * Compact variant: 3 dp margins on all sides, 4 x 2 dp padding, and a caller-chosen text size
     * in sp, so passing 10 renders 10 sp text.
     */
    public void addToTagLayout2(String content, int txtColor, int backGround, TagLayout tagLayout,int textSize){
        TagLayout.MarginLayoutParams lp = new TagLayout.MarginLayoutParams(TagLayout.MarginLayoutParams.WRAP_CONTENT, TagLayout.MarginLayoutParams.WRAP_CONTENT);
        int marginLR = AndroidUtils.dp2px(context, 3), marginTB = AndroidUtils.dp2px(context, 3);
        lp.leftMargin = marginLR;
        lp.rightMargin = marginLR;
        lp.topMargin = marginTB;
        lp.bottomMargin = marginTB;
        int paddingLR = AndroidUtils.dp2px(context, 4), paddingTB = AndroidUtils.dp2px(context, 2);
        TextView textView = new TextView(context);
        textView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(context.getResources().getColor(txtColor));
        textView.setBackgroundResource(backGround);
        textView.setText(content);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack != null){
                    mCallBack.getClickTxt(((TextView) v).getText().toString());
                }
            }
        });
        tagLayout.addView(textView, lp);
    }

    /**
     * Same sizing as addToTagLayout, but it uses plain ViewGroup.MarginLayoutParams and targets a
     * SingleTagLayout.
     */
    public void addToSingleTagLayout(String content, int txtColor, int backGround, SingleTagLayout singleTagLayout){
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLR = AndroidUtils.dp2px(context, 3), marginTB = AndroidUtils.dp2px(context, 5);
        lp.leftMargin = marginLR;
        lp.rightMargin = marginLR;
        lp.topMargin = marginTB;
        lp.bottomMargin = marginTB;
        int paddingLR = AndroidUtils.dp2px(context, 11), paddingTB = AndroidUtils.dp2px(context, 4);
        TextView textView = new TextView(context);
        textView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColor(txtColor));
        textView.setBackgroundResource(backGround);
        textView.setText(content);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack != null){
                    mCallBack.getClickTxt(((TextView) v).getText().toString());
                }
            }
        });
        singleTagLayout.addView(textView, lp);
    }

    /**
     * Fixed style: 10 sp text with the book_tag colour and the shape_tag_single2 background, so
     * only the content varies.
     */
    public void addToSingleTagLayout2(String content, SingleTagLayout singleTagLayout){
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLR = AndroidUtils.dp2px(context, 3), marginTB = AndroidUtils.dp2px(context, 4);
        lp.leftMargin = marginLR;
        lp.rightMargin = marginLR;
        // No bottom margin is set, so only the left and right (3 dp) and top (4 dp) spacing apply;
        // bottomMargin keeps its int default of zero.
        lp.topMargin = marginTB;
        int paddingLR = AndroidUtils.dp2px(context, 11), paddingTB = AndroidUtils.dp2px(context, 4);
        TextView textView = new TextView(context);
        textView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(context.getResources().getColor(R.color.book_tag));
        textView.setBackgroundResource(R.drawable.shape_tag_single2);
        textView.setText(content);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack != null){
                    mCallBack.getClickTxt(((TextView) v).getText().toString());
                }
            }
        });
        singleTagLayout.addView(textView, lp);
    }
}
