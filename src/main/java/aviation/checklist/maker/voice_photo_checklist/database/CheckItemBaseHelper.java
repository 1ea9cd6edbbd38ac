/*
 * Opens a SQLite database file that holds a single checkItems table, whose columns come from
 * CheckItemDbSchema. One static helper is cached and handed out by getInstance, which swaps it for
 * a new helper whenever a different database name is asked for, so only the last-requested
 * database keeps a cached helper.
 */
package aviation.checklist.maker.voice_photo_checklist.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CheckItemBaseHelper extends SQLiteOpenHelper {

    private static String DATABASE_NAME;
    private static CheckItemBaseHelper mInstance = null;
    private static final int VERSION = 2;
    private static final String TAG = "ChapterBaseHelper";

    /**
     * Returns the cached helper if its database name equals databaseName, else builds and caches a
     * new one on the application context; asking for a.db, then b.db, then a.db again builds three
     * helpers.
     */
    public static CheckItemBaseHelper getInstance(Context context, String databaseName) {
        if (mInstance == null) {
            mInstance = new CheckItemBaseHelper(context.getApplicationContext(), databaseName);
        }
        else {
            if (!mInstance.getDatabaseName().equals(databaseName)){
                mInstance = new CheckItemBaseHelper(context.getApplicationContext(), databaseName);
            }
        }
        return mInstance;
    }

    private CheckItemBaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, VERSION);
        DATABASE_NAME = databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns other than _id have no declared type, so SQLite keeps each value in the type it
        // was written with.
        db.execSQL("create table " + CheckItemDbSchema.CheckItemsTable.NAME + "( " +
                "_id integer primary key autoincrement, " +
                CheckItemDbSchema.CheckItemsTable.Cols.UUID + ", " +
                CheckItemDbSchema.CheckItemsTable.Cols.POZ_NUM + ", " +
                CheckItemDbSchema.CheckItemsTable.Cols.TITLE + ", " +
                CheckItemDbSchema.CheckItemsTable.Cols.ADDITIONAL + ", " +
                CheckItemDbSchema.CheckItemsTable.Cols.STATUS + ", " +
                CheckItemDbSchema.CheckItemsTable.Cols.COMPLETED + ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
