/*
 * Checks the search history kept by History: of twelve keywords only the ten newest are kept,
 * newest first, and a keyword already held, even with a trailing space, leaves the list unchanged.
 * A second History on the same application reads the same list, and clearHistory makes getHistory
 * null again.
 */
package com.aldevio.poisonnovelgirl.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aldevio.poisonnovelgirl.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The search history kept in SharedPreferences (SEZRCH_HISTORY). */
public class HistoryTest extends AppTest {

    @Before
    public void freshApp() {
        // The first assertion expects no history at all, so keywords saved by an earlier test must
        // be wiped first.
        resetAppState();
    }

    @Test
    public void keepsTheTenNewestKeywordsOnceEachUntilCleared() {
        History history = new History(RuntimeEnvironment.getApplication());
        assertNull(history.getHistory());
        for (int i = 1; i <= 12; i++) {
            history.setHistory("书" + i);
        }
        ArrayList<String> kept = history.getHistory();
        assertEquals(10, kept.size());
        // Twelve keywords went in, 书1 to 书12; 书1 and 书2, the two oldest, are the ones dropped.
        assertEquals(Arrays.asList("书12", "书11", "书10", "书9", "书8", "书7", "书6", "书5", "书4", "书3"), kept);

        history.setHistory("书5");
        history.setHistory("书12 ");
        assertEquals(kept, new History(RuntimeEnvironment.getApplication()).getHistory());

        history.clearHistory();
        assertNull(history.getHistory());
    }
}
