package com.garranor.echomirror.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. It asks the gallery for a photo, keeps the picked Uri in pickedImageUri for
 * EditActivity and opens it. A cancelled pick just closes.
 */
public class ActivityCropView extends AppCompatActivity {

    /**
     * Static so EditActivity can still read it after this activity has finished; it keeps the last
     * pick until the next one.
     */
    public static Uri pickedImageUri;
    private static final int pickRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
            pickedImageUri = data.getData();
            startActivity(new Intent(this, EditActivity.class));
        }
        // Reached on every result, so a cancel or an empty pick just closes without opening the
        // editor.
        finish();
    }
}
