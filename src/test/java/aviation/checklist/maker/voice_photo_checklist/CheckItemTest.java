/*
 * Robolectric tests drive the checklist and its item editor through clicks, popup menus, dialogs
 * and simulated results from the camera, the speech recognizer and the recorder. They check rows,
 * editor fields, the subtitle and the files left on disk. The paid and unpaid paths are compared,
 * along with the phone layout and the large-screen layout where the editor sits beside the list. A
 * few tests recreate the screen while a dialog or recognizer is open, to check that results still
 * arrive.
 */
package aviation.checklist.maker.voice_photo_checklist;

import static aviation.checklist.maker.voice_photo_checklist.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import aviation.checklist.maker.voice_photo_checklist.checklist_engine.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheckItemTest {

    /** Adds an item through the list's menu; the editor opens on it and the title is typed. */
    private static CheckItemActivity addItem(CheckItemListActivity list, String title) {
        shadowOf(list).clickMenuItem(R.id.new_item);
        CheckItemActivity item = next(list, CheckItemActivity.class);
        type(item, R.id.position_titleET, title);
        return item;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list by hand so that view holders exist for the requested position
     * without a real window; the 1000 by 2000 size fits the few rows used here.
     */
    private static View row(Activity list, int i) {
        idle();
        RecyclerView rows = list.findViewById(R.id.crime_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Calls row first to force the layout, so the child count is the number of rows shown.
     */
    private static int rowCount(Activity list) {
        row(list, 0);
        return ((RecyclerView) list.findViewById(R.id.crime_recycler_view)).getChildCount();
    }

    /**
     * Clicks the button that opens a popup, then fires the newest popup's listener directly with
     * the chosen entry, as a tap on it would.
     */
    private static void popup(Activity a, int button, int entry) {
        a.findViewById(button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entry));
        idle();
    }

    /** Plays the microphone: checks the recorder runs, writes its clip and lets the player know it. */
    private static String recorded() throws Exception {
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) sound("mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // Writes a few bytes so the clip exists on disk for the later delete checks.
        Files.write(new File(recorder.getOutputPath()).toPath(), new byte[]{1, 2, 3});
        // The shadow player only accepts a data source that has media info registered, here with a
        // 1000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder.getOutputPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return recorder.getOutputPath();
    }

    private static void assertPlaying(String path) throws Exception {
        ShadowMediaPlayer player = shadowOf((MediaPlayer) sound("mediaPlayer"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Passes only if the player has started and its source is the given clip.
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
    }

    @Test
    public void listAddsTicksCountsResetsAndPlaysStatusClips() throws Exception {
        CheckItemListActivity list = openChecklist(true);
        // Permissions are granted before recording, because without them recording is refused with
        // a toast.
        grantAll();
        CheckItemActivity item = addItem(list, "Fuel");
        assertEquals("1", text(item, R.id.position_number));
        type(item, R.id.status_informationET, "Full");
        popup(item, R.id.popup_status_menu_button, R.id.menu_item_status_record);
        String clip = recorded();
        item.finish();
        item = addItem(list, "Doors");
        assertEquals("2", text(item, R.id.position_number));
        type(item, R.id.status_informationET, "Closed");
        item.finish();

        shadowOf(list).clickMenuItem(R.id.show_subtitle);
        row(list, 1).findViewById(R.id.list_item_position_completed_checkbox).performClick();
        // With two items and the second ticked, the subtitle is built from the arguments 2, 1, 1.
        assertEquals(list.getString(R.string.show_list_status, 2, 1, 1), list.getSupportActionBar().getSubtitle());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.list_item_position_completed_checkbox)).isChecked());
        assertEquals("Full", text(row(list, 0), R.id.positional_additional_info));
        // The audio icon is shown only on the row whose item has a status clip.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.list_have_status_audio_imageview).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.list_have_status_audio_imageview).getVisibility());
        row(list, 0).findViewById(R.id.list_have_status_audio_imageview).performClick();
        assertPlaying(clip);

        // Reset must clear every tick and status text, hide the audio icons and delete the status
        // clip file; the subtitle drops to 2, 0, 2.
        shadowOf(list).clickMenuItem(R.id.reset_section);
        assertEquals(list.getString(R.string.reset_list_dialog), shadowOf(dialog()).getTitle().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(list.getString(R.string.show_list_status, 2, 0, 2), list.getSupportActionBar().getSubtitle());
        assertFalse(new File(clip).exists());
        for (int i = 0; i < 2; i++) {
            assertEquals("", text(row(list, i), R.id.positional_additional_info));
            assertFalse(((CheckBox) row(list, i).findViewById(R.id.list_item_position_completed_checkbox)).isChecked());
            assertEquals(View.GONE, row(list, i).findViewById(R.id.list_have_status_audio_imageview).getVisibility());
        }

        shadowOf(list).clickMenuItem(R.id.help);
        assertEquals(list.getString(R.string.help_title_checkitemlist), shadowOf(dialog()).getTitle().toString());
        shadowOf(list).clickMenuItem(R.id.watch_video);
        assertEquals(Uri.parse(list.getString(R.string.youtube_tutorial_link)),
                shadowOf(list).getNextStartedActivity().getData());
    }

    @Test
    public void paidSwipeAndDragAskThenDeleteAndMove() throws Exception {
        CheckItemListActivity list = openChecklist(true);
        for (String title : new String[]{"A", "B", "C"}) addItem(list, title).finish();
        RecyclerView rows = list.findViewById(R.id.crime_recycler_view);
        ItemTouchHelper.Callback touch = touchCallback(rows);

        // Swiping asks first, cancel keeps all three rows, and a confirmed swipe deletes A and
        // renumbers B to 1.
        touch.onSwiped(rows.getChildViewHolder(row(list, 0)), ItemTouchHelper.START);
        assertEquals(list.getString(R.string.delete_item_question), shadowOf(dialog()).getMessage().toString());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, rowCount(list));
        touch.onSwiped(rows.getChildViewHolder(row(list, 0)), ItemTouchHelper.START);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, rowCount(list));
        assertEquals("B", text(row(list, 0), R.id.position_title));
        assertEquals("1", text(row(list, 0), R.id.position_number));

        RecyclerView.ViewHolder c = rows.getChildViewHolder(row(list, 1));
        touch.onSelectedChanged(c, ItemTouchHelper.ACTION_STATE_DRAG);
        // Dragging C onto the first row shows it there at once; dropping asks to move from 2 to 1
        // in a list of 2.
        touch.onMove(rows, c, rows.getChildViewHolder(row(list, 0)));
        assertEquals("C", text(row(list, 0), R.id.position_title));
        touch.clearView(rows, c);
        assertEquals(list.getString(R.string.move_item_question, 2, 1, 2), shadowOf(dialog()).getMessage().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("C", text(row(list, 0), R.id.position_title));
        assertEquals("B", text(row(list, 1), R.id.position_title));
    }

    /**
     * Checks the money toast, then resets the toasts so the next refusal must raise its own.
     */
    private static void assertRefused() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.this_is_for_money_function), toast());
        ShadowToast.reset();
    }

    @Test
    public void unpaidPaidFunctionsShowTheMoneyToastAndChangeNothing() throws Exception {
        CheckItemListActivity list = openChecklist(false);
        grantAll();
        CheckItemActivity item = addItem(list, "A");
        popup(item, R.id.menu_title_button, R.id.menu_item_title_record);
        assertRefused();
        popup(item, R.id.popup_status_menu_button, R.id.menu_item_status_record);
        assertRefused();
        // A refused recording must not even create a recorder.
        assertNull(sound("mediaRecorder"));
        item.findViewById(R.id.crime_photo).performClick();
        assertRefused();
        item.finish();
        addItem(list, "B").finish();

        shadowOf(list).clickMenuItem(R.id.show_subtitle);
        assertRefused();
        // The refused subtitle entry leaves the action bar without a subtitle.
        assertNull(list.getSupportActionBar().getSubtitle());
        RecyclerView rows = list.findViewById(R.id.crime_recycler_view);
        ItemTouchHelper.Callback touch = touchCallback(rows);
        touch.onSwiped(rows.getChildViewHolder(row(list, 0)), ItemTouchHelper.START);
        assertRefused();
        RecyclerView.ViewHolder b = rows.getChildViewHolder(row(list, 1));
        touch.onSelectedChanged(b, ItemTouchHelper.ACTION_STATE_DRAG);
        touch.onMove(rows, b, rows.getChildViewHolder(row(list, 0)));
        touch.clearView(rows, b);
        assertRefused();
        // Neither the swipe nor the drag may delete or reorder anything on the unpaid path.
        assertEquals(2, rowCount(list));
        assertEquals("A", text(row(list, 0), R.id.position_title));
        assertEquals("B", text(row(list, 1), R.id.position_title));
    }

    @Test
    public void editorKeepsTextsAndDoneMarkMovesBetweenRenumbersAndDeletes() throws Exception {
        CheckItemListActivity list = openChecklist(false);
        // Line breaks in the texts come back as ". ": "Fuel\n\nselector" reads "Fuel. selector"
        // and "Left\ntank" reads "Left. tank".
        CheckItemActivity item = addItem(list, "Fuel\n\nselector");
        type(item, R.id.additional_informationET, "Left\ntank");
        type(item, R.id.status_informationET, "Set");
        assertEquals(item.getString(R.string.check_item_no_completed_label), text(item, R.id.checked1_textView));
        item.findViewById(R.id.position_completedCB).performClick();
        idle();
        assertEquals(item.getString(R.string.check_item_completed_label), text(item, R.id.checked1_textView));

        // The new button saves the current item and opens a blank item 2.
        item.findViewById(R.id.button_new).performClick();
        idle();
        assertEquals("2", text(item, R.id.position_number));
        assertEquals("", text(item, R.id.position_titleET));
        type(item, R.id.position_titleET, "Doors");
        // Going back must show item 1's saved texts and done mark; going back again stays on
        // number 1.
        item.findViewById(R.id.button_prev).performClick();
        idle();
        assertEquals("Fuel. selector", text(item, R.id.position_titleET));
        assertEquals("Left. tank", text(item, R.id.additional_informationET));
        assertEquals("Set", text(item, R.id.status_informationET));
        assertTrue(((CheckBox) item.findViewById(R.id.position_completedCB)).isChecked());
        item.findViewById(R.id.button_prev).performClick();
        idle();
        assertEquals("1", text(item, R.id.position_number));
        item.findViewById(R.id.button_next).performClick();
        idle();
        assertEquals("Doors", text(item, R.id.position_titleET));

        // Tapping the number opens the picker; giving Doors number 1 pushes Fuel to 2.
        item.findViewById(R.id.position_number).performClick();
        ((NumberPicker) shadowOf(dialog()).getView()).setValue(1);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", text(item, R.id.position_number));
        item.findViewById(R.id.button_next).performClick();
        idle();
        assertEquals("Fuel. selector", text(item, R.id.position_titleET));
        assertEquals("2", text(item, R.id.position_number));
        CheckItemLab lab = Constants.getInstance().getActiveCheckItemLab();
        // Number 0 is outside 1 to count, so the lab must refuse it with a toast and keep Doors
        // first.
        lab.updateCrimesAfterNumberChange(lab.getCrimes().get(0), 0);
        assertEquals(item.getString(R.string.too_big_number_for_this_list), toast());
        assertEquals("Doors", lab.getCrimes().get(0).getTitle());

        popup(item, R.id.popup_item_menu_button, R.id.menu_item_delete);
        assertEquals(item.getString(R.string.delete_item_question), shadowOf(dialog()).getMessage().toString());
        // Deleting the open item moves the editor to the remaining one, and deleting the last item
        // closes the editor.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Doors", text(item, R.id.position_titleET));
        popup(item, R.id.popup_item_menu_button, R.id.menu_item_delete);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(item.isFinishing());
    }

    @Test
    public void cameraPhotoShowsOpensFullSizeWhenPaidAndIsDeleted() throws Exception {
        CheckItemListActivity list = openChecklist(true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // A camera activity is registered so the capture intent resolves and the camera button can
        // start it.
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        CheckItemActivity item = addItem(list, "Gear");
        ImageView photo = item.findViewById(R.id.crime_photo);
        photo.performClick();
        // Before any photo, a tap on the picture only toasts that there is none.
        assertEquals(item.getString(R.string.no_photo), toast());

        item.findViewById(R.id.crime_camera).performClick();
        Intent capture = shadowOf(item).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.android.ultralightchecklist.provider", output.getAuthority());
        // Maps the output Uri's path after "/pictures/" onto the app's pictures folder and writes
        // a small JPEG there, as the camera would.
        File shot = new File(item.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                output.getPath().substring("/pictures/".length()));
        try (OutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(item).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        photo = item.findViewById(R.id.crime_photo);
        assertNotNull(photo.getDrawable());

        // With the paid flag, a tap on the thumbnail opens the full-size view of the .jpg.
        photo.performClick();
        ImageActivity full = next(item, ImageActivity.class);
        assertTrue(full.getIntent().getData().getPath().endsWith(".jpg"));
        assertNotNull(((ImageView) full.findViewById(R.id.image_view)).getDrawable());

        popup(item, R.id.popup_item_menu_button, R.id.menu_item_delete_photo);
        // Deleting the photo from the item menu must clear the thumbnail.
        assertNull(((ImageView) item.findViewById(R.id.crime_photo)).getDrawable());
    }

    @Test
    public void clipsRecordPlayAndDeleteTextsAreDictatedAndReadAloud() throws Exception {
        CheckItemListActivity list = openChecklist(true);
        CheckItemActivity item = addItem(list, "Fuel");
        popup(item, R.id.menu_title_button, R.id.menu_item_title_record);
        // Before permissions are granted, recording only toasts that voice permissions are
        // missing.
        assertEquals(item.getString(R.string.have_not_voice_permissions), toast());
        grantAll();
        popup(item, R.id.menu_title_button, R.id.menu_item_title_record);
        String title = recorded();
        popup(item, R.id.menu_title_button, R.id.menu_item_title_playaudio);
        assertPlaying(title);
        popup(item, R.id.menu_title_button, R.id.menu_item_title_deleteaudio);
        assertFalse(new File(title).exists());

        popup(item, R.id.popup_status_menu_button, R.id.menu_item_status_record);
        String status = recorded();
        // The title clip and the status clip must use different files.
        assertNotEquals(title, status);
        item.findViewById(R.id.playAudio2Button).performClick();
        assertPlaying(status);
        popup(item, R.id.popup_status_menu_button, R.id.menu_item_status_delete_audio);
        assertFalse(new File(status).exists());

        // This button starts title dictation; the additional text and the status start theirs from
        // their own popups.
        item.findViewById(R.id.imageButton2).performClick();
        dictate(item, "Fuel pump");
        assertEquals("Fuel pump", text(item, R.id.position_titleET));
        popup(item, R.id.popup_additional_info_menu_button, R.id.menu_item_additional_dictate);
        dictate(item, "Left tank");
        assertEquals("Left tank", text(item, R.id.additional_informationET));
        popup(item, R.id.popup_status_menu_button, R.id.menu_item_status_dictate);
        dictate(item, "On");
        assertEquals("On", text(item, R.id.status_informationET));

        popup(item, R.id.popup_additional_info_menu_button, R.id.menu_item_additional_playTTS);
        assertEquals("Left tank", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        popup(item, R.id.popup_status_menu_button, R.id.menu_item_status_text_delete);
        assertEquals("", text(item, R.id.status_informationET));

        // Reopening the item from the list must show the dictated texts, so they were saved.
        item.finish();
        row(list, 0).performClick();
        CheckItemActivity again = next(list, CheckItemActivity.class);
        assertEquals("Fuel pump", text(again, R.id.position_titleET));
        assertEquals("Left tank", text(again, R.id.additional_informationET));
    }

    /** The recognizer hands back its matches, best first. */
    private static void dictate(Activity item, String said) {
        // Only the first match may be used; "other" is there to catch code that takes another one.
        Intent asked = shadowOf(item).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(said, "other")));
        shadowOf(item).receiveResult(asked, Activity.RESULT_OK, heard);
        idle();
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void largeScreenShowsTheEditorBesideTheList() throws Exception {
        CheckItemListActivity list = openChecklist(false);
        // On a large screen the detail pane starts with the empty placeholder.
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container)
                instanceof CheckItemListFragment.EmptyFragment);
        // Clears earlier starts so the assertNull below checks only the new-item click.
        shadowOf(list).clearNextStartedActivities();
        shadowOf(list).clickMenuItem(R.id.new_item);
        idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        type(list, R.id.position_titleET, "Fuel");
        // Typing in the pane's editor must update the row's title at once.
        assertEquals("Fuel", text(row(list, 0), R.id.position_title));
        list.findViewById(R.id.button_new).performClick();
        idle();
        assertEquals("2", text(list.findViewById(R.id.detail_fragment_container), R.id.position_number));
        assertEquals(2, rowCount(list));

        row(list, 0).performClick();
        idle();
        // On a large screen a row click opens the item in the pane, not in a new activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("Fuel", text(list, R.id.position_titleET));
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container)
                instanceof CheckItemFragment);
    }

    /** The checklist as openChecklist opens it, held by its controller so that it can be recreated. */
    private static ActivityController<CheckItemListActivity> checklist(boolean paid) throws Exception {
        return Robolectric.buildActivity(CheckItemListActivity.class, openChecklist(paid).getIntent()).setup();
    }

    /** Starts title dictation, recreates the screen as a rotation does, then the recognizer answers. */
    private static void dictateTitleAcrossRecreation(ActivityController<? extends Activity> screen, String said) {
        screen.get().findViewById(R.id.imageButton2).performClick();
        Intent asked = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The screen is recreated between starting the recognizer and getting its answer, so the
        // result must reach the recreated editor.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(said, "other"))));
        idle();
        assertEquals(said, text(screen.get(), R.id.position_titleET));
    }

    @Test
    public void dictationReachesTheEditorRecreatedWhileTheRecognizerWasOpen() throws Exception {
        CheckItemListActivity list = openChecklist(false);
        shadowOf(list).clickMenuItem(R.id.new_item);
        dictateTitleAcrossRecreation(Robolectric.buildActivity(CheckItemActivity.class,
                shadowOf(list).getNextStartedActivity()).setup(), "Fuel");
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void largeScreenKeepsTheOpenItemAndItsDictationAcrossRecreation() throws Exception {
        ActivityController<CheckItemListActivity> screen = checklist(false);
        shadowOf(screen.get()).clickMenuItem(R.id.new_item);
        idle();
        dictateTitleAcrossRecreation(screen, "Fuel");
        assertEquals("Fuel", text(row(screen.get(), 0), R.id.position_title));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void shrunkToPhoneSizeTheEditorInPlaceOfTheListDeletesBackToTheList() throws Exception {
        ActivityController<CheckItemListActivity> screen = checklist(true);
        shadowOf(screen.get()).clickMenuItem(R.id.new_item);
        shadowOf(screen.get()).clickMenuItem(R.id.new_item);
        idle();
        // Recreating at phone size, where only one container is used, must keep the editor in
        // place of the list.
        RuntimeEnvironment.setQualifiers("sw360dp-w360dp-h640dp");
        screen.recreate();
        CheckItemListActivity list = screen.get();
        // The tick on row 0 is made on the phone-size list before row 1 is swiped away and the
        // deletion confirmed.
        row(list, 0).findViewById(R.id.list_item_position_completed_checkbox).performClick();
        RecyclerView rows = list.findViewById(R.id.crime_recycler_view);
        touchCallback(rows).onSwiped(rows.getChildViewHolder(row(list, 1)), ItemTouchHelper.START);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CheckItemFragment);

        popup(list, R.id.popup_item_menu_button, R.id.menu_item_delete);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Deleting the last item from the editor must return to the list, which is then empty.
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CheckItemListFragment);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.crime_recycler_view)).getAdapter().getItemCount());
    }

    /** No screen hosts VoiceDialogFragment, so it is attached here as any activity would hold it. */
    @Test
    public void voicePickListShowsEvenASinglePhrase() throws Exception {
        freshProcess(false);
        FirstLaunchActivity host = launch();
        VoiceDialogFragment voice = new VoiceDialogFragment();
        host.getSupportFragmentManager().beginTransaction().add(voice, null).commitNow();
        voice.StartVoice();
        // The recognizer answers with a single phrase, and a pick list must still appear; choosing
        // it ends in a toast with that phrase.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("flaps"))));
        AlertDialog pick = dialog();
        assertTrue(pick.isShowing());
        assertEquals(1, pick.getListView().getCount());
        shadowOf(pick).clickOnItem(0);
        assertTrue(toast().endsWith("flaps"));
    }
}
