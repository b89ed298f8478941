/*
 * Replacement of the org.bioalg image library, which cannot be had here: binary morphology, where
 * a pixel that is not 0 is foreground and the outside of the image is background.
 */
package org.bioalg.imageprocessor;

import java.awt.Point;
import java.util.ArrayList;

public class MathMorphology {

    AImage source;

    public MathMorphology() {
    }

    public MathMorphology(AImage source) {
        this.source = source;
    }

    public void setSourceAImage(AImage source) {
        this.source = source;
    }

    /** Erosion then dilation by the kernel, as a new 0/255 image. */
    public AImage open(int[][] kernel) {
        return filter(filter(source, kernel, true), kernel, false);
    }

    /** The foreground pixels that the erosion by the kernel removes, as a new 0/255 image. */
    public AImage outline(int[][] kernel) {
        AImage outline = filter(source, kernel, true);
        for (int i = 0; i < outline.height(); i++) {
            for (int j = 0; j < outline.width(); j++) {
                outline.pixels[i][j] = source.pixels[i][j] != 0 && outline.pixels[i][j] == 0 ? 255 : 0;
            }
        }
        return outline;
    }

    // erosion keeps a pixel whose kernel neighbours are all foreground; dilation sets one that has
    // any foreground neighbour in the mirrored kernel
    private static AImage filter(AImage image, int[][] kernel, boolean erode) {
        int kr = kernel.length / 2, kc = kernel[0].length / 2, sign = erode ? 1 : -1;
        ArrayList<Point> offsets = new ArrayList<Point>();
        for (int a = 0; a < kernel.length; a++) {
            for (int b = 0; b < kernel[a].length; b++) {
                if (kernel[a][b] != 0) {
                    offsets.add(new Point(sign * (a - kr), sign * (b - kc)));
                }
            }
        }
        double[][] result = new double[image.height()][image.width()];
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[i].length; j++) {
                boolean set = erode;
                for (Point o : offsets) {
                    if ((image.getRC(i + o.x, j + o.y, 0) != 0) != erode) {
                        set = !erode;
                        break;
                    }
                }
                result[i][j] = set ? 255 : 0;
            }
        }
        return new AImage(result);
    }
}
