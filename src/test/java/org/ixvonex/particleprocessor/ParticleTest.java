/*
 * Checks Particle on hand-built data: a dummy circle and its polygon, the perimeter of a contour,
 * the copy constructor, duplicate removal, and how addConcavePoint merges nearby concave points.
 */
package org.ixvonex.particleprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ParticleTest {

    @Test
    void dummyParticleIsACircleWhosePointsAreItsContour() {
        Particle p = new Particle();
        p.createDummyParticle(5, new Point(20, 30));
        assertTrue(p.isDummy());
        // assertSame requires the point list and the contour to be one list object, so a change to
        // one shows in the other.
        assertSame(p.getPoints(), p.getContour());
        for (Point q : p.getContour()) {
            assertEquals(5, q.distance(20, 30), 0.5);
        }
        Polygon polygon = p.toPolygon();
        assertEquals(p.getContour().size(), polygon.npoints);
        assertTrue(polygon.contains(20, 30));
        // A radius of 5 about (20, 30) spans 15 to 25 on each axis, which gives a 10 x 10 box.
        assertEquals(new java.awt.Rectangle(15, 25, 10, 10), polygon.getBounds());
    }

    @Test
    void perimeterOfTheUnitSquare() {
        Particle p = new Particle();
        p.setContour(Drawing.polygon(0, 0, 1, 0, 1, 1, 0, 1));
        // Four unit steps would give 4. The expected value takes 2 - sqrt(2) off for each of two
        // corners, leaving about 2.83.
        assertEquals(4 - 2 * (2 - Math.sqrt(2)), p.perimeter(), 1e-12);
    }

    @Test
    void copiesOwnTheirPointsAndDuplicatesAreRemoved() {
        Particle p = new Particle(Drawing.polygon(0, 0, 1, 1, 0, 0, 2, 2));
        p.setContour(Drawing.polygon(1, 1));
        p.setArea(3);
        Particle copy = new Particle(p);
        // The copy's points are moved in place, so the originals staying put proves the copy holds
        // its own Point objects.
        copy.getPoint(0).translate(5, 5);
        copy.getContourPoint(0).translate(5, 5);
        assertEquals(new Point(0, 0), p.getPoint(0));
        assertEquals(new Point(1, 1), p.getContourPoint(0));
        assertEquals(3, copy.getArea());
        // The stored area 3 is carried over, while area() is 4, the number of points, which
        // includes the repeated (0, 0).
        assertEquals(4, copy.area());

        p.removeDuplicates();
        // The first of each repeated point is kept, and the rest keep their order.
        assertEquals(Drawing.polygon(0, 0, 1, 1, 2, 2), p.getPoints());
    }

    @Test
    void ofNearConcavePointsOnlyTheMostConcaveIsKept() {
        Particle p = new Particle();
        p.addConcavePoint(new ConcavePoint(0.7, 10, 0, 0));
        p.addConcavePoint(new ConcavePoint(0.9, 15, 1, 1));
        p.addConcavePoint(new ConcavePoint(0.8, 18, 2, 2));
        p.addConcavePoint(new ConcavePoint(0.65, 40, 3, 3));
        // The points at indices 10, 15 and 18 merge into the one with concavity 0.9. Index 40 is
        // far enough away to stay, even though its 0.65 is the lowest value.
        assertEquals(2, p.getConcaves().size());
        assertEquals(0.9, p.getConcavePoint(0).getConcavness());
        assertEquals(40, p.getConcavePoint(1).getIndex());
    }
}
