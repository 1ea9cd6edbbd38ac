/*
 * Shows the sections of one chapter as a reorderable list and routes every edit through dialogs
 * whose answers come back in onActivityResult. The chapter id comes from the arguments or from the
 * Constants singleton, and SectionLab.get(activity, chaptID) is asked again for the section list
 * on every refresh, so updateUI is the one place that pushes lab changes into CrimeAdapter. Swipes
 * and drags from the ItemTouchHelper, the row popup menu and the options menu store the chosen
 * section or positions in fields (activeSection, fromposition, toposition, renameStatus) before
 * showing a target-fragment dialog. The matching request-code branch later reads those fields.
 * Photo, audio and database folders keyed by chapter and section ids are handed to DeleteDialog,
 * SaveDialog and LoadDialog, and the host activity must implement Callbacks.
 */
package aviation.checklist.maker.voice_photo_checklist.section_engine;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import aviation.checklist.maker.voice_photo_checklist.DialogNewNumberFragment;
import aviation.checklist.maker.voice_photo_checklist.DialogSaveBaseFragment;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.TakeChapterNameFragment;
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
 * Passed into CrimeAdapter as its OnStartDragListener; onStartDrag forwards to the ItemTouchHelper
 * built in onCreateView.
 */
public class SectionListFragment extends Fragment implements OnStartDragListener {

    //приём и передача данных
    public static final String EXTRA_LAB_ID ="ru.example.android.ultralightchecklist.lab_id";

    //диалоги и запросы
    private static final String DIALOG_NAME = "dialogName";
    /**
     * Tags under which each dialog is shown in the fragment manager.
     */
    private static final String DIALOG_LOAD_NAME="dialogLoadName";
    private static final String DIALOG_SAVE_NAME="dialogSaveName";
    private static final String DIALOG_HELP = "dialogHelp";
    private static final String DIALOG_NEW_NUMBER="dialogNewNumber";
    private static final String DIALOG_DELETE_ITEM="dialogDeleteItem";
    private static final String DIALOG_MOVE_ITEM="dialogMoveItem";
    /**
     * Request codes set on dialogs through setTargetFragment; onActivityResult picks its branch by
     * comparing against them, so they must stay distinct. REQUEST_NAME serves both adding and
     * renaming, and renameStatus tells the two apart.
     */
    private static final int REQUEST_NEW_NUMBER=1;
    private static final int REQUEST_CHANGE_NUM=8;
    private static final int REQUEST_ANSWER_DELETE=2;
    private static final int REQUEST_NAME =0;
    private static final int REQUEST_LOAD_NAME =4;
    private static final int REQUEST_SAVE_NAME =3;


    //для статуса активити фрагмента
    private static final String SAVED_SUBTITLE_VISIBLE ="subtitle";
    private static final String SAVED_ACTIVE_SECTION ="activeSection";
    private static final String SAVED_RENAME_STATUS ="renameStatus";

    //переменные класса
    private boolean renameStatus=false;
    /**
     * Cast from the host in onAttach and cleared in onDetach, so row taps and number changes reach
     * the activity only while attached.
     */
    private Callbacks mCallbacks;
    private boolean mSubtitleVisible;
    /**
     * Section picked by a swipe or the popup menu; the delete, move and rename result branches act
     * on it, so it must be set before their dialog opens.
     */
    private Section activeSection;
    /**
     * Created on the first updateUI call; after that it is only given new lists.
     */
    private CrimeAdapter mAdapter;
    private RecyclerView mCrimeRecyclerView;

    //вспомогательные для дрэг-н-дроп
    public static int fingerAction;
    /**
     * Values for the static fingerAction. A gesture starts as SWAPING in onItemSelected and turns
     * DRAGING once onItemMove fires. onItemClear opens the move dialog only in the DRAGING case.
     * Because the field is static, every instance of this fragment shares it.
     */
    private static final int SWAPING=0;
    private static final int DRAGING=1;
    /**
     * Chapter whose sections are listed; every SectionLab lookup and every photo, audio and
     * database path is keyed by it.
     */
    private UUID chaptID;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Zero-based start index and one-based target number of a drag; onCreateView and
     * the REQUEST_CHANGE_NUM branch reset them to 0 and 1.
     */
    private int fromposition;
    private int toposition;
    private Section movingSection;

/**
 * Stores the chapter id in the arguments under EXTRA_LAB_ID, where onCreate reads it back; a null
 * id makes onCreate fall back to the chapter kept in Constants.
 */
public static SectionListFragment newInstance(UUID chaptID){
    Bundle args=new Bundle();
    args.putSerializable(EXTRA_LAB_ID,chaptID);
    SectionListFragment sectionListFragment=new SectionListFragment();
    sectionListFragment.setArguments(args);
   return sectionListFragment;
}


//===============жизненный цикл ============================//
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        // An id from the arguments becomes the active chapter in the Constants singleton; without
        // one, the last active chapter is reused.
        chaptID=(UUID) getArguments().getSerializable(EXTRA_LAB_ID);
        if (this.chaptID!=null){
            Constants.getInstance().setActiveChapterID(chaptID);
        }else{
            chaptID=Constants.getInstance().getActiveChapterID();
        }

    }



    /**
     * Throws ClassCastException if the host activity does not implement Callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks=(Callbacks)  context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Repeats the fallback from onCreate in case the id is still null when the view is built.
        if ((chaptID==null)){
            chaptID=Constants.getInstance().getActiveChapterID();
        }

        // Starting drag state: index 0 and number 1 both point at the first row.
        fromposition=0;
        toposition=1;
        View view = inflater.inflate(R.layout.fragment_section_list, container, false);
        CrimeAdapter adapter=null;
        // If the lab lookup throws for any reason, the list comes from the lab held in Constants
        // instead.
        try {

            adapter = new CrimeAdapter(SectionLab.get(getActivity(),chaptID).getCrimes(),this);

        }catch (Exception e){
            adapter = new CrimeAdapter(Constants.getInstance().getActiveSectionLab().getCrimes(),this);

        }
        mCrimeRecyclerView=view
                .findViewById(R.id.crime_recycler_view);
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
        mCrimeRecyclerView.setHasFixedSize(true);
        mCrimeRecyclerView.setAdapter(adapter);
        mCrimeRecyclerView.setLayoutManager(mLayoutManager);

        //добавляем разделитель

        DividerItemDecoration itemDecorator = new DividerItemDecoration(mCrimeRecyclerView.getContext(),
                mLayoutManager.getOrientation());
        mCrimeRecyclerView.addItemDecoration(itemDecorator);

        // The touch callback is built around this adapter, which is also mAdapter, so swipe and
        // move events reach the adapter on screen.
        mAdapter=adapter;
        ItemTouchHelper.Callback callback=new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper=new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mCrimeRecyclerView);




        // Restores whether the subtitle was showing before the fragment was recreated, which
        // updateUI below applies, and the section an open dialog acts on and how.
        if (savedInstanceState!=null){
            mSubtitleVisible=savedInstanceState.getBoolean(SAVED_SUBTITLE_VISIBLE);
            renameStatus=savedInstanceState.getBoolean(SAVED_RENAME_STATUS);
            UUID activeID=(UUID) savedInstanceState.getSerializable(SAVED_ACTIVE_SECTION);
            if (activeID!=null) activeSection=SectionLab.get(getActivity(),chaptID).getCrime(activeID);
        }
// mAdapter is the adapter set above, so updateUI swaps in the lab's list.
updateUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list and subtitle from SectionLab each time the fragment comes back to the
        // foreground.
        updateUI();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The subtitle flag and the section a dialog acts on, and how, survive recreation; the list
        // is always reloaded from SectionLab.
        outState.putBoolean(SAVED_SUBTITLE_VISIBLE,mSubtitleVisible);
        outState.putBoolean(SAVED_RENAME_STATUS,renameStatus);
        if (activeSection!=null) outState.putSerializable(SAVED_ACTIVE_SECTION,activeSection.getId());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks=null;
    }

    //===========================Меню======================//

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The subtitle item's title follows the current flag; the show_subtitle branch calls
        // invalidateOptionsMenu so this runs again after a toggle.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_section_list,menu);
        MenuItem subtitleItem = menu.findItem(R.id.show_subtitle);
        if (mSubtitleVisible) {
            subtitleItem.setTitle(R.string.hide_subtitle);
        } else {
            subtitleItem.setTitle(R.string.show_subtitle);
        }
    }

    /**
     * Dialogs shown here answer through onActivityResult with the request code given to
     * setTargetFragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.new_item: {
                // Clearing renameStatus makes the REQUEST_NAME result add a new section instead of
                // renaming activeSection.
                renameStatus = false;
                FragmentManager manager = getFragmentManager();
                TakeChapterNameFragment dialogName = new TakeChapterNameFragment();

                dialogName.setTargetFragment(this, REQUEST_NAME);
                dialogName.show(manager, DIALOG_NAME);

                return true;
            }
            case R.id.save_chapter: {
                {
                    // Saving needs isPlatno to be true and read-storage permission already
                    // granted. The permission is only checked here, and each failing check just
                    // shows a toast.
                    if(Constants.getInstance().isPlatno()) {
                        if (ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            FragmentManager manager = getFragmentManager();
                            DialogSaveBaseFragment dialogSaveName = new DialogSaveBaseFragment();
                            dialogSaveName.setTargetFragment(this, REQUEST_SAVE_NAME);
                            dialogSaveName.show(manager, DIALOG_SAVE_NAME);
                        }
else {
                                Toast.makeText(getActivity(), getString(R.string.have_not_sotrsge_permissions), Toast.LENGTH_LONG).show();

                            }

                    }else {
                        Toast.makeText(getActivity(),getString(R.string.this_is_for_money_function),Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }
            case R.id.load_chapter: {
                if (ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    // Refreshes the lab before counting, so loading is offered only into a chapter
                    // with no sections; a chapter with any section gets the not_empty_chapter
                    // toast instead.
                    SectionLab.get(getActivity(),chaptID).updateCrimesAfterSectionDelete();

                    List<Section> sections = SectionLab.get(getActivity(), chaptID).getCrimes();

                    if(sections.size()==0) {
                        FragmentManager manager = getFragmentManager();
                        DialogLoadBaseFragment dialogLoadName = new DialogLoadBaseFragment();

                        dialogLoadName.setTargetFragment(this, REQUEST_LOAD_NAME);
                        dialogLoadName.show(manager, DIALOG_LOAD_NAME);
                    }

                    if (sections.size()>0){
                        Toast.makeText(getActivity(),getString(R.string.not_empty_chapter),Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.have_not_sotrsge_permissions), Toast.LENGTH_LONG).show();
                }
                return true;
            }
            case R.id.show_subtitle: {

                // Flips the flag, rebuilds the menu so its title swaps, and updates the action bar
                // subtitle at once.
                mSubtitleVisible = !mSubtitleVisible;
                getActivity().invalidateOptionsMenu();
                updateSubtitle();
                return true;
            }
            case R.id.help: {

                FragmentManager manager = getFragmentManager();
                DialogHelpPlayFragment helpFragment = DialogHelpPlayFragment.newInstance("sectionFragment");
                // Request code 10 here and 13 for the video below match no branch of
                // onActivityResult, so any result from them is ignored.
                helpFragment.setTargetFragment(this, 10);
                helpFragment.show(manager, DIALOG_HELP);
                return true;
            }
            case R.id.watch_video:{
                // Opens the video link stored in resources with an ACTION_VIEW intent and leaves
                // the choice of app to the system.
                String videoUrl=getResources().getString(R.string.youtube_tutorial_link);
                Uri uri=Uri.parse(videoUrl);
                startActivityForResult(new Intent(Intent.ACTION_VIEW,uri),13);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    //=====================просто методы======================//

    private void updateSubtitle() {
        // With 5 sections the subtitle is subtitle_format filled with 5. When the flag is off the
        // subtitle is set to null, which clears it from the action bar.
        SectionLab sectionLab=SectionLab.get(getActivity(),chaptID);
        int crimeCount=sectionLab.getCrimes().size();

        String subtitle=getString(R.string.subtitle_format,crimeCount);


        if(!mSubtitleVisible){
            subtitle=null;
        }


        // Assumes the host is an AppCompatActivity with a support action bar.
        AppCompatActivity activity=(AppCompatActivity)getActivity();
        activity.getSupportActionBar().setSubtitle(subtitle);

    }

    /**
     * Calls updateCrimesAfterSectionDelete and then re-reads the chapter's sections. It creates
     * mAdapter only if there is none and otherwise swaps in the new list, then refreshes the
     * subtitle.
     */
    public void updateUI() {

        SectionLab sectionLab = SectionLab.get(getActivity(),chaptID);
        sectionLab.updateCrimesAfterSectionDelete();
        List<Section> crimes = sectionLab.getCrimes();

        if (mAdapter == null) {
            mAdapter = new CrimeAdapter(crimes,this);
            mCrimeRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setCrimes(crimes);

            // Posting defers notifyDataSetChanged to the view's message queue, so it does not run
            // while RecyclerView is computing a layout or scrolling, which RecyclerView rejects
            // with an exception.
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
      mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * SectionLab renumbers the chapter with section placed at newNum, then the list is redrawn and
     * the host is told which section changed; mCallbacks must be non-null, so this works only
     * while attached.
     */
    private void updateCrimesAfterNumberChange(Section section, int newNum) {


        SectionLab sectionLab=SectionLab.get(getActivity(), chaptID);
        sectionLab.updateSectionsAfterNumberChange(section,newNum,getActivity());
        updateUI();
        mCallbacks.onCrimeUpdated(section);

    }

    /**
     * The dialog gets the section count and the current number, for example 6 and 2. Its answer
     * returns as REQUEST_NEW_NUMBER and moves activeSection, which the popup sets before calling
     * this.
     */
    public void sectionMove(Section section){
        FragmentManager manager = getFragmentManager();
        DialogNewNumberFragment dialog = DialogNewNumberFragment.newInstance(SectionLab.get(getActivity(), chaptID).getCrimes().size(), section.getNum());
        dialog.setTargetFragment(this, REQUEST_NEW_NUMBER);
        dialog.show(manager, DIALOG_NEW_NUMBER);
    }

    /**
     * Removes the section from the lab, then hands its photo folder, database folder and audio
     * folder to DeleteDialog in that order. The photo and audio paths are <pictures or podcasts
     * dir>/<chapterId>/<sectionId>.
     */
    public  void deleteSection(Section section){
        SectionLab.get(getActivity(),chaptID).deleteCrime(section);
        SectionLab.get(getActivity(),chaptID).updateCrimesAfterSectionDelete();
        File folderForPhoto = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()+ "/"+chaptID.toString()+"/"+section.getId().toString());
        File folderForAudio = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PODCASTS).toString()+ "/"+chaptID.toString()+"/"+section.getId().toString());
        // Dropping the last six characters removes the trailing "/files" of getFilesDir, so for an
        // app directory D the path becomes D/databases/CHA<chapterId>/sec<sectionId>/. The save
        // and load branches build their database paths the same way.
        String subSecDatabase = getActivity().getFilesDir().toString().substring(0, getActivity().getFilesDir().toString().length() - 6) + "/databases/CHA" + chaptID.toString() + "/sec" + section.getId().toString() + "/";
        File databasePath = new File(subSecDatabase);
        new DeleteDialog(getActivity(), getContext()).execute(folderForPhoto, databasePath, folderForAudio);
        updateUI();
    }

    //=======создание адаптера для списка разделов=============//

    private class CrimeAdapter extends RecyclerView.Adapter<CrimeHolder> implements ItemTouchHelperAdapter {
        /**
         * The list currently shown; setCrimes replaces only the reference, so a change notice must
         * follow, as updateUI does.
         */
        private List<Section> mSections;
        private final OnStartDragListener mDragStartListener;

        public CrimeAdapter(List<Section> sections,OnStartDragListener dragStartListener) {
            mSections = sections;
            mDragStartListener=dragStartListener;
        }

        @Override
        public CrimeHolder onCreateViewHolder(ViewGroup parent,int viewType) {
           LayoutInflater layoutInflater =LayoutInflater.from(getActivity());
            return new CrimeHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(CrimeHolder holder, int position) {
            // Positions are list indexes, so row 0 shows the first entry of mSections.
            Section section = mSections.get(position);
            holder.bind(section);
        }

        @Override
        public int getItemCount() {
            return mSections.size();
        }

        public void setCrimes(List<Section> crimes) {
            mSections = crimes;
        }

        @Override
        public void onItemDismiss(int position) {
            // A swipe without isPlatno only redraws through updateUI, which puts the swiped row
            // back. With isPlatno, a delete confirmation opens; the section is removed only when
            // REQUEST_ANSWER_DELETE returns OK in onActivityResult.
            if(Constants.getInstance().isPlatno()) {
                fingerAction = SWAPING;
                Toast.makeText(getActivity(), getString(R.string.deleting_position) + position, Toast.LENGTH_SHORT).show();
                // The swiped index is looked up in the lab's own list, so the lab order must match
                // the order the rows show.
                activeSection = SectionLab.get(getActivity(), chaptID).getCrimes().get(position);


                FragmentManager manager = getFragmentManager();
                DialogDeleteItemFragment fragment = new DialogDeleteItemFragment();

                fragment.setTargetFragment(SectionListFragment.this, REQUEST_ANSWER_DELETE);
                fragment.show(manager, DIALOG_DELETE_ITEM);

                updateUI();

                notifyItemRemoved(position);
            }else{
                Toast.makeText(getActivity(),getString(R.string.this_is_for_money_function),Toast.LENGTH_SHORT).show();
                updateUI();
            }
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Only animates the row; the lab keeps its order until the move dialog answers. The
            // gesture's first step sets fromposition, the index the row started at; each step sets
            // toposition, e.g. one step from index 3 to 2 stores fromposition 3 and toposition 3.
            if (fingerAction!=DRAGING) fromposition=fromPosition;
            fingerAction=DRAGING;
            toposition=toPosition+1;
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }

//=========================создание holder'a
    private class CrimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {

        private TextView mAdditionalTextView;
        private Button mSectionMenuButton;
        private  Button mSectionMoveButton;
        private  Button mSectionRenameButton;
        private TextView   mTitleTextView;
        private Section mSection;

        private TextView mNumberTextView;


        /**
         * Inflates list_item_chapter for each row; a tap on the row opens the section through
         * Callbacks, while the menu button opens the popup.
         */
        public CrimeHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater.inflate(R.layout.list_item_chapter,container, false));

            itemView.setOnClickListener(this);
            mTitleTextView=itemView.findViewById(R.id.position_title);
            mNumberTextView=itemView.findViewById(R.id.position_number);
            mSectionMenuButton=itemView.findViewById(R.id.section_menu_button);

            //обработчик нажатия кнопки меню
            mSectionMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  showPopupMenu(v);
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Marks the row grey at gesture start and resets fingerAction, so an onItemClear with
            // no move step in between does nothing.
            itemView.setBackgroundColor(Color.LTGRAY);
            fingerAction=SWAPING;
        }

        @Override
        public void onItemClear() {
            // Clears the highlight; only a gesture that moved a row goes on. With isPlatno the
            // move dialog gets the section count, start number fromposition + 1 and target
            // toposition, e.g. 4 and 3 for one step up from index 3, and answers as
            // REQUEST_CHANGE_NUM. Without it, updateUI redraws to undo the visual move.
            itemView.setBackgroundColor(Color.TRANSPARENT);
            if (fingerAction==DRAGING) {
            if (Constants.getInstance().isPlatno()) {
                movingSection=SectionLab.get(getActivity(), chaptID).getCrimes().get(fromposition);
                FragmentManager manager = getFragmentManager();
                DialogMoveItemFragment dialog = DialogMoveItemFragment.newInstance(SectionLab.get(getActivity(), chaptID).getCrimes().size(), fromposition + 1, toposition);
                dialog.setTargetFragment(SectionListFragment.this, REQUEST_CHANGE_NUM);
                dialog.show(manager, DIALOG_MOVE_ITEM);
            }else{
                Toast.makeText(getActivity(),getString(R.string.this_is_for_money_function),Toast.LENGTH_SHORT).show();
                updateUI();
            }
            }
        }

        /**
         * Every popup entry first makes this row's section activeSection, because the result
         * branches in onActivityResult act on that field.
         */
        private void showPopupMenu(View v) {
            PopupMenu mPopupMenu = new PopupMenu(getContext(), v);
            mPopupMenu.inflate(R.menu.popup_section_menu);
            mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                FragmentManager manager;

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_sec_delete:
                            activeSection=mSection;

                            manager = getFragmentManager();
                            DialogDeleteItemFragment fragment = new DialogDeleteItemFragment();

                            fragment.setTargetFragment(SectionListFragment.this, REQUEST_ANSWER_DELETE);
                            fragment.show(manager, DIALOG_DELETE_ITEM);

                            return true;
                        case R.id.menu_sec_move:
                            activeSection =mSection;
                            sectionMove(activeSection);
                            return true;
                        case R.id.menu_sec_rename:
                            activeSection=mSection;
                            // Setting renameStatus sends the shared REQUEST_NAME result to the
                            // rename branch.
                            renameStatus=true;
                            manager = getFragmentManager();
                            TakeChapterNameFragment dialogName = new TakeChapterNameFragment();

                            dialogName.setTargetFragment(SectionListFragment.this, REQUEST_NAME);
                            dialogName.show(manager, DIALOG_NAME);
                            return true;
                        default:
                            return false;
                    }
                }
            });

            mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                }
            });
            // With a single section there is no other number to move to, so the move entry is
            // hidden.
            if(SectionLab.get(getActivity(),chaptID).getCrimes().size()==1){
    mPopupMenu.getMenu().findItem(R.id.menu_sec_move).setVisible(false);
            }
            mPopupMenu.show();
        }





        public void bind(Section section) {
            mSection=section;
            mTitleTextView.setText(mSection.getTitle());
            // Joining with an empty string turns the int into text; passing the int itself to
            // setText would be taken as a string resource id.
            mNumberTextView.setText(""+mSection.getNum());

        }

        @Override
        public void onClick(View view) {
          // Passes the section id, chapter id and title to the host; mCallbacks is null after
          // onDetach.
          mCallbacks.onCrimeSelected(mSection.getId(),chaptID,mSection.getTitle());
        }
    }

    //объект коллбэка
    public interface Callbacks{
    /**
     * Implemented by the host activity: onCrimeSelected when a row is tapped, onCrimeUpdated after
     * a section's number changes.
     */
    void onCrimeSelected(UUID sectionId,UUID chaptId,String text);
    void onCrimeUpdated(Section section);
}

/**
 * Every branch runs only for RESULT_OK, because any other result returns first. Each branch reads
 * the extra its dialog put in the intent: "name", "newNum", "saveName" or "loadName".
 */
@Override
public void onActivityResult(int requestCode,int resultCode,Intent data){
        if(resultCode!=Activity.RESULT_OK){
            return;
        }
        if(requestCode==REQUEST_CHANGE_NUM){
            // Skips the move when the lab is empty. Otherwise the section at fromposition is moved
            // to number toposition, and the drag state returns to index 0, number 1.
            if(SectionLab.get(getActivity(), chaptID).getCrimes().size()!=0) {
             Section section = SectionLab.get(getActivity(), chaptID).getCrimes().get(fromposition);
             SectionLab.get(getActivity(), chaptID).updateSectionsAfterNumberChange(section, toposition,getContext());
         }
            fromposition=0;
            toposition=1;
            updateUI();
        }
    if(requestCode==REQUEST_NAME){
        if (!renameStatus) {
            // The extra is read as Serializable and cast, so the dialog must put a String under
            // "name".
            String name = (String) data.getSerializableExtra("name");
            Section section = new Section();
            section.setTitle(name);
            SectionLab.get(getActivity(), chaptID).addCrime(section);
            updateUI();
        }else if(renameStatus){//если переименовываем раздел
            String name = (String) data.getSerializableExtra("name");
            activeSection.setTitle(name);
            SectionLab.get(getActivity(), chaptID).updateCrime(activeSection);
            updateUI();
        }
    }

if(requestCode==REQUEST_NEW_NUMBER){
    if(resultCode!=Activity.RESULT_OK){
        return;
    }else {
        // "newNum" must be an Integer extra; the toast shows the old and new numbers before the
        // lab renumbers.
        int newNumber = ((Integer) data.getSerializableExtra("newNum"));
        Toast.makeText(getActivity(), getString(R.string.moving) + activeSection.getNum() + getString(R.string.moving_to) + newNumber, Toast.LENGTH_SHORT).show();
        updateCrimesAfterNumberChange(activeSection, newNumber);
    }
}

if(requestCode==REQUEST_ANSWER_DELETE){
    if(resultCode!=Activity.RESULT_OK){
        return;
    }else{
        // activeSection was set by the swipe or the popup delete entry that opened this dialog.
        deleteSection(activeSection);
    }

}

if(requestCode==REQUEST_SAVE_NAME){
    if (resultCode != Activity.RESULT_OK) {
        return;

    }


    // The save layout is a folder Downloads/<saveName> with photos, audio1 and databases
    // subfolders, plus a sibling file <saveName>.cha. For example, "c1" gives Downloads/c1/photos
    // and Downloads/c1.cha. The chapter's whole picture, podcast and database folders are the
    // sources.
    Toast.makeText(getActivity(),getString(R.string.if_saving_not_complete),Toast.LENGTH_LONG).show();

    String saveName=(String)data.getSerializableExtra("saveName") ;

    File destinationFolder=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saveName);

    File saveFile=new File(destinationFolder.toString() +".cha");
    File photoFolder=new File(destinationFolder.toString()+"/photos");
    File audioFolder=new File(destinationFolder.toString()+"/audio1");
    File chaPhotoFolder= new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()+ "/"+chaptID.toString()+"/");
    File chaAudioFolder= new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PODCASTS).toString()+ "/"+chaptID.toString()+"/");
    File sourceBaseFolder=new File(getActivity().getFilesDir().toString().substring(0, getActivity().getFilesDir().toString().length() - 6) + "/databases/CHA" + chaptID.toString());
    File destinationBaseFolder=new File(destinationFolder.toString()+"/databases");

    // SaveDialog takes its eight files by position, so this order must match what it expects.
    new SaveDialog(getActivity(), getContext()).execute(chaPhotoFolder,photoFolder,sourceBaseFolder,destinationBaseFolder,destinationFolder,chaAudioFolder,audioFolder,saveFile);
    updateUI();
}

    if(requestCode==REQUEST_LOAD_NAME){
        if (resultCode != Activity.RESULT_OK) {
            return;

        }
        // Load mirrors the save layout: Downloads/<loadName>.cha must exist, and the photos,
        // audio1 and databases folders beside it feed this chapter's folders. resultChapBase names
        // sectionBase<chapterId>.db inside the loaded databases folder.
        String loadName =(String)data.getSerializableExtra("loadName") ;
        File loadFile=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) ,loadName+".cha");
        File chapterFolder=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) ,loadName);
        File sourcePhotoFolder=new File(chapterFolder.toString()+"/photos");
        File sourceAudioFolder=new File(chapterFolder.toString()+"/audio1");
        File listAllSourceFiles[] = sourcePhotoFolder.listFiles();
        File listAllSourceAudiofiles[] =sourceAudioFolder.listFiles();
        File destinationPhotoFolder= new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()+ "/"+chaptID.toString()+"/");
        File destinationAudioFolder= new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PODCASTS).toString()+ "/"+chaptID.toString()+"/");
        File destinSubDatabaseFolder=new File(getActivity().getFilesDir().toString().substring(0, getActivity().getFilesDir().toString().length() - 6) + "/databases/CHA" + chaptID.toString());
        File  loadedDatabaseFolder=new File(chapterFolder.toString()+"/databases");
        File resultChapBase=new File(loadedDatabaseFolder.toString()+"/sectionBase"+chaptID.toString()+".db");


        // Without the .cha file nothing is copied and a toast shows the missing path.
        if(loadFile.exists()) {
            // LoadDialog receives this fragment as well as nine files whose order it depends on.
            new LoadDialog(getActivity(), getContext(), SectionListFragment.this).execute(loadFile, chapterFolder, sourcePhotoFolder, destinationPhotoFolder, loadedDatabaseFolder, destinSubDatabaseFolder, sourceAudioFolder,destinationAudioFolder,resultChapBase);
        }else{
            String filelink=getString(R.string.file_not_exists ,loadFile);
            Toast.makeText(getActivity(), ""+filelink, Toast.LENGTH_LONG).show();
        }
        updateUI();
        updateUI();
    }

        }

}
