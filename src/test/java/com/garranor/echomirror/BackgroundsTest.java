/*
 * Robolectric tests of the editor's background controls, driven through the StartApp helpers. One
 * test taps the third thumb of the background list and compares the background view's centre pixel
 * with the background_3 drawable. Two tests pick a photo through the gallery entry of the
 * background strip. A wider-than-tall pick must fill the background at screen size, while a square
 * pick must leave the drawable untouched and only show a toast.
 */
package com.garranor.echomirror;

import static com.garranor.echomirror.StartApp.bitmapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garranor.echomirror.Activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {

    @Test
    public void tappedThumbPutsItsFullBackgroundBehindThePicture() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        // Opening the frames strip first lets the asserts check that the background button swaps
        // it out: the backgrounds strip becomes visible and the frames scroll invisible.
        editor.findViewById(R.id.mirror).performClick();
        editor.findViewById(R.id.backgrond_button).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.backgrounds).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.Frames_Scroll).getVisibility());
        StartApp.settle();
        StartApp.tapItem(editor.findViewById(R.id.card_recycler_view), 2);
        StartApp.settle();
        View background = editor.findViewById(R.id.background);
        Bitmap drawn = EditActivity.captureView(background);
        // The test passes only if the drawable's top-left pixel equals the pixel drawn at the
        // view's centre. That holds under any scaling as long as the drawable is one colour.
        int colour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.background_3).getPixel(0, 0);
        assertEquals(colour, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    @Test
    public void landscapePickReplacesTheBackgroundScaledToTheScreen() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        Intent pick = openGallery(editor);
        // A 300 by 100 photo is wider than tall, the case the editor accepts. receiveResult
        // delivers it as the answer to the pick that openGallery started.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(StartApp.photo(300, 100)));
        Bitmap background = bitmapOf(editor.findViewById(R.id.background));
        // Both sides equal the display metrics, so the 300 by 100 pick was scaled to the whole
        // screen rather than kept at its own size.
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, background.getWidth());
        assertEquals(editor.getResources().getDisplayMetrics().heightPixels, background.getHeight());
        assertEquals(Color.CYAN, background.getPixel(0, 0));
    }

    @Test
    public void squarePickOnlyShowsTheToast() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        // The drawable is kept so the test can check by identity that the square pick changed
        // nothing.
        Drawable before = ((ImageView) editor.findViewById(R.id.background)).getDrawable();
        Intent pick = openGallery(editor);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(StartApp.photo(100, 100)));
        assertSame(before, ((ImageView) editor.findViewById(R.id.background)).getDrawable());
        // The toast text is matched character for character, so a change to the message must
        // change this string too.
        assertEquals("Incomparable Image !!! Width should be greater that height.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the gallery button of the background strip and returns the pick it asks for. */
    private static Intent openGallery(EditActivity editor) {
        editor.findViewById(R.id.backgrond_button).performClick();
        ((ViewGroup) editor.findViewById(R.id.backgrounds)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Asserting request code 20 makes any change to the editor's code for this pick fail here.
        assertEquals(20, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        return pick.intent;
    }
}
