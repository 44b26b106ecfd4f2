/*
 * Starts dragging a list row as soon as it is touched, by handing the row's view holder to the
 * item touch helper that the adapter's callback owner holds.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public final class DragStartListener implements View.OnTouchListener {
    public final SongAdapter adapter;
    public final RecyclerView.ViewHolder viewHolder;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SongAdapter adapter = this.adapter;
        RecyclerView.ViewHolder viewHolder = this.viewHolder;
        // The callback is expected to be a MainActivityRef, whose activity owns the
        // ItemTouchHelper that runs the drag.
        Objects.requireNonNull(adapter);
        // start dragging the row as soon as it is touched
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            SongAdapter.ItemCallback callback = adapter.callback;
            if (callback != null) {
                ((MainActivityRef) callback).activity.itemTouchHelper.startDrag(viewHolder);
            }
        }
        // Returning false leaves the touch unconsumed, so the row's other handlers still get the
        // event.
        return false;
    }
    public DragStartListener(SongAdapter songAdapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = songAdapter;
        this.viewHolder = viewHolder;
    }

}
