/*
 * Shows the list of checklist chapters held by ChapterLab and turns menu choices, row taps, swipes
 * and drags into dialogs whose answers come back through onActivityResult. Each action that needs
 * a reply stores its target first (activeChapter, movingChapter, renameStatus,
 * fromposition/toposition), opens a dialog with this fragment as target, and reads that stored
 * state when the request code returns with RESULT_OK. After each change, updateUI or
 * updateChapters reloads the chapter list from ChapterLab into the adapter. Deleting, saving and
 * loading also build file paths for pictures, audio and the app's databases folder, and pass them
 * to DeleteDialog, SaveDialog or LoadDialog.
 */
package aviation.checklist.maker.voice_photo_checklist;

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
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class ChapterListFragment extends Fragment
        implements OnStartDragListener {
    /**
     * SWAPING and DRAGING are the two values of fingerAction. SWAPING is also used as the reset
     * value 0 for fromposition.
     */
    private final static int SWAPING = 0;
    private final static  int DRAGING = 1;
    private RecyclerView mChapterRecyclerView;
    private ChapterAdapter mAdapter;
    private Callbacks mCallbacks;
    private static final String SAVED_SUBTITLE_VISIBLE = "subtitle";
    private static final String SAVED_ACTIVE_CHAPTER = "activeChapter";
    private static final String DIALOG_DELETE_ITEM = "dialogDeleteItem";
    private static final String DIALOG_NEW_NUMBER = "dialogNewNumber";
    private static final String DIALOG_MOVE_ITEM = "dialogNewNumber";

    private static final String DIALOG_NAME = "dialogName";
    private static final String DIALOG_SAVE_NAME = "dialogSaveName";
    private static final String DIALOG_LOAD_NAME = "dialogLoadName";
    private static final String DIALOG_HELP = "dialogHelp";

    /**
     * Request codes that onActivityResult uses to tell dialog replies apart. Rename and new
     * chapter share REQUEST_NAME, and renameStatus decides between them.
     */
    private static final int REQUEST_NAME = 0;
    private static final int REQUEST_NEW_NUMBER = 1;
    private static final int REQUEST_ANSWER_DELETE = 2;
    private static final int REQUEST_SAVE_NAME = 3;
    private static final int REQUEST_LOAD_NAME = 4;
    private static final int REQUEST_ITEM_MOVE = 8;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Static, so the value is shared by every holder and adapter. onItemSelected and onItemDismiss
     * set SWAPING, onItemMove sets DRAGING, and onItemClear opens the move dialog only when it
     * still reads DRAGING.
     */
    public  static  int fingerAction;
    /**
     * Adapter index (0-based) where the dragged row started. It is reset to 0 when a move finishes.
     */
    private int fromposition;
    /**
     * Chapter number (1-based) the dragged row was last moved to. It is reset to 1 after a move.
     */
    private int toposition;
    private boolean mSubtitleVisible;
    /**
     * Chapter picked from a row's popup menu or by a swipe. The rename, delete and new-number
     * replies act on it, so it must be set before the dialog is shown.
     */
    private Chapter activeChapter;
    private Chapter movingChapter;
    /**
     * Static flag read when REQUEST_NAME returns: false adds a new chapter and true renames
     * activeChapter. The new_item menu clears it and the popup rename sets it.
     */
    private static boolean renameStatus = false;

    /**
     * The host activity must implement this. onAttach casts the context to it, so a host that does
     * not implement it fails there with ClassCastException.
     */
    public interface Callbacks {
        void onChapterSelected(Chapter chapter);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (Callbacks)context;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to the activity; a row tap after this
        // point would find mCallbacks null.
        mCallbacks = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list and subtitle match ChapterLab after another screen
        // has changed chapters.
        updateUI();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_allbase_list, menu);
        MenuItem subtitleItem = menu.findItem(R.id.show_subtitle);
        // The menu is rebuilt after invalidateOptionsMenu, so the item always offers the opposite
        // of the current subtitle state.
        if (mSubtitleVisible) {
            subtitleItem.setTitle(R.string.hide_subtitle);
        } else {
            subtitleItem.setTitle(R.string.show_subtitle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.help: {
                FragmentManager fm = getFragmentManager();
                DialogHelpPlayFragment dialog = DialogHelpPlayFragment
                        .newInstance("chapterListFragment");
                dialog.setTargetFragment(ChapterListFragment.this, 10);//request code 0 is already used by REQUEST_NAME
                dialog.show(fm, DIALOG_HELP);
                return true;
            }
            case R.id.load_all_base:
                if (Constants.getInstance().isPlatno()) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Runs before the count check so the size reflects ChapterLab after its
                        // post-delete update. Loading is offered only when the base has zero
                        // chapters, otherwise a toast refuses.
                        ChapterLab.get(getActivity()).updateCrimesAfterChapterDelete();
                        List<Chapter> crimes = ChapterLab.get(getActivity()).getChapters();
                        if (crimes.size() == 0) {
                            FragmentManager manager = getFragmentManager();
                            DialogLoadBaseFragment dialog = new DialogLoadBaseFragment();
                            dialog.setTargetFragment(ChapterListFragment.this, REQUEST_LOAD_NAME);
                            dialog.show(manager, DIALOG_LOAD_NAME);
                        }
                        if (crimes.size() > 0) {
                            Toast.makeText(getActivity(),
                                    R.string.not_empty_base,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(),getString(R.string.have_not_sotrsge_permissions),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.new_item: {
                renameStatus = false;
                FragmentManager manager = getFragmentManager();
                TakeChapterNameFragment dialog = new TakeChapterNameFragment();
                dialog.setTargetFragment(ChapterListFragment.this, REQUEST_NAME);
                dialog.show(manager, DIALOG_NAME);
                return true;
            }
            case R.id.save_all_base:
                // Saving needs both isPlatno() and the storage read permission; each missing
                // condition gets its own toast and no dialog.
                if (Constants.getInstance().isPlatno()) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        FragmentManager manager = getFragmentManager();
                        DialogSaveBaseFragment dialog = new DialogSaveBaseFragment();
                        dialog.setTargetFragment(ChapterListFragment.this, REQUEST_SAVE_NAME);
                        dialog.show(manager, DIALOG_SAVE_NAME);
                    } else {
                        Toast.makeText(getActivity(),getString(R.string.have_not_sotrsge_permissions),Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.show_subtitle:
                // Flips the state, rebuilds the menu so the item title switches, and sets or
                // clears the action bar subtitle.
                mSubtitleVisible = !mSubtitleVisible;
                getActivity().invalidateOptionsMenu();
                updateSubtitle();
                return true;
            case R.id.watch_video:
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.youtube_tutorial_link)));
                // Opens the tutorial link with a VIEW intent. onActivityResult has no branch for
                // code 13, so any reply is ignored.
                startActivityForResult(viewIntent, 13);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Formats the chapter count into the action bar subtitle, for example 5 chapters gives
     * subtitle_format filled with 5. A null subtitle removes it.
     */
    private void updateSubtitle() {
        ChapterLab chapterLab = ChapterLab.get(getActivity());
        int crimeCount = chapterLab.getChapters().size();
        String subtitle = getString(R.string.subtitle_format, crimeCount);

        if (!mSubtitleVisible) {
            subtitle = null;
        }

        // Assumes the host is an AppCompatActivity with a support action bar; otherwise the cast
        // or the setSubtitle call fails.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the list menu never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Starts with no pending drag: index 0 and target number 1, the same values
        // onActivityResult restores after a move.
        fromposition = SWAPING;
        toposition = 1;
        View view = inflater.inflate(R.layout.fragment_chapter_list, container, false);
        ChapterLab chapterLab = ChapterLab.get(getActivity());
        List<Chapter> chapters = chapterLab.getChapters();
        // This adapter is the one given to SimpleItemTouchHelperCallback, so swipe and drag
        // callbacks arrive on its onItemDismiss and onItemMove. It is also mAdapter, which the
        // refreshes update.
        final ChapterAdapter adapter=mAdapter=new ChapterAdapter(chapters,this);

        mChapterRecyclerView = view.findViewById(R.id.crime_recycler_view);

            FragmentActivity activity = getActivity();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            mChapterRecyclerView.setHasFixedSize(true);
            mChapterRecyclerView.setAdapter(adapter);
            mChapterRecyclerView.setLayoutManager(linearLayoutManager);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mChapterRecyclerView.getContext(),
                    linearLayoutManager.getOrientation());
            mChapterRecyclerView.addItemDecoration(dividerItemDecoration);

            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(mChapterRecyclerView);




        // Restores the subtitle toggle and the chapter an open dialog acts on from saved state.
        // With a fresh start the toggle stays false.
        if (savedInstanceState != null) {
            mSubtitleVisible = savedInstanceState.getBoolean(SAVED_SUBTITLE_VISIBLE);
            UUID activeID = (UUID) savedInstanceState.getSerializable(SAVED_ACTIVE_CHAPTER);
            if (activeID != null) activeChapter = ChapterLab.getChapter(activeID);
        }
        // mAdapter is already set, so updateChapters reloads its list.
        updateChapters();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_SUBTITLE_VISIBLE, mSubtitleVisible);
        if (activeChapter != null) outState.putSerializable(SAVED_ACTIVE_CHAPTER, activeChapter.getId());
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by a holder through OnStartDragListener to begin a drag on that row.
        mItemTouchHelper.startDrag(viewHolder);
    }


    public void updateUI() {
        // Refreshes ChapterLab before reading the list, unlike updateChapters, and also updates
        // the subtitle. It is the refresh used after deletes, renames and moves.
        ChapterLab.get(getActivity()).updateCrimesAfterChapterDelete();
        ChapterLab chapterLab = ChapterLab.get(getActivity());
        List<Chapter> chapters = chapterLab.getChapters();
        if (mAdapter == null) {
            mAdapter = new ChapterAdapter(chapters,this);
            mChapterRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setChapters(chapters);
            // Posting defers the full refresh until the current frame ends. updateUI is called
            // from inside swipe and drag callbacks, and RecyclerView rejects data-change notices
            // during a layout or scroll pass.
            mChapterRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        updateSubtitle();
    }
    /**
     * Lighter refresh: reloads the list and notifies at once, with no ChapterLab update and no
     * subtitle change. It creates mAdapter only if there is none.
     */
    public void updateChapters(){
        ChapterLab chapterLab = ChapterLab.get(getActivity());
        List<Chapter> chapters = chapterLab.getChapters();
        if (mAdapter == null) {
            mAdapter = new ChapterAdapter(chapters,this);
            mChapterRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setChapters(chapters);
            mAdapter.notifyDataSetChanged();
        }
    }

    //ChapterHolder and ChapterAdapter

    private class ChapterHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener , ItemTouchHelperViewHolder{
        /**
         * The chapter last bound to this row. The tap, rename, delete and move actions all read
         * it, so it is valid only after bind.
         */
        private Chapter mChapter;
        private TextView mTitleTextView;
        private TextView mAdditionalTextView;
        private  TextView mNumberTextView ;
        private Button mSectionMenuButton;

        public ChapterHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_item_chapter, parent, false));

            itemView.setOnClickListener(this);
            mTitleTextView = itemView.findViewById(R.id.position_title);
            mAdditionalTextView = itemView.findViewById(R.id.positional_additional_info);
            mNumberTextView = itemView.findViewById(R.id.position_number);
            mSectionMenuButton = itemView.findViewById(R.id.section_menu_button);

            // The button opens a per-row popup, separate from the row tap that selects the
            // chapter.
            mSectionMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v);

                }
            });
        }


        /**
         * Called when a drag or swipe starts on this row. It highlights the row and sets
         * fingerAction to SWAPING, so only a later onItemMove can turn the gesture into a drag.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
            fingerAction = SWAPING;
        }

        /**
         * Called when the gesture ends. It removes the highlight, and if the rows were reordered
         * it asks, through DialogMoveItemFragment, to confirm the new position instead of keeping
         * the visual order.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            if (fingerAction == DRAGING) {
                if (Constants.getInstance().isPlatno()) {
                    if (ChapterLab.get(getActivity()).getChapters().size() != 0) {
                        // fromposition holds the index from the gesture's first onItemMove call, and
                        // the chapter at that index in ChapterLab is remembered as movingChapter for
                        // the REQUEST_ITEM_MOVE reply.
                        movingChapter = ChapterLab.get(getActivity()).getChapters().get(fromposition);
                        FragmentManager manager = getFragmentManager();
                        // Passes the chapter count, the 1-based source number and the target
                        // number. A single step from index 0 to index 1 gives from 1 and to 2.
                        DialogMoveItemFragment dialog = DialogMoveItemFragment.newInstance(ChapterLab.get(getActivity()).getChapters().size(), fromposition + 1, toposition);
                        dialog.setTargetFragment(ChapterListFragment.this, REQUEST_ITEM_MOVE);
                        dialog.show(manager, DIALOG_MOVE_ITEM);
                    }
                } else {
                    // Without isPlatno() the reorder is refused, and updateUI redraws the rows in
                    // their stored order, undoing the visual drag.
                    Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                    updateUI();
                }
            }
        }

        /**
         * Builds the rename, delete and move popup for this row. Each choice first copies mChapter
         * into activeChapter so the dialog reply knows which chapter to change.
         */
        private void showPopupMenu(View view) {
            PopupMenu popup = new PopupMenu(getContext(), view);
            popup.inflate(R.menu.popup_section_menu);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                FragmentManager manager ;
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_sec_rename:
                            activeChapter = mChapter;
                            // Set before the name dialog opens, so the REQUEST_NAME reply renames
                            // activeChapter instead of creating a chapter.
                            renameStatus = true;
                            manager = getFragmentManager();
                            TakeChapterNameFragment dialog = new TakeChapterNameFragment();
                            dialog.setTargetFragment(ChapterListFragment.this, REQUEST_NAME);
                            dialog.show(manager, DIALOG_NAME);
                            return true;
                        case R.id.menu_sec_delete:
                            activeChapter = mChapter;
                            manager = getFragmentManager();
                            DialogDeleteItemFragment dialogDelete = new DialogDeleteItemFragment();
                            dialogDelete.setTargetFragment(ChapterListFragment.this, REQUEST_ANSWER_DELETE);
                            dialogDelete.show(manager, DIALOG_DELETE_ITEM);
                            return true;

                        // Moving by menu goes through chapterMove and the REQUEST_NEW_NUMBER
                        // reply, not through the drag dialog.
                        case R.id.menu_sec_move:
                            activeChapter = mChapter;
                            chapterMove(activeChapter);
                            return true;

                        default:
                            return false;
                    }
                }
            });

            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {

                }
            });
            //For only one section in base
            if (ChapterLab.get(getActivity()).getChapters().size()==1) {
                // With one chapter there is nowhere to move it, so the move entry is hidden.
                MenuItem item = popup.getMenu().findItem(R.id.menu_sec_move);
                item.setVisible(false);
            }
            popup.show();
        }

        /**
         * Fills the row from the chapter. The number is turned into a String by concatenation,
         * because an int passed to setText would be treated as a resource id.
         */
        public void bind(Chapter chapter) {
            mChapter = chapter;
            mTitleTextView.setText(mChapter.getTitle());
            mNumberTextView.setText("" + mChapter.getNum());
        }

        @Override
        public void onClick(View v) {
            // Hands the tapped chapter to the host, which decides how to show it.
            mCallbacks.onChapterSelected(mChapter);
        }
    }

    //Its an Adapter
    private class ChapterAdapter extends RecyclerView.Adapter<ChapterHolder>
            implements ItemTouchHelperAdapter{
        private final OnStartDragListener mDragStartListener;
        private List<Chapter> mChapters;

        public ChapterAdapter(List<Chapter> chapters,OnStartDragListener dragStartListener) {
            mDragStartListener=dragStartListener;
            mChapters = chapters;
        }

        @Override
        public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ChapterHolder inflates its own row layout.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            return new ChapterHolder(inflater, parent);
        }

        @Override
        public void onBindViewHolder(ChapterHolder holder, int position) {
            Chapter chapter = mChapters.get(position);
            holder.bind(chapter);

        }

        @Override
        public int getItemCount() {
            return mChapters.size();
        }

        /**
         * Only swaps the reference; the caller must still notify, as updateUI and updateChapters
         * do.
         */
        public void setChapters(List<Chapter> chapters) {
            mChapters = chapters;

        }

        /**
         * Swiping a row does not delete it right away. It stores the chapter as activeChapter and
         * asks for confirmation, and deleteChapter runs only when REQUEST_ANSWER_DELETE returns
         * RESULT_OK.
         */
        @Override
        public void onItemDismiss(int position) {
            if (Constants.getInstance().isPlatno()) {
                // Marks the gesture as a swipe so the following onItemClear does not open the move
                // dialog.
                fingerAction = SWAPING;

                activeChapter = ChapterLab.get(getActivity()).getChapters().get(position);
                FragmentManager manager = getFragmentManager();
                DialogDeleteItemFragment dialogDelete = new DialogDeleteItemFragment();
                dialogDelete.setTargetFragment(ChapterListFragment.this, REQUEST_ANSWER_DELETE);
                dialogDelete.show(manager, DIALOG_DELETE_ITEM);
                // The chapter is still in ChapterLab at this point, so the reload keeps it in the
                // list until the delete is confirmed.
                updateUI();
                notifyItemRemoved(position);
            }else{
                Toast.makeText(getActivity(),getString(R.string.this_is_for_money_function),Toast.LENGTH_SHORT).show();
                updateUI();
            }
        }

        /**
         * Called for each step of a drag. It records the step and moves the row on screen only;
         * ChapterLab is changed after the move dialog confirms.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Only the gesture's first step sets fromposition, the index the row started at.
            if (fingerAction != DRAGING) fromposition = fromPosition;
            fingerAction = DRAGING;
            // Turns the 0-based adapter index into a 1-based chapter number, so a move to index 2
            // stores 3.
            toposition = toPosition+1;
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }
    /**
     * Removes the chapter from ChapterLab, then deletes its folders: pictures/<uuid>/ and
     * podcasts/<uuid>/ under the app's external files, and databases/CHA<uuid>/ under the app data
     * folder.
     */
    public void deleteChapter(Chapter chapter){
        // The id is read before the delete so the folder paths can still be built from it.
        UUID chapterID = chapter.getId();
        ChapterLab.get(getActivity()).deleteCrime(chapter);
        ChapterLab.get(getActivity()).updateCrimesAfterChapterDelete();

        File dirPictures = new File(getActivity()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()+"/"
                +  chapterID.toString() +"/");
        File dirAudio = new File(getActivity()
                .getExternalFilesDir(Environment.DIRECTORY_PODCASTS).toString()+"/"
                +  chapterID.toString()+"/");
        File filesDir = getActivity().getFilesDir();
        String path = filesDir.toString();
        // getFilesDir ends in "/files", so cutting 6 characters leaves the app data folder:
        // ".../files" becomes "...", and then "/databases/CHA" plus the UUID plus "/" is appended.
        String appDataPath = filesDir.toString().substring(0,path.length()-6);
        path = appDataPath+"/databases/CHA"+chapter.getId().toString()+"/";
        File dirDatabases = new File(path);

        // execute takes the three folders as varargs; the list is then reloaded from ChapterLab,
        // where the chapter is already gone.
        new DeleteDialog(getActivity(),getContext()).execute(dirPictures,dirDatabases, dirAudio);
        updateUI();
    }

    /**
     * Dispatches every dialog reply by request code. Any result other than RESULT_OK returns at
     * once, so a cancelled dialog leaves the chapters and the shared state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ITEM_MOVE){
            // Moves the chapter chosen when the drag ended to the 1-based number from the drag,
            // then resets the drag state for the next gesture.
            ChapterLab.get(getActivity()).updateChaptersAfterNumberChange(movingChapter,toposition);
            fromposition = SWAPING;
            toposition = 1;
            updateUI();
        }

        if (requestCode == REQUEST_NAME && !renameStatus) {
            // The name dialog returns its text as a serializable extra under "name". The new
            // chapter is added to ChapterLab and the list reloads.
            String chapterName = (String) data.getSerializableExtra("name");
            Chapter chapter = new Chapter();
            chapter.setTitle(chapterName);
            ChapterLab chapterLab= ChapterLab.get(getActivity());
            chapterLab.addChapter(chapter);
            updateChapters();
        }
        else if (requestCode == REQUEST_NAME && renameStatus) {
            String newChapterName = (String) data.getSerializableExtra("name");
            // activeChapter was set by the popup before the dialog opened; the new title is stored
            // in ChapterLab and the list refreshes.
            activeChapter.setTitle(newChapterName);
            ChapterLab.get(getActivity()).updateChapter(activeChapter);
            updateUI();
            }

        if (requestCode == REQUEST_NEW_NUMBER) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                // The new-number dialog returns the 1-based target under "newNum", which is
                // applied to activeChapter.
                Integer newNumber = (Integer) data.getSerializableExtra("newNum");
                updateCrimesAfterNumberChange(activeChapter,newNumber);
            }
        }
        if (requestCode == REQUEST_ANSWER_DELETE) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                // Confirmation from either the popup delete or a swipe; both set activeChapter
                // first.
                deleteChapter(activeChapter);
            }
        }

        if (requestCode == REQUEST_SAVE_NAME) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {



                Toast.makeText(getActivity(),
                        getString(R.string.if_saving_not_complete),
                        Toast.LENGTH_LONG).show();
                // From the chosen name, builds the targets in the public Downloads folder:
                // <name>.baz, and <name>/photos, <name>/audio1 and <name>/databases.
                String saveName = (String) data.getSerializableExtra("saveName");
                File saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        saveName);

                File archiveFile = new File(saveFolder.toString() + ".baz");
                File photoFile = new File(saveFolder.toString() + "/photos");
                File audio1File = new File(saveFolder.toString() + "/audio1");

                File dirPictures = ChapterLab.get(getActivity()).getExternalFotoFilesDir();//for fotos
                File dirAudio = ChapterLab.get(getActivity()).getExternalAudio1FilesDir();//for audio1

                //вычисляем путь к базе данных

                    File filesDir = getActivity().getFilesDir();
                    String path = filesDir.toString();
                    // Same "/files" trim as in deleteChapter, here giving the whole databases
                    // folder with no trailing slash.
                    String appDataPath = filesDir.toString().substring(0,path.length()-6);
                    path = appDataPath+"/databases";
                    File databasesDir = new File(path);

                    File realDatabasesDir = new File(saveFolder.toString() +"/databases");




                // All eight folders and files go in one varargs call, so only their order tells
                // them apart.
                new SaveDialog(getActivity(),getContext()).execute(dirPictures,photoFile,databasesDir,realDatabasesDir,saveFolder, dirAudio, audio1File,archiveFile);

                updateChapters();
                updateUI();
            }
        }
        if (requestCode == REQUEST_LOAD_NAME) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                // The dialog returns the name under "loadName". The archive expected is
                // Downloads/<name>.baz, with Downloads/<name> and its photos, audio1 and databases
                // subfolders as the other paths.
                String saveNameLoad = (String) data.getSerializableExtra("loadName");
                File archiveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        saveNameLoad+".baz");
                File fileLocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        saveNameLoad);
                File sourcePhotoFolder = new File(fileLocation.toString() + "/photos");

                File audioFile1 = new File(fileLocation.toString() + "/audio1");


                File dirPictures = ChapterLab.get(getActivity()).getExternalFotoFilesDir();

                File dirAudio1 = ChapterLab.get(getActivity()).getExternalAudio1FilesDir();

                File filesDir = getActivity().getFilesDir();
                String path = filesDir.toString();
                String appDataPath = filesDir.toString().substring(0,path.length()-6);
                path = appDataPath+"/databases/";
                // Target databases folder, built with the same "/files" trim, this time with a
                // trailing slash.
                File dirDatabases = new File(path);

                File loadedDatabasesDir = new File(fileLocation.toString() + "/databases");



// Loading starts only if the .baz archive exists. LoadDialog also gets this fragment, while a
// missing file produces a toast naming the path.
if (archiveFile.exists()) {
    new LoadDialog(getActivity(),getContext(),this).execute(archiveFile,fileLocation, sourcePhotoFolder,dirPictures,loadedDatabasesDir,dirDatabases, audioFile1,dirAudio1);
                                               }
else {
    String errerMessage = getString(R.string.file_not_exists,archiveFile);
    Toast.makeText(getActivity(),
                errerMessage,
                Toast.LENGTH_LONG).show();
                                               }


                // Refreshes the list from ChapterLab as soon as the load call returns.
                updateChapters();
                updateUI();
            }
        }
    }
    /**
     * Delegates the renumbering to ChapterLab and refreshes the list and subtitle.
     */
    private void updateCrimesAfterNumberChange(Chapter chapter, int newNumber) {
        ChapterLab.get(getActivity()).updateChaptersAfterNumberChange(chapter, newNumber);
        updateUI();
    }

    /**
     * Opens the number picker with the chapter count as range and the chapter's current number,
     * and the reply arrives as REQUEST_NEW_NUMBER for activeChapter.
     */
    public void chapterMove(Chapter chapter) {
        FragmentManager manager = getFragmentManager();
        DialogNewNumberFragment dialog = DialogNewNumberFragment.newInstance(ChapterLab.get(getActivity()).getChapters().size(),chapter.getNum());
        dialog.setTargetFragment(ChapterListFragment.this, REQUEST_NEW_NUMBER);
        dialog.show(manager, DIALOG_NEW_NUMBER);
    }
}
