// Stand-in for Dexter's PermissionToken (the stand-in never asks for a rationale).
package com.karumi.dexter;

public interface PermissionToken {
    void continuePermissionRequest();
}
