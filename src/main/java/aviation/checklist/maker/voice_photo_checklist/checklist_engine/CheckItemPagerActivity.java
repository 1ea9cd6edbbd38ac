/*
 * Shows editors for all items of one section in a swipeable pager, starting on the item whose id
 * was passed in. The item list is read once from CheckItemLab in onCreate and drives both page
 * count and page contents, so later changes to the section don't change the pages. Of the editor
 * callbacks, only deletion and voice selection act: deletion closes the screen, and voice
 * selection hands the editor a fixed string instead of starting a recognizer.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import aviation.checklist.maker.voice_photo_checklist.R;

import java.util.List;
import java.util.UUID;

public class CheckItemPagerActivity extends AppCompatActivity
        implements CheckItemFragment.Callbacks{
    private ViewPager mViewPager;
    private List<CheckItem> mCheckItems ;
    private static final String EXTRA_CRIME_ID =
            "com.example.android.ultralightchecklist.crime_id";
    private static final String EXTRA_CHAPT_ID =
            "com.example.android.ultralightchecklist.chapt_id";
    private static final String EXTRA_SECT_ID =
            "com.example.android.ultralightchecklist.sect_id";
    private UUID crimeId;
    private UUID sectID;
    private UUID chaptID;
    public static Intent newIntent(Context packageContext, UUID crimeId,UUID chapt_id,UUID sect_id){
        Intent intent = new Intent(packageContext, CheckItemPagerActivity.class);
        intent.putExtra(EXTRA_CRIME_ID, crimeId);
        intent.putExtra(EXTRA_CHAPT_ID, chapt_id);
        intent.putExtra(EXTRA_SECT_ID, sect_id);
        return intent;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_item_pager);
        crimeId = (UUID) getIntent().getSerializableExtra(EXTRA_CRIME_ID);
        chaptID = (UUID) getIntent().getSerializableExtra(EXTRA_CHAPT_ID);
        sectID = (UUID) getIntent().getSerializableExtra(EXTRA_SECT_ID);
        Toast.makeText(this, " chapt = " + chaptID+ "   sec = " +sectID+ "    poz = " +crimeId,
                Toast.LENGTH_LONG).show();
        mViewPager  = findViewById(R.id.view_pager);
        // Read once, in position order; page i shows item i.
        mCheckItems = CheckItemLab.get(this, chaptID, sectID).getCrimes();

        FragmentManager fragmentManager = getSupportFragmentManager();
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem (int position) {
                CheckItem crime = mCheckItems.get(position);
                // Each page is a new editor built from the item's id plus the chapter and section
                // ids.
                return    CheckItemFragment.newInstance(crime.getId(), chaptID, sectID);
            }

            @Override
            public int getCount () { return mCheckItems.size();
            }
        });
        // Opens on the matching item; if the id isn't in the section, the pager stays on page 0.
        for (int i = 0; i < mCheckItems.size(); i++) {
            if (mCheckItems.get(i).getId().equals(crimeId)) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }
    @Override
    public void onCrimeUpdated(CheckItem crime) {

    }

    @Override
    public void onIconUpdated (CheckItem crime){

    }

    @Override
    public void onTextUpdated (CheckItem  checkItem){

    }

    @Override
    public void onItemDeleted() {
        // Closing the pager drops its item list, which still holds the deleted item.
        finish();
    }

    @Override
    public void onVoiceSelected(CheckItemFragment checkItemFragment, int category) {
        // The category is passed back unchanged, just as the list activity passes its request
        // code.
        checkItemFragment.onVoicePerformed("Zop11a", category);

    }

    @Override
    public void onAudio1SpeakSelected(CheckItemFragment checkItemFragment, int category) {

    }
}
