/*
 * Runs the ParticleProcessor entry points end to end on the discs that Drawing paints. These are
 * adaptive-threshold getModels on both background polarities, getXModels, the morphology and
 * hue-based variants, and the helpers that count or extract particles inside a mask. assertGrains
 * is the shared check: ten blobs whose proportionalities sum to twelve, because each overlapping
 * pair counts as two grains. Null is expected for a file that cannot be read and for an image with
 * no particles.
 */
package org.ixvonex.particleprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import org.bioalg.imageprocessor.AImage;
import org.bioalg.imageprocessor.HSBPixel;
import org.bioalg.imageprocessor.ImageIO;
import org.junit.jupiter.api.Test;

class ParticleProcessorTest {

    static final Color RED = new Color(200, 40, 40), GREEN = new Color(60, 160, 60);

    // ten blobs, twelve grains: each pair of touching discs counts two
    static void assertGrains(ParticlesModel model) {
        assertEquals(10, model.size());
        assertEquals(12, model.getProportionalitySum());
        for (Particle p : model.getparticles()) {
            // An area of 500 separates singles from pairs. The largest single disc, radius 12,
            // covers about 452 pixels. The radius-10 pair, with centres 14 apart, covers about
            // 570, and the radius-11 pair covers about 683.
            assertEquals(p.area() > 500 ? 2 : 1, p.getProportionality(), 0, "area " + p.area());
        }
    }

    static HSBPixel hsb(Color color) {
        // RGBtoHSB returns hue, saturation and brightness, each in the range 0 to 1.
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        return new HSBPixel(hsb[0], hsb[1], hsb[2]);
    }

    @Test
    void getModelsSeparatesTouchingGrainsOnLightAndDarkBackgrounds() throws Exception {
        // The 41-pixel window is wider than the largest disc's 24-pixel diameter.
        ParticlesModel model = ParticleProcessor.getModels(Drawing.grains(false), 41, 20, 20, false);
        assertGrains(model);
        for (Particle p : model.getparticles()) {
            // Concave points are expected exactly on the two-grain particles and never on a single
            // disc.
            assertEquals(p.getProportionality() == 2, !p.getConcaves().isEmpty());
            if (p.getProportionality() == 1) {
                assertEquals(1, p.getCompactness(), 0.02);
                assertTrue(p.getCircularity() > 0.9 && p.getCircularity() <= 1);
                assertEquals(p.getWidth(), p.getHeight(), 1.5);
                assertEquals(p.area(), p.getArea());
            }
        }
        // the first particle is the disc at x 40, y 40, radius 10: found from the top row down
        Particle first = model.getparticles().get(0);
        assertEquals(new Point(39, 40), first.getPosition());
        assertEquals(20, first.getWidth(), 1.5);
        // A tolerance of 6 around 2 pi 10, about 62.8, allows for the staircase edge of a
        // digitised circle.
        assertEquals(2 * Math.PI * 10, first.getPrimeter(), 6);

        ParticlesModel inverted = ParticleProcessor.getModels(Drawing.grains(true), 41, 20, 20, true);
        assertGrains(inverted);
        // Swapping the two greys must leave the single-grain average area unchanged, so both
        // background paths find the same pixels.
        assertEquals(model.getarea(), inverted.getarea());
    }

    @Test
    void getModelsDropsParticlesUnderTheMinimumSize() throws Exception {
        // the four discs of radius 9 and 10 hold fewer than 300 pixels
        ParticlesModel model = ParticleProcessor.getModels(Drawing.grains(false), 41, 20, 300, false);
        // Removing the four small discs from ten blobs leaves six: the two radius-11 discs (about
        // 380 pixels each), the two radius-12 discs and both overlapping pairs.
        assertEquals(6, model.size());
    }

    @Test
    void getModelsGivesNullForAnUnreadableFileOrABlankImage() throws Exception {
        File text = File.createTempFile("notanimage", ".png");
        text.deleteOnExit();
        // Text saved under a .png name shows that the content, not the extension, decides whether
        // the file can be read.
        Files.writeString(text.toPath(), "no image here");
        assertNull(ParticleProcessor.getModels(text, 41, 20, 20, false));
        assertNull(ParticleProcessor.getModels(new File("missing.png"), 41, 20, 20, false));
        // With no shapes passed, draw produces a plain white image.
        assertNull(ParticleProcessor.getModels(Drawing.draw(Color.WHITE, Color.WHITE), 41, 20, 20, false));
    }

    @Test
    void getXModelsFindsOneParticleABlob() throws Exception {
        // Here each overlapping pair stays one particle, giving ten. The first position is (40,
        // 40), while getModels gives (39, 40) for the same disc.
        ParticlesModel model = ParticleProcessor.getXModels(Drawing.grains(false));
        assertEquals(10, model.size());
        assertEquals(new Point(40, 40), model.getparticles().get(0).getPosition());
    }

    @Test
    void getModelsMathMorphologyCountsGrainsOnLightAndDarkBackgrounds() throws Exception {
        // The same arguments must count twelve grains on both polarities.
        assertGrains(ParticleProcessor.getModelsMathMorphology(Drawing.grains(false), 41, 3, 12, false, 3));
        assertGrains(ParticleProcessor.getModelsMathMorphology(Drawing.grains(true), 41, 3, 12, true, 3));
    }

    @Test
    void colouredGrainsAreSegmentedByTheirHue() throws Exception {
        File file = Drawing.draw(GREEN, RED, Drawing.discs());
        // Both colour entry points take the two hues as HSBPixel values.
        assertGrains(ParticleProcessor.getModelsRGBImage(file, hsb(RED), hsb(GREEN), 20));
        assertGrains(ParticleProcessor.getModelsColored(file, 3, 12, hsb(RED), hsb(GREEN)));
        assertNull(ParticleProcessor.getModelsRGBImage(new File("missing.png"), hsb(RED), hsb(GREEN), 20));
    }

    @Test
    void grainsAreCountedInTheRegionBetweenTwoPoints() throws Exception {
        ParticlesModel model = ParticleProcessor.getModels(Drawing.grains(false), 41, 20, 20, false);
        // the mask's white left part, x below 170, holds five separate discs
        AImage mask = ImageIO.getImageAsGrayscaledAImage(
                Drawing.draw(Color.BLACK, Color.WHITE, new Rectangle(0, 0, 170, 300)));
        // Left of x 170 lie the separate discs at x 40, 60, 80, 120 and 150. The disc at x 200,
        // radius 12, starts at 188, and every pair lies further right.
        assertEquals(5, ParticleProcessor.ispariclesinArea(mask, new Point(0, 0), new Point(399, 299),
                model.getparticles()));
        // only y 0 to 100 of it: the discs at y 40 and 50
        assertEquals(2, ParticleProcessor.ispariclesinArea(mask, new Point(0, 0), new Point(399, 100),
                model.getparticles()));

        // The expected 91 x 21 points make up the full rectangle from x 10 to 100 and y 20 to 40,
        // all of it white. The first point comes back with its two coordinates in the opposite
        // order from the start point.
        Particle region = ParticleProcessor.getPartcle(mask, new Point(10, 20), new Point(100, 40));
        assertEquals(91 * 21, region.getPoints().size());
        assertEquals(new Point(20, 10), region.getPoint(0));
        // the image and the points given are left as they were
        assertEquals(255, mask.getRC(20, 10, 0));
        // a start on the black part takes nothing
        assertEquals(0, ParticleProcessor.getPartcle(mask, new Point(300, 20), new Point(390, 40)).area());
    }
}
