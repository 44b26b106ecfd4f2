/*
 * Toggles a song's favourite state when its favourite icon is clicked. It writes the change to
 * both the sorting table and the favourites table, and recolours the icon. It then renumbers the
 * favourite order so it stays a run with no gaps starting at 1. The adapter's database handle is
 * shared: it is reopened if closed and closed again at the end, and the row is redrawn last.
 */
package app.adapter;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sellebex.bts.R;

import java.util.Objects;

public final class FavouriteClickListener implements View.OnClickListener {
    public final SongAdapter adapter;
    public final SongInfo song;
    public final SongAdapter.ItemViewHolder holder;
    public final int position;
    public final RecyclerView.ViewHolder viewHolder;

    @Override
    public final void onClick(View view) {
        SongAdapter adapter = this.adapter;
        SongInfo song = this.song;
        SongAdapter.ItemViewHolder holder = this.holder;
        int position = this.position;
        RecyclerView.ViewHolder viewHolder = this.viewHolder;
        Objects.requireNonNull(adapter);
        // song.order keys rows in mastermusicsorting through its songorder column, while song.id
        // keys rows in mastermusicfavourite through seqno.
        int songTitleSequence = song.order;
        String insertion;
        if (!adapter.database.isOpen()) {
            adapter.database = adapter.dbHelper.getWritableDatabase();
        }
        Cursor cursor = adapter.database.rawQuery("select MAX(favsongorder) from mastermusicfavourite", null);
        // A new favourite goes after the current last one: if the largest favsongorder is 4,
        // col0int becomes 5.
        int col0int = 1;
        if (cursor.moveToFirst())
        {
            col0int = cursor.getInt(0) + 1;
        }
        cursor.close();
        String sql;
        // isFavourite is a string, so only a case-insensitive "true" counts as a favourite; any
        // other value, null included, is taken as not favourite and flips to "true".
        if (Boolean.parseBoolean(song.isFavourite))
        {
            song.isFavourite = "false";
            sql = "update mastermusicsorting set isfavourite = 'false' where songorder = " + songTitleSequence;
            insertion = new StringBuilder().append("delete from mastermusicfavourite where seqno = ").append(song.id).toString();
            holder.favImage.setColorFilter(ContextCompat.getColor(adapter.context, R.color.grey_20), PorterDuff.Mode.MULTIPLY);
        } else {
            song.isFavourite = "true";
            sql = "update mastermusicsorting set isfavourite = 'true' where songorder = " + songTitleSequence;
            // Any existing row for this song is removed before the insert, so the song cannot end
            // up listed twice.
            adapter.dbHelper.deleteRows(adapter.database, new StringBuilder().append("seqno = ").append(song.id).toString(), "mastermusicfavourite");
            insertion = "insert into mastermusicfavourite select " + song.id + "," + col0int;
            holder.favImage.setColorFilter(ContextCompat.getColor(adapter.context, R.color.purple_300), PorterDuff.Mode.MULTIPLY);
        }
        adapter.database.execSQL(sql);
        adapter.database.execSQL(insertion);
        // renumber the favourites in their current order
        Cursor maxCursor = adapter.database.rawQuery("select seqno from mastermusicfavourite order by favsongorder", null);
        // Removing a favourite can leave a gap: orders 1, 2, 4 become 1, 2, 3, because counter
        // walks the rows in their current order and rewrites each one.
        int counter = 1;
        while (maxCursor.moveToNext()) {
            String favUpdate = "update mastermusicfavourite set favsongorder = " + counter + " where seqno = " + maxCursor.getInt(0);
            adapter.database.execSQL(favUpdate);
            counter++;
        }
        maxCursor.close();
        adapter.database.close();
        // Redraws the row so it rebinds with the song's updated favourite state.
        adapter.notifyItemChanged(position, viewHolder);
    }

    public FavouriteClickListener(SongAdapter songAdapter, SongInfo songInfo, SongAdapter.ItemViewHolder itemViewHolder, int position, RecyclerView.ViewHolder viewHolder) {
        this.adapter = songAdapter;
        this.song = songInfo;
        this.holder = itemViewHolder;
        this.position = position;
        this.viewHolder = viewHolder;
    }

}
