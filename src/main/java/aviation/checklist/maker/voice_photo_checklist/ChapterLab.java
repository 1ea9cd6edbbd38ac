/*
 * Stores checklist chapters in an SQLite table and keeps their position numbers running 1..n in
 * list order. One shared instance opens the database in its constructor and sets static fields
 * that the static methods also use, so get() must run before addChapter, getChapters or
 * getChapter. Every read goes through queryCrimes, which sorts by the position column, so list
 * index i holds the chapter numbered i+1. Adding appends at the end, while deleting and moving
 * rewrite every row's number to close gaps.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import aviation.checklist.maker.voice_photo_checklist.chapter_db.ChapterBaseHelper;
import aviation.checklist.maker.voice_photo_checklist.chapter_db.ChapterCursorWrapper;
import aviation.checklist.maker.voice_photo_checklist.chapter_db.ChapterDbSchema;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChapterLab {
    /**
     * Static and set only by the constructor, so the static methods fail with a null database
     * until get() has run once.
     */
    private static SQLiteDatabase mDatabase;
    private static Context mContext;
    private static ChapterLab sChapterLab;


    public static ChapterLab get (Context context){
        if (sChapterLab == null){
            sChapterLab = new ChapterLab(context);
        }
        return sChapterLab;
    }

    private ChapterLab (Context context){
        // The application context is kept rather than the caller's, so the shared instance does
        // not hold on to an activity.
        mContext = context.getApplicationContext();

        mDatabase = new ChapterBaseHelper(mContext,"chapterBase.db").getWritableDatabase();


    }
    public static void addChapter(Chapter chapter){
        // The new chapter takes count+1, for example 4 when three exist, so it sorts last; this
        // relies on existing numbers being contiguous.
        int num = getChapters().size()+1;
        chapter.setNum(num);
        ContentValues values = getContentValues(chapter);
        mDatabase.insert(ChapterDbSchema.ChaptersTable.NAME,null,values);
    }


    public static List<Chapter> getChapters(){
        List<Chapter> chaptersList = new ArrayList<>();
        // Null selection returns every row, already in position order.
        ChapterCursorWrapper cursor = queryCrimes(null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            chaptersList.add(cursor.getCrime());
            cursor.moveToNext();
        }
        cursor.close();
        return chaptersList;
    }
    public static Chapter getChapter (UUID id){

        ChapterCursorWrapper cursor = queryCrimes(
                ChapterDbSchema.ChaptersTable.Cols.UUID + " = ?",
                new String[] {id.toString()}
        );
        try {
                // An id with no matching row yields null; the finally block still closes the
                // cursor on both returns.
                if (cursor.getCount() == 0){
                    return null;
                    }
                    cursor.moveToFirst();
        return cursor.getCrime();
        } finally {
                    cursor.close();
        }

    }
    public File getExternalFotoFilesDir() {
        return new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString());
    }
    public File getExternalAudio1FilesDir() {
        return new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PODCASTS).toString());
    }
    public void updateChapter (Chapter chapter){
        String uuidString = chapter.getId().toString();
        ContentValues values = getContentValues(chapter);
        // Rows are matched by UUID, so every stored column, including the position number, is
        // overwritten from the chapter object.
        mDatabase.update(ChapterDbSchema.ChaptersTable.NAME,values,
                ChapterDbSchema.ChaptersTable.Cols.UUID + " = ?",
                new String[]{uuidString});
    }
    public void deleteCrime(Chapter chapter){
        String uuidString = chapter.getId().toString();
        mDatabase.delete(ChapterDbSchema.ChaptersTable.NAME,
                ChapterDbSchema.ChaptersTable.Cols.UUID + " = ?",
                new String[]{uuidString});
        // Closes the gap left by the deleted number; deleting chapter 2 of 4 turns numbers 1,3,4
        // into 1,2,3.
        updateCrimesAfterChapterDelete();

    }

    public void updateCrimesAfterChapterDelete() {
        List<Chapter> chapterList = getChapters();
        for (int i = 0; i < chapterList.size(); i++) {
            chapterList.get(i).setNum(i+1);
            updateChapter(chapterList.get(i));

        }
    }
    /**
     * pos is the 1-based target position. The chapter is found in the list by its current number,
     * so numbers must be contiguous and match list order for the right entry to be removed.
     */
    public void updateChaptersAfterNumberChange(Chapter chapter, int pos) {
        List<Chapter> chaptersList = getChapters();
        // A position past the end or below 1 only shows a message; nothing is written.
        if (pos > chaptersList.size() || pos < 1){
            Toast.makeText(mContext, R.string.too_big_number_for_this_list,Toast.LENGTH_SHORT).show();
            return;
        }
        // Converted to a 0-based index.
        pos = pos - 1;
        // Target is the last slot: with four chapters, moving number 2 to pos 4 removes index 1
        // and appends, giving order 1,3,4,2.
        if(pos + 1 == chaptersList.size()){
            chaptersList.remove(chapter.getNum() - 1);
            chaptersList.add(chapter);
        } else {
            // Any other target inserts at the index; moving number 4 to pos 1 removes index 3 and
            // inserts at 0, giving 4,1,2,3.
            chaptersList.remove(chapter.getNum() - 1);
            chaptersList.add(pos, chapter);
        }

        // Every chapter is renumbered and written back, so all rows reflect the new order.
        for (int i = 0; i < chaptersList.size(); i++) {
            chaptersList.get(i).setNum(i + 1);
            updateChapter(chaptersList.get(i));

        }
    }

    private static ContentValues getContentValues(Chapter chapter){
        ContentValues values = new ContentValues();
        values.put(ChapterDbSchema.ChaptersTable.Cols.UUID,chapter.getId().toString());
        values.put(ChapterDbSchema.ChaptersTable.Cols.POZ_NUM,chapter.getNum());
        values.put(ChapterDbSchema.ChaptersTable.Cols.TITLE,chapter.getTitle());
        values.put(ChapterDbSchema.ChaptersTable.Cols.ADDITIONAL,chapter.getmAdditionalInfo());
        return values;
    }
    /**
     * Sorting by the position column is what lets callers treat list index as number minus one.
     */
    private static ChapterCursorWrapper queryCrimes(String whereClause, String[] whereArgs){
        Cursor cursor = mDatabase.query(
                ChapterDbSchema.ChaptersTable.NAME,
                null,
                whereClause,
                whereArgs,
                null,
                null,
                ChapterDbSchema.ChaptersTable.Cols.POZ_NUM
        );
        return new ChapterCursorWrapper(cursor);
    }



}
