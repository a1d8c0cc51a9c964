/*
 * Approximates a circle as a ring of evenly spaced vertices and turns that ring into a closed
 * chain of line entities. The shorter createCirclePoints overloads fill in defaults (400 vertices,
 * a radius of half the smaller side, zero offset) and all end in the six-argument form.
 * createLines then joins each point to the next, wrapping the last point back to the first.
 * distance gives the straight-line gap between two points.
 */
package com.ixronix.lucky.ball.luckball;

import org.andengine.entity.primitive.Line;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CircleUtils {

    public static final int DEFAULT_SEGMENTS = 400;
    public static final float DEFAULT_OFFSET_X = 0f;
    public static final float DEFAULT_OFFSET_Y = 0f;
    public static final float DEFAULT_ROTATION = 0f;
    private static final String CLASS_NAME = CircleUtils.class.getName();

    public static Point[] createCirclePoints(final float width, final float height) {
        return createCirclePoints(DEFAULT_SEGMENTS, width, height);
    }

    public static Point[] createCirclePoints(final int vertices, final float width,
            final float height) {
        // Half the smaller side keeps the circle inside the box: for 958 by 600 the radius is 300.
        final float radius = Math.min(width, height) / 2;
        return createCirclePoints(vertices, width, height, radius);
    }

    public static Point[] createCirclePoints(final int vertices, final float width,
            final float height, float radius) {

        return createCirclePoints(vertices, width, height, radius, DEFAULT_OFFSET_X,
                DEFAULT_OFFSET_Y);
    }

    public static Point[] createCirclePoints(final int vertices, final float width,
            final float height, float radius, final float offsetX, final float offsetY) {

        // the points to return
        final Point[] points = new Point[vertices];

        final float halfWidth = width / 2;
        final float halfHeight = height / 2;

        // calculate every of the points
        for (int i = 0; i < vertices; i++) {
            // Angles step evenly by 2π/vertices from zero, so with 400 vertices each point lies
            // 0.9 degrees past the previous one; zero vertices yields an empty array.
            final double angle = ((2 * Math.PI * i) / vertices);

            float pointX = (float) Math.cos(angle) * radius;
            float pointY = (float) Math.sin(angle) * radius;

            // center the points and add offset
            pointX += halfWidth + offsetX;
            // The circle centre lands at (width/2 + offsetX, height/2 + offsetY); for 958 by 958
            // with no offset, point 0 is (958, 479).
            pointY += halfHeight + offsetY;

            // store the values
            points[i] = new Point(pointX, pointY);
        }

        return points;
    }

    public static Line[] createLines(final Point[] points,
            final VertexBufferObjectManager vertexBufferObjectManager) {
        return createLines(points, 0, vertexBufferObjectManager);
    }

    public static Line[] createLines(final Point[] points,
            final float lineWidth,
            final VertexBufferObjectManager vertexBufferObjectManager) {

        final int pointCount = points.length;

        final Line[] result = new Line[pointCount];

        for (int i = 0; i < pointCount; i++) {
            // get the starting point
            final Point fromPoint = points[i];

            // get the next point
            final Point toPoint = points[(i + 1) % pointCount];

            result[i] = new Line(fromPoint.x, fromPoint.y,
                    toPoint.x, toPoint.y, lineWidth, vertexBufferObjectManager);

            // Alpha is zero, so the segments are fully transparent white.
            result[i].setColor(1f, 1f, 1f, 0);
        }

        return result;
    }

    public static float distance(final Point a, final Point b) {
        // Euclidean distance; for (0,0) and (3,4) this is 5.
        return (float) Math.sqrt((float) Math.pow(a.x - b.x, 2) + (float) Math.pow(a.y - b.y, 2));
    }

}
