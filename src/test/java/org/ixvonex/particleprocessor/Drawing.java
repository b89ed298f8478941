/*
 * Builds the synthetic test images. draw fills a 400 x 300 RGB canvas with one colour, paints the
 * shapes in another, and writes the result to a temporary PNG that is deleted when the JVM exits.
 * discs turns the DISCS table into shapes, and grains paints them in one of two orders of the same
 * two greys. polygon turns flat coordinate lists into points for the contour tests.
 */
package org.ixvonex.particleprocessor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Draws the test images as 400 x 300 PNG files. */
final class Drawing {

    // x, y, radius: eight separate discs, then two pairs whose centres lie 1.4 radii apart
    static final int[][] DISCS = {{40, 40, 10}, {120, 50, 9}, {200, 45, 12}, {300, 60, 11}, {60, 150, 10},
        {150, 160, 12}, {350, 150, 9}, {80, 250, 11}, {230, 140, 10}, {244, 140, 10}, {290, 240, 11}, {290, 255, 11}};

    static Shape[] discs() {
        Shape[] shapes = new Shape[DISCS.length];
        for (int i = 0; i < DISCS.length; i++) {
            int[] d = DISCS[i];
            // Ellipse2D takes the top-left corner and the size of the bounding box, so each disc
            // is placed at its centre minus its radius with a side of twice the radius. For
            // example, the disc (40, 40, 10) becomes a 20 x 20 box at (30, 30).
            shapes[i] = new Ellipse2D.Double(d[0] - d[2], d[1] - d[2], 2 * d[2], 2 * d[2]);
        }
        return shapes;
    }

    static File draw(Color background, Color foreground, Shape... shapes) throws IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, 400, 300);
        g.setColor(foreground);
        for (Shape shape : shapes) {
            g.fill(shape);
        }
        // createTempFile gives a new name on each call, so a test that draws several images never
        // overwrites one with another.
        File file = File.createTempFile("particles", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    static File grains(boolean darkBackground) throws IOException {
        Color light = new Color(220, 220, 220), dark = new Color(40, 40, 40);
        return darkBackground ? draw(dark, light, discs()) : draw(light, dark, discs());
    }

    /** The given x, y pairs as points, in their order. */
    static ArrayList<java.awt.Point> polygon(int... xy) {
        ArrayList<java.awt.Point> points = new ArrayList<java.awt.Point>();
        // The loop steps through x, y pairs two values at a time, so an odd count of arguments
        // makes xy[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new java.awt.Point(xy[i], xy[i + 1]));
        }
        return points;
    }
}
