/*
 * Builds a yes/no alert whose message comes from the overridable getQuestion. It reports the
 * choice to the target fragment's onActivityResult with no Intent. Subclasses change only the
 * question, so all of them reply with RESULT_OK or RESULT_CANCELED under the caller's request
 * code.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Asks to confirm a delete; OK reaches the target fragment as RESULT_OK and cancel as
 * RESULT_CANCELED. Subclasses ask other questions the same way.
 */
public class DialogDeleteItemFragment extends DialogFragment {

    /**
     * Called from onCreateDialog, so an override may read arguments and resources;
     * DialogMoveItemFragment does both.
     */
    protected String getQuestion() {
        return getString(R.string.delete_item_question);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getQuestion())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendResult(Activity.RESULT_CANCELED);
                    }
                })
                .create();
    }

    private void sendResult(int resultCode) {
        // Data is always null here, so a target has to decide from the request and result codes
        // alone; without a target nothing is reported.
        if (getTargetFragment() == null) {
            return;
        }
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
    }
}
