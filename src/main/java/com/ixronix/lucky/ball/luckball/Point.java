/*
 * Mutable float x/y pair used for circle vertices and distances.
 */
package com.ixronix.lucky.ball.luckball;

public class Point {

    // the coordinates
    public float x, y;

    // constructor
    public Point(final float x, final float y) {
        this.x = x;
        this.y = y;
    }
}
