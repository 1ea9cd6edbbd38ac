/*
 * Records microphone audio to a file and plays files back through one shared static MediaRecorder
 * and one shared static MediaPlayer. Starting either one first releases both, so only one is
 * active at a time. Stopping does not release; releaseSound, or the next start, frees the native
 * resources.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ToneGenerator;

import java.io.File;

public class SoundUtil {

    private static MediaRecorder mediaRecorder;

    private static MediaPlayer mediaPlayer;

    private static ToneGenerator toneGen1;

    /**
     * Запись звука
     *
     * @param fileName путь файла для записи звука
     */
    public static void recordStart(String fileName) {

        // Releasing the recorder and the player first frees any object left over from an earlier
        // call before a new recorder is made, and deleting the old file makes the new recording
        // replace it.
        try {
            releaseRecorder();
            releasePlayer();
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, output format, encoder, output file, then
            // prepare and start; failures are printed and not rethrown.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(fileName);
            // Recording stops on its own after 7000 ms, that is 7 seconds.
            mediaRecorder.setMaxDuration(7000);
            mediaRecorder.prepare();
            mediaRecorder.start();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * остановка записи звука
     */
    public static void recordStop() {
        if (mediaRecorder != null) {
            // Stops without releasing, so mediaRecorder stays non-null until releaseRecorder or
            // the next recordStart. stop throws when nothing was recorded or prepare failed; that
            // is printed like recordStart's failures.
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * проигрывание записи
     *
     * @param fileName путь к файлу записи
     */
    public static void playStart(String fileName) {
        File f = new File(fileName);
        // A missing file plays a short 500 ms tone on the music stream at volume 100 in place of
        // the recording, from one tone generator kept for every such call.
        if (f.exists() == false) {
            if (toneGen1 == null) toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            toneGen1.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);
        } else {


            try {
                // The earlier player and recorder are freed before a new player is built from the
                // file path.
                releasePlayer();
                releaseRecorder();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(fileName);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * останавливаем проигрывание
     */
    public static void playStop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

    }

    /**
     * очистка ресурсов mediaRecorder
     */
    public static void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * очистка ресурсов MediaPlayer
     */
    public static void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * очистка ресурсов
     */
    public static void releaseSound() {
        releasePlayer();
        releaseRecorder();
    }
}
