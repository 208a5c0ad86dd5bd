/*
 * Shows category rows in a RecyclerView. onCreateViewHolder inflates a row and caches its views in
 * CategoryItemViewHolder. onBindViewHolder fills the title, an item count and a Picasso image for
 * the category at that position, and the row count and each bound row come from the list passed to
 * the constructor.
 */
package com.Mobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.model.Category;
import com.Mobile.utils.AppUtils;
import com.Mobile.wallpaperwwe.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Category> items, displayedItems;
    private AppUtils utils;
    private Context context;
    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it appear
     * once the adapter is notified.
     */
    public CategoryAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
        this.displayedItems = items;
        utils = new AppUtils(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_categories, parent, false);
        return new CategoryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryItemViewHolder holder = (CategoryItemViewHolder) viewHolder;
        holder.titleView.setTypeface(holder.titleView.getTypeface(), Typeface.BOLD);
        holder.titleView.setText(items.get(position).getName());
        // A category whose total is 12 reads "Items (12)".
        holder.countView.setText("Items (" + items.get(position).getTotal() + ")");
        // Spaces in the image path become %20 before the URL is built, so "red car.jpg" is passed
        // as "red%20car.jpg"; the categories string resource goes as the second argument.
        String imageUrl = utils.getImageUrl(items.get(position).getImage().replace(" "
                ,"%20"), context.getString(R.string.categories));
        // An empty path is replaced so Picasso does not reject it
        imageUrl = imageUrl.equals("") ? "null" : imageUrl;
        Picasso.get().load(imageUrl)
                .placeholder(R.drawable.placeholder_cat)
                .into(holder.image);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it tracks a slot rather than a category and changes if
        // items move.
        return position;
    }

    private class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, countView;
        private RoundedImageView image;

        private CategoryItemViewHolder(View itemView) {
            super(itemView);
            image = (RoundedImageView) itemView.findViewById(R.id.iv_cat);
            titleView = (TextView) itemView.findViewById(R.id.tv_cat_title);
            countView = (TextView) itemView.findViewById(R.id.tv_cat_number);
        }

    }
}
