/*
 * Checks sticker handling on the edit screen: adding from the grid dialog, dragging, resizing by a
 * corner handle and removing. State is read from each StickerView's inEdit field, from the
 * editor's stickerViews list, and from single pixels of captured bitmaps, where 0 is transparent.
 */
package com.garranor.echomirror;

import static com.garranor.echomirror.StartApp.addSticker;
import static com.garranor.echomirror.StartApp.inEdit;
import static com.garranor.echomirror.StartApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garranor.echomirror.Activity.EditActivity;
import com.garranor.echomirror.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    // The placeholder stickers are 64 by 64 pixels and start centred.
    private static final int half = 32;

    @Test
    public void gridCellAddsItsStickerInEditModeAndCloses() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        StickerView sticker = addSticker(editor, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(inEdit(sticker));
        Bitmap drawn = EditActivity.captureView(sticker);
        // Grid item 2 maps to drawable s3. Since the sticker starts centred, the centre pixel of
        // s3 should match the centre pixel of the sticker view.
        int colour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.s3).getPixel(half, half);
        assertEquals(colour, drawn.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
    }

    @Test
    public void editModeFollowsSelectionAndTheHandleBringsToFront() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        StickerView first = addSticker(editor, 0);
        StickerView second = addSticker(editor, 1);
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));
        int x = second.getWidth() / 2, y = second.getHeight() / 2;
        // Dragging 100 pixels right moves the sticker. The point 16 pixels left of the old centre
        // turns transparent, and the point 100 pixels to the right gets painted.
        touch(second, MotionEvent.ACTION_DOWN, x, y);
        touch(second, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(second, MotionEvent.ACTION_UP, x + 100, y);
        Bitmap drawn = EditActivity.captureView(second);
        assertEquals(0, drawn.getPixel(x - half / 2, y));
        assertTrue(drawn.getPixel(x + 100, y) != 0);

        View root = editor.findViewById(R.id.rootRelative);
        // The moved second sticker no longer covers the old centre, so this tap reaches the first
        // sticker and moves edit mode to it.
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        touch(root, MotionEvent.ACTION_UP, x, y);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));
        // A press on the first sticker's top-right corner, 32 pixels right of and above its
        // centre, should leave that sticker last in stickerViews.
        touch(root, MotionEvent.ACTION_DOWN, x + half, y - half);
        ArrayList<View> stickers = ReflectionHelpers.getField(editor, "stickerViews");
        assertEquals(Arrays.asList(second, first), stickers);
    }

    @Test
    public void scaleHandleResizesAndRemoveHandleTakesItOff() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        StickerView sticker = addSticker(editor, 0);
        int x = sticker.getWidth() / 2, y = sticker.getHeight() / 2;
        assertEquals(0, EditActivity.captureView(sticker).getPixel(x + half + 10, y));
        // Dragging the bottom-right corner from 32 to 64 pixels off centre grows the sticker, so
        // the point at x + 42, transparent before, gets painted.
        touch(sticker, MotionEvent.ACTION_DOWN, x + half, y + half);
        touch(sticker, MotionEvent.ACTION_MOVE, x + 2 * half, y + 2 * half);
        touch(sticker, MotionEvent.ACTION_UP, x + 2 * half, y + 2 * half);
        assertTrue(EditActivity.captureView(sticker).getPixel(x + half + 10, y) != 0);

        ViewGroup root = (ViewGroup) editor.findViewById(R.id.rootRelative);
        // After the resize the corners lie 64 pixels off centre, so this press hits the top-left
        // one, which takes the sticker out of the root.
        touch(root, MotionEvent.ACTION_DOWN, x - 2 * half, y - 2 * half);
        assertEquals(-1, root.indexOfChild(sticker));
    }
}
