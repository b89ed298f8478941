/*
 * Collects connected groups of nonzero pixels of at least a given size as Particles, in a list
 * that can be wrapped into a ParticlesModel.
 */
package org.ixvonex.particleprocessor;

import java.awt.Point;
import java.util.ArrayList;

import org.bioalg.imageprocessor.AImage;

public class ParticleFinder {

	ArrayList<Particle> particles = new ArrayList<Particle>();

	public ArrayList<Particle> getParticles() {
		return particles;
	}

	public void setParticles(ArrayList<Particle> particles) {
		this.particles = particles;
	}

	/**
	 * Results are appended, so repeated calls accumulate unless the list is cleared first; the
	 * start Point holds (row, column).
	 */
	public AImage findParticles(AImage aImage, int minimumsize) {
		int h = aImage.height(), w = aImage.width(), current_pixel;
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				current_pixel = (int) aImage.getRC(i, j, 0.0);
				if (current_pixel != 0) {
					Particle p = new Particle();
					ArrayList<Point> object = aImage.getconnectedObject(
							new Point(i, j), null, 255, 127);

					if (object.size() >= minimumsize) {
						p.setPoints(object);
						particles.add(p);
					}
				}
			}
		}
		return aImage;
	}

	public ParticlesModel toParticlesModel() {
		return new ParticlesModel(particles);
	}

}
