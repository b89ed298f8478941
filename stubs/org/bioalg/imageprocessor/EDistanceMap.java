/*
 * Replacement of the org.bioalg image library, which cannot be had here: the squared Euclidean
 * distance map.
 */
package org.bioalg.imageprocessor;

public class EDistanceMap {

    /**
     * Each pixel that is not 0 gets its squared distance to the nearest 0 pixel, by the two passes
     * of Meijster, Roerdink and Hesselink: down the columns, then along the rows.
     */
    public static AImage meijster(AImage binary) {
        int h = binary.height(), w = binary.width(), infinity = h + w;
        int[][] g = new int[h][w];
        for (int y = 0; y < w; y++) {
            g[0][y] = binary.pixels[0][y] == 0 ? 0 : infinity;
            for (int x = 1; x < h; x++) {
                g[x][y] = binary.pixels[x][y] == 0 ? 0 : g[x - 1][y] + 1;
            }
            for (int x = h - 2; x >= 0; x--) {
                if (g[x + 1][y] < g[x][y]) {
                    g[x][y] = g[x + 1][y] + 1;
                }
            }
        }
        double[][] distances = new double[h][w];
        int[] s = new int[w];
        int[] t = new int[w];
        for (int x = 0; x < h; x++) {
            int[] row = g[x];
            int q = 0;
            s[0] = 0;
            t[0] = 0;
            for (int u = 1; u < w; u++) {
                while (q >= 0 && f(t[q], s[q], row) > f(t[q], u, row)) {
                    q--;
                }
                if (q < 0) {
                    q = 0;
                    s[0] = u;
                } else {
                    long sep = 1 + ((long) u * u - (long) s[q] * s[q] + (long) row[u] * row[u]
                            - (long) row[s[q]] * row[s[q]]) / (2L * (u - s[q]));
                    if (sep < w) {
                        q++;
                        s[q] = u;
                        t[q] = (int) sep;
                    }
                }
            }
            for (int u = w - 1; u >= 0; u--) {
                distances[x][u] = f(u, s[q], row);
                if (u == t[q]) {
                    q--;
                }
            }
        }
        return new AImage(distances);
    }

    private static long f(int x, int i, int[] g) {
        return (long) (x - i) * (x - i) + (long) g[i] * g[i];
    }
}
