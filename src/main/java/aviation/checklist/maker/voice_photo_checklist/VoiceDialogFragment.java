package aviation.checklist.maker.voice_photo_checklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Launches speech recognition and then shows the recognized phrases as a pick list.
 */
public class VoiceDialogFragment extends Fragment {

    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    public String voiceRes ="ЧЧЧ";
    public static final String         EXTRA_NEW_TITLE = "newTitle";
    public ListView mList;
    ArrayList matches=null;
    View v;


    /**
     * Lists up to the first five results; a null list throws NullPointerException.
     */
    public Dialog afterVoiceDIalog() {


        Object[] objects= matches.toArray();
            String[] matchesS = new String[Math.min(5, objects.length)];
            for(int i=0;i<matchesS.length;i++) {
                matchesS[i] = (String) objects[i];
            }

        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle("Выбираем кота");
        // which is an index into the listed entries, so it maps straight onto
        // matches.get(which).
        ad.setItems(matchesS, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getContext(), "Выбранный кот: "+matches.get(which).toString(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        ad.setCancelable(false);
        return ad.create();
    }


    /**
     * The result comes back to onActivityResult tagged with VOICE_RECOGNITION_REQUEST_CODE.
     */
    public void StartVoice() {

        // Declare intent, which speeches into result.
        Intent ourIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Call to the activity to show it with speech parameter.
        ourIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        ourIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Говорите");

        // Activity method.
        startActivityForResult(ourIntent, VOICE_RECOGNITION_REQUEST_CODE);
    }

    public String getVoiceRes(){
        return voiceRes;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Toast.makeText(getActivity(), "Запуск онактивитирезалт"+voiceRes,
                        Toast.LENGTH_SHORT).show();


                // data is read only on RESULT_OK; a cancelled recognizer returns no results.
                if (requestCode == VOICE_RECOGNITION_REQUEST_CODE&&resultCode == Activity.RESULT_OK) {

                // Get the recognized words list.
                matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            Toast.makeText(getActivity(), "Матчез0 теперь  "+matches.get(0).toString(),
                    Toast.LENGTH_SHORT).show();
                    // Index 1 is read only when there are at least two recognized phrases.
                    if (matches.size() > 1)
                    Toast.makeText(getActivity(), "Матчез1 теперь  "+matches.get(1).toString(),
                            Toast.LENGTH_SHORT).show();

                    Toast.makeText(getActivity(), "Матчез размер теперь  "+ matches.size(),
                            Toast.LENGTH_SHORT).show();
            // The pick list is shown so a phrase can be chosen.
            afterVoiceDIalog().show();
                }
    }


/**
 * Passes the title back to the target fragment as if it were an activity result; nothing is sent
 * without a target.
 */
private void sendResult(int resultCode, String title) {
        if (getTargetFragment() == null) {
        return;
        }

        // title must not be null, or equals throws before the empty check.
        if ( title.equals("")) {
            Toast.makeText(getActivity(), "name is empty, please enter"+title,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent();
        i.putExtra(EXTRA_NEW_TITLE, title);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
        }
        }
