/*
 * Opens the local SQLite database btsDB at schema version 5 through one shared helper and defines
 * four tables: control flags, song details, favourite order and a sorting/status list. A
 * first-time create runs all four CREATE statements. An upgrade of an existing database drops and
 * rebuilds only mastermusic. The other three tables are created only if missing, so their rows
 * survive. deleteRows is a thin wrapper over SQLiteDatabase.delete.
 */
package app.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "btsDB";
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    public static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on devices that hold
        // an older database; the null factory selects the default cursor.
        super(context, DB_NAME, null, 5);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived shared helper from holding on to the
            // calling activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void deleteRows(SQLiteDatabase db, String whereClause, String tableName) {
        // No arguments are bound, so whereClause must carry its values inline with no ?
        // placeholders; the deleted row count that delete returns is discarded.
        String whereArgs[] = {};
        db.delete(tableName, whereClause, whereArgs);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The if not exists guard lets onUpgrade run the same statements against tables that
        // already exist without an error.
        String CREATE_MASTERCONTROL_TABLE = "CREATE TABLE if not exists mastercontrol (seqno INTEGER PRIMARY KEY, isshuffle TEXT NOT NULL, isrepeat TEXT NOT NULL)";
        String CREATE_MASTERMUSIC_TABLE = "CREATE TABLE if not exists mastermusic (seqno INTEGER PRIMARY KEY, imageid TEXT NOT NULL, title TEXT NOT NULL, description TEXT NOT NULL, album TEXT NOT NULL, year INTEGER NOT NULL, path TEXT NOT NULL, favsequence INTEGER NOT NULL, lyric TEXT NOT NULL, isadmob TEXT NOT NULL, lyricenglish TEXT NOT NULL, songduration INTEGER NOT NULL);";
        String CREATE_MASTERMUSICFAVOURITE_TABLE = "CREATE TABLE if not exists mastermusicfavourite (seqno INTEGER PRIMARY KEY, favsongorder INTEGER NOT NULL)";
        String CREATE_MASTERMUSICSORTING_TABLE = "CREATE TABLE if not exists mastermusicsorting (seqno INTEGER PRIMARY KEY, songorder INTEGER NOT NULL, title TEXT NOT NULL, isdownload TEXT NOT NULL, isfavourite TEXT NOT NULL)";

        db.execSQL(CREATE_MASTERCONTROL_TABLE);
        db.execSQL(CREATE_MASTERMUSIC_TABLE);
        db.execSQL(CREATE_MASTERMUSICSORTING_TABLE);
        db.execSQL(CREATE_MASTERMUSICFAVOURITE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only mastermusic is dropped, so every stored song row is lost on upgrade, while
        // favourite order, sorting and control rows are kept.
        String DROP_MASTERMUSIC_TABLE = "DROP TABLE IF EXISTS mastermusic;";

        String CREATE_MASTERCONTROL_TABLE = "CREATE TABLE if not exists mastercontrol (seqno INTEGER PRIMARY KEY, isshuffle TEXT NOT NULL, isrepeat TEXT NOT NULL)";
        String CREATE_MASTERMUSIC_TABLE = "CREATE TABLE if not exists mastermusic (seqno INTEGER PRIMARY KEY, imageid TEXT NOT NULL, title TEXT NOT NULL, description TEXT NOT NULL, album TEXT NOT NULL, year INTEGER NOT NULL, path TEXT NOT NULL, favsequence INTEGER NOT NULL, lyric TEXT NOT NULL, isadmob TEXT NOT NULL, lyricenglish TEXT NOT NULL, songduration INTEGER NOT NULL);";
        String CREATE_MASTERMUSICFAVOURITE_TABLE = "CREATE TABLE if not exists mastermusicfavourite (seqno INTEGER PRIMARY KEY, favsongorder INTEGER NOT NULL)";
        String CREATE_MASTERMUSICSORTING_TABLE = "CREATE TABLE if not exists mastermusicsorting (seqno INTEGER PRIMARY KEY, songorder INTEGER NOT NULL, title TEXT NOT NULL, isdownload TEXT NOT NULL, isfavourite TEXT NOT NULL)";

        // oldVersion and newVersion are not read: every upgrade runs this same drop and recreate.
        db.execSQL(DROP_MASTERMUSIC_TABLE);
        db.execSQL(CREATE_MASTERCONTROL_TABLE);
        db.execSQL(CREATE_MASTERMUSIC_TABLE);
        db.execSQL(CREATE_MASTERMUSICSORTING_TABLE);
        db.execSQL(CREATE_MASTERMUSICFAVOURITE_TABLE);
    }

}
