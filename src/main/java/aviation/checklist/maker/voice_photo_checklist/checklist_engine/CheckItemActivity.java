/*
 * Hosts a checklist item screen in either a single-pane or a master-detail layout, chosen by
 * whether the detail container exists. It handles callbacks from the item list and editor
 * fragments, swapping in an editor or a PlayFragment for the chosen item and refreshing the list
 * when two panes are shown. A voice request goes to the speech recognizer with the caller's
 * category as its request code. onActivityResult sends the top phrase back to the editor or,
 * during playback, moves to the next item on a spoken "да".
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import aviation.checklist.maker.voice_photo_checklist.Constants;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.SingleFragmentActivity;

import java.util.ArrayList;
import java.util.UUID;

public class CheckItemActivity extends SingleFragmentActivity
        implements CheckItemListFragment.Callbacks,CheckItemFragment.Callbacks{

    /**
     * Extra keys for the section, chapter and item UUIDs that newIntent writes and createFragment
     * reads back.
     */
    private static final String EXTRA_SEC_ID =
            "com.example.android.ultralightchecklist.sec_id";

    private static final String EXTRA_CHAP_ID =
            "com.example.android.ultralightchecklist.chap_id";
    private static final String EXTRA_ITEM_ID =
            "com.example.android.ultralightchecklist.checkItem_id";

    private UUID sectID;
    private UUID chaptID;
    private UUID itemId;
    public static TextToSpeech TTS;
    private SpeechRecognizer speechRecognizer;
    private Intent speechRecognizerIntent;

    private String keeper = "";

    private int voiceQuestionCategory;
    private CheckItemFragment checkItemFragment;

    private int num;
    /**
     * These codes double as voice categories: onVoiceSelected passes its category straight to
     * startActivityForResult, and onActivityResult tells title, additional info, status and
     * playback apart by them.
     */
    private static final int REQUEST_VOICE_TITLE = 3;
    private static final int REQUEST_VOICE_ADDITIONAL = 4;
    private static final int REQUEST_VOICE_STATUS = 5;
    private static final int REQUEST_VOICE_PLAYING = 6;


    static int recognizerStatus=1;
    private static String secName;

    /**
     * The section name goes into a static field rather than the intent, so onCreate titles the
     * screen with whatever name was passed most recently.
     */
    public static Intent newIntent(Context packageContext, UUID chapterID, UUID sectionID, UUID itemID,String SecName) {
        Intent intent = new Intent(packageContext, CheckItemActivity.class);
        intent.putExtra(EXTRA_SEC_ID, sectionID);
        intent.putExtra(EXTRA_CHAP_ID, chapterID);
        intent.putExtra(EXTRA_ITEM_ID, itemID);
        secName=SecName;

        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(secName);
    }

    private static int screen;

    @Override
    protected Fragment createFragment() {



        // Each id is null when the intent lacks that extra; they are kept so later callbacks build
        // fragments for the same chapter and section.
        sectID = (UUID) getIntent().getSerializableExtra(EXTRA_SEC_ID);
        chaptID = (UUID) getIntent().getSerializableExtra(EXTRA_CHAP_ID);
        itemId = (UUID) getIntent().getSerializableExtra(EXTRA_ITEM_ID);

        // The detail container exists only in the two-pane layout, so screen holds 1 for a single
        // pane and 2 for two panes.
        if (findViewById(R.id.detail_fragment_container) == null) {
            screen = 1;
        } else {
            screen = 2;
        }


        return CheckItemFragment.newInstance(itemId, chaptID, sectID);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_masterdetail;
    }


    @Override
    public void onCrimeSelected(CheckItem crime) {
        // In a single pane the editor replaces whatever fills the main container; with two panes
        // the list stays and only the detail side changes.
        if (findViewById(R.id.detail_fragment_container) == null) {
            Fragment newDetail = CheckItemFragment.newInstance(crime.getId(),chaptID,sectID);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newDetail).commit();
        } else {
            Fragment newDetail = CheckItemFragment.newInstance(crime.getId(),chaptID,sectID);
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, newDetail).commit();
        }
    }

    @Override
    public void onCrimeUpdated(CheckItem crime) {

        if (findViewById(R.id.detail_fragment_container) == null) {
            Fragment newDetail = CheckItemFragment.newInstance(crime.getId(),chaptID,sectID);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newDetail).commit();
        }

                else {
                    // Two-pane path: refresh the list, publish the chapter, section and item ids
                    // to the shared Constants instance, then reload the editor for the updated
                    // item.
                    CheckItemListFragment listFragment = (CheckItemListFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.fragment_container);
                    listFragment.updateUI();

                    Constants.getInstance().setActiveChapterID(chaptID);
                    Constants.getInstance().setActiveSectionID(sectID);
                    Constants.getInstance().setActiveListID(crime.getId());

                    Fragment newDetail = CheckItemFragment.newInstance(crime.getId(),chaptID,sectID);
                    getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, newDetail).commit();
                }

    }


    /**
     * Accepted with no action in this activity.
     */
    @Override
    public void onIconUpdated(CheckItem crime) {

    }

    @Override
    public void onTextUpdated(CheckItem item) {
        // A single pane shows no list beside the editor, so only the two-pane case refreshes one.
        if (findViewById(R.id.detail_fragment_container) != null) {

            CheckItemListFragment listFragment = (CheckItemListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            listFragment.updateUI();

        }
    }

    @Override
    public void onItemMoved(CheckItem item) {

    }

    @Override
    public void onItemDeleted() {
        // Closing the activity returns to the screen that launched it.
        finish();
    }

    @Override
    public void onVoiceSelected(CheckItemFragment checkItemFragment, int voiceCategory) {

        // Stored for the result handler, although the request code also carries the category.
        this.checkItemFragment = checkItemFragment;
        this.voiceQuestionCategory = voiceCategory;

        Intent ourIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        ourIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        ourIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_dialog_google_speech));

        try {
            // When no speech recognizer is installed this throws, typically
            // ActivityNotFoundException, and the catch shows the error and an install hint
            // instead.
            startActivityForResult(ourIntent, voiceCategory);
        }
        catch (Exception e) {
            Toast.makeText(this, e.toString(),
                    Toast.LENGTH_LONG).show();
            Toast.makeText(this, R.string.install_google_speech,Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onVoicePlay(int num) {
        // Kept as the item now played, so a spoken "да" moves on to the one after it.
        this.num = num;

        if (findViewById(R.id.detail_fragment_container) == null) {
            Toast.makeText(this, "OnVoice CHIA "
                    , Toast.LENGTH_LONG).show();

            // Both branches open playback at position num with the flag true; they differ only in
            // the target container and the toast in single-pane mode.
            Fragment newDetail = PlayFragment.newInstance(chaptID, sectID, num,true);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newDetail).commit();

        } else {
            Fragment newDetail = PlayFragment.newInstance(chaptID,sectID,num,true);
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, newDetail).commit();
        }

    }

    @Override
    public void onAudio1SpeakSelected(CheckItemFragment checkItemFragment, int voiceCategory) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the list on each return in two-pane mode, relying on the main container
        // holding a CheckItemListFragment.
        if (findViewById(R.id.detail_fragment_container) != null) {
            Toast.makeText(this, " CHeckItemActivity on Resume"
                    , Toast.LENGTH_SHORT).show();
            CheckItemListFragment checkItemListFragment = (CheckItemListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            checkItemListFragment.updateUI();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==REQUEST_VOICE_PLAYING&&resultCode==RESULT_OK){
            Toast.makeText(this, " CHeckItemActivity onActivityResult voice plaing"
                    , Toast.LENGTH_SHORT).show();
            // Get the recognized words list.
            ArrayList matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Set word specifies that voice data is correctly obtained.
            boolean word = matches.contains("да");
            // contains needs an exact, case-sensitive match with one whole result, so "Да" or "да
            // да" would not count; on a match it speaks a confirmation and plays num+1, e.g. item
            // 3 leads to item 4.
            if (word) {
                TTS.speak("Выполнено.", TextToSpeech.QUEUE_ADD, null);

                onVoicePlay(num+1);
            }

            // Shown whether or not the answer matched, and it always displays the top result.
            Toast.makeText(this, matches.get(0).toString(),
                    Toast.LENGTH_SHORT).show();

        }



        // Playback code 6 is left out here, so a playback result never reaches the editor.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_VOICE_TITLE
                || requestCode == REQUEST_VOICE_ADDITIONAL || requestCode == REQUEST_VOICE_STATUS)){
            // Only the top recognition result is used. It goes to the editor in the container, with
            // the request code as its category, since an activity recreated while the recognizer
            // was open has lost the fields that onVoiceSelected set.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String text = matches.get(0);

                    ((CheckItemFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                            .onVoicePerformed(text, requestCode);

        }


}

    /**
     * Empty body: calling it changes nothing.
     */
    public void onNextItem(CheckItem mCheckItem) {
    }
}
