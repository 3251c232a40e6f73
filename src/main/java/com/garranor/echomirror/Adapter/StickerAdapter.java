/*
 * Backs a grid with one ImageView per drawable id in the list, reusing the view the grid passes
 * back when there is one.
 */
package com.garranor.echomirror.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One image per sticker drawable in the sticker grid.
 */
public class StickerAdapter extends ArrayAdapter<Integer> {

    public StickerAdapter(Context context, ArrayList<Integer> stickerResIds) {
        // Resource 0 is given because getView never calls the superclass to inflate a layout.
        super(context, 0, stickerResIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView stickerView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
        stickerView.setImageResource(getItem(position));
        return stickerView;
    }
}
