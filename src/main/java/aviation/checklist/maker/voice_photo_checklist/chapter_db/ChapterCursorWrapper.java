/*
 * Turns the current row of a chapter query into a Chapter, looking up each column by the names in
 * ChapterDbSchema.
 */
package aviation.checklist.maker.voice_photo_checklist.chapter_db;

import android.database.Cursor;
import android.database.CursorWrapper;

import aviation.checklist.maker.voice_photo_checklist.Chapter;

import java.util.UUID;

public class ChapterCursorWrapper extends CursorWrapper {

public ChapterCursorWrapper(Cursor cursor) {
        super(cursor);
        }

/**
 * Reads whichever row the cursor is on, so callers must position it first; a null or malformed
 * uuid makes UUID.fromString throw.
 */
public Chapter getCrime() {
        String uuidString = getString(getColumnIndex(ChapterDbSchema.ChaptersTable.Cols.UUID));
        Integer posNum = getInt(getColumnIndex(ChapterDbSchema.ChaptersTable.Cols.POZ_NUM));
        String title = getString(getColumnIndex(ChapterDbSchema.ChaptersTable.Cols.TITLE));
        String additional = getString(getColumnIndex(ChapterDbSchema.ChaptersTable.Cols.ADDITIONAL));


        Chapter chapter = new Chapter((UUID.fromString(uuidString)));
        chapter.setTitle(title);
        chapter.setmAdditionalInfo(additional);
        chapter.setNum(posNum);
        return chapter;
        }
        }
