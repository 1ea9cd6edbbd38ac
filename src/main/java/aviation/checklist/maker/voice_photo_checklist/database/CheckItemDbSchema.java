/*
 * Holds the checkItems table name and its column names, used both by the helper that creates the
 * table and by the wrapper that reads rows back into CheckItem objects.
 */
package aviation.checklist.maker.voice_photo_checklist.database;

public class CheckItemDbSchema {
    public static final class CheckItemsTable {
        public static final String NAME = "checkItems";
        public static final class Cols {
            public static final String UUID = "uuid";
            public static final String POZ_NUM = "poz_num";
            public static final String TITLE = "title";
            public static final String ADDITIONAL = "additional";
            public static final String STATUS = "status";
            public static final String COMPLETED = "completed";
        }
    }
}
