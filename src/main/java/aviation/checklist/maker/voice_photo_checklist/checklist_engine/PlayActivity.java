/*
 * Runs a checklist section in play mode, showing a PlayFragment for one item at a time and moving
 * on by speech recognition, the headset button or the volume keys. Starting it through newIntent
 * is required, since that both stores the section title read by onCreate and puts the chapter,
 * section and item-number extras read by createFragment. Each step updates the current item held
 * by the DataAboutActiveItem singleton, saves it with CheckItemLab and calls onVoicePlay with a
 * new number, which swaps in a fresh PlayFragment. Whether the layout has a detail container
 * decides which container receives fragments.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import aviation.checklist.maker.voice_photo_checklist.ChapterListActivity;
import aviation.checklist.maker.voice_photo_checklist.Constants;
import aviation.checklist.maker.voice_photo_checklist.DataAboutActiveItem;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.SingleFragmentActivity;

import java.util.ArrayList;
import java.util.UUID;

public class PlayActivity extends SingleFragmentActivity
        implements PlayFragment.Callbacks {


    /**
     * Request codes for the speech recognizer, passed in as the category by onVoiceSelected; only
     * REQUEST_VOICE_STATUS is acted on in onActivityResult.
     */
    private static final int REQUEST_VOICE_TITLE = 3;
    private static final int REQUEST_VOICE_ADDITIONAL = 4;
    private static final int REQUEST_VOICE_STATUS = 5;
    private static final int REQUEST_VOICE_PLAYING = 6;
    /**
     * Extra keys written by newIntent and read back in createFragment, so both sides must use
     * these same constants.
     */
    private static final String EXTRA_SEC_ID =
            "ru.kolushev.android.ultralightchecklist.sec_id";
    private static final String EXTRA_CHAP_ID =
            "ru.kolushev.android.ultralightchecklist.chap_id";
    private static final String EXTRA_PLAY_POZ_NUM =
            "ru.kolushev.android.ultralightchecklist.play_poz_num";

    static int recognizerStatus = 1;
    private  boolean long_press_plus;
    private  boolean long_press_minus;

    /**
     * Static so that newIntent, which has no instance, can pass the title to onCreate; each
     * newIntent call overwrites it for every instance.
     */
    private static String secName;
    /**
     * The fragment and category of the latest voice request, stored by onVoiceSelected.
     */
    private PlayFragment playFragment;
    private int voiceQuestionCategory;
    private SpeechRecognizer speechRecognizer;
    private Intent speechRecognizerIntent;

    private UUID sectID;
    private UUID chaptID;
    private int num;

    private CheckItemFragment checkItemFragment;
    private static final int TELEPHONE = 1;
    private static final int PLANSHET = 2;
    /**
     * Set by createFragment to TELEPHONE or PLANSHET, depending on whether the detail container is
     * found.
     */
    private static  int screen;
    private String keeper = "";

    public static TextToSpeech TTS;


    /**
     * Besides filling the extras, this sets the static secName as a side effect, so the title
     * shown is the one from the most recent call.
     */
    public static Intent newIntent(Context packageContext, UUID chapt_id, UUID sec_id, int poz_num, String section_title){
        Intent i = new Intent(packageContext, PlayActivity.class);
        i.putExtra(EXTRA_SEC_ID, sec_id);
        i.putExtra(EXTRA_CHAP_ID, chapt_id);
        i.putExtra(EXTRA_PLAY_POZ_NUM, poz_num);
        secName = section_title;
        return i;
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(secName);
    }

    @Override
    protected Fragment createFragment(){



        // The IDs come back as serialized UUIDs, and the item number as a boxed Integer that the
        // cast unboxes; a missing number extra would throw during unboxing.
        sectID = (UUID) getIntent().getSerializableExtra(EXTRA_SEC_ID);
        chaptID = (UUID) getIntent().getSerializableExtra(EXTRA_CHAP_ID);
        num = (int) getIntent().getSerializableExtra(EXTRA_PLAY_POZ_NUM);


        // A missing detail container means the single-pane layout.
        if (findViewById(R.id.detail_fragment_container) == null){
            screen = TELEPHONE;


        }
        else{
            screen = PLANSHET;

        }
        // Play starts at the item number from the intent with the last flag true, whereas
        // onCrimeUpdated passes false.
        return PlayFragment.newInstance(chaptID, sectID, num,true);
    }


    @Override
    public void onVoiceSelected(PlayFragment playFragment, int voiceQuestionCategory){
        this.playFragment = playFragment;
        this.voiceQuestionCategory = voiceQuestionCategory;

        // The category doubles as the request code, so onActivityResult can tell which question an
        // answer belongs to. If no activity can handle speech recognition, the launch throws and a
        // toast asks for one to be installed.
        Intent googleSpeech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        googleSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        googleSpeech.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_dialog_google_speech));
        try{
            startActivityForResult(googleSpeech, voiceQuestionCategory);
        } catch (Exception e) {
            Toast.makeText(this, R.string.install_google_speech, Toast.LENGTH_SHORT).show();
        }

    }

    public void onAudio1SpeakSelected(CheckItemFragment checkItemFragment, int position) {

    }


    public void onCrimeSelected(CheckItem checkItem) {
        // On the single-pane layout the item opens in its own CheckItemActivity; on the two-pane
        // layout a CheckItemFragment replaces whatever is in the detail pane.
        if (findViewById(R.id.detail_fragment_container) == null){
            Intent intentPlay = CheckItemActivity.newIntent(PlayActivity.this,
                    chaptID,
                    sectID,
                    checkItem.getId(),
                    "");
            startActivity(intentPlay);

        } else {

            Fragment detailFragment = CheckItemFragment.newInstance(checkItem.getId(),chaptID, sectID);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detail_fragment_container, detailFragment)
                    .commit();

        }

    }

    @Override
    public void onCrimeUpdated(CheckItem checkItem) {
        // Only the single-pane layout reacts, rebuilding the play fragment at the updated item's
        // number with the last flag false after storing the item's ID in the singleton; the
        // two-pane layout ignores the update.
        if (findViewById(R.id.detail_fragment_container) == null) {
            Fragment detailFragment = PlayFragment
                    .newInstance(chaptID, sectID, checkItem.getNum(), false);
            DataAboutActiveItem.getInstance().setItemID(checkItem.getId());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, detailFragment)
                    .commit();
        }
    }

    @Override
    public void onStopAndEdit(CheckItem item) {

        // The item and its ID are written to the singleton before finish, so they remain available
        // after this activity closes.
        DataAboutActiveItem.getInstance().setItemID(item.getId());
        DataAboutActiveItem.getInstance().setItem(item);
        finish();
    }

    @Override
    public void onTextUpdated(CheckItem item) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The headset button confirms the current item: it is marked solved, saved, and play moves
        // to the next number, so item 4 answered this way plays item 5. The singleton must already
        // hold an item.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
            {
                CheckItem mCurrentItem = DataAboutActiveItem.getInstance().getItem();
                mCurrentItem.setSolved(true);
                CheckItemLab.get(this, chaptID, sectID).updateCrime(mCurrentItem);
                onVoicePlay(mCurrentItem.getNum() + 1);

                return true;
            }

            // When sound registration is off, volume presses are consumed so the volume does not
            // change; startTracking is what lets Android deliver onKeyLongPress for the same key.
            if (!Constants.getInstance().isSoundReg()) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        event.startTracking();
                        return true;
                    }
                }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

            if (!Constants.getInstance().isSoundReg()) {
                    // FLAG_CANCELED_LONG_PRESS is set on the release that ends a long press, which
                    // onKeyLongPress has already handled, so only short presses pass. Volume down
                    // marks the item solved and volume up marks it unsolved; both save it and
                    // advance, so item 3 gets its status and item 4 plays.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) == 0) {
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            CheckItem mCurrentItem = DataAboutActiveItem.getInstance().getItem();;
                            mCurrentItem.setSolved(true);
                            CheckItemLab.get(this, chaptID, sectID).updateCrime(mCurrentItem);
                            onVoicePlay(mCurrentItem.getNum() + 1);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            CheckItem mCurrentItem = DataAboutActiveItem.getInstance().getItem();;
                            mCurrentItem.setSolved(false);
                            CheckItemLab.get(this, chaptID, sectID).updateCrime(mCurrentItem);
                            onVoicePlay(mCurrentItem.getNum() + 1);
                            return true;
                        }
                    }

                }

            return super.onKeyUp(keyCode, event);

    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long presses replay instead of marking: volume up goes back one item and volume down
        // repeats the current one. For example, at item 5, long up plays item 4 and long down
        // plays item 5 again.
        if(!Constants.getInstance().isSoundReg()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                long_press_plus = true;
                onVoicePlay(DataAboutActiveItem.getInstance().getItem().getNum()-1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                long_press_minus = false;
                onVoicePlay(DataAboutActiveItem.getInstance().getItem().getNum());
                return true;
            }
        }

            return super.onKeyLongPress(keyCode, event);

    }

    @Override
    public void onVoicePlay(int num)	{
        // Only a number greater than the item count ends the list: with 10 items, 11 triggers a
        // 500 ms tone and a toast with the completed and uncompleted counts, while 10 does not. No
        // return follows, so the fragment below is still built for that number.
        if (num > CheckItemLab.get(this, chaptID, sectID).getCrimes().size()){
                ChapterListActivity.getToneGenerator1().startTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE, 500);
                Toast.makeText(this , getString(R.string.list_completed) +
                        CheckItemLab.get(this, chaptID, sectID).getCompletedItems().size() +
                        " невыполненных пунктов: " +
                        CheckItemLab.get(this, chaptID, sectID).getNoCompletedItems().size(),
                        Toast.LENGTH_SHORT).show();
        }
            // The single-pane layout replaces the main container and the two-pane layout replaces
            // the detail pane, each time with a new PlayFragment for the number.
            if (findViewById(R.id.detail_fragment_container) == null){


                  Fragment detailFragment = PlayFragment.newInstance(
                          chaptID,
                          sectID,
                          num, true);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, detailFragment)
                            .commit();

            } else {
                Fragment detailFragment =
                        PlayFragment.newInstance(chaptID, sectID, num, true);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.detail_fragment_container, detailFragment)
                        .commit();

            }
    }

    public void onNextItem(CheckItem item) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the two-pane layout, the fragment in the main container is cast to
        // CheckItemListFragment and refreshed on every resume.
        if (findViewById(R.id.detail_fragment_container) != null){
            CheckItemListFragment listFragment = (CheckItemListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            listFragment.updateUI();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only status answers are handled here. The first recognition result, the most likely
        // match, goes to the fragment in the container with the request code as its category,
        // since an activity recreated while the recognizer was open has lost the stored fields.
        if(requestCode == REQUEST_VOICE_STATUS){

                // A cancelled recognizer returns no results, so the list is read only on
                // RESULT_OK, and status.get(0) expects at least one entry.
                if(resultCode == Activity.RESULT_OK){
                    ArrayList<String> status = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String strstatus = status.get(0);
                    ((PlayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                            .onVoicePerformed(strstatus, requestCode);}

        }
    }

}
