/*
 * Subclasses the support library FileProvider unchanged, giving it a class name of its own.
 */
package com.music.foxy.util;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
