/*
 * Builds a titled dialog around the dialog_info_saving layout, whose text view is cleared when the
 * dialog is created.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class SavingInfoFragment extends DialogFragment {
private TextView mTextView;
    public void setText(String info){

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_info_saving, null);

        // The text view is looked up on each onCreateDialog, so mTextView holds a view only after
        // the dialog has been created.
        mTextView = v.findViewById(R.id.saving_process_TW);
        mTextView.setText("");
        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(R.string.get_save_base_title)
                .create();
    }
}
