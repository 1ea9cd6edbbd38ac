/*
 * Shows a plain launch screen whose launch button hands control to the host through
 * Callbacks.onAllQuestionsSolved. The help menu item opens DialogHelpPlayFragment with the
 * firstLaunchFragment key, the privacy-policy button shows a fixed toast, and onAttach and
 * onDetach bind and clear the host reference the launch button relies on.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import aviation.checklist.maker.voice_photo_checklist.helpfragments.DialogHelpPlayFragment;

public class LaunchFragment extends Fragment {
    private static final String DIALOG_NAME = "dialogName";
    private static final String DIALOG_HELP = "dialogHelp";
    private static final int REQUEST_NEW_NUMBER = 1;


    private Button LoadBaseAndLaunchButton;
    private Button OnlyLaunchButton;
    private CheckBox haveReadAgreementCheckbox;
    private Button ReadUserAgreementButton;
    private Button GoToProgramButton;
    private Button ReadConfAgreementButton;
    /**
     * Bound in onAttach and cleared in onDetach; the launch button calls it, so it works only
     * while the fragment is attached.
     */
    public Callbacks mCallbacks;

    public interface Callbacks {
        void onAllQuestionsSolved();
    }

    /**
     * The cast throws ClassCastException unless the hosting activity implements Callbacks.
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

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shares its menu resource with FirstPageFragment, but only the help item is handled here;
        // other items go to the superclass.
        inflater.inflate(R.menu.fragment_first_launch_list, menu);

    }

    public Callbacks getmCallbacks() {
        return mCallbacks;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help:
                    FragmentManager manager = getFragmentManager();
                    DialogHelpPlayFragment dialog = DialogHelpPlayFragment
                            .newInstance("firstLaunchFragment");
                    // 10 is the request code given to the help dialog; onActivityResult here takes
                    // no action on any result.
                    dialog.setTargetFragment(LaunchFragment.this, 10);
                    dialog.show(manager, DIALOG_HELP);


                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.launch_fragment, container, false);


        ReadUserAgreementButton = view
                .findViewById(R.id.read_user_agreement_button);

        ReadUserAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            }
        });
        ReadConfAgreementButton = view
                .findViewById(R.id.read_conf_agreement_button);
        ReadConfAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "ТЕКСТ СОГЛАШЕНИЯ", Toast.LENGTH_LONG).show();
            }
        });
        // The button is found by launch_button in launch_fragment, and its text is replaced at
        // runtime whatever the layout sets.
        OnlyLaunchButton = view
                .findViewById(R.id.launch_button);
        OnlyLaunchButton.setText("Launch app");
        OnlyLaunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Passes control to the host; any exception thrown here, including one from a
                    // null mCallbacks after detach, is caught and ignored.
                    mCallbacks.onAllQuestionsSolved();

                } catch (Exception e) {

                }

            }
        });


        return view;


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (resultCode != Activity.RESULT_OK) {
            return;
        }

    }


}
