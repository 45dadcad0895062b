// Stand-in for Glide's Priority (the stand-in loads in order, whatever the priority).
package com.bumptech.glide;

public enum Priority { HIGH }
