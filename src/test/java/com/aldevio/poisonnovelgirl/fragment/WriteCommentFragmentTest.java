/*
 * Opens NovelDetailsActivity for book 1002 and taps 写书评 to show WriteCommentFragment, then sends
 * twice. Whitespace alone is refused with a toast and no m1/comment/add request. Real text is sent
 * with the book id and then shows on the details page. adds filters the recorded requests to
 * m1/comment/add afresh on every call.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInBackend;

/** Writing a book comment from the details page's 写书评 (WriteCommentFragment, WriteMainComment). */
@Config(qualifiers = "w360dp-h2400dp")
public class WriteCommentFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    private static List<StandInBackend.Request> adds() {
        return StandInBackend.requests().stream().filter(r -> r.path.equals("m1/comment/add")).collect(Collectors.toList());
    }

    @Test
    public void aCommentIsSentOnlyWithTextAndShowsOnTheBook() throws InterruptedException {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelDetailsActivity.class);
        intent.putExtra("id", "1002");
        NovelDetailsActivity details = launch(NovelDetailsActivity.class, intent);
        Views.tap(Screens.text(details.getWindow().getDecorView(), "写书评"));
        Screens.settle();
        View write = Views.shown(details, WriteCommentFragment.class).getView();
        assertTrue(Screens.texts(write).contains("写评论"));

        ((EditText) write.findViewById(R.id.mWriteCommentEdTxt)).setText("   ");
        // Three spaces count as empty, so the content is trimmed before the check.
        write.findViewById(R.id._right).performClick();
        Screens.settle();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(adds().isEmpty());

        ((EditText) write.findViewById(R.id.mWriteCommentEdTxt)).setText("宫墙里的月光写得真好");
        Thread.sleep(600); // a second tap within half a second is dropped (SystemUtils.isFastDoubleClick)
        write.findViewById(R.id._right).performClick();
        Screens.settle();
        // get(0) is the only add, since the blank tap sent none.
        assertEquals("1002", adds().get(0).params.get("storyId"));
        assertEquals("宫墙里的月光写得真好", adds().get(0).params.get("content"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Read from the whole window, so the details page itself shows the new comment after the
        // send.
        assertTrue(Screens.texts(details.getWindow().getDecorView()).contains("宫墙里的月光写得真好"));
    }
}
