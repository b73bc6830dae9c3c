/*
 * Checks the first channel page of the library tab: the rows it shows, and the order of the typed
 * requests that fill it. firstChannel starts the app, settles, and takes the first
 * ChoicenessTypeFragment among NewHotFragment's child fragments. rows binds a fresh holder for
 * every adapter position and labels it [banner], # plus a section title, or a book name. The
 * request check keeps only requests that carry a type parameter.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInBackend;

/** The channel pages of the library tab (现代言情, 古代言情), pages 1 and 2 beside the featured page. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChoicenessTypeFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    /** The first channel page, which the library tab makes beside the featured page. */
    private static ChoicenessTypeFragment firstChannel() {
        MainActivity main = startApp();
        Screens.settle(2000);
        // The channel page is a child of the library tab, so it is looked up in NewHotFragment's
        // child fragment manager; the first one found is returned.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof NewHotFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof ChoicenessTypeFragment) {
                        return (ChoicenessTypeFragment) page;
                    }
                }
            }
        }
        throw new AssertionError("no channel page");
    }

    /** "[banner]", the section titles and the book names, top to bottom. */
    private static List<String> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView title = holder.itemView.findViewById(R.id.mHotItemTitleTv);
            TextView name = holder.itemView.findViewById(R.id.mHotListItemNameTv);
            // A row with neither a banner nor a title is read as a book row. If it had no name
            // view either, name.getText() would throw, so every row on this page must be one of
            // the three kinds.
            rows.add(holder.itemView.findViewById(R.id.mHotItemBannerVp) != null ? "[banner]"
                    : title != null ? "#" + title.getText() : name.getText().toString());
        }
        return rows;
    }

    @Test
    public void theChannelPageShowsTheSectionsOfItsTypeInOrder() {
        ChoicenessTypeFragment page = firstChannel();

        // The same book appears under several sections, for example 云端的星星 four times, so the whole
        // ordered list is compared rather than a set.
        assertEquals(Arrays.asList("[banner]",
                "#编辑推荐", "星河入梦", "长安月下", "云端的星星", "时光邮局",
                "#新书排行榜", "云端的星星", "山海小食堂", "凤栖梧桐",
                "#新书推荐", "云端的星星", "山海小食堂", "凤栖梧桐", "她的第七个夏天",
                "#完本作品", "长安月下", "她的第七个夏天",
                "#本周人气TOP10", "长安月下", "星河入梦", "云端的星星", "她的第七个夏天",
                "#本周强推", "时光邮局", "星河入梦", "雾城来信"), rows(page));
        // Requests are walked in the order they were recorded, so the subList check below fixes
        // the sending order.
        List<String> asked = new ArrayList<>();
        for (StandInBackend.Request r : StandInBackend.requests()) {
            // Requests without a type are left out of the order check.
            if (r.params.containsKey("type")) {
                asked.add(r.path + " " + r.params.get("columnId") + " " + r.params.get("type"));
            }
        }
        // Only the first six typed requests are compared: three listpageNew columns, with 8521
        // before 8520, two ranking columns, then relationNew, which has no columnId and prints as
        // null.
        assertEquals(Arrays.asList("m1/recommend/listpageNew 8519 现代言情", "m1/ranking/list 9002 现代言情",
                "m1/recommend/listpageNew 8521 现代言情", "m1/recommend/listpageNew 8520 现代言情",
                "m1/ranking/list 9003 现代言情", "m1/recommend/relationNew null 现代言情"), asked.subList(0, 6));
    }
}
