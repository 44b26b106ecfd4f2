/*
 * Shows the song list in a RecyclerView, keeping the full list and the list currently on screen,
 * which SongFilter swaps in after a search. Binding a row fills its text, tints the favourite icon
 * and marks downloaded songs with a check. It also switches between the drag handle and the
 * serial/favourite display, wires the click, favourite and drag listeners, and plays a one-time
 * entry animation for rows past the furthest one animated. When a row is dragged, onItemMove swaps
 * the songs in both lists and writes every song's new position to mastermusicfavourite through the
 * writable database opened at construction.
 */
package app.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.sellebex.bts.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Serializable, Filterable, SwipeCallback.SwipeHost {
    /**
     * Full song list in its current order; onItemMove renumbers songs from this list.
     */
    public final transient List<SongInfo> allItems;
    /**
     * Starts as the very same object as allItems and becomes a new list after a non-empty search;
     * onItemMove tells the two cases apart by identity.
     */
    public transient List<SongInfo> filteredItems;
    public final transient Context context;

    public ItemListener listener;
    public ItemCallback callback = null;
    public final DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    /**
     * Chooses the entry animation: 1 slides up, 2 fades in, 3 slides in from the left, 4 from the
     * right; any other value gives no animation.
     */
    public int animationType = 0;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate, and rows at or
     * below it are not animated again when scrolled back into view.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Staggered delays apply only until the list first changes scroll state; nothing in this class
     * sets it back to true.
     */
    public boolean allowAnimation = true;

    /**
     * Holds the views of one item_music_data row and answers the swipe callback as a SwipeHolder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements SwipeCallback.SwipeHolder {
        public View parentLayout;
        public TextView seqView;
        public TextView headerView;
        public TextView descriptionView;
        public TextView description2View;
        public ImageButton moveButton;
        public ImageView favImage;
        public ImageView statusImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            seqView = (TextView) itemView.findViewById(R.id.seq);
            headerView = (TextView) itemView.findViewById(R.id.header);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            description2View = (TextView) itemView.findViewById(R.id.description2);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
            moveButton = (ImageButton) itemView.findViewById(R.id.bt_move);
            statusImage = (ImageView) itemView.findViewById(R.id.img_status);
            favImage = (ImageView) itemView.findViewById(R.id.img_fav);
        }

        @Override
        public void onSwipeStart() {
        }

        @Override
        public void onSwipeReset() {
            SongAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Has no methods; ActivityHolder implements it.
     */
    public interface ItemListener {
    }

    public interface ItemCallback {
    }

    public SongAdapter(Context context, List<SongInfo> allItems, int animationType) {
        this.context = context;
        this.allItems = allItems;
        this.filteredItems = allItems;
        this.animationType = animationType;
        dbHelper = DatabaseHelper.getInstance(context);
        // Opening here may create or upgrade the tables through DatabaseHelper before the first
        // row is bound.
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public Filter getFilter() {
        // Returns a new SongFilter on each call; the filter keeps no state other than this
        // adapter.
        return new SongFilter(this);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a search shrinks what is shown without touching allItems.
        return filteredItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                // Any scroll state change turns off the staggered delays for every row bound after
                // it.
                allowAnimation = false;
            }
        });
        super.onAttachedToRecyclerView(rv);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            SongInfo item = filteredItems.get(position);
            // A song with order 7 shows as "7.  ".
            String serialText = AppUtils.concatStrings(String.valueOf(item.order), ".  ");
            itemHolder.seqView.setText(serialText);
            itemHolder.headerView.setText(item.title);
            itemHolder.descriptionView.setText(item.album);
            itemHolder.description2View.setText(item.year);

            // parseBoolean gives true only for "true" in any letter case; null or any other text
            // counts as false.
            if (Boolean.parseBoolean(item.isFavourite)) {
                itemHolder.favImage.setColorFilter(ContextCompat.getColor(context, R.color.purple_300), PorterDuff.Mode.MULTIPLY);
            } else {
                itemHolder.favImage.setColorFilter(ContextCompat.getColor(context, R.color.grey_20), PorterDuff.Mode.MULTIPLY);
            }
            if (Boolean.parseBoolean(item.isDownloaded)) {
                itemHolder.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_check));
            } else {
                itemHolder.statusImage.setImageDrawable(null);
            }
            // In move mode the drag handle replaces the favourite icon and the serial number.
            if (Boolean.parseBoolean(item.isMovable)) {
                itemHolder.moveButton.setVisibility(View.VISIBLE);
                itemHolder.favImage.setVisibility(View.GONE);
                itemHolder.seqView.setVisibility(View.GONE);
            } else {
                itemHolder.moveButton.setVisibility(View.GONE);
                itemHolder.favImage.setVisibility(View.VISIBLE);
                itemHolder.seqView.setVisibility(View.VISIBLE);
            }
            // Listeners are set again on every bind, so a recycled row does not keep the previous
            // song's handlers; the click listener holds the position as it was at bind time.
            itemHolder.parentLayout.setOnClickListener(new SongClickListener(this, position));
            itemHolder.favImage.setOnClickListener(new FavouriteClickListener(this, item, itemHolder, position, holder));
            // Touches on the handle go to DragStartListener together with this holder.
            itemHolder.moveButton.setOnTouchListener(new DragStartListener(this, holder));

            View view = itemHolder.itemView;
            // Only rows beyond the furthest one already animated get an entry animation.
            if (position > lastAnimatedPosition) {
                boolean skipFirst = allowAnimation;
                // Before any scrolling, animPosition is the row's position and the delays grow
                // with it; afterwards it is -1, which picks each case's fixed first-row timings.
                int animPosition = skipFirst ? position : -1;
                switch (animationType) {
                    // Slide up: row 3 waits (3 + 1) × 150 = 600 ms and moves up from 500 px over
                    // 150 ms; after scrolling, a row starts from 800 px with no delay and moves
                    // over 450 ms.
                    case 1:
                        boolean isFirst = animPosition == -1;
                        int delayStep = 150;
                        int startDelay = (animPosition + 1) * delayStep;
                        view.setTranslationY(isFirst ? 800.0f : 500.0f);
                        view.setAlpha(0.0f);
                        AnimatorSet set1 = new AnimatorSet();
                        float startY = isFirst ? 800.0f : 500.0f;
                        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationY",
                                new float[]{startY, 0.0f});
                        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f});
                        translateAnim.setStartDelay(isFirst ? 0 : (long) startDelay);
                        translateAnim.setDuration(isFirst ? (long) (delayStep * 3) : (long) delayStep);
                        set1.playTogether(translateAnim, alphaIn);
                        set1.start();
                        break;
                    // Fade in over 500 ms: row 2 waits 3 × 500 / 3 = 500 ms, and row 0 waits 500 /
                    // 3 = 166 ms by integer division; after scrolling every row waits 250 ms.
                    case 2:
                        boolean showFirstFade = animPosition == -1;
                        view.setAlpha(0.0f);
                        AnimatorSet fadeSet = new AnimatorSet();
                        int fadeBase = 500;
                        int fadeDelay = showFirstFade ? 250 : (animPosition + 1) * 500 / 3;
                        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 0.5f, 1.0f});
                        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f});
                        hideAlpha.start();
                        fadeAnim.setStartDelay((long) fadeDelay);
                        fadeAnim.setDuration((long) fadeBase);
                        fadeSet.play(fadeAnim);
                        fadeSet.start();
                        break;
                    // Slide in from -400 px: row 2 waits 450 ms and takes 150 ms; after scrolling
                    // every row waits 150 ms and takes 300 ms.
                    case 3:
                        boolean firstLeft = animPosition == -1;
                        int stepLeft = 150;
                        int delayLeft = (animPosition + 1) * stepLeft;
                        view.setTranslationX(-400.0f);
                        view.setAlpha(0.0f);
                        AnimatorSet setLeft = new AnimatorSet();
                        ObjectAnimator moveLeft = ObjectAnimator.ofFloat(view, "translationX", new float[]{-400.0f, 0.0f});
                        ObjectAnimator appearLeft = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f});
                        ObjectAnimator hideLeft = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f});
                        hideLeft.start();
                        moveLeft.setStartDelay(firstLeft ? 150 : (long) delayLeft);
                        moveLeft.setDuration(firstLeft ? (long) (stepLeft * 2) : (long) stepLeft);
                        setLeft.playTogether(moveLeft, appearLeft);
                        setLeft.start();
                        break;
                    // Same timings as case 3, but the start offset is derived from the view's getX
                    // plus 400 px.
                    case 4:
                        boolean firstRight = animPosition == -1;
                        int stepRight = 150;
                        int delayRight = (animPosition + 1) * stepRight;
                        view.setTranslationX(view.getX() + 400.0f);
                        view.setAlpha(0.0f);
                        AnimatorSet setRight = new AnimatorSet();
                        ObjectAnimator moveRight = ObjectAnimator.ofFloat(view, "translationX",
                                new float[]{view.getX() + 400.0f, 0.0f});
                        ObjectAnimator appearRight = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f});
                        ObjectAnimator hideRight = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f});
                        hideRight.start();
                        moveRight.setStartDelay(firstRight ? 150 : (long) delayRight);
                        moveRight.setDuration(firstRight ? (long) (stepRight * 2) : (long) stepRight);
                        setRight.playTogether(moveRight, appearRight);
                        setRight.start();
                        break;
                }
                // Recording the position stops this row from animating again.
                lastAnimatedPosition = position;
            }
        }
    }

    /**
     * Moves a dragged favourite and stores the new favourite order of every listed favourite, which
     * the player's next and previous follow.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both songs are read before the swap so the full list can be searched for the same
        // objects afterwards.
        SongInfo moved = filteredItems.get(fromPosition);
        SongInfo target = filteredItems.get(toPosition);
        Collections.swap(filteredItems, fromPosition, toPosition);
        // a search keeps its own list: the full list moves the same two songs
        if (filteredItems != allItems) {
            Collections.swap(allItems, allItems.indexOf(moved), allItems.indexOf(target));
        }
        notifyItemMoved(fromPosition, toPosition);
        // Reopens through the shared helper if the handle was closed since construction.
        if (!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        // Every song is renumbered from 1 in full-list order and every row is rewritten, not just
        // the two moved ones: swapping the first two of A, B, C stores B = 1, A = 2, C = 3. Each
        // song's id is matched against seqno.
        for (int i = 0; i < allItems.size(); i++) {
            SongInfo item = allItems.get(i);
            item.order = i + 1;
            database.execSQL("update mastermusicfavourite set favsongorder = ? where seqno = ?", new Object[]{item.order, item.id});
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_music_data, parent, false);
        return new ItemViewHolder(view);
    }
}
