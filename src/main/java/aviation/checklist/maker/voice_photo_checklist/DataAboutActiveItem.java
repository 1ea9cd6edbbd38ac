package aviation.checklist.maker.voice_photo_checklist;

import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItem;

import java.util.UUID;

/**
 * The item that play mode shows now; the checklist reads it back to open that item in the editor.
 */
public class DataAboutActiveItem {
    private static DataAboutActiveItem sDataAboutActiveItem;

    private CheckItem item;
    private UUID itemID;

    public static DataAboutActiveItem getInstance() {
        if (sDataAboutActiveItem == null) {
            sDataAboutActiveItem = new DataAboutActiveItem();
        }
        return sDataAboutActiveItem;
    }

    public CheckItem getItem() {
        return item;
    }

    public void setItem(CheckItem item) {
        this.item = item;
    }

    public UUID getItemID() {
        return itemID;
    }

    public void setItemID(UUID itemID) {
        this.itemID = itemID;
    }
}
