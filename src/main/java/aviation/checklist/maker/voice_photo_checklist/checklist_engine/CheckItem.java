/*
 * Models one checklist item: a UUID that is random or given, three normalized text fields, a date,
 * a solved flag, a suspect string and a position number. The UUID also derives the item's photo
 * and audio file names, which keeps its media tied to its identity.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import java.util.Date;
import java.util.UUID;

public class CheckItem {

    private UUID mId;
    private String mTitle;
    private String mAdditionalInfo;
    private String mStatusInfo;
    private Date mDate;
    private boolean mSolved;
    private String mSuspect;
    private int num;

    public CheckItem() {
        //Наполнить UUID random
        this(UUID.randomUUID());
    }

    public CheckItem(UUID id) {
        mId = id;
        // The date defaults to the moment of construction; setDate can replace it.
        mDate = new Date();
    }


    public UUID getId() {
        return mId;
    }


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        if (title != null) {
            // Runs of line feeds, or carriage returns followed by line feeds, become ". " before
            // trimming, e.g. "Flaps\r\n\nset " becomes "Flaps. set"; a lone carriage return is
            // kept, and null passes through unchanged.
            title = title.replaceAll("\n+|\r+\n+", ". ");
            title = title.trim();
        }
        mTitle = title;
    }

    public String getmAdditionalInfo() {
        return mAdditionalInfo;
    }

    public void setmAdditionalInfo(String mAdditionalInfo) {
        if (mAdditionalInfo != null) {
            // Normalized the same way as the title.
            mAdditionalInfo = mAdditionalInfo.replaceAll("\n+|\r+\n+", ". ");
            mAdditionalInfo = mAdditionalInfo.trim();
        }
        this.mAdditionalInfo = mAdditionalInfo;
    }

    public String getmStatusInfo() {
        return mStatusInfo;
    }

    public void setmStatusInfo(String mStatusInfo) {
        if (mStatusInfo != null) {
            mStatusInfo = mStatusInfo.replaceAll("\n+|\r+\n+", ". ");
            mStatusInfo = mStatusInfo.trim();
        }
        this.mStatusInfo = mStatusInfo;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public boolean isSolved() {
        return mSolved;
    }

    public void setSolved(boolean solved) {
        mSolved = solved;
    }

    public String getSuspect() {
        return mSuspect;
    }

    public void setSuspect(String suspect) {
        mSuspect = suspect;
    }

    /**
     * Each name is a fixed prefix plus the UUID, so every item has one photo name and two audio
     * names, one for its title and one for its status.
     */
    public String getPhotoFilename() {
        return "CHKLIMG_" + getId().toString() + ".jpg";
    }

    public String getAudioTitleName() {
        return "CHKLAUDIO_" + getId().toString() + ".3gpp";
    }

    public String getAudioStatusName() {
        return "CHSTATAUDIO_" + getId().toString() + ".3gpp";
    }


}
