/*
 * Names of the sections table and its columns, shared by the helper that creates the table, the
 * wrapper that reads rows and SectionLab, which queries and writes them.
 */
package aviation.checklist.maker.voice_photo_checklist.section_db;

public class SectionsDbSchema {
    public static final class SectionsTable {
        public static final String NAME = "SectionsList";
        public static final class Cols {
            public static final String UUID = "uuid";
            public static final String POZ_NUM = "poz_num";
            public static final String TITLE = "title";
            public static final String ADDITIONAL = "additional";

        }
    }
}
