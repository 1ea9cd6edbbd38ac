/*
 * Robolectric tests for play mode, where a section's check items are stepped through one by one
 * with marks, spoken or recorded feedback and a status per item. Each test builds its data through
 * the UI: openChecklist goes through the chapter list, section list, item list and editor, then
 * play() confirms the play dialog and keeps the started PlayActivity in the play field. Helpers
 * read state back through the CheckItemLab of the active chapter and section, and through
 * Robolectric shadows of MediaPlayer, TextToSpeech, ToneGenerator, MediaRecorder and PopupMenu.
 * setUp starts unpaid with all permissions granted; paid tests call freshProcess(true) first.
 */
package aviation.checklist.maker.voice_photo_checklist;

import static aviation.checklist.maker.voice_photo_checklist.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItem;
import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemActivity;
import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemLab;
import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemListActivity;
import aviation.checklist.maker.voice_photo_checklist.checklist_engine.ImageActivity;
import aviation.checklist.maker.voice_photo_checklist.checklist_engine.PlayActivity;
import aviation.checklist.maker.voice_photo_checklist.section_engine.SectionListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PlayModeTest {
    /**
     * Kept as a controller so a test can pause and resume the item list after play finishes.
     */
    private ActivityController<CheckItemListActivity> list;
    /**
     * Kept so a test can add and open another section while play is still open.
     */
    private SectionListActivity sections;
    private PlayActivity play;

    @Before
    public void setUp() throws Exception {
        freshProcess(false);
        grantAll();
    }

    /** Opens a new section's checklist and adds items with these titles through the editor. */
    private void openChecklist(String... titles) {
        ChapterListActivity chapters = openChapterList();
        addByName(chapters, "Aircraft");
        row(chapters, 0).itemView.performClick();
        sections = next(chapters, SectionListActivity.class);
        addByName(sections, "Preflight");
        row(sections, 0).itemView.performClick();
        // The section row only queues an intent, so the list is built from that intent as a
        // controller instead of through next().
        list = Robolectric.buildActivity(CheckItemListActivity.class,
                shadowOf(sections).getNextStartedActivity()).setup();
        // Later asserts count on each typed title becoming a stored item, numbered from 1 in the
        // order given.
        for (String title : titles) {
            shadowOf(list.get()).clickMenuItem(R.id.new_item);
            CheckItemActivity editor = next(list.get(), CheckItemActivity.class);
            ((EditText) editor.findViewById(R.id.position_titleET)).setText(title);
        }
    }

    private void play() {
        shadowOf(list.get()).clickMenuItem(R.id.play_section);
        // Play asks for confirmation with a dialog first; the positive button is what starts
        // PlayActivity.
        assertEquals(list.get().getString(R.string.play_list_dialog), shadowOf(dialog()).getTitle().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        play = next(list.get(), PlayActivity.class);
    }

    private void click(int id) {
        play.findViewById(id).performClick();
        // Idling after the click lets spoken text, saved marks and toasts from it show before the
        // next assert.
        idle();
    }

    private String text(int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private static CheckItemLab lab() {
        // Reads whichever chapter and section Constants marks active at call time, so the result
        // follows the active IDs.
        return CheckItemLab.get(RuntimeEnvironment.getApplication(),
                Constants.getInstance().getActiveChapterID(), Constants.getInstance().getActiveSectionID());
    }

    private static CheckItem item(int num) {
        return lab().getItemByNum(num);
    }

    /** A file standing for a recorded clip, known to the shadowed MediaPlayer. */
    private static String clip(File file) throws Exception {
        // An empty file is enough; MediaInfo(1000, 0) registers a 1000 ms clip with no preparation
        // delay so the shadowed player can load and start this path.
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file.getPath();
    }

    private static ShadowMediaPlayer player() throws Exception {
        // Shadows the MediaPlayer that sound() returns under the name mediaPlayer, so tests can
        // read its data source and state.
        return shadowOf((MediaPlayer) sound("mediaPlayer"));
    }

    private static ShadowTextToSpeech tts() {
        // Uses the most recently created TextToSpeech; tests clear its last text before an action
        // so what they read comes from that action.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private void statusMenu(int id) {
        click(R.id.popup_status_play_button);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Instead of tapping inside the shown popup, its listener is called directly with the menu
        // item of that id.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    private int statusIcon() {
        // The resource id the button's drawable came from tells ic_have_sound from
        // ic_have_no_sound.
        return shadowOf(((ImageButton) play.findViewById(R.id.playAudio2Button)).getDrawable()).getCreatedFromResId();
    }

    private void key(int code, int flags) {
        // All events share time zero; only key code, repeat count and flags differ between them.
        long t = 0;
        play.onKeyDown(code, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        // A long press is sent as down, onKeyLongPress with repeat count 1, then an up flagged
        // FLAG_CANCELED_LONG_PRESS, the order a held key gives; a short press sends only down and
        // up with the given flags.
        if ((flags & KeyEvent.FLAG_LONG_PRESS) != 0) {
            play.onKeyLongPress(code, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
            flags = KeyEvent.FLAG_CANCELED_LONG_PRESS;
        }
        play.onKeyUp(code, new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0, 0, 0, 0, flags));
        idle();
    }

    @Test
    public void playAsksThenOpensItemOneWithTheCountsAndAnEmptyListSaysSo() {
        openChecklist();
        // With no items, play refuses with a section_empty toast and starts no activity.
        shadowOf(list.get()).clickMenuItem(R.id.play_section);
        assertEquals(list.get().getString(R.string.section_empty), toast());
        assertNull(shadowOf(list.get()).getNextStartedActivity());

        for (String title : new String[]{"Fuel", "Oil", "Flaps"}) {
            shadowOf(list.get()).clickMenuItem(R.id.new_item);
            CheckItemActivity editor = next(list.get(), CheckItemActivity.class);
            ((EditText) editor.findViewById(R.id.position_titleET)).setText(title);
            // Ticking Oil's completed box makes it the one done item, so the subtitle reads All:
            // 3, done: 1, not done: 2.
            if (title.equals("Oil")) editor.findViewById(R.id.position_completedCB).performClick();
        }
        play();
        assertEquals("Preflight", play.getTitle().toString());
        assertEquals("1", text(R.id.position_tw));
        assertEquals("Fuel", text(R.id.position_titleET));
        assertEquals("All: 3, done: 1, not done: 2", play.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void theItemIsReadByItsTitleClipOrElseItsTextAndRepeatReadsItAgain() throws Exception {
        openChecklist("Fuel", "Oil");
        // Only Fuel gets a title clip, at its audio1 path.
        String fuelClip = clip(lab().getAudio1File(item(1)));
        tts().clearLastSpokenText();
        play();
        // Fuel, having a clip, is played through MediaPlayer and not spoken; Oil, without one, is
        // read by TextToSpeech from its title, and repeat reads it again.
        assertEquals(DataSource.toDataSource(fuelClip), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertNull(tts().getLastSpokenText());

        click(R.id.complete_and_next_playbutton);
        assertEquals("Oil", tts().getLastSpokenText());
        tts().clearLastSpokenText();
        click(R.id.repeat_button);
        assertEquals("Oil", tts().getLastSpokenText());
    }

    @Test
    public void marksAreStoredAsTheListGoesOnAndPastTheLastItemAToneAndTheCounts() {
        openChecklist("Fuel", "Oil", "Flaps");
        play();
        // From Fuel: done moves to Oil, not done moves to Flaps, and two prev steps return to Oil
        // and Fuel, whose labels show the marks just stored.
        click(R.id.complete_and_next_playbutton);
        assertEquals("Oil", text(R.id.position_titleET));
        click(R.id.no_complete_and_next_playbutton);
        assertEquals("Flaps", text(R.id.position_titleET));
        click(R.id.prev_playbutton);
        assertEquals("Oil", text(R.id.position_titleET));
        assertEquals(play.getString(R.string.check_item_no_completed_label), text(R.id.checked_text_view));
        click(R.id.prev_playbutton);
        assertEquals(play.getString(R.string.check_item_completed_label), text(R.id.checked_text_view));
        assertTrue(item(1).isSolved());
        assertFalse(item(2).isSolved());
        // No tone is played while still inside the list.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        // Second pass from Fuel: not done, not done, then done on Flaps, the last item. Moving
        // past the end plays a tone of type 91 and a toast of list_completed followed by the
        // counts, here 1 done and 2 not done, and Fuel's earlier mark now reads unsolved.
        click(R.id.no_complete_and_next_playbutton);
        click(R.id.no_complete_and_next_playbutton);
        click(R.id.complete_and_next_playbutton);
        assertEquals(91, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(play.getString(R.string.list_completed) + "1 невыполненных пунктов: 2", toast());
        assertFalse(item(1).isSolved());
        assertTrue(item(3).isSolved());
    }

    @Test
    public void statusIsEditedDictatedRecordedPlayedAndDeletedAndThePhotoOpensWhenPaid() throws Exception {
        // Paid process, since recording and the full photo give a money toast when unpaid.
        freshProcess(true);
        openChecklist("Fuel", "Oil");
        File photo = lab().getPhotoFile(item(1));
        // A small real JPEG at item 1's photo path gives the photo button something to open.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        play();
        click(R.id.item_photo_play);
        Intent full = shadowOf(play).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(photo.getPath(), full.getData().getPath());

        click(R.id.status_button);
        EditText status = (EditText) shadowOf(dialog()).getView();
        // The status dialog's view is the EditText itself, empty for a new item.
        assertEquals("", status.getText().toString());
        status.setText("full");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("full", text(R.id.status_button));
        assertEquals("full", item(1).getmStatusInfo());

        statusMenu(R.id.menu_item_status_dictate);
        Intent speech = shadowOf(play).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The recognizer returns two guesses; the first, half, becomes the status shown and
        // stored.
        shadowOf(play).receiveResult(speech, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("half", "calf"))));
        idle();
        assertEquals("half", text(R.id.status_button));
        assertEquals("half", item(1).getmStatusInfo());

        statusMenu(R.id.menu_item_status_record);
        assertEquals(play.getString(R.string.sound_recording), toast());
        // Recording toasts, switches the icon to ic_have_sound and points the recorder at item 1's
        // audio2 file.
        assertEquals(R.drawable.ic_have_sound, statusIcon());
        String statusClip = lab().getAudio2File(item(1)).getPath();
        assertEquals(statusClip, shadowOf((MediaRecorder) sound("mediaRecorder")).getOutputPath());

        // The recorder shadow writes no file, so the clip is made and registered here before
        // playing it.
        clip(new File(statusClip));
        statusMenu(R.id.menu_item_status_playaudio);
        assertEquals(DataSource.toDataSource(statusClip), player().getDataSource());
        statusMenu(R.id.menu_item_status_delete_audio);
        assertFalse(new File(statusClip).exists());
        assertEquals(R.drawable.ic_have_no_sound, statusIcon());
        // With the status clip deleted, the audio button falls back to speaking the status text.
        click(R.id.playAudio2Button);
        assertEquals("half", tts().getLastSpokenText());

        statusMenu(R.id.menu_item_status_text_delete);
        assertEquals("", text(R.id.status_button));
        // The cleared status is read from the lab after moving on to the next item.
        click(R.id.complete_and_next_playbutton);
        assertEquals("", item(1).getmStatusInfo());

        // Now on Oil, which has no photo, the button only toasts no_photo.
        click(R.id.item_photo_play);
        assertEquals(play.getString(R.string.no_photo), toast());
    }

    @Test
    public void unpaidRecordingFullPhotoAndKeySwitchGiveTheMoneyToast() throws Exception {
        // Unpaid: recording, opening the full photo and the key switch each give
        // this_is_for_money_function, and none takes effect.
        openChecklist("Fuel");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(lab().getPhotoFile(item(1))));
        play();
        String money = play.getString(R.string.this_is_for_money_function);
        statusMenu(R.id.menu_item_status_record);
        assertEquals(money, toast());
        assertEquals(R.drawable.ic_have_no_sound, statusIcon());
        click(R.id.item_photo_play);
        assertEquals(money, toast());
        assertNull(shadowOf(play).getNextStartedActivity());
        shadowOf(play).clickMenuItem(R.id.sound_reg_on_off);
        assertEquals(money, toast());
        assertFalse(Constants.getInstance().isSoundReg());
    }

    @Test
    public void deviceKeysMarkAndMoveThroughTheListUntilSwitchedToSound() throws Exception {
        freshProcess(true);
        openChecklist("Fuel", "Oil", "Flaps");
        play();
        // From Fuel, short volume down and short volume up each move forward; a long volume up
        // steps back to Oil; a long volume down stays and reads Oil again; the headset key moves
        // on to Flaps. Fuel and Oil end solved and Flaps untouched.
        key(KeyEvent.KEYCODE_VOLUME_DOWN, 0);
        assertEquals("Oil", text(R.id.position_titleET));
        key(KeyEvent.KEYCODE_VOLUME_UP, 0);
        assertEquals("Flaps", text(R.id.position_titleET));
        key(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.FLAG_LONG_PRESS);
        assertEquals("Oil", text(R.id.position_titleET));
        tts().clearLastSpokenText();
        key(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.FLAG_LONG_PRESS);
        assertEquals("Oil", tts().getLastSpokenText());
        assertEquals("Oil", text(R.id.position_titleET));
        key(KeyEvent.KEYCODE_HEADSETHOOK, 0);
        assertEquals("Flaps", text(R.id.position_titleET));
        assertTrue(item(1).isSolved());
        assertTrue(item(2).isSolved());
        assertFalse(item(3).isSolved());

        // The menu switch hands the volume keys to sound, so volume down no longer moves; a second
        // switch gives them back to listing.
        shadowOf(play).clickMenuItem(R.id.sound_reg_on_off);
        assertEquals(play.getString(R.string.device_keys_controls_sound), toast());
        key(KeyEvent.KEYCODE_VOLUME_DOWN, 0);
        assertEquals("Flaps", text(R.id.position_titleET));
        shadowOf(play).clickMenuItem(R.id.sound_reg_on_off);
        assertEquals(play.getString(R.string.device_keys_controls_listing), toast());
    }

    @Test
    public void stopAndEditOpensTheItemInTheEditorAndHelpAndVideoWork() {
        openChecklist("Fuel", "Oil");
        play();
        shadowOf(play).clickMenuItem(R.id.help);
        assertEquals(play.getString(R.string.help_play_text), dialogText());
        shadowOf(play).clickMenuItem(R.id.watch_video);
        Intent video = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(play.getString(R.string.youtube_tutorial_link), video.getDataString());

        click(R.id.complete_and_next_playbutton);
        // Stopping on Oil finishes play; the editor for Oil is expected as the next activity once
        // the list resumes.
        click(R.id.stop_and_edit_playbutton);
        assertTrue(play.isFinishing());
        list.pause().resume();
        CheckItemActivity editor = next(list.get(), CheckItemActivity.class);
        assertEquals("Oil", ((EditText) editor.findViewById(R.id.position_titleET)).getText().toString());
    }

    @Test
    public void aStatusSetInPlayStaysWithItsSectionWhenAnotherSectionOpensMeanwhile() {
        openChecklist("Fuel");
        // Both IDs are saved before a second section is opened, so the final check can read this
        // section's lab directly.
        UUID chapter = Constants.getInstance().getActiveChapterID();
        UUID section = Constants.getInstance().getActiveSectionID();
        play();
        addByName(sections, "Cockpit");
        row(sections, 1).itemView.performClick();
        // A second section's list is now open while play still shows the first.
        next(sections, CheckItemListActivity.class);

        click(R.id.status_button);
        ((EditText) shadowOf(dialog()).getView()).setText("full");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("full", text(R.id.status_button));
        // The status must land in the section play was opened on, found here by the saved IDs.
        assertEquals("full", CheckItemLab.get(play, chapter, section).getItemByNum(1).getmStatusInfo());
    }

    @Test
    public void aStatusDictatedWhilePlayIsRecreatedArrives() {
        openChecklist("Fuel");
        shadowOf(list.get()).clickMenuItem(R.id.play_section);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Built as a controller so the activity can be recreated while the recognizer request is
        // still pending.
        ActivityController<PlayActivity> screen = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        play = screen.get();
        statusMenu(R.id.menu_item_status_dictate);
        Intent speech = shadowOf(play).getNextStartedActivity();
        // The result goes to the new instance made by recreate, which must still apply it to item
        // 1.
        play = screen.recreate().get();
        shadowOf(play).receiveResult(speech, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("half", "calf"))));
        idle();
        assertEquals("half", text(R.id.status_button));
        assertEquals("half", item(1).getmStatusInfo());
    }
}
