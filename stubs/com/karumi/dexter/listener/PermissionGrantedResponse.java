// Stand-in for Dexter's PermissionGrantedResponse: a granted permission.
package com.karumi.dexter.listener;

public class PermissionGrantedResponse {
}
