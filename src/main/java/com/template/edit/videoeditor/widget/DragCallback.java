/*
 * Lets the user long-press a RecyclerView item and drag it left or right, passing each step to an
 * ItemEventListener. The listener approves each move before onItemMove is reported. On pickup it
 * is asked whether the press counts as a long click, and it gets onItemClick when the drag ends. A
 * picked-up item grows to 1.2 times its size over 100 ms, and clearView shrinks it back the same
 * way.
 */
package com.template.edit.videoeditor.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragCallback extends ItemTouchHelper.Callback {
    private final ItemEventListener listener;

    public DragCallback(ItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only the LEFT and RIGHT drag flags are set and the swipe flags are 0, so no swipe
        // gesture is offered and onSwiped has nothing to handle.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0); // 左右拖动，无侧滑删除
    }

    // 移动回调
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // A veto from the listener returns false, so onItemMove is not called and both items keep
        // their adapter positions.
        if (!listener.canMoveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition())) {
            return false;
        }
        listener.onItemMove(viewHolder.getAdapterPosition(),  target.getAdapterPosition());
        return true;
    }

    // 侧滑删除回调
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState!=ItemTouchHelper.ACTION_STATE_IDLE){
            // Any non-idle state means a drag has started. If the listener declines the long
            // click, the method returns early, so the item is neither enlarged nor passed to the
            // superclass.
            if (!listener.onItemLongClick(viewHolder.getAdapterPosition(), viewHolder.itemView)){
                return;
            }
            listener.onItemTouch(viewHolder.getAdapterPosition(), viewHolder.itemView);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1f, 1.2f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1f, 1.2f);
            AnimatorSet Set=new AnimatorSet();
            Set.setDuration(100);
            Set.playTogether(animatorX,animatorY);
            Set.start();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.2f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.2f, 1f);
        AnimatorSet Set=new AnimatorSet();
        Set.setDuration(100);
        Set.playTogether(animatorX,animatorY);
        Set.start();
        // Called at the end of each drag, after the shrink starts, so the listener learns the
        // item's final adapter position.
        listener.onItemClick(viewHolder.getAdapterPosition(), viewHolder.itemView);
    }
}
