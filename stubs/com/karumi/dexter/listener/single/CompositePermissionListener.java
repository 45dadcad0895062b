// Stand-in for Dexter's CompositePermissionListener: forwards each answer to every listener.
package com.karumi.dexter.listener.single;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;

public class CompositePermissionListener implements PermissionListener {
    private final PermissionListener[] listeners;

    public CompositePermissionListener(PermissionListener... listeners) { this.listeners = listeners; }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        for (PermissionListener l : listeners) l.onPermissionGranted(response);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        for (PermissionListener l : listeners) l.onPermissionDenied(response);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        for (PermissionListener l : listeners) l.onPermissionRationaleShouldBeShown(permission, token);
    }
}
