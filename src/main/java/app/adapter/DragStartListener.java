package app.adapter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Touch listener that begins an ItemTouchHelper drag as soon as the row receives a touch.
 */
public final class DragStartListener implements View.OnTouchListener {
    public final SongAdapter adapter;
    public final RecyclerView.ViewHolder viewHolder;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SongAdapter adapter = this.adapter;
        RecyclerView.ViewHolder viewHolder = this.viewHolder;
        Objects.requireNonNull(adapter);
        // start dragging the row as soon as it is touched
        if (motionEvent.getActionMasked() == 0) {
            SongAdapter.ItemCallback callback = adapter.callback;
            if (callback != null) {
                b.w.c.o touchHelper = ((MainActivityRef) callback).activity.itemTouchHelper;
                // The 0xff0000 mask keeps the drag-direction bits of the movement flags; zero
                // means this row cannot be dragged.
                if ((touchHelper.m.d(touchHelper.r_2, viewHolder) & 0xff0000) == 0) {
                    Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                } else if (viewHolder.itemView.getParent() != touchHelper.r_2) {
                    Log.e("ItemTouchHelper",
                            "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                } else {
                    VelocityTracker velocityTracker = touchHelper.t;
                    if (velocityTracker != null) {
                        // Any earlier tracker is recycled before a new one is obtained, so
                        // trackers are not leaked.
                        velocityTracker.recycle();
                    }
                    touchHelper.t = VelocityTracker.obtain();
                    touchHelper.i = 0.0F;
                    touchHelper.h = 0.0F;
                    touchHelper.r(viewHolder, 2);
                }
            }
        }
        // Returning false leaves the touch unconsumed so other handlers still receive it.
        return false;
    }
    public DragStartListener(SongAdapter songAdapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = songAdapter;
        this.viewHolder = viewHolder;
    }

}
