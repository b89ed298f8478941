/*
 * Replacement of the org.bioalg image library, which cannot be had here: a colour image of packed
 * RGB values, rows x columns.
 */
package org.bioalg.imageprocessor;

import java.awt.Color;

public class ColoredImage {

    int[][] matrix;

    public ColoredImage(int[][] matrix) {
        this.matrix = matrix;
    }

    public int[][] getMatrix() {
        return matrix;
    }

    /** 255 where a pixel's colour lies nearer object's than back's, else 0. */
    public AImage simpleSegmentation(HSBPixel object, HSBPixel back) {
        double[][] binary = new double[matrix.length][];
        float[] hsb = new float[3];
        for (int i = 0; i < matrix.length; i++) {
            binary[i] = new double[matrix[i].length];
            for (int j = 0; j < matrix[i].length; j++) {
                int rgb = matrix[i][j];
                Color.RGBtoHSB((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, hsb);
                binary[i][j] = distance(hsb, object) < distance(hsb, back) ? 255 : 0;
            }
        }
        return new AImage(binary);
    }

    // Euclidean over the three differences, the hue measured round the circle
    private static double distance(float[] hsb, HSBPixel pixel) {
        double hue = Math.abs(hsb[0] - pixel.hue);
        hue = Math.min(hue, 1 - hue);
        return Math.sqrt(hue * hue + Math.pow(hsb[1] - pixel.saturation, 2)
                + Math.pow(hsb[2] - pixel.brightness, 2));
    }
}
