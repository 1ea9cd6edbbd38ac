/*
 * Inflates the fragment_scrolling layout into the container without attaching it, and adds no
 * behaviour of its own.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ScrollingFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scrolling, container, false);
    }

}
