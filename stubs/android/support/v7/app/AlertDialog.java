package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for appcompat-v7's AlertDialog, which no registry here serves. Its Builder is the
 * framework's AlertDialog.Builder.
 */
public class AlertDialog {

    /**
     * create() here gives the framework's AlertDialog, unlike appcompat's.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
