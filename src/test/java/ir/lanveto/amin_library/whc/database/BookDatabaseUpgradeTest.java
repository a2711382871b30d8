/*
 * Acts out a rise of the book database from version 7 to 8. Raw SQLite writes two rows into
 * other_specs and marks the file as version 7. DashboardActivity is then started, and this is what
 * reopens the database here. A read-only reopen then checks the new version, the refilled book
 * table and the other_specs rows that must survive. Last, it checks that the cached download items
 * and the lesson, section and field flags were cleared.
 */
package ir.lanveto.amin_library.whc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.app.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseUpgradeTest {

    @Test
    public void aVersionRiseKeepsOtherSpecsRowsRefillsTheCatalogueAndReloadsTheLessons() throws Exception {
        // The three flags are set to true first, so the final assertion can show that the upgrade
        // turned them off.
        Application app = Host.setUp();
        Host.logIn();
        Configuration.getInstance().setHaveLessons(true);
        Configuration.getInstance().setHaveSections(true);
        Configuration.getInstance().setHaveFields(true);
        // The path comes from BookDatabase.DATABASE_NAME, so the raw handle opens the same file
        // the app uses. OPEN_READWRITE without CREATE_IF_NECESSARY throws if that file does not
        // exist yet.
        String path = app.getDatabasePath(BookDatabase.DATABASE_NAME).getPath();
        try (SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            // The first row is a favourite with a saved read position. The second row is not a
            // favourite, has status -1 and leaves readPosition NULL.
            old.execSQL("INSERT INTO other_specs (bookId, bookName, isFav, isLib, status, readPosition) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] {3, "Recitation of the Quran", 1, 1, 2, "{\"page\":4}"});
            old.execSQL("INSERT INTO other_specs (bookId, bookName, isFav, isLib, status) VALUES (?, ?, ?, ?, ?)",
                    new Object[] {9, "Principles of Jurisprudence", 0, 1, -1});
            // The try-with-resources closes the handle after the version is lowered, so the app's
            // next open finds version 7.
            old.setVersion(7);
        }

        Robolectric.buildActivity(DashboardActivity.class).setup();

        // In SQLite "id = 3" gives 1 or 0, so sum(id = 3) counts the rows whose id is 3.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor books = db.rawQuery("SELECT count(*), sum(id = 3) FROM book", null);
             Cursor rows = db.rawQuery("SELECT bookId, bookName, isFav, isLib, status, readPosition FROM other_specs ORDER BY bookId", null)) {
            assertEquals(8, db.getVersion());
            books.moveToFirst();
            assertEquals(14, books.getInt(0));
            assertEquals("the liked book is back", 1, books.getInt(1));
            StringBuilder found = new StringBuilder();
            while (rows.moveToNext()) {
                // isFav and isLib are appended with no space between them, so "11" reads as
                // favourite 1 and library 1, and "01" as 0 and 1. getString on a NULL readPosition
                // returns null, which the builder writes as the word "null".
                found.append(rows.getInt(0)).append(' ').append(rows.getString(1)).append(' ').append(rows.getInt(2))
                        .append(rows.getInt(3)).append(' ').append(rows.getInt(4)).append(' ').append(rows.getString(5)).append('\n');
            }
            assertEquals("3 Recitation of the Quran 11 2 {\"page\":4}\n9 Principles of Jurisprudence 01 -1 null\n", found.toString());
        }
        // After the upgrade the cached download list must be null and all three flags false.
        assertNull(MyApplication.downloadItems);
        assertFalse(Configuration.getInstance().isHaveLessons() || Configuration.getInstance().isHaveSections()
                || Configuration.getInstance().isHaveFields());
    }
}
