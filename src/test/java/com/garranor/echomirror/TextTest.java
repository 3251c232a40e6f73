/*
 * Exercises the text dialog of the edit screen: typing text, picking a font and a colour from its
 * grids, and confirming with done. Done adds a BitmapOverlayView as the root layout's last child,
 * in edit mode. An empty field must leave the dialog open and add nothing.
 */
package com.garranor.echomirror;

import static com.garranor.echomirror.StartApp.inEdit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.garranor.echomirror.Activity.EditActivity;
import com.garranor.echomirror.view.BitmapOverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    @Test
    public void doneAddsTheTextInThePickedColourAndTakesEditModeFromTheLastText() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        Dialog dialog = type(editor, "Hi");
        // Each grid panel is opened by its icon first. pick() then asserts that the grid's parent
        // has become visible before it clicks a position.
        dialog.findViewById(R.id.iv_fontstyle).performClick();
        StartApp.settle();
        pick((GridView) dialog.findViewById(R.id.gvfontlist), 5);
        dialog.findViewById(R.id.iv_color).performClick();
        StartApp.settle();
        GridView colours = (GridView) dialog.findViewById(R.id.gvcolorlist);
        pick(colours, 3);
        // The colour to look for is the colour grid adapter's item at position 3, read as an int
        // colour.
        int colour = (Integer) colours.getItemAtPosition(3);
        dialog.findViewById(R.id.iv_done).performClick();
        assertFalse(dialog.isShowing());
        BitmapOverlayView first = lastOverlay(editor);
        assertTrue(inEdit(first));
        StartApp.settle();
        Bitmap drawn = EditActivity.captureView(first);
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // Counts exact matches of the colour over the whole capture. More than 20 such pixels show
        // that the text was drawn in the picked colour.
        int inColour = 0;
        for (int pixel : pixels) {
            inColour += pixel == colour ? 1 : 0;
        }
        assertTrue(inColour > 20);

        // A second done hands edit mode to the new overlay and takes it away from the first.
        type(editor, "Yo").findViewById(R.id.iv_done).performClick();
        assertTrue(inEdit(lastOverlay(editor)));
        assertFalse(inEdit(first));
    }

    @Test
    public void doneOnAnEmptyFieldOnlyShowsTheToast() throws Exception {
        EditActivity editor = StartApp.open(StartApp.photo(200, 100));
        // The root's child count is taken before the dialog opens, so the check below catches any
        // view that done might add.
        int children = ((ViewGroup) editor.findViewById(R.id.rootRelative)).getChildCount();
        Dialog dialog = type(editor, "");
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(children, ((ViewGroup) editor.findViewById(R.id.rootRelative)).getChildCount());
    }

    private static Dialog type(EditActivity editor, String text) {
        editor.findViewById(R.id.ll_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        return dialog;
    }

    private static void pick(GridView grid, int position) {
        assertEquals(View.VISIBLE, ((View) grid.getParent()).getVisibility());
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static BitmapOverlayView lastOverlay(EditActivity editor) {
        ViewGroup root = (ViewGroup) editor.findViewById(R.id.rootRelative);
        // Relies on each new overlay being appended as the last child of rootRelative.
        return (BitmapOverlayView) root.getChildAt(root.getChildCount() - 1);
    }
}
