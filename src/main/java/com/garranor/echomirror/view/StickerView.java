/*
 * Holds one bitmap and a Matrix that places it in the view, and turns touches into edits of that
 * matrix. corners() maps the bitmap's four corners through the matrix and feeds both drawing and
 * hit-testing, so the frame and handles follow every move, scale and rotation. onTouchEvent
 * chooses a mode on the down event from what was hit, then applies each later move to the matrix
 * according to that mode. lastTouch carries the previous point between events. The operation
 * listener must be set before a touch reaches a handle or the image.
 */
package com.garranor.echomirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image over the picture, first centred in the view, then moved, scaled and rotated by a
 * matrix. In edit mode a frame is drawn around it with three handles at its corners: top-left
 * removes it, top-right brings it to front, and bottom-right, dragged, scales and rotates it about
 * its centre. A touch on the image selects it and a drag moves it. A touch that hits neither is
 * not consumed, so the views beneath still get it. Without a bitmap, such as text with no visible
 * pixels, it draws nothing and takes no touch.
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onRemove();

        void onSelect(StickerView view);

        void onBringToFront(StickerView view);
    }

    /**
     * DRAG moves the image and SCALE_ROTATE turns and sizes it about its centre. NONE ignores
     * moves until the next down picks a mode.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;
    private static final int removeColor = Color.RED, frontColor = Color.BLUE, scaleColor = Color.GREEN;

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private boolean inEdit;
    /**
     * Set only on a down and reset on any action other than down or move.
     */
    private int mode = NONE;
    private PointF lastTouch = new PointF();
    /**
     * Used both as the drawn radius and as the hit radius: 12 dp, so 36 pixels at density 3.
     */
    private float handleRadius;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerOperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void centre() {
        if (bitmap == null) {
            return;
        }
        // Puts the bitmap's centre on the view's centre: a 100 by 50 bitmap in a 300 by 200 view
        // goes to (100, 75). setTranslate discards any earlier scale or rotation. Before layout
        // the view's size is 0, so the offset is negative until onSizeChanged centres it again.
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This runs on every size change, so a resize also drops any move, scale or rotation the
        // user applied.
        centre();
    }

    /**
     * The image's corners on the view, clockwise from the top-left, as x and y pairs.
     */
    private float[] corners() {
        // The pairs are top-left, top-right, bottom-right and bottom-left in bitmap pixels, before
        // mapping.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // Joins each corner to the next and wraps the last back to the first with % 8. The
            // four lines close the frame even when the image is rotated.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // The handles sit on the mapped top-left, top-right and bottom-right corners, the same
            // points onTouchEvent tests, so drawn and touchable spots stay in step.
            handlePaint.setColor(removeColor);
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            handlePaint.setColor(frontColor);
            canvas.drawCircle(c[2], c[3], handleRadius, handlePaint);
            handlePaint.setColor(scaleColor);
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        }
    }

    private boolean onHandle(float handleX, float handleY, float x, float y) {
        // Handles react only in edit mode, to a touch within handleRadius of the corner. With a
        // radius of 24, a touch 20 px right and 15 px down lies 25 away and misses.
        return inEdit && Math.hypot(x - handleX, y - handleY) <= handleRadius;
    }

    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverted matrix lets the test use the plain bitmap
        // rectangle, so scaled or rotated images are hit exactly on their outline.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Lower bounds are inclusive and upper bounds exclusive, matching pixel indices.
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // The corners reflect the matrix as the previous event left it.
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are checked before the image, so a touch on a handle that also lies over
                // the image goes to the handle. Remove and bring-to-front act at once on the down
                // and leave mode unchanged.
                if (onHandle(c[0], c[1], x, y)) {
                    operationListener.onRemove();
                    return true;
                }
                if (onHandle(c[2], c[3], x, y)) {
                    operationListener.onBringToFront(this);
                    return true;
                }
                if (onHandle(c[4], c[5], x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onImage(x, y)) {
                    mode = DRAG;
                    operationListener.onSelect(this);
                } else {
                    // The down is not consumed, so this view gets no further events of the gesture
                    // and views beneath can take it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The image moves by the finger's movement since the last event.
                    matrix.postTranslate(x - lastTouch.x, y - lastTouch.y);
                } else if (mode == SCALE_ROTATE) {
                    // The midpoint of the top-left to bottom-right diagonal stays the image centre
                    // under any scale or rotation.
                    float centreX = (c[0] + c[4]) / 2, centreY = (c[1] + c[5]) / 2;
                    // The scale is the ratio of the finger's distance from the centre now to its
                    // distance before: moving from 50 px to 60 px away scales by 1.2.
                    float scale = (float) (Math.hypot(x - centreX, y - centreY)
                            / Math.hypot(lastTouch.x - centreX, lastTouch.y - centreY));
                    // The rotation is the change in the finger's angle around the centre: going
                    // from straight right to straight below turns the image 90 degrees.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX)
                            - Math.atan2(lastTouch.y - centreY, lastTouch.x - centreX));
                    // Scale and rotation both pivot on the same centre, so the centre stays where
                    // it is.
                    matrix.postScale(scale, scale, centreX, centreY);
                    matrix.postRotate(degrees, centreX, centreY);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the gesture, so moves do nothing until the
                // next down.
                mode = NONE;
        }
        // The point is stored after every handled event, the down included, so the first move is
        // measured from the down point.
        lastTouch.set(x, y);
        return true;
    }
}
