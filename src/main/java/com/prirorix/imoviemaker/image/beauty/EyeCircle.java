/*
 * Holds a circle in bitmap pixels; its creator fills radiusSquared.
 */
package com.prirorix.imoviemaker.image.beauty;

public class EyeCircle {
    // center
    public double centerX;
    public double centerY;
    // radius
    public double radius;
    public double radiusSquared;
}
