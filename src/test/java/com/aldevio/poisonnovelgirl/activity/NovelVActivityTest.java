/*
 * Tests the sheet of month tickets, recommend tickets and rewards, opened from a book's details on
 * the tab of the count row tapped. Each test checks the request sent, the toast, the figures on
 * the sheet and the balance kept in MyApp's account after giving. The worked figures follow from
 * the seeded balances against book 1001 and the book ranked ahead of it.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInBackend;

/**
 * Month tickets, recommend tickets and rewards for a book, from its details; what the
 * sheet lets the user give against the balance of the account.
 * The seeded user holds 2 month tickets, 3 recommend tickets, 300 gold and 120 vouchers.
 */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class NovelVActivityTest extends AppTest {

    /** The sheet opened on a tab of the details' counts: 0 month tickets, 1 recommend, 2 rewards. */
    static NovelVActivity votes(String storyId, String count) {
        // The count text's parent row is clicked, since the row is what opens the sheet on its
        // tab.
        NovelDetailsActivity details = NovelDetailsActivityTest.details(storyId);
        ((View) Screens.text(NovelDetailsActivityTest.list(details), count).getParent()).performClick();
        NovelVActivity votes = launch(NovelVActivity.class, nextStarted());
        // Lets the sheet's own requests answer before its labels are read.
        Screens.settle();
        return votes;
    }

    private static String text(NovelVActivity votes, int id) {
        // The text of a TextView on the sheet, read by id.
        return ((TextView) votes.findViewById(id)).getText().toString();
    }

    private static boolean shown(NovelVActivity votes, int id) {
        // isShown is false when the view or any of its parents is hidden, so a hidden tab counts
        // as not shown.
        return votes.findViewById(id).isShown();
    }

    @Test
    public void monthTicketsAreGivenAndTheBookCountsThem() {
        logIn();
        NovelVActivity votes = votes("1001", "月票");
        assertEquals("共获得320张月票", text(votes, R.id.mt_num_tv));
        assertEquals("剩余：2张", text(votes, R.id.mMonthTicketResidueTv));
        // Book 1001 has 320 month tickets and the book ahead has 350, so the gap is 350 - 320 =
        // 30.
        assertEquals("排名第2名", text(votes, R.id.mMonthTicketRankingTv)); // after 潮汐信使, 350
        assertEquals("距前名30票", text(votes, R.id.mMonthTicketChaTv));

        // mMtVoteTv2 selects two tickets, which the request sends as voteNum "2".
        votes.findViewById(R.id.mMtVoteTv2).performClick();
        votes.findViewById(R.id.mGiveMonthTicketTv).performClick();
        Screens.settle();

        StandInBackend.Request sent = Pages.last("m1/monthOrder/add");
        assertEquals("2", sent.params.get("voteNum"));
        assertEquals("1001", sent.params.get("storyId"));
        assertEquals("两张月票送给你，你想要的都给你。", sent.params.get("remark"));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // After the vote the sheet shows 320 + 2 = 322, the gap is 350 - 322 = 28, and the account
        // has 2 - 2 = 0 tickets left.
        assertEquals("共获得322张月票", text(votes, R.id.mt_num_tv));
        assertEquals("距前名28票", text(votes, R.id.mMonthTicketChaTv));
        assertEquals(0, MyApp.getInstance().getUserAccount().getMonthTicket());
    }

    @Test
    public void theMonthTicketsGivenAreListedUnderTheTab() {
        logIn();
        NovelVActivity votes = votes("1001", "月票");
        // No amount is tapped, so the default of one ticket is given.
        votes.findViewById(R.id.mGiveMonthTicketTv).performClick(); // one ticket, the default
        Screens.settle();

        List<String> shown = Screens.texts(votes.findViewById(R.id.mNovelActionPtlV));
        // The record list under the tab now shows the logged-in user's vote of one ticket.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("投票记录", "林间读者", "投了1张票")));
    }

    @Test
    public void allTheRecommendTicketsAreGivenAtOnce() {
        logIn();
        NovelVActivity votes = votes("1001", "推荐票");
        // A gap of 720 behind 2000 means book 1001 holds 1280 recommend tickets.
        assertEquals("排名第2名", text(votes, R.id.mRecommendRankingTv)); // after 潮汐信使, 2000
        assertEquals("距前名720票", text(votes, R.id.mRecommendChaTv));
        // vote_layout4 gives every ticket held, 3 for the seeded user.
        votes.findViewById(R.id.vote_layout4).performClick(); // 全部
        votes.findViewById(R.id.mGiveRecommendTv).performClick();
        Screens.settle();

        assertEquals("3", Pages.last("m1/recommend/add").params.get("voteNum"));
        assertEquals(0, MyApp.getInstance().getUserAccount().getRecommendTicket());
        assertEquals("剩余：0张", text(votes, R.id.mRecommendResidueTv));
        // After giving 3, the user has 3 - 3 = 0 left, the book shows 3 this month, and the gap
        // becomes 720 - 3 = 717.
        assertEquals("本月获3票", text(votes, R.id.mMonthRecommendTicketTv));
        assertEquals("距前名717票", text(votes, R.id.mRecommendChaTv));
    }

    @Test
    public void aRewardBeyondTheBalanceOffersToRecharge() {
        logIn();
        NovelVActivity votes = votes("1001", "打赏");
        ((View) Screens.text(votes.getWindow().getDecorView(), "银河系").getParent()).performClick(); // 10000 gold
        votes.findViewById(R.id.mGiveRewardTv).performClick();
        Screens.settle();

        // The reward request is sent for prop 708 even though it costs 10000 against 300 gold and
        // 120 vouchers. The recharge dialog follows its answer.
        assertEquals("708", Pages.last("m1/reward/add").params.get("pid"));
        AlertDialog recharge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(recharge.isShowing());
        recharge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
        // The dialog's positive button starts RechargeActivity, and the gold balance is unchanged
        // at 300.
        assertEquals(RechargeActivity.class.getName(), Pages.screen(nextStarted()));
        assertEquals(300L, (long) MyApp.getInstance().getUserAccount().getGold());

        // A prop the balance covers is given: vouchers first, then gold.
        recharge.dismiss();
        ((View) Screens.text(votes.getWindow().getDecorView(), "星心").getParent()).performClick(); // 200 gold
        votes.findViewById(R.id.mGiveRewardTv).performClick();
        Screens.settle();
        // A covered reward starts no screen; nextStarted is null.
        assertNull(Pages.screen(nextStarted()));
        assertEquals("704", Pages.last("m1/reward/add").params.get("pid"));
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        // 200 is paid from 120 vouchers first, then 80 gold: vouchers fall to 0 and gold to 300 -
        // 80 = 220.
        assertEquals(0L, (long) MyApp.getInstance().getUserAccount().getVoucher());
        assertEquals(220L, (long) MyApp.getInstance().getUserAccount().getGold());
    }

    @Test
    public void aMonthTicketShortageOnlyShowsTheMessage() {
        logIn();
        NovelVActivity votes = votes("1001", "月票");
        // A nonzero errorCode makes the vote fail with the given message.
        StandInBackend.set("m1/monthOrder/add", "{\"errorCode\":\"1\",\"message\":\"月票余额不足\",\"data\":\"\"}");
        votes.findViewById(R.id.mGiveMonthTicketTv).performClick();
        Screens.settle();

        assertEquals("月票余额不足", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failed vote only shows its message as a toast; no dialog is showing, or none has
        // been shown at all.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void withNoTicketsLeftNoVoteIsOffered() {
        logIn();
        // An account holding no month or recommend tickets, set before the sheet loads it.
        StandInBackend.set("m1/account/get", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":{\"userId\":\"10001\",\"gold\":300,"
                + "\"voucher\":120,\"availableGlod\":300,\"monthTicket\":0,\"recommendTicket\":0}}");
        NovelVActivity votes = votes("1001", "月票");
        // With no tickets the empty view shows, and the vote choices and give bar are hidden.
        assertTrue(shown(votes, R.id.emptyMonthTicketRL));
        assertTrue(!shown(votes, R.id.voteMonthTicketLL) && !shown(votes, R.id.giveMonthTicketRl));

        // Switching to the recommend tab gives the same empty state there.
        votes.findViewById(R.id.mActionRecommendTv).performClick();
        Screens.settle();
        assertTrue(shown(votes, R.id.emptyRecommendRL));
        assertTrue(!shown(votes, R.id.voteRecommendLL) && !shown(votes, R.id.giveRecommendRl));
    }
}
