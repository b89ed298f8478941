/*
 * Replacement of the org.bioalg math library, which cannot be had here: the one geometric test
 * that particleprocessor calls.
 */
package org.bioalg.mathprocessor;

import java.awt.Point;

public class BasicMath {

    /** Whether line b1-b2 is perpendicular to line a1-a2: the cosine between them at most 0.1 in size. */
    public static boolean IsPerpendicular(Point a1, Point a2, Point b1, Point b2) {
        double ax = a2.x - a1.x, ay = a2.y - a1.y, bx = b2.x - b1.x, by = b2.y - b1.y;
        return Math.abs(ax * bx + ay * by) <= 0.1 * Math.hypot(ax, ay) * Math.hypot(bx, by);
    }
}
