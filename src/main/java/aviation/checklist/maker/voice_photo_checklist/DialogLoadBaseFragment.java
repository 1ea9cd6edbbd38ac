package aviation.checklist.maker.voice_photo_checklist;

/**
 * Asks for the name of the archive to load and returns it as "loadName".
 */
public class DialogLoadBaseFragment extends TakeChapterNameFragment {

    @Override
    protected String getExtraName() {
        return "loadName";
    }

    @Override
    protected int getTitleResId() {
        return R.string.get_load_base_title;
    }
}
