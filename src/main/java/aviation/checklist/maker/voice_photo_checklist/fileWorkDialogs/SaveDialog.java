package aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import aviation.checklist.maker.voice_photo_checklist.FileUtilities;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.ZipUtil;

import java.io.File;

/**
 * Copies photos, chapters and audios, zips files[4] into files[7], then deletes files[4]. If the
 * zip fails, files[4] is kept and the error is shown.
 */
public class SaveDialog extends AsyncTask<File, String, Void> {

    /**
     * Null until onPreExecute creates it on the main thread.
     */
    Dialog d;
    Context context;
    Activity activity;

    public SaveDialog(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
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
            builder.setView(dialog_layout).setTitle(context.getString(R.string.prepare_saving_title)).setMessage(context.getString(R.string.prepare_saving))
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


    // files: sourceFolder for photo, destFolder for photo, sourceFolder for chapters, destFolder for chapters, folder to zip /0,1,2,3,4/ sourceFolder for Audios, destFolder for Audios, destFile
    @Override
    protected Void doInBackground(File... files) {
            // COPY PHOTOS

            try {
                // Each step catches its own exception, so a failed copy does not stop the later
                // steps or the zip.
                publishProgress(context.getString(R.string.copying_photos));
                FileUtilities.copyDirectory(files[0], files[1]);
            }
            catch (Exception e){
            }

        // COPY CHAPTERS
            try {

                publishProgress(context.getString(R.string.copying_base));
                FileUtilities.copyDirectory(files[2], files[3]);
            }
            catch (Exception e) {
            }

        // COPY AUDIOS
            try {

                publishProgress(context.getString(R.string.copying_audios));

                FileUtilities.copyDirectory(files[5], files[6]);
            }
            catch (Exception e) {
            }

            // PACK TO ZIP
            try {
                publishProgress(context.getString(R.string.packing));
                // Packs only after all three copy steps have run.
                ZipUtil.zip(new File(files[4].toString()), new File(files[7].toString()));
            }
            catch (Exception e){
                // A failed zip keeps the prepared folder and shows the error for 1.5 seconds.
                publishProgress(context.getString(R.string.error_while_copying) + e.toString());
                try {Thread.sleep(1500);} catch (Exception e1) {}
                return null;
            }

            publishProgress(context.getString(R.string.service_files_delete));
            // Deleted after packing. files[7] must lie outside files[4], or the archive is deleted
            // with it.
            FileUtilities.deleteDirectory(files[4]); // delete service files
            return null;    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        d = new Dialog();
        d.openDialog();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    // Closes the dialog on the main thread once the background work returns.
    super.onPostExecute(aVoid);
    d.closeDialog();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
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
