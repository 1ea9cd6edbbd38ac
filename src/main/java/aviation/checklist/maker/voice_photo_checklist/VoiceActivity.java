/*
 * Builds the explicit intent that opens VoiceActivity, which adds nothing to AppCompatActivity.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class VoiceActivity extends AppCompatActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, VoiceActivity.class);
    }
}
