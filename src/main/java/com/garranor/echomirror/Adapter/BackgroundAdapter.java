package com.garranor.echomirror.Adapter;

/**
 * Shows each background thumb in the background list.
 */
public class BackgroundAdapter extends EffectAdapter {

    /**
     * Adds nothing to EffectAdapter; the thumbs are drawable resource ids.
     */
    public BackgroundAdapter(Integer[] backgroundThumbs) {
        super(backgroundThumbs);
    }
}
