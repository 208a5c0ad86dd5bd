package com.Mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.callback.SelectCallback;
import com.Mobile.model.Wallpaper;
import com.Mobile.wallpaperwwe.R;

import java.util.ArrayList;

/**
 * The paged wallpaper grid: WallAdapter's cells and ad slots, followed by one footer row with the
 * paging spinner at index wallpapers.size(), as in WallpaperAdapter. An emptied list has no footer,
 * so EndlessScrollListener sees a count of 0 and waits for the reload instead of paging.
 */
public class WallpaperAdapter2 extends WallAdapter {
    private final int typeFooter = -1;
    private int hiddenAtCount = -1;

    public WallpaperAdapter2(Context context, String wallType, ArrayList<Wallpaper> wallpapers, SelectCallback clickListener) {
        super(context, wallType, wallpapers, clickListener);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() == 0 ? 0 : super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFullSpan(position) ? typeFooter : super.getItemViewType(position);
    }

    public boolean isFullSpan(int position) {
        return position == super.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == typeFooter) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            holder.itemView.findViewById(R.id.progressBar).setVisibility(super.getItemCount() == hiddenAtCount ? View.GONE : View.VISIBLE);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Hides the spinner once the last page has come, until the list changes size again.
     */
    public void hideFooter() {
        hiddenAtCount = super.getItemCount();
        notifyItemChanged(hiddenAtCount);
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        private FooterHolder(View view) {
            super(view);
        }
    }
}
