/*
 * Checks the shape measures of Moments on lattice point sets whose answers are known by
 * construction. Discs and turned ellipses test compactness, ellipticity and orientation. A filled
 * 41 x 21 rectangle with its border tests both Feret-diameter routines and the anchor points they
 * append to the list passed in.
 */
package org.ixvonex.particleprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MomentsTest {

    // the lattice points of an ellipse with half axes a and b, turned by theta
    static ArrayList<Point> ellipse(double a, double b, double theta) {
        ArrayList<Point> points = new ArrayList<Point>();
        for (int x = -50; x <= 50; x++) {
            for (int y = -50; y <= 50; y++) {
                // Each lattice point is turned by -theta into the ellipse's own axes, so the
                // inequality below tests an untilted ellipse. The -50 to 50 grid must cover the
                // larger half axis.
                double u = x * Math.cos(theta) + y * Math.sin(theta), v = -x * Math.sin(theta) + y * Math.cos(theta);
                if (u * u / (a * a) + v * v / (b * b) <= 1) {
                    points.add(new Point(x, y));
                }
            }
        }
        return points;
    }

    @Test
    void shapeMeasuresOfDiscsAndEllipses() {
        ArrayList<Point> disc = ellipse(20, 20, 0);
        assertEquals(1, Moments.compactness(disc), 0.01);
        assertEquals(1, Moments.ellipticity(disc), 0.01);
        assertEquals(1, Moments.ellipticity(ellipse(30, 10, 0.3)), 0.01);
        assertEquals(0.3, Moments.orientation(ellipse(30, 10, 0.3)), 0.01);
        // nearer the y axis than the x axis
        assertEquals(1.3, Moments.orientation(ellipse(30, 10, 1.3)), 0.01);
        // The disc scores 1 on both compactness and ellipticity, and the tilted ellipse still has
        // ellipticity 1. Only compactness separates the two shapes here.
        assertTrue(Moments.compactness(ellipse(30, 10, 0.3)) < 0.7);
    }

    @Test
    void feretDiametersOfARectangle() {
        // 41 x 21 points, the contour its border
        ArrayList<Point> filled = new ArrayList<Point>(), border = new ArrayList<Point>();
        for (int x = 0; x <= 40; x++) {
            for (int y = 0; y <= 20; y++) {
                filled.add(new Point(x, y));
                if (x == 0 || x == 40 || y == 0 || y == 20) {
                    border.add(new Point(x, y));
                }
            }
        }
        ArrayList<Point> anchors = new ArrayList<Point>();
        // The expected list is width 40, height 20 and 0 in the third place. anchors receives the
        // two ends of the width along y = 0, then the two ends of the height along x = 0.
        assertEquals(List.of(40.0, 20.0, 0.0), Moments.widthANDheight(filled, border, anchors));
        assertEquals(List.of(new Point(0, 0), new Point(40, 0), new Point(0, 0), new Point(0, 20)), anchors);

        anchors.clear();
        ArrayList<Double> brute = Moments.widthANDheight_bruteforce(filled, border, anchors);
        // the diagonal, and the longest chord within a cosine of 0.1 of perpendicular to it
        assertEquals(Math.sqrt(40 * 40 + 20 * 20), brute.get(0), 1e-9);
        // For a 40 x 20 rectangle the diagonal is about 44.7, so the second chord is allowed
        // anywhere between 20 and 25.
        assertTrue(brute.get(1) > 20 && brute.get(1) < 25, "" + brute.get(1));
        // Anchors 0 and 1 are read as the ends of the diagonal and anchors 2 and 3 as the ends of
        // the second chord. The bound multiplies the dot product's limit by both lengths instead
        // of dividing by them.
        assertTrue(Math.abs((anchors.get(1).x - anchors.get(0).x) * (anchors.get(3).x - anchors.get(2).x)
                + (anchors.get(1).y - anchors.get(0).y) * (anchors.get(3).y - anchors.get(2).y))
                <= 0.1 * brute.get(0) * brute.get(1));
    }
}
