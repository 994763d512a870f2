/*
 * Creates the SQLite schema for bookmarks and key-value settings, and on any version change drops
 * both tables and rebuilds them empty.
 */
package app.web.browser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BookmarkDbHelper extends SQLiteOpenHelper {
    public BookmarkDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        // The cursorFactory argument is ignored and null is always passed, so the default cursor
        // is used.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table BOOKMARKS( ID integer primary key autoincrement,URL  text,TITLE text,FAVICON blob); ");
        database.execSQL("create table SETTINGS( ID integer primary key autoincrement,KEY  text,VALUE text); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Dropping before onCreate is needed because the create statements have no IF NOT EXISTS
        // and would fail on tables that already exist.
        database.execSQL("DROP TABLE IF EXISTS BOOKMARKS");
        database.execSQL("DROP TABLE IF EXISTS SETTINGS");
        onCreate(database);
    }
}
