package com.template.edit.videoeditor.widget;

import android.view.View;

/**
 * Item events of the drag-sortable resource lists: clicks, the long press that starts a drag, and
 * the moves that DragCallback asks about and reports.
 */
public interface ItemEventListener {
    void onItemClick(int position, View itemView);

    boolean onItemLongClick(int position, View itemView);

    void onItemTouch(int position, View itemView);

    boolean canMoveItem(int fromPosition, int toPosition);

    void onItemMove(int fromPosition, int toPosition);
}
