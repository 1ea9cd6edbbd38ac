/*
 * Sets the layout from getLayoutResId, then adds the fragment from createFragment to
 * fragment_container, but only when the container is still empty.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Hosts the fragment made by createFragment in fragment_container of the layout that
 * getLayoutResId gives.
 */
public abstract class SingleFragmentActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    protected int getLayoutResId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An override may name another layout, but that layout must still have fragment_container
        // for the lookup and add below.
        setContentView(getLayoutResId());

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);

        // After a rotation the fragment manager restores the old fragment, so this check stops
        // createFragment from adding a second copy.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
