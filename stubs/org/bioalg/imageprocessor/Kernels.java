/*
 * Replacement of the org.bioalg image library, which cannot be had here: structuring elements and
 * circles.
 */
package org.bioalg.imageprocessor;

import java.awt.Point;
import java.util.ArrayList;

public class Kernels {

    /** (2r+1) x (2r+1), 1 where dx^2 + dy^2 <= r^2, else 0. */
    public static int[][] generateDiskKernel(int r) {
        int[][] kernel = new int[2 * r + 1][2 * r + 1];
        for (int a = -r; a <= r; a++) {
            for (int b = -r; b <= r; b++) {
                kernel[a + r][b + r] = a * a + b * b <= r * r ? 1 : 0;
            }
        }
        return kernel;
    }

    /**
     * The pixels of the circle round center, each once, in order round it from (radius, 0): one
     * eighth is computed and mirrored into the others.
     */
    public static ArrayList<Point> generateframe(int radius, Point center) {
        ArrayList<Point> quarter = new ArrayList<Point>();
        for (int dy = 0;; dy++) {
            int dx = (int) Math.round(Math.sqrt(radius * radius - dy * dy));
            if (dy > dx) {
                break;
            }
            quarter.add(new Point(dx, dy));
        }
        for (int i = quarter.size() - 1; i >= 0; i--) {
            quarter.add(new Point(quarter.get(i).y, quarter.get(i).x));
        }
        int[][] signs = {{1, 1}, {-1, 1}, {-1, -1}, {1, -1}};
        ArrayList<Point> frame = new ArrayList<Point>();
        int size = quarter.size();
        for (int q = 0; q < 4; q++) {
            for (int i = 0; i < size; i++) {
                Point p = quarter.get(q % 2 == 0 ? i : size - 1 - i);
                Point framePoint = new Point(center.x + signs[q][0] * p.x, center.y + signs[q][1] * p.y);
                if (!frame.contains(framePoint)) {
                    frame.add(framePoint);
                }
            }
        }
        return frame;
    }
}
