/*
 * Shows one checklist item for editing and pushes every change straight back to the CheckItemLab
 * for the chapter and section. The item can be edited as title, additional text, status text, a
 * done flag, a photo and two audio clips. onCreate works out the item, chapter and section IDs and
 * loads the item and its file paths. onCreateView then builds the widgets and their listeners, and
 * the popup menus and onActivityResult carry out the actions the user picks. Each change follows
 * the same order: mutate mCheckItem, save it through the lab, then call the host through Callbacks
 * so it can redraw or move to another item. Dialog results come back through onActivityResult, and
 * voice input comes back through onVoicePerformed.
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
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import aviation.checklist.maker.voice_photo_checklist.ChapterListActivity;
import aviation.checklist.maker.voice_photo_checklist.Constants;
import aviation.checklist.maker.voice_photo_checklist.DialogDeleteItemFragment;
import aviation.checklist.maker.voice_photo_checklist.DialogNewNumberFragment;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.SoundUtil;
import aviation.checklist.maker.voice_photo_checklist.TextReadingUtil;
import aviation.checklist.maker.voice_photo_checklist.helpfragments.DialogHelpPlayFragment;

import java.io.File;
import java.util.UUID;

/**
 * The host activity must implement Callbacks and should create the fragment through newInstance,
 * because onAttach and onCreate depend on both.
 */
public class CheckItemFragment extends Fragment {

    /**
     * The single item this fragment edits. It is loaded in onCreate, then changed in place by text
     * watchers, menus and dialog results before each save.
     */
    private CheckItem mCheckItem;

    private EditText mTitleField;
    private EditText mAdditionalInformationET;
    private EditText mStatusInformationET;
    private ImageButton mPhotoButton;
    private ImageView mPhotoView;
    private Button mNextButton;
    private Button mPrevButton;
    private Button mNumberButton;

    private Button menuItemButton, menuTitleButton, menuAdditionalButton, menuStatusButton, newItemButton;

    private ImageButton playAudio1Button, playAudio2Button, recordAudio1Button, recordAudio2Button;
    private ImageButton speakTitleButton;
    private CheckBox mSolvedCheckbox;
    private TextView checkedTextView;
    private File mPhotoFile;
    private Callbacks mCallbacks;

      /**
       * These IDs are resolved in onCreate and passed to every CheckItemLab.get call, so all lab
       * operations work on the same chapter and section.
       */
      private UUID crimeID;
      private UUID chaptID;
      private UUID sectID;

      /**
       * Keys under which newInstance stores the three UUIDs and onCreate reads them back.
       */
      private static final String ARG_POSITION_ID = "position_id";
      private static final String ARG_CHAPT_ID = "chapt_id";
      private static final String ARG_SECT_ID = "sect_id";

      /**
       * Fragment manager tags for the dialogs this fragment shows.
       */
      private static final String DIALOG_DELETE_ITEM = "dialogDeleteItem";
      private static final String DIALOG_NEW_NUMBER = "dialogNewNumber";
      private static final String DIALOG_VOICE_Q = "dialogVoiceQuestion";
      private static final String DIALOG_HELP = "dialogHelp";

      /**
       * Codes 0 to 2 come back through onActivityResult as target-fragment or activity results.
       * Codes 3 to 5 go to the host through onVoiceSelected and come back through
       * onVoicePerformed.
       */
      private static final int REQUEST_ANSWER_DELETE = 0;
      private static final int REQUEST_NEW_NUMBER = 1;
      private static final int REQUEST_PHOTO = 2;
      private static final int REQUEST_VOICE_TITLE = 3;
      private static final int REQUEST_VOICE_ADDITIONAL = 4;
      private static final int REQUEST_VOICE_STATUS = 5;
      private static final int REQUEST_AUDIO1 = 6;

    /**
     * Lab for the current chapter and section, set in onCreate. Many handlers fetch it again with
     * CheckItemLab.get using the same IDs.
     */
    private CheckItemLab lab;
    private File mAudioFile;
    /**
     * Paths of the title clip (audio1) and the status clip (audio2), worked out once in onCreate.
     * Playback, recording and the file-exists checks all use these strings.
     */
    public String audio1FileName, audio2FileName;

    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;

    /**
     * Both are taken from ChapterListActivity in onCreate. They are shared objects, and this
     * fragment neither creates nor releases them.
     */
    private ToneGenerator toneGen1;
    private TextToSpeech TTS;
    private TextReadingUtil util;

    /**
     * Puts the three IDs into the arguments bundle so they survive the fragment being recreated.
     * Any of them may be null, and onCreate then falls back to the IDs stored in Constants.
     */
    public static CheckItemFragment newInstance(UUID crimeId, UUID chapterId, UUID sectionId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_POSITION_ID, crimeId);
        args.putSerializable(ARG_CHAPT_ID, chapterId);
        args.putSerializable(ARG_SECT_ID, sectionId);
        CheckItemFragment fragment = new CheckItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CheckItem getmCheckItem() {
        return mCheckItem;
    }

    public void setmCheckItem(CheckItem mCheckItem) {
        this.mCheckItem = mCheckItem;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement Callbacks.
        // The reference stays set until onDetach clears it.
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSerializable returns null when newInstance was given a null UUID.
        crimeID = (UUID) getArguments().getSerializable(ARG_POSITION_ID);
        chaptID = (UUID) getArguments().getSerializable(ARG_CHAPT_ID);
        sectID = (UUID) getArguments().getSerializable(ARG_SECT_ID);

        // When an ID is null, calling equals on it throws NullPointerException. The catch then
        // takes the active ID from Constants instead. A non-null ID is stored as the new active
        // ID, so later fragments created without IDs reuse it.
        try {
            if (!chaptID.equals(null)) {
                Constants.getInstance().setActiveChapterID(chaptID);
            }
        } catch (Exception e) {
            chaptID = Constants.getInstance().getActiveChapterID();
        }

        try {
            if (!sectID.equals(null)) {
                Constants.getInstance().setActiveSectionID(sectID);
            }
        } catch (Exception e) {
            sectID = Constants.getInstance().getActiveSectionID();

        }

        try {
            if (!crimeID.equals(null)) {
                Constants.getInstance().setActiveListID(crimeID);
            }
        } catch (Exception e) {
            crimeID = Constants.getInstance().getActiveListID();

        }

        // The fragment adds its own options menu only when the screen mode kept in Constants is
        // the string TELEPHONE.
        if (Constants.getInstance().getScreen().equals("TELEPHONE")) {
            setHasOptionsMenu(true);
        }

        //мои строки для получения данных
        lab = CheckItemLab.get(getActivity(), chaptID, sectID);
        // The item and its file locations are read once here. onCreateView then uses mCheckItem,
        // mPhotoFile and both audio paths without reading them again.
        mCheckItem = lab.getCrime(crimeID);

        mPhotoFile = lab.getPhotoFile(mCheckItem);
        audio1FileName = lab.getAudio1FileName(mCheckItem);
        // The status audio location arrives as a File and is stored as its path string, to match
        // how audio1FileName is used.
        audio2FileName = lab.getAudio2File(mCheckItem).toString();

        // The shared TTS helper and tone generator back the fallback used when an item has no
        // recorded clip.
        util = ChapterListActivity.getUtil();

        toneGen1 = ChapterListActivity.getToneGenerator1();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /** когда фрагмент отсоединён от активности */
    @Override
    public void onDetach() {
        super.onDetach();
        // mCallbacks is cleared so that late listener calls can detect detachment through
        // getActivity() being null. The SoundUtil player and recorder are released when the
        // fragment leaves its activity.
        mCallbacks = null;
        SoundUtil.releasePlayer();
        SoundUtil.releaseRecorder();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This runs only when setHasOptionsMenu(true) was called in onCreate, that is, in
        // TELEPHONE mode.
        inflater.inflate(R.menu.fragment_item_list, menu);

    }

    @Override
    public void onDestroy() {
        if (TTS != null) {
            TTS.stop();
            TTS.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Adds a blank item to the lab and asks the host to show it. This does the same as
            // newItemButton.
            case R.id.new_item:
                CheckItem crimez = new CheckItem();
                CheckItemLab.get(getActivity(), chaptID, sectID).addCrime(crimez);
                mCallbacks.onCrimeUpdated(crimez);
                return true;

            case R.id.help:
                // The help dialog is given the key checkItemFragment and request code 10, which
                // onActivityResult has no branch for.
                FragmentManager manager = getFragmentManager();
                DialogHelpPlayFragment dialog = DialogHelpPlayFragment.newInstance("checkItemFragment");
                dialog.setTargetFragment(CheckItemFragment.this, 10);
                dialog.show(manager, DIALOG_HELP);
                return true;

            case R.id.watch_video: {

                // Открыть видеоурок
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.youtube_tutorial_link)));
                // Opens the tutorial link from string resources in any app that handles
                // ACTION_VIEW. Request code 13 is not handled on return.
                startActivityForResult(intent, 13);
            }
            return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void updateSubtitle() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setSubtitle(1);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View v;

        // Every view lookup below depends on ids defined in this layout.
        v = inflater.inflate(R.layout.fragment_check_item6_for_work, container, false);

        newItemButton = v.findViewById(R.id.button_new);

        // Creates and saves an empty item, then asks the host to switch to it. The item being
        // edited stays as it is.
        newItemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckItem cr = new CheckItem();
                CheckItemLab.get(getActivity(), chaptID, sectID).addCrime(cr);
                mCallbacks.onCrimeUpdated(cr);
            }
        });


        //всплывающее меню для пункта
        menuItemButton = v.findViewById(R.id.popup_item_menu_button);
        util.speak("");
        menuItemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // При нажатии на кнопку показываем всплывающее окно
                showItemPopupMenu(v);
            }
        });

        menuAdditionalButton = v.findViewById(R.id.popup_additional_info_menu_button);
        menuAdditionalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // При нажатии на кнопку показываем всплывающее окно
                showAdditionalPopupMenu(v);
            }
        });

        mNumberButton = v.findViewById(R.id.position_number);
        // The number is shown as text. Tapping it opens the renumber dialog below.
        mNumberButton.setText(mCheckItem.getNum() + "");

        mNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                // The dialog receives the item count and the current number, for example (5, 2)
                // for the second of five items. The chosen number returns as newNum with
                // REQUEST_NEW_NUMBER.
                int allItemCount = CheckItemLab.get(getActivity(), chaptID, sectID)
                        .getCrimes().size();
                int itemNum = mCheckItem.getNum();
                DialogNewNumberFragment dialog = DialogNewNumberFragment.newInstance(allItemCount, itemNum);
                dialog.setTargetFragment(CheckItemFragment.this, REQUEST_NEW_NUMBER);
                dialog.show(manager, DIALOG_NEW_NUMBER);

            }
        });

        mNextButton = v.findViewById(R.id.button_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Releases any sound before asking the host to show the item numbered one higher.
                // Items are looked up by their getNum value, not by list index.
                SoundUtil.releaseSound();
                int num = mCheckItem.getNum() + 1;
                CheckItem crime =
                        CheckItemLab.get(getActivity(), chaptID, sectID).getItemByNum(num);
                mCallbacks.onCrimeUpdated(crime);
            }
        });

        mPrevButton = v.findViewById(R.id.button_prev);
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundUtil.releaseSound();
                // Works like Next but goes to number minus one.
                int num = mCheckItem.getNum() - 1;
                CheckItem crime =
                        CheckItemLab.get(getActivity(), chaptID, sectID).getItemByNum(num);
                mCallbacks.onCrimeUpdated(crime);
            }
        });

        mTitleField = v.findViewById(R.id.position_titleET);
        // setText runs before the watcher is added, so filling the field does not cause a save.
        mTitleField.setText(mCheckItem.getTitle());

        mTitleField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged (CharSequence s, int start, int before, int count){
                // After onDetach, mCallbacks is null and getActivity() returns null. Returning
                // early here avoids calling a cleared callback.
                if (getActivity() == null) {
                    return;
                }
                // Each keystroke writes the whole current text into the item and saves it.
                // updateTxtInTitleOrStatus then sends onTextUpdated, not onCrimeUpdated.
                mCheckItem.setTitle(s.toString());
                updateTxtInTitleOrStatus();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void afterTextChanged(Editable s){}
            });

        mAdditionalInformationET = v.findViewById(R.id.additional_informationET);
        // Same write-through pattern as the title, for the additional-information text.
        mAdditionalInformationET.setText(mCheckItem.getmAdditionalInfo());

        mAdditionalInformationET.addTextChangedListener(new TextWatcher() {
            public void onTextChanged (CharSequence s, int start, int before, int count){
                if (getActivity() == null) {
                    return;
                }
                mCheckItem.setmAdditionalInfo(s.toString());
                updateTxtInTitleOrStatus();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void afterTextChanged(Editable s){}
        });

        mStatusInformationET = v.findViewById(R.id.status_informationET);
        // Same write-through pattern, for the status text.
        mStatusInformationET.setText(mCheckItem.getmStatusInfo());

        mStatusInformationET.addTextChangedListener(new TextWatcher() {
            public void onTextChanged (CharSequence s, int start, int before, int count){
                if (getActivity() == null) {
                    return;
                }
                mCheckItem.setmStatusInfo(s.toString());
                updateTxtInTitleOrStatus();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void afterTextChanged(Editable s){}
        });

        mSolvedCheckbox = v.findViewById(R.id.position_completedCB);
        // The stored state is applied before the click listener is attached, so it causes no save.
        mSolvedCheckbox.setChecked(mCheckItem.isSolved());

        checkedTextView = v.findViewById(R.id.checked1_textView);

        // The label is chosen only here, from the stored flag. Clicking the checkbox saves the
        // flag and notifies the host but does not change this text.
        if (mCheckItem.isSolved()) {
            checkedTextView.setText(R.string.check_item_completed_label);
        } else {
            checkedTextView.setText(R.string.check_item_no_completed_label);
        }

        mSolvedCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag mirrors the checkbox after the click. updateCrime then saves it and
                // calls onCrimeUpdated.
                if (mSolvedCheckbox.isChecked()) {
                    mCheckItem.setSolved(true);
                } else {
                    mCheckItem.setSolved(false);
                }
                updateCrime();
            }
        });

        menuTitleButton = v.findViewById(R.id.menu_title_button);
        menuTitleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // При нажатии на кнопку показываем всплывающее окно
                showTitlePopupMenu(v);
            }
        });

        menuStatusButton = v.findViewById(R.id.popup_status_menu_button);
        menuStatusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // При нажатии на кнопку показываем всплывающее окно
                showStatusPopupMenu(v);
            }
        });

        // The play button for the title clip. Its icon shows whether the lab reports a title audio
        // file for this item.
        playAudio1Button = v.findViewById(R.id.playAudio1Button);
        //todo проверить работу итема для определения для какого итема вызвали этот фрагмент
        boolean isAudio1 = CheckItemLab.get(getActivity(), chaptID, sectID).haveTitleAudioFile(mCheckItem);

        int iconId;
        // The drawable is looked up by name at run time. getIdentifier returns 0 if no drawable
        // with that name exists.
        if (isAudio1) {
            iconId = playAudio1Button.getContext().getResources()
                    .getIdentifier("ic_have_sound", "drawable",
                            playAudio1Button.getContext().getPackageName());
        } else {
            iconId = playAudio1Button.getContext().getResources()
                    .getIdentifier("ic_have_no_sound", "drawable",
                            playAudio1Button.getContext().getPackageName());
        }
        playAudio1Button.setImageResource(iconId);

        playAudio1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback uses the first source that applies: the recorded file at audio1FileName
                // if it exists, otherwise a tone when the title is empty, otherwise the title
                // spoken through TTS.
                SoundUtil.playStop();

                File audio1 = new File(audio1FileName);

                if (audio1.exists()) {
                    try {
                        SoundUtil.playStart(audio1FileName);
                    } catch (Exception e) {
                        // An exception from SoundUtil.playStart is shown to the user as a long
                        // toast and not rethrown.
                        Toast.makeText(getActivity(), "ошибка" + e.toString(), Toast.LENGTH_LONG).show();
                    }

                } else if (mCheckItem.getTitle() == null || mCheckItem.getTitle().equals("")) {
                    // The emergency ringback tone is played for 500 ms to signal that there is nothing to play.
                    toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);
                } else {
                    util.speak(mCheckItem.getTitle());
                }

            }
        });

        // The second play button is tied to the status: it plays the audio2 clip, or speaks the
        // status text when there is no clip.
        playAudio2Button = v.findViewById(R.id.playAudio2Button);
        //todo проверить работу итема, для определения для какого итема вызвали этот фрагмент
        boolean isAudio2 = CheckItemLab.get(getActivity(), chaptID, sectID).haveStatusAudioFile(mCheckItem);

        int iconIdAdditional;
        if (isAudio2) {
            iconIdAdditional = playAudio2Button.getContext().getResources()
                    .getIdentifier("ic_have_sound", "drawable",
                            playAudio2Button.getContext().getPackageName());
        } else {
            iconIdAdditional = playAudio2Button.getContext().getResources()
                    .getIdentifier("ic_have_no_sound", "drawable",
                            playAudio2Button.getContext().getPackageName());
        }
        playAudio2Button.setImageResource(iconIdAdditional);

        playAudio2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundUtil.playStop();

                File audio2 = new File(audio2FileName);

                // Uses the same three-step fallback as the title button: the status file, then a
                // tone for empty status text, then TTS of the status text.
                if (audio2.exists()) {
                    try {
                        SoundUtil.playStart(audio2FileName);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "ошибка" + e.toString(), Toast.LENGTH_LONG).show();
                    }

                } else if (mCheckItem.getmStatusInfo() == null || mCheckItem.getmStatusInfo().equals("")) {
                    toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);
                } else {
                    util.speak(mCheckItem.getmStatusInfo());
                }
            }
        });

        //кнопка произнесения наименования
        speakTitleButton = v.findViewById(R.id.imageButton2);
        speakTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice dictation for the title is handed to the host. The recognised text comes
                // back through onVoicePerformed with REQUEST_VOICE_TITLE.
                mCallbacks.onVoiceSelected(CheckItemFragment.this, REQUEST_VOICE_TITLE);
            }
        });

        final PackageManager packageManager = getActivity().getPackageManager();
        mPhotoButton = v.findViewById(R.id.crime_camera);
        final Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera button is enabled only when a photo file location exists and some installed
        // app can handle ACTION_IMAGE_CAPTURE.
        boolean canTakePhoto = mPhotoFile != null && captureImage.resolveActivity(packageManager) != null;
        mPhotoButton.setEnabled(canTakePhoto);
        if (canTakePhoto) {
            // EXTRA_OUTPUT makes the camera app write the full image into mPhotoFile through a
            // content URI. FileProvider.getUriForFile needs the authority to name a provider
            // registered for this app.
            Uri uri = FileProvider.getUriForFile(getContext(), "com.example.android.ultralightchecklist.provider", mPhotoFile);
            captureImage.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        mPhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The same intent, built once above, is reused for every click. The result comes
                // back as REQUEST_PHOTO.
                startActivityForResult(captureImage, REQUEST_PHOTO);
            }
        });
        mPhotoView = v.findViewById(R.id.crime_photo);
        // Shows the current photo as soon as the view is built.
        updatePhotoView();

        mPhotoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the photo in full size needs Constants.isPlatno(). Without it only a
                // toast is shown.
                if (Constants.getInstance().isPlatno()) {
                    if ((mPhotoFile != null) && (mPhotoFile.getPath() != null)) {
                        if (mPhotoFile.exists()) {
                            // The file path is passed as a Uri, and mPhotoView is given to
                            // ImageActivity.startWithTransition.
                            Intent intent = ImageActivity.newIntent(getActivity(), Uri.parse(mPhotoFile.getPath()));
                            ImageActivity.startWithTransition(getActivity(), intent, mPhotoView);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.no_photo), Toast.LENGTH_SHORT).show();
                             }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                }

            }
        });
        return v;
    }

    /**
     * The item-level menu offers renumbering, removing the photo, and deleting the whole item.
     */
    private void showItemPopupMenu(View v) {
        // Создаём объект всплывающего меню
        PopupMenu popup = new PopupMenu(getContext(), v);
        // Инфлейтим нужное меню
        popup.inflate(R.menu.popup_item_menu);
        // Устанавливаем слушатель нажатий на пунктах всплывающего меню
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            private FragmentManager fragmentManager;

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_item_number_change:
                        // Same dialog as tapping the number button, with the same count and
                        // current number.
                        fragmentManager = getFragmentManager();
                        int allItemCount = CheckItemLab.get(getActivity(), chaptID, sectID)
                                .getCrimes().size();
                        int itemNum = mCheckItem.getNum();
                        DialogNewNumberFragment dialog = DialogNewNumberFragment.newInstance(allItemCount, itemNum);
                        dialog.setTargetFragment(CheckItemFragment.this, REQUEST_NEW_NUMBER);
                        dialog.show(fragmentManager, DIALOG_NEW_NUMBER);
                        return true;

                    case R.id.menu_item_delete_photo:
                        deletePhoto();
                        return true;

                    case R.id.menu_item_delete:
                        // Sound is released before the confirm dialog opens. The actual delete
                        // happens only when the dialog returns RESULT_OK for
                        // REQUEST_ANSWER_DELETE.
                        SoundUtil.releaseSound();
                        fragmentManager = getFragmentManager();
                        DialogDeleteItemFragment dialogDeleteItem = new DialogDeleteItemFragment();
                        dialogDeleteItem.setTargetFragment(CheckItemFragment.this, REQUEST_ANSWER_DELETE);
                        dialogDeleteItem.show(fragmentManager, DIALOG_DELETE_ITEM);
                        return true;

                    default:
                }
                return false;
            }
        });
        // Устанавливаем действия при закрытии всплывающего меню
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        // Показываем всплывающее меню
        popup.show();
    }

    /**
     * The title menu covers playback, recording, dictation and removing the recorded title clip.
     */
    private void showTitlePopupMenu(View v) {
        // Создаём объект всплывающего меню
        PopupMenu popup = new PopupMenu(getContext(), v);
        // Инфлейтим нужное меню
        popup.inflate(R.menu.popup_item_title_menu);
        // Устанавливаем слушатель нажатий на пунктах всплывающего меню
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            private FragmentManager fragmentManager;

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.menu_item_title_playaudio:
                        // Same playback fallback as playAudio1Button.
                        SoundUtil.playStop();

                        File audio1 = new File(audio1FileName);

                        if (audio1.exists()) {
                            try {
                                SoundUtil.playStart(audio1FileName);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "ошибка" + e.toString(), Toast.LENGTH_LONG).show();
                            }

                        } else if (mCheckItem.getTitle() == null || mCheckItem.getTitle().equals("")) {
                            toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);
                        } else {
                            util.speak(mCheckItem.getTitle());
                        }
                        return true;

                    case R.id.menu_item_title_record:

                        if (mediaRecorder != null) {
                            mediaRecorder.release();
                            mediaRecorder = null;
                        }

                        // Recording is allowed only when isPlatno() is true and RECORD_AUDIO is
                        // already granted. The permission is checked here but never requested.
                        if (Constants.getInstance().isPlatno()) {
                            int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.RECORD_AUDIO);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getActivity(), getString(R.string.have_not_voice_permissions),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    // изменяем иконку
                                    playAudio1Button.setImageResource(playAudio1Button.getContext().getResources()
                                            .getIdentifier("ic_have_sound", "drawable",
                                                    playAudio1Button.getContext().getPackageName()));
                                    // тут пишем звук
                                    Toast.makeText(getActivity(), R.string.sound_recording, Toast.LENGTH_SHORT).show();
                                    // The icon is switched to the have-sound drawable first, then
                                    // SoundUtil.recordStart writes to audio1FileName, the same
                                    // path playback checks.
                                    SoundUtil.recordStart(audio1FileName);
                                } catch (Exception e) {

                                    Toast.makeText(getActivity(), "ошибка" + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                        }
                        return true;

                    // Dictation goes through the host. The result comes back with
                    // REQUEST_VOICE_TITLE, as with the speak button.
                    case R.id.menu_item_title_dictate:
                        //надиктовываем
                        mCallbacks.onVoiceSelected(CheckItemFragment.this, REQUEST_VOICE_TITLE);
                    return true;

                    // Removing the title clip goes through the lab, and the host is then told with
                    // onCrimeUpdated.
                    case R.id.menu_item_title_deleteaudio:
                        //удалить звук
                        deleteTitleAudio();
                        return true;

                default:
            }
            return false;
        }
    }

    );
        // Устанавливаем действия при закрытии всплывающего меню
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss (PopupMenu menu){
        }
    }

    );
        // Показываем всплывающее меню
        popup.show();
 }

    /**
     * Additional information has no recorded clip. Its menu only speaks, dictates or clears the
     * text.
     */
    private void showAdditionalPopupMenu(View v) {
        // Создаём объект всплывающего меню
        PopupMenu popup = new PopupMenu(getContext(), v);
        // Инфлейтим нужное меню
        popup.inflate(R.menu.popup_item_additional_menu);
        // Устанавливаем слушатель нажатий на пунктах всплывающего меню
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            private FragmentManager fragmentManager;

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.menu_item_additional_playTTS:
                        // An empty or null text plays the same 500 ms tone. Otherwise the text is
                        // spoken.
                        if (mCheckItem.getmAdditionalInfo() == null || mCheckItem.getmAdditionalInfo().equals("")) {
                            toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);
                        } else {
                            util.speak(mCheckItem.getmAdditionalInfo());
                        }
                        return true;

                    case R.id.menu_item_additional_dictate:
                        mCallbacks.onVoiceSelected(CheckItemFragment.this, REQUEST_VOICE_ADDITIONAL);
                        return true;

                    case R.id.menu_item_additional_delete:
                        // Clearing stores an empty string, not null, and saves at once.
                        mCheckItem.setmAdditionalInfo("");
                        updateCrime();
                        return true;

                default:
            }
            return false;
        }
    }

    );

        // Устанавливаем действия при закрытии всплывающего меню
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss (PopupMenu menu){
        }
    }

    );
        // Показываем всплывающее меню
        popup.show();
 }

    /**
     * The status menu separates the status text from the status clip, so either can be removed on
     * its own or both together.
     */
    private void showStatusPopupMenu(View v) {
        // Создаём объект всплывающего меню
        PopupMenu popup = new PopupMenu(getContext(), v);
        // Инфлейтим нужное меню
        popup.inflate(R.menu.popup_item_status_menu);
        // Устанавливаем слушатель нажатий на пунктах всплывающего меню
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            private FragmentManager fragmentManager;

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    // Same playback fallback as playAudio2Button.
                    case R.id.menu_item_status_playaudio:
                        //воспроизведение аудио
                        SoundUtil.playStop();

                        File audio2 = new File(audio2FileName);

                        if (audio2.exists()) {
                            try {
                                SoundUtil.playStart(audio2FileName);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "ошибка" + e.toString(), Toast.LENGTH_LONG).show();
                            }
                        } else if (mCheckItem.getmStatusInfo() == null || mCheckItem.getmStatusInfo().equals("")) {
                            toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);
                        } else {
                            util.speak(mCheckItem.getmStatusInfo());
                        }
                        return true;

                    // Clears the text and removes the clip. Each step notifies the host.
                    case R.id.menu_item_status_delete:
                        // удалить текстовый статус и его звук
                        mCheckItem.setmStatusInfo("");
                        deleteStatusAudio();
                        updateCrime();
                        return true;

                    // Clears only the text and keeps any recorded clip.
                    case R.id.menu_item_status_text_delete:
                        // уделить ткстовый статус
                        mCheckItem.setmStatusInfo("");
                        updateCrime();
                        return true;

                    case R.id.menu_item_status_dictate:
                        //надиктовываем
                        mCallbacks.onVoiceSelected(CheckItemFragment.this, REQUEST_VOICE_STATUS);
                        return true;

                    // Removes only the clip and keeps the text.
                    case R.id.menu_item_status_delete_audio:
                        //удалить звук
                        deleteStatusAudio();
                        return true;

                    case R.id.menu_item_status_record:
                        if (mediaRecorder != null) {
                            mediaRecorder.release();
                            mediaRecorder = null;
                        }
                        // Same gate as title recording: isPlatno() must be true and RECORD_AUDIO
                        // must already be granted.
                        if (Constants.getInstance().isPlatno()) {
                            int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.RECORD_AUDIO);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getActivity(), getString(R.string.have_not_voice_permissions),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    Toast.makeText(getActivity(), R.string.sound_recording, Toast.LENGTH_SHORT).show();
                                    playAudio2Button.setImageResource(playAudio2Button.getContext().getResources()
                                            .getIdentifier("ic_have_sound", "drawable",
                                                    playAudio2Button.getContext().getPackageName()));

                                    // Unlike the title recording branch, this one also sends
                                    // onIconUpdated to the host before recording to
                                    // audio2FileName.
                                    mCallbacks.onIconUpdated(mCheckItem);
                                    // тут пишем звук
                                    SoundUtil.recordStart(audio2FileName);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "ошибка" + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.this_is_for_money_function), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    default:
            }
            return false;
        }
    }

    );
        // Устанавливаем действия при закрытии всплывающего меню
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss (PopupMenu menu){
        }
    }

    );
        // Показываем всплывающее меню
        popup.show();
 }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked separately, and any result other than RESULT_OK returns
        // early. Codes this method does not know, such as 10 and 13, match no branch.
        if (requestCode == REQUEST_ANSWER_DELETE) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            deleteCrime();
        }
        if (requestCode == REQUEST_NEW_NUMBER) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The renumber dialog returns the chosen number as a serializable Integer under the
            // key newNum.
            int newNumber = (Integer) data.getSerializableExtra("newNum");
            updateCrimesAfterNumberChange(newNumber);
            mCallbacks.onCrimeUpdated(mCheckItem);
        }
        // The camera app has already written into mPhotoFile through EXTRA_OUTPUT. Saving and
        // redrawing read that file again.
        if (requestCode == REQUEST_PHOTO) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (requestCode == REQUEST_PHOTO) {
                updateCrime();
                updatePhotoView();
            }
        }
    }

    /**
     * The contract the host activity must implement. This fragment calls onCrimeUpdated,
     * onTextUpdated, onIconUpdated, onItemDeleted and onVoiceSelected.
     */
    public interface Callbacks {
        void onCrimeUpdated(CheckItem checkItem);
        void onTextUpdated(CheckItem checkItem);
        void onIconUpdated(CheckItem checkItem);
        void onItemDeleted();
        void onAudio1SpeakSelected(CheckItemFragment fragment, int RequestCode);
        void onVoiceSelected(CheckItemFragment fragment, int RequestCode);
     }

     /**
      * Used by the text watchers: the item is saved and the host gets onTextUpdated instead of
      * onCrimeUpdated.
      */
     void updateTxtInTitleOrStatus() {
         CheckItemLab.get(getActivity(), chaptID, sectID).updateCrime(mCheckItem);
         mCallbacks.onTextUpdated(mCheckItem);
         // обновили фрагмент item
     }

    /**
     * The usual save path for non-typing edits: write the item to the lab, then send
     * onCrimeUpdated with the same item.
     */
    private void updateCrime() {
        CheckItemLab.get(getActivity(), chaptID, sectID).updateCrime(mCheckItem);
        mCallbacks.onCrimeUpdated(mCheckItem);
    }

    /**
     * Each of these helpers lets the lab remove the stored file for the item, then asks the host
     * to show the same item again.
     */
    private void deletePhoto() {
        CheckItemLab.get(getActivity(), chaptID, sectID).deleteItemPhoto(mCheckItem);
        mCallbacks.onCrimeUpdated(mCheckItem);
    }

    private void deleteTitleAudio() {
        CheckItemLab.get(getActivity(), chaptID, sectID).deleteTitleAudio(mCheckItem);
        mCallbacks.onCrimeUpdated(mCheckItem);
    }

    private void deleteStatusAudio() {
        CheckItemLab.get(getActivity(), chaptID, sectID).deleteStatusAudio(mCheckItem);
        mCallbacks.onCrimeUpdated(mCheckItem);
    }

    /**
     * Picks which item the host shows after the current one is deleted. The neighbour is looked up
     * before deleteCrime and updateCrimesAfterItemDelete run, so the lookup uses the numbers as
     * they were.
     */
    private void deleteCrime() {
        int numDeletedItem = mCheckItem.getNum();

        // находим тот итем, который был после
        // или перед удаленным итемом
        CheckItemLab itemLab = CheckItemLab.get(getActivity(), chaptID, sectID);
        CheckItem crimeNextOrPrevious;

        // When the item is the only one in the section, there is no neighbour to show, and the
        // host gets onItemDeleted instead.
        if (itemLab.getCrimes().size() == 1) {
            //todo исправить! если всего один итем в разделе, то после его удаления
            // фрагмент с полями для создания нового итема не создается!
            CheckItemLab.get(getActivity(), chaptID, sectID).deleteCrime(mCheckItem);
            CheckItemLab.get(getActivity(), chaptID, sectID).updateCrimesAfterItemDelete();
            mCallbacks.onItemDeleted();

        } else {
            // Item 1 moves to the next item (number 2). Any other item moves to the previous one,
            // so deleting item 4 of 6 shows item 3.
            if (numDeletedItem == 1) {
                crimeNextOrPrevious = itemLab.getItemByNum(numDeletedItem + 1);
            } else {
                crimeNextOrPrevious = itemLab.getItemByNum(numDeletedItem - 1);
            }
            CheckItemLab.get(getActivity(), chaptID, sectID).deleteCrime(mCheckItem);
            CheckItemLab.get(getActivity(), chaptID, sectID).updateCrimesAfterItemDelete();
            mCallbacks.onCrimeUpdated(crimeNextOrPrevious);
        }
    }

    /**
     * The lab renumbers this item to newNumber and adjusts the others. The host is then told to
     * show the moved item.
     */
    private void updateCrimesAfterNumberChange(int newNumber) {
        CheckItemLab.get(getActivity(), chaptID, sectID).updateCrimesAfterNumberChange(mCheckItem, newNumber);
        mCallbacks.onCrimeUpdated(mCheckItem);
    }

    /**
     * Called by the host with the recognised text and the request code it received in
     * onVoiceSelected. The code picks which field is overwritten, and any other code just saves
     * the item unchanged.
     */
    public void onVoicePerformed(String resultText, int RequestCode) {
        if (RequestCode == REQUEST_VOICE_TITLE) {
            mCheckItem.setTitle(resultText);
        }
        if (RequestCode == REQUEST_VOICE_ADDITIONAL) {
            mCheckItem.setmAdditionalInfo(resultText);
        }
        if (RequestCode == REQUEST_VOICE_STATUS) {
            mCheckItem.setmStatusInfo(resultText);
        }

        updateCrime();
    }

    /**
     * Clears the image when there is no photo file. Otherwise it loads a scaled bitmap and rotates
     * it by the EXIF orientation, so upright shots saved sideways display correctly.
     */
    private void updatePhotoView() {
        if (mPhotoFile == null || !mPhotoFile.exists()) {
            mPhotoView.setImageDrawable(null);
        } else {
            // PictureUtils.getScaledBitmap receives the activity, and this method works with the
            // bitmap it returns.
            Bitmap bitmap = PictureUtils.getScaledBitmap(mPhotoFile.getPath(), getActivity());

            // Only the path string is actually read. The Uri argument is built from the same path.
            int photoOrientation = getCameraPhotoOrientation(getContext(), Uri.parse(mPhotoFile.getPath()),mPhotoFile.getPath());

            bitmap = rotateBitmap(bitmap, photoOrientation);

            mPhotoView.setImageBitmap(bitmap);
        }
    }

    // Функция вращения файла фотографии. Мои методы.

    /** Вращение фото */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        // The matrix rotates around the origin, and createBitmap uses the bounds of the rotated
        // image, so a 90-degree turn of an 800x600 bitmap gives 600x800. The final true turns on
        // filtering.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Получаем ориентацию */
    public int getCameraPhotoOrientation(Context context, Uri imagePath, String imgPath) {
        // Returns 0 when the tag is missing, normal, a mirrored value, or the file cannot be read.
        int rotate = 0;

        try {
            File imageFile = new File(imgPath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // When the file has no orientation tag, ORIENTATION_NORMAL is used, and that also
            // gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotation values map to degrees, for example
            // ORIENTATION_ROTATE_90 gives 90. Any other value leaves rotate at 0.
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

}
