/*
 * Shows the first-launch screen. A checkbox records agreement, and it gates two launch buttons.
 * One button builds paths for an example database, with its photos and audio, and hands them to
 * FirstTimeLoadDialog. The other tells the host activity, through Callbacks, that setup is
 * finished. The host must implement Callbacks. The agreement flag is a static field that
 * onCreateView resets and the checkbox listener updates.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs.FirstTimeLoadDialog;
import aviation.checklist.maker.voice_photo_checklist.helpfragments.DialogHelpPlayFragment;

import java.io.File;

public class FirstLaunchFragment extends Fragment {

    private Button ReadUserAgreementButton;
    private Button ReadConfAgreementButton;
    private Button LoadBaseAndLaunchButton;
    private Button GoToProgramButton;
    private Button OnlyLaunchButton;

    private static final String DIALOG_HELP = "dialogHelp";
    private static final String DIALOG_NAME = "dialogName";
    private static final int REQUEST_NEW_NUMBER = 1;

    /**
     * Static, so its value is shared by every instance in the process. onCreateView resets it to
     * false so that it matches the unchecked box.
     */
    private static boolean signed = false;

    private CheckBox haveReadAgreementCheckbox;

    /**
     * Set in onAttach and cleared in onDetach. It is usable only while the fragment is attached.
     */
    public Callbacks mCallbacks;

    public interface Callbacks {
        void onAllQuestionsSolved();

    }

    public Callbacks getmCallbacks() {
        return mCallbacks;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement Callbacks.
        mCallbacks = (FirstLaunchFragment.Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_first_launch_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the help dialog with this fragment as target and request code 10. Any result
            // reaches onActivityResult.
            case R.id.help:
                FragmentManager manager = getFragmentManager();
                DialogHelpPlayFragment dialogHelpFragment = DialogHelpPlayFragment.newInstance("firstLaunchFragment");
                dialogHelpFragment.setTargetFragment(FirstLaunchFragment.this, 10);
                dialogHelpFragment.show(manager, DIALOG_HELP);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the help item never appears.
        setHasOptionsMenu(true);

        }

        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState){
            View view = inflater.inflate(R.layout.first_launch_fragment3, container, false);

            ReadUserAgreementButton = view.findViewById(R.id.read_user_agreement_button);
            ReadUserAgreementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            ReadConfAgreementButton = view.findViewById(R.id.read_conf_agreement_button);
            ReadConfAgreementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });



            haveReadAgreementCheckbox = view.findViewById(R.id.checkBox_agree);
            // The box and the static flag are both reset whenever the view is rebuilt, so an
            // agreement never carries over from an earlier view.
            haveReadAgreementCheckbox.setChecked(false);
            signed = false;

            haveReadAgreementCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    signed = isChecked;
                }
            });



            LoadBaseAndLaunchButton = view.findViewById(R.id.load_first_base_and_launch_button);
            // This text is set in code and replaces whatever the layout defines.
            LoadBaseAndLaunchButton.setText("Click if you want to load tutorial example of checklist database");
            LoadBaseAndLaunchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(signed)
                    loadBaseAndLaunch();
                    else Toast.makeText(getActivity(), "You have to agree ________ to launch app", Toast.LENGTH_LONG).show();

                }
            });

            OnlyLaunchButton = view.findViewById(R.id.only_launch_button);
            OnlyLaunchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from the callback or the toast is caught and ignored, so the
                    // click never crashes the fragment.
                    try {
                        if(signed)
                         mCallbacks.onAllQuestionsSolved();
                        else Toast.makeText(getActivity(), "You have to agree ________ to launch app", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {

                    }
                }
            });


            return view;
        }


        /**
         * Calls the host directly, without the agreement check the buttons apply.
         */
        private void notLoadBaseAndLaunch() {
            mCallbacks.onAllQuestionsSolved();
        }

        /**
         * Source paths sit under the public Downloads folder: example.zip, and an example folder
         * with photos, audio1 and databases inside it. Target folders come from ChapterLab and
         * from the app's data directory.
         */
        private void loadBaseAndLaunch() {

            File scannedZipFile = new File(Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DOWNLOADS), "example" + ".zip");

            File scannedDir = new File(Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DOWNLOADS),"example");
            File scannedPhotoDir = new File( scannedDir.toString() + "/photos");
            File scannedAudio1Dir = new File( scannedDir.toString() + "/audio1");

            File mPhotoFilesDir =
                    ChapterLab.get(getActivity()).getExternalFotoFilesDir();
            File mAudio1FilesDir =
                    ChapterLab.get(getActivity()).getExternalAudio1FilesDir();

            File mDatabaseFilesDir =
                    getActivity().getFilesDir();
            String str_mDatabaseFilesDir = mDatabaseFilesDir.toString();
            // strip the trailing "/files" to get the app data directory
            String str_mDatabaseFilesDir_short = mDatabaseFilesDir.toString().substring(0, str_mDatabaseFilesDir.length() - 6);
            mDatabaseFilesDir = new File(str_mDatabaseFilesDir_short + "/databases/");

            File scannedDbFileDir = new File( scannedDir.toString() + "/databases");

            // Arguments go in order: zip, unpacked folder, then source and target pairs for
            // photos, database and audio. This fragment is passed along too.
            new FirstTimeLoadDialog(getActivity(), getContext(), this).execute(scannedZipFile, scannedDir, scannedPhotoDir, mPhotoFilesDir, scannedDbFileDir, mDatabaseFilesDir, scannedAudio1Dir, mAudio1FilesDir);

        }


        private void updateSubtitle () {

        }


        /**
         * Non-OK results return early. An OK result also does nothing else.
         */
        @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
        }
    }
