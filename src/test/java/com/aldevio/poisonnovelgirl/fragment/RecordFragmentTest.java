/*
 * Checks the record lists opened from the account centre, each one a RecordFragment shown on
 * AccountActivity. Each test sets the account field before calling open. open taps a row by id and
 * returns the shown RecordFragment's view, and list reaches the ListView inside the
 * pull-to-refresh list. The first test walks through three records, going back between them, and
 * opens a batch purchase's detail. The second makes the monthly-ticket list come back empty
 * through StandInBackend.set.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.AccountActivity;
import com.aldevio.poisonnovelgirl.activity.RecordDetialActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInBackend;

/** The records the account centre opens (RecordFragment by type). */
public class RecordFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    /**
     * Each test assigns this after logIn, and open needs it launched first.
     */
    private AccountActivity account;

    private View open(int row) {
        account.findViewById(row).performClick();
        Screens.settle();
        return Views.shown(account, RecordFragment.class).getView();
    }

    private static ListView list(View records) {
        return ((PullToRefreshListView) records.findViewById(R.id.mRecordLv)).getRefreshableView();
    }

    @Test
    public void eachRecordListsItsEntriesAndABatchPurchaseOpensItsDetail() {
        logIn();
        account = launch(AccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));

        View recharges = open(R.id.rechargeHistoryRL);
        assertTrue(Screens.texts(recharges).contains("充值记录"));
        assertTrue(Screens.texts(list(recharges)).contains("充值 600金币（支付宝 ¥6）"));
        // Going back removes the record page, so the next open finds the new one rather than this
        // one.
        account.onBackPressed();
        Screens.settle();

        View rewards = open(R.id.rewardHistoryRL); // the list of the other shape, dated by createTime
        List<String> texts = Screens.texts(list(rewards));
        assertTrue(texts.toString(), texts.contains("打赏《星河入梦》100金币") && texts.contains("2024-05-09"));
        account.onBackPressed();
        Screens.settle();

        View purchases = open(R.id.buyHistoryRL);
        Views.tap(Screens.text(list(purchases), "《长安月下》第11章-第30章 批量订阅 400金币"));
        // The purchase row passes its order id as the long extra orderId, and 0 is read back only
        // if the extra is missing.
        assertEquals(990001L, Views.started(RecordDetialActivity.class).getLongExtra("orderId", 0));
    }

    @Test
    public void anEmptyRecordSaysWhatIsMissing() {
        logIn();
        // A success response with an empty list is set for m1/monthOrder/my before the account
        // screen opens, so the ticket record's request gets it.
        StandInBackend.set("m1/monthOrder/my", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":{\"list\":[]}}");
        account = launch(AccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));

        View tickets = open(R.id.ticketHistoryRL);
        assertTrue(Screens.texts(tickets).toString(), Screens.texts(tickets).contains("您还没有给任何小说投过月票"));
    }
}
