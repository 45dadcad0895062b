// Stand-in for Dexter's PermissionDeniedResponse: a denied permission.
package com.karumi.dexter.listener;

public class PermissionDeniedResponse {
}
