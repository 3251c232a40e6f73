/*
 * Adapts StickerView's listener to one typed on BitmapOverlayView. The wrapper forwards each of
 * the three events and passes this overlay in place of the plain StickerView argument, so callers
 * get the subclass without casting.
 */
package com.garranor.echomirror.view;

import android.content.Context;

/**
 * A StickerView on a given bitmap, such as captured text, with a listener of its own type.
 */
public class BitmapOverlayView extends StickerView {

    public interface OverlayOperationListener {
        void onRemove();

        void onSelect(BitmapOverlayView textView);

        void onBringToFront(BitmapOverlayView textView);
    }

    public BitmapOverlayView(Context context) {
        super(context);
    }

    /**
     * Each call replaces any listener set before, because it goes through StickerView's single
     * listener field.
     */
    public void setOperationListener(final OverlayOperationListener listener) {
        setOperationListener(new StickerOperationListener() {
            @Override
            public void onRemove() {
                listener.onRemove();
            }

            @Override
            public void onSelect(StickerView view) {
                listener.onSelect(BitmapOverlayView.this);
            }

            @Override
            public void onBringToFront(StickerView view) {
                listener.onBringToFront(BitmapOverlayView.this);
            }
        });
    }
}
