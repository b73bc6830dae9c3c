/*
 * Opens CircleCommentDetailActivity with the first seeded circle post as its
 * CircleCommentInfoEntity extra, taps the reply button on sub-reply 8102, writes in
 * WriteCircleCommentFragment and sends. It then checks that m1/forum/reply/saveStoryForumReply
 * carries the content and the ids of the reply, post and sub-reply, checks the toast, and checks
 * that the reply count on the row grew by one. subReply finds the sub-reply by its text, and
 * replyCount climbs from it to the first ancestor holding mCommentNumTv.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.circle.CircleCommentDetailActivity;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBackend;

/** Replying inside a reply of a circle post (WriteCircleCommentFragment, WriteSubCircleComment), which the thread counts. */
@Config(qualifiers = "w360dp-h2400dp")
public class WriteCircleCommentFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    @Test
    public void aReplyToAReplyIsSentWithItsPlaceInTheThread() throws Exception {
        logIn();
        // The post as the circle list hands it on (its first seed post, 8002).
        String post = new JSONArray(new org.json.JSONObject(StandInBackend.seed("m1/forum/comment/findStoryForumComment"))
                .getJSONArray("data").toString()).getJSONObject(0).toString();
        // The post's JSON was the seed's first data element, turned back into a string so Gson can
        // read it as the entity the activity expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleCommentDetailActivity.class);
        intent.putExtra("CircleCommentInfoEntity", new Gson().fromJson(post, CircleCommentInfoEntity.class));
        intent.putExtra("isDay", true);
        CircleCommentDetailActivity detail = launch(CircleCommentDetailActivity.class, intent);

        // The sub-reply 8102 ("握手！…") of the reply 8101; its 回复 button.
        String count = replyCount(detail);
        ((View) subReply(detail).getParent()).findViewById(R.id.bthHuifu).performClick();
        Screens.settle();

        // The count was read before the reply, so the expected value after the reload is that
        // count plus one; the reply button was found in the parent of the sub-reply's text, its
        // own row.
        View write = Views.shown(detail, WriteCircleCommentFragment.class).getView();
        // A writing page opened for a reply starts its first text with 回复, unlike the plain
        // comment page.
        assertTrue(Screens.texts(write).toString(), Screens.texts(write).get(0).startsWith("回复"));
        ((EditText) write.findViewById(R.id.mWriteCommentEdTxt)).setText("一起一起！");
        write.findViewById(R.id._right).performClick();
        Screens.settle();

        StandInBackend.Request sent = StandInBackend.requests().stream()
                .filter(r -> r.path.equals("m1/forum/reply/saveStoryForumReply")).findFirst().get();
        assertEquals("一起一起！", sent.params.get("content"));
        // parentId is the reply 8101, commentId the post 8002 and upperId the sub-reply 8102 being
        // answered.
        assertEquals("8101", sent.params.get("parentId"));
        assertEquals("8002", sent.params.get("commentId"));
        assertEquals("8102", sent.params.get("upperId"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The thread reloads and counts the new reply on the reply it went under.
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), replyCount(detail));
    }

    private static TextView subReply(CircleCommentDetailActivity detail) {
        for (TextView t : Screens.all(detail.getWindow().getDecorView(), TextView.class)) {
            // tvContent alone matches many texts, so the content picks out the one sub-reply.
            if (t.getId() == R.id.tvContent && t.getText().toString().contains("握手！等下一章一起哭。")) {
                return t;
            }
        }
        throw new AssertionError("no sub-reply 8102");
    }

    /** The reply count shown on the row of the reply 8101. */
    private static String replyCount(CircleCommentDetailActivity detail) {
        View row = subReply(detail);
        // Climbs until an ancestor contains mCommentNumTv, the reply's row; the cast needs every
        // parent on the way to be a View, and Integer.parseInt in the test needs the count shown
        // as bare digits.
        while (row.findViewById(R.id.mCommentNumTv) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.mCommentNumTv)).getText().toString();
    }
}
