/*
 * Shows keyword suggestions in a list, colours the characters of the typed text inside each
 * suggestion, and reports a tapped suggestion to the host activity. The host sets the suggestions
 * through setKeyWords and the typed text through setKeyWordStr. The adapter is built from keyWords
 * in initializeData, and later setKeyWords calls swap its list.
 */
package com.aldevio.poisonnovelgirl.fragment.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.fragment.BaseFragment;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyWordFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mKeyWordLv;
    private IKeyWord keyWordImpl;
    private ArrayList<String> keyWords;
    private KeyWordAdapter adapter;
    private String keyWordStr;

    public SearchKeyWordFragment() {
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_search_keyword;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement IKeyWord; otherwise attaching fails with a
            // ClassCastException that carries a clearer message.
            keyWordImpl = (IKeyWord) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(this.activity.toString() + "must implement IKeyWord");
        }
    }

    @Override
    protected void initializeView() {
        mKeyWordLv = (ListView) findViewById(R.id.mKeyWordLv);
        mKeyWordLv.setOnItemClickListener(this);
    }

    @Override
    protected void initializeData() {
        initAdatper();
        mKeyWordLv.setAdapter(adapter);
    }

    private void initAdatper() {
        adapter = new KeyWordAdapter(activity, keyWords, R.layout.item_keyword_layout);
    }

    public ArrayList<String> getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(ArrayList<String> keyWords) {
        this.keyWords = keyWords;
        // Before the adapter exists the list is only stored, and initAdatper picks it up later.
        if (adapter != null) adapter.setListToNotify(keyWords);
    }

    public String getKeyWordStr() {
        return keyWordStr;
    }

    public void setKeyWordStr(String keyWordStr) {
        this.keyWordStr = keyWordStr;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the click position indexes keyWords directly.
        keyWordImpl.setCurrSearchTag(keyWords.get(position));
    }

    public interface IKeyWord {
        void setCurrSearchTag(String title);
    }

    class KeyWordAdapter extends UniversalAdapter<String> {
        public KeyWordAdapter(Context context, List<String> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, String item) {
            SpannableString spannableString = new SpannableString(item);
            // keyWordStr must be set before any row is drawn, because its length is read for every
            // row.
            char[] keyCharArr = new char[keyWordStr.length()];
            for (int i = 0; i < keyWordStr.length(); i++) {
                keyCharArr[i] = keyWordStr.charAt(i);
            }

            for (int i = 0; i < keyCharArr.length; i++) {
                // Only the first occurrence of each typed character is coloured. For example,
                // typed "ab" and item "banana" give 'a' at index 1 and 'b' at index 0, so the
                // first two characters are highlighted. A repeated typed character hits the same
                // index again.
                int currIndex = item.indexOf(keyCharArr[i]);
                if (currIndex != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.recharge_btn)), currIndex, currIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.setText(R.id.mKeyWordTv, spannableString);
        }
    }
}
