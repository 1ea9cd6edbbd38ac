/*
 * Holds the chapter table and column names, so the table-creation SQL and the cursor reader use
 * exactly the same strings.
 */
package aviation.checklist.maker.voice_photo_checklist.chapter_db;

public class ChapterDbSchema {

    public static final class ChaptersTable {
        public static final String NAME = "chaptersList";
        public static final class Cols {
            public static final String UUID = "uuid";
            public static final String POZ_NUM = "poz_num";
            public static final String TITLE = "title";
            public static final String ADDITIONAL = "additional";
        }
    }

}
