package app.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

public class SongFilter extends Filter {
    public final SongAdapter adapter;

    public SongFilter(SongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        // An empty search restores the full list object rather than a copy.
        String term = constraint.toString().toLowerCase();
        if (term.isEmpty()) {
            adapter.filteredItems = adapter.allItems;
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
            adapter.filteredItems = result;
        }
        FilterResults results = new FilterResults();
        results.values = adapter.filteredItems;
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
