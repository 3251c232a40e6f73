/*
 * Lets the user erase parts of an image and hands the result back to the activity that started it.
 * onCreate decodes the image into a mutable ARGB_8888 copy and wraps that copy in a Canvas. The
 * touch listener draws CLEAR strokes on that canvas between successive touch points, after mapping
 * them into bitmap coordinates. The done button then compresses the same bitmap to a PNG and
 * returns the file's Uri. erasedBitmap, eraseCanvas and lastTouch are the state these listeners
 * share.
 */
package com.garranor.echomirror.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garranor.echomirror.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image given as a Uri string under "image_Uri". A finger drag erases what it crosses to
 * transparent. Done writes the result as a PNG into /Temp1 and returns result code 2 with that
 * file's Uri as a string under "erase_image".
 */
public class EraserActivity extends AppCompatActivity {

    /**
     * The view shows this same bitmap and the canvas draws into it, so each stroke changes the
     * displayed pixels directly.
     */
    private Bitmap erasedBitmap;
    private Canvas eraseCanvas;
    private Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageView eraserImage;
    /**
     * Kept in bitmap coordinates, so each move draws from the previous touch to the current one.
     */
    private PointF lastTouch = new PointF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eraser_activity);
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("image_Uri")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The copy must be mutable because a Canvas can only draw into a mutable bitmap. ARGB_8888
        // keeps an alpha channel, so cleared pixels can become transparent.
        erasedBitmap = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        eraseCanvas = new Canvas(erasedBitmap);
        // CLEAR sets every pixel the stroke covers to fully transparent rather than painting a
        // colour, so the paint's colour plays no part.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // The width is in bitmap pixels because the canvas draws on the bitmap itself. At density
        // 2 that is 40 pixels, which look wider or narrower on screen as the view scales the
        // bitmap.
        erasePaint.setStrokeWidth(20 * getResources().getDisplayMetrics().density);
        eraserImage = (ImageView) findViewById(R.id.eraser_image);
        eraserImage.setImageBitmap(erasedBitmap);
        eraserImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is mapped from the view onto the bitmap, which the view scales to fit.
                Matrix inverse = new Matrix();
                // Inverting the image matrix turns view coordinates into bitmap coordinates. If
                // the view scales the bitmap by 2 and shifts it right by 10, a touch at x 50 maps
                // to (50 − 10) / 2 = 20.
                eraserImage.getImageMatrix().invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                // Only moves draw; a down or up just updates lastTouch. A plain tap therefore
                // erases nothing, and each stroke starts where the finger went down.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    eraseCanvas.drawLine(lastTouch.x, lastTouch.y, point[0], point[1], erasePaint);
                    // Drawing into the bitmap does not tell the view, so the view is invalidated
                    // to show the new pixels.
                    eraserImage.invalidate();
                }
                lastTouch.set(point[0], point[1]);
                return true;
            }
        });
        findViewById(R.id.eraser_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mkdirs creates Temp1 and any missing parents, and leaves an existing folder as
                // it is.
                File folder = new File(Environment.getExternalStorageDirectory() + "/Temp1");
                folder.mkdirs();
                // The millisecond timestamp in the name keeps one save from overwriting an earlier
                // one.
                File file = new File(folder, "Erased_" + System.currentTimeMillis() + ".png");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    erasedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent result = new Intent();
                result.putExtra("erase_image", Uri.fromFile(file).toString());
                // The caller receives result code 2, not RESULT_OK (−1), together with the file
                // Uri as a string.
                setResult(2, result);
                finish();
            }
        });
    }
}
