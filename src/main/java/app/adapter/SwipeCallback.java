/*
 * ItemTouchHelper callback for a list whose rows can be dragged vertically. Each move is reported
 * to the SwipeHost as a pair of adapter positions. While a row is held, it is raised above its
 * siblings and follows the finger. clearView restores elevation, translation and alpha and tells a
 * SwipeHolder row that it has been reset.
 */
package app.adapter;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.ItemTouchHelper;

public class SwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Receives each drag step as a from and a to adapter position.
     */
    public interface SwipeHost {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Implemented by view holders that want a callback when clearView resets them.
     */
    public interface SwipeHolder {
        void onSwipeStart();
        void onSwipeReset();
    }

    public final SwipeHost listener;

    public SwipeCallback(SwipeHost listener) { this.listener = listener; }

    /** Rows are dragged up or down; none is swiped away. */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was accepted, so dragging continues from
        // the target position.
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            float absX = Math.abs(dX);
            // Swipe drawing fades the row with distance: a row 400 pixels wide dragged 100 pixels
            // gets alpha 1 - 100/400 = 0.75.
            float alpha = 1.0f - absX / (float) itemView.getWidth();
            itemView.setAlpha(alpha);
            itemView.setTranslationX(dX);
        } else {
            View itemView = viewHolder.itemView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isCurrentlyActive) {
                    // The tag marks a row already raised during this drag, so the sibling scan
                    // runs once per drag rather than on every frame.
                    Object ref = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                    if (ref == null) {
                        Float originalElevation = ViewCompat.getElevation(itemView);
                        int childCount = recyclerView.getChildCount();
                        float maxElevation = 0f;
                        for (int i = 0; i < childCount; i++) {
                            View view = recyclerView.getChildAt(i);
                            if (view != itemView) {
                                float elevation = ViewCompat.getElevation(view);
                                if (elevation > maxElevation) {
                                    maxElevation = elevation;
                                }
                            }
                        }
                        // Setting the elevation one above the highest other child puts the dragged
                        // row on top; for example, siblings at 2 and 4 give 5.
                        ViewCompat.setElevation(itemView, maxElevation + 1f);
                        // The original elevation is saved under the same tag that clearView reads
                        // to restore it.
                        itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                    }
                }
            }
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                ViewCompat.setElevation(itemView, (Float) tag);
            }
            // Clearing the tag lets the next drag save a fresh elevation.
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        // Alpha is reset as well, undoing the fade from swipe drawing.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof SwipeHolder) {
            ((SwipeHolder) viewHolder).onSwipeReset();
        }
    }
}
