/*
 * Integer ids of the binding variables; 0 stands for all of them.
 */
package com.music.foxy;

public class BR {
    public static final int _all = 0;
    public static final int audio = 1;
}
