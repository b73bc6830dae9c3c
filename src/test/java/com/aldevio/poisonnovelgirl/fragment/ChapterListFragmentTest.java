/*
 * Drives the novel details screen into its chapter catalogue, and the catalogue into the reader,
 * checking each hand-off through the intents the test receives. NovelDetailsActivity.newInstance
 * is called from a bare FragmentActivity, and the intent it started is then launched for real.
 * Next the parent row of the chapter count view is clicked, and a ChapterListFragment is expected
 * to fill the activity content. find walks the decor view so that the click lands on the count
 * view that is actually shown.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The catalogue: the details page's chapter count row opens it; a chapter opens the reader. */
@Config(qualifiers = "w360dp-h2400dp")
public class ChapterListFragmentTest extends AppTest {

    /**
     * Depth-first search that returns the first view with the id that is also shown. A matching
     * view that is hidden, or sits under a hidden ancestor, is skipped, but its children are still
     * searched. Returns null when nothing matches, so the caller's getParent() would then fail
     * with a NullPointerException.
     */
    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCatalogueListsTheVolumesAndOpensTheReaderAtAChapter() {
        // Grants storage write permission before any screen starts, so a permission check on the
        // way to the catalogue or the reader does not hold up the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // newInstance needs only a host context here; the intent it starts, carrying 1001 and 书架,
        // is taken by nextStarted and launched on the next line.
        NovelDetailsActivity.newInstance(Robolectric.setupActivity(FragmentActivity.class), "1001", "书架");
        NovelDetailsActivity details = launch(NovelDetailsActivity.class, nextStarted());
        Screens.settle(1000);

        ((View) find(details.getWindow().getDecorView(), R.id.mNovelNumTv).getParent()).performClick();
        // The catalogue is looked up in android.R.id.content, so it must be added over the whole
        // activity content, not into a container of the details layout.
        Screens.settle();
        Fragment catalogue = details.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(catalogue), catalogue instanceof ChapterListFragment);
        View page = catalogue.getView();
        assertEquals("星河入梦", ((TextView) page.findViewById(R.id._title)).getText().toString());
        ExpandableListView list = page.findViewById(R.id.mChapterListLv);
        // Two groups means two volumes, and flat row 0 is the first volume's header, 第一卷.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        List<String> rows = Screens.texts(list);
        assertEquals(rows.toString(), "第一卷", rows.get(0));

        // Rows run volume, its chapters, next volume...: row 3 is the third chapter.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        // The chapter index is zero-based. Row 0 is the volume header and rows 1, 2 and 3 are its
        // chapters, so the third chapter gives currIndex 2. canal is 书籍详情页 even though the details
        // screen was opened with 书架.
        Intent read = nextStarted();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(2, read.getIntExtra("currIndex", -1));
        assertEquals("书籍详情页", read.getStringExtra("canal"));
    }
}
