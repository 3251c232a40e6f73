/*
 * Checks the launch path that StartApp.open drives. A picked photo reaches the edit screen, and a
 * cancelled pick ends the launcher without opening anything. The edit screen's state is read back
 * through its views and the bitmaps they show.
 */
package com.garranor.echomirror;

import static com.garranor.echomirror.StartApp.bitmapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.garranor.echomirror.Activity.ActivityCropView;
import com.garranor.echomirror.Activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void pickedPhotoShowsWholeInFrameOneOverTheFirstBackground() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.First_Frame).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.Second_Frame).getVisibility());
        Bitmap shown = bitmapOf(editor.findViewById(R.id.imagef1_1));
        // The 200 by 100 photo comes back at 180 by 90, the same 2:1 shape, so it is scaled down
        // and shown whole rather than cropped.
        assertEquals(180, shown.getWidth());
        assertEquals(90, shown.getHeight());
        // The corners check orientation. Top-left falls in the cyan half, and bottom-right (179,
        // 89) falls in the yellow corner that StartApp.photo paints past three quarters of each
        // side.
        assertEquals(Color.CYAN, shown.getPixel(0, 0));
        assertEquals(Color.YELLOW, shown.getPixel(179, 89));
        int backgroundColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.background_1).getPixel(0, 0);
        assertEquals(backgroundColour, bitmapOf(editor.findViewById(R.id.background)).getPixel(0, 0));
    }

    @Test
    public void cancelledPickClosesTheLauncher() {
        ActivityCropView launcher = Robolectric.buildActivity(ActivityCropView.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
        // A null here means the launcher started no editor after the cancelled pick.
        assertNull(shadow.getNextStartedActivity());
    }
}
