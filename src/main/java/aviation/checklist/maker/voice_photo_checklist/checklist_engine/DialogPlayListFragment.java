/*
 * Shows a confirmation dialog built from the play-list layout. When OK is pressed, it reports
 * RESULT_OK, with its request code, to the fragment that registered as its target. Cancel just
 * dismisses the dialog and sends nothing back.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import aviation.checklist.maker.voice_photo_checklist.R;

public class DialogPlayListFragment extends DialogFragment {
    public static final String EXTRA_RESET_LIST = "resetList";
    private EditText mEditText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // The view is inflated with no parent because the AlertDialog attaches it through setView,
        // and the WrongConstant lint check is suppressed for this call.
        @SuppressWarnings("WrongConstant") View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_play, null);

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(R.string.play_list_dialog)

                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .create();
    }

    private void sendResult(int resultCode){
        // With no target fragment set, the result is dropped silently.
        if (getTargetFragment() == null){
            return;
        }

        // The intent is empty, so the request code and result code are the whole answer.
        Intent i = new Intent();

        getTargetFragment().onActivityResult(
                getTargetRequestCode(),
                resultCode,
                i);
    }
}
