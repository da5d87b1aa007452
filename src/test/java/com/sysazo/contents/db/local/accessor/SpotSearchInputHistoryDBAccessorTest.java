package com.sysazo.contents.db.local.accessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.sysazo.contents.db.local.LocalDatabaseConsts;
import com.sysazo.contents.db.local.LocalDatabaseProvider;
import com.sysazo.provider.AppDataProvider;

import app.localdb.LocalDatabaseUris;
import app.localdb.SpotSearchHistoryTable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The free-word input history goes through the app's content provider (AppDataProvider, the
 * local SQLite database) and keeps the ten newest distinct words.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotSearchInputHistoryDBAccessorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(AppDataProvider.class, "com.sysazo.local.navitimetruck.localdb");
    }

    private List<String> storedWords() {
        List<String> words = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                LocalDatabaseUris.buildTableUri(LocalDatabaseProvider.getContentUri(),
                        LocalDatabaseConsts.Table.SpotSearchInputHistory),
                SpotSearchHistoryTable.COLUMNS, null, null, "date desc")) {
            while (cursor.moveToNext()) {
                words.add(SpotSearchInputHistoryDBAccessor.fromCursor(cursor).getWord());
            }
        }
        return words;
    }

    private void save(String word) throws InterruptedException {
        assertFalse(SpotSearchInputHistoryDBAccessor.saveWord(context, word).isIllegal());
        // rows are dated with the wall clock in milliseconds: keep each save in its own millisecond
        Thread.sleep(3);
    }

    @Test
    public void keepsTheTenNewestDistinctWords() throws InterruptedException {
        for (int i = 0; i < 11; i++) {
            save("word" + i);
        }
        List<String> words = storedWords();
        assertEquals(10, words.size());
        assertEquals("word10", words.get(0));
        assertFalse(words.contains("word0"));

        // saving a stored word again moves it to the top instead of adding a second row
        save("word5");
        words = storedWords();
        assertEquals(10, words.size());
        assertEquals("word5", words.get(0));
        assertEquals(1, words.stream().filter("word5"::equals).count());

        assertFalse(SpotSearchInputHistoryDBAccessor.removeWord(context, "word5").isIllegal());
        assertFalse(storedWords().contains("word5"));
    }
}
