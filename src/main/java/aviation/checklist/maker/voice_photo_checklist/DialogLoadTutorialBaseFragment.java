package aviation.checklist.maker.voice_photo_checklist;

/**
 * Offers the tutorial base on an empty base: OK returns RESULT_OK, cancel RESULT_CANCELED.
 */
public class DialogLoadTutorialBaseFragment extends DialogDeleteItemFragment {

    @Override
    protected String getQuestion() {
        return getString(R.string.load_tutorial_question);
    }
}
