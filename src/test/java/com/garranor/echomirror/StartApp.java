package com.garranor.echomirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.garranor.echomirror.Activity.ActivityCropView;
import com.garranor.echomirror.Activity.EditActivity;
import com.garranor.echomirror.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as the launcher does, answers the gallery pick with the photo
 * given as -Dphoto=<file>, and writes a PNG of the edit screen into target/. The tests open the
 * edit screen through the same start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dphoto the property is null and new File(null) throws NullPointerException.
        EditActivity editor = open(Uri.fromFile(new File(System.getProperty("photo"))));
        // The path is relative to the working directory, and target/ must already exist or
        // FileOutputStream throws FileNotFoundException.
        File screen = new File("target/edit_screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(screen);
        // PNG is lossless, so the quality of 100 has no effect.
        EditActivity.captureView(editor.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Edit screen written to " + screen);
    }

    /** Launches ActivityCropView, answers its pick with the photo and starts the EditActivity it opens. */
    public static EditActivity open(Uri photo) {
        // setup() runs create, start and resume, so the launcher has already started its pick by
        // now.
        ActivityCropView launcher = Robolectric.buildActivity(ActivityCropView.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The gallery's answer goes back to the launcher through onActivityResult for the pick it
        // started.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The launcher must finish once it has handed the photo on.
        assertTrue(launcher.isFinishing());
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // Building from the started intent gives the editor the same intent, with the photo,
        // through getIntent().
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        settle();
        return editor;
    }

    /**
     * A photo that is not symmetric, in colours that no edit handle has: a cyan left half, a
     * magenta right half and a yellow bottom-right corner.
     */
    public static Uri photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The yellow test comes first, so it wins in the corner. For 200 by 100, yellow
                // covers x 151..199 and y 76..99, cyan covers x 0..99, and magenta covers the
                // rest.
                bitmap.setPixel(x, y, x > width * 3 / 4 && y > height * 3 / 4 ? Color.YELLOW : x < width / 2 ? Color.CYAN : Color.MAGENTA);
            }
        }
        File file = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** Lets layout passes, posted work and Glide's threads run. */
    public static void settle() {
        // Each round runs 100 ms of main-looper time and then sleeps 30 ms of real time. Results
        // that background threads post during the sleep run in the next round, about 300 ms of
        // real time in all.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** Sends a touch at (x, y) in the view's coordinates. */
    public static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same, and meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be used after this.
        event.recycle();
    }

    /** Scrolls a strip of the edit screen to its item i and taps it. */
    public static void tapItem(View strip, int i) {
        // The strip's only child is the row that holds the items.
        View item = ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(i);
        strip.scrollTo(item.getLeft(), 0);
        // x is in strip coordinates: with item left 300, scroll 300 and width 80, x is 40. It
        // stays right when scrolling stops short at the strip's end.
        float x = item.getLeft() - strip.getScrollX() + item.getWidth() / 2f;
        // The middle of the item's height is used, so the item must sit at the strip's top.
        touch(strip, MotionEvent.ACTION_DOWN, x, item.getHeight() / 2f);
        touch(strip, MotionEvent.ACTION_UP, x, item.getHeight() / 2f);
    }

    /** The bitmap that an ImageView shows. */
    public static Bitmap bitmapOf(View imageView) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** Taps item i of the sticker grid and returns the sticker it adds over the picture. */
    public static StickerView addSticker(EditActivity editor, int i) {
        editor.findViewById(R.id.ll_sticker).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridStickerList);
        // Settling first lets the grid lay out. Before layout getChildAt(i) gives null.
        settle();
        // Position and id are both given as i.
        grid.performItemClick(grid.getChildAt(i), i, i);
        ViewGroup root = (ViewGroup) editor.findViewById(R.id.rootRelative);
        settle();
        // The new sticker is added as the root's last child.
        return (StickerView) root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * Reads a private field by name, so renaming inEdit breaks this only at run time.
     */
    public static boolean inEdit(StickerView view) {
        return ReflectionHelpers.getField(view, "inEdit");
    }
}
