/*
 * Follows a remark through three screens. From the details list's 月票 row it opens NovelVActivity,
 * from its remark text it opens WriteRemarkActivity with type 1, and it comes back. The edited
 * text must replace the default greeting on the vote sheet and go out as remark when the month
 * ticket is given through m1/monthOrder/add.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The remark: the words sent with a vote are edited in the remark screen and come back to the sheet. */
@Config(qualifiers = "w360dp-h2400dp")
public class WriteRemarkActivityTest extends AppTest {

    @Test
    public void theRemarkWrittenGoesWithTheVote() {
        logIn();
        NovelDetailsActivity details = NovelDetailsActivityTest.details("1001");
        ((View) Screens.text(NovelDetailsActivityTest.list(details), "月票").getParent()).performClick();
        NovelVActivity votes = launch(NovelVActivity.class, nextStarted());
        votes.findViewById(R.id.mMonthTicketRemarkTv).performClick();
        Intent intent = nextStarted();
        // Type 1 marks the month-ticket remark. 0 is the fallback given to getIntExtra, so a
        // missing extra fails here.
        assertEquals(1, intent.getIntExtra("type", 0));
        WriteRemarkActivity remark = launch(WriteRemarkActivity.class, intent);
        EditText box = remark.findViewById(R.id.mWriteCommentEdTxt);
        assertEquals("一张月票送给你，我的心里只有你。", box.getText().toString());
        box.setText("等更新！");
        remark.findViewById(R.id._right).performClick();
        assertTrue(remark.isFinishing());

        // NovelVActivity is not relaunched, so the new text reaches the sheet that was already
        // open.
        assertEquals("等更新！", ((TextView) votes.findViewById(R.id.mMonthTicketRemarkTv)).getText().toString());
        votes.findViewById(R.id.mGiveMonthTicketTv).performClick();
        Screens.settle();
        assertEquals("等更新！", Pages.last("m1/monthOrder/add").params.get("remark"));
    }
}
