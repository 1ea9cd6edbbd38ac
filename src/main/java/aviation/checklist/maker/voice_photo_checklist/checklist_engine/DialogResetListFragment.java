/*
 * Asks the user to confirm resetting a list, using the reset layout and title. On OK it hands
 * RESULT_OK and the target request code straight to the target fragment's onActivityResult. Cancel
 * closes the dialog without any callback.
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

public class DialogResetListFragment extends DialogFragment {
    public static final String EXTRA_RESET_LIST = "resetList";
    private EditText mEditText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // The view is inflated without a root and attached by the builder's setView, with the
        // WrongConstant warning suppressed.
        @SuppressWarnings("WrongConstant") View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_reset, null);

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(R.string.reset_list_dialog)

                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .create();
    }

    private void sendResult(int resultCode){
        // Nothing is reported when no target fragment was set before showing the dialog.
        if (getTargetFragment() == null){
            return;
        }

        // No extras are added, so the target can only check the result code.
        Intent i = new Intent();

        getTargetFragment().onActivityResult(
                getTargetRequestCode(),
                resultCode,
                i);
    }
}
