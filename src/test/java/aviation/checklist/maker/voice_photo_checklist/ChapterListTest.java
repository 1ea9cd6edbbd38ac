/*
 * Robolectric tests drive the chapter list through its own UI: adding, renaming, deleting and
 * moving chapters, the subtitle, help and video menu entries, and drag and swipe. Each test checks
 * the visible rows as one string of number and title per row. Each starts from a fresh process
 * with the paid flag chosen per test, so the results show which actions need that flag.
 */
package aviation.checklist.maker.voice_photo_checklist;

import static aviation.checklist.maker.voice_photo_checklist.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import aviation.checklist.maker.voice_photo_checklist.section_engine.SectionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {
    private ChapterListActivity list;

    /**
     * Checks that the paid choice really reached Constants, because the drag and swipe tests below
     * expect different outcomes for each value.
     */
    private void open(boolean paid) throws Exception {
        freshProcess(paid);
        list = openChapterList();
        assertEquals(paid, Constants.getInstance().isPlatno());
    }

    @Test
    public void addedChaptersAreNumberedInOrderAndAnEmptyNameIsRefused() throws Exception {
        open(false);
        addByName(list, "Preflight", "Taxi", "Landing");
        assertEquals("1 Preflight;2 Taxi;3 Landing;", rows(list));
        // An empty name must raise the toast and add no row, as TakeChapterNameFragment sends
        // nothing for it.
        addByName(list, "");
        assertEquals(list.getString(R.string.name_is_empty), toast());
        assertEquals("1 Preflight;2 Taxi;3 Landing;", rows(list));
    }

    @Test
    public void renameFromRowMenuAlsoAcrossRotation() throws Exception {
        open(false);
        addByName(list, "Preflight", "Taxi");
        rowMenu(list, 1, R.id.menu_sec_rename);
        ((EditText) shadowOf(dialog()).getView()).setText("Takeoff");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Preflight;2 Takeoff;", rows(list));

        // A second screen built from the same intent opens the rename dialog and is then
        // recreated, so the typed name must still reach the recreated list.
        ActivityController<ChapterListActivity> screen = Robolectric.buildActivity(ChapterListActivity.class, list.getIntent()).setup();
        rowMenu(screen.get(), 0, R.id.menu_sec_rename);
        list = screen.recreate().get();
        ((EditText) shadowOf(dialog()).getView()).setText("Checks");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Checks;2 Takeoff;", rows(list));
    }

    @Test
    public void deleteAfterConfirmRenumbersAndRemovesTheChapterFolders() throws Exception {
        open(false);
        addByName(list, "Preflight", "Taxi", "Landing");
        // Opening the chapter is what the test relies on to create its database folder, which is
        // asserted before the delete.
        row(list, 1).itemView.performClick();
        next(list, SectionListActivity.class);
        String id = ChapterLab.getChapters().get(1).getId().toString();
        File db = new File(list.getDataDir(), "databases/CHA" + id);
        File photos = new File(list.getExternalFilesDir(Environment.DIRECTORY_PICTURES), id);
        File sounds = new File(list.getExternalFilesDir(Environment.DIRECTORY_PODCASTS), id);
        assertTrue(db.isDirectory());
        // Subfolders are made inside the photo and sound folders, so the delete must remove whole
        // trees and not just empty folders.
        assertTrue(new File(photos, "sec").mkdirs() && new File(sounds, "sec").mkdirs());

        rowMenu(list, 1, R.id.menu_sec_delete);
        assertEquals(list.getString(R.string.delete_item_question), shadowOf(dialog()).getMessage().toString());
        // Cancel must leave every row and number unchanged.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1 Preflight;2 Taxi;3 Landing;", rows(list));
        rowMenu(list, 1, R.id.menu_sec_delete);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Preflight;2 Landing;", rows(list));
        assertFalse(db.exists());
        assertFalse(photos.exists());
        assertFalse(sounds.exists());
    }

    @Test
    public void moveToAnotherNumberFromRowMenu() throws Exception {
        open(false);
        addByName(list, "Preflight");
        // With a single chapter there is nowhere to move it, so the move entry is expected to be
        // hidden.
        assertFalse(rowMenu(list, 0).getMenu().findItem(R.id.menu_sec_move).isVisible());
        addByName(list, "Taxi", "Landing");
        rowMenu(list, 0, R.id.menu_sec_move);
        NumberPicker picker = (NumberPicker) shadowOf(dialog()).getView();
        // The picker starts at the row's current number 1 and ends at the chapter count 3.
        assertEquals(1, picker.getValue());
        assertEquals(3, picker.getMaxValue());
        picker.setValue(3);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Moving 1 to 3 shifts the other two up: Preflight, Taxi, Landing becomes Taxi, Landing,
        // Preflight; moving 3 to 2 then gives Taxi, Preflight, Landing.
        assertEquals("1 Taxi;2 Landing;3 Preflight;", rows(list));
        rowMenu(list, 2, R.id.menu_sec_move);
        ((NumberPicker) shadowOf(dialog()).getView()).setValue(2);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Taxi;2 Preflight;3 Landing;", rows(list));
        // Number 0 is below the 1-based range, so the lab must refuse it with a toast and keep the
        // order.
        ChapterLab.get(list).updateChaptersAfterNumberChange(ChapterLab.getChapters().get(0), 0);
        assertEquals(list.getString(R.string.too_big_number_for_this_list), toast());
        assertEquals("1 Taxi;2 Preflight;3 Landing;", rows(list));
    }

    @Test
    public void subtitleShowsTheCountHelpAndVideoOpen() throws Exception {
        open(false);
        addByName(list, "Preflight", "Taxi");
        shadowOf(list).clickMenuItem(R.id.show_subtitle);
        assertEquals(list.getString(R.string.subtitle_format, 2), list.getSupportActionBar().getSubtitle());
        // Lets the options menu rebuild, so the entry's title reads as "hide" before it is
        // checked.
        idle();
        assertEquals(list.getString(R.string.hide_subtitle), shadowOf(list).getOptionsMenu().findItem(R.id.show_subtitle).getTitle());
        shadowOf(list).clickMenuItem(R.id.show_subtitle);
        assertNull(list.getSupportActionBar().getSubtitle());

        shadowOf(list).clickMenuItem(R.id.help);
        assertEquals(list.getString(R.string.help_title_chapterlist), shadowOf(dialog()).getTitle().toString());
        assertEquals(list.getString(R.string.help_chapter_text), dialogText());
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        shadowOf(list).clickMenuItem(R.id.watch_video);
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse(list.getString(R.string.youtube_tutorial_link)), video.getData());
    }

    @Test
    public void tappingAChapterOpensItsSectionsUnderItsTitle() throws Exception {
        open(false);
        addByName(list, "Preflight", "Taxi");
        row(list, 1).itemView.performClick();
        assertEquals("Taxi", next(list, SectionListActivity.class).getTitle().toString());
    }

    @Test
    public void unpaidDragAndSwipeChangeNothing() throws Exception {
        open(false);
        addByName(list, "Preflight", "Taxi");
        RecyclerView rv = list.findViewById(R.id.crime_recycler_view);
        ItemTouchHelper.Callback touch = touchCallback(rv);
        // Without the paid flag a swipe only shows the money toast; no delete dialog appears and
        // the rows stay.
        touch.onSwiped(row(list, 0), ItemTouchHelper.START);
        assertEquals(list.getString(R.string.this_is_for_money_function), toast());
        assertEquals("1 Preflight;2 Taxi;", rows(list));

        // Clears the swipe's toast so the drag below must raise its own.
        ShadowToast.reset();
        RecyclerView.ViewHolder first = row(list, 0), second = row(list, 1);
        touch.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        touch.onMove(rv, first, second);
        touch.clearView(rv, first);
        assertEquals(list.getString(R.string.this_is_for_money_function), toast());
        assertFalse(dialog().isShowing());
        assertEquals("1 Preflight;2 Taxi;", rows(list));
    }

    @Test
    public void paidDragAndSwipeAskAndApply() throws Exception {
        open(true);
        addByName(list, "Preflight", "Taxi", "Landing");
        RecyclerView rv = list.findViewById(R.id.crime_recycler_view);
        ItemTouchHelper.Callback touch = touchCallback(rv);
        RecyclerView.ViewHolder first = row(list, 0), second = row(list, 1), third = row(list, 2);
        touch.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        touch.onMove(rv, first, second);
        touch.onMove(rv, first, third);
        // During the drag the rows reorder on screen but keep their old numbers until the move is
        // confirmed.
        assertEquals("2 Taxi;3 Landing;1 Preflight;", rows(list));
        touch.clearView(rv, first);
        // Dropping asks to move from 1 to 3 in a list of 3; the order of the format arguments is
        // from, to, count.
        assertEquals(list.getString(R.string.move_item_question, 1, 3, 3), shadowOf(dialog()).getMessage().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Taxi;2 Landing;3 Preflight;", rows(list));

        // A swipe on the last row asks the delete question, and OK removes Preflight.
        touch.onSwiped(row(list, 2), ItemTouchHelper.START);
        assertEquals(list.getString(R.string.delete_item_question), shadowOf(dialog()).getMessage().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Taxi;2 Landing;", rows(list));
    }
}
