/*
 * Shows a text field prefilled from the "key" argument and, on OK, calls the target fragment's
 * onActivityResult with RESULT_OK and the edited text. Cancel sends nothing, so the target gets no
 * call at all.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/**
 * Edits the status text passed as the argument "key" and returns it as the extra "name".
 */
public class DialogChangeStatusFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        // Arguments must be set before the dialog is shown; getArguments() is read here directly.
        editText.setText(getArguments().getString("key"));

        return new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setTitle(R.string.popup_menu_play_status_edit_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendResult(Activity.RESULT_OK, editText.getText().toString());
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .create();
    }

    private void sendResult(int resultCode, String status) {
        // With no target fragment set, the edited text is dropped; the caller must set target and
        // request code before showing.
        if (getTargetFragment() == null) {
            return;
        }
        Intent i = new Intent();
        i.putExtra("name", status);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }
}
