/*
 * Turns the row a query cursor is positioned on into a CheckItem, finding each column by the names
 * in CheckItemDbSchema.
 */
package aviation.checklist.maker.voice_photo_checklist.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItem;

import java.util.UUID;

public class CheckItemCursorWrapper extends CursorWrapper {

    public CheckItemCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads the current row only, so the caller moves the cursor first; a stored uuid that is not
     * a valid UUID string makes UUID.fromString throw.
     */
    public CheckItem getCrime() {
        String uuidString = getString(getColumnIndex(CheckItemDbSchema.CheckItemsTable.Cols.UUID));
        Integer pozNum = getInt(getColumnIndex(CheckItemDbSchema.CheckItemsTable.Cols.POZ_NUM));
        String title = getString(getColumnIndex(CheckItemDbSchema.CheckItemsTable.Cols.TITLE));
        int isSolved = getInt(getColumnIndex(CheckItemDbSchema.CheckItemsTable.Cols.COMPLETED));
        String additional = getString(getColumnIndex(CheckItemDbSchema.CheckItemsTable.Cols.ADDITIONAL));
        String status = getString(getColumnIndex(CheckItemDbSchema.CheckItemsTable.Cols.STATUS));

        CheckItem checkItem = new CheckItem((UUID.fromString(uuidString)));
        checkItem.setTitle(title);
        checkItem.setNum(pozNum);
        // Any nonzero completed value counts as solved: 1 gives true, 0 gives false.
        checkItem.setSolved(isSolved != 0);
        checkItem.setmAdditionalInfo(additional);
        checkItem.setmStatusInfo(status);

        return checkItem;
    }
}
