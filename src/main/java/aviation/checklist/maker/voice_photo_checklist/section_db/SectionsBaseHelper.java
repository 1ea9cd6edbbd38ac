/*
 * Opens one SQLite file of sections at a time through a single shared helper, and creates the
 * sections table the first time a file is opened. Asking for a different file closes the current
 * helper and builds a new one for that path.
 */
package aviation.checklist.maker.voice_photo_checklist.section_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SectionsBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "SectionsBaseHelper";
    private static final int VERSION = 2;

    /**
     * The one shared helper, replaced whenever a different file is requested.
     */
    private static SectionsBaseHelper mInstance =null;
    /**
     * Static, so it holds the path given to the most recently constructed helper.
     */
    private static String DATABASE_NAME;

    private SectionsBaseHelper(Context context, String dbfile) {
        super(context, dbfile, null, VERSION);
        DATABASE_NAME = dbfile;
    }
    /**
     * Asking for a different file closes the shared helper and replaces it, so a helper handed out
     * earlier for another file is no longer the shared one.
     */
    public static SectionsBaseHelper getInstance(Context ctx, String dbfile) {
        if (mInstance == null) {
            // The application context is used so that the shared static helper does not hold on to
            // an Activity.
            mInstance = new SectionsBaseHelper(ctx.getApplicationContext(), dbfile);
        } else {
            // getDatabaseName returns the name given to the constructor, here the full file path,
            // so paths are compared exactly.
            if(!mInstance.getDatabaseName().equals(dbfile)) {
                mInstance.close();
                mInstance = new SectionsBaseHelper(ctx.getApplicationContext(), dbfile);
            }
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The four data columns are declared without types, which SQLite accepts, and each stored
        // value keeps the type it was written with.
        db.execSQL("create table " + SectionsDbSchema.SectionsTable.NAME + "( " +
            "_id integer primary key autoincrement, " +
                SectionsDbSchema.SectionsTable.Cols.UUID + ", " +
                SectionsDbSchema.SectionsTable.Cols.POZ_NUM + ", " +
                SectionsDbSchema.SectionsTable.Cols.TITLE + ", " +
                SectionsDbSchema.SectionsTable.Cols.ADDITIONAL +
            ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
