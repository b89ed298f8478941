/*
 * Replacement of the org.bioalg image library, which cannot be had here: a grey image of double
 * values addressed by row and column, with only the members that particleprocessor calls.
 */
package org.bioalg.imageprocessor;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Stack;

public class AImage {

    double[][] pixels;
    // the last point list given to getcircularNxNmatrixROI, kept as a set for constant-time lookups
    private ArrayList<Point> roiPoints;
    private HashSet<Point> roiSet;

    public AImage(double[][] pixels) {
        this.pixels = pixels;
    }

    public AImage(AImage source) {
        pixels = new double[source.height()][];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = source.pixels[i].clone();
        }
    }

    public int height() {
        return pixels.length;
    }

    public int width() {
        return pixels.length == 0 ? 0 : pixels[0].length;
    }

    public double getRC(int row, int col, double outside) {
        if (row < 0 || col < 0 || row >= height() || col >= width()) {
            return outside;
        }
        return pixels[row][col];
    }

    public double max() {
        double max = Double.NEGATIVE_INFINITY;
        for (double[] row : pixels) {
            for (double v : row) {
                max = Math.max(max, v);
            }
        }
        return max;
    }

    /**
     * The pixels 8-connected to seed with low < value <= high, depth first, as Point(row, col);
     * each one taken is set to 0. A non-null end limits the search to the rectangle between seed
     * and end.
     */
    public ArrayList<Point> getconnectedObject(Point seed, Point end, int high, int low) {
        int top = 0, bottom = height() - 1, left = 0, right = width() - 1;
        if (end != null) {
            top = Math.max(top, Math.min(seed.x, end.x));
            bottom = Math.min(bottom, Math.max(seed.x, end.x));
            left = Math.max(left, Math.min(seed.y, end.y));
            right = Math.min(right, Math.max(seed.y, end.y));
        }
        ArrayList<Point> object = new ArrayList<Point>();
        Stack<Point> stack = new Stack<Point>();
        stack.push(seed);
        while (!stack.isEmpty()) {
            Point p = stack.pop();
            if (p.x < top || p.x > bottom || p.y < left || p.y > right) {
                continue;
            }
            double value = pixels[p.x][p.y];
            if (value <= low || value > high) {
                continue;
            }
            pixels[p.x][p.y] = 0;
            object.add(p);
            for (int a = -1; a < 2; a++) {
                for (int b = -1; b < 2; b++) {
                    if (a != 0 || b != 0) {
                        stack.push(new Point(p.x + a, p.y + b));
                    }
                }
            }
        }
        return object;
    }

    public ArrayList<Point> getconnectedObject2(Point start, Point end, int high, int low) {
        return getconnectedObject(start, end, high, low);
    }

    /** In place: weight times the sum of the n x n window, the edge pixels repeated outside. */
    public void meanLowpassing(int n, double weight) {
        int h = height(), w = width(), half = n / 2;
        double[][] result = new double[h][w];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                double sum = 0;
                for (int a = i - half; a < i - half + n; a++) {
                    for (int b = j - half; b < j - half + n; b++) {
                        sum += pixels[Math.min(h - 1, Math.max(0, a))][Math.min(w - 1, Math.max(0, b))];
                    }
                }
                result[i][j] = weight * sum;
            }
        }
        pixels = result;
    }

    public AImage meanLowpass(int n) {
        return new AImage(windowMeans(n));
    }

    /** 255 where a pixel is darker than its n x n window's mean less c, else 0. */
    public AImage fastMeanThresholding(int n, double c) {
        double[][] means = windowMeans(n);
        for (int i = 0; i < height(); i++) {
            for (int j = 0; j < width(); j++) {
                means[i][j] = pixels[i][j] < means[i][j] - c ? 255 : 0;
            }
        }
        return new AImage(means);
    }

    // the mean of each pixel's n x n window over the pixels inside the image, from a summed-area table
    private double[][] windowMeans(int n) {
        int h = height(), w = width(), half = n / 2;
        double[][] table = new double[h + 1][w + 1];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                table[i + 1][j + 1] = pixels[i][j] + table[i][j + 1] + table[i + 1][j] - table[i][j];
            }
        }
        double[][] means = new double[h][w];
        for (int i = 0; i < h; i++) {
            int r0 = Math.max(0, i - half), r1 = Math.min(h, i - half + n);
            for (int j = 0; j < w; j++) {
                int c0 = Math.max(0, j - half), c1 = Math.min(w, j - half + n);
                means[i][j] = (table[r1][c1] - table[r0][c1] - table[r1][c0] + table[r0][c0])
                        / ((r1 - r0) * (c1 - c0));
            }
        }
        return means;
    }

    public void invert() {
        for (double[] row : pixels) {
            for (int j = 0; j < row.length; j++) {
                row[j] = 255 - row[j];
            }
        }
    }

    public ArrayList<Point> getFGPixels(ArrayList<Point> points) {
        ArrayList<Point> foreground = new ArrayList<Point>();
        for (Point p : points) {
            if (getRC(p.x, p.y, 0) != 0) {
                foreground.add(p);
            }
        }
        return foreground;
    }

    /**
     * An n x n window centred on (row, col) holding this image's values within n/2 of the centre
     * at the given points, 0 elsewhere. The point set is rebuilt only when another list is given.
     */
    public int[][] getcircularNxNmatrixROI(int row, int col, ArrayList<Point> points, int n) {
        if (points != roiPoints) {
            roiSet = new HashSet<Point>(points);
            roiPoints = points;
        }
        int half = n / 2;
        int[][] window = new int[n][n];
        for (int a = 0; a < n; a++) {
            for (int b = 0; b < n; b++) {
                int r = row + a - half, c = col + b - half;
                if (4 * ((a - half) * (a - half) + (b - half) * (b - half)) <= n * n
                        && roiSet.contains(new Point(r, c))) {
                    window[a][b] = (int) getRC(r, c, 0);
                }
            }
        }
        return window;
    }

    public int validatePixels(int[][] window) {
        int count = 0;
        for (int[] row : window) {
            for (int v : row) {
                if (v != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public void zeroOneImage() {
        for (double[] row : pixels) {
            for (int j = 0; j < row.length; j++) {
                if (row[j] != 0) {
                    row[j] = 1;
                }
            }
        }
    }

    /** In place: the kernel-weighted sum round each pixel, the kernel centred, 0 outside. */
    public void convolve2d(double[][] kernel) {
        int h = height(), w = width(), kr = kernel.length / 2, kc = kernel[0].length / 2;
        double[][] result = new double[h][w];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                for (int a = 0; a < kernel.length; a++) {
                    for (int b = 0; b < kernel[a].length; b++) {
                        result[i][j] += kernel[a][b] * getRC(i + a - kr, j + b - kc, 0);
                    }
                }
            }
        }
        pixels = result;
    }
}
