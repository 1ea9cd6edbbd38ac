package aviation.checklist.maker.voice_photo_checklist;

/**
 * Asks for the name of the archive to save and returns it as "saveName".
 */
public class DialogSaveBaseFragment extends TakeChapterNameFragment {

    @Override
    protected String getExtraName() {
        return "saveName";
    }

    @Override
    protected int getTitleResId() {
        return R.string.get_save_base_title;
    }
}
