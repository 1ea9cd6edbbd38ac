/*
 * newInstance stores the list size and the current 1-based number as arguments. onCreateDialog
 * makes them the upper bound and start value of a NumberPicker, and OK sends the picked number to
 * the target fragment. Cancel sends nothing.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

/**
 * Picks a new number from 1 to the list size, starting at the current one, and returns it as the
 * Integer extra "newNum".
 */
public class DialogNewNumberFragment extends DialogFragment {
    private static final String ARG_COUNT = "count";
    private static final String ARG_CURRENT = "current";

    public static DialogNewNumberFragment newInstance(int count, int current) {
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, count);
        args.putInt(ARG_CURRENT, current);
        DialogNewNumberFragment fragment = new DialogNewNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NumberPicker numberPicker = new NumberPicker(getActivity());
        // Numbers start at 1 and end at the count, so for three entries the picker offers 1, 2 and
        // 3; the caller must pass a current number inside that range.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(getArguments().getInt(ARG_COUNT));
        numberPicker.setValue(getArguments().getInt(ARG_CURRENT));

        return new AlertDialog.Builder(getActivity())
                .setView(numberPicker)
                .setTitle(R.string.new_number_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendResult(Activity.RESULT_OK, numberPicker.getValue());
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * With no target fragment the picked number is lost; the caller must set the target and
     * request code before showing.
     */
    private void sendResult(int resultCode, Integer newNum) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent i = new Intent();
        i.putExtra("newNum", newNum);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }
}
