package aviation.checklist.maker.voice_photo_checklist;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemListActivity;
import aviation.checklist.maker.voice_photo_checklist.section_engine.SectionListActivity;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.TestStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Starts the app as a user would and drives its dialogs; each test begins as a fresh process.
 */
public final class TestSupport {

    /** Classes whose static fields hold process state: cleared as a new process would have them. */
    private static final String[] STATEFUL = {
            "ChapterLab", "Constants", "DataAboutActiveItem", "TextReadingUtil", "ChapterListActivity",
            "SoundUtil", "section_db.SectionsBaseHelper", "database.CheckItemBaseHelper"};

    public static void freshProcess(boolean paid) throws Exception {
        for (String name : STATEFUL) {
            for (Field f : Class.forName("aviation.checklist.maker.voice_photo_checklist." + name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        TestStore.clear();
        if (paid) TestStore.buy("pro0");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Launches the app from the manifest's launcher intent. */
    public static ActivityController<FirstLaunchActivity> start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(FirstLaunchActivity.class, launch).setup();
    }

    public static FirstLaunchActivity launch() {
        return start().get();
    }

    /** Signs the agreement on first start and launches the (empty) chapter list without the tutorial. */
    public static ChapterListActivity openChapterList() {
        FirstLaunchActivity first = launch();
        ((Button) first.findViewById(R.id.agree_politics)).performClick();
        idle();
        first.findViewById(R.id.only_launch_button).performClick();
        idle();
        if (ChapterLab.getChapters().isEmpty()) clickDialog(AlertDialog.BUTTON_NEGATIVE);
        return next(first, ChapterListActivity.class);
    }

    /** A fresh process (paid or not) whose user adds a chapter and a section and opens the section's checklist. */
    public static CheckItemListActivity openChecklist(boolean paid) throws Exception {
        freshProcess(paid);
        ChapterListActivity chapters = openChapterList();
        SectionListActivity sections = next(openNamed(chapters, "Preflight"), SectionListActivity.class);
        return next(openNamed(sections, "Cockpit"), CheckItemListActivity.class);
    }

    /** Adds an entry named name through the list's new_item menu and taps its row. */
    private static Activity openNamed(Activity list, String name) {
        addByName(list, name);
        row(list, 0).itemView.performClick();
        return list;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the given one started last, with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    public static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void clickDialog(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** All the text that the latest dialog's own view shows. */
    public static String dialogText() {
        return textIn(shadowOf(dialog()).getView());
    }

    private static String textIn(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder text = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text.append(textIn(((ViewGroup) v).getChildAt(i)));
        }
        return text.toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** SoundUtil's shared recorder or player ("mediaRecorder", "mediaPlayer"). */
    public static Object sound(String field) throws Exception {
        Field f = SoundUtil.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The swipe and drag callback that the list's ItemTouchHelper calls. */
    public static ItemTouchHelper.Callback touchCallback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper");
    }

    /** Adds list entries by name through the options menu's new-item dialog. */
    public static void addByName(Activity list, String... names) {
        for (String name : names) {
            shadowOf(list).clickMenuItem(R.id.new_item);
            ((EditText) shadowOf(dialog()).getView()).setText(name);
            clickDialog(AlertDialog.BUTTON_POSITIVE);
        }
    }

    /** The rows of a chapter or section list as they show: "number title;" each. */
    public static String rows(Activity list) {
        idle();
        RecyclerView rv = list.findViewById(R.id.crime_recycler_view);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            s.append(((TextView) row.findViewById(R.id.position_number)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.position_title)).getText()).append(';');
        }
        return s.toString();
    }

    public static RecyclerView.ViewHolder row(Activity list, int i) {
        rows(list);
        return ((RecyclerView) list.findViewById(R.id.crime_recycler_view)).findViewHolderForAdapterPosition(i);
    }

    /** Opens a row's popup menu with its menu button. */
    public static PopupMenu rowMenu(Activity list, int i) {
        row(list, i).itemView.findViewById(R.id.section_menu_button).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    public static void rowMenu(Activity list, int i, int item) {
        PopupMenu popup = rowMenu(list, i);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }
}
