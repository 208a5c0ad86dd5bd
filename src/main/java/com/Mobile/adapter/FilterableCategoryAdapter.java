/*
 * Shows categories in a RecyclerView with a text filter on their names. allItems keeps the full
 * list, while items, which every count and bind reads, is swapped for the filter's result.
 * CategoryFilter builds that result from allItems, and publishResults installs it and redraws.
 * Each row is a square sized from AppUtils at construction, with a title, an item count and a
 * Picasso image.
 */
package com.Mobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.model.Category;
import com.Mobile.utils.AppUtils;
import com.Mobile.wallpaperwwe.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FilterableCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Category> items;
    private Context context;
    private CategoryFilter filter;
    /**
     * Despite its name, this is used at bind time as the side length in pixels of each square row
     * container.
     */
    private int columnCount = 0;
    private AppUtils utils;
    private ArrayList<Category> allItems;

    public FilterableCategoryAdapter(Context context, ArrayList<Category> items) {
        super();
        this.items = items;
        // Both fields start as the same list; only items is later replaced, so allItems stays the
        // unfiltered source.
        this.allItems = items;
        this.context = context;
        utils = new AppUtils(context);
        columnCount = utils.getColumnWidth(3, 10);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_categories, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        FrameLayout.LayoutParams layoutParams =new FrameLayout.LayoutParams(columnCount, columnCount);
        // setMargins takes left, top, right, bottom, so each card gets 20 px on three sides and 30
        // px on the right.
        layoutParams.setMargins(20, 20, 30, 20);
        holder.container.setLayoutParams(layoutParams);
        holder.titleView.setTypeface(holder.titleView.getTypeface(), Typeface.BOLD);
        holder.titleView.setText(items.get(position).getName());
        holder.countView.setText("Items (" + items.get(position).getTotal() + ")");
        Picasso.get().load(utils.getImageUrl(items.get(position).getImage().replace(" ", "%20"), context.getString(R.string.categories)))
                .placeholder(R.drawable.placeholder_cat)
                .into(holder.image);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Filter getFilter() {
        // Created on first request and reused afterwards, so all queries go through the same
        // CategoryFilter.
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    /**
     * position refers to the current, possibly filtered, list, so callers must pass a position
     * from what is on screen.
     */
    public String getCategoryId(int position) {
        return items.get(position).getId();
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, countView;
        private RoundedImageView image;
        private RelativeLayout container;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_cat);
            image = (RoundedImageView) itemView.findViewById(R.id.iv_cat);
            titleView = (TextView) itemView.findViewById(R.id.tv_cat_title);
            countView = (TextView) itemView.findViewById(R.id.tv_cat_number);
        }

    }

    private class CategoryFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both the query and the names makes the match case-insensitive and by
            // substring: "ra" matches "Raw" and "Brand".
            CharSequence query = constraint.toString().toLowerCase();
            Filter.FilterResults filterResults = new Filter.FilterResults();

            if (query.toString().length() > 0) {
                ArrayList<Category> filtered = new ArrayList<>();

                // Searching allItems rather than items means each query starts from the full list,
                // so shortening a query brings back entries a longer one had removed.
                for (int i = 0, len = allItems.size(); i < len; i++) {
                    if (allItems.get(i).getName().toLowerCase().contains(query))
                        filtered.add(allItems.get(i));
                }
                filterResults.count = filtered.size();
                filterResults.values = filtered;
                return filterResults;
            } else {
                // An empty query restores the full list
                synchronized (this) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                    return filterResults;
                }

            }
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // android.widget.Filter runs performFiltering off the main thread and this method on
            // it, so items is only replaced here; after an empty query items is the allItems list
            // object itself again.
            items = (ArrayList<Category>) results.values;
            FilterableCategoryAdapter.this.notifyDataSetChanged();
        }
    }
}
