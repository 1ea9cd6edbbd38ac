/*
 * Opens or creates the SQLite database that stores chapters and builds the chapter table on first
 * creation, using the names in ChapterDbSchema.
 */
package aviation.checklist.maker.voice_photo_checklist.chapter_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChapterBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "ChapterBaseHelper";
    private static final int VERSION = 2;
    private static String DATABASE_NAME;

    /**
     * cName is the database file name, so each distinct name gets its own database; the static
     * DATABASE_NAME keeps whichever name was passed last.
     */
    public ChapterBaseHelper(Context context, String cName) {
    super(context, cName, null, VERSION);
        DATABASE_NAME = cName;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    // Every column except _id has no declared type, so SQLite keeps each value in the storage
    // class it was inserted with.
    db.execSQL("create table "+ ChapterDbSchema.ChaptersTable.NAME +"( " +
            "_id integer primary key autoincrement, " +
            ChapterDbSchema.ChaptersTable.Cols.UUID + ", " +
            ChapterDbSchema.ChaptersTable.Cols.POZ_NUM + ", " +
            ChapterDbSchema.ChaptersTable.Cols.TITLE + ", " +
            ChapterDbSchema.ChaptersTable.Cols.ADDITIONAL +
            ")"
    );
    }

    /**
     * Runs no statements, so an older database opened at VERSION 2 keeps its tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
