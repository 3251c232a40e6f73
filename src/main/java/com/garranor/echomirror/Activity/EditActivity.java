/*
 * Loads the image whose URI ActivityCropView.pickedImageUri holds, shrinks it to 90% and shows it,
 * with a horizontally mirrored copy, in twelve mirror layouts, of which one is visible at a time.
 * onCreate decodes the image, writes a temporary PNG whose URI the eraser uses, and fills every
 * layout through applyFrameImages. currentBitmap and flippedBitmap are shared state that
 * applyFrameImages pushes into the frame ImageViews, so it is re-run whenever either changes.
 * Toolbar clicks arrive in onClick: sticker and text dialogs add overlay views to rootLayout, save
 * captures rootLayout into a JPEG and opens ShareActivity, and pinch gestures scale zoomPanLayout.
 */
package com.garranor.echomirror.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garranor.echomirror.Adapter.BackgroundAdapter;
import com.garranor.echomirror.Adapter.EffectAdapter;
import com.garranor.echomirror.Adapter.FontAdapter;
import com.garranor.echomirror.Adapter.StickerAdapter;
import com.garranor.echomirror.R;
import com.garranor.echomirror.utils.AppConstants;
import com.garranor.echomirror.utils.ItemTouchListener;
import com.garranor.echomirror.view.BitmapOverlayView;
import com.garranor.echomirror.view.StickerView;
import com.bumptech.glide.Glide;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * The activity is its own click listener: setupViews registers it for seven toolbar ids, and
 * onClick switches on the id of the view that was tapped.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Pixel sizes written into each colour cell's layout params in the text dialog's colour grid,
     * so every swatch is 200 by 100 pixels whatever the grid would otherwise give it.
     */
    private static int colorCellWidth = 200;
    private static int colorCellHeight = 100;
    /**
     * The twelve mirror layouts bound in bindFrameViews. The effect picker makes the one at the
     * clicked position visible and the other eleven invisible, and only firstFrame starts visible.
     */
    RelativeLayout secondFrame, thirdFrame, fourthFrame, fifthFrame, sixthFrame, seventhFrame, eighthFrame, ninthFrame,firstFrame;
    RelativeLayout tenthFrame, eleventhFrame, twelfthFrame;
    /**
     * Pixel size of the decoded source image, set in onCreate before createScaledSourceBitmap
     * reads it to size the 90% copy.
     */
    int sourceWidth, sourceHeight;
    Uri sourceUri;
    /**
     * sourceBitmap is the decoded original. currentBitmap is the working image shown in the
     * frames, first the 90% copy and later the eraser result or a flip of it. flippedBitmap is
     * kept as its horizontal mirror for the mirrored thumbnails.
     */
    Bitmap sourceBitmap, currentBitmap, flippedBitmap;
    /**
     * The ImageViews inside the twelve layouts, named by layout and then by position. Layouts 1 to
     * 12 hold 6, 6, 5, 5, 9, 3, 3, 9, 6, 6, 9 and 9 of them, 76 in all. bindFrameViews finds each
     * one and applyFrameImages gives each one a bitmap.
     */
    ImageView frame1Thumb1, frame1Thumb2, frame1Thumb3,
            frame1Thumb4, frame1Thumb5, frame1Thumb6,
            frame2Thumb1, frame2Thumb2, frame2Thumb3,
            frame2Thumb4, frame2Thumb5, frame2Thumb6,
            frame3Thumb1, frame3Thumb2, frame3Thumb3,
            frame3Thumb4, frame3Thumb5,
            frame4Thumb1, frame4Thumb2, frame4Thumb3,
            frame4Thumb4, frame4Thumb5,
            frame5Thumb1, frame5Thumb2, frame5Thumb3,
            frame5Thumb4, frame5Thumb5, frame5Thumb6,
            frame5Thumb7, frame5Thumb8, frame5Thumb9,
            frame6Thumb1, frame6Thumb2, frame6Thumb3,
            frame7Thumb1, frame7Thumb2, frame7Thumb3,
            frame8Thumb1, frame8Thumb2, frame8Thumb3,
            frame8Thumb4, frame8Thumb5, frame8Thumb6,
            frame8Thumb7, frame8Thumb8, frame8Thumb9,
            frame9Thumb1, frame9Thumb2, frame9Thumb3,
            frame9Thumb4, frame9Thumb5, frame9Thumb6,
            frame10Thumb1, frame10Thumb2, frame10Thumb3,
            frame10Thumb4, frame10Thumb5, frame10Thumb6,
            frame11Thumb1, frame11Thumb2, frame11Thumb3,
            frame11Thumb4, frame11Thumb5, frame11Thumb6,
            frame11Thumb7, frame11Thumb8, frame11Thumb9,
            frame12Thumb1, frame12Thumb2, frame12Thumb3,
            frame12Thumb4, frame12Thumb5, frame12Thumb6,
            frame12Thumb7, frame12Thumb8, frame12Thumb9;
    /**
     * Display size in pixels from DisplayMetrics, read in onCreate. A landscape gallery image
     * picked as a background is scaled to exactly this size.
     */
    int screenWidth, screenHeight;
    /**
     * Each holds one picker strip and starts INVISIBLE. The mirror and background buttons toggle
     * their own strip and hide the other, so at most one strip shows at a time.
     */
    LinearLayout frameScrollLayout, backgroundsLayout;
    /**
     * Holds the most recent capture from captureEditedImage, the bitmap that the save step writes
     * to the gallery.
     */
    public static Bitmap compositeBitmap;
    ImageView backgroundView;
    /**
     * The cropped image of the typed text made by the text dialog's done button, which is handed
     * to a new BitmapOverlayView.
     */
    public static Bitmap textBitmap;
    /**
     * Request code for EraserActivity; onActivityResult compares against it to take the eraser
     * branch.
     */
    public static int eraserRequestCode = 200;
    /**
     * Set to 1 when the eraser button launches EraserActivity.
     */
    public static int eraserMode = 0;
    /**
     * saveToGallery sets both paths to the same saved JPEG path; sharePath is the one passed to
     * ShareActivity under the "path" extra.
     */
    public static String savedImagePath;
    public static String sharePath;
    public static int spareCounter = 0;
    /**
     * The view that pinch zoom scales and dragging translates; setPivot, applyScale and
     * applyTranslation all act on it.
     */
    RelativeLayout zoomPanLayout;
    /**
     * File URI of the temporary PNG, set by saveTempImage. The eraser button passes its string
     * form to EraserActivity, so it stays null until saveTempImage has reached its final step.
     */
    Uri tempUri;
    /**
     * Window feature requested by the sticker and save dialogs, so those dialogs show no title
     * bar.
     */
    private int dialogWindowFeature = Window.FEATURE_NO_TITLE;
    /**
     * Drawable ids filled once by loadStickerResources; a position in the sticker grid indexes
     * this list, so the list order is the grid order.
     */
    private ArrayList<Integer> stickerResIds = new ArrayList<>();
        /**
         * The sticker currently in edit mode. setActiveStickerView and each sticker's onSelect
         * callback swap it, and toolbar actions take it out of edit mode before opening other
         * tools.
         */
        public static StickerView activeStickerView;
    /**
     * captureView replaces both captureCanvas and captureBitmap on each call, so they hold only
     * the latest capture.
     */
    public static Canvas captureCanvas;
    /**
     * Colour for new text, white until a colour swatch is clicked; the done button applies it to
     * the rendered text.
     */
    private int textColor = Color.WHITE;
    public static Bitmap captureBitmap;
    /**
     * The text overlay currently in edit mode, swapped by setActiveTextView and by each overlay's
     * onSelect callback.
     */
    public static BitmapOverlayView activeTextView;
    /**
     * Asset file names of the 22 fonts. FontAdapter shows them, and a font-grid click loads the
     * name at the same position with Typeface.createFromAsset, so the array order must match the
     * grid.
     */
    String[] fontFileNames = new String[]{"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf",
            "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf",
            "font11.ttf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.ttf", "font16.TTF",
            "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font21.ttf", "font22.ttf"};

    private int selectedFontIndex = 0;

    private RecyclerView backgroundRecycler;
    private BackgroundAdapter backgroundAdapter;

    /**
     * Thumbnails for the background strip. A click at a position loads the full image at the same
     * index of backgroundImages, so both arrays must keep the same length (11) and order.
     */
    public Integer[] backgroundThumbs = {
            R.drawable.background1, R.drawable.background2, R.drawable.background3, R.drawable.background4,
            R.drawable.background5, R.drawable.background6, R.drawable.background7, R.drawable.background8,
            R.drawable.background9, R.drawable.background10, R.drawable.background11};

    public Integer[] backgroundImages = {
            R.drawable.background_1, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4,
            R.drawable.background_5, R.drawable.background_6, R.drawable.background_7, R.drawable.background_8,
            R.drawable.background_9, R.drawable.background_10, R.drawable.background_11};

    /**
     * Twelve previews for the effect strip; position 0 to 11 in this array maps to firstFrame to
     * twelfthFrame in the effect click handler.
     */
    public Integer[] mirrorEffects = {
            R.drawable.mirror_1, R.drawable.mirror_2, R.drawable.mirror_3, R.drawable.mirror_4,
            R.drawable.mirror_5, R.drawable.mirror_6, R.drawable.mirror_7, R.drawable.mirror_8,
            R.drawable.mirror_9, R.drawable.mirror_10, R.drawable.mirror_11, R.drawable.mirror_12};

    /**
     * Uniform scale of zoomPanLayout. 1 means unzoomed, and onTouchEvent pans only while the value
     * differs from 1.
     */
    private float zoomScale = 1;
    /**
     * isScaling is true from the start of a pinch until onTouchEvent sees a pointer-up after
     * onScaleEnd. wasScaling marks that onScaleEnd has already run, so both flags are needed to
     * end a pinch.
     */
    private boolean isScaling;
    private boolean wasScaling;

    /**
     * Raw screen point of the last ACTION_DOWN taken while zoomed; each pan offset is measured
     * from it.
     */
    private PointF lastTouch;
    /**
     * Current pan offset of zoomPanLayout. resetZoomPan creates it, and onTouchEvent writes into
     * it, so it must exist before the first touch.
     */
    private PointF translation;

    /**
     * Created in onCreate and fed every touch event first in onTouchEvent, so its callbacks update
     * the scaling flags before the pan logic reads them.
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * State of the text dialog, replaced each time showTextDialog runs; the click handlers inside
     * the dialog read these fields rather than locals.
     */
    private LinearLayout fontListLayout, colorListLayout;
    private EditText textInput;
    private Typeface selectedTypeface;
    private Dialog textDialog;

    private StickerAdapter stickerAdapter;

    InputMethodManager inputMethodManager;
    GridView fontGrid, colorGrid;
    ImageView keyboardButton, fontStyleButton, colorButton, doneButton;
    private RelativeLayout rootLayout;

    /**
     * Overlays in their stacking order for bookkeeping: onRemove drops an entry and onBringToFront
     * moves it to the end of its list.
     */
    private ArrayList<View> stickerViews;
    private ArrayList<View> textViews;

    /**
     * Interstitial ad created and first loaded in onCreate; it reloads itself after each close so
     * a later showAdIfReady can find a loaded ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * The new bitmap is 90% by 90% of the source, and the whole source is drawn into it. For a
     * 1000x1000 source the result is 900x900.
     */
    private Bitmap createScaledSourceBitmap() {
        // The casts truncate, so a 1001 by 1001 source gives 900.9, stored as 900, for each side.
        Bitmap bitmap = Bitmap.createBitmap((int) (sourceWidth * 0.9), (int) (sourceHeight * 0.9), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(sourceBitmap, null, new Rect(0, 0, (int) (sourceWidth * 0.9), (int) (sourceHeight * 0.9)), new Paint());
        return bitmap;
    }

    /**
     * Builds an opaque ARGB colour from HSV with the alpha fixed at 255. Hue is in degrees and
     * saturation and value run from 0 to 1, so hsvColor(120, 1, 1) is pure green, 0xFF00FF00.
     */
    public static int hsvColor(float hue, float saturation, float value) {
        return Color.HSVToColor(255, new float[]{hue, saturation, value});
    }


    /**
     * Renders a view into a fresh ARGB_8888 bitmap and stores that bitmap and its canvas in the
     * static capture fields. A view that has never been measured (height 0 or less) is measured
     * with the WRAP_CONTENT constant and laid out at the origin at its measured size. An already
     * measured view keeps its own size and bounds. The text done button passes a newly built
     * ImageView, so it takes the first branch.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(captureCanvas);
        return captureBitmap;
    }

    /**
     * Sets the point that scaling grows from, in zoomPanLayout's own coordinates. onScaleBegin
     * moves it to the gesture focus and resetZoomPan puts it back at the top-left corner.
     */
    private void setPivot(float x, float y) {
        zoomPanLayout.setPivotX(x);
        zoomPanLayout.setPivotY(y);
    }

    /**
     * Moves edit mode to the given overlay, first taking it off the previous one; the argument
     * must not be null because it is dereferenced at once.
     */
    private void setActiveTextView(BitmapOverlayView textView) {
        if (activeTextView != null) {
            activeTextView.setInEdit(false);
        }
        activeTextView = textView;
        activeTextView.setInEdit(true);
    }

    /**
     * Creates a sticker from a drawable id, wires its remove, select and bring-to-front callbacks,
     * adds it to rootLayout and stickerViews, and selects it.
     */
    private void addSticker(int stickerResId) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(stickerResId);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemove() {
                // Removing from both the list and the layout keeps stickerViews matching the
                // stickers actually shown.
                EditActivity.this.stickerViews.remove(stickerView);
                EditActivity.this.rootLayout.removeView(stickerView);
            }

            @Override
            public void onSelect(StickerView view) {
                // activeStickerView was set when any sticker was added, so here it is the
                // previously selected sticker, which leaves edit mode before the tapped one enters
                // it.
                EditActivity.this.activeStickerView.setInEdit(false);
                EditActivity.this.activeStickerView = view;
                EditActivity.this.activeStickerView.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView view) {
                // remove(index) returns the removed sticker and add appends it, so [a, b, c] with
                // a brought forward becomes [b, c, a]. A sticker that is already last returns
                // early and the list is unchanged.
                int index = EditActivity.this.stickerViews.indexOf(view);
                if (index == EditActivity.this.stickerViews.size() - 1) {
                    return;
                }
                EditActivity.this.stickerViews.add(EditActivity.this.stickerViews.remove(index));
            }
        });
        // Each sticker fills rootLayout, so it can be dragged anywhere over the picture.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The sticker is added to the layout and the list before it is selected, so
        // setActiveStickerView can take the earlier sticker out of edit mode.
        rootLayout.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        setActiveStickerView(stickerView);
    }


    /**
     * Writes the bitmap as a quality-100 JPEG named by the current time in yyyyMMdd_HHmmss form,
     * inside AppConstants.folderName under external storage, then asks the media scanner to index
     * the file so the gallery lists it. Both path fields are set before the write, so they hold
     * the new path even if writing fails. Any exception is only printed.
     */
    private void saveToGallery(Bitmap bitmap) {
        File container = Environment.getExternalStorageDirectory();
        File container_folder = new File(container.getAbsolutePath() + "/" + AppConstants.folderName);
        // Creates the folder and any missing parents; the result is ignored, so an existing folder
        // is simply reused.
        container_folder.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(container_folder, name);
        savedImagePath = container.getAbsolutePath() + "/" + AppConstants.folderName + "/" + name;
        sharePath = savedImagePath;
        try {
            OutputStream fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Full hues, pastel tints, darker shades and a grey ramp for the text colour picker.
    public static ArrayList buildColorPalette() {
        // Each hue loop runs i = 0, 20, ..., 360, 19 hues in all, with 360 giving the same red as
        // 0. The list gets 19 full hues, 57 tints, 38 shades and 11 greys, 125 colours in all, as
        // boxed Integers.
        ArrayList colorList = new ArrayList();

        for (int i = 0; i <= 360; i += 20) {
            colorList.add(hsvColor(i, 1, 1));
        }

        for (int i = 0; i <= 360; i += 20) {
            colorList.add(hsvColor(i, 0.25F, 1));
            colorList.add(hsvColor(i, 0.50F, 1));
            colorList.add(hsvColor(i, 0.75F, 1));
        }

        for (int i = 0; i <= 360; i += 20) {
            colorList.add(hsvColor(i, 1, 0.50F));
            colorList.add(hsvColor(i, 1, 0.75F));
        }

        // v runs 0 to 10, so the value goes 0.0, 0.1, ... 1.0, from black to white at zero
        // saturation.
        for (int v = 0; v <= 10; v++) {
            colorList.add(hsvColor(0, 0, v / 10F));
        }
        return colorList;
    }

    /**
     * Registers the toolbar clicks, builds the two horizontal picker strips, binds the main
     * layouts and hides both strips. It must run before bindFrameViews, which sets an image on the
     * backgroundView found here.
     */
    private void setupViews() {
        findViewById(R.id.ll_sticker).setOnClickListener(this);
        findViewById(R.id.ll_text).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.mirror).setOnClickListener(this);
        findViewById(R.id.eraser).setOnClickListener(this);
        findViewById(R.id.backgrond_button).setOnClickListener(this);
        findViewById(R.id.flip).setOnClickListener(this);

        backgroundAdapter = new BackgroundAdapter(backgroundThumbs);
        backgroundRecycler = (RecyclerView) findViewById(R.id.card_recycler_view);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        backgroundRecycler.setLayoutManager(horizontalLayoutManager);
        backgroundRecycler.setAdapter(backgroundAdapter);

        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        backgroundView = (ImageView) findViewById(R.id.background);
        frameScrollLayout = (LinearLayout) findViewById(R.id.Frames_Scroll);
        backgroundsLayout = (LinearLayout) findViewById(R.id.backgrounds);
        zoomPanLayout = (RelativeLayout) findViewById(R.id.ZoomPan_Layout);
        backgroundsLayout.setVisibility(View.INVISIBLE);
        frameScrollLayout.setVisibility(View.INVISIBLE);

        // A tap on a background thumbnail has Glide load the full image at the same index into
        // backgroundView.
        backgroundRecycler.addOnItemTouchListener(new ItemTouchListener(EditActivity.this,
                new ItemTouchListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View v, int position) {
                        Glide.with(EditActivity.this)
                                .load(backgroundImages[position])
                                .into(backgroundView);
                    }
                }));

        EffectAdapter effectAdapter = new EffectAdapter(mirrorEffects);
        RecyclerView effectRecyclerView = (RecyclerView) findViewById(R.id.effect_recycler_view);
        LinearLayoutManager horizontalEffectLayoutManager
                = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        effectRecyclerView.setLayoutManager(horizontalEffectLayoutManager);
        effectRecyclerView.setAdapter(effectAdapter);

        // A tap on effect preview n shows the (n+1)th layout and hides the rest; a position
        // outside 0 to 11 changes nothing. The frame fields it uses are bound later in onCreate by
        // bindFrameViews, before any tap can arrive.
        effectRecyclerView.addOnItemTouchListener(new ItemTouchListener(EditActivity.this,
                new ItemTouchListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (position == 0) {
                            firstFrame.setVisibility(View.VISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 1) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.VISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 2) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.VISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 3) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.VISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 4) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.VISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 5) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.VISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 6) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.VISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 7) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.VISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 8) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.VISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 9) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.VISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 10) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.VISIBLE);
                            twelfthFrame.setVisibility(View.INVISIBLE);
                        } else if (position == 11) {
                            firstFrame.setVisibility(View.INVISIBLE);
                            secondFrame.setVisibility(View.INVISIBLE);
                            thirdFrame.setVisibility(View.INVISIBLE);
                            fourthFrame.setVisibility(View.INVISIBLE);
                            fifthFrame.setVisibility(View.INVISIBLE);
                            sixthFrame.setVisibility(View.INVISIBLE);
                            seventhFrame.setVisibility(View.INVISIBLE);
                            eighthFrame.setVisibility(View.INVISIBLE);
                            ninthFrame.setVisibility(View.INVISIBLE);
                            tenthFrame.setVisibility(View.INVISIBLE);
                            eleventhFrame.setVisibility(View.INVISIBLE);
                            twelfthFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }


    /**
     * Creates the interstitial, sets its unit id and a listener that starts a new load when the ad
     * is closed, so the next showAdIfReady can find a loaded ad. It both assigns the field and
     * returns it.
     */
    private InterstitialAd createInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConstants.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitialAd;
    }

    /**
     * Starts loading a fresh ad; interstitialAd must already exist, which onCreate ensures by
     * creating it first.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only when one has finished loading; otherwise it does nothing and does not
     * wait.
     */
    private void showAdIfReady() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Applies zoomScale to both axes, around the pivot last set by setPivot.
     */
    private void applyScale() {
        zoomPanLayout.setScaleX(zoomScale);
        zoomPanLayout.setScaleY(zoomScale);
    }

    /**
     * Moves zoomPanLayout by the current pan offset in pixels.
     */
    private void applyTranslation() {
        zoomPanLayout.setTranslationX(translation.x);
        zoomPanLayout.setTranslationY(translation.y);
    }

    /**
     * Returns zoomPanLayout to an unzoomed, unpanned state with the pivot at its top-left. It also
     * creates the translation point that onTouchEvent writes into, which is why onCreate calls it
     * last.
     */
    private void resetZoomPan() {
        setPivot(0, 0);
        zoomScale = 1;
        applyScale();
        translation = new PointF(0, 0);
        applyTranslation();
        isScaling = false;
    }

    /**
     * Fills stickerResIds in grid order, 30 ids, with s29 and s30 placed after s11. Each call
     * appends, so a second call would list every sticker twice.
     */
    private void loadStickerResources() {
        stickerResIds.add(R.drawable.s1);
        stickerResIds.add(R.drawable.s2);
        stickerResIds.add(R.drawable.s3);
        stickerResIds.add(R.drawable.s4);
        stickerResIds.add(R.drawable.s5);
        stickerResIds.add(R.drawable.s6);
        stickerResIds.add(R.drawable.s7);
        stickerResIds.add(R.drawable.s8);
        stickerResIds.add(R.drawable.s9);
        stickerResIds.add(R.drawable.s10);
        stickerResIds.add(R.drawable.s11);
        stickerResIds.add(R.drawable.s29);
        stickerResIds.add(R.drawable.s30);
        stickerResIds.add(R.drawable.s12);
        stickerResIds.add(R.drawable.s13);
        stickerResIds.add(R.drawable.s14);
        stickerResIds.add(R.drawable.s15);
        stickerResIds.add(R.drawable.s16);
        stickerResIds.add(R.drawable.s17);
        stickerResIds.add(R.drawable.s18);
        stickerResIds.add(R.drawable.s19);
        stickerResIds.add(R.drawable.s20);
        stickerResIds.add(R.drawable.s21);
        stickerResIds.add(R.drawable.s22);
        stickerResIds.add(R.drawable.s23);
        stickerResIds.add(R.drawable.s24);
        stickerResIds.add(R.drawable.s25);
        stickerResIds.add(R.drawable.s26);
        stickerResIds.add(R.drawable.s27);
        stickerResIds.add(R.drawable.s28);

    }

    /**
     * Takes the View argument that a handler named in a layout's onClick attribute receives; its
     * body does nothing.
     */
    public void OnClickFrames(View v) {
    }

    /**
     * Empties the Temp folder under external storage, then writes the bitmap there as Temp_N.png,
     * where N is a random number from 0 to 999, and registers the path with MediaStore. A null or
     * recycled bitmap gets no file. tempUri is set in the finally block, so it points at the file
     * whether or not the PNG write succeeded.
     */
    public void saveTempImage(Bitmap finalBitmap) {
        File myDir = new File(Environment.getExternalStorageDirectory() + "/Temp");
        if (myDir.isDirectory()) {
            String[] children = myDir.list();
            // Only files directly inside Temp are deleted; the loop does not go into subfolders.
            for (int i = 0; i < children.length; i++) {
                new File(myDir, children[i]).delete();
            }
        }
        if (finalBitmap != null && !finalBitmap.isRecycled()) {
            if (!myDir.exists())
                myDir.mkdirs();
            // Because the folder was just emptied, the exists check below normally finds no
            // earlier file with the same random name.
            int n = new Random().nextInt(1000);
            String fname = String.format("%s_%d.png", "Temp", n);
            File file = new File(myDir, fname);
            if (file.exists()) {
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                ContentValues values = new ContentValues(3);
                values.put("temp", "Temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                tempUri = Uri.fromFile(file.getAbsoluteFile());
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                System.out.println("imageFile" + file);
            } finally {
                ContentValues values = new ContentValues(3);
                values.put("temp", "Temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                tempUri = Uri.fromFile(file.getAbsoluteFile());
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                System.out.println("imageFile" + file);
            }
        }

    }

    /**
     * Moves edit mode from the previous sticker to the given one; activeView must not be null,
     * since it is dereferenced at once.
     */
    public void setActiveStickerView(StickerView activeView) {
        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }
        activeStickerView = activeView;
        activeStickerView.setInEdit(true);
    }

    /**
     * preScale(-1, 1) mirrors across the vertical axis and createBitmap applies the matrix to the
     * whole source, giving a new bitmap of the same size. Filtering is off because a pure mirror
     * maps each pixel to exactly one pixel. The result is marked with the default density.
     */
    public Bitmap flipHorizontal(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap flippedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        flippedBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return flippedBitmap;
    }

    // Crops to the bounding box of the non-transparent pixels; null if there are none.
    Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bounds start inverted (top at the height, bottom at -1, left at the width, right at
        // -1), so the first visible pixel sets all four. If none is found, right stays below left
        // and the method returns null.
        int top = height, bottom = -1, left = width, right = -1;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                // A pixel counts as content when the alpha byte, the top 8 bits of the ARGB int,
                // is above 0, so even faint anti-aliased edges are kept. Every pixel is read with
                // getPixel, so the cost grows with the bitmap's area.
                if (((bitmap.getPixel(x, y) >> 24) & 0xFF) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // Bounds are inclusive, hence the +1: visible pixels only at (2,3) and (5,7) give left 2,
        // right 5, top 3 and bottom 7, so the crop is 4 wide and 5 high, starting at (2,3).
        width = right - left + 1;
        height = bottom - top + 1;
        if (right < left || bottom < top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /**
     * Pushes currentBitmap into every frame ImageView, except the last three of layouts 9 and 10,
     * which get flippedBitmap. It then fades chosen copies with setAlpha on a 0 to 255 scale. It
     * must run after bindFrameViews, and again each time either bitmap changes, since the
     * ImageViews keep the bitmap they were last given.
     */
    public void applyFrameImages() {
        frame1Thumb1.setImageBitmap(currentBitmap);
        frame1Thumb2.setImageBitmap(currentBitmap);
        frame1Thumb3.setImageBitmap(currentBitmap);
        frame1Thumb4.setImageBitmap(currentBitmap);
        frame1Thumb5.setImageBitmap(currentBitmap);
        frame1Thumb6.setImageBitmap(currentBitmap);
        frame2Thumb1.setImageBitmap(currentBitmap);
        frame2Thumb2.setImageBitmap(currentBitmap);
        frame2Thumb3.setImageBitmap(currentBitmap);
        frame2Thumb4.setImageBitmap(currentBitmap);
        frame2Thumb5.setImageBitmap(currentBitmap);
        frame2Thumb6.setImageBitmap(currentBitmap);
        frame3Thumb1.setImageBitmap(currentBitmap);
        frame3Thumb2.setImageBitmap(currentBitmap);
        frame3Thumb3.setImageBitmap(currentBitmap);
        frame3Thumb4.setImageBitmap(currentBitmap);
        frame3Thumb5.setImageBitmap(currentBitmap);
        frame4Thumb1.setImageBitmap(currentBitmap);
        frame4Thumb2.setImageBitmap(currentBitmap);
        frame4Thumb3.setImageBitmap(currentBitmap);
        frame4Thumb4.setImageBitmap(currentBitmap);
        frame4Thumb5.setImageBitmap(currentBitmap);
        frame5Thumb1.setImageBitmap(currentBitmap);
        frame5Thumb2.setImageBitmap(currentBitmap);
        frame5Thumb3.setImageBitmap(currentBitmap);
        frame5Thumb4.setImageBitmap(currentBitmap);
        frame5Thumb5.setImageBitmap(currentBitmap);
        frame5Thumb6.setImageBitmap(currentBitmap);
        frame5Thumb7.setImageBitmap(currentBitmap);
        frame5Thumb8.setImageBitmap(currentBitmap);
        frame5Thumb9.setImageBitmap(currentBitmap);
        frame6Thumb1.setImageBitmap(currentBitmap);
        frame6Thumb2.setImageBitmap(currentBitmap);
        frame6Thumb3.setImageBitmap(currentBitmap);
        frame7Thumb1.setImageBitmap(currentBitmap);
        frame7Thumb2.setImageBitmap(currentBitmap);
        frame7Thumb3.setImageBitmap(currentBitmap);
        frame8Thumb1.setImageBitmap(currentBitmap);
        frame8Thumb2.setImageBitmap(currentBitmap);
        frame8Thumb3.setImageBitmap(currentBitmap);
        frame8Thumb4.setImageBitmap(currentBitmap);
        frame8Thumb5.setImageBitmap(currentBitmap);
        frame8Thumb6.setImageBitmap(currentBitmap);
        frame8Thumb7.setImageBitmap(currentBitmap);
        frame8Thumb8.setImageBitmap(currentBitmap);
        frame8Thumb9.setImageBitmap(currentBitmap);
        frame9Thumb1.setImageBitmap(currentBitmap);
        frame9Thumb2.setImageBitmap(currentBitmap);
        frame9Thumb3.setImageBitmap(currentBitmap);

        // The three lower positions of layouts 9 and 10 show the mirrored image, so those layouts
        // pair each copy with its reflection.
        frame9Thumb4.setImageBitmap(flippedBitmap);
        frame9Thumb5.setImageBitmap(flippedBitmap);
        frame9Thumb6.setImageBitmap(flippedBitmap);
        frame10Thumb1.setImageBitmap(currentBitmap);
        frame10Thumb2.setImageBitmap(currentBitmap);
        frame10Thumb3.setImageBitmap(currentBitmap);

        frame10Thumb4.setImageBitmap(flippedBitmap);
        frame10Thumb5.setImageBitmap(flippedBitmap);
        frame10Thumb6.setImageBitmap(flippedBitmap);

        frame11Thumb1.setImageBitmap(currentBitmap);
        frame11Thumb2.setImageBitmap(currentBitmap);
        frame11Thumb3.setImageBitmap(currentBitmap);
        frame11Thumb4.setImageBitmap(currentBitmap);
        frame11Thumb5.setImageBitmap(currentBitmap);
        frame11Thumb6.setImageBitmap(currentBitmap);
        frame11Thumb7.setImageBitmap(currentBitmap);
        frame11Thumb8.setImageBitmap(currentBitmap);
        frame11Thumb9.setImageBitmap(currentBitmap);

        frame12Thumb1.setImageBitmap(currentBitmap);
        frame12Thumb2.setImageBitmap(currentBitmap);
        frame12Thumb3.setImageBitmap(currentBitmap);
        frame12Thumb4.setImageBitmap(currentBitmap);
        frame12Thumb5.setImageBitmap(currentBitmap);
        frame12Thumb6.setImageBitmap(currentBitmap);
        frame12Thumb7.setImageBitmap(currentBitmap);
        frame12Thumb8.setImageBitmap(currentBitmap);
        frame12Thumb9.setImageBitmap(currentBitmap);

        // In layouts 1 to 4 the alpha falls from 240 to 100 along a layout's copies, giving a
        // fading trail; layout 5 rises from 127 to 240, and layout 8 steps down in pairs from 220
        // to 127. ImageViews that are not listed here keep their full alpha.
        frame1Thumb2.setAlpha(240);
        frame1Thumb3.setAlpha(210);
        frame1Thumb4.setAlpha(167);
        frame1Thumb5.setAlpha(127);
        frame1Thumb6.setAlpha(100);
        frame2Thumb2.setAlpha(240);
        frame2Thumb3.setAlpha(210);
        frame2Thumb4.setAlpha(167);
        frame2Thumb5.setAlpha(127);
        frame2Thumb6.setAlpha(127);
        frame3Thumb2.setAlpha(240);
        frame3Thumb3.setAlpha(210);
        frame3Thumb4.setAlpha(127);
        frame3Thumb5.setAlpha(100);
        frame4Thumb2.setAlpha(240);
        frame4Thumb3.setAlpha(210);
        frame4Thumb4.setAlpha(127);
        frame4Thumb5.setAlpha(100);
        frame5Thumb1.setAlpha(127);
        frame5Thumb2.setAlpha(180);
        frame5Thumb3.setAlpha(180);
        frame5Thumb4.setAlpha(210);
        frame5Thumb5.setAlpha(210);
        frame5Thumb6.setAlpha(240);
        frame5Thumb6.setAlpha(240);
        frame8Thumb4.setAlpha(220);
        frame8Thumb5.setAlpha(220);
        frame8Thumb6.setAlpha(180);
        frame8Thumb7.setAlpha(180);
        frame8Thumb8.setAlpha(127);
        frame8Thumb9.setAlpha(127);
    }

    /**
     * Finds the twelve layouts and shows only the first, matching effect position 0. It also shows
     * background_1, matching backgroundImages[0], and then binds all 76 frame ImageViews.
     * backgroundView must already be set by setupViews.
     */
    public void bindFrameViews() {
        firstFrame = (RelativeLayout) findViewById(R.id.First_Frame);
        secondFrame = (RelativeLayout) findViewById(R.id.Second_Frame);
        thirdFrame = (RelativeLayout) findViewById(R.id.Third_Frame);
        fourthFrame = (RelativeLayout) findViewById(R.id.Fourth_Frame);
        fifthFrame = (RelativeLayout) findViewById(R.id.Five_Frame);
        sixthFrame = (RelativeLayout) findViewById(R.id.Sixth_Frame);
        seventhFrame = (RelativeLayout) findViewById(R.id.Seven_Frame);
        eighthFrame = (RelativeLayout) findViewById(R.id.Eight_Frame);
        ninthFrame = (RelativeLayout) findViewById(R.id.Nine_Frame);
        tenthFrame = (RelativeLayout) findViewById(R.id.Ten_Frame);
        eleventhFrame = (RelativeLayout) findViewById(R.id.Leven_Frame);
        twelfthFrame = (RelativeLayout) findViewById(R.id.Twelve_Frame);
        firstFrame.setVisibility(View.VISIBLE);
        secondFrame.setVisibility(View.INVISIBLE);
        thirdFrame.setVisibility(View.INVISIBLE);
        fourthFrame.setVisibility(View.INVISIBLE);
        fifthFrame.setVisibility(View.INVISIBLE);
        sixthFrame.setVisibility(View.INVISIBLE);
        seventhFrame.setVisibility(View.INVISIBLE);
        eighthFrame.setVisibility(View.INVISIBLE);
        ninthFrame.setVisibility(View.INVISIBLE);
        tenthFrame.setVisibility(View.INVISIBLE);
        eleventhFrame.setVisibility(View.INVISIBLE);
        twelfthFrame.setVisibility(View.INVISIBLE);
        backgroundView.setImageResource(R.drawable.background_1);
        frame1Thumb1 = (ImageView) findViewById(R.id.imagef1_1);
        frame1Thumb2 = (ImageView) findViewById(R.id.imagef1_2);
        frame1Thumb3 = (ImageView) findViewById(R.id.imagef1_3);
        frame1Thumb4 = (ImageView) findViewById(R.id.imagef1_4);
        frame1Thumb5 = (ImageView) findViewById(R.id.imagef1_5);
        frame1Thumb6 = (ImageView) findViewById(R.id.imagef1_6);
        frame2Thumb1 = (ImageView) findViewById(R.id.imagef2_1);
        frame2Thumb2 = (ImageView) findViewById(R.id.imagef2_2);
        frame2Thumb3 = (ImageView) findViewById(R.id.imagef2_3);
        frame2Thumb4 = (ImageView) findViewById(R.id.imagef2_4);
        frame2Thumb5 = (ImageView) findViewById(R.id.imagef2_5);
        frame2Thumb6 = (ImageView) findViewById(R.id.imagef2_6);
        frame3Thumb1 = (ImageView) findViewById(R.id.imagef3_1);
        frame3Thumb2 = (ImageView) findViewById(R.id.imagef3_2);
        frame3Thumb3 = (ImageView) findViewById(R.id.imagef3_3);
        frame3Thumb4 = (ImageView) findViewById(R.id.imagef3_4);
        frame3Thumb5 = (ImageView) findViewById(R.id.imagef3_5);
        frame4Thumb1 = (ImageView) findViewById(R.id.imagef4_1);
        frame4Thumb2 = (ImageView) findViewById(R.id.imagef4_2);
        frame4Thumb3 = (ImageView) findViewById(R.id.imagef4_3);
        frame4Thumb4 = (ImageView) findViewById(R.id.imagef4_4);
        frame4Thumb5 = (ImageView) findViewById(R.id.imagef4_5);
        frame5Thumb1 = (ImageView) findViewById(R.id.imagef5_1);
        frame5Thumb2 = (ImageView) findViewById(R.id.imagef5_2);
        frame5Thumb3 = (ImageView) findViewById(R.id.imagef5_3);
        frame5Thumb4 = (ImageView) findViewById(R.id.imagef5_4);
        frame5Thumb5 = (ImageView) findViewById(R.id.imagef5_5);
        frame5Thumb6 = (ImageView) findViewById(R.id.imagef5_6);
        frame5Thumb7 = (ImageView) findViewById(R.id.imagef5_7);
        frame5Thumb8 = (ImageView) findViewById(R.id.imagef5_8);
        frame5Thumb9 = (ImageView) findViewById(R.id.imagef5_9);
        frame6Thumb1 = (ImageView) findViewById(R.id.imagef6_1);
        frame6Thumb2 = (ImageView) findViewById(R.id.imagef6_2);
        frame6Thumb3 = (ImageView) findViewById(R.id.imagef6_3);
        frame7Thumb1 = (ImageView) findViewById(R.id.imagef7_1);
        frame7Thumb2 = (ImageView) findViewById(R.id.imagef7_2);
        frame7Thumb3 = (ImageView) findViewById(R.id.imagef7_3);
        frame8Thumb1 = (ImageView) findViewById(R.id.imagef8_1);
        frame8Thumb2 = (ImageView) findViewById(R.id.imagef8_2);
        frame8Thumb3 = (ImageView) findViewById(R.id.imagef8_3);
        frame8Thumb4 = (ImageView) findViewById(R.id.imagef8_4);
        frame8Thumb5 = (ImageView) findViewById(R.id.imagef8_5);
        frame8Thumb6 = (ImageView) findViewById(R.id.imagef8_6);
        frame8Thumb7 = (ImageView) findViewById(R.id.imagef8_7);
        frame8Thumb8 = (ImageView) findViewById(R.id.imagef8_8);
        frame8Thumb9 = (ImageView) findViewById(R.id.imagef8_9);
        frame9Thumb1 = (ImageView) findViewById(R.id.imagef9_1);
        frame9Thumb2 = (ImageView) findViewById(R.id.imagef9_2);
        frame9Thumb3 = (ImageView) findViewById(R.id.imagef9_3);
        frame9Thumb4 = (ImageView) findViewById(R.id.imagef9_4);
        frame9Thumb5 = (ImageView) findViewById(R.id.imagef9_5);
        frame9Thumb6 = (ImageView) findViewById(R.id.imagef9_6);
        frame10Thumb1 = (ImageView) findViewById(R.id.imagef10_1);
        frame10Thumb2 = (ImageView) findViewById(R.id.imagef10_2);
        frame10Thumb3 = (ImageView) findViewById(R.id.imagef10_3);
        frame10Thumb4 = (ImageView) findViewById(R.id.imagef10_4);
        frame10Thumb5 = (ImageView) findViewById(R.id.imagef10_5);
        frame10Thumb6 = (ImageView) findViewById(R.id.imagef10_6);
        frame11Thumb1 = (ImageView) findViewById(R.id.imagef11_1);
        frame11Thumb2 = (ImageView) findViewById(R.id.imagef11_2);
        frame11Thumb3 = (ImageView) findViewById(R.id.imagef11_3);
        frame11Thumb4 = (ImageView) findViewById(R.id.imagef11_4);
        frame11Thumb5 = (ImageView) findViewById(R.id.imagef11_5);
        frame11Thumb6 = (ImageView) findViewById(R.id.imagef11_6);
        frame11Thumb7 = (ImageView) findViewById(R.id.imagef11_7);
        frame11Thumb8 = (ImageView) findViewById(R.id.imagef11_8);
        frame11Thumb9 = (ImageView) findViewById(R.id.imagef11_9);
        frame12Thumb1 = (ImageView) findViewById(R.id.imagef12_1);
        frame12Thumb2 = (ImageView) findViewById(R.id.imagef12_2);
        frame12Thumb3 = (ImageView) findViewById(R.id.imagef12_3);
        frame12Thumb4 = (ImageView) findViewById(R.id.imagef12_4);
        frame12Thumb5 = (ImageView) findViewById(R.id.imagef12_5);
        frame12Thumb6 = (ImageView) findViewById(R.id.imagef12_6);
        frame12Thumb7 = (ImageView) findViewById(R.id.imagef12_7);
        frame12Thumb8 = (ImageView) findViewById(R.id.imagef12_8);
        frame12Thumb9 = (ImageView) findViewById(R.id.imagef12_9);
    }

    /**
     * The drawing-cache copy is used only for its size; the composite is a fresh ARGB bitmap of
     * that size into which rootLayout draws itself, so stickers and text overlays added to
     * rootLayout are included. The result is kept in compositeBitmap and returned. The save path
     * clears edit mode on both active overlays before calling this.
     */
    public Bitmap captureEditedImage() {
        rootLayout.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(rootLayout.getDrawingCache());
        rootLayout.setDrawingCacheEnabled(false);
        compositeBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(compositeBitmap);
        rootLayout.draw(canvas);
        return compositeBitmap;
    }

    /**
     * Builds a new full-screen sticker picker on each call, with a fresh adapter over
     * stickerResIds. Picking an item adds that sticker, closes the dialog and shows an
     * interstitial if one is loaded.
     */
    public void showStickerDialog() {
        GridView gvStickerList;
        final Dialog stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(dialogWindowFeature);
        stickerDialog.setContentView(R.layout.sticker_dialog);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        stickerDialog.setCanceledOnTouchOutside(true);
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
        gvStickerList = (GridView) stickerDialog.findViewById(R.id.gridStickerList);
        gvStickerList.setAdapter(stickerAdapter);
        gvStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                addSticker(stickerResIds.get(position));
                stickerDialog.dismiss();
                showAdIfReady();
            }
        });
        stickerDialog.show();
    }

    /**
     * Opens a full-screen dialog where text is typed and given a font and colour, then rendered to
     * a cropped bitmap and added to rootLayout as a movable BitmapOverlayView. The keyboard, font
     * and colour buttons switch between typing and the two picker panels, and the done button
     * builds the overlay. Each call builds new views and replaces the dialog fields.
     */
    protected void showTextDialog() {
        textDialog = new Dialog(EditActivity.this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.activity_text);
        textDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = textDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as the dialog appears, so typing can start at once.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Not attached to any layout here; the font and colour handlers update it together with
        // textInput.
        final TextView textPreview = new TextView(this);
        textInput = (EditText) textDialog.findViewById(R.id.edittext);
        textInput.requestFocus();
        fontListLayout = (LinearLayout) textDialog.findViewById(R.id.lyfontlist);
        // Both picker panels start GONE; the font and colour buttons each show their own panel and
        // hide the other, and the keyboard button hides both.
        fontListLayout.setVisibility(View.GONE);
        fontGrid = (GridView) textDialog.findViewById(R.id.gvfontlist);
        FontAdapter fontAdapter = new FontAdapter(this, fontFileNames);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Loads the typeface from assets on each click using the name at the clicked
                // position, and applies it to the input at once so the user sees the font while
                // typing.
                selectedTypeface = Typeface.createFromAsset(
                        getAssets(), fontFileNames[position]);
                textInput.setTypeface(selectedTypeface);
                textPreview.setTypeface(selectedTypeface);
            }
        });
        colorListLayout = (LinearLayout) textDialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);
        colorGrid = (GridView) textDialog.findViewById(R.id.gvcolorlist);
        final ArrayList list = buildColorPalette();
        ArrayAdapter colorAdapter
                = new ArrayAdapter(getApplicationContext(),
                android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView colorView = (TextView) super.getView(position, convertView, parent);
                colorView.setBackgroundColor((Integer) list.get(position));
                colorView.setText("");
                // Installing new list params and then reading them back yields a params object
                // that can be resized; the width and height are then set to the fixed cell size of
                // 200 by 100 pixels.
                colorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams cellLayoutParams
                        = (AbsListView.LayoutParams) colorView.getLayoutParams();
                cellLayoutParams.width = colorCellWidth;
                cellLayoutParams.height = colorCellHeight;
                colorView.setLayoutParams(cellLayoutParams);
                colorView.requestLayout();
                return colorView;
            }
        };
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The adapter's items are the boxed colours from buildColorPalette, so
                // getItemAtPosition returns an Integer that the cast unboxes into an ARGB int.
                textColor = (int) parent.getItemAtPosition(position);
                textInput.setTextColor(textColor);
                textPreview.setTextColor(textColor);
            }
        });
        // Shows the keyboard for textInput and hides both picker panels, returning the dialog to
        // typing mode.
        keyboardButton = (ImageView) textDialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });
        fontStyleButton = (ImageView) textDialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        });
        colorButton = (ImageView) textDialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);
            }
        });
        doneButton = (ImageView) textDialog.findViewById(R.id.iv_done);
        final TextView enteredText = (TextView) textDialog.findViewById(R.id.txtEnteredText);
        // Turns on enteredText's drawing cache so the done handler can read it as a bitmap after
        // setting the text and style.
        enteredText.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String entered = textInput.getText().toString();
                // Empty input only shows a toast and leaves the dialog open, so no empty overlay
                // is created.
                if (!entered.isEmpty()) {
                    // The entered text is styled onto enteredText, whose drawing cache is wrapped
                    // in a new ImageView; captureView then renders that unmeasured view, and
                    // cropToContent trims the transparent margin. For a text with no visible
                    // pixels the crop is null.
                    enteredText.setText(entered);
                    enteredText.setTypeface(selectedTypeface);
                    enteredText.setTextColor(textColor);
                    enteredText.setGravity(Gravity.CENTER);
                    final ImageView capturedTextView = new ImageView(EditActivity.this);
                    enteredText.buildDrawingCache();
                    capturedTextView.setImageBitmap(enteredText.getDrawingCache());
                    textBitmap = EditActivity.this.captureView(capturedTextView);
                    textBitmap = cropToContent(textBitmap);
                    enteredText.setDrawingCacheEnabled(false);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    // The overlay is added to rootLayout and textViews, then put into edit mode;
                    // setActiveTextView then takes the previous overlay out of edit mode.
                    final BitmapOverlayView textView = new BitmapOverlayView(EditActivity.this);
                    textView.setBitmap(EditActivity.textBitmap);
                    FrameLayout.LayoutParams layoutParams
                            = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    rootLayout.addView(textView, layoutParams);
                    textViews.add(textView);
                    textView.setInEdit(true);
                    EditActivity.this.setActiveTextView(textView);
                    textView.setOperationListener(new BitmapOverlayView.OverlayOperationListener() {
                        @Override
                        public void onRemove() {
                            textViews.remove(textView);
                            rootLayout.removeView(textView);
                        }

                        @Override
                        public void onSelect(BitmapOverlayView textView) {
                            // activeTextView was set when this overlay was created, so here it is
                            // the previously selected overlay, which leaves edit mode before the
                            // tapped one enters it.
                            activeTextView.setInEdit(false);
                            activeTextView = textView;
                            activeTextView.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(BitmapOverlayView textView) {
                            // Moves the overlay to the end of textViews exactly as stickers are
                            // moved; an overlay that is already last leaves the list unchanged.
                            int index = textViews.indexOf(textView);
                            if (index == textViews.size() - 1) {
                                return;
                            }
                            textViews.add(textViews.remove(index));
                        }
                    });
                    textDialog.dismiss();
                } else {
                    Toast.makeText(EditActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        textDialog.show();
        // After show(), the dialog window's current attributes are copied, set to MATCH_PARENT on
        // both axes and written back, so the dialog fills the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window mWindow = textDialog.getWindow();
        params.copyFrom(mWindow.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two result paths: the eraser request (code 200) and the gallery pick from openGallery
        // (code 20); results with any other code are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        InputStream is = null;
        // The eraser reports success with result code 2 and passes the edited image's URI as a
        // string under "erase_image". The new bitmap replaces currentBitmap in every frame.
        if (requestCode == eraserRequestCode) {
            if (resultCode == 2) {
                sourceUri = Uri.parse(data.getStringExtra("erase_image"));
                try {
                    is = getContentResolver().openInputStream(sourceUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The decoded eraser output becomes the new working image, replacing the 90% copy
                // or an earlier eraser result.
                currentBitmap = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // flippedBitmap is rebuilt from the new image so the mirrored thumbnails match it
                // before applyFrameImages refreshes every frame.
                flippedBitmap = flipHorizontal(currentBitmap);
                applyFrameImages();

                // After the frames are refreshed, the files directly inside the Temp1 folder under
                // external storage are deleted.
                File myDir = new File(Environment.getExternalStorageDirectory() + "/Temp1");
                if (myDir.isDirectory()) {
                    String[] children = myDir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(myDir, children[i]).delete();
                    }
                }
            }
        } else {
            // Only a landscape image is accepted as background (width greater than height); a
            // portrait or square image gets a toast and the background stays as it was.
            if (requestCode == 20 && resultCode == RESULT_OK) {
                try {
                    is = getContentResolver().openInputStream(data.getData());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap backgroundBitmap, bitmap = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width > height) {
                    // Each pass shrinks both sides by 10% and truncates until both fit the screen.
                    // On a 1080 by 1920 screen, a 3000 by 2000 image takes ten passes, ending at
                    // 1044 by 695.
                    while (width > screenWidth || height > screenHeight) {
                        width = (int) (width * 0.9);
                        height = (int) (height * 0.9);
                    }
                    // width / width and height / height are 1 for any positive size, so the bitmap
                    // is scaled to exactly screenWidth by screenHeight.
                    backgroundBitmap = Bitmap.createScaledBitmap(
                            bitmap, (width / width) * screenWidth,
                            (height / height) * screenHeight, true);
                    backgroundView.setImageBitmap(backgroundBitmap);
                } else {
                    Toast.makeText(EditActivity.this, "Incomparable Image !!! Width should be greater that height.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks before leaving; YES shows an interstitial if one is loaded and then finishes the
     * activity, and NO only closes the prompt.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
        builder.setTitle("Do you want to exit");
        builder.setMessage("You will loose the current Process.\nClick Yes to go back else click No");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAdIfReady();
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    @Override
    public void onClick(View view) {
        // Sticker, text, mirror, background and flip first take both active overlays out of edit
        // mode; the eraser does not. Save runs a timed progress dialog and then captures, stores
        // and shares the result.
        switch (view.getId()) {
            case R.id.ll_sticker:
                if (activeStickerView != null) {
                    activeStickerView.setInEdit(false);
                }
                if (activeTextView != null) {
                    activeTextView.setInEdit(false);
                }
                showStickerDialog();
                break;
            case R.id.ll_text:
                if (activeStickerView != null) {
                    activeStickerView.setInEdit(false);
                }
                if (activeTextView != null) {
                    activeTextView.setInEdit(false);
                }
                showTextDialog();
                break;
            case R.id.save:
                final Dialog saveDialog = new Dialog(this);
                saveDialog.requestWindowFeature(dialogWindowFeature);
                saveDialog.setContentView(R.layout.save_dialog);
                saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                saveDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The save dialog cannot be dismissed by the user; it closes only from the delayed
                // task after saving.
                saveDialog.setCanceledOnTouchOutside(false);
                saveDialog.setCancelable(false);
                final AnimatedCircleLoadingView loadingView = (AnimatedCircleLoadingView) saveDialog.findViewById(R.id.circle_loading_view);
                loadingView.startDeterminate();
                Runnable saveTask = new Runnable() {
                    public void run() {
                        try {
                            // The worker thread waits 1 second, then steps progress 0 to 100 at 50
                            // ms each, about 6 seconds in all. Each step is posted with
                            // runOnUiThread, since views may only be changed on the main thread.
                            Thread.sleep(1000);
                            for (int i = 0; i <= 100; i++) {
                                Thread.sleep(50);
                                // The loop variable is copied into a final local because the
                                // anonymous Runnable can only capture final values.
                                final int progress = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingView.setPercent(progress);
                                        if(progress == 100) {
                                            // At 100% the overlays leave edit mode, then
                                            // rootLayout is captured and written to the gallery.
                                            // Any Throwable is only printed, so the dialog still
                                            // closes and ShareActivity still starts with whatever
                                            // sharePath holds.
                                            try {
                                                if(activeStickerView != null) {
                                                    activeStickerView.setInEdit(false);
                                                }
                                                if(activeTextView != null) {
                                                    activeTextView.setInEdit(false);
                                                }
                                                saveToGallery(captureEditedImage());
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                            // The Handler is created inside the UI-thread
                                            // Runnable, so it posts to the main thread. It waits
                                            // 1.5 s, then closes the dialog, opens ShareActivity
                                            // and shows an interstitial if one is loaded.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    saveDialog.dismiss();
                                                    Intent intent = new Intent(EditActivity.this, ShareActivity.class);
                                                    intent.putExtra("path", sharePath);
                                                    startActivity(intent);
                                                    showAdIfReady();
                                                }
                                            }, 1500);
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                new Thread(saveTask).start();
                saveDialog.show();
                break;

            case R.id.mirror:
                if (activeStickerView != null) {
                    activeStickerView.setInEdit(false);
                }
                if (activeTextView != null) {
                    activeTextView.setInEdit(false);
                }
                backgroundsLayout.setVisibility(View.INVISIBLE);
                // Toggles the effect strip, after the background strip has been hidden so both
                // never show together.
                if (frameScrollLayout.getVisibility() == View.INVISIBLE) {
                    frameScrollLayout.setVisibility(View.VISIBLE);
                } else {
                    frameScrollLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.eraser:
                eraserMode = 1;
                // Sends the temporary PNG's URI as a string under "image_Uri"; the result returns
                // to onActivityResult under eraserRequestCode.
                Intent intent = new Intent(this, EraserActivity.class);
                intent.putExtra("image_Uri", tempUri.toString());
                startActivityForResult(intent, eraserRequestCode);
                break;
            case R.id.backgrond_button:
                if (activeStickerView != null) {
                    activeStickerView.setInEdit(false);
                }
                if (activeTextView != null) {
                    activeTextView.setInEdit(false);
                }
                frameScrollLayout.setVisibility(View.INVISIBLE);
                // Toggles the background strip, after the effect strip has been hidden so both
                // never show together.
                if (backgroundsLayout.getVisibility() == View.INVISIBLE) {
                    backgroundsLayout.setVisibility(View.VISIBLE);
                } else {
                    backgroundsLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.flip:
                if (activeStickerView != null) {
                    activeStickerView.setInEdit(false);
                }
                if (activeTextView != null) {
                    activeTextView.setInEdit(false);
                }
                // Both bitmaps are flipped so flippedBitmap stays the mirror of currentBitmap. A
                // mark on the left of the image moves to the right in the normal thumbnails and to
                // the left in the mirrored ones. Each flip creates two new bitmaps.
                currentBitmap = flipHorizontal(currentBitmap);
                flippedBitmap = flipHorizontal(flippedBitmap);
                applyFrameImages();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setupViews binds rootLayout and backgroundView, which bindFrameViews
        // uses, and applyFrameImages needs both the bound ImageViews and both bitmaps. The ad is
        // loaded early so it may be ready by the first sticker pick.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);
        setupViews();
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        bindFrameViews();
        stickerViews = new ArrayList<>();
        textViews = new ArrayList<>();
        loadStickerResources();
        // ActivityCropView.pickedImageUri must be set before this activity starts; its string form
        // is parsed into a new Uri, which is then opened through the content resolver.
        sourceUri = Uri.parse(ActivityCropView.pickedImageUri.toString());
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(sourceUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sourceBitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Screen size is read here, after decoding; it is used only when a gallery background is
        // picked later.
        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        currentBitmap = createScaledSourceBitmap();
        try {
            // Writing the temp PNG sets tempUri, which the eraser button needs; a failure is only
            // printed, so the activity still opens.
            saveTempImage(currentBitmap);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        final ImageButton closeZoomPan = (ImageButton) findViewById(R.id.close_zoom_pan);
        closeZoomPan.setOnClickListener(new CloseButtonListener(closeZoomPan));
        // The mirror is built from the 90% copy so both thumbnail sets have the same size before
        // the first applyFrameImages.
        flippedBitmap = flipHorizontal(currentBitmap);
        applyFrameImages();
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        resetZoomPan();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides the button it was constructed with when that button is tapped; it does nothing else.
     */
    class CloseButtonListener implements View.OnClickListener {
        final ImageButton closeButton;

        CloseButtonListener(ImageButton closeButton) {
            this.closeButton = closeButton;
        }

        @Override
        public void onClick(View v) {
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns pinch gestures into changes of zoomScale and keeps the isScaling and wasScaling flags
     * that onTouchEvent uses to tell a pinch from a one-finger pan.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Each scale event moves zoomScale by a fixed 0.02 in the gesture's direction, however
         * large the factor, but never below 0.1. A factor of exactly 1 leaves it unchanged. Ten
         * shrinking events take a scale of 1 to 0.8.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            isScaling = true;
            wasScaling = false;
            if (detector.getScaleFactor() < 1) {
                zoomScale = Math.max(zoomScale - 0.02f, 0.1f);
            } else if (detector.getScaleFactor() > 1) {
                zoomScale += 0.02f;
            }
            applyScale();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Scaling grows from the gesture's focus point as reported by the detector, and
            // isScaling stops panning for the whole pinch.
            setPivot(detector.getFocusX(), detector.getFocusY());
            isScaling = true;
            wasScaling = false;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // isScaling stays true here; onTouchEvent clears both flags when it then sees
            // ACTION_POINTER_UP, so panning resumes only after that.
            wasScaling = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed first so its callbacks, including onScaleEnd on the same pointer-up
        // event, have already updated the flags before the checks below read them.
        scaleDetector.onTouchEvent(event);
        float currentX = event.getRawX();
        float currentY = event.getRawY();
        if (zoomScale != 1 && !isScaling) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The pan offset is the raw distance from the last down point, so a new drag
                // replaces rather than adds to the previous offset. Down at (100, 200) and a move
                // to (130, 180) give a translation of (30, -20).
                lastTouch = new PointF(currentX, currentY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && lastTouch != null) {
                translation.x = currentX - lastTouch.x;
                translation.y = currentY - lastTouch.y;
                applyTranslation();
            }
        }
        // This block pans only while zoomed and not scaling, like the one above. lastTouch is only
        // set then too, so panning cannot start until zoomScale has left 1.
        if (zoomScale != 1 && !isScaling && event.getAction() == MotionEvent.ACTION_MOVE && lastTouch != null) {
            translation.x = currentX - lastTouch.x;
            translation.y = currentY - lastTouch.y;
            applyTranslation();
        }
        // Ends a pinch only once onScaleEnd has run and a pointer has lifted, so panning stays off
        // until the second finger is released.
        if (isScaling && wasScaling && event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            isScaling = false;
            wasScaling = false;
        }
        // Returning true consumes every touch that reaches the activity, so this handler receives
        // the move events that follow a down.
        return true;
    }

    public void openGallery(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String pictureDirectoryPath = pictureDirectory.getPath();
        Uri data = Uri.parse(pictureDirectoryPath);
        intent.setDataAndType(data, "image/*");
        startActivityForResult(intent, 20);
    }

}
