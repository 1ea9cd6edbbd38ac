/*
 * Shows the chapter list in a single hosted fragment and opens a chapter's sections when the
 * fragment reports a selection. Before starting the next screen it records the chosen chapter as
 * active in the shared Constants object. It also holds a text reader and a tone generator in
 * static fields so other screens can reach them.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import aviation.checklist.maker.voice_photo_checklist.section_engine.SectionListActivity;


public class ChapterListActivity extends SingleFragmentActivity implements ChapterListFragment.Callbacks {
    private static ToneGenerator toneGenerator1;
    /**
     * Set in onCreate, so getUtil returns null until this activity has been created once.
     */
    private static TextReadingUtil util;

    public static Intent newIntent (Context context){
        return new Intent(context,ChapterListActivity.class);
    }
    @Override
    protected Fragment createFragment() {
        return new ChapterListFragment();
    }



    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        util = TextReadingUtil.getInstance(getApplicationContext());
        setTitle(R.string.chapter_list);
    }
    public static ToneGenerator getToneGenerator1(){
        // Created on first request and then reused; playback goes to the music stream at full
        // volume.
        if (toneGenerator1 == null){
            toneGenerator1 = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        return toneGenerator1;
    }
    public static TextReadingUtil getUtil(){
        return  util;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void openQuitDialog() {
        AlertDialog.Builder quitDialog = new AlertDialog.Builder(
                ChapterListActivity.this);
        quitDialog.setTitle(R.string.want_exit);

        quitDialog.setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChapterListActivity.this.finish();
            }
        });
        quitDialog.setNegativeButton(R.string.exit_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        quitDialog.show();

    }

    @Override
    public void onChapterSelected(Chapter chapter) {

        // The active chapter is stored before the section list opens, so later screens can read
        // which chapter is in use.
        Constants.getInstance().setActiveChapterID(chapter.getId());
        Intent intent = SectionListActivity.newIntent(this, chapter.getId(), chapter.getTitle());

        startActivity(intent);
    }
}
