/*
 * Shows the list of sections for one chapter by hosting a SectionListFragment for the chapter id
 * sent through the launch intent, and uses the chapter name extra as the screen title. When the
 * fragment reports a chosen section, the chapter and section ids are stored as active in Constants
 * and the check item list screen for that section is started.
 */
package aviation.checklist.maker.voice_photo_checklist.section_engine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import aviation.checklist.maker.voice_photo_checklist.Constants;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.SingleFragmentActivity;
import aviation.checklist.maker.voice_photo_checklist.checklist_engine.CheckItemListActivity;

import java.util.UUID;

public class SectionListActivity extends SingleFragmentActivity implements SectionListFragment.Callbacks{

    /**
     * The extra keys written by newIntent and read in onCreate and createFragment must stay
     * identical.
     */
    private static final String EXTRA_LAB_ID = "ru.example.android.ultralightchecklist.lab_id";
    private static final String EXTRA_LAB_NAME = "ru.example.android.ultralightchecklist.lab_name";

    private UUID chaptID;
    /**
     * Static, so it holds whatever label was passed to the last newIntent call; the title comes
     * from this activity's own extra.
     */
    private static String chaptName;

    /**
     * Launch through this method so that both the id extra and the name extra are present.
     */
    public static Intent newIntent(Context packageContext, UUID labId, String labName) {
        Intent intent = new Intent(packageContext,SectionListActivity.class);
        intent.putExtra(EXTRA_LAB_ID,labId);
        intent.putExtra(EXTRA_LAB_NAME,labName);
        // The chapter name is saved here as well as in the extra; onCreate reads the extra.
        chaptName = labName;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // создание полного заголовка листа чек-листов с перечнем разделов
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_LAB_NAME));
    }

    @Override
    protected Fragment createFragment() {
        // The id is read from the launch intent the first time and reused on later calls for this
        // instance.
        if(null == chaptID) {
            chaptID = (UUID)getIntent().getSerializableExtra(EXTRA_LAB_ID);
        }
        return SectionListFragment.newInstance(chaptID);
    }

    @Override
    public void onCrimeSelected(UUID sectionID, UUID parentID, String parentTitle) {
        // The same ids go into the shared Constants object and into the intent for
        // CheckItemListActivity.
        Constants.getInstance().setActiveChapterID(parentID);
        Constants.getInstance().setActiveSectionID(sectionID);

        Toast.makeText(this, getString(R.string.loading_checklist)+"", Toast.LENGTH_SHORT).show();
        Intent i = CheckItemListActivity.newIntent(this, parentID, sectionID, parentTitle);
        startActivity(i);        }

    @Override
    public void onCrimeUpdated(Section crime) {

    }
}
