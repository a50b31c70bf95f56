/*
 * Integer display-mode constants that callers pass to PanoView.setShowMode, which forwards them
 * unchanged to the native renderer; PM_NONE is the view's starting mode.
 */
package com.raltara.pano;

public class PanoMode {
    public static final int PM_NONE = 0;
    public static final int PM_HALF_SPHERE = 1;
    public static final int PM_CYLINDER = 2;
    public static final int PM_SCROLL = 3;
    public static final int PM_FOUR_SCREEN = 4;
    public static final int PM_MIX = 5;
    public static final int PM_WIDE_ANGLE = 6;
    public static final int PM_QUAD = 7;
}
