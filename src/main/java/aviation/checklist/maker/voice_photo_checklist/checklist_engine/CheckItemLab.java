/*
 * Stores and retrieves the check items of one section in that section's own SQLite database, and
 * places each item's photo and two voice recordings in chapter and section folders on app-specific
 * external storage. Reads go through queryCrimes, which sorts rows by position number, so
 * getCrimes and every list built from it are in position order. Position numbers are kept
 * contiguous from 1: adding appends at count + 1, and deleting or moving an item rewrites every
 * row's number in list order. get builds a fresh lab for the given chapter and section on each
 * call and records it in Constants as the active one.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import aviation.checklist.maker.voice_photo_checklist.Constants;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.database.CheckItemBaseHelper;
import aviation.checklist.maker.voice_photo_checklist.database.CheckItemCursorWrapper;
import aviation.checklist.maker.voice_photo_checklist.database.CheckItemDbSchema;
import aviation.checklist.maker.voice_photo_checklist.section_engine.SectionLab;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class CheckItemLab {
    private Context mContext;
    /**
     * Per instance, so a lab still held for one section keeps reading and writing that section's
     * database after a lab for another section is made.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Chapter and section ids: besides naming the database, they name the chapter and section
     * folders that every photo and audio path is built under.
     */
    UUID sectID;
    UUID chaptID;
    /**
     * The section's folder path, ending in "/", which holds its item database; set in the
     * constructor.
     */
    String checkItemDatabases;
    private  String name;

    /**
     * Every call makes a new lab, so the one returned matches chapt_id and sect_id. The lab
     * already stored in Constants is returned only when construction throws, after a short toast,
     * and it is then stored again unchanged, even if it is null.
     */
    public static CheckItemLab get(Context context, UUID chapt_id, UUID sect_id) {
        CheckItemLab checkItemLab = Constants.getInstance().getActiveCheckItemLab();
        try {
             checkItemLab = new CheckItemLab(context, chapt_id, sect_id);
        } catch (Exception e){
            Toast.makeText(context,"CHIL", Toast.LENGTH_SHORT).show();
        }
        Constants.getInstance().setActiveCheckItemLab(checkItemLab);
        return checkItemLab;
    }

    private CheckItemLab(Context context, UUID chapt_id, UUID sect_id) {
        chaptID = chapt_id;
        sectID = sect_id;
        mContext = context.getApplicationContext();
        // Path example: if the section databases folder is D/ and sect_id is S, this folder is
        // D/secS/ and the next statement opens D/secS/CIBS.db.
        checkItemDatabases = SectionLab.get(mContext, chapt_id).getSectionDatabases() + "sec" + sect_id.toString() + "/";
        mDatabase = CheckItemBaseHelper
                .getInstance(mContext, checkItemDatabases  + "CIB" + sectID + ".db")
                .getWritableDatabase();

    }

    /**
     * Reads the whole table to count it, so the new item goes last: with 3 items it gets number 4.
     * This holds only while the existing numbers run 1..n without gaps.
     */
    public void addCrime(CheckItem c) {
        c.setNum(getCrimes().size() + 1);
        ContentValues values = getContentValues(c);
        mDatabase.insert(CheckItemDbSchema.CheckItemsTable.NAME, null, values);
    }


    /**
     * Loads every row, in position-number order, into a new list that callers may change freely.
     * An empty table gives an empty list, because the cursor then starts after the last row.
     */
    public List<CheckItem> getCrimes() {
        List<CheckItem> crimes = new ArrayList<>();
        CheckItemCursorWrapper cursor = queryCrimes(null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            crimes.add(cursor.getCrime());
            cursor.moveToNext();
        }
        cursor.close();

        return crimes;
    }

    /**
     * Items not yet checked off, in position order. It filters a fresh copy from getCrimes, so the
     * table itself is untouched.
     */
    List<CheckItem> getNoCompletedItems ( ){
        List<CheckItem> noCompletedItems = getCrimes();
        Iterator<CheckItem> iterator = noCompletedItems.iterator();
        while (iterator.hasNext()) {
            CheckItem checkItem = iterator.next();
            if (checkItem.isSolved()) {
                iterator.remove();
            }
        }
        return noCompletedItems;
    }

    /**
     * The mirror of getNoCompletedItems: only checked-off items, in position order.
     */
    List<CheckItem> getCompletedItems ( ){
        List<CheckItem> completedItems = getCrimes();
        Iterator<CheckItem> iterator = completedItems.iterator();
        while (iterator.hasNext()) {
            CheckItem checkItem = iterator.next();
            if (!checkItem.isSolved()) {
                iterator.remove();
            }
        }
        return completedItems;
    }


    /**
     * Looks the item up by UUID and returns null when no row matches; if several rows matched, the
     * one with the lowest position number is returned. The finally block closes the cursor on both
     * paths.
     */
    public CheckItem getCrime(UUID id) {
        CheckItemCursorWrapper cursor = queryCrimes(
                CheckItemDbSchema.CheckItemsTable.Cols.UUID + " = ?",
                new String[]{id.toString()}
        );

        try {
            if (cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            return cursor.getCrime();
        } finally {
            cursor.close();
        }
    }



    /**
     * Clamps num into 1..size before matching: with 5 items, 0 becomes 1 and 9 becomes 5. With no
     * items the clamp ends at 0, nothing matches, and null is returned; null is also returned if
     * no item carries the clamped number.
     */
    public CheckItem getItemByNum (Integer num){
        List<CheckItem> checkItems = getCrimes();
        if (num < 1) num = 1;
        if(num >= checkItems.size()) num = checkItems.size();
        for (CheckItem checkItem : checkItems){
            if(checkItem.getNum() == num){
                return checkItem;
            }
        }
        return null;

    }


    public File getAudio1File(CheckItem crime) {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PODCASTS);
        // Null when external storage isn't available.
        if (dir == null) {
            return null;
        }
        // Title recordings live under <podcasts dir>/<chapter>/<section>/1/. File.mkdir creates
        // only one level, so the chapter, section and /1 folders are created in that order.
        File chapt = new File(dir.toString() + "/"+ chaptID.toString());
        File sect = new File(dir.toString() + "/"+ chaptID.toString() + "/"+  sectID.toString());
        File titleAudioDir = new File(dir.toString() + "/"+ chaptID.toString() + "/"+  sectID.toString()+ "/1");
        if (!chapt.exists()) {
            try {
                chapt.mkdir();
            } catch (Exception e) {
                Toast.makeText(mContext, " НЕ СОЗДАЛ ЧАПТ: " + e.toString(), Toast.LENGTH_SHORT).show();
            }

        }
        if (!sect.exists()) {
            try {
                sect.mkdir();
            } catch (Exception e) {
            }

        }
        if (!titleAudioDir.exists()) {
            try {
                titleAudioDir.mkdir();
            } catch (Exception e) {
                Toast.makeText(mContext, "не смог создать0 " + titleAudioDir.toString(), Toast.LENGTH_LONG).show();
                Toast.makeText(mContext, "не смог создать0 " + e.toString(), Toast.LENGTH_LONG).show();
            }

        }


        Boolean haveAudioFile;
        // Returned whether or not the recording exists yet, so callers can record into it or check
        // exists() themselves.
        File audioFile = new File(titleAudioDir, crime.getAudioTitleName());
        try {
            haveAudioFile = audioFile.exists();
        } catch (Exception e) {
        }
        return audioFile;
    }

    /**
     * True only when the status recording exists on disk; getAudio2File also creates its folders
     * as a side effect.
     */
    public boolean haveStatusAudioFile(CheckItem crime) {
        File audioFile = getAudio2File(crime);
        boolean haveAudioFile = false;
        if (audioFile.exists()) {
            haveAudioFile = true;
        }
        return haveAudioFile;
    }

    /**
     * The same check for the title recording in the /1 folder.
     */
    public boolean haveTitleAudioFile(CheckItem crime) {
        File audioFile = getAudio1File(crime);
        boolean haveAudioFile = false;
        if (audioFile.exists()) {
            haveAudioFile = true;
        }
        return haveAudioFile;
    }

    /**
     * Unlike getAudio2File, this gives null when nothing has been recorded yet.
     */
    public File getStatusAudio(CheckItem crime) {
        File audioFile = getAudio2File(crime);
        if (audioFile.exists()) {
            return audioFile;
        } else {
            return null;
        }
    }

    /**
     * Same layout and folder order as getAudio1File, but for status recordings in folder /2, with
     * the name from getAudioStatusName.
     */
    public File getAudio2File(CheckItem crime) {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PODCASTS);
        if (dir == null) {
            return null;
        }
        File chapt = new File(dir.toString() + "/"+ chaptID.toString());
        File sect = new File(dir.toString() + "/"+ chaptID.toString() + "/"+  sectID.toString());
        File statusAudioDir = new File(dir.toString() + "/"+ chaptID.toString() + "/"+  sectID.toString()+ "/2");
        if (!chapt.exists()){
            try{
                chapt.mkdir();
            }catch (Exception e){
            }
        }
        if (!sect.exists()){
            try{
                sect.mkdir();
            }catch (Exception e){
            }
        }
        if (!statusAudioDir.exists()){
            try{
                statusAudioDir.mkdir();
            }catch (Exception e){
            }
        }

        Boolean haveAudioFile;
        File audioFile = new File(statusAudioDir, crime.getAudioStatusName());
        try{ haveAudioFile = audioFile.exists();}
        catch(Exception e){}
        return audioFile;
    }

    public String getAudio1FileName (CheckItem crime){
        return getAudio1File(crime).toString();
    }

    /**
     * Photos sit directly in <pictures dir>/<chapter>/<section>/, with no numbered subfolder; the
     * chapter folder is made before the section folder because mkdir creates only one level.
     */
    public File getPhotoFile(CheckItem crime) {
        File dir;
        dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        File chapt = new File(dir.toString() + "/"+ chaptID.toString());
        File sect = new File(dir.toString() + "/"+ chaptID.toString() + "/"+  sectID.toString());

        if (!chapt.exists()){
          chapt.mkdir();
        }
        if (!sect.exists()){
            sect.mkdir();
        }
        return new File(sect, crime.getPhotoFilename());
    }

    /**
     * Rewrites every stored column of the row with this UUID, position number included; no row is
     * added if the UUID is not stored.
     */
    public void updateCrime(CheckItem crime) {
        String uuidString = crime.getId().toString();
        ContentValues values = getContentValues(crime);

        mDatabase.update(CheckItemDbSchema.CheckItemsTable.NAME, values,
                CheckItemDbSchema.CheckItemsTable.Cols.UUID + " = ?",
                new String[]{uuidString});
    }

    /**
     * These three deletes remove only a file; the item's row and its other files stay.
     */
    public void deleteItemPhoto(CheckItem crime) {
        File photoFile = getPhotoFile(crime);
        photoFile.delete();
    }

    public void deleteTitleAudio(CheckItem crime) {
        File audioFile = getAudio1File(crime);
        audioFile.delete();
    }

    public void deleteStatusAudio(CheckItem crime) {
        File audioFile = getAudio2File(crime);
        audioFile.delete();
    }

    /**
     * Deletes the photo and both recordings, then the row, then renumbers the rest so numbers stay
     * 1..n. Deleting number 2 of 1, 2, 3 leaves 1 and 3, renumbered 1 and 2. A delete of an absent
     * file just returns false.
     */
    public void deleteCrime(CheckItem crime) {
        String uuidString = crime.getId().toString();

        File photoFile = getPhotoFile(crime);
        File audio1File = getAudio1File(crime);
        File audio2File = getAudio2File(crime);
        photoFile.delete();
        audio1File.delete();
        audio2File.delete();

        mDatabase.delete(CheckItemDbSchema.CheckItemsTable.NAME, CheckItemDbSchema.CheckItemsTable.Cols.UUID + " = ?", new String[]{uuidString});
        updateCrimesAfterItemDelete();
    }

    /**
     * Unchecks every item and clears its status text, one update per row, leaving titles, numbers
     * and files as they are.
     */
    public void resetListToUnchecked (){
        List<CheckItem> checkItems = getCrimes();
        for(int i = 0; i < checkItems.size(); i++) {
            CheckItem checkItem = checkItems.get(i);
            checkItem.setSolved(false);
            checkItem.setmStatusInfo("");
            updateCrime(checkItem);
        }

    }


    /**
     * Gives the items 1..n in their current order, so gaps close and order is kept: numbers 1, 3,
     * 4 become 1, 2, 3.
     */
    public void  updateCrimesAfterItemDelete (){
        List<CheckItem> checkItems = getCrimes();
        int i = 0;
        for(CheckItem checkItem : checkItems){
            i++;
            checkItem.setNum(i);
            updateCrime(checkItem);
        }
    }

    public void updateCrimesAfterNumberChange (CheckItem  checkItem, int newNum ) {
        List<CheckItem> checkItems = getCrimes();
        int size = checkItems.size();
        // A newNum outside 1..size gets a toast and changes nothing.
        if (newNum > size || newNum < 1){
            Toast.makeText(mContext, R.string.too_big_number_for_this_list, Toast.LENGTH_SHORT).show();
            return;
        }

        // Treats an item's number minus 1 as its list index, which holds while numbers are 1..n.
        // With A, B, C, D, moving A (number 1) to 3 removes index 0, giving B, C, D, then inserts
        // at index 2, giving B, C, A, D. The passed object, not the one read back, is inserted, so
        // its other fields are saved as well.
        int tempNewNum = newNum - 1;
        int position = checkItem.getNum() - 1;
        if(newNum == checkItems.size()){
            checkItems.remove(position);
            checkItems.add( checkItem);
        } else{
            checkItems.remove(position);
            checkItems.add(tempNewNum, checkItem);
        }


        // Writes every row, not only the moved range, so all numbers match the new order.
        int i = 0;
        for(CheckItem checkItem1 : checkItems){
            i++;
            checkItem1.setNum(i);
            updateCrime(checkItem1);
        }

    }
        private static ContentValues getContentValues(CheckItem crime) {
        ContentValues values = new ContentValues();
        values.put(CheckItemDbSchema.CheckItemsTable.Cols.UUID, crime.getId().toString());
        values.put(CheckItemDbSchema.CheckItemsTable.Cols.POZ_NUM, crime.getNum());
        values.put(CheckItemDbSchema.CheckItemsTable.Cols.TITLE, crime.getTitle());
        values.put(CheckItemDbSchema.CheckItemsTable.Cols.ADDITIONAL, crime.getmAdditionalInfo());
        // Completion is stored as 1 or 0.
        values.put(CheckItemDbSchema.CheckItemsTable.Cols.COMPLETED, crime.isSolved() ? 1 : 0);
        values.put(CheckItemDbSchema.CheckItemsTable.Cols.STATUS, crime.getmStatusInfo());
        return values;
    }

    /**
     * A null whereClause selects every row. Rows come back sorted by position number ascending,
     * which the numbering logic above relies on.
     */
    private CheckItemCursorWrapper queryCrimes(String whereClause, String[] whereArgs) {
        Cursor cursor = mDatabase.query(
                CheckItemDbSchema.CheckItemsTable.NAME,
                null, // columns - null выбирает все столбцы
                whereClause,
                whereArgs,
                null, // groupBy
                null, // having
                CheckItemDbSchema.CheckItemsTable.Cols.POZ_NUM // orderBy
        );
        return new CheckItemCursorWrapper(cursor);
    }
}
