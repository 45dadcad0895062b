// Stand-in for Dexter's DialogOnDeniedPermissionListener: on denial shows an AlertDialog as built.
package com.karumi.dexter.listener.single;

import android.app.AlertDialog;
import android.content.Context;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;

public class DialogOnDeniedPermissionListener implements PermissionListener {
    private final AlertDialog.Builder dialog;

    private DialogOnDeniedPermissionListener(AlertDialog.Builder dialog) { this.dialog = dialog; }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) { }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) { dialog.show(); }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) { }

    public static class Builder {
        private final AlertDialog.Builder dialog;

        private Builder(Context context) { dialog = new AlertDialog.Builder(context); }

        public static Builder withContext(Context context) { return new Builder(context); }

        public Builder withTitle(String title) { dialog.setTitle(title); return this; }

        public Builder withMessage(String message) { dialog.setMessage(message); return this; }

        public Builder withButtonText(int buttonText) {
            dialog.setPositiveButton(buttonText, null);
            return this;
        }

        public Builder withIcon(int icon) { dialog.setIcon(icon); return this; }

        public DialogOnDeniedPermissionListener build() {
            return new DialogOnDeniedPermissionListener(dialog);
        }
    }
}
