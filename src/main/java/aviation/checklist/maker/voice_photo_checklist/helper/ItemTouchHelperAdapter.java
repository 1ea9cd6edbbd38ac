/*
 * Declares the two calls SimpleItemTouchHelperCallback makes when a row is dragged or swiped.
 */
package aviation.checklist.maker.voice_photo_checklist.helper;

public interface ItemTouchHelperAdapter {

	void onItemDismiss(int position);


	boolean onItemMove(int fromPosition, int toPosition);


}
