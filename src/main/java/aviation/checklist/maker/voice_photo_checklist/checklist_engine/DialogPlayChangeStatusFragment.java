/*
 * Declares an empty public class with no fields or methods.
 */
package aviation.checklist.maker.voice_photo_checklist.checklist_engine;

public class DialogPlayChangeStatusFragment {
}
