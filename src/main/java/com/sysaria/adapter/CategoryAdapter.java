/*
 * Binds a list of categories to RecyclerView rows, each showing a name and an image that Picasso
 * loads from ApiClient's category URL. Two lists are kept: categories, the full list that the
 * filter always searches, and shown, which every bind, count and id lookup reads. A filter run
 * builds a new match list off the main thread, publishes it as shown, and redraws.
 */
package com.sysaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sysaria.items.Category;
import com.sysaria.styles.R;
import com.sysaria.utils.ApiClient;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Categories with their image and name; getFilter narrows them to the names holding a text.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> implements Filterable {

    private final Context context;

    private final ArrayList<Category> categories;

    /**
     * Starts as the same list object as categories, so until a filter runs, changes to categories
     * show directly; after one it is a separate match list.
     */
    private ArrayList<Category> shown;

    private final ApiClient apiClient;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        shown = categories;
        apiClient = new ApiClient(context);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_cat);
            name = view.findViewById(R.id.tv_cat);
        }
    }

    /** The id of the category at a position of the filtered list. */
    public String getCategoryId(int position) {
        // Reads shown, so a position taken from the visible, possibly filtered rows gives that
        // row's category.
        return shown.get(position).getId();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(shown.get(position).getName());
        Picasso.get()
                .load(apiClient.getImageUrl(shown.get(position).getImage(), "category"))
                .placeholder(R.drawable.placeholder_wall)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Lower-casing both sides with Locale.ROOT makes the match ignore case: "Na"
                // becomes "na" and matches "Nature" and "Animals". An empty text matches every
                // category, since contains("") is always true.
                String query = text.toString().toLowerCase(Locale.ROOT);
                ArrayList<Category> matches = new ArrayList<>();
                // Always searches the full list, so widening the text brings back rows that an
                // earlier, narrower text dropped.
                for (Category category : categories) {
                    if (category.getName().toLowerCase(Locale.ROOT).contains(query)) {
                        matches.add(category);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Filter calls this on the main thread, so swapping shown here does not race the
                // binds.
                shown = (ArrayList<Category>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
