/*
 * Hooks called when a row is picked up by a drag or swipe and when it is released.
 */
package aviation.checklist.maker.voice_photo_checklist.helper;

public interface ItemTouchHelperViewHolder {

	void onItemSelected();

	void onItemClear();

}
