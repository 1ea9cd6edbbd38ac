/*
 * Shows one of several help or agreement screens as an AlertDialog, choosing the body layout and
 * title from a string key passed in through newInstance. newInstance stores the key in the
 * fragment arguments, and onCreateDialog reads it back, inflates the matching layout and builds
 * the dialog. Pressing OK reports RESULT_OK straight to the target fragment's onActivityResult,
 * using the target request code.
 */
package aviation.checklist.maker.voice_photo_checklist.helpfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import aviation.checklist.maker.voice_photo_checklist.R;

public class DialogHelpPlayFragment extends DialogFragment {
    /**
     * The key goes into the arguments Bundle under "type", and onCreateDialog reads it back under
     * that same name, so the two must stay in step.
     */
    public static DialogHelpPlayFragment newInstance(String strType) {
        Bundle args = new Bundle();
        args.putSerializable("type",strType);
        DialogHelpPlayFragment fragment = new DialogHelpPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The cast to String holds because newInstance stores a String under this key.
        String strType = (String)getArguments().getSerializable("type");
        //инициализация id фрагмента с нужным контентом диалогового окна
        int idFragment;
        String title;
        // Keys are matched exactly and are case-sensitive, for example "ConfAgreementFragment"
        // starts with a capital C while the others do not.
        switch (strType){
            case "aboutFullVersion":
                idFragment = R.layout.about_full_version_fragment;
                title = getString(R.string.about_full_version_title);
                break;
            case "checkItemListFragment":
                idFragment = R.layout.help_checkitem_list_fragment;
                //установка заголовка диалогового окна
                title = getString(R.string.help_title_checkitemlist);
                break;
            case "checkItemFragment":
                idFragment = R.layout.help_checkitem_fragment;
                //установка заголовка диалогового окна
                title = getString(R.string.help_title_checkitem);
                break;
            case "playFragment":
                idFragment = R.layout.help_play_fragment;
                //установка заголовка диалогового окна
                title = getString(R.string.help_title_play);
                break;
            case "liabilityAgreementFragment":
                idFragment = R.layout.liability_agreement_fragment;
                //установка заголовка диалогового окна
                title = "";
                break;
            case "ConfAgreementFragment":
                idFragment = R.layout.conf_agreement_fragment;
                //установка заголовка диалогового окна
                title = "";
                break;
            case "sectionFragment":
                idFragment = R.layout.help_section_fragment;
                //установка заголовка диалогового окна
                title = getString(R.string.help_title_sectionlist);
                break;
            case "chapterListFragment":
                idFragment = R.layout.help_chapter_fragment;
                //установка заголовка диалогового окна
                title = getString(R.string.help_title_chapterlist);
                break;
            case "itemPlusListHelp":
                idFragment = R.layout.help_itempluslist_fragment;
                //установка заголовка диалогового окна
                title = getString(R.string.help_title_itempluslist);
                break;
            case "firstLaunchFragment":
                idFragment = R.layout.help_fragment;
                //установка заголовка диалогового окна
                title = getString(R.string.help_title);
                break;
            // Any unknown key falls through to the general help layout and title, the same result
            // as "firstLaunchFragment".
            default:
                idFragment = R.layout.help_fragment;
                //установка заголовка диалогового окна
                title = getString(R.string.help_title);
        }


        //ссылка на фрагмент с контентом диалогового окна
        View view = LayoutInflater.from(getActivity())
                .inflate(idFragment, null);

        // The layout above is inflated with no parent, so setView is what places it inside the
        // dialog.
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                //установка заголовка диалогового окна
                .setTitle(title)
                //установка кнопки в диалоговом окне
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The dialog passes no data back, only the result code, and the AlertDialog
                    // closes itself after a button click.
                    public void onClick(DialogInterface dialog, int which) {
                        //создание результата диалогового окна
                        sendResult(Activity.RESULT_OK, null);
                    }
                })
                .create();
    }

    /**
     * Calls the target fragment's onActivityResult directly with this fragment's target request
     * code and a null Intent, so receivers can only look at the result code.
     */
    private void sendResult(int resultCode, String text) {
        getTargetFragment()
                .onActivityResult(getTargetRequestCode(), resultCode, null);
    }
}
