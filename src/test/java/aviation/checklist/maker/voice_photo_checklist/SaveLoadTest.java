/*
 * Drives the app's save and load menus under Robolectric as a user would. It checks that whole
 * bases, chapters and sections are written as archives to the public Downloads folder and are read
 * back only into empty targets. Each test starts from a fresh paid process with permissions
 * granted and builds its data through the screens. It then asserts on list rows, toasts, files and
 * the messages of progress dialogs. The main looper is idled before the latest dialog is read,
 * except where progress messages are collected one task at a time.
 */
package aviation.checklist.maker.voice_photo_checklist;

import static aviation.checklist.maker.voice_photo_checklist.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItem;
import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemLab;
import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemListActivity;
import aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs.FirstTimeLoadDialog;
import aviation.checklist.maker.voice_photo_checklist.section_engine.SectionListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

    /**
     * Set by build(): the chapter list, the sections of chapter "A" and the checklist of section
     * "S". Each screen stays usable after the next one opens, so menus can be clicked on any of
     * them.
     */
    private ChapterListActivity chapters;
    private SectionListActivity sections;
    private CheckItemListActivity items;

    /**
     * freshProcess(true) clears the app's static state, records the purchase so paid functions are
     * open, and runs AsyncTask work inline. The storage grants matter because every save and load
     * is refused without them, as the last test checks.
     */
    @Before
    public void setUp() throws Exception {
        freshProcess(true);
        grantAll();
    }

    /**
     * Archives are saved to and looked up in the public Downloads folder, so tests check them
     * there by name plus extension.
     */
    private static File downloads(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /**
     * Formats a string resource as the app does for its toasts and messages, so assertions compare
     * against the text the user sees.
     */
    private static String s(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.crime_recycler_view);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    private static String title(Activity a, int i) {
        return ((TextView) list(a).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.position_title))
                .getText().toString();
    }

    /**
     * Taps row i and builds the activity that the tap started; next throws an AssertionError if
     * the started class is not cls.
     */
    private static <T extends Activity> T open(Activity a, int i, Class<T> cls) {
        list(a).findViewHolderForAdapterPosition(i).itemView.performClick();
        return next(a, cls);
    }

    /** Picks the menu item; a name, if given, is typed into the dialog that opens and confirmed. */
    private static void menu(Activity a, int id, String name) {
        // Clearing toasts first makes toast() report only a toast raised by this click, or null if
        // there was none.
        ShadowToast.reset();
        shadowOf(a).clickMenuItem(id);
        // A null name is used for menu items that open no name dialog or are refused before one
        // appears.
        if (name != null) {
            ((EditText) shadowOf(dialog()).getView()).setText(name);
            clickDialog(AlertDialog.BUTTON_POSITIVE);
        }
    }

    /** Saves or loads the named archive through the menu and returns each message its progress dialog shows. */
    private static List<String> loadShowing(Activity a, int id, String name) {
        shadowOf(a).clickMenuItem(id);
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        // Unlike clickDialog, this click is not followed by idle, so whatever it posts to the main
        // looper stays queued for shown().
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return shown();
    }

    /** Runs the main looper task by task and returns each message the latest dialog shows. */
    private static List<String> shown() {
        List<String> shown = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop runs until the looper is idle, including tasks posted by earlier tasks. Because
        // it records after each single task, intermediate progress texts are kept, not only the
        // final one. A null message is recorded as "null".
        while (!looper.isIdle()) {
            looper.runOneTask();
            shown.add(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
        return shown;
    }

    private static String last(List<String> shown) {
        // The message the dialog ends on; this throws if the looper had no task to run.
        return shown.get(shown.size() - 1);
    }

    /** Writes an archive holding one small file under each of the given names. */
    private static void zip(File archive, String... names) throws Exception {
        // Each entry holds only "x", since the entries exist to give the archive a folder layout,
        // such as "photos/p.jpg" with no databases folder.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write("x".getBytes());
            }
        }
    }

    /** Chapter "A" with section "S" holding one new item, each screen opened by tapping its row. */
    private void build() {
        // Each new chapter or section is at row 0 because its list was empty before. The
        // checklist's new_item takes no name, so no dialog is answered there.
        chapters = openChapterList();
        menu(chapters, R.id.new_item, "A");
        sections = open(chapters, 0, SectionListActivity.class);
        menu(sections, R.id.new_item, "S");
        items = open(sections, 0, CheckItemListActivity.class);
        menu(items, R.id.new_item, null);
    }

    @Test
    public void emptyBaseOffersTutorialWhichYesLoadsAndNoSkips() {
        FirstLaunchActivity first = launch();
        // The agreement must be tapped and the looper idled before the launch button. With an
        // empty base, that button asks whether to load the tutorial.
        first.findViewById(R.id.agree_politics).performClick();
        idle();
        first.findViewById(R.id.only_launch_button).performClick();
        assertEquals(s(R.string.load_tutorial_question), shadowOf(dialog()).getMessage().toString());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        // No opens an empty chapter list. Because the base stays empty, launch asks again, and Yes
        // loads one chapter, two sections and four items.
        assertEquals(0, rows(next(first, ChapterListActivity.class)));

        first.findViewById(R.id.only_launch_button).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        ChapterListActivity list = next(first, ChapterListActivity.class);
        assertEquals(1, rows(list));
        assertEquals(s(R.string.tutorial_base_title), title(list, 0));
        SectionListActivity secs = open(list, 0, SectionListActivity.class);
        assertEquals(2, rows(secs));
        assertEquals("Before start", title(secs, 0));
        assertEquals("After landing", title(secs, 1));
        CheckItemListActivity checks = open(secs, 0, CheckItemListActivity.class);
        assertEquals(4, rows(checks));
        assertEquals("Tap an item", title(checks, 0));
        // Neither the tutorial archive nor a folder unpacked from it is left in Downloads.
        assertFalse(downloads("tutorial_base.zip").exists());
        assertFalse(downloads("tutorial_base").exists());
    }

    @Test
    public void wholeBaseSavesAndLoadsBackIntoAnEmptyBaseOnly() throws Exception {
        build();
        UUID chapterId = ChapterLab.getChapters().get(0).getId();
        UUID sectionId = Constants.getInstance().getActiveSectionID();
        CheckItemLab lab = CheckItemLab.get(items, chapterId, sectionId);
        CheckItem item = lab.getCrimes().get(0);
        // The photo and first audio file get known contents, so the load can be checked byte for
        // byte.
        File photo = lab.getPhotoFile(item);
        File clip = lab.getAudio1File(item);
        Files.write(photo.toPath(), "jpg".getBytes());
        Files.write(clip.toPath(), "3gpp".getBytes());

        // Saving writes all.baz and removes the "all" folder it was packed from. Loading a base
        // while chapters exist is refused.
        menu(chapters, R.id.save_all_base, "all");
        assertTrue(downloads("all.baz").exists());
        assertFalse(downloads("all").exists());
        menu(chapters, R.id.load_all_base, null);
        assertEquals(s(R.string.not_empty_base), toast());
        menu(sections, R.id.save_chapter, "chapter");
        // A chapter archive renamed to .baz has the base extension but not base contents.
        assertTrue(downloads("chapter.cha").renameTo(downloads("chapter.baz")));

        // Deleting the only chapter through its row popup empties the base and removes the item's
        // photo and the chapter's database folder.
        list(chapters).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.section_menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_sec_delete));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        File databases = new File(items.getFilesDir().getParent(), "databases/CHA" + chapterId);
        assertFalse(photo.exists());
        assertFalse(databases.exists());

        menu(chapters, R.id.load_all_base, "none");
        // A missing archive is reported with its full path. The wrong-content archive shows the
        // no-base message, adds no chapter and leaves no unpacked folder.
        assertEquals(s(R.string.file_not_exists, downloads("none.baz")), toast());
        assertTrue(loadShowing(chapters, R.id.load_all_base, "chapter").contains(s(R.string.this_is_no_Base)));
        assertEquals(0, rows(chapters));
        assertFalse(downloads("chapter").exists());

        // The real archive restores chapter, section and item under their old IDs, the section
        // database under sec plus section ID, and the saved photo and audio bytes.
        menu(chapters, R.id.load_all_base, "all");
        assertEquals("A", title(chapters, 0));
        assertTrue(new File(databases, "sec" + sectionId + "/CIB" + sectionId + ".db").exists());
        SectionListActivity secs = open(chapters, 0, SectionListActivity.class);
        assertEquals("S", title(secs, 0));
        assertEquals(1, rows(open(secs, 0, CheckItemListActivity.class)));
        assertEquals(item.getId(), CheckItemLab.get(secs, chapterId, sectionId).getCrimes().get(0).getId());
        assertEquals("jpg", new String(Files.readAllBytes(photo.toPath())));
        assertEquals("3gpp", new String(Files.readAllBytes(clip.toPath())));
    }

    @Test
    public void chapterSavesAndLoadsIntoAChapterWithoutSections() {
        build();
        // A chapter saved as .cha loads only into a chapter without sections.
        menu(sections, R.id.save_chapter, "chapter");
        assertTrue(downloads("chapter.cha").exists());
        menu(sections, R.id.load_chapter, null);
        assertEquals(s(R.string.not_empty_chapter), toast());
        menu(chapters, R.id.save_all_base, "base");
        // The base archive renamed to .cha has the chapter extension but base contents.
        assertTrue(downloads("base.baz").renameTo(downloads("base.cha")));

        // "B" is appended after "A", so it is row 1. The renamed base leaves it empty with a
        // not-a-checklist message, while the chapter archive adds "S" with its one item.
        menu(chapters, R.id.new_item, "B");
        SectionListActivity b = open(chapters, 1, SectionListActivity.class);
        assertTrue(loadShowing(b, R.id.load_chapter, "base").contains(s(R.string.this_is_no_checklist_file)));
        assertEquals(0, rows(b));
        menu(b, R.id.load_chapter, "chapter");
        assertEquals(1, rows(b));
        assertEquals("S", title(b, 0));
        assertEquals(1, rows(open(b, 0, CheckItemListActivity.class)));
    }

    @Test
    public void sectionSavesAndLoadsIntoAnEmptySection() throws Exception {
        build();
        // Sections save as .chl and load only into an empty checklist. New section "T" is row 1
        // and starts with no items.
        menu(items, R.id.save_section, "list");
        assertTrue(downloads("list.chl").exists());
        menu(items, R.id.load_section, null);
        assertEquals(s(R.string.not_empty_list), toast());

        menu(sections, R.id.new_item, "T");
        CheckItemListActivity t = open(sections, 1, CheckItemListActivity.class);
        assertEquals(0, rows(t));
        menu(t, R.id.load_section, "list");
        assertEquals(1, rows(t));

        RecyclerView rv = list(items);
        // Swiping the only item and confirming empties the original section, and its own saved
        // list then loads back into it.
        touchCallback(rv).onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows(items));
        menu(items, R.id.load_section, "list");
        assertEquals(1, rows(items));
    }

    @Test
    public void damagedOrBaselessArchiveLoadsNothingAndSaysSo() throws Exception {
        chapters = openChapterList();
        // Plain text under a .baz name cannot be unpacked, so the dialog ends on text beginning
        // with the copy-error message.
        Files.write(downloads("bad.baz").toPath(), "not a zip".getBytes());
        assertTrue(last(loadShowing(chapters, R.id.load_all_base, "bad")).startsWith(s(R.string.error_while_copying)));
        // An archive holding only a photo and no databases is rejected. Its photo is not copied,
        // no unpacked folder stays and no chapter appears.
        zip(downloads("nodb.baz"), "photos/p.jpg");
        assertEquals(s(R.string.this_is_no_Base), last(loadShowing(chapters, R.id.load_all_base, "nodb")));
        assertFalse(new File(ChapterLab.get(chapters).getExternalFotoFilesDir(), "p.jpg").exists());
        assertFalse(downloads("nodb").exists());
        assertEquals(0, rows(chapters));
    }

    @Test
    public void failedPackingKeepsThePreparedFolderAndSaysSo() {
        build();
        // A directory named all.baz blocks the archive file, so packing fails, yet the prepared
        // "all" folder keeps its database.
        assertTrue(downloads("all.baz").mkdirs());
        assertTrue(last(loadShowing(chapters, R.id.save_all_base, "all")).startsWith(s(R.string.error_while_copying)));
        assertTrue(downloads("all/databases/chapterBase.db").exists());
    }

    @Test
    public void tutorialThatCannotBeUnpackedSaysSo() {
        // A directory under the tutorial archive's name makes unpacking fail. Yes is clicked
        // without idling so shown() steps through the work.
        assertTrue(downloads("tutorial_base.zip").mkdirs());
        FirstLaunchActivity first = launch();
        first.findViewById(R.id.agree_politics).performClick();
        idle();
        first.findViewById(R.id.only_launch_button).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(last(shown()).startsWith(s(R.string.error_while_copying)));
    }

    /** No screen starts FirstTimeLoadDialog, so it is run here with the paths FirstLaunchFragment gives it. */
    @Test
    public void firstTimePackageWithoutBaseCopiesNothingAndSaysSo() throws Exception {
        FirstLaunchActivity first = launch();
        FirstLaunchFragment fragment = new FirstLaunchFragment();
        first.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        zip(downloads("example.zip"), "photos/p.jpg");
        File photos = ChapterLab.get(first).getExternalFotoFilesDir();
        File dir = downloads("example");
        // The arguments are the archive and the folder to unpack into. Then come the unpacked
        // photos, databases and audio1 folders, each followed by the matching app folder.
        new FirstTimeLoadDialog(first, first, fragment).execute(downloads("example.zip"), dir, new File(dir, "photos"),
                photos, new File(dir, "databases"), new File(first.getFilesDir().getParent(), "databases"),
                new File(dir, "audio1"), ChapterLab.get(first).getExternalAudio1FilesDir());
        assertEquals(s(R.string.this_is_no_Base), last(shown()));
        assertFalse(new File(photos, "p.jpg").exists());
    }

    @Test
    public void unpaidSavesAndBaseLoadAreRefused() throws Exception {
        // Overrides the paid state that setUp gave, before build() starts the screens.
        freshProcess(false);
        build();
        // The arrays pair by index: each menu item is clicked on the screen at its position and
        // must answer with the paid-only toast.
        Activity[] on = {chapters, chapters, sections, items};
        int[] ids = {R.id.save_all_base, R.id.load_all_base, R.id.save_chapter, R.id.save_section};
        for (int i = 0; i < ids.length; i++) {
            menu(on[i], ids[i], null);
            assertEquals(s(R.string.this_is_for_money_function), toast());
        }
    }

    @Test
    public void saveAndLoadWithoutStoragePermissionAreRefused() {
        build();
        // Permissions are denied only after build(); the six menus on three screens, paired by
        // index, each answer with the permission toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity[] on = {chapters, chapters, sections, sections, items, items};
        int[] ids = {R.id.save_all_base, R.id.load_all_base, R.id.save_chapter, R.id.load_chapter,
                R.id.save_section, R.id.load_section};
        for (int i = 0; i < ids.length; i++) {
            menu(on[i], ids[i], null);
            assertEquals(s(R.string.have_not_sotrsge_permissions), toast());
        }
    }
}
