package aviation.checklist.maker.voice_photo_checklist;

import java.util.UUID;

/**
 * A chapter of the base; the id is fixed at construction and names the chapter's database,
 * photo and audio folders.
 */
public class Chapter {

    private UUID mId;
    private String mTitle;
    private String mAdditionalInfo;
    /**
     * Holds the 1-based position in the list; it stays null until it is set.
     */
    private Integer num;

    public Chapter() {
        this(UUID.randomUUID());
    }

    public Chapter(UUID id) {
        mId = id;
    }

    public UUID getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmAdditionalInfo() {
        return mAdditionalInfo;
    }

    public void setmAdditionalInfo(String mAdditionalInfo) {
        this.mAdditionalInfo = mAdditionalInfo;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
