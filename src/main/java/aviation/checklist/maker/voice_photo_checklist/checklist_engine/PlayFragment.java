/*
 * Shows one checklist item in play mode and lets the user step through the list by marking items
 * done or not done. onCreate reads the chapter ID, section ID, position and sound flag from the
 * arguments, loads the item and its photo and audio paths from CheckItemLab, and stores it as the
 * active item. onCreateView builds a read-only view and, when the sound flag is set, plays the
 * item's title audio, speaks its title, or beeps. The status text and status audio can be changed
 * through a popup menu, a status dialog whose answer comes back to onActivityResult, or dictation
 * that the host activity hands back through onVoicePerformed. Changes are saved through updateTxt,
 * which writes to the lab and tells the host, and onPause saves the item again.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import aviation.checklist.maker.voice_photo_checklist.ChapterListActivity;
import aviation.checklist.maker.voice_photo_checklist.Constants;
import aviation.checklist.maker.voice_photo_checklist.DataAboutActiveItem;
import aviation.checklist.maker.voice_photo_checklist.DialogChangeStatusFragment;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.SoundUtil;
import aviation.checklist.maker.voice_photo_checklist.TextReadingUtil;
import aviation.checklist.maker.voice_photo_checklist.helpfragments.DialogHelpPlayFragment;

import java.io.File;
import java.util.UUID;

public class PlayFragment extends Fragment {

    private Button menuStatusButton, prevNoCompleteButton, noCompleteAndNextButton, prevButton,
            completeAndNextButton, stopAndEditButton, repeatButton, statusInfoButton, changeStatusButton;
    private ImageButton playAudio2Button, speakAdditionalButton, speakStatusButton, recordAudio2Button;
    private ImageView mPhotoView;
    private File mPhotoFile;
    private EditText mTitleField, mAdditionalInformationET, mStatusInformationET;
    private CheckBox mSolvedCheckbox;
    private TextView mSolvedTextView;
    /**
     * The item at position poznum, loaded in onCreate; every handler below changes this object
     * directly and saves it through the lab.
     */
    private CheckItem mCheckItem;
    private Callbacks mCallbacks;
    /**
     * Position number from the arguments, used only to look up the item; navigation uses the
     * item's own getNum instead.
     */
    private int poznum;
    /**
     * Static and shared, fetched again from ChapterListActivity on each onCreate; it plays the 500
     * ms fallback tone when there is neither an audio file nor text to speak.
     */
    private static ToneGenerator toneGen1;
    /**
     * When false, neither the automatic playback in onCreateView nor the repeat button plays
     * anything.
     */
    private boolean needToSound;
    private TextReadingUtil util;
    private UUID chaptID, sectID;
    private Button mNumberButton;
    private static final String ARG_CHAPT_ID = "chapt_id";
    private static final String ARG_SECT_ID = "sect_id";
    private static final String ARG_POSITION_ID = "position_id";
    private static final String ARG_NEED_SOUND = "need_sound";
    private MediaRecorder mediaRecorder;
    private File mAudioFile;
    /**
     * Path of the status audio; recording writes to it and both status play actions read from it.
     */
    public String audio2FileName;
    int listLength;
    /**
     * Path of the title audio, played on open and by the repeat button when the file exists.
     */
    private String audio1FileName;
    /**
     * Lab for this chapter and section, kept from onCreate; updateTxt uses it, while other
     * handlers call CheckItemLab.get again with the same IDs.
     */
    private CheckItemLab lab;


    private static final String DIALOG_NEW_NUMBER = "dialogNewNumber";
    private static final String DIALOG_HELP = "dialogHelp";
    private static final String DIALOG_STATUS_CHANGE = "dialogStatusChange";
    private static final int REQUEST_ANSWER_DELETE = 0;
    private static final int REQUEST_NEW_NUMBER = 1;
    private static final int REQUEST_PHOTO = 2;
    /**
     * The three voice codes are passed to the host through onVoiceSelected, and onVoicePerformed
     * checks the same code to pick the field that receives the dictated text.
     */
    private static final int REQUEST_VOICE_TITLE = 3;
    private static final int REQUEST_VOICE_ADDITIONAL = 4;
    private static final int REQUEST_VOICE_STATUS = 5;
    /**
     * Request code set on DialogChangeStatusFragment; onActivityResult handles only this code.
     */
    private static final int REQUEST_STATUS_CHANGE = 6;

    private static final String DIALOG_DELETE_ITEM = "dialogDeleteItem";
    private static final String DIALOG_VOICE_Q = "dialogVoiceQuestion";

    /**
     * The host activity must implement this, because onAttach casts its context to Callbacks.
     */
    public interface Callbacks { // интерфейс callback реализуется активити-хостом
        void onCrimeUpdated(CheckItem crime); //обновление объекта класса CheckItem
        void onTextUpdated(CheckItem crime);
        /**
         * Receives the target position number; the fragment sends the current getNum plus or minus
         * one, so handling of the first and last item is left to the implementation.
         */
        void onVoicePlay(int pos);
        /**
         * The request code given here is the one onVoicePerformed later matches to choose the
         * title, additional or status field.
         */
        void onVoiceSelected(PlayFragment fragment, int requestCode);
        /**
         * Passes the current item so the host can switch it to editing.
         */
        void onStopAndEdit(CheckItem crime);

    }

    /**
     * Each value is stored with putSerializable and read back in onCreate with a cast, so the keys
     * and types must match; for example, position 3 is boxed as an Integer and unboxed by the
     * (int) cast.
     */
    public static PlayFragment newInstance(UUID chapter_id, UUID section_id, int number, boolean needSound) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_POSITION_ID, number);
        args.putSerializable(ARG_CHAPT_ID, chapter_id);
        args.putSerializable(ARG_SECT_ID, section_id);
        args.putSerializable(ARG_NEED_SOUND, needSound);
        PlayFragment fragment = new PlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateSubtitle() {

    }

    public CheckItem getmCheckItem() {
        return mCheckItem;
    }

    /**
     * Replaces the item without reloading the photo or audio paths set in onCreate.
     */
    public void setmCheckItem(CheckItem mCheckItem) {
        this.mCheckItem = mCheckItem;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement Callbacks.
        mCallbacks = (Callbacks) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //устанавливаем что у данного фрагмента есть меню

        // A missing position argument gives null, and unboxing it throws, so callers must create
        // the fragment through newInstance.
        poznum = (int) getArguments().getSerializable(ARG_POSITION_ID);
        chaptID = (UUID) getArguments().getSerializable(ARG_CHAPT_ID);
        sectID = (UUID) getArguments().getSerializable(ARG_SECT_ID);
        needToSound = (boolean) getArguments().getSerializable(ARG_NEED_SOUND); //флаг: проговорить содержимое пункта при открытии

        // A non-null chapter ID becomes the active chapter in Constants; a null one makes equals
        // throw, and the catch falls back to the active chapter ID stored there. The section ID
        // below follows the same pattern.
        try{if (!chaptID.equals(null)){ Constants.getInstance().setActiveChapterID(chaptID); };} //проверка что не пуст
        catch (Exception e){chaptID = Constants.getInstance().getActiveChapterID(); }
        try{ if (!sectID.equals(null)){ Constants.getInstance().setActiveSectionID(sectID); };}
        catch (Exception e){sectID = Constants.getInstance().getActiveSectionID(); }

        // The lab is looked up with the resolved IDs, so a fragment created with null IDs shows
        // the section that is active in Constants.
        lab=CheckItemLab.get(getActivity(), chaptID, sectID);
        listLength = lab.getCrimes().size();
        // Later lines use mCheckItem without a null check, so poznum must match an existing item.
        mCheckItem = lab.getItemByNum(poznum); //получаем объект пункта по номеру
        mPhotoFile = lab.getPhotoFile(mCheckItem);
        audio1FileName = lab.getAudio1FileName(mCheckItem);
        // The audio path is kept as a string because SoundUtil and the File checks take a path.
        audio2FileName = lab.getAudio2File(mCheckItem).toString();
        util = ChapterListActivity.getUtil();
        // Records the current item in the DataAboutActiveItem singleton so other code can find
        // which item is open.
        DataAboutActiveItem.getInstance().setItemID(mCheckItem.getId()); //запоминаем активный пункт
        DataAboutActiveItem.getInstance().setItem(mCheckItem);
        toneGen1 = ChapterListActivity.getToneGenerator1();
    }



    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // The subtitle shows counts for the section in this order: total, completed, not
        // completed; for example, 10 items with 6 done give the show_list_status text formatted
        // with 10, 6 and 4.
        inflater.inflate(R.menu.play_section_list, menu);
        CheckItemLab lab=CheckItemLab.get(getActivity(), chaptID,sectID);
        int sectionCount = lab.getCrimes().size();
        int sectionNoSolved = lab.getNoCompletedItems().size();
        int sectionSolved = lab.getCompletedItems().size();
        String statusLit = getString(R.string.show_list_status, sectionCount, sectionSolved, sectionNoSolved);
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionbar = activity.getSupportActionBar();
        actionbar.setSubtitle(statusLit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //обработчики нажатий на кнопки тулбара
        switch(item.getItemId()){ //получаем Id пункта меню play_section_list
            case R.id.watch_video:
                // Opens the tutorial link in whatever app handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(getString(R.string.youtube_tutorial_link)));
                startActivityForResult(intent, 13);
                return true;


            case R.id.help:
                FragmentManager fragmentManager = getFragmentManager();
                // The "playFragment" argument selects the help text for play mode.
                DialogHelpPlayFragment dialog = DialogHelpPlayFragment.newInstance("playFragment"); //зависит от откуда пришел пункт плей или редактирование
                // определяет текст в dialog
                dialog.setTargetFragment(PlayFragment.this, 10);
                dialog.show(fragmentManager, DIALOG_HELP);
                return true;

            case R.id.sound_reg_on_off:
                // The device-key sound mode can be toggled only when Constants reports isPlatno;
                // the toast states the new mode, and otherwise a this_is_for_money_function toast
                // appears.
                if(Constants.getInstance().isPlatno()) {
                    Constants.getInstance().setSoundReg(!Constants.getInstance().isSoundReg());
                    if (Constants.getInstance().isSoundReg()) {
                        Toast.makeText(getActivity(), getString(R.string.device_keys_controls_sound), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.device_keys_controls_listing), Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    String text = getString(R.string.this_is_for_money_function);
                    Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                }
                return true;




            // Every other menu id is also reported as handled, and super is never called.
            default: return true;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause, which also persists changes such as clearing the status text from
        // the popup menu, since those handlers do not save by themselves.
        CheckItemLab.get(getActivity(),chaptID,sectID).updateCrime(mCheckItem);
    }

    /**
     * Each request code sets one field; updateTxt runs for any code, so an unknown code still
     * saves the item and notifies the host.
     */
    public void onVoicePerformed(String text, int requestCode) { //используется в Activity для изменения текста
        if (requestCode == REQUEST_VOICE_TITLE) {
                mCheckItem.setTitle(text);
        }
        if (requestCode == REQUEST_VOICE_ADDITIONAL) {
            mCheckItem.setmAdditionalInfo(text);
        }
        if (requestCode == REQUEST_VOICE_STATUS) {
            mCheckItem.setmStatusInfo(text);
        }
        updateTxt();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback means updateTxt and the button handlers must not run after detach.
        mCallbacks= null; //это callback соединяющий активити и этот фрагмент для обновления CheckItem
        // Stops any playback that this item started.
        SoundUtil.playStop();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_play_new, container, false);
        TextView textView = v.findViewById(R.id.position_tw);
        // The number is joined with an empty string so the int goes to setText as text and is not
        // taken for a resource id.
        textView.setText(""+mCheckItem.getNum());


// кнопка меню статуса
        menuStatusButton = v.findViewById(R.id.popup_status_play_button);
        menuStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusPopupMenu(v);
            }
        });

// не выполнено и следующий пункт
        noCompleteAndNextButton = v.findViewById(R.id.no_complete_and_next_playbutton);
        noCompleteAndNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the item not done, saves it through updateTxt and again through the lab,
                // then asks the host for the next position.
                mCheckItem.setSolved(false);
                updateTxt();
                CheckItemLab.get(getActivity(),chaptID,sectID).updateCrime(mCheckItem);
                mCallbacks.onVoicePlay(mCheckItem.getNum() + 1);
            }
        });

// предыдущий пункт
        prevButton = v.findViewById(R.id.prev_playbutton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one position without changing the item's done state.
                mCallbacks.onVoicePlay(mCheckItem.getNum() - 1);
            }
          });

// выполнено и следующий пункт
         completeAndNextButton = v.findViewById(R.id.complete_and_next_playbutton);
        completeAndNextButton.setOnClickListener(  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same as the not-done button but marks the item done before moving to the next
            // position.
            mCheckItem.setSolved(true);
            updateTxt();
            CheckItemLab.get(getActivity(),chaptID,sectID).updateCrime(mCheckItem);
            mCallbacks.onVoicePlay(mCheckItem.getNum() + 1);
        }
    });

        stopAndEditButton = v.findViewById(R.id.stop_and_edit_playbutton);
        stopAndEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current item to the host to leave play mode and edit it.
                mCallbacks.onStopAndEdit(mCheckItem);
            }
        });

        // кнопка повторить
        repeatButton = v.findViewById(R.id.repeat_button);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same order as the playback on open: the title audio file if it exists, else the
                // title spoken aloud, else a 500 ms tone when the title is null or empty.
                if (needToSound){
                    File file1 = new File(audio1FileName);
                    if (file1.exists()) {
                        try {
                            SoundUtil.playStart(audio1FileName);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "ERROR" + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        if (mCheckItem.getTitle() != null && !mCheckItem.getTitle().equals("")) {
                            util.speak(mCheckItem.getTitle());
                        } else {
                            toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);
                        }
                    }
                }

            }
        });

        // кнопка статус
        statusInfoButton = v.findViewById(R.id.status_button);
        // The status text is the button label; the hint appears when the text is empty, or when it
        // is null, because equals on null throws and the catch sets the hint.
        statusInfoButton.setText(mCheckItem.getmStatusInfo());
        try {
            if (mCheckItem.getmStatusInfo().equals(null)) {
                statusInfoButton.setHint(R.string.popup_menu_play_status_edit_text); }
            if (mCheckItem.getmStatusInfo().equals("")) {
                statusInfoButton.setHint(R.string.popup_menu_play_status_edit_text);
            }
        } catch (Exception e) {
            statusInfoButton.setHint(R.string.popup_menu_play_status_edit_text);
        }

        statusInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current status text goes to the dialog under "key"; the edited text comes
                // back to onActivityResult as the "name" extra.
                Bundle bundle = new Bundle();
                bundle.putString("key", mCheckItem.getmStatusInfo());
                FragmentManager fragmentManager = getFragmentManager();
                DialogChangeStatusFragment dialog = new DialogChangeStatusFragment();
                dialog.setArguments(bundle);

                dialog.setTargetFragment(PlayFragment.this, REQUEST_STATUS_CHANGE);

                dialog.show(fragmentManager, DIALOG_STATUS_CHANGE);
            }
        });

        // текст заголовка
        mTitleField = v.findViewById(R.id.position_titleET);
        mTitleField.setText(mCheckItem.getTitle()); //установили заголовок
        // Play mode is read-only, so the title cannot take focus; it changes only through
        // dictation or the host.
        mTitleField.setFocusable(false); // и не позволяем редактировать

        // текст дополнительно
        mAdditionalInformationET =v.findViewById(R.id.additional_informationET);
        mAdditionalInformationET.setText(mCheckItem.getmAdditionalInfo()); //данные пункта в текст
        mAdditionalInformationET.setFocusable(false); //и также не позволяем менять тект

        // The additional information view is hidden when its text is empty, and also when it is
        // null through the caught exception; INVISIBLE keeps its space in the layout.
        try {
            if (mCheckItem.getmAdditionalInfo().equals("")) {
                mAdditionalInformationET.setVisibility(View.INVISIBLE);

            }
        } catch (Exception e) {
            mAdditionalInformationET.setVisibility(View.INVISIBLE);

        }


        // изображение
        mPhotoView = v.findViewById(R.id.item_photo_play);

        // кнопка прослушать статус
        playAudio2Button = v.findViewById(R.id.playAudio2Button);
        // The icon shows whether a recorded status audio exists; the drawable is found by name at
        // run time with getIdentifier.
        if (!CheckItemLab.get(getActivity(), chaptID, sectID).haveStatusAudioFile(mCheckItem)) {
            int imgTmp = playAudio2Button.getContext().getResources()
                    .getIdentifier("ic_have_no_sound", "drawable", playAudio2Button.getContext().getPackageName());
                    playAudio2Button.setImageResource(imgTmp);
        }else {
            int imgTmp = playAudio2Button.getContext().getResources()
                    .getIdentifier("ic_have_sound", "drawable", playAudio2Button.getContext().getPackageName());
            playAudio2Button.setImageResource(imgTmp);
        }

        playAudio2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status playback tries the recorded file first, then speaks the status text, and
                // beeps for 500 ms when the text is null or empty.
                File file2 = new File(audio2FileName);
                if (file2.exists()) {
                    try {SoundUtil.playStart(audio2FileName); } catch (Exception e){Toast.makeText(getActivity(), "ошибка" + e.toString(), Toast.LENGTH_LONG).show();}
                }
                else{
                    if (mCheckItem.getmStatusInfo() != null &&  !mCheckItem.getmStatusInfo().equals("")){
                        util.speak(mCheckItem.getmStatusInfo());
                    }
                    else {toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);}}
            }
        });



        mSolvedCheckbox = v.findViewById(R.id.position_completed_ind);
        // The checkbox only mirrors the done state; it cannot be clicked, so the state changes
        // only through the buttons.
        mSolvedCheckbox.setChecked(mCheckItem.isSolved());
        mSolvedTextView = v.findViewById(R.id.checked_text_view);

        if(mCheckItem.isSolved()){
            mSolvedTextView.setText(R.string.check_item_completed_label);
        }
        else {
            mSolvedTextView.setText(R.string.check_item_no_completed_label);
        }
        // заблокировали чекбокс выполнено или нет
        mSolvedCheckbox.setFocusable(false);
        mSolvedCheckbox.setClickable(false);


        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // The full-size photo opens only when Constants reports isPlatno; a null file or
                // path returns quietly, and a missing file shows a toast.
                if(Constants.getInstance().isPlatno()) {
                    if (mPhotoFile == null || mPhotoFile.getPath() == null) {
                        return;
                    } else {
                        if (mPhotoFile.exists()) {
                            // Opens ImageActivity with a transition that starts from the thumbnail
                            // view.
                            Intent i = ImageActivity.newIntent(getActivity(), Uri.parse(mPhotoFile.getPath()));
                            ImageActivity.startWithTransition(getActivity(), i, mPhotoView);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.no_photo), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{
                    Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Must run after mPhotoView is assigned above.
        updatePhotoView();

        // Runs each time the view is created, so the title is replayed whenever the view is
        // rebuilt while needToSound is true.
        if (needToSound){
            File file1 = new File(audio1FileName);
            if (file1.exists()) {
                try {
                    SoundUtil.playStart(audio1FileName);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "ERROR" + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            else{
                if (mCheckItem.getTitle() != null && !mCheckItem.getTitle().equals("")) {
                    util.speak(mCheckItem.getTitle());
                } else {
                    toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);
                }
            }
        }


        return v;
    } // конец onCreateView


    @Override
    public void onActivityResult(int reqestCode, int resultCode, Intent data) {

        //на изменение статуса
        if(reqestCode == REQUEST_STATUS_CHANGE){
            // A cancelled dialog leaves the status unchanged.
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                // The new text is stored on the item, shown on the button, then saved and sent to
                // the host.
                String name = (String) data.getSerializableExtra("name");
                mCheckItem.setmStatusInfo(name);
                statusInfoButton.setText(name);
                updateTxt();
                return;
            }
        }
    }

    /**
     * Uses the lab kept from onCreate, and needs mCallbacks, so it may only run between onAttach
     * and onDetach.
     */
    void updateTxt(){ //обновляет пункт в базе
        lab.updateCrime(mCheckItem);
        mCallbacks.onCrimeUpdated(mCheckItem);  //сообщает активити об обновлении пункта

    }

    private void updatePhotoView(){
        // With no photo file the image is cleared, so no earlier bitmap stays visible.
        if (mPhotoFile == null || !mPhotoFile.exists()) { mPhotoView.setImageDrawable(null);}
        else {
            Bitmap bitmap1 = PictureUtils.getScaledBitmap(mPhotoFile.getPath(), getActivity());
            // The scaled bitmap is rotated by the angle stored in the file's EXIF data so camera
            // photos appear upright.
            Bitmap bitmap2 = rotateBitmap(bitmap1, getCameraPhotoOrientation(getContext(), Uri.parse(mPhotoFile.getPath()), mPhotoFile.getPath()));
            mPhotoView.setImageBitmap(bitmap2);
        }
    }

    /**
     * Returns a new bitmap rotated by the angle, with filtering on; at 90 degrees a 400 by 300
     * source becomes 300 by 400.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to degrees (90, 180 or 270); normal, mirrored or missing
     * orientations give 0, and a read failure is logged and also gives 0.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath){
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Builds the status popup menu whose actions play, record, dictate, edit or delete the status
     * text and audio.
     */
    private void showStatusPopupMenu(View v)
    {
        // создание меню
        PopupMenu popup = new PopupMenu(getContext(), v);

        // добавляем меню из файла popup_item_status_menu.xml
        popup.inflate(R.menu.popup_item_status_menu);
        // обработчик нажатия на элементы меню
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {


                    case R.id.menu_item_status_playaudio:
                        // Stops any current playback before starting the status audio, then uses
                        // the same fallback order as the play button.
                        SoundUtil.playStop();
                        File file2 = new File(audio2FileName);
                        if (file2.exists()) {
                            try {SoundUtil.playStart(audio2FileName); } catch (Exception e){Toast.makeText(getActivity(), "ошибка" + e.toString(), Toast.LENGTH_LONG).show();}
                        }
                        else{
                            if (mCheckItem.getmStatusInfo() != null &&  !mCheckItem.getmStatusInfo().equals("")){
                                util.speak(mCheckItem.getmStatusInfo());
                            }
                            else {toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);}
                        }


                        return true;

                    case R.id.menu_item_status_record:
                        // Releases any MediaRecorder held by the fragment before a new recording
                        // starts.
                        if (mediaRecorder != null){
                            mediaRecorder.release();
                            mediaRecorder = null;
                        }

                        if(Constants.getInstance().isPlatno()) {
                            // Permission is only checked, not requested; without RECORD_AUDIO the
                            // user sees a toast and nothing is recorded.
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) { //не дал разрешение поэтому даем toast
                                Toast.makeText(getActivity(), getString(R.string.have_not_voice_permissions), Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    Toast.makeText(getActivity(), R.string.sound_recording, Toast.LENGTH_SHORT).show();
                                    // The icon switches to the have-sound drawable before
                                    // SoundUtil starts recording to the status audio path.
                                    int resourceId1 = playAudio2Button.getContext().getResources()
                                            .getIdentifier("ic_have_sound", "drawable", playAudio2Button.getContext().getPackageName());;
                                    playAudio2Button.setImageResource(resourceId1);
                                    SoundUtil.recordStart( audio2FileName);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "ошибка" + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                        }
                        else{
                            Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                        }

                        return true;

                    case R.id.menu_item_status_dictate:
                        // The host runs dictation and returns the text to onVoicePerformed with
                        // REQUEST_VOICE_STATUS.
                        mCallbacks.onVoiceSelected(PlayFragment.this, REQUEST_VOICE_STATUS);

                        return true;



                    case R.id.menu_item_status_edit_text:

                        // Opens the same status dialog as the status button, with the same request
                        // code.
                        Bundle bundle = new Bundle();

                        bundle.putString("key",  mCheckItem.getmStatusInfo());

                        FragmentManager fragmentManager = getFragmentManager();
                        DialogChangeStatusFragment dialog = new DialogChangeStatusFragment();
                        dialog.setArguments(bundle);

                        dialog.setTargetFragment(PlayFragment.this, REQUEST_STATUS_CHANGE);

                        dialog.show(fragmentManager, DIALOG_STATUS_CHANGE);
                        return true;

                    case R.id.menu_item_status_delete_audio:
                        Toast.makeText(getActivity(), "попытка удалить уадиостатус", Toast.LENGTH_SHORT).show();
                        // Removes the recorded status through the lab and resets the icon; the
                        // status text is kept.
                        CheckItemLab.get(getActivity(),chaptID,sectID).deleteStatusAudio(mCheckItem); //удаляем запись статуса
                        int imgTmp = playAudio2Button.getContext().getResources()
                                .getIdentifier("ic_have_no_sound", "drawable", playAudio2Button.getContext().getPackageName());
                        playAudio2Button.setImageResource(imgTmp);
                        return true;

                    case R.id.menu_item_status_text_delete:
                        // Clears the text in memory and on the button only; it is saved by the
                        // next updateTxt or by onPause.
                        mCheckItem.setmStatusInfo("");
                        statusInfoButton.setText("");
                        return true;

                    case R.id.menu_item_status_delete:
                        // Clears both the status text and the recorded status audio.
                        mCheckItem.setmStatusInfo("");
                        statusInfoButton.setText("");
                        CheckItemLab.get(getActivity(), chaptID, sectID).deleteStatusAudio(mCheckItem);
                        playAudio2Button.setImageResource(
                                playAudio2Button.getContext().getResources()
                                        .getIdentifier("ic_have_no_sound", "drawable",
                                                playAudio2Button.getContext().getPackageName())
                        );
                        return true;


                    default:
                        // Returning false reports that the click was not handled.
                        return false;
                }
            }
        });
        // обработчик закрытия меню
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {}});

        popup.show();
    }

}
