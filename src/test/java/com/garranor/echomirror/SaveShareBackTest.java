/*
 * Covers the editor's exit paths: saving, the share screen and the back button. The save test adds
 * a sticker and presses save, then waits until an activity is started. It checks that the progress
 * dialog closed and the share intent names ShareActivity. It also checks that the file is a JPEG
 * in the app folder, that a broadcast carries its Uri, and that no remove handle was drawn into
 * it. The share test runs ShareActivity on its own, and the back test takes the exit dialog
 * through cancel and then confirm.
 */
package com.garranor.echomirror;

import static com.garranor.echomirror.StartApp.inEdit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.garranor.echomirror.Activity.EditActivity;
import com.garranor.echomirror.Activity.ShareActivity;
import com.garranor.echomirror.utils.AppConstants;
import com.garranor.echomirror.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaveShareBackTest {

    @Test
    public void saveWritesThePictureWithoutHandlesScansItAndOpensShare() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        StickerView sticker = StartApp.addSticker(editor, 0);
        editor.findViewById(R.id.save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNotNull(progress.findViewById(R.id.circle_loading_view));
        // Each round sleeps for real, giving other threads time, then idles the main looper so
        // posted callbacks run. The 200 rounds of 50 ms cap the wait at about 10 s.
        for (int i = 0; i < 200 && shadowOf(editor).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(progress.isShowing());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.folderName), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The first broadcast the application sent must carry the saved file's Uri.
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(saved), scan.getData());

        // Where the remove handle was drawn, the picture shows no red.
        int pixel = picture.getPixel(sticker.getWidth() / 2 - 32, sticker.getHeight() / 2 - 32);
        // This fails only for a pixel with red at least 200 and green at most 60: pure red (255,
        // 0, 0) fails, while cyan (0, 255, 255) passes.
        assertTrue(Color.red(pixel) < 200 || Color.green(pixel) > 60);
        // After saving, the sticker must also be left out of edit mode.
        assertFalse(inEdit(sticker));
    }

    @Test
    public void shareShowsTheImageAndSendsIt() throws Exception {
        String path = StartApp.photo(200, 100).getPath();
        // ShareActivity is built directly with the photo's file path rather than reached through
        // the editor.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("path", path)).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.share_image)).getDrawable());
        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAsksFirstAndTheAdWasAskedForOnStart() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        // The field is read by name through reflection, so renaming interstitialAd in EditActivity
        // breaks this test.
        assertNotNull(ReflectionHelpers.getField(editor, "interstitialAd"));
        editor.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit", shadowOf(dialog).getTitle());
        // The negative button must dismiss the dialog and leave the editor running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        // A second back press shows the dialog again, and its positive button finishes the editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertTrue(editor.isFinishing());
    }
}
