package com.garranor.echomirror.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A sample text in each font of the font grid. The names are font files in the assets.
 */
public class FontAdapter extends ArrayAdapter<String> {

    public FontAdapter(Context context, String[] fontFileNames) {
        super(context, android.R.layout.simple_list_item_1, fontFileNames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base view is the TextView of simple_list_item_1, so the cast holds.
        TextView fontView = (TextView) super.getView(position, convertView, parent);
        fontView.setText("Abc");
        // A typeface is created from the asset on every bind, recycled rows included; a name with
        // no such asset fails here.
        fontView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return fontView;
    }
}
