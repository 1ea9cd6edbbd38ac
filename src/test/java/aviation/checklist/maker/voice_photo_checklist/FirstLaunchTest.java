/*
 * Robolectric tests for the first-launch screen. Each test starts from freshProcess(false),
 * launches the activity and drives it by clicking views and menu items, then checks dialogs,
 * toasts, started intents, preferences and the paid flag in Constants. Signing the agreement swaps
 * the agreement layout for the first page, and the two are told apart by whether
 * only_launch_button exists. signedFirstPage gives later tests that signed page directly.
 */
package aviation.checklist.maker.voice_photo_checklist;

import static aviation.checklist.maker.voice_photo_checklist.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts unpaid; the one test that needs the paid state calls
        // freshProcess(true) itself.
        freshProcess(false);
    }

    private static FirstLaunchActivity signedFirstPage() {
        FirstLaunchActivity first = launch();
        first.findViewById(R.id.agree_politics).performClick();
        // idle runs the work queued by the click, so the first page is in place before the caller
        // looks up its views.
        idle();
        return first;
    }

    @Test
    public void agreementScreenShowsTextsAndSigningOpensFirstPageForGood() throws Exception {
        FirstLaunchActivity first = launch();
        // Before signing, the launch button is absent, which marks the agreement layout.
        assertNull(first.findViewById(R.id.only_launch_button));
        first.findViewById(R.id.read_user_agreement_button).performClick();
        assertEquals(first.getString(R.string.liability_agreement_text), dialogText());
        first.findViewById(R.id.read_conf_agreement_button).performClick();
        assertEquals(first.getString(R.string.conf_agreement_text), dialogText());

        first.findViewById(R.id.agree_politics).performClick();
        idle();
        assertNotNull(first.findViewById(R.id.only_launch_button));

        // A new process must still open straight at the first page, so signing outlives the
        // activity and the process.
        freshProcess(false);
        assertNotNull(launch().findViewById(R.id.only_launch_button));
    }

    @Test
    public void firstPageShowsPermissionsAgreementHelpVideoSettingsAndQuit() {
        // A controller rather than launch() is needed so the test can pause and resume the
        // activity after granting a permission.
        ActivityController<FirstLaunchActivity> controller = start();
        FirstLaunchActivity first = controller.get();
        first.findViewById(R.id.agree_politics).performClick();
        idle();
        CheckBox storage = first.findViewById(R.id.storage_permission_checkbox);
        CheckBox audio = first.findViewById(R.id.audio_permission_checkbox);
        assertEquals("no", storage.getText().toString());
        assertFalse(audio.isChecked());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The checkboxes are expected to refresh on resume: storage turns to yes and checked,
        // while audio stays no.
        controller.pause().resume();
        assertEquals("yes", storage.getText().toString());
        assertTrue(storage.isChecked());
        assertEquals("no", audio.getText().toString());

        first.findViewById(R.id.checkBox_agree).performClick();
        // getBoolean defaults to true here, so reading false proves that unticking wrote the
        // value.
        assertFalse(first.getPreferences(Context.MODE_PRIVATE).getBoolean("AGREEMENT_STATUS", true));
        first.findViewById(R.id.only_launch_button).performClick();
        // With the agreement unticked, launching is refused with a toast and nothing else.
        assertEquals(first.getString(R.string.have_to_agree_to_launch), toast());

        first.findViewById(R.id.about_full_version_button).performClick();
        assertEquals(first.getString(R.string.about_full_version_text), dialogText());
        shadowOf(first).clickMenuItem(R.id.help);
        assertEquals(first.getString(R.string.help_text), dialogText());

        Uri video = Uri.parse(first.getString(R.string.youtube_tutorial_link));
        first.findViewById(R.id.watch_video_button).performClick();
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(video, started.getData());
        shadowOf(first).clickMenuItem(R.id.watch_video);
        assertEquals(video, shadowOf(first).getNextStartedActivity().getData());

        // The settings intent targets this app's own details page through a package: URI.
        first.findViewById(R.id.permission_agree).performClick();
        started = shadowOf(first).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + first.getPackageName(), started.getDataString());

        first.onBackPressed();
        assertEquals(first.getString(R.string.want_exit), shadowOf(dialog()).getTitle().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(first.isFinishing());
    }

    @Test
    public void buyingStaysUnpaidUntilTheStoreReportsTheProduct() throws Exception {
        FirstLaunchActivity first = signedFirstPage();
        // Unpaid, a tap on buy_it changes nothing the test can see: the flag stays false and no
        // toast appears.
        assertFalse(Constants.getInstance().isPlatno());
        first.findViewById(R.id.buy_it).performClick();
        assertFalse(Constants.getInstance().isPlatno());
        assertNull(toast());

        // After freshProcess(true) isPlatno() is true from launch, and buying again only says the
        // pro version is already there.
        freshProcess(true);
        first = launch();
        assertTrue(Constants.getInstance().isPlatno());
        first.findViewById(R.id.buy_it).performClick();
        assertEquals(first.getString(R.string.allready_pro_version), toast());
    }

    @Test
    public void launchWithStoredChaptersOpensTheChapterList() {
        FirstLaunchActivity first = signedFirstPage();
        Chapter chapter = new Chapter();
        chapter.setTitle("Preflight");
        // With one chapter stored, the launch button opens the chapter list titled chapter_list.
        ChapterLab.get(first).addChapter(chapter);
        first.findViewById(R.id.only_launch_button).performClick();
        ChapterListActivity list = next(first, ChapterListActivity.class);
        assertEquals(first.getString(R.string.chapter_list), list.getTitle().toString());
    }
}
