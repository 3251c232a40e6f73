/*
 * Displays the image file named by the "path" extra and lets the user send it to another app. The
 * path is decoded once for the preview. It is kept final so the click listener can reuse it to
 * build a file Uri.
 */
package com.garranor.echomirror.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.garranor.echomirror.R;

import java.io.File;

/**
 * Shows the saved image at the path given under "path". The share button sends it through a
 * chooser.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        final String path = getIntent().getStringExtra("path");
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The MIME type is always image/jpeg, whatever format the file holds, and
                // receiving apps are offered based on it.
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                // createChooser makes the system show its app picker every time instead of going
                // to a default app.
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}
