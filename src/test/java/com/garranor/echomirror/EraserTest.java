/*
 * Follows one erase round trip. The editor's eraser button starts EraserActivity for a result, and
 * the test builds that activity from the started intent. It then drags a horizontal line across
 * the middle of the image, presses done and feeds the result back to the editor. Finally it checks
 * that the erased band is transparent in a plain copy and, mirrored, in a flipped copy, that the
 * top row keeps its colour, and that Temp1 ends up empty.
 */
package com.garranor.echomirror;

import static com.garranor.echomirror.StartApp.bitmapOf;
import static com.garranor.echomirror.StartApp.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.garranor.echomirror.Activity.EditActivity;
import com.garranor.echomirror.Activity.EraserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    @Test
    public void dragErasesInEveryFrameAndTheFolderIsEmptied() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        editor.findViewById(R.id.eraser).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor must start the eraser with its own public request code so the returned result
        // is routed back to it.
        assertEquals(EditActivity.eraserRequestCode, started.requestCode);
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, started.intent).setup().get();
        StartApp.settle();
        View image = eraser.findViewById(R.id.eraser_image);
        int y = image.getHeight() / 2;
        // A down and two moves erase two segments across the full width at mid height; the up only
        // ends the gesture.
        touch(image, MotionEvent.ACTION_DOWN, 0, y);
        touch(image, MotionEvent.ACTION_MOVE, image.getWidth() / 2, y);
        touch(image, MotionEvent.ACTION_MOVE, image.getWidth() - 1, y);
        touch(image, MotionEvent.ACTION_UP, image.getWidth() - 1, y);
        eraser.findViewById(R.id.eraser_done).performClick();
        ShadowActivity result = shadowOf(eraser);
        assertEquals(2, result.getResultCode());

        shadowOf(editor).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        Bitmap frame1 = bitmapOf(editor.findViewById(R.id.imagef1_1));
        Bitmap flippedCopy = bitmapOf(editor.findViewById(R.id.imagef9_4));
        // Pixel 10 of the plain copy pairs with pixel 169 of the flipped one because a mirror maps
        // x to width − 1 − x, here 179 − 10 for copies 180 wide.
        assertEquals(Color.TRANSPARENT, frame1.getPixel(10, 45));
        assertEquals(Color.CYAN, frame1.getPixel(10, 0));
        assertEquals(Color.TRANSPARENT, flippedCopy.getPixel(169, 45));
        assertEquals(Color.CYAN, flippedCopy.getPixel(169, 0));
        // The test requires the eraser's PNG to be gone from Temp1 once the editor has taken the
        // result.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Temp1").list().length);
    }
}
