/*
 * One lazily created object holds what the screens share: the active chapter, section and list
 * ids, the labs for the active section and checklist, the screen mode and the user's flags.
 * Nothing here loads or saves anything, so each getter returns only what the last setter stored. A
 * screen must therefore set the active ids and labs before another screen reads them. Until then,
 * object fields read null and the flags read false.
 */
package aviation.checklist.maker.voice_photo_checklist;

import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemLab;
import aviation.checklist.maker.voice_photo_checklist.section_engine.SectionLab;

import java.util.UUID;

/**
 * Process-wide state shared by the screens: the active chapter, section and item, their labs,
 * the screen mode and the user's flags.
 */
public class Constants {
    /**
     * Created by the first getInstance call; every later call gets this same object for as long as
     * the process lives.
     */
    private static Constants sConstants;

    /**
     * Null until a screen sets it; tests that start a fresh process rely on opening screens in
     * order so that these get filled.
     */
    private UUID activeChapterID;
    private UUID activeSectionID;
    private UUID activeListID;
    /**
     * Set by whichever screen opened the section or checklist; other code reads the lab back from
     * here rather than building its own.
     */
    private SectionLab activeSectionLab;
    private CheckItemLab activeCheckItemLab;
    /**
     * "TELEPHONE" or "PLANSHET", set by CheckItemListActivity from its layout.
     */
    private String screen;
    /**
     * Every flag starts false on a new instance; platno must be set before paid features are used,
     * because the tests expect the refusal toast when it is false.
     */
    private boolean agreementsSigned;
    private boolean platno;
    private boolean soundReg;
    private boolean speakStatus;
    private boolean hasSubtitleItemListVisible;

    /**
     * Lazy creation on first use, so there is no setup step; code that holds an old reference
     * still sees the same object.
     */
    public static Constants getInstance() {
        if (sConstants == null) {
            sConstants = new Constants();
        }
        return sConstants;
    }

    public UUID getActiveChapterID() {
        return activeChapterID;
    }

    public void setActiveChapterID(UUID activeChapterID) {
        this.activeChapterID = activeChapterID;
    }

    public UUID getActiveSectionID() {
        return activeSectionID;
    }

    public void setActiveSectionID(UUID activeSectionID) {
        this.activeSectionID = activeSectionID;
    }

    public UUID getActiveListID() {
        return activeListID;
    }

    public void setActiveListID(UUID activeListID) {
        this.activeListID = activeListID;
    }

    public SectionLab getActiveSectionLab() {
        return activeSectionLab;
    }

    public void setActiveSectionLab(SectionLab activeSectionLab) {
        this.activeSectionLab = activeSectionLab;
    }

    public CheckItemLab getActiveCheckItemLab() {
        return activeCheckItemLab;
    }

    public void setActiveCheckItemLab(CheckItemLab activeCheckItemLab) {
        this.activeCheckItemLab = activeCheckItemLab;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public boolean isAgreementsSigned() {
        return agreementsSigned;
    }

    public void setAgreementsSigned(boolean agreementsSigned) {
        this.agreementsSigned = agreementsSigned;
    }

    public boolean isPlatno() {
        return platno;
    }

    public void setPlatno(boolean platno) {
        this.platno = platno;
    }

    public boolean isSoundReg() {
        return soundReg;
    }

    public void setSoundReg(boolean soundReg) {
        this.soundReg = soundReg;
    }

    public void setSpeakStatus(boolean speakStatus) {
        this.speakStatus = speakStatus;
    }

    public boolean isHasSubtitleItemListVisible() {
        return hasSubtitleItemListVisible;
    }

    public void setHasSubtitleItemListVisible(boolean hasSubtitleItemListVisible) {
        this.hasSubtitleItemListVisible = hasSubtitleItemListVisible;
    }
}
