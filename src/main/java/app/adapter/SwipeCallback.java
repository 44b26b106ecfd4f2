package app.adapter;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.inmobi.ads.R;

public class SwipeCallback extends b.w.c.o.d_2 {

    public interface SwipeHost {}

    public interface SwipeHolder {
        void onSwipeStart();
        void onSwipeReset();
    }

    public final SwipeHost listener;

    public SwipeCallback(SwipeHost listener) { this.listener = listener; }

    @Override
    public void f(Canvas c, RecyclerView recyclerView, RecyclerView.a0 viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // action state 1: the item is being swiped
        if (actionState == 1) {
            View itemView = viewHolder.itemView;
            float absX = Math.abs(dX);
            float alpha = 1.0f - absX / (float) itemView.getWidth();
            itemView.setAlpha(alpha);
            itemView.setTranslationX(dX);
        } else {
            View itemView = viewHolder.itemView;
            // Elevation is lifted only once per drag; the tag holds the row's own elevation, so a
            // non-null tag means it was already raised.
            if (Build.VERSION.SDK_INT >= 21) {
                if (isCurrentlyActive) {
                    Object ref = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                    if (ref == null) {
                        Float originalElevation = b.j.k.r.l(itemView);
                        int childCount = recyclerView.getChildCount();
                        float maxElevation = 0f;
                        // Looks for the highest elevation among the other rows so the dragged row
                        // is drawn one unit above all of them.
                        for (int i = 0; i < childCount; i++) {
                            View view = recyclerView.getChildAt(i);
                            if (view != itemView) {
                                float elevation = b.j.k.r.l(view);
                                if (elevation > maxElevation) {
                                    maxElevation = elevation;
                                }
                            }
                        }
                        b.j.k.r.A(itemView, maxElevation + 1f);
                        itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                    }
                }
            }
            // Outside a swipe the row follows the finger on both axes without fading.
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    }

    /**
     * Undoes everything the draw step set: elevation, both translations and alpha. A recycled
     * holder would otherwise keep the swipe's state.
     */
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.a0 viewHolder) {
        View itemView = viewHolder.itemView;
        if (Build.VERSION.SDK_INT >= 21) {
            Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                b.j.k.r.A(itemView, (Float) tag);
            }
            // Cleared even when no Float was stored, so the next drag records a fresh elevation.
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof SwipeHolder) {
            ((SwipeHolder) viewHolder).onSwipeReset();
        }
    }
}
