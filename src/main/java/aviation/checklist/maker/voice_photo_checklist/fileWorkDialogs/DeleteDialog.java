/*
 * Deletes up to three directories on a background thread while a dialog that cannot be cancelled
 * shows progress. onPreExecute builds and shows the dialog on the UI thread, doInBackground
 * publishes one message and deletes, onProgressUpdate puts that message on the dialog, and
 * onPostExecute dismisses it. The field d carries the dialog across these callbacks, so it exists
 * before any progress or post step touches it.
 */
package aviation.checklist.maker.voice_photo_checklist.fileWorkDialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import aviation.checklist.maker.voice_photo_checklist.FileUtilities;
import aviation.checklist.maker.voice_photo_checklist.R;

import java.io.File;

public class DeleteDialog extends AsyncTask<File, String, Void> {

    Activity activity;
    Context context;
    Dialog d;

    public DeleteDialog(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Needs at least three Files: the first is always deleted, the second and third only when they
     * are not null.
     */
    @Override
    protected Void doInBackground(File... param) {
        publishProgress(context.getString(R.string.deleting));
        FileUtilities.deleteDirectory(param[0]);

        if (param[1] != null) FileUtilities.deleteDirectory(param[1]);
        if (param[2] != null) FileUtilities.deleteDirectory(param[2]);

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
        d.closeDialog();
    }

    @Override
    protected void onProgressUpdate(String... str) {
        super.onProgressUpdate(str);
        // Only the first published string is shown, and it replaces the dialog's current message.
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

            // setCancelable(false) keeps the dialog up until onPostExecute dismisses it, so a back
            // press cannot hide it while deletion runs.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view)
                    .setTitle(context.getString(R.string.prepare_deleting_title))
                    .setMessage(context.getString(R.string.prepare_deleting))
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
