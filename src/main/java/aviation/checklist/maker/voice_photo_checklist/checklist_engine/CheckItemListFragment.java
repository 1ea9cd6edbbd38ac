/*
 * Shows one section's check items in a RecyclerView and lets the user add, tick, reorder,
 * swipe-delete, reset, play, save and load them. The chapter and section UUIDs pick the
 * CheckItemLab that every handler reads and writes. After each change, updateUI re-reads that lab
 * so the list and the action-bar subtitle follow the stored data. Changes that need confirmation
 * open a dialog targeted at this fragment with a request code, and onActivityResult carries out
 * the change once the dialog returns RESULT_OK. The host activity receives selection, update,
 * move, delete and play events through Callbacks, several of them only when the static screen
 * value is PLANSHET.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aviation.checklist.maker.voice_photo_checklist.Constants;
import aviation.checklist.maker.voice_photo_checklist.DialogDeleteItemFragment;
import aviation.checklist.maker.voice_photo_checklist.DialogLoadBaseFragment;
import aviation.checklist.maker.voice_photo_checklist.DialogMoveItemFragment;
import aviation.checklist.maker.voice_photo_checklist.DialogSaveBaseFragment;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.SoundUtil;
import aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs.DeleteDialog;
import aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs.LoadDialog;
import aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs.SaveDialog;
import aviation.checklist.maker.voice_photo_checklist.helper.ItemTouchHelperAdapter;
import aviation.checklist.maker.voice_photo_checklist.helper.ItemTouchHelperViewHolder;
import aviation.checklist.maker.voice_photo_checklist.helper.OnStartDragListener;
import aviation.checklist.maker.voice_photo_checklist.helper.SimpleItemTouchHelperCallback;
import aviation.checklist.maker.voice_photo_checklist.helpfragments.DialogHelpPlayFragment;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Implements OnStartDragListener so row holders can ask the shared ItemTouchHelper to begin a
 * drag.
 */
public class CheckItemListFragment extends Fragment implements OnStartDragListener {

    /**
     * Argument keys under which newInstance stores the chapter and section UUIDs for onCreate to
     * read back.
     */
    private static final String EXTRA_CHAPT_ID = "com.example.checklist.chapt_id";
    private static final String EXTRA_SECT_ID = "com.example.checklist.sect_id";

    private static final String DIALOG_SAVE_NAME = "dialogSaveName";
    private static final String DIALOG_LOAD_NAME = "dialogLoadName";

    private static final String DIALOG_PLAY_Q = "dialogPlayQuestion";
    private static final String DIALOG_RESET_Q = "dialogResetQuestion";
    private static final String DIALOG_HELP = "dialogHelp";

    private static final String DIALOG_DELETE_ITEM = "dialogDeleteItem";
    private static final String DIALOG_MOVE_ITEM = "dialogMoveItem";


    private static final String SAVED_SUBTITLE_VISIBLE = "subtitle";

    /**
     * Request codes given to dialogs through setTargetFragment; onActivityResult branches on them,
     * so each one must stay distinct.
     */
    private static final int REQUEST_SAVE_NAME = 3;
    private static final int REQUEST_LOAD_NAME = 4;
    private static final int REQUEST_RESET_ANSWER = 5;
    private static final int REQUEST_PLAY_ANSWER = 6;
    private static final int REQUEST_ANSWER_DELETE = 7;

    private static final int REQUEST_CHANGE_NUM = 8;
    /**
     * Values of fingerAction: onItemMove sets DRAGING, onItemSelected and onItemDismiss set
     * SWAPING, and onItemClear acts only after a drag.
     */
    private static final int SWAPING = 0;
    private static final int DRAGING = 1;
    private CrimeAdapter mAdapter;

    /**
     * One-based start and target positions of a drag, set by onItemMove and read when the move dialog
     * opens and when its result is applied; a drag from adapter position 2 to 0 stores 3 and 1.
     */
    private int fromNumber;
    private int toNumber;

    /**
     * Static, so it is shared by every instance of this fragment, as screen is.
     */
    public static int fingerAction;

    private Callbacks mCallbacks;
    /**
     * Item last tapped or toggled; after a move, delete or reset it is passed to the host, and
     * deleteItem replaces it with a neighbour when it is the one removed.
     */
    private CheckItem activeItem;

    public static class EmptyFragment extends Fragment
    {
    }

    /**
     * The attaching activity must implement this, since onAttach casts the context to it.
     */
    public interface Callbacks {
        void onCrimeSelected(CheckItem crime);
        void onCrimeUpdated(CheckItem crime);
        void onVoicePlay(int num);
        void onItemMoved(CheckItem item);
        void onItemDeleted();
    }

    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

    private CheckItem movingItem;
    /**
     * Item chosen by a swipe, held until the delete dialog returns so onActivityResult can remove
     * it.
     */
    private CheckItem deletingItem;

    private static final int PLANSHET = 0;
    private static final int TELEPHONE = 1;

    /**
     * Set by newInstance and compared with PLANSHET to decide whether the host hears about selections and
     * changes, and which help page opens.
     */
    public static int screen;
    private UUID chaptID;

    private UUID sectID;

    private ItemTouchHelper mItemTouchHelper;
    private RecyclerView mCrimeRecyclerView;
    private boolean mSubtitleVisible;

    /**
     * The IDs go into the arguments Bundle so they survive fragment recreation, while screen goes
     * into the static field instead.
     */
    public static CheckItemListFragment newInstance(UUID ChaptID, UUID SectID, int screen )
    {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CHAPT_ID, ChaptID);
        args.putSerializable(EXTRA_SECT_ID, SectID);

        CheckItemListFragment.screen = screen;
        CheckItemListFragment fragment = new CheckItemListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A given ID is also saved as the active one below, so an instance later built with null
        // IDs reopens the same chapter and section.
        chaptID = (UUID) getArguments().getSerializable(EXTRA_CHAPT_ID);
        sectID = (UUID) getArguments().getSerializable(EXTRA_SECT_ID);
        // Missing ids fall back to the ones stored as active
        if (chaptID != null)
            Constants.getInstance().setActiveChapterID(chaptID);
        else
            chaptID = Constants.getInstance().getActiveChapterID();
        if (sectID != null) {
            Constants.getInstance().setActiveSectionID(sectID);
        }
        else
            sectID = Constants.getInstance().getActiveSectionID();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement Callbacks; onDetach clears
        // the reference again.
        mCallbacks = (Callbacks)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Default drag positions until onItemMove records a real drag.
        fromNumber = 0;
        toNumber = 1;

        mAdapter = null;

        // A failure while loading the section's items shows a short toast instead of stopping view
        // creation.
        try {
            mAdapter = new CrimeAdapter(
                    CheckItemLab.get(getActivity(), chaptID, sectID).getCrimes(), this);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "listfragment crimeadapter ", Toast.LENGTH_SHORT).show();
        }

        View view = inflater.inflate(R.layout.fragment_check_item_list, container, false);

        mCrimeRecyclerView = view.findViewById(R.id.crime_recycler_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mCrimeRecyclerView.setHasFixedSize(true);
        mCrimeRecyclerView.setAdapter(mAdapter);
        mCrimeRecyclerView.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mCrimeRecyclerView.getContext(),
                mLinearLayoutManager.getOrientation());
        mCrimeRecyclerView.addItemDecoration(dividerItemDecoration);
        // Swipe and drag gestures on the list reach the adapter's ItemTouchHelperAdapter methods
        // through this callback.
        SimpleItemTouchHelperCallback callback =
                new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mCrimeRecyclerView);
        // Read before updateUI so the first subtitle matches the stored preference.
        mSubtitleVisible = Constants.getInstance().isHasSubtitleItemListVisible();
        updateUI();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-reads the lab each time the fragment resumes, so edits made elsewhere appear in the
        // list and the subtitle.
        updateUI();
    }

    @Override
    public void onStart()
    {
        super.onStart();

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_checklist_list, menu);

        // The toggle's label names the action it will take next, so it says hide while the
        // subtitle is shown; show_subtitle calls invalidateOptionsMenu to rebuild it.
        MenuItem subtitleItem = menu.findItem(R.id.show_subtitle);
        if (mSubtitleVisible) {
            subtitleItem.setTitle(R.string.hide_subtitle);
        } else {
            subtitleItem.setTitle(R.string.show_subtitle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.new_item:
                // A blank item is stored first, then the list is refreshed and the host opens the
                // new item.
                CheckItem check = new CheckItem();
                CheckItemLab.get(getActivity(), chaptID, sectID).addCrime(check);
                updateUI();
                mCallbacks.onCrimeSelected(check);
                return true;

            case R.id.save_section:
                // Saving needs both isPlatno and the storage read permission; here the permission
                // is only checked, not requested.
                if (Constants.getInstance().isPlatno()) {
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        FragmentManager manager = getFragmentManager();
                        DialogSaveBaseFragment dialog = new DialogSaveBaseFragment();
                        dialog.setTargetFragment(CheckItemListFragment.this, REQUEST_SAVE_NAME);
                        dialog.show(manager, DIALOG_SAVE_NAME);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.have_not_sotrsge_permissions), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.load_section:
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    CheckItemLab checkItemLab = CheckItemLab.get(getActivity(), chaptID, sectID);
                    checkItemLab.updateCrimesAfterItemDelete();
                    List<CheckItem> mCrimes = checkItemLab.getCrimes();
                    // Loading is offered only into an empty section; a section that has items just
                    // gets the not_empty_list toast.
                    if (mCrimes.size() == 0) {
                        FragmentManager manager1 = getFragmentManager();
                        DialogLoadBaseFragment dialog1 = new DialogLoadBaseFragment();
                        dialog1.setTargetFragment(CheckItemListFragment.this, REQUEST_LOAD_NAME);
                        dialog1.show(manager1, DIALOG_LOAD_NAME);
                    }
                    if (mCrimes.size() > 0)
                        Toast.makeText(getActivity(), R.string.not_empty_list, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.have_not_sotrsge_permissions), Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.reset_section:
                FragmentManager manager;
                manager = getFragmentManager();
                // The reset waits for the dialog; the unchecking and audio deletion happen in
                // onActivityResult under REQUEST_RESET_ANSWER.
                DialogResetListFragment dialog = new DialogResetListFragment();
                dialog.setTargetFragment(CheckItemListFragment.this, REQUEST_RESET_ANSWER);
                dialog.show(manager, DIALOG_RESET_Q);
                return true;

            case R.id.help:
                String showList;
                // With screen PLANSHET the itemPlusListHelp page is shown; any other value shows the
                // checkItemListFragment page.
                if (screen == PLANSHET) showList = "itemPlusListHelp";
                else showList = "checkItemListFragment";
                FragmentManager manager1;
                manager1 = getFragmentManager();
                DialogHelpPlayFragment dialog1 = DialogHelpPlayFragment.newInstance(showList);
                dialog1.setTargetFragment(CheckItemListFragment.this, 10);
                dialog1.show(manager1, DIALOG_HELP);
                return true;

            case R.id.show_subtitle:
                if (Constants.getInstance().isPlatno()) {
                    // The choice is stored in Constants so onCreateView restores it next time.
                    mSubtitleVisible = !mSubtitleVisible;
                    Constants.getInstance().setHasSubtitleItemListVisible(mSubtitleVisible);
                    getActivity().invalidateOptionsMenu();
                    updateSubtitle();
                }
                else
                    Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                return true;

            case R.id.play1_section:
            // Both play menu entries share this path, and an empty section only gets a toast.
            case R.id.play_section:
                CheckItemLab checkItemLab = CheckItemLab.get(getActivity(), chaptID, sectID);
                List<CheckItem> mCrimes = checkItemLab.getCrimes();
                if (mCrimes.size() == 0) Toast.makeText(getActivity(), R.string.section_empty,
                        Toast.LENGTH_SHORT).show();
                else
                {
                    // Speak status is cleared before the play dialog opens; an OK answer later
                    // leads to onVoicePlay(1).
                    Constants.getInstance().setSpeakStatus(false);
                    FragmentManager manager2 = getFragmentManager();
                    DialogPlayListFragment dialog2 = new  DialogPlayListFragment();
                    dialog2.setTargetFragment(CheckItemListFragment.this, REQUEST_PLAY_ANSWER);
                    dialog2.show(manager2, DIALOG_PLAY_Q);
                }
                return true;
            case R.id.watch_video:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_tutorial_link)));
                startActivityForResult(browserIntent, 13);
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The counts come from three separate lab queries; for example, 10 items with 7 completed and
     * 3 not gives show_list_status filled with 10, 7 and 3.
     */
    private void updateSubtitle() {
        CheckItemLab checkItemLab = CheckItemLab.get(getActivity(), chaptID, sectID);
        int crimeCount = checkItemLab.getCrimes().size();
        int crimeNoCompletedCount = checkItemLab.getNoCompletedItems().size();
        int crimeCompletedCount = checkItemLab.getCompletedItems().size();

        String subtitle = getString(R.string.show_list_status, crimeCount, crimeCompletedCount, crimeNoCompletedCount);
        // A null subtitle removes the line from the action bar while the toggle is off.
        if (!mSubtitleVisible) {
            subtitle = null;
        }

        // Assumes the host is an AppCompatActivity with a support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Called after every change: it re-reads the section from the lab, hands the list to the
     * adapter and refreshes the subtitle.
     */
    public void updateUI()
    {

        Constants.getInstance().getActiveCheckItemLab();

        CheckItemLab checkItemLab = CheckItemLab.get(getActivity(), chaptID, sectID);

        checkItemLab.updateCrimesAfterItemDelete();
        List<CheckItem> mCrimes = checkItemLab.getCrimes();

        // Creates and attaches the field adapter only if onCreateView could not; otherwise it
        // swaps the adapter's list.
        if (mAdapter == null) {
            mAdapter = new CrimeAdapter(mCrimes, this);
            mCrimeRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setCrimes(mCrimes);
            // The notify is posted to run after the RecyclerView's current pass, since updateUI is
            // also called from touch-helper and click callbacks while the list may be laying out
            // or animating.
            mCrimeRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        updateSubtitle();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // Lets a holder start a drag through the same helper that onCreateView attached.
            mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * One row: it shows the item's number, title, status text, completed box and audio marker, and
     * keeps the bound CheckItem for its click handlers.
     */
    private class CrimeHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, ItemTouchHelperViewHolder
    {
        private TextView mTitleTextView;
        private TextView mNumberTextView;

        private TextView mAdditionalTextView;
        private CheckBox mCompletedCheckBox;
        private CheckItem mCheckItem;
        private ImageView mHaveStatusAudioImageView;
        private TextView haveAudioFileTextView;

        public CrimeHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater.inflate(R.layout.list_item_check, parent, false));
            itemView.setOnClickListener(this);

            mTitleTextView = itemView.findViewById(R.id.position_title);
            mAdditionalTextView = itemView.findViewById(R.id.positional_additional_info);
            haveAudioFileTextView = itemView.findViewById(R.id.textView6);
            mCompletedCheckBox = itemView.findViewById(R.id.list_item_position_completed_checkbox);
            mHaveStatusAudioImageView = itemView.findViewById(R.id.list_have_status_audio_imageview);
            mNumberTextView = itemView.findViewById(R.id.position_number);
            // The box's new state is written to the item and saved with updateCrime before
            // updateUI re-reads the list, so the subtitle counts change at once.
            mCompletedCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeItem = mCheckItem;
                    if (mCompletedCheckBox.isChecked())
                    {
                        mCheckItem.setSolved(true);
                    }
                    else
                    {
                        mCheckItem.setSolved(false);
                    }
                    CheckItemLab checkItemLab = CheckItemLab.get(getActivity(), chaptID, sectID);
                    checkItemLab.updateCrime(mCheckItem);
                    // With screen PLANSHET the host also shows the toggled item.
                    if (screen == PLANSHET) mCallbacks.onCrimeSelected(mCheckItem);
                    updateUI();
                }
            });
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
            fingerAction = SWAPING;
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            // Only a finished drag goes on: the move is confirmed through DialogMoveItemFragment,
            // and onActivityResult applies its result.
            if (fingerAction == DRAGING) {

                if (Constants.getInstance().isPlatno())
                {
                    try
                    {
                        // The item at the recorded from number is kept in movingItem, and the
                        // dialog gets the list size together with both numbers.
                        movingItem = CheckItemLab.get(getActivity(), chaptID, sectID).getItemByNum(fromNumber);
                        FragmentManager manager = getFragmentManager();
                        DialogMoveItemFragment dialog = DialogMoveItemFragment.newInstance(
                                CheckItemLab.get(getActivity(), chaptID, sectID).getCrimes().size(), fromNumber, toNumber);
                        dialog.setTargetFragment(CheckItemListFragment.this, REQUEST_CHANGE_NUM);
                        dialog.show(manager, DIALOG_MOVE_ITEM);
                    }
                    catch (Exception e)
                    {
                    }
                    // notifyItemMoved only moved rows on screen, so this redraw shows the stored
                    // order again until the move is confirmed.
                    updateUI();
                    if (screen == PLANSHET) {
                        // The host is given the dragged item, still stored at fromNumber until the
                        // move is confirmed.
                        CheckItem item = CheckItemLab.get(getActivity(), chaptID, sectID).getItemByNum(fromNumber);
                        mCallbacks.onItemMoved(item);
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                    // Without isPlatno the drag is not kept, and the refresh puts the rows back in
                    // stored order.
                    updateUI();
                }
            }
        }

        /**
         * Holders are reused across positions, so every view is set on each bind, including hiding
         * the audio marker.
         */
        public void bind(CheckItem check)
        {
            mCheckItem = check;
            mTitleTextView.setText(mCheckItem.getTitle());
            mAdditionalTextView.setText(mCheckItem.getmStatusInfo());
            mNumberTextView.setText(""+mCheckItem.getNum());
            mCompletedCheckBox.setChecked(mCheckItem.isSolved());


            if (CheckItemLab.get(getActivity(), chaptID, sectID).haveStatusAudioFile(mCheckItem))
            {
                mHaveStatusAudioImageView.setVisibility(View.VISIBLE);
                haveAudioFileTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                mHaveStatusAudioImageView.setVisibility(View.GONE);
                haveAudioFileTextView.setVisibility(View.GONE);
            }

            // The icon is looked up by drawable name in the app's package; getIdentifier returns 0
            // when a name is not found.
            int resID = CheckItemLab.get(getActivity(), chaptID, sectID).haveStatusAudioFile(mCheckItem)
                    ? mHaveStatusAudioImageView.getContext().getResources().getIdentifier("ic_have_sound",
                    "drawable", mHaveStatusAudioImageView.getContext().getPackageName())
                    : mHaveStatusAudioImageView.getContext().getResources().getIdentifier("ic_have_no_sound",
                    "drawable", mHaveStatusAudioImageView.getContext().getPackageName());

            mHaveStatusAudioImageView.setImageResource(resID);

            mHaveStatusAudioImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Any playback in progress is stopped before the item's audio2 file starts, so
                    // repeated taps do not overlap sounds.
                    if (CheckItemLab.get(getActivity(), chaptID, sectID).haveStatusAudioFile(mCheckItem)) {
                        SoundUtil.playStop();
                        SoundUtil.playStart(CheckItemLab.get(getActivity(), chaptID, sectID).getAudio2File(mCheckItem).toString());
                    }
                }
            });
        }

        @Override
        public void onClick(View view)
        {
            // Remembers the tapped item as active, then lets the host open it.
            activeItem = mCheckItem;
            mCallbacks.onCrimeSelected(mCheckItem);
        }
    }

    /**
     * Adapter over the list read from the lab; it also takes gesture events through
     * ItemTouchHelperAdapter.
     */
    private class CrimeAdapter extends RecyclerView.Adapter<CrimeHolder>
            implements ItemTouchHelperAdapter
    {

        private List<CheckItem> mCheckItems;
        private final OnStartDragListener mDragStartListener;

        public CrimeAdapter(List<CheckItem> crimes, OnStartDragListener dragStartListener)
        {
            mCheckItems = crimes;
            mDragStartListener = dragStartListener;
        }

        @Override
        public CrimeHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater= LayoutInflater.from(getActivity());
            return new CrimeHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(CrimeHolder holder, int position)
        {
            CheckItem crime = mCheckItems.get(position);
            holder.bind(crime);
        }

        @Override
        public int getItemCount() {
            return mCheckItems.size();
        }

        /**
         * Swaps the backing list without notifying; updateUI posts notifyDataSetChanged
         * afterwards.
         */
        public void setCrimes(List<CheckItem> crimes) {
            mCheckItems = crimes;
        }

        @Override
        public void onItemDismiss(int position) {
            if (Constants.getInstance().isPlatno()) {
                fingerAction = SWAPING;
                deletingItem = CheckItemLab.get(getActivity(), chaptID, sectID).getCrimes().get(position);

                FragmentManager manager = getFragmentManager();
                DialogDeleteItemFragment dialog = new DialogDeleteItemFragment();
                dialog.setTargetFragment(CheckItemListFragment.this, REQUEST_ANSWER_DELETE);
                dialog.show(manager, DIALOG_DELETE_ITEM);


                // The row leaves the screen at once, but the item stays stored, so updateUI brings
                // it back until the delete dialog returns OK.
                notifyItemRemoved(position);

                updateUI();
            }
            else
            {
                Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                updateUI();
            }
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Only the gesture's first step sets fromNumber, the number the dragged row started at.
            if (fingerAction != DRAGING) fromNumber = fromPosition + 1;
            fingerAction = DRAGING;
            toNumber = toPosition + 1;
            notifyItemMoved(fromPosition, toPosition);
            // Returning true lets the helper keep the row at its new place on screen.
            return true;
        }
    }

    /**
     * Each branch matches one request code and returns early when the dialog was cancelled; since
     * the codes differ, at most one branch runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CHANGE_NUM)
        {
            if (resultCode != Activity.RESULT_OK)
            {
                return;
            }
            // With an empty list there is nothing to move, so only the refresh runs.
            if (CheckItemLab.get(getActivity(), chaptID, sectID).getCrimes().size() != 0)
            {
                CheckItem item = CheckItemLab.get(getActivity(), chaptID, sectID).getItemByNum(fromNumber);

                // The move uses the numbers from the last onItemMove; fromNumber 3 with toNumber 1
                // places the third item first.
                CheckItemLab.get(getActivity(), chaptID, sectID).updateCrimesAfterNumberChange(item, toNumber);
            }
            updateUI();
            if (screen == PLANSHET)
            {
                if (activeItem != null)
                    mCallbacks.onCrimeUpdated(activeItem);
            }
        }

        if (requestCode == REQUEST_ANSWER_DELETE)
        {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // deletingItem was set by onItemDismiss before the dialog opened.
            deleteItem(deletingItem);
            updateUI();
            if (screen == PLANSHET)
            {
                if (activeItem != null)
                    mCallbacks.onCrimeUpdated(activeItem);
            }
        }

        if (requestCode == REQUEST_SAVE_NAME)
        {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Toast.makeText(getContext(), getString(R.string.if_saving_not_complete), Toast.LENGTH_LONG).show();
            // All output goes under the public Downloads folder: a saveName.chl file beside a
            // saveName folder that holds photos, audio1 and databases subfolders.
            String saveName = (String)data.getSerializableExtra("saveName");
            File saveRootFolder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), saveName);
            File saveFile = new File(saveRootFolder.toString() + ".chl");
            File savePictureFolder = new File(saveRootFolder.toString() + "/photos");
            File saveAudioFolder = new File(saveRootFolder.toString() + "/audio1");
            savePictureFolder.mkdirs();
            saveAudioFolder.mkdirs();
            File saveDatabaseFolder = new File(saveRootFolder.toString() + "/databases");
            // The sources are the section's pictures and podcasts folders, each keyed by the
            // chapter UUID and then the section UUID.
            File picturesFolder = new File(getActivity()
                    .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .toString() + "/" + chaptID.toString() + "/" + sectID.toString());
            File audioFolder = new File(getActivity()
                    .getExternalFilesDir(Environment.DIRECTORY_PODCASTS)
                    .toString() + "/" + chaptID.toString() + "/" + sectID.toString());
            File dbPath = getActivity().getFilesDir();
            // getFilesDir ends in /files, so cutting six characters leaves the app's data folder,
            // whose databases folder holds CHA plus the chapter UUID, then sec plus the section
            // UUID.
            String dbRaz = dbPath.toString().substring(0, dbPath.toString().length()-6)
                    + "/databases/CHA" + chaptID.toString() + "/sec" + sectID.toString();
            File dbSavedDir = new File(dbRaz);

            // The eight files are passed by position, so their order must match what SaveDialog
            // reads.
            new SaveDialog(getActivity(), getContext()).execute(picturesFolder, savePictureFolder,
                    dbSavedDir, saveDatabaseFolder, saveRootFolder, audioFolder, saveAudioFolder, saveFile);
            updateUI();
        }

        if (requestCode == REQUEST_LOAD_NAME)
        {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            // Uses the same layout as the save branch, saveName.chl beside the saveName folder in
            // Downloads, with trailing slashes on the destination folders.
            String saveName = (String)data.getSerializableExtra("loadName");
            File saveFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), saveName + ".chl");
            File saveRootFolder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), saveName);
            File savePictureFolder = new File(saveRootFolder.toString() + "/photos");
            File picturesFolder = new File(getActivity()
                    .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .toString() + "/" + chaptID.toString() + "/" + sectID.toString() + "/");
            File saveAudioFolder = new File(saveRootFolder.toString() + "/audio1");
            File audioFolder = new File(getActivity()
                    .getExternalFilesDir(Environment.DIRECTORY_PODCASTS)
                    .toString() + "/" + chaptID.toString() + "/" + sectID.toString() + "/");
            File dbPath = getActivity().getFilesDir();
            String dbRaz = dbPath.toString().substring(0, dbPath.toString().length()-6)
                    + "/databases/CHA" + chaptID.toString() + "/sec" + sectID.toString();
            File dbSavedDir = new File(dbRaz);
            File dbLoadedDir = new File(saveRootFolder.toString() + "/databases");
            // The database file inside the loaded folder is named CIB followed by the current
            // section UUID and .db.
            File dbLoadedFile = new File(dbLoadedDir.toString() + "/CIB" + sectID.toString() + ".db");

            // Only the .chl file's existence is checked before all nine paths go to LoadDialog,
            // which also receives this fragment.
            if (saveFile.exists())
            {
                new LoadDialog(getActivity(), getContext(), this).execute(saveFile, saveRootFolder,
                        savePictureFolder, picturesFolder, dbLoadedDir, dbSavedDir, saveAudioFolder,
                        audioFolder, dbLoadedFile);
            }
            else
            {
                String resStr = getString(R.string.file_not_exists, saveFile);
                Toast.makeText(getActivity(), "" + resStr, Toast.LENGTH_LONG).show();
            }
            updateUI();


            updateUI();
        }

        if (requestCode == REQUEST_RESET_ANSWER)
        {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            CheckItemLab checkItemLab = CheckItemLab.get(getActivity(), chaptID, sectID);
            // Items are unchecked first, then DeleteDialog removes the section's podcasts
            // subfolder 2.
            checkItemLab.resetListToUnchecked();
            File resetFolderFile = new File(getActivity()
                    .getExternalFilesDir(Environment.DIRECTORY_PODCASTS)
                    .toString() + "/" + chaptID.toString() + "/" + sectID.toString() + "/2");
            DeleteDialog resetPictures = new DeleteDialog(getActivity(), getContext());
            resetPictures.execute(resetFolderFile, null, null);
            updateUI();
            // With screen PLANSHET the host reopens the active item so it shows the reset state.
            if (screen == PLANSHET)
            {
                if (activeItem != null)
                    mCallbacks.onCrimeSelected(activeItem);
            }
        }

        if (requestCode == REQUEST_PLAY_ANSWER)
        {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Runs only when the play dialog returns OK; the host starts voice playback with
            // argument 1.
            mCallbacks.onVoicePlay(1);
        }
    }

    /**
     * Removes one item and, when it was the active item, chooses a neighbour to become active; the
     * neighbour is looked up by number before deleteCrime, because the renumbering afterwards
     * would shift it.
     */
    private void deleteItem(CheckItem item)
    {
        int deletedItemNum = item.getNum();

        CheckItemLab checkItemLab = CheckItemLab.get(getActivity(), chaptID, sectID);

        if (checkItemLab.getCrimes().size() == 1) // если удаляемый - единственный
        {
            CheckItemLab.get(getActivity(), chaptID, sectID).deleteCrime(item);
            CheckItemLab.get(getActivity(), chaptID, sectID).updateCrimesAfterItemDelete();
            activeItem = null;
            // With the last item gone, the host is told through onItemDeleted.
            mCallbacks.onItemDeleted();
        }
        else
        {
            CheckItem newActiveItem = null;
            if (item.getNum() == 1) // если удаляемый - верхний
            {
                int newActiveItemNum = deletedItemNum + 1; //номер следующего
                newActiveItem = checkItemLab.getItemByNum(newActiveItemNum);
            }
            else
            {
                // Any other item falls back to the one above; deleting item 4 of 6 makes item 3
                // the candidate.
                int newActiveItemNum = deletedItemNum - 1;
                newActiveItem = checkItemLab.getItemByNum(newActiveItemNum);
            }
            // The active item changes only when its ID matches the deleted one; otherwise it stays
            // as it was.
            if (activeItem != null) {
                if (item.getId().equals(activeItem.getId()))
                    activeItem = newActiveItem;
            }
            CheckItemLab.get(getActivity(), chaptID, sectID).deleteCrime(item);
            CheckItemLab.get(getActivity(), chaptID, sectID).updateCrimesAfterItemDelete();
        }
    }
}
