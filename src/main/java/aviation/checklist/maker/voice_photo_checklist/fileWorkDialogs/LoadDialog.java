package aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import aviation.checklist.maker.voice_photo_checklist.FileUtilities;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.ZipUtil;

import java.io.File;

/**
 * Unpacks an archive into a work folder, checks its base file, copies photos, audios and chapters
 * to their destinations, then deletes the work folder. Progress shows in a dialog that cannot be
 * cancelled.
 */
public class LoadDialog extends AsyncTask<File, String, Void> {

    /**
     * Null until onPreExecute creates it on the main thread, before any progress update reads it.
     */
    Dialog d;
    Context context;
    Activity activity;
    Fragment fragment;

    public LoadDialog(Activity activity, Context context, Fragment fragment){
        this.activity = activity;
        this.context = context;
        this.fragment = fragment;
    }

    // TO DISPLAY PROGRESS DIALOG
    class Dialog {

        AlertDialog alert;

        public Dialog() {
            LayoutInflater inflater;
            View dialog_layout;
            AlertDialog.Builder builder;

            inflater = LayoutInflater.from(activity);
            dialog_layout = inflater.inflate(R.layout.dialog_info_saving, null);
            builder = new AlertDialog.Builder(context);
            builder.setView(dialog_layout).setTitle(context.getString(R.string.prepare_loading_title))
                    .setMessage(context.getString(R.string.prepare_loading))
                    .setCancelable(false);
            alert = builder.create();
        }

        public void openDialog(){
            alert.show();
        }

        public void updateDialog(String str){
        }

        public void closeDialog(){
            alert.dismiss();
        }
    }


    // files: archive, unpack folder, photos (from, to), chapters (from, to), audios (from, to), optional checklist file
    @Override
    protected Void doInBackground(File... files) {
        String chapterPrefix;
        File current_file;

        // TO UNZIP FILE
        try {
            // A missing archive ends the task before anything is copied or deleted. The
            // missing-file message stays up 1.5 seconds before onPostExecute closes the dialog.
            if(files[0].exists()) {
                publishProgress(context.getString(R.string.unpacking, files[0].toString()));
                ZipUtil.unzip(files[0], files[1]);
            }
            else
            {
                publishProgress(context.getString(R.string.no_file_in_Folder, files[0].toString()));
                try{ Thread.sleep(1500);} catch (Exception e) {}
                return null;
            }
        }
            catch (Exception e){
                // A damaged archive ends the task before anything is copied; the error stays up
                // 1.5 seconds and the partly unpacked work folder is removed.
                return stopLoad(context.getString(R.string.error_while_copying) + e.toString(), files[1]);
        }

        // CHECK FOR CORRESPONDING CHECKLIST FILE

        try {
            current_file = null;
            // With 8 files, the db file found in the chapters folder must be named chapterBase.db.
            // Otherwise, or when there is no db file, the unpacked folder is deleted and nothing
            // is copied. If several .db files exist, the last one listed is the one checked.
            if(files.length == 8) {
                File[] items = files[4].listFiles();
                for (int i = 0; i < items.length; i++) {
                    int q = items[i].toString().lastIndexOf('.');
                    if (q < 0)
                        continue;
                    if (items[i].toString().substring(q + 1).equals("db"))
                        current_file = items[i];
                }
                int q = current_file.toString().lastIndexOf("/");
                if (!current_file.toString().substring(q + 1).equals("chapterBase.db")) {
                    publishProgress(context.getString(R.string.this_is_no_Base));
                    try{ Thread.sleep(1500);} catch (Exception e) {}
                    publishProgress(context.getString(R.string.service_files_delete));
                    FileUtilities.deleteDirectory(files[1]);
                    return null;
                }
            }
            else if (files.length == 9)
            {
                File[] items = files[4].listFiles();
                for (int i = 0; i < items.length; i++) {
                    int q = items[i].toString().lastIndexOf('.');
                    if (q < 0)
                        continue;
                    if (items[i].toString().substring(q + 1).equals("db"))
                        current_file = items[i];
                }
                // With 9 files, the first two characters of the unpacked db name must match those
                // of the name of files[8]. For example, enA.db matches enB.db but not frB.db.
                int q = current_file.toString().lastIndexOf("/");
                chapterPrefix = current_file.toString().substring(q + 1).substring(0, 2);
                q = files[8].toString().lastIndexOf("/");
                if( !chapterPrefix.equals(files[8].toString().substring(q + 1, q + 3)) ) {
                    return stopLoad(context.getString(R.string.this_is_no_checklist_file), files[1]);
                }
            }
        }
        catch (Exception e){
            // No chapters folder or no db file in it: the archive is no base or checklist file.
            return stopLoad(context.getString(files.length == 8 ? R.string.this_is_no_Base : R.string.this_is_no_checklist_file), files[1]);
        }

        // COPY PHOTOS

        try {
            publishProgress(context.getString(R.string.copying_photos));
            FileUtilities.copyDirectory(files[2], files[3]);
        }
        catch (Exception e){
            Log.println(Log.ERROR, "copy error", context.getString(R.string.error_while_copying) + e.toString());
            e.printStackTrace();
            e.printStackTrace();
        }

        // COPY AUDIOS


        try {
            publishProgress(context.getString(R.string.copying_audios));
            FileUtilities.copyDirectory(files[6], files[7]);
        }
        catch (Exception e){
            Log.println(Log.ERROR, "copy error", context.getString(R.string.error_while_copying) + e.toString());
            e.printStackTrace();
            e.printStackTrace();
        }

        // COPY CHAPTERS and checklist file
        try {

            publishProgress(context.getString(R.string.copying_base));
            // The db file is copied to files[8] and then deleted. This keeps the folder copy below
            // from also carrying it into files[5]. A failed copy stops the task like a failed
            // folder copy.
            if(files.length == 9) {
                File[] items = files[4].listFiles();
                current_file = null;
                for (int i = 0; i < items.length; i++) {
                    int q = items[i].toString().lastIndexOf('.');
                    if (q < 0)
                        continue;
                    if (items[i].toString().substring(q + 1).equals("db"))
                        current_file = items[i];
                }
                try {
                    // Loaded back into the list it was saved from, the db file already has the
                    // name of files[8]; copying a file onto itself would empty it.
                    if (!current_file.equals(files[8])) {
                        FileUtilities.copyFile(current_file, files[8]);
                        current_file.delete();
                    }
                }
                catch (Exception e){
                    throw e;
                }

            }
            publishProgress(context.getString(R.string.copying_base));
            FileUtilities.copyDirectory(files[4], files[5]);
        }
        catch (Exception e) {
            Log.println(Log.ERROR, "copy error", context.getString(R.string.error_while_copying) + e.toString());
            e.printStackTrace();
            return stopLoad(context.getString(R.string.error_while_copying) + e.toString(), files[1]);
        }

        // Reached even after failed photo or audio copies, because each of those steps catches
        // its own exception. The work folder is removed in those cases too.
        publishProgress(context.getString(R.string.service_files_delete));
        FileUtilities.deleteDirectory(files[1]); // delete service files
        // Wait 1.5 seconds for message display, here off the UI thread
        publishProgress(context.getString(R.string.loading_finished));
        try{
            Thread.sleep(1500);}
        catch (Exception e) {

        }

        return null;
    }

    /**
     * Shows why the load stops, removes the work folder, and leaves the message up for 1.5
     * seconds.
     */
    private Void stopLoad(String message, File workFolder) {
        publishProgress(message);
        FileUtilities.deleteDirectory(workFolder);
        try{ Thread.sleep(1500);} catch (Exception e) {}
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Created before doInBackground starts, so onProgressUpdate always has a dialog to write
        // to.
        d = new Dialog();
        d.openDialog();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs after every return of doInBackground, including the early ones, each of which has
        // already shown its last message for 1.5 seconds. The fragment is resumed even when
        // nothing was copied.
        fragment.onResume();
        d.closeDialog();
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call passes one string, so only the first value is shown.
        d.alert.setMessage(values[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
    }
}
