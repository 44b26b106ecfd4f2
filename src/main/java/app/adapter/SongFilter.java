package app.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongFilter extends Filter {
    public final SongAdapter adapter;

    public SongFilter(SongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        // An empty search restores the full list object rather than a copy. This runs in the
        // background, so the adapter's list is only replaced in publishResults, on the UI thread.
        String term = constraint.toString().toLowerCase();
        List<SongInfo> filtered;
        if (term.isEmpty()) {
            filtered = adapter.allItems;
        } else {
            ArrayList<SongInfo> result = new ArrayList<>();
            Iterator<SongInfo> iterator = adapter.allItems.iterator();
            while (iterator.hasNext()) {
                SongInfo item = iterator.next();
                // Matching is a case-insensitive substring test on the title only; a null title
                // throws.
                if (item.title.toLowerCase().contains(term)) {
                    result.add(item);
                }
            }
            filtered = result;
        }
        FilterResults results = new FilterResults();
        results.values = filtered;
        return results;
    }

    @Override
    public void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The cast assumes an ArrayList; when the search is empty, values holds allItems, so this
        // holds only if that list is an ArrayList.
        adapter.filteredItems = (ArrayList<SongInfo>) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
