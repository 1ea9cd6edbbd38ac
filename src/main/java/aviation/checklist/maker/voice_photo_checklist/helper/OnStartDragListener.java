/*
 * Single-method callback interface that receives a RecyclerView view holder whenever onStartDrag
 * is invoked.
 */
package aviation.checklist.maker.voice_photo_checklist.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {



	void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
