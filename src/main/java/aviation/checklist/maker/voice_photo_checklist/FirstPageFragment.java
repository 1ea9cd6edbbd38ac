/*
 * Shows the first-launch screen, where the user reads the agreements, checks storage and audio
 * permissions, and then either launches straight into the app or first imports a tutorial base.
 * Buttons and menu items open DialogHelpPlayFragment pages, the system app-settings page or the
 * tutorial video, and the buy button hands off to the host. All navigation goes through the host
 * activity's Callbacks, which onAttach binds and onDetach clears. The static signed flag is shared
 * by every launch path: it is read from Constants when the view is built and updated by the
 * agreement checkbox. When the chapter list is empty, a tutorial dialog returns through
 * onActivityResult under REQUEST_NEW_NUMBER, and that result decides between importing the base
 * and a plain launch.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs.FirstPageLoadDialog;
import aviation.checklist.maker.voice_photo_checklist.helpfragments.DialogHelpPlayFragment;

import java.io.File;
import java.util.List;

public class FirstPageFragment extends Fragment {
    private static final String DIALOG_LOAD_TUTORIAL = "dialogLoadTutorial";
    private static final String DIALOG_NAME = "dialogName";
    private static final String DIALOG_HELP = "dialogHelp";
    /**
     * Request code given to the tutorial-base dialog; onActivityResult only acts on results that
     * carry this code.
     */
    private static final int REQUEST_NEW_NUMBER = 1;
    private static final int REQUEST_LOAD_NAME = 4;


    private Button LoadBaseAndLaunchButton;
    private Button OnlyLaunchButton;
    private CheckBox haveReadAgreementCheckbox;
    private Button ReadUserAgreementButton;
    private Button PermissionButton;
    private Button BuyButton;
    private Button GoToProgramButton;
    private Button ReadConfAgreementButton;
    private CheckBox audioPermissionCheckbox;
    private CheckBox storagePermissionCheckbox;
    private Button AboutFullVersionButton;
    /**
     * Host activity, set in onAttach and null after onDetach; the click handlers call it, so they
     * rely on the fragment being attached.
     */
    public Callbacks mCallbacks;
    /**
     * Static, so its value is shared by all instances and outlives the view; onCreateView reloads
     * it from Constants and the agreement checkbox overwrites it.
     */
    private static boolean signed;
    private Button WatchVideoButton;

    public interface Callbacks {
        void onSignChanged(boolean signed);
        void onAllQuestionsSolved();
        void launchBilling();
    }
    /**
     * The cast throws ClassCastException if the hosting activity does not implement Callbacks, so
     * any activity that hosts this fragment must implement all three methods.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    private void updateSubtitle() {

    }

    /**
     * Permissions can change while the user is on the system settings page opened by
     * PermissionButton, so the read-only permission checkboxes are refreshed each time the
     * fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkCheckBoxes();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_first_launch_list, menu);

    }

    public Callbacks getmCallbacks() {
        return mCallbacks;
    }

    /**
     * Both items start activities or dialogs directly; 10 and 13 are request codes that
     * onActivityResult ignores, because it only handles REQUEST_NEW_NUMBER.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help:
                    FragmentManager manager = getFragmentManager();
                    DialogHelpPlayFragment dialog = DialogHelpPlayFragment
                            .newInstance("firstLaunchFragment");
                    dialog.setTargetFragment(FirstPageFragment.this, 10);
                    dialog.show(manager, DIALOG_HELP);

                return true;
            case R.id.watch_video:

                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.youtube_tutorial_link)));
                startActivityForResult(i, 13);
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment does not receive onCreateOptionsMenu or
        // onOptionsItemSelected, so the help and video items would not appear.
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reloads the shared flag from the stored agreement state, so a value left behind by an
        // earlier instance does not carry over.
        signed = Constants.getInstance().isAgreementsSigned();

        View view = inflater.inflate(R.layout.first_page_fragment_for_work1, container, false);


        AboutFullVersionButton = view
                .findViewById(R.id.about_full_version_button);
        // Each help-style button passes a different key to DialogHelpPlayFragment.newInstance; the
        // key picks which page the dialog shows.
        AboutFullVersionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FragmentManager manager = getFragmentManager();
                DialogHelpPlayFragment dialog = DialogHelpPlayFragment
                        .newInstance("aboutFullVersion");
                dialog.setTargetFragment(FirstPageFragment.this, 10);
                dialog.show(manager, DIALOG_HELP);


            }
        });

        ReadUserAgreementButton = view
                .findViewById(R.id.read_user_agreement_button);

        ReadUserAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                DialogHelpPlayFragment dialog = DialogHelpPlayFragment
                        .newInstance("liabilityAgreementFragment");
                dialog.setTargetFragment(FirstPageFragment.this, 10);
                dialog.show(manager, DIALOG_HELP);

            }
        });
        ReadConfAgreementButton = view
                .findViewById(R.id.read_conf_agreement_button);
        ReadConfAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                DialogHelpPlayFragment dialog = DialogHelpPlayFragment
                        .newInstance("ConfAgreementFragment");
                dialog.setTargetFragment(FirstPageFragment.this, 10);
                dialog.show(manager, DIALOG_HELP);
            }
        });
        PermissionButton = view
                .findViewById(R.id.permission_agree);

        // Opens this app's page in system settings so the user can grant permissions there;
        // onResume then refreshes the checkboxes when the user comes back.
        PermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getContext().getPackageName()));
                startActivityForResult(intent, 3);
            }
        });

        audioPermissionCheckbox = view
                .findViewById(R.id.audio_permission_checkbox);
        storagePermissionCheckbox = view
                .findViewById(R.id.storage_permission_checkbox);
        haveReadAgreementCheckbox = view
                .findViewById(R.id.checkBox_agree);
        // The initial state is set before the listener is attached, so loading the stored value
        // does not call onSignChanged.
        haveReadAgreementCheckbox.setChecked(Constants.getInstance().isAgreementsSigned());
        haveReadAgreementCheckbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Keeps the static flag and the host in step with every toggle; both
                        // launch paths read signed rather than the checkbox.
                        signed = isChecked;
                        mCallbacks.onSignChanged(signed);
                    }
                });

        // Must run after both permission checkboxes have been looked up; checkCheckBoxes
        // dereferences them.
        checkCheckBoxes();

        LoadBaseAndLaunchButton = view
                .findViewById(R.id.load_first_base_and_launch_button);

        LoadBaseAndLaunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //проверка полномочий и согласие. Только потом запуск
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (signed) {
                        loadBaseAndLaunch();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.have_to_agree_to_launch), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.have_not_sotrsge_permissions), Toast.LENGTH_LONG).show();
                }
            }
        });

        WatchVideoButton = view
                .findViewById(R.id.watch_video_button);

        WatchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.youtube_tutorial_link)));
                startActivityForResult(i, 13);


            }
        });
        OnlyLaunchButton = view
                .findViewById(R.id.only_launch_button);
        OnlyLaunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (signed) {
                        // Refreshes the chapter data before it is read; an empty list means there
                        // is nothing to open yet, so the tutorial base is offered instead of
                        // launching.
                        ChapterLab.get(getActivity()).updateCrimesAfterChapterDelete();
                        List<Chapter> Chapters = ChapterLab.getChapters();

                        //если пусто,то выбора предложить
                        if (Chapters.size() == 0) {
                            FragmentManager manager = getFragmentManager();
                            DialogFragment dialog = new DialogLoadTutorialBaseFragment();
                            // The dialog reports back through onActivityResult with
                            // REQUEST_NEW_NUMBER; RESULT_OK imports the tutorial base and any
                            // other result launches with the empty list.
                            dialog.setTargetFragment(FirstPageFragment.this, REQUEST_NEW_NUMBER);
                            dialog.show(manager, DIALOG_LOAD_TUTORIAL);
                        } else {
                            mCallbacks.onAllQuestionsSolved();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.have_to_agree_to_launch), Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {

                }

            }
        });


        BuyButton = view
                .findViewById(R.id.buy_it);
        BuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Billing is started only when Constants reports the full version is not yet
                    // owned; otherwise the user just sees a toast.
                    if (!Constants.getInstance().isPlatno()) {

                        mCallbacks.launchBilling();
                    } else {


                        Toast.makeText(getActivity(), getString(R.string.allready_pro_version), Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {

                }
            }
        });


        return view;


    }

    /**
     * Mirrors the current RECORD_AUDIO and WRITE_EXTERNAL_STORAGE grants into two checkboxes that
     * are made unclickable, so they only show state and the text reads yes or no to match the
     * check.
     */
    private void checkCheckBoxes() {
        audioPermissionCheckbox.setChecked(ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        audioPermissionCheckbox.setClickable(false);
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            audioPermissionCheckbox.setText(getString(R.string.yes));
        }else{
            audioPermissionCheckbox.setText(getString(R.string.no));
        }
        storagePermissionCheckbox.setChecked(ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        storagePermissionCheckbox.setClickable(false);
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            storagePermissionCheckbox.setText(getString(R.string.yes));
        }else{
            storagePermissionCheckbox.setText(getString(R.string.no));
        }
    }

    private void notLoadBaseAndLaunch() {

        mCallbacks.onAllQuestionsSolved();


    }

    /**
     * Adds a new Chapter first, because its id names the per-chapter folders under the app's
     * external Pictures and Podcasts directories, the database file and the section-base file. The
     * archive and its unpacked folder are read from the public Downloads directory under the
     * tutorial_base_name string. For the new chapter's id the paths end in /<id>/, databases/CHA<id>
     * and databases/sectionBase<id>.db. The copying itself is left to FirstPageLoadDialog.
     */
    private void loadBaseAndLaunch() {
        Toast.makeText(getActivity(), getString(R.string.if_loading_not_complete), Toast.LENGTH_LONG).show();
        String fileName = getString(R.string.tutorial_base_name);
        Chapter chapter = new Chapter();
        chapter.setTitle(getString(R.string.tutorial_base_title));
        ChapterLab.get(getActivity()).addChapter(chapter);

        File zip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName + ".zip");
        File zipPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        File zipPathPhoto = new File(zipPath.toString() + "/photos");
        File zipPathAudio = new File(zipPath.toString() + "/audio1");
        File zipPathPicures = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/" + chapter.getId() + "/");
        File zipPathPodcasts = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PODCASTS).toString() + "/" + chapter.getId() + "/");
        File filesDir = getActivity().getFilesDir();

        // strip the trailing "/files" to reach the app data directory
        String appDataPath = filesDir.toString().substring(0, filesDir.toString().length() - 6);
        File dbfile = new File(appDataPath + "/databases/" + "CHA" + chapter.getId());
        File zipPathDb = new File(zipPath.toString() + "/databases");
        Toast.makeText(getActivity(), zip.getName(), Toast.LENGTH_LONG).show();
        File itemBaseFile = new File(zipPathDb.toString() + "/sectionBase" + chapter.getId() + ".db");
        // The nine files are passed as one ordered argument list, so changing their order changes
        // which path each position carries.
        new FirstPageLoadDialog(getActivity(), getContext(), this).execute(zip, zipPath, zipPathPhoto, zipPathPicures, zipPathDb, dbfile, zipPathAudio, zipPathPodcasts, itemBaseFile);
    }

    /**
     * Only REQUEST_NEW_NUMBER is handled. On RESULT_OK it repeats the load button's storage and
     * agreement checks before importing; on any other result it launches the app as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_NEW_NUMBER) {
            if (resultCode == Activity.RESULT_OK) {
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (signed) {
                        loadBaseAndLaunch();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.have_to_agree_to_launch), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.have_not_sotrsge_permissions), Toast.LENGTH_LONG).show();
                }

            } else {

                mCallbacks.onAllQuestionsSolved();
            }

        }

    }


}
