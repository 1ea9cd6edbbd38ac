/*
 * Stores one chapter's sections in a per-chapter SQLite file and keeps their poz_num positions
 * running 1, 2, 3 with no gaps. get builds a lab for a chapter and records it as active in
 * Constants. The constructor works out the chapter's database path and opens it through the shared
 * SectionsBaseHelper. All reads go through queryCrimes, which returns rows ordered by poz_num.
 * Adding a section appends it at the end, while deleting or moving one rewrites the position of
 * every row. The database handle is static, so every SectionLab instance works on the file opened
 * most recently.
 */
package aviation.checklist.maker.voice_photo_checklist.section_engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import aviation.checklist.maker.voice_photo_checklist.Chapter;
import aviation.checklist.maker.voice_photo_checklist.ChapterLab;
import aviation.checklist.maker.voice_photo_checklist.Constants;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.section_db.SectionsBaseHelper;
import aviation.checklist.maker.voice_photo_checklist.section_db.SectionsCursorWrapper;
import aviation.checklist.maker.voice_photo_checklist.section_db.SectionsDbSchema;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SectionLab {
    private Context mContext;
    /**
     * Static and overwritten by each constructor call, so an older lab also ends up using the
     * newest chapter's database.
     */
    private static SQLiteDatabase mDatabase;
    private Chapter chapter;
    private String sectionDatabases;
    private String name;

    /**
     * A new lab is built on every call. If construction throws, a short toast appears and the
     * previously active lab from Constants is stored again and returned.
     */
    public static SectionLab get(Context context, UUID chapterID) {
        SectionLab sectionLab = Constants.getInstance().getActiveSectionLab();

        try {
            sectionLab = new SectionLab(context, chapterID);
        }catch (Exception e) {
            Toast.makeText(context, "SL", Toast.LENGTH_SHORT).show();
        }

        Constants.getInstance().setActiveSectionLab(sectionLab);
        return sectionLab;

    }

    private SectionLab(Context context, UUID mChapterID) {
        chapter = ChapterLab.getChapter(mChapterID);
        mContext = context.getApplicationContext();

        //    databases ssytem
        File filesDir = mContext.getFilesDir();
        String filesPath = filesDir.toString();
        // The trailing "/files" (6 characters) is cut from the files directory to reach the app's
        // data directory, then "/databases" is added, e.g. "<app dir>/files" becomes "<app
        // dir>/databases".
        int filesPathLength = filesPath.length();
        //6 = "/files".length
        String databasesPath = (filesDir.toString().substring(0, filesPathLength-6))+ "/databases";

        // Each chapter gets its own folder, "CHA" plus the chapter id plus "/", under the
        // databases directory.
        sectionDatabases = databasesPath + "/CHA" + chapter.getId().toString() + "/";

        // The file is "sectionBase" + chapter id + ".db" inside that folder. Because the helper is
        // shared, opening another chapter closes the helper of the previous one.
        mDatabase = SectionsBaseHelper.getInstance(mContext, sectionDatabases + "sectionBase" + mChapterID + ".db").getWritableDatabase();
    }


    /**
     * Appends at the end by using the current row count plus one, e.g. with 3 sections the new one
     * gets position 4. It reloads every row just to count them.
     */
    public void addCrime (Section s) {
        s.setNum(getCrimes().size()+1);
        ContentValues values =getContentValues(s,mContext);
        mDatabase.insert(SectionsDbSchema.SectionsTable.NAME,null, values);
    }


    /**
     * Rows come back in poz_num order. On an empty table moveToFirst leaves the cursor after the
     * last row, so the loop is skipped and an empty list is returned.
     */
    public List<Section> getCrimes() {
        List<Section> crimes = new ArrayList<>();
        SectionsCursorWrapper cursor = queryCrimes(null,null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            crimes.add(cursor.getCrime());
            cursor.moveToNext();
        }
        cursor.close();
        return crimes;
    }
    /**
     * Returns null when no row has this uuid, and the first row if several match. The cursor is
     * closed in finally on both return paths.
     */
    public Section getCrime (UUID id) {
        SectionsCursorWrapper cursor = queryCrimes(
                SectionsDbSchema.SectionsTable.Cols.UUID + " = ?",
                new String[] {id.toString()}
        );

        try {
            if(cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            return cursor.getCrime();
        } finally {
            cursor.close();
        }

    }
    /**
     * Returns only a path: null when external storage is not available, and the file itself may
     * not exist yet.
     */
    public File getPhotoFile(Section crime) {
        File externalFilesDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if(externalFilesDir == null) {
            return null;
        }
        return new File(externalFilesDir, crime.getPhotoFilename());
    }

    /**
     * Overwrites all four columns of the row whose uuid matches. If no row matches, nothing
     * changes.
     */
    public void updateCrime (Section crime) {

       String uuidString = crime.getId().toString();
       ContentValues values = getContentValues(crime, mContext);

       mDatabase.update(SectionsDbSchema.SectionsTable.NAME, values,
               SectionsDbSchema.SectionsTable.Cols.UUID + " = ?",
               new String[] {uuidString});

    }
    public void deleteCrime (Section crime) {

        String uuidString = crime.getId().toString();

        mDatabase.delete(SectionsDbSchema.SectionsTable.NAME,
                SectionsDbSchema.SectionsTable.Cols.UUID + " = ?",
                new String[] {uuidString});

        // Deleting leaves a gap in the positions, so every remaining row is renumbered.
        updateCrimesAfterSectionDelete();    // обновляем положения оставшихся разделов
    }
    /**
     * Rewrites each row with its list index plus one. Because getCrimes sorts by poz_num the order
     * is kept, e.g. after deleting position 2 from 1,2,3 the rows become 1,2.
     */
    public void updateCrimesAfterSectionDelete() {

        List<Section> crimes = getCrimes();
        int int_crimes = 0;
        while(crimes.size() > int_crimes){
            Section crime = crimes.get(int_crimes);
            crime.setNum(int_crimes+1);
            updateCrime(crime);
            int_crimes++;
        }
    }

    /**
     * Moves a section to a 1-based position and renumbers the rest. A number above the list size
     * or below 1 only shows a message.
     */
    public void updateSectionsAfterNumberChange (Section crime, int numberForSection, Context context) {
        List<Section> crimes = getCrimes();
        int sizeOfSectionList = crimes.size();

        // Out-of-range numbers change nothing in the database.
        if(numberForSection > sizeOfSectionList || numberForSection < 1) {
            Toast.makeText(context, R.string.too_big_number_for_this_list, Toast.LENGTH_SHORT).show();
        } else {
            // собираем новый массив из текущего с обновленной позицией секции

            int positionCrime = numberForSection - 1;

            // This relies on the stored positions matching list indexes plus one, which add,
            // delete and this method all keep true.
            int numberInList = crime.getNum(); // опреденили изначальную позицию перемещаемого раздела в листе

            // A target equal to the size appends, anything else inserts at the index. For
            // A1,B2,C3,D4, moving D to 2 removes index 3 and inserts at index 1, giving A,D,B,C.
            // The passed object, not its loaded copy, goes back in, so its current fields are what
            // gets saved.
            if (numberForSection == crimes.size()) {
                crimes.remove(numberInList-1);
                crimes.add(crime);
            } else {
                crimes.remove(numberInList-1);
                crimes.add(positionCrime, crime);
            }

            // обновляем значение позиции секции в массиве и вносим в базу данных с обновленными значениями числового положения
            int int_crimes = 0;
            // Every row is written again with its new index plus one, even rows whose position did
            // not change.
            while(crimes.size() > int_crimes){
                Section crime_ = crimes.get(int_crimes);
                crime_.setNum(int_crimes+1);
                updateCrime(crime_);
                int_crimes++;
            }

        }
    }
    /**
     * _id is left out so that SQLite assigns it through autoincrement on insert.
     */
    private static ContentValues getContentValues(Section crime, Context context) {
        ContentValues values = new ContentValues();
        values.put(SectionsDbSchema.SectionsTable.Cols.UUID, crime.getId().toString());
        values.put(SectionsDbSchema.SectionsTable.Cols.POZ_NUM, crime.getNum());
        values.put(SectionsDbSchema.SectionsTable.Cols.TITLE, crime.getTitle());
        values.put(SectionsDbSchema.SectionsTable.Cols.ADDITIONAL, crime.getmAdditionalInfo());

        return values;
    }

    /**
     * A null whereClause selects every row, and results are sorted by poz_num ascending. The
     * caller must close the returned wrapper.
     */
    private SectionsCursorWrapper queryCrimes(String whereClause, String[] whereArgs) {
        Cursor cursor = mDatabase.query(
                SectionsDbSchema.SectionsTable.NAME,
                null, //Columns - null selects all columns
                whereClause,
                whereArgs,
                null, //groupBy
                null, //having
                SectionsDbSchema.SectionsTable.Cols.POZ_NUM // orderBy
        );

        return new SectionsCursorWrapper(cursor);

    }

    /**
     * The chapter's folder path, ending with "/".
     */
    public String getSectionDatabases() {
        return sectionDatabases;
    }
}
