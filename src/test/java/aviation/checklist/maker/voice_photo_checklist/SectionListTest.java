/*
 * Checks the section list screen under Robolectric: adding, numbering, renaming, deleting and
 * moving sections, its options menu, and drag and swipe with and without the paid feature. Each
 * test calls open() first. That call resets process state, opens the chapter list, adds chapter
 * "Preflight" and keeps its section screen in list. openChapter replaces that field whenever
 * another chapter's sections open. Rows are compared as "number title;" strings built by
 * TestSupport.rows.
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

import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemListActivity;
import aviation.checklist.maker.voice_photo_checklist.section_engine.SectionLab;
import aviation.checklist.maker.voice_photo_checklist.section_engine.SectionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SectionListTest {
    private ChapterListActivity chapters;
    /**
     * Replaced whenever a chapter's sections are opened or the screen is recreated.
     */
    private SectionListActivity list;

    /** Starts the app, adds a chapter and opens its sections. */
    private void open(boolean paid) throws Exception {
        freshProcess(paid);
        chapters = openChapterList();
        // Confirms that the purchase state took effect before any section is added.
        assertEquals(paid, Constants.getInstance().isPlatno());
        addByName(chapters, "Preflight");
        openChapter(0);
    }

    private void openChapter(int i) {
        row(chapters, i).itemView.performClick();
        // next builds the started section screen from its intent and fails if another activity was
        // started.
        list = next(chapters, SectionListActivity.class);
    }

    @Test
    public void addedSectionsAreNumberedInOrderAndKeptPerChapter() throws Exception {
        open(false);
        addByName(list, "Doors", "Belts", "Engine");
        // Numbers start at 1 in adding order.
        assertEquals("1 Doors;2 Belts;3 Engine;", rows(list));

        // "Taxi" is appended, so it is row 1. Its sections start empty, and a section added there
        // does not show under "Preflight".
        addByName(chapters, "Taxi");
        openChapter(1);
        assertEquals("", rows(list));
        addByName(list, "Brakes");
        openChapter(0);
        assertEquals("1 Doors;2 Belts;3 Engine;", rows(list));
    }

    @Test
    public void renameFromRowMenuAlsoAcrossRotation() throws Exception {
        open(false);
        addByName(list, "Doors", "Belts");
        rowMenu(list, 0, R.id.menu_sec_rename);
        ((EditText) shadowOf(dialog()).getView()).setText("Hatches");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Hatches;2 Belts;", rows(list));

        // A second screen for the same chapter is built from the same intent. Its rename dialog is
        // opened and the activity is recreated before answering, and the answer must still rename
        // row 2 on the recreated screen.
        ActivityController<SectionListActivity> screen = Robolectric.buildActivity(SectionListActivity.class, list.getIntent()).setup();
        rowMenu(screen.get(), 1, R.id.menu_sec_rename);
        list = screen.recreate().get();
        ((EditText) shadowOf(dialog()).getView()).setText("Seats");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Hatches;2 Seats;", rows(list));
    }

    @Test
    public void deleteAfterConfirmRenumbersAndRemovesTheSectionFolders() throws Exception {
        open(false);
        addByName(list, "Doors", "Belts", "Engine");
        row(list, 1).itemView.performClick();
        next(list, CheckItemListActivity.class);
        // Opening row 1 makes Belts active, so Constants yields its IDs. For IDs c and s, "c/s"
        // becomes databases/CHAc/secs, while photos and sounds use Pictures/c/s and Podcasts/c/s.
        String ids = Constants.getInstance().getActiveChapterID() + "/" + Constants.getInstance().getActiveSectionID();
        File db = new File(list.getDataDir(), "databases/CHA" + ids.replace("/", "/sec"));
        File photos = new File(list.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ids);
        File sounds = new File(list.getExternalFilesDir(Environment.DIRECTORY_PODCASTS), ids);
        assertTrue(db.isDirectory());
        // The database folder exists once the checklist is opened; the photo and sound folders are
        // made here so that their removal can be checked.
        assertTrue(photos.mkdirs() && sounds.mkdirs());

        rowMenu(list, 1, R.id.menu_sec_delete);
        // No keeps every row. After the delete question, Yes renumbers Engine to 2 and removes the
        // three section folders, while the chapter's database folder stays.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1 Doors;2 Belts;3 Engine;", rows(list));
        rowMenu(list, 1, R.id.menu_sec_delete);
        assertEquals(list.getString(R.string.delete_item_question), shadowOf(dialog()).getMessage().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Doors;2 Engine;", rows(list));
        assertFalse(db.exists());
        assertFalse(photos.exists());
        assertFalse(sounds.exists());
        assertTrue(db.getParentFile().isDirectory());
    }

    @Test
    public void moveToAnotherNumberFromRowMenu() throws Exception {
        open(false);
        addByName(list, "Doors");
        // With a single section the move entry is hidden.
        assertFalse(rowMenu(list, 0).getMenu().findItem(R.id.menu_sec_move).isVisible());
        addByName(list, "Belts", "Engine");
        rowMenu(list, 0, R.id.menu_sec_move);
        NumberPicker picker = (NumberPicker) shadowOf(dialog()).getView();
        // The picker starts at the row's number and its maximum is the section count. Moving Doors
        // from 1 to 3 shifts Belts and Engine up by one, and moving it from 3 back to 1 restores
        // the order.
        assertEquals(1, picker.getValue());
        assertEquals(3, picker.getMaxValue());
        picker.setValue(3);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Belts;2 Engine;3 Doors;", rows(list));
        rowMenu(list, 2, R.id.menu_sec_move);
        ((NumberPicker) shadowOf(dialog()).getView()).setValue(1);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Doors;2 Belts;3 Engine;", rows(list));
        SectionLab lab = Constants.getInstance().getActiveSectionLab();
        // Number 0 sent straight to the lab is refused with a toast and leaves the order
        // unchanged.
        lab.updateSectionsAfterNumberChange(lab.getCrimes().get(0), 0, list);
        assertEquals(list.getString(R.string.too_big_number_for_this_list), toast());
        assertEquals("1 Doors;2 Belts;3 Engine;", rows(list));
    }

    @Test
    public void subtitleShowsTheCountHelpAndVideoOpen() throws Exception {
        open(false);
        addByName(list, "Doors", "Belts");
        shadowOf(list).clickMenuItem(R.id.show_subtitle);
        // The subtitle shows the section count, here 2. After idling, the menu item reads as hide,
        // and a second click clears the subtitle.
        assertEquals(list.getString(R.string.subtitle_format, 2), list.getSupportActionBar().getSubtitle());
        idle();
        assertEquals(list.getString(R.string.hide_subtitle), shadowOf(list).getOptionsMenu().findItem(R.id.show_subtitle).getTitle());
        shadowOf(list).clickMenuItem(R.id.show_subtitle);
        assertNull(list.getSupportActionBar().getSubtitle());

        // Help shows a titled dialog with the section help text; watch_video starts a VIEW intent
        // for the tutorial link string.
        shadowOf(list).clickMenuItem(R.id.help);
        assertEquals(list.getString(R.string.help_title_sectionlist), shadowOf(dialog()).getTitle().toString());
        assertEquals(list.getString(R.string.help_section_text), dialogText());
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        shadowOf(list).clickMenuItem(R.id.watch_video);
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse(list.getString(R.string.youtube_tutorial_link)), video.getData());
    }

    @Test
    public void tappingASectionOpensItsChecklistUnderItsTitle() throws Exception {
        open(false);
        addByName(list, "Doors", "Belts");
        row(list, 1).itemView.performClick();
        // The checklist screen takes the tapped section's title.
        assertEquals("Belts", next(list, CheckItemListActivity.class).getTitle().toString());
    }

    @Test
    public void unpaidDragAndSwipeChangeNothing() throws Exception {
        open(false);
        addByName(list, "Doors", "Belts");
        RecyclerView rv = list.findViewById(R.id.crime_recycler_view);
        ItemTouchHelper.Callback touch = touchCallback(rv);
        // Unpaid, a swipe only raises the paid-only toast and keeps both rows.
        touch.onSwiped(row(list, 0), ItemTouchHelper.START);
        assertEquals(list.getString(R.string.this_is_for_money_function), toast());
        assertEquals("1 Doors;2 Belts;", rows(list));

        // Clearing toasts makes the next assertion see a toast from the drag, not from the swipe.
        ShadowToast.reset();
        RecyclerView.ViewHolder first = row(list, 0), second = row(list, 1);
        // Selecting, moving and releasing a row mimics a drag. Unpaid, the release shows no
        // dialog, raises the toast and keeps the order.
        touch.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        touch.onMove(rv, first, second);
        touch.clearView(rv, first);
        assertEquals(list.getString(R.string.this_is_for_money_function), toast());
        assertFalse(dialog().isShowing());
        assertEquals("1 Doors;2 Belts;", rows(list));
    }

    @Test
    public void paidDragAndSwipeAskAndApply() throws Exception {
        open(true);
        addByName(list, "Doors", "Belts", "Engine");
        RecyclerView rv = list.findViewById(R.id.crime_recycler_view);
        ItemTouchHelper.Callback touch = touchCallback(rv);
        RecyclerView.ViewHolder first = row(list, 0), second = row(list, 1), third = row(list, 2);
        // While the drag is held, rows move but keep their old numbers. The release asks the move
        // question formatted with 3, 1 and 3, and Yes renumbers so that Engine becomes 1.
        touch.onSelectedChanged(third, ItemTouchHelper.ACTION_STATE_DRAG);
        touch.onMove(rv, third, second);
        touch.onMove(rv, third, first);
        assertEquals("3 Engine;1 Doors;2 Belts;", rows(list));
        touch.clearView(rv, third);
        assertEquals(list.getString(R.string.move_item_question, 3, 1, 3), shadowOf(dialog()).getMessage().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Engine;2 Doors;3 Belts;", rows(list));

        // A paid swipe asks the delete question, and Yes removes Engine and renumbers the rest.
        touch.onSwiped(row(list, 0), ItemTouchHelper.START);
        assertEquals(list.getString(R.string.delete_item_question), shadowOf(dialog()).getMessage().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 Doors;2 Belts;", rows(list));
    }
}
