// Stand-in for the PDF SDK's Matrix: holds the scale and offset used to draw a page.
package com.radaee.pdf;

/**
 * Page to bitmap transform: x' = scaleX * x + x0, y' = scaleY * y + y0.
 */
public class Matrix {

    final float scaleX;
    final float scaleY;
    final float x0;
    final float y0;

    public Matrix(float scaleX, float scaleY, float x0, float y0) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.x0 = x0;
        this.y0 = y0;
    }
}
