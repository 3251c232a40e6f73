/*
 * Robolectric tests of the editor's frame layouts and its zoom-and-pan layer. The flip test
 * snapshots every ImageView copy in every frame, clicks flip and checks that each copy is mirrored
 * left to right. The pinch test sends raw multi-finger MotionEvents through the activity. It
 * checks that zoom changes in whole steps of 0.02 and stays above zero, that a one-finger drag
 * translates by exactly the finger's movement, and that the close button hides itself.
 */
package com.garranor.echomirror;

import static com.garranor.echomirror.StartApp.bitmapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garranor.echomirror.Activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /**
     * The twelve frame container ids, in the same order as the effect list's items, so tapping
     * item i must show frames[i] alone.
     */
    private static final int[] frames = {R.id.First_Frame, R.id.Second_Frame, R.id.Third_Frame, R.id.Fourth_Frame,
            R.id.Five_Frame, R.id.Sixth_Frame, R.id.Seven_Frame, R.id.Eight_Frame, R.id.Nine_Frame, R.id.Ten_Frame,
            R.id.Leven_Frame, R.id.Twelve_Frame};

    @Test
    public void stripItemShowsItsFrameAndHidesTheOthers() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        editor.findViewById(R.id.backgrond_button).performClick();
        // This order is the reverse of BackgroundsTest's, so the asserts see the mirror button
        // bring the frames strip back and hide the backgrounds.
        editor.findViewById(R.id.mirror).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.Frames_Scroll).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.backgrounds).getVisibility());
        StartApp.settle();
        // Each tap is checked against all twelve frames, so a frame left visible by an earlier tap
        // fails the test.
        for (int i = 0; i < frames.length; i++) {
            StartApp.tapItem(editor.findViewById(R.id.effect_recycler_view), i);
            for (int j = 0; j < frames.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, editor.findViewById(frames[j]).getVisibility());
            }
        }
        // A second click on mirror hides the frames strip again.
        editor.findViewById(R.id.mirror).performClick();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.Frames_Scroll).getVisibility());
    }

    @Test
    public void flipMirrorsEveryCopyAndKeepsTheFlippedCopiesOpposite() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        Bitmap[][] before = new Bitmap[frames.length][];
        for (int f = 0; f < frames.length; f++) {
            ViewGroup frame = (ViewGroup) editor.findViewById(frames[f]);
            before[f] = new Bitmap[frame.getChildCount()];
            for (int t = 0; t < before[f].length; t++) {
                // Some frames hold a plain View that only places the copies.
                before[f][t] = frame.getChildAt(t) instanceof ImageView ? bitmapOf(frame.getChildAt(t)) : null;
            }
        }
        editor.findViewById(R.id.flip).performClick();
        for (int f = 0; f < frames.length; f++) {
            ViewGroup frame = (ViewGroup) editor.findViewById(frames[f]);
            for (int t = 0; t < before[f].length; t++) {
                if (before[f][t] == null) {
                    continue;
                }
                Bitmap after = bitmapOf(frame.getChildAt(t));
                // For copies 180 wide, a left-to-right mirror moves pixel x to 179 − x. So (179,
                // 89) lands at (0, 89) and (0, 0) lands at (179, 0).
                assertEquals(before[f][t].getPixel(179, 89), after.getPixel(0, 89));
                assertEquals(before[f][t].getPixel(0, 0), after.getPixel(179, 0));
            }
        }
        // Frame 10's fourth copy must remain the mirror of its first after the flip, since both
        // were flipped together.
        Bitmap copy = bitmapOf(editor.findViewById(R.id.imagef10_1));
        Bitmap flippedCopy = bitmapOf(editor.findViewById(R.id.imagef10_4));
        assertEquals(copy.getPixel(179, 89), flippedCopy.getPixel(0, 89));
    }

    @Test
    public void pinchScalesInStepsThenDragPansAndCloseHidesItself() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        View zoomPan = editor.findViewById(R.id.ZoomPan_Layout);
        long down = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 100, 100));
        // The action carries pointer index 1 in its high bits, marking the second finger as the
        // one going down; the fingers start 250 px apart.
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 350));
        for (int k = 1; k <= 5; k++) {
            // Each move spreads the fingers 20 px further, from 250 to 350 px apart after five
            // moves.
            editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 100, 100 - 10 * k, 100, 350 + 10 * k));
        }
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP, 100, 50, 100, 400));
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 100, 400));
        // The test treats scale as 1 plus 0.02 per step, so 1.06 gives 3 steps; the asserts need
        // at least one step and a whole number of them.
        float steps = (zoomPan.getScaleX() - 1) / 0.02f;
        assertTrue(steps >= 1);
        assertEquals(Math.round(steps), steps, 0.001);

        // A long pinch-in of more than fifty shrinking events still leaves the picture shown,
        // upright.
        down = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 100, 100));
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 500));
        // Eighty moves bring the fingers from 400 to 240 px apart, 2 px closer each time.
        for (int k = 1; k <= 80; k++) {
            editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 100, 100 + k, 100, 500 - k));
        }
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP, 100, 180, 100, 420));
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 100, 420));
        assertTrue(zoomPan.getScaleX() > 0);

        down = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 150, 250));
        editor.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 190, 280));
        // A drag of 40 by 30 px must give exactly that translation, whatever scale the pinches
        // left.
        assertEquals(40, zoomPan.getTranslationX(), 0.001);
        assertEquals(30, zoomPan.getTranslationY(), 0.001);

        editor.findViewById(R.id.close_zoom_pan).performClick();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.close_zoom_pan).getVisibility());
    }

    /** A touch event of one finger per x and y pair. */
    private static MotionEvent event(long down, int action, float... xy) {
        // There are xy.length / 2 pointers, with ids 0, 1 and so on in pair order, each a finger
        // at full pressure and size.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event of a gesture shares the same downTime, with eventTime taken as now. The
        // remaining arguments are meta and button state 0, precision 1, device 0, no edge flags,
        // touchscreen source and no flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
