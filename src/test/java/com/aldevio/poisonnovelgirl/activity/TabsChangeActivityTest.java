/*
 * Checks that the channel and type editor still works when the server returns empty channelList
 * and typeList. The screen starts through its newInstance helper, shows an empty tag grid, and
 * tapping edit turns the button text to 完成.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;

import org.junit.Test;

import standin.StandInBackend;

/** The user's channels and types of the library (nothing in the app opens this screen). */
public class TabsChangeActivityTest extends AppTest {

    @Test
    public void aUserWithNoChannelsAndNoTypesCanStillEdit() {
        StandInBackend.set("m1/recommendtag/storyUserCustomTagTags",
                "{\"errorCode\":\"0\",\"message\":\"\",\"data\":{\"channelList\":[],\"typeList\":[]}}");
        logIn();
        TabsChangeActivity.newInstance(Pages.caller());
        TabsChangeActivity tabs = launch(TabsChangeActivity.class, nextStarted());
        assertEquals(0, ((GridView) tabs.findViewById(R.id.mMyTagsGridView)).getAdapter().getCount());

        tabs.findViewById(R.id.tv_edit).performClick();
        assertEquals("完成", ((TextView) tabs.findViewById(R.id.tv_edit)).getText().toString());
    }
}
