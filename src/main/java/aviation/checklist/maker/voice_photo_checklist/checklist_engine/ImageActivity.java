/*
 * Displays one image, taken from the URI carried as the intent's data. Callers build the intent
 * with newIntent and may launch it through startWithTransition, which names the source view so the
 * image animates out of it as a shared element.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import aviation.checklist.maker.voice_photo_checklist.R;

public class ImageActivity extends AppCompatActivity {
    /**
     * Name under which the source view is paired in the scene transition animation.
     */
    private static final String TRANSITION_NAME = "image";


    public static Intent newIntent(Context context, Uri imageUri) {
        Intent i = new Intent(context, ImageActivity.class);
        i.setData(imageUri);

        return i;
    }

    public static void startWithTransition(Activity activity, Intent intent, View transitionView) {
        // The name has to be on the view before the options are built, because
        // makeSceneTransitionAnimation pairs the view with this name.
        ViewCompat.setTransitionName(transitionView, ImageActivity.TRANSITION_NAME);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, transitionView, ImageActivity.TRANSITION_NAME);

        activity.startActivity(intent, options.toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        Intent i = getIntent();

        Uri imageUri = i.getData();

        // The URI is read from the intent's data field, where newIntent placed it, rather than
        // from an extra.
        ImageView imageView = findViewById(R.id.image_view);

        imageView.setImageURI(imageUri);
    }
}
