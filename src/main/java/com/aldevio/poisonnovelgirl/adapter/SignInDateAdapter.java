/*
 * Supplies day cells for a sign-in calendar drawn by SignInCalendarView, one cell per
 * SignInDateInfo position. A null entry becomes a transparent blank, and a negative day becomes a
 * transparent cell showing the number without its sign. Any other day shows dateTime, a gift icon
 * when addAmount is positive, and a mark and background chosen from status and isToday.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.model.entity.SignInDateInfo;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.view.SignInCalendarView;

import java.util.List;

public class SignInDateAdapter implements SignInCalendarView.ASignInAdapter {

    private BaseActivity activity;
    private LayoutInflater inflater;
    private List<SignInDateInfo> dates;

    public SignInDateAdapter(BaseActivity context,List<SignInDateInfo> data){
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
        dates = data;
    }

    @Override
    public int getCount() {
        // Null entries inside the list are allowed and counted; getView turns them into blank
        // cells.
        return AndroidUtils.getCollectionSize(dates);
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public View getView(int position, SignInCalendarView parent) {
        // Each cell is freshly inflated, so any field a branch below leaves untouched keeps its
        // layout default.
        View view   = inflater.inflate(R.layout.item_sign_in_date, parent, false);
        SignInDateInfo info = (SignInDateInfo) getItem(position);
        if(info == null){
            view.setBackgroundColor(Color.TRANSPARENT);
        }else {
            ViewHolder holder = new ViewHolder(view);
            // A negative day shows its absolute value, so -28 displays "28", and skips all status
            // styling.
            if(info.day < 0){
                holder.date.setText(""+ -info.day);
                view.setBackgroundColor(Color.TRANSPARENT);
            }else {
                holder.date.setText(info.dateTime);
                // The gift icon shows only when addAmount is above zero; zero or a negative amount
                // hides it.
                holder.gift.setVisibility(info.addAmount > 0 ? View.VISIBLE : View.GONE);
                // Status 0 clears the mark and picks the background from isToday: 1 gives
                // sign_in_date_today, 0 gives shape_sign_date_bg, and other values keep the layout
                // default. Status 1 sets the sign_in_date_already mark and status 2 sets the
                // sign_in_date_buqian mark. Any other status leaves the cell as inflated.
                switch (info.status) {
                    case 0:
                        switch (info.isToday) {
                            case 0:
                                holder.signIn.setImageDrawable(null);
                                holder.mSignRL.setBackgroundResource(R.drawable.shape_sign_date_bg);
                                break;
                            case 1:
                                holder.signIn.setImageDrawable(null);
                                holder.mSignRL.setBackgroundResource(R.drawable.sign_in_date_today);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        holder.signIn.setImageResource(R.drawable.sign_in_date_already);
                        holder.mSignRL.setBackgroundResource(R.drawable.shape_sign_date_bg);
                        break;
                    case 2:
                        holder.signIn.setImageResource(R.drawable.sign_in_date_buqian);
                        holder.mSignRL.setBackgroundResource(R.drawable.shape_sign_date_bg);
                        break;
                }
            }
        }
        return view;
    }

    private class ViewHolder{

        TextView date;
        ImageView signIn;
        ImageView gift;
        RelativeLayout mSignRL;

        ViewHolder(View v){
            mSignRL = (RelativeLayout) v.findViewById(R.id.mSignRL);
            date = (TextView) v.findViewById(R.id.date);
            date = (TextView) v.findViewById(R.id.date);
            signIn = (ImageView) v.findViewById(R.id.signIn);
            gift = (ImageView) v.findViewById(R.id.gift);

        }

    }
}
