/*
 * Lists BannerItem entries as colour swatches, any number of which can be selected.
 * toggleSelection adds or removes an item's id in the selected list and rebinds that row.
 * onBindViewHolder draws the white border and tick for ids in that list, and getSelectedColors
 * joins the chosen ids into one comma-separated string.
 */
package com.Mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.model.BannerItem;
import com.Mobile.utils.AppUtils;
import com.Mobile.wallpaperwwe.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ids of chosen items in the order they were chosen; toggleSelection checks membership first,
     * so an id is never held twice.
     */
    private ArrayList<String> selected;
    private ArrayList<BannerItem> items;
    private AppUtils utils;

    public ColorAdapter(Context context, ArrayList<BannerItem> items){
        super();
        selected = new ArrayList<>();
        this.items = items;
        utils = new AppUtils(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_colors_list, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder holder = (ColorViewHolder) viewHolder;
       // Both branches set border and tick, because a recycled holder would otherwise keep the
       // marks of the row it last showed.
       if (selected.contains(items.get(position).getId())){
            holder.colorImage.setBorderColor(Color.WHITE);
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.colorImage.setBorderColor(Color.TRANSPARENT);
            holder.tickImage.setVisibility(View.GONE);
        }
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
        // a string it cannot parse, which ends this bind with that exception.
        holder.colorImage.setColorFilter(Color.parseColor(items.get(position).getColor()));
        Picasso.get().load(items.get(position).getColor())
                .placeholder(R.drawable.placeholder_cat)
                .into(holder.colorImage, new Callback() {
                    @Override
                    public void onSuccess() {

                    }
                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Selected ids ["3", "7", "12"] give "3,7,12"; with nothing selected the result is the empty
     * string.
     */
    public String getSelectedColors() {
        String colors = "";
        if (selected.size() > 0) {
            StringBuilder builder = new StringBuilder(selected.get(0));
            for (int i = 1, len = selected.size(); i < len; i++) {
                builder.append(",");
                builder.append(selected.get(i));
            }
            colors = builder.toString();
        }

        return colors;
    }

    public void toggleSelection(int position) {
        if (selected.contains(items.get(position).getId())){
            selected.remove(items.get(position).getId());
        } else {
            selected.add(items.get(position).getId());
        }
        // Only this row is rebound, so onBindViewHolder redraws its border and tick from the
        // updated list.
        notifyItemChanged(position);
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView colorImage, tickImage;

        private ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = (RoundedImageView) itemView.findViewById(R.id.iv_color);
            tickImage = (RoundedImageView) itemView.findViewById(R.id.iv_color_tick);
        }

    }
}
