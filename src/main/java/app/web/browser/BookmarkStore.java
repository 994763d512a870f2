/*
 * Saves and looks up bookmarks in the BOOKMARKS table by URL; saveBookmark calls getTitle first
 * and deletes any existing row for that URL, so saving a URL again replaces its entry.
 */
package app.web.browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BookmarkStore {
    public final Context context;
    public SQLiteDatabase database;
    public BookmarkDbHelper helper;

    public BookmarkStore(Context ctx) {
        this.context = ctx;
        this.helper = new BookmarkDbHelper(context, "database.db", null, 1);
        // The database is opened once at construction and reused by every later query; the helper
        // creates the tables on first open.
        this.database = this.helper.getWritableDatabase();
    }

    public String getTitle(String url) {
        Cursor cursor = this.database.query("BOOKMARKS", null, " URL=?", new String[]{url}, null, null, null);
        // No row for the URL returns null; when several rows match, the first row's TITLE is
        // returned.
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        String title = cursor.getString(cursor.getColumnIndex("TITLE"));
        cursor.close();
        return title;
    }

    public void saveBookmark(String url, String title, byte[] icon) {
        if (getTitle(url) != null) {
            database.delete("BOOKMARKS","URL=?",new String[]{url});
        }
        ContentValues values = new ContentValues();
        values.put("URL", url);
        values.put("TITLE", title);
        values.put("FAVICON", icon);
        this.database.insert("BOOKMARKS", null, values);
    }
}
