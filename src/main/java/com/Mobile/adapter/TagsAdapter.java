/*
 * Binds a list of tag strings to a RecyclerView, one inflated layout_tag view per string, with the
 * string shown in its tv_tag text view.
 */
package com.Mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.wallpaperwwe.R;

import java.util.ArrayList;

/**
 * Shows each tag of a wallpaper or GIF as a word in a horizontal row. The list is kept by
 * reference.
 */
public class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> tags;

    public TagsAdapter(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so the owner must call notify after changing
        // the list.
        return tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagViewHolder) holder).tagText.setText(tags.get(position));
    }

    private static class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagText;

        private TagViewHolder(View view) {
            super(view);
            // The text view is looked up once per holder, so binding only sets the text.
            tagText = (TextView) view.findViewById(R.id.tv_tag);
        }
    }
}
