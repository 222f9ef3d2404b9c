/*
 * Lets the rows of a RecyclerView be reordered by long-press drag, up or down only, with swiping
 * turned off. Events go to an ItemTouchHelperContract implementation: each move step reports the
 * source and target adapter positions. The start and end of a drag report the holder, but only
 * when it is a SingleAppPinnedHolder. The implementation does the actual reorder, and this class
 * accepts every move.
 */
package com.valmelor.cleanlauncher.fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.valmelor.cleanlauncher.holders.SingleAppPinnedHolder;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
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

        // Only vertical drag directions are allowed; a swipe flag value of 0 allows no swipe
        // direction.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Can be called several times during one drag; returning true tells ItemTouchHelper the
        // move took place, so onRowMoved must already have applied it.
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Any non-idle state counts, and with swiping off that means dragging; when the state
        // returns to idle the holder passed is null, and clearView reports the end instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if(viewHolder instanceof SingleAppPinnedHolder){
                SingleAppPinnedHolder myViewHolder=(SingleAppPinnedHolder) viewHolder;
                mAdapter.onRowSelected(myViewHolder);
            }


        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Runs when a drag and its settle animation end; super resets the row view before the
        // implementation is told.
        super.clearView(recyclerView, viewHolder);

        if(viewHolder instanceof SingleAppPinnedHolder){
            SingleAppPinnedHolder myViewHolder=(SingleAppPinnedHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }

    }

    /**
     * Implemented by the adapter passed to the constructor.
     */
    public interface ItemTouchHelperContract {

        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(SingleAppPinnedHolder myViewHolder);

        void onRowClear(SingleAppPinnedHolder myViewHolder);

    }
}
