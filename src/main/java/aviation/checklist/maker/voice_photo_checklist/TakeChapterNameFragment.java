/*
 * Builds an alert with an empty text field, titled by getTitleResId. OK sends the typed text to
 * the target fragment under the extra key that getExtraName returns. Subclasses change only those
 * two hooks, so all of them share the empty-name check in sendResult.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

/**
 * Asks for a name and returns it to the target fragment under getExtraName(); an empty name is
 * refused with a toast and sends nothing.
 */
public class TakeChapterNameFragment extends DialogFragment {

    /**
     * Default key "name"; the save and load dialogs override it so that their target can tell the
     * results apart.
     */
    protected String getExtraName() {
        return "name";
    }

    protected int getTitleResId() {
        return R.string.take_name_title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());

        return new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setTitle(getTitleResId())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendResult(Activity.RESULT_OK, editText.getText().toString());
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .create();
    }

    private void sendResult(int resultCode, String name) {
        if (getTargetFragment() == null) {
            return;
        }
        // An empty name shows a toast and sends nothing, though the dialog still closes; text made
        // only of spaces is not empty and is sent.
        if (name.equals("")) {
            Toast.makeText(getActivity(), R.string.name_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent();
        i.putExtra(getExtraName(), name);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }
}
