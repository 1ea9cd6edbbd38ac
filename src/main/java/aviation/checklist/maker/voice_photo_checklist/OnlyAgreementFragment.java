/*
 * Shows the agreement screen on its own: two buttons open the user agreement and the privacy policy in
 * DialogHelpPlayFragment, and a sign button reports acceptance. The host activity receives that
 * acceptance through Callbacks.onSigned; it is bound in onAttach and cleared in onDetach, so the
 * sign button works only while attached.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import aviation.checklist.maker.voice_photo_checklist.helpfragments.DialogHelpPlayFragment;

public class OnlyAgreementFragment extends Fragment {

    private static final String DIALOG_HELP = "dialogHelp";


    private Button SignButton;

    /**
     * Instance field, unlike the static flag in FirstPageFragment; it is loaded from Constants in
     * onCreateView and set to true on signing.
     */
    private boolean signed;

    private Button ReadUserAgreementButton;

    private Button ReadConfAgreementButton;

    private Callbacks mCallbacks;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


    }


    /**
     * The host must implement the full Callbacks interface, both methods, or this cast throws
     * ClassCastException.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        signed = Constants.getInstance().isAgreementsSigned();

        View view = inflater.inflate(R.layout.first_page_fragment_sign, container, false);

        ReadUserAgreementButton = view
                .findViewById(R.id.read_user_agreement_button);

        // The key passed to newInstance picks the agreement page that DialogHelpPlayFragment
        // shows; 10 is the request code set on the dialog.
        ReadUserAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager manager = getFragmentManager();
                DialogHelpPlayFragment dialog = DialogHelpPlayFragment
                        .newInstance("liabilityAgreementFragment");
                dialog.setTargetFragment(OnlyAgreementFragment.this, 10);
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
                dialog.setTargetFragment(OnlyAgreementFragment.this, 10);
                dialog.show(manager, DIALOG_HELP);
            }
        });

        SignButton = view
                .findViewById(R.id.agree_politics);
        // Records acceptance locally and notifies the host; whatever comes after acceptance is
        // left to the host's onSigned.
        SignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signed = true;
                mCallbacks.onSigned();

            }
        });

        return view;
    }

    public interface Callbacks {
        void onSignChanged(boolean signed);
        void onSigned();
    }
}
