/*
 * Keeps the parent's OK and cancel replies and only builds its question from the count, from and
 * to numbers that newInstance stores.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.os.Bundle;

/**
 * Asks to confirm moving a list entry from one 1-based number to another.
 */
public class DialogMoveItemFragment extends DialogDeleteItemFragment {
    private static final String ARG_COUNT = "count";
    private static final String ARG_FROM = "from";
    private static final String ARG_TO = "to";

    public static DialogMoveItemFragment newInstance(int count, int from, int to) {
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, count);
        args.putInt(ARG_FROM, from);
        args.putInt(ARG_TO, to);
        DialogMoveItemFragment fragment = new DialogMoveItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getQuestion() {
        // The format gets from, to, then count; moving entry 1 to 3 in a list of 3 passes 1, 3, 3.
        return getString(R.string.move_item_question, getArguments().getInt(ARG_FROM),
                getArguments().getInt(ARG_TO), getArguments().getInt(ARG_COUNT));
    }
}
