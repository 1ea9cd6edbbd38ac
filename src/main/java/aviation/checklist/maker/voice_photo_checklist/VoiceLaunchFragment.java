/*
 * An empty Fragment subclass with no members of its own.
 */
package aviation.checklist.maker.voice_photo_checklist;

import androidx.fragment.app.Fragment;

public class VoiceLaunchFragment extends Fragment {
}
