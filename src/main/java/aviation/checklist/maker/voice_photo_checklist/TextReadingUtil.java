/*
 * Wraps one shared TextToSpeech engine in a lazily built singleton: getInstance creates it on the
 * first call and returns that same object afterwards, and speak hands text to the engine.
 * Language, pitch and rate are set in the init callback, so they take effect only once the engine
 * reports success.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TextReadingUtil {
    private static TextReadingUtil util;
    private TextToSpeech TTS;

    private TextReadingUtil(Context context) {

        if (TTS != null) {
            TTS.stop();
            TTS.shutdown();
        }
        TTS = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            // Settings apply only when init reports success; on failure the engine keeps its
            // own defaults.
            if (status == TextToSpeech.SUCCESS) {
                // Built from the language alone, so a device locale such as en_GB becomes plain
                // en; any result other than LANG_AVAILABLE falls back to US English.
                Locale locale = new Locale(Locale.getDefault().getLanguage());
                if (TTS.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {
                    TTS.setLanguage(locale);
                } else {
                    TTS.setLanguage(Locale.US);
                }
                // Both values are multipliers of the engine's normal 1.0, so speech comes out
                // higher and slower.
                TTS.setPitch(1.3f); // тон
                TTS.setSpeechRate(0.7f); // скорость
            }
            }
        });
    }

    /**
     * Only the first call's context reaches the engine, and contexts passed in later calls are
     * ignored.
     */
    public static TextReadingUtil getInstance(Context context) {
        if (util == null) {
            util = new TextReadingUtil(context);
        }
        return util;
    }

    /**
     * QUEUE_FLUSH drops anything queued or still being spoken, so each call cuts off the one
     * before it.
     */
    public void speak(String text) {
        TTS.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);

    }
}
