package aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import aviation.checklist.maker.voice_photo_checklist.FileUtilities;
import aviation.checklist.maker.voice_photo_checklist.FirstLaunchFragment;
import aviation.checklist.maker.voice_photo_checklist.R;
import aviation.checklist.maker.voice_photo_checklist.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Same flow as FirstPageLoadDialog, except that the asset name is fixed and a failed asset copy is
 * swallowed without logging.
 */
public class FirstTimeLoadDialog extends AsyncTask<File, String, Void> {

    Activity activity;
    Context context;
    Dialog d;
    FirstLaunchFragment fragment;

    public FirstTimeLoadDialog(Activity activity, Context context, FirstLaunchFragment fragment) {
        this.activity = activity;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(File... param) {
        /* [0] - ZIP file to load
           [1] - folder to unpack
           [2] - folder for unpack photos collection
           [3] - folder for photos
           [4] - folder from unpack checklist base
           [5] - folder for checklists base
         * */
        String str;

        //determine execution mode!
        int BaseMode = param.length;   //8-Assets mode; 9-Storage mode


        // Copy ZIP file from Assets to the Downloads directory
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Always copies example.zip whatever param[0] names, so unpacking finds a file only
            // when param[0] is that Downloads copy.
            inputStream = context.getAssets().open("example.zip");
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File fileFull = new File(path, "example.zip");
            String fullPath = fileFull.getPath();

            outputStream = new FileOutputStream(fullPath);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
        catch (Exception e) {
        }
        finally {
            // Closes the streams also when opening or a write threw
            try {outputStream.close();} catch (Exception e1) {}
            try {inputStream.close();} catch (Exception e1) {}
        }

        try {
            if (param[0].exists()) {    // ZIP file exists
                str = context.getString(R.string.unpacking, param[0].toString());
                publishProgress(str);

                // Unzip files to the unpack folder
                ZipUtil.unzip(param[0], param[1]);
            }
            else {
                try {
                    // False zip file name :( ZIP архив с таким именем не существует
                    str = context.getString(R.string.no_file_in_Folder, param[0].toString());
                    publishProgress(str);
                    try {Thread.sleep(1500);} catch (Exception e1) {}
                }
                catch (Exception e) {
                }
                return null;
            }
        }
        catch (Exception e) {
            // A damaged ZIP file stops the task before anything is copied.
            return stopLoad(context.getString(R.string.error_while_copying) + e.toString(), param);
        }


        try {
            if (BaseMode == 8) {  // Assets mode
                File expFiles = param[4];
                // listFiles returns null when param[4] is not a readable directory; the resulting
                // exception is caught below and the load stops.
                File[] directoryListing = expFiles.listFiles();
                File unzipfile = null;
                for (int i = 0; i<directoryListing.length; i++) {
                    int inx = directoryListing[i].toString().lastIndexOf('.');
                    if (inx >= 0) {
                        if (directoryListing[i].toString().substring(inx + 1).equals("db")) {
                            unzipfile = directoryListing[i];  // This is extracted Checklist base
                        }
                    }
                }
                String baseName;
                int inx = unzipfile.toString().lastIndexOf("/");
                baseName = unzipfile.toString().substring(inx + 1);
                // A base with the wrong name removes the service files and stops the task before
                // anything is copied into place.
                if (!baseName.equals("chapterBase.db")) {  //False base! Oh, my God!
                    str = context.getString(R.string.this_is_no_Base);
                    publishProgress(str);
                    try {Thread.sleep(1500);} catch (Exception e1) {}
                    str = context.getString(R.string.service_files_delete);
                    publishProgress(str);
                /*
                Deleting files
                 */
                    param[0].delete();
                    FileUtilities.deleteDirectory(param[1]);
                    return null;
                }
            }
            else if (BaseMode == 9) {    // Storage mode
                File expFiles = param[4];
                File[] directoryListing = expFiles.listFiles();
                File unzipfile = null;
                for (int i = 0; i<directoryListing.length; i++) {
                    int inx = directoryListing[i].toString().lastIndexOf('.');
                    if (inx >= 0) {
                        if (directoryListing[i].toString().substring(inx + 1).equals("db")) {
                            unzipfile = directoryListing[i];  // This is extracted Checklist base
                        }
                    }
                }
                String chName;     // Name of extracted chapter
                int inx = unzipfile.toString().lastIndexOf("/");
                chName = unzipfile.toString().substring(inx+1);
                // The chapter number is the first two characters of the file name and must match
                // the selected file at param[8]; names shorter than two characters throw and stop
                // the load.
                chName = chName.substring(0,2);     //Chapter Number!


                String chName1;    // Name of  selected Chapter
                inx = param[8].toString().lastIndexOf("/");
                chName1 = param[8].toString().substring(inx+1);
                chName1 = chName1.substring(0,2);     //Chapter Number!
                if (!chName.equals(chName1)) {  //False base! Oh, my God!
                    str = context.getString(R.string.this_is_no_checklist_file);
                    publishProgress(str);
                /*
                Deleting files
                 */
                    param[0].delete();
                    FileUtilities.deleteDirectory(param[1]);
                    try {Thread.sleep(1500);} catch (Exception e1) {}
                    return null;
                }

            }    }
        catch (Exception e) {
            // No db file in the unpacked package: it is no base or checklist file.
            return stopLoad(context.getString(BaseMode == 8 ? R.string.this_is_no_Base : R.string.this_is_no_checklist_file), param);
        }



        // Photos
        try {
            str = context.getString(R.string.copying_photos);
            publishProgress(str);
            // Copy the unpacked photos folder
            FileUtilities.copyDirectory(param[2], param[3]);
        }
        catch (Exception e) {
            final String TAG = "copy error";
            Log.println(Log.ERROR, TAG, context.getString(R.string.error_while_copying) + e.toString());
            e.printStackTrace();
            e.printStackTrace();
        }

        // Audio
        try {
            str = context.getString(R.string.copying_audios);
            publishProgress(str);
            // Copy the unpacked audios folder
            FileUtilities.copyDirectory(param[6], param[7]);
        }
        catch (Exception e) {
            final String TAG = "copy error";
            Log.println(Log.ERROR, TAG, context.getString(R.string.error_while_copying) + e.toString());
            e.printStackTrace();
            e.printStackTrace();
        }

        // Base file
        try {
            str = context.getString(R.string.copying_base);
            publishProgress(str);
            // Copy the extracted base file to the selected chapter file
            if (BaseMode == 9) {
                File expFiles = param[4];
                File[] directoryListing = expFiles.listFiles();
                File sourceBase = null;
                for (int i = 0; i<directoryListing.length; i++) {
                    int inx = directoryListing[i].toString().lastIndexOf('.');
                    if (inx >= 0) {
                        if (directoryListing[i].toString().substring(inx + 1).equals("db")) {
                            sourceBase = directoryListing[i];
                        }
                    }
                }
                try {
                    FileUtilities.copyFile(sourceBase, param[8]);
                    sourceBase.delete();
                } catch (Exception e) {
                    throw e;
                }
            }

            str = context.getString(R.string.copying_base);
            publishProgress(str);
            // Copy the unpacked base folder
            FileUtilities.copyDirectory(param[4], param[5]);
        }
        catch (Exception e) {
            final String TAG = "copy error";
            Log.println(Log.ERROR, TAG, context.getString(R.string.error_while_copying) + e.toString());
            e.printStackTrace();
            // A base that could not be copied stops the task without the finished message.
            return stopLoad(context.getString(R.string.error_while_copying) + e.toString(), param);
        }


        // Cleanup runs on every path that reaches this point, including after failed photo or
        // audio copies.
        str = context.getString(R.string.service_files_delete);
        publishProgress(str);
        /*
        Deleting files
         */
        param[0].delete();
        FileUtilities.deleteDirectory(param[1]);
        // Wait 1.5 seconds for message display, here off the UI thread
        publishProgress(context.getString(R.string.loading_finished));
        try {Thread.sleep(1500);} catch (Exception e1) {}
        return null;
    }

    /**
     * Shows why the load stops, removes the temporary ZIP and the unpack folder, and leaves the
     * message up for 1.5 seconds.
     */
    private Void stopLoad(String message, File[] param) {
        publishProgress(message);
        param[0].delete();
        FileUtilities.deleteDirectory(param[1]);
        try {Thread.sleep(1500);} catch (Exception e1) {}
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        d = new Dialog();
        d.openDialog();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // doInBackground has already shown its last message for 1.5 seconds.
        fragment.onResume();
        d.closeDialog();
        fragment.getmCallbacks().onAllQuestionsSolved();
    }

    @Override
    protected void onProgressUpdate(String... str) {
        super.onProgressUpdate(str);
        d.alert.setMessage(str[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(Void result) {
        super.onCancelled(result);
    }

    class Dialog {
        AlertDialog alert;

        public Dialog () {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dialog_info_saving, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view)
                    .setTitle(context.getString(R.string.prepare_loading_title))
                    .setMessage(context.getString(R.string.prepare_loading))
                    .setCancelable(false);
            alert = builder.create();
        }

        public void openDialog() {
            alert.show();
        }

        public void closeDialog() {
            alert.dismiss();
        }

        public void updateDialog(String str) {
        }
    }

}
