/*
 * Feeds a RecyclerView one ImageView per drawable id in the array given to the constructor.
 * Holders carry no fields of their own, so binding only sets the resource on the holder's item
 * view.
 */
package com.garranor.echomirror.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows each drawable as a thumb in a list.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ThumbHolder> {

    private Integer[] thumbs;

    public EffectAdapter(Integer[] thumbs) {
        this.thumbs = thumbs;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumb = new ImageView(parent.getContext());
        // The padding is in pixels, not dp, so the gap between thumbs looks smaller on denser
        // screens.
        thumb.setPadding(4, 4, 4, 4);
        return new ThumbHolder(thumb);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(thumbs[position]);
    }

    @Override
    public int getItemCount() {
        return thumbs.length;
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(View itemView) {
            super(itemView);
        }
    }
}
