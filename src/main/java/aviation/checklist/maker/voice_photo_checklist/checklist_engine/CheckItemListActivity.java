/*
 * Hosts a section's check-item list and, when the layout has a second pane, the editor for the
 * selected item beside it. Without that pane, selecting an item starts CheckItemActivity, and an
 * update replaces the list with the editor. The list and editor fragments report through their
 * Callbacks; each handler branches on whether detail_fragment_container exists, refreshing the
 * list and swapping the editor pane as needed. Selected ids are published to Constants, and a
 * pending item left in DataAboutActiveItem is opened on resume. Voice input goes through the
 * platform speech recognizer back to the editor's onVoicePerformed.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import aviation.checklist.maker.voice_photo_checklist.Constants;
import aviation.checklist.maker.voice_photo_checklist.DataAboutActiveItem;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.SingleFragmentActivity;
import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemListFragment.EmptyFragment;

import java.util.ArrayList;
import java.util.UUID;

public class CheckItemListActivity extends SingleFragmentActivity
        implements CheckItemListFragment.Callbacks, CheckItemFragment.Callbacks{
    /**
     * Intent extra keys: newIntent writes them and createFragment reads them, so the two must
     * match.
     */
    private static final String EXTRA_CHAP_ID = "ru.example.android.ultralightchecklist.chap_id";
    private static final String EXTRA_SEC_ID = "ru.example.android.ultralightchecklist.sec_id";

    private UUID sectID;
    private UUID chaptID;
    /**
     * Static: newIntent sets it and onCreate uses it as the title, so it holds the section last
     * passed to newIntent. It is also forwarded to the item and play screens.
     */
    private static String secName;
    /**
     * Screen mode passed to the list fragment, set in createFragment: 0 when the detail pane
     * exists, 1 when it doesn't.
     */
    private static final int PLANSHET = 0;
    private static final int TELEPHONE = 1;
    private static int screen;
    final String KEY_SUBTITLE_VISIBLE_STATUS = "SAVED_SUBTITLE_VISIBLE_STATUS";
    /**
     * Request codes for recognizer results. They double as the editor's voice category, which
     * onVoiceSelected passes straight to startActivityForResult.
     */
    private static final int REQUEST_VOICE_TITLE = 3;
    private static final int REQUEST_VOICE_ADDITIONAL = 4;
    private static final int REQUEST_VOICE_STATUS = 5;
    private static final int REQUEST_VOICE_PLAYING = 6;

    private SpeechRecognizer speechRecognizer;
    private Intent speechRecognizerIntent;
    private CheckItemFragment checkItemFragment;
    private int voiceQuestionCategory;

    private int num;
    private String keeper = "";
    static int recognizerStatus = 1;
    public static TextToSpeech TTS;

    /**
     * Ids travel as Serializable extras; the section name goes into the static secName, not the
     * intent.
     */
    public static Intent newIntent(Context packageContext, UUID chap_id, UUID sec_id, String section_name) {
        Intent intent = new Intent(packageContext, CheckItemListActivity.class);
        intent.putExtra(EXTRA_SEC_ID, sec_id);
        intent.putExtra(EXTRA_CHAP_ID, chap_id);
        secName = section_name;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(secName);
        // The detail container's presence selects tablet mode; the detail pane starts empty, and a
        // recreated activity keeps the pane that the fragment manager restored.
        if(findViewById(R.id.detail_fragment_container) != null){
            Constants.getInstance().setScreen("PLANSHET");
            if (savedInstanceState == null) {
                Fragment newDetail = new EmptyFragment();
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction()
                        .replace(R.id.detail_fragment_container, newDetail)
                        .commit();
            }
        } else {
            Constants.getInstance().setScreen("TELEPHONE");
        }
        // Restores the subtitle flag saved in onPause; it is false on first launch.
        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean subtitleVisible = preferences.getBoolean(KEY_SUBTITLE_VISIBLE_STATUS, false);
        Constants.getInstance().setHasSubtitleItemListVisible(subtitleVisible);
    }

    /**
     * On API 23 and later, a missing RECORD_AUDIO permission sends the user to this app's settings
     * page and closes the activity. Below 23 nothing is checked.
     */
    void CheckOnVoiceCommandPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                        .parse("package:" +getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }


    @Override
    protected Fragment createFragment(){
        // The only place the ids are assigned, so every callback below relies on this having run
        // first.
        sectID = (UUID)getIntent().getSerializableExtra(EXTRA_SEC_ID);
        chaptID = (UUID)getIntent().getSerializableExtra(EXTRA_CHAP_ID);
        if (findViewById(R.id.detail_fragment_container) == null){
            screen = TELEPHONE;
        } else {
            screen = PLANSHET;
        }

        return CheckItemListFragment.newInstance(chaptID, sectID, screen);
    }

    @Override
    public void onIconUpdated (CheckItem  checkItem){
        if(findViewById(R.id.detail_fragment_container) == null){
                Toast.makeText(this, "test1", Toast.LENGTH_SHORT).show();

        } else {
            CheckItemListFragment listFragment = (CheckItemListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Toast.makeText(this, "test2", Toast.LENGTH_SHORT).show();
            listFragment.updateUI();

        }
    }

    @Override
    public void onCrimeSelected (CheckItem  checkItem){

        // Publishes the ids to Constants before opening the editor, so screens that read them see
        // this item.
        Constants.getInstance().setActiveChapterID(chaptID);
        Constants.getInstance().setActiveSectionID(sectID);
        Constants.getInstance().setActiveListID(checkItem.getId());
        Fragment newDetail;
        if(findViewById(R.id.detail_fragment_container) == null){
            // Without the detail pane, the editor opens as its own activity.
            Intent intent = CheckItemActivity.newIntent(this,  chaptID, sectID, checkItem.getId(), secName);
            startActivity(intent);
        } else {
            newDetail = CheckItemFragment.newInstance(checkItem.getId(), chaptID, sectID );
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.detail_fragment_container, newDetail)
                    .commit();
        }
    }

    @Override
    public void onItemMoved (CheckItem crime){
        // A new editor for the moved item replaces the detail pane, built from its id and the
        // stored row.
        Fragment newDetail = CheckItemFragment.newInstance(crime.getId(), chaptID, sectID );
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.detail_fragment_container, newDetail)
                .commit();
    }

    public void onNextItem (CheckItem nextCrime){
    }

    @Override
    public void onCrimeUpdated (CheckItem  checkItem){
        Constants.getInstance().setActiveChapterID(chaptID);
        Constants.getInstance().setActiveSectionID(sectID);
        Constants.getInstance().setActiveListID(checkItem.getId());
        // On phones, the detail fragment replaces the list in the single container; the back stack
        // keeps the list so that onItemDeleted can pop back to it.
        if(findViewById(R.id.detail_fragment_container) == null){
            Fragment newDetail = CheckItemFragment.newInstance(checkItem.getId(), chaptID, sectID);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.fragment_container, newDetail)
                    .addToBackStack(null)
                    .commit();
        } else {
            // With the detail pane, the list is refreshed first, then a new editor for the item
            // replaces the detail pane.
            CheckItemListFragment listFragment = (CheckItemListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            listFragment.updateUI();
            Fragment newDetail = CheckItemFragment.newInstance(checkItem.getId(), chaptID, sectID );
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.detail_fragment_container, newDetail)
                    .commit();
        }

    }

    @Override
    public void onTextUpdated (CheckItem  checkItem){
        // Only the two-pane layout refreshes the list; the single-pane branch does nothing.
        if(findViewById(R.id.detail_fragment_container) == null){

        } else {
            CheckItemListFragment listFragment = (CheckItemListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            listFragment.updateUI();
        }

    }

    @Override
    public void onItemDeleted (){
        // Pops every detail that replaced the list on a phone, at once, so the list is back in the
        // container before it is looked up.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        CheckItemListFragment listFragment = (CheckItemListFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        listFragment.updateUI();
        // With the detail pane, an EmptyFragment replaces the deleted item's editor.
        if(findViewById(R.id.detail_fragment_container) != null){
            Fragment newDetail = new EmptyFragment();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.detail_fragment_container, newDetail)
                    .commit();
        }

    }

    @Override
    public void onVoiceSelected(CheckItemFragment checkItemFragment, int category) {
        // Keeps the editor and category, then asks for free-form speech with the category as
        // request code. If starting the recognizer throws, for example when no activity handles
        // the intent, a toast is shown instead.
        this.checkItemFragment = checkItemFragment;
        this.voiceQuestionCategory = category;
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_dialog_google_speech));
        try {
            startActivityForResult(voiceIntent, category);
        } catch (Exception anfe) {
            Toast.makeText(this, getString(R.string.install_google_speech), Toast.LENGTH_SHORT).show();
        }


    }
    @Override
    public void onVoicePlay (int num){
        // Publishes the chapter and section ids, then opens PlayActivity at item num.
        Constants.getInstance().setActiveChapterID(chaptID);
        Constants.getInstance().setActiveSectionID(sectID);
        Intent intent = PlayActivity.newIntent(this, chaptID, sectID, num, secName);
        startActivity(intent);
    }

    @Override
    public void onAudio1SpeakSelected(CheckItemFragment checkItemFragment, int category) {

    }

    @Override
    protected void onResume(){
        super.onResume();
        // DataAboutActiveItem holds an item another screen asked to open; it is cleared before use
        // so it opens only once. Two-pane shows it in the detail pane after refreshing the list;
        // single-pane goes through onCrimeSelected, which starts CheckItemActivity.
        if(findViewById(R.id.detail_fragment_container) != null){
            CheckItemListFragment listFragment = (CheckItemListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            listFragment.updateUI();
            if (DataAboutActiveItem.getInstance().getItemID() != null){
                UUID itemId = DataAboutActiveItem.getInstance().getItemID();
                Fragment newDetail = CheckItemFragment.newInstance(itemId, chaptID, sectID);
                DataAboutActiveItem.getInstance().setItemID(null);
                DataAboutActiveItem.getInstance().setItem(null);
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction()
                        .replace(R.id.detail_fragment_container, newDetail)
                        .commit();
            }
        } else {
            if (DataAboutActiveItem.getInstance().getItemID() != null){
                CheckItem checkItem = DataAboutActiveItem.getInstance().getItem();
                DataAboutActiveItem.getInstance().setItemID(null);
                DataAboutActiveItem.getInstance().setItem(null);
                onCrimeSelected(checkItem);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than 3, 4 and 5, and cancelled results, are ignored. The editor is
        // looked up in its pane, and the request code is its category, because an activity
        // recreated while the recognizer was open has lost the fields that onVoiceSelected set.
        if(resultCode == Activity.RESULT_OK){
            String result = "";
            int editorPane = findViewById(R.id.detail_fragment_container) != null
                    ? R.id.detail_fragment_container : R.id.fragment_container;
            switch (requestCode){
                case REQUEST_VOICE_TITLE:
                    ArrayList<String> matchesDialog = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Only the first match the recognizer returned is used.
                    result = matchesDialog.get(0);
                    ((CheckItemFragment) getSupportFragmentManager().findFragmentById(editorPane))
                            .onVoicePerformed(result, requestCode);
                    break;
                case REQUEST_VOICE_ADDITIONAL:
                // Additional-info and status results take the same route; the editor tells them
                // apart by requestCode.
                case REQUEST_VOICE_STATUS:
                    ArrayList<String> matchesDialog1 = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    result = matchesDialog1.get(0);
                    ((CheckItemFragment) getSupportFragmentManager().findFragmentById(editorPane))
                            .onVoicePerformed(result, requestCode);
                    break;
            }

        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        boolean subtitleVisible = Constants.getInstance().isHasSubtitleItemListVisible();
        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_SUBTITLE_VISIBLE_STATUS, subtitleVisible);
        // commit writes synchronously, so the flag is stored before onPause returns; onCreate
        // reads it back.
        editor.commit();

    }

    @Override
    protected  int getLayoutResId(){
        // Whether this layout, in the current configuration, contains detail_fragment_container
        // decides two-pane or single-pane behavior in every method above.
        return R.layout.activity_masterdetail;
    }




}
