/*
 * Turns the current row of a sections query into a Section object by looking up each column by
 * name.
 */
package aviation.checklist.maker.voice_photo_checklist.section_db;

import android.database.Cursor;
import android.database.CursorWrapper;

import aviation.checklist.maker.voice_photo_checklist.section_engine.Section;

import java.util.UUID;

public class SectionsCursorWrapper extends CursorWrapper {
    public SectionsCursorWrapper(Cursor cursor) {
        super(cursor);

    }
    /**
     * The cursor must already sit on a row. The stored uuid becomes the Section's id, so identity
     * survives a reload, and UUID.fromString throws if the stored text is not a valid UUID.
     */
    public Section getCrime() {
        String uuidString = getString(getColumnIndex(SectionsDbSchema.SectionsTable.Cols.UUID));
        Integer pozNum = getInt(getColumnIndex(SectionsDbSchema.SectionsTable.Cols.POZ_NUM));
        String title = getString(getColumnIndex(SectionsDbSchema.SectionsTable.Cols.TITLE));
        String aditional = getString(getColumnIndex(SectionsDbSchema.SectionsTable.Cols.ADDITIONAL));

        Section crime = new Section(UUID.fromString(uuidString));
        crime.setTitle(title);
        crime.setNum(pozNum);
        crime.setmAdditionalInfo(aditional);
        return crime;
    }

}
