/*
 * Holds one section of a chapter: a fixed UUID identity, a title, additional text, a 1-based list
 * position and a linked Chapter.
 */
package aviation.checklist.maker.voice_photo_checklist.section_engine;

import aviation.checklist.maker.voice_photo_checklist.Chapter;

import java.util.UUID;

public class Section {

    private UUID mId;
    private String mTitle;
    private String mAdditionalInfo;
    private Chapter chapter;
    /**
     * The 1-based position stored as poz_num, and null until set.
     */
    private Integer num;
    /**
     * New sections get a random id, while loading from the database uses the UUID constructor to
     * keep the stored id.
     */
    public Section() {
        this(UUID.randomUUID());
    }

    public Section(UUID id) {
        mId = id;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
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

    /**
     * The name comes from the id alone, so each section maps to its own stable file name, for
     * example "IMG_" + id + ".jpg".
     */
    public String getPhotoFilename() {

        return "IMG_" + getId().toString() + ".jpg";
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
