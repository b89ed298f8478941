/*
 * Runs the static steps of ParticlesAnalyizer one at a time. They cover area statistics on a
 * particle list; contour, concave point, perimeter, box and Feret measures on particles that
 * ParticleFinder takes from a drawn image; areas from contours; and the curvature, curve and
 * proportionality chain on a dummy circle. The steps store their results in the particles, so
 * later assertions read values that earlier calls set.
 */
package org.ixvonex.particleprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.bioalg.imageprocessor.AImage;
import org.bioalg.imageprocessor.ImageIO;
import org.junit.jupiter.api.Test;

class ParticlesAnalyizerTest {

    static ArrayList<Particle> withAreas(int... areas) {
        ArrayList<Particle> particles = new ArrayList<Particle>();
        for (int area : areas) {
            Particle p = new Particle();
            for (int i = 0; i < area; i++) {
                // area() counts a particle's points, so n points along one row give an area of n.
                p.getPoints().add(new Point(i, 0));
            }
            particles.add(p);
        }
        return particles;
    }

    @Test
    void areaStatistics() {
        ArrayList<Particle> particles = withAreas(30, 10, 40, 11);
        // the upper of the two middle values
        assertEquals(30, ParticlesAnalyizer.getMedianarea(particles));
        // (30 + 10 + 40 + 11) / 4 = 91 / 4 = 22.75.
        assertEquals(22.75, ParticlesAnalyizer.getMeanarea(particles));
        // 10 and 11 lie within 2: (10 + 10 + 11) / 3
        assertEquals(31.0 / 3, ParticlesAnalyizer.getModearea(particles, 2), 1e-12);
        // The deviations from 22.75 are 7.25, 12.75, 17.25 and 11.75, and the sum of their squares
        // is divided by 4, the count.
        assertEquals(Math.sqrt((7.25 * 7.25 + 12.75 * 12.75 + 17.25 * 17.25 + 11.75 * 11.75) / 4),
                ParticlesAnalyizer.getSTDarea(particles, 22.75), 1e-12);
        assertEquals(10, ParticlesAnalyizer.getMinarea(particles));
        assertEquals(40, ParticlesAnalyizer.getMaxarea(particles));
    }

    @Test
    void contoursAndMeasuresOfParticlesFoundInAnImage() throws Exception {
        // a 20 x 20 square at rows and columns 50 to 69, and an L with its inner corner at (120, 120)
        AImage image = ImageIO.getImageAsGrayscaledAImage(Drawing.draw(Color.BLACK, Color.WHITE,
                new Rectangle(50, 50, 20, 20), new Rectangle(100, 100, 40, 20), new Rectangle(100, 100, 20, 40)));
        ParticleFinder finder = new ParticleFinder();
        // findParticles is given a copy, so image stays as drawn for the later steps that take it.
        finder.findParticles(new AImage(image), 20);
        ArrayList<Particle> particles = finder.getParticles();
        // The L's two bars overlap in a 20 x 20 corner and form one particle. The square, which is
        // higher up, is found first.
        assertEquals(2, particles.size());
        Particle square = particles.get(0), l = particles.get(1);
        assertEquals(400, square.area());

        ParticlesAnalyizer.calcContour2(particles, image);
        // A 20 x 20 square has 4 * 20 - 4 = 76 border pixels, each corner counted once.
        assertEquals(76, square.getContour().size());
        ArrayList<Particle> copies = new ArrayList<Particle>(List.of(new Particle(square), new Particle(l)));
        ParticlesAnalyizer.calcContour(copies, image);
        // The two contour routines must give the same points, but the order may differ, so sets
        // are compared.
        assertEquals(new HashSet<Point>(l.getContour()), new HashSet<Point>(copies.get(1).getContour()));

        ParticlesAnalyizer.calcConcavePoints(particles, image, 0);
        assertTrue(square.getConcaves().isEmpty());
        assertFalse(l.getConcaves().isEmpty());
        for (ConcavePoint cp : l.getConcaves()) {
            // Every concave point must lie near (120, 120), the L's one inner corner.
            assertTrue(cp.distance(120, 120) < 4, "" + cp);
        }

        ParticlesAnalyizer.calcPrimeter2(particles, image);
        assertEquals(76, square.getPrimeter());
        ParticlesAnalyizer.calcBounds(particles);
        ParticlesAnalyizer.calcBoundingBox(particles);
        // Rectangle width and height are the largest coordinate minus the smallest, 69 - 50 = 19,
        // not the 20 pixels the square spans.
        assertEquals(new Rectangle(50, 50, 19, 19), square.getBoundingbox());
        assertEquals(new Rectangle(100, 100, 39, 39), l.getBoundingbox());
        ParticlesAnalyizer.calcHeighAndWidth(particles);
        // Both Feret values of the square are its diagonal between corner pixel centres, 19 *
        // sqrt(2), about 26.87.
        assertEquals(19 * Math.sqrt(2), square.getWidth(), 1e-9);
        assertEquals(19 * Math.sqrt(2), square.getHeight(), 1e-9);
        assertEquals(19 * Math.sqrt(2), square.getMajorAxisAnchorPoint1().distance(square.getMajorAxisAnchorPoint2()));
    }

    @Test
    void areasFromAContourInTraversalOrder() {
        ArrayList<Particle> particles = new ArrayList<Particle>(List.of(new Particle()));
        particles.get(0).setContour(Drawing.polygon(0, 0, 2, 0, 2, 2, 0, 2));
        // 4 is the area enclosed by the corner polygon, not the 9 lattice points it covers.
        ParticlesAnalyizer.calcNetArea(particles);
        assertEquals(4, particles.get(0).getArea());
        particles.get(0).setContour(Drawing.polygon(0, 5, 5, 0, 0, -5, -5, 0));
        ParticlesAnalyizer.calcAreaFromContour(particles);
        // The diamond's diagonals are both 10 long, so its area is 10 * 10 / 2 = 50.
        assertEquals(50, particles.get(0).getArea());
    }

    @Test
    void calcAreaKeepsAZeroAreaAwayAndCircularityIsClampedToOne() {
        ArrayList<Particle> particles = withAreas(0, 4);
        particles.get(0).setArea(7);
        particles.get(1).setPrimeter(2);
        ParticlesAnalyizer.calcArea(particles);
        ParticlesAnalyizer.calcCircularity(particles);
        assertEquals(7, particles.get(0).getArea());
        assertEquals(4, particles.get(1).getArea());
        // With area 4 and perimeter 2, 4 pi 4 / 2^2 is about 12.6, which is clamped to 1. The
        // first particle has no points, so its set area of 7 must survive calcArea.
        assertEquals(1, particles.get(1).getCircularity());
    }

    @Test
    void curvatureOfACircleIsSymmetricAndMakesOneCurve() {
        Particle circle = new Particle();
        circle.createDummyParticle(12, new Point(50, 50));
        ArrayList<Particle> particles = new ArrayList<Particle>(List.of(circle));
        // The image passed is null and the last argument is 6. concaveCurve gets one entry per
        // contour point.
        ParticlesAnalyizer.calcCovixity(particles, null, 6);
        // the contour starts on the circle's axis of symmetry, so point j mirrors point n - j
        int n = circle.getContour().size();
        assertEquals(n, circle.concaveCurve.size());
        for (int j = 1; j < n; j++) {
            assertEquals(circle.concaveCurve.get(j).getConcavness(),
                    circle.concaveCurve.get(n - j).getConcavness(), 1e-12, "point " + j);
        }
        ParticlesAnalyizer.calcCurves(particles, 5);
        ParticlesAnalyizer.calcProp(particles);
        assertEquals(1, circle.getCurves().size());
        assertEquals(1, circle.getProportionality());
    }
}
