/*
 * Checks ParticlesModel in three ways. The XML text from toString must parse back, through the
 * Element constructor, into the same particles. The summary getters must average only non-dummy
 * particles of proportionality 1, while the grain count sums every particle. calcAll must fill in
 * area, perimeter, circularity and width from ordered contours.
 */
package org.ixvonex.particleprocessor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class ParticlesModelTest {

    static double[] values(Particle p) {
        // These nine numbers are compared exactly, so any precision lost in writing or reading the
        // XML fails the test.
        return new double[] {p.getProportionality(), p.getArea(), p.getPrimeter(), p.getWidth(), p.getHeight(),
            p.getOrientation(), p.getCompactness(), p.getCircularity(), p.getEllipticity()};
    }

    @Test
    void xmlFromToStringReadsBackAsTheSameParticles() throws Exception {
        ParticlesModel model = ParticleProcessor.getModels(Drawing.grains(false), 41, 20, 20, false);
        // The standard DOM parser reads toString's output, and its document element goes to the
        // reading constructor.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(model.toString()))).getDocumentElement();
        ParticlesModel read = new ParticlesModel(root);

        assertEquals(model.size(), read.size());
        for (int i = 0; i < model.size(); i++) {
            Particle p = model.getparticles().get(i), q = read.getparticles().get(i);
            assertEquals(p.getPosition(), q.getPosition());
            assertArrayEquals(values(p), values(q));
            assertEquals(p.getMajorAxisAnchorPoint1(), q.getMajorAxisAnchorPoint1());
            assertEquals(p.getMinorAxisAnchorPoint2(), q.getMinorAxisAnchorPoint2());
            assertEquals(p.getContour().size(), q.getContour().size());
            // a contour point is written with x the column and y the row
            Point first = p.getContourPoint(0);
            assertEquals(new Point(first.y, first.x), q.getContourPoint(0));
        }
        assertEquals(model.getcircularity(), read.getcircularity());
        assertEquals(12, read.getProportionalitySum());
    }

    static Particle grain(double proportionality, boolean dummy, double size) {
        Particle p = new Particle();
        p.setProportionality(proportionality);
        p.setDummy(dummy);
        p.setWidth(size);
        p.setHeight(size / 2);
        // Every field depends on size, so the averages can be worked out by hand: size 10 gives
        // area 100, perimeter 40 and circularity 0.1.
        p.setArea(size * size);
        p.setPrimeter(4 * size);
        p.setCircularity(size / 100);
        p.setCompactness(size / 200);
        p.setEllipticity(size / 400);
        return p;
    }

    @Test
    void summariesAverageOnlyTheSingleGrainsThatAreNotDummies() {
        ParticlesModel model = new ParticlesModel(new ArrayList<Particle>(List.of(grain(1, false, 10),
                grain(1, false, 20), grain(2.6, false, 1000), grain(1, true, 1000))));
        assertEquals(4, model.size());
        // 2.6 counts as 2
        assertEquals(5, model.getProportionalitySum());
        // Only the first two particles count. Widths 10 and 20 average 15, areas (100 + 400) / 2 =
        // 250, and perimeters (40 + 80) / 2 = 60. Each width is twice its height, so the aspect
        // ratio is 2.
        assertArrayEquals(new double[] {15, 7.5, 250, 60, 0.15, 0.075, 0.0375, 2},
                new double[] {model.getwidthAverage(), model.getheightAverage(), model.getarea(),
                    model.getprimeter(), model.getcircularity(), model.getcompactness(),
                    model.getellipciticiy(), model.getAR()}, 1e-12);
        // Averaging over no particles gives 0, not a NaN from dividing by zero.
        assertEquals(0, new ParticlesModel().getwidthAverage());
    }

    @Test
    void calcAllMeasuresContoursInTraversalOrder() {
        Particle square = new Particle(Drawing.polygon(0, 0, 10, 0, 10, 10, 0, 10));
        // The contour is the square's own point list, the four corners in order round it.
        square.setContour(square.getPoints());
        Particle circle = new Particle();
        circle.createDummyParticle(12, new Point(50, 50));
        new ParticlesModel(new ArrayList<Particle>(List.of(square, circle))).calcAll();

        // 100 is the area of the corner polygon, not the count of its 4 points.
        assertEquals(100, square.getArea());
        // four corners, each taking 2 - sqrt(2) off the 40 steps
        assertEquals(40 - 4 * (2 - Math.sqrt(2)), square.getPrimeter(), 1e-9);
        assertEquals(4 * Math.PI * 100 / Math.pow(square.getPrimeter(), 2), square.getCircularity(), 1e-9);
        // The width is the diagonal, 10 * sqrt(2).
        assertEquals(Math.sqrt(200), square.getWidth(), 1e-9);
        // A circle of radius 12 has an area of about 452, and 20 allows for digitisation.
        assertEquals(Math.PI * 144, circle.getArea(), 20);
        assertTrue(circle.getCircularity() > 0.9, "" + circle.getCircularity());
    }
}
