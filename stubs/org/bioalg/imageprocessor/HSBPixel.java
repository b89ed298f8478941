/*
 * Replacement of the org.bioalg image library, which cannot be had here: a colour as hue,
 * saturation and brightness, each 0..1 as java.awt.Color.RGBtoHSB gives them.
 */
package org.bioalg.imageprocessor;

public class HSBPixel {

    float hue;
    float saturation;
    float brightness;

    public HSBPixel(float hue, float saturation, float brightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
    }
}
