/*
 * Replacement of the org.bioalg image library, which cannot be had here: image files read through
 * javax.imageio.
 */
package org.bioalg.imageprocessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class ImageIO {

    /** Luminance 0..255, or null when the file cannot be read as an image. */
    public static AImage getImageAsGrayscaledAImage(File file) {
        int[][] matrix = readRGB(file);
        if (matrix == null) {
            return null;
        }
        double[][] grey = new double[matrix.length][matrix[0].length];
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                int rgb = matrix[i][j];
                grey[i][j] = 0.299 * ((rgb >> 16) & 255) + 0.587 * ((rgb >> 8) & 255) + 0.114 * (rgb & 255);
            }
        }
        return new AImage(grey);
    }

    /** Never null; its matrix is null when the file cannot be read as an image. */
    public static ColoredImage LoadColoredImage(File file) {
        return new ColoredImage(readRGB(file));
    }

    private static int[][] readRGB(File file) {
        BufferedImage image;
        try {
            image = javax.imageio.ImageIO.read(file);
        } catch (IOException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        int[][] matrix = new int[image.getHeight()][image.getWidth()];
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = image.getRGB(j, i) & 0xffffff;
            }
        }
        return matrix;
    }
}
