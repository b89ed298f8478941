/*
 * Turns an image file into a ParticlesModel of measured particles. Each pipeline loads the image
 * and makes it binary, either by mean thresholding or by colour segmentation, and usually smooths
 * shapes with a disk-shaped opening. It then finds particles with ParticleFinder and has
 * ParticlesAnalyizer fill in their measurements. Particle finding, contour tracing and perimeter
 * measurement each get their own copy of the binary image. The median area is taken from the found
 * particles before calcProp receives it.
 */
package org.ixvonex.particleprocessor;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

import org.bioalg.imageprocessor.AImage;
import org.bioalg.imageprocessor.ColoredImage;
import org.bioalg.imageprocessor.EDistanceMap;
import org.bioalg.imageprocessor.HSBPixel;
import org.bioalg.imageprocessor.ImageIO;
import org.bioalg.imageprocessor.Kernels;
import org.bioalg.imageprocessor.MathMorphology;

public abstract class ParticleProcessor {

	public static int counter = 0;

	/**
	 * Both points are copied before their axes are swapped, so the caller's Points stay unchanged.
	 * The region is traced on a copy of the image, so the caller's image is never handed to
	 * getconnectedObject2.
	 */
	public static Particle getPartcle(AImage image, Point s, Point e) {
		Point start = new Point(s);
		Point end = new Point(e);
		// the image is addressed by row and column, so swap x and y
		int tmp = start.x;start.x = start.y; start.y = tmp;
		tmp = end.x;end.x = end.y; end.y = tmp;
		AImage original = new AImage(image);

		ArrayList<Point> points = original.getconnectedObject2(start, end, 255,
				127);
		return new Particle(points);
	}

	/**
	 * Sums the proportionality of particles whose position matches a point of the region between
	 * start and end. Region points are (row, column), so a particle at x=10, y=4 matches region
	 * point x=4, y=10. A particle is added once for each region point it matches.
	 */
	public static int ispariclesinArea(AImage image, Point start, Point end,
			ArrayList<Particle> particles) {
		int count = 0;
		ArrayList<Point> area = getPartcle(image, start, end).getPoints();
		for (int i = 0; i < area.size(); i++) {

			for (int j = 0; j < particles.size(); j++) {
				if (particles.get(j).getPosition().x == area.get(i).y
						&& particles.get(j).getPosition().y == area.get(i).x) {
					count += particles.get(j).getProportionality();
				}
			}
		}

		return count;

	}

	/**
	 * Gets the Xmodels.
	 * 
	 * @param imagefile
	 *            the imagefile
	 * @return the particles model
	 */
	public static ParticlesModel getXModels(File imagefile) {
		// Returns null when the file cannot be read as a grayscale image.
		AImage image = ImageIO.getImageAsGrayscaledAImage(imagefile);
		if (image == null)
			return null;

		AImage original = new AImage(image);
		// Low-pass filtering changes original itself, while thresholding (window 33, constant 5.0)
		// returns a new image that replaces it.
		original.meanLowpassing(5, 0.04);
		original = original.fastMeanThresholding(33, 5.0);
		AImage copyforgrains = new AImage(original);
		AImage copyforcontour = new AImage(original);
		ParticleFinder particleFinder = new ParticleFinder();
		// Groups smaller than 20 points are dropped.
		particleFinder.findParticles(copyforgrains, 20);

		double median_size = ParticlesAnalyizer
				.getMedianarea(particleFinder.getParticles());
		ParticlesAnalyizer.calcContour2(particleFinder.getParticles(),
				copyforcontour);
		// Mean and mode sizes are passed as 0.0; only the median comes from the image.
		ParticlesAnalyizer.calcProp(particleFinder.getParticles(), median_size,
				0.0, 0.0);
		ParticlesAnalyizer.calcPosition(particleFinder.getParticles());
		ParticlesAnalyizer.calcBounds(particleFinder.getParticles());

		return particleFinder.toParticlesModel();
	}

	public static ParticlesModel getModels(File imagefile, int meanWindowSize,
			int c, int minparticleSize, boolean isDarkBackground) {
		AImage image = ImageIO.getImageAsGrayscaledAImage(imagefile);
		if (image == null)
			return null;
		// A dark-background image is inverted before thresholding, so one thresholding call serves
		// both background cases.
		if (isDarkBackground) {
			image.invert();
		}
		image = image.fastMeanThresholding(meanWindowSize, c);
		AImage EDMImage = EDistanceMap.meijster(image);
		// The disk radius is half the square root of the distance map's largest value, with both
		// steps truncating: a maximum of 50 gives (int) 7.07 = 7, then 7 / 2 = 3.
		int maxRadius = (int) Math.sqrt(EDMImage.max()) / 2;
		MathMorphology morphology = new MathMorphology(image);

		// Opening with that disk removes foreground parts the disk cannot fit inside before
		// particles are searched.
		image = morphology.open(Kernels.generateDiskKernel(maxRadius));
		System.gc();
		AImage copyforgrains = new AImage(image);
		AImage copyforcontour = new AImage(image);
		// Only median_size is recomputed; mean and mode stay 0 and reach calcProp as 0.
		double median_size = 0, mean_size = 0, mode_size = 0;
		ParticleFinder particleFinder = new ParticleFinder();
		particleFinder.findParticles(copyforgrains, minparticleSize);

		// If no particle reaches minparticleSize, there is no model, so the measurements never run
		// on an empty list.
		if (particleFinder.getParticles().isEmpty()) {
			return null;
		}
		System.gc();

		median_size = ParticlesAnalyizer.getMedianarea(particleFinder
				.getParticles());

		// Copied before calcContour2 and calcConcavePoints receive copyforcontour, so
		// calcPrimeter2 gets an image those calls never touched.
		AImage copyForPerimeter = new AImage(copyforcontour);
		ParticlesAnalyizer.calcContour2(particleFinder.getParticles(),
				copyforcontour);
		// calcConcavePoints uses its own window of 15, not the maxRadius * 3 passed to it.
		ParticlesAnalyizer.calcConcavePoints(particleFinder.getParticles(),
				copyforcontour, maxRadius * 3);
		System.gc();

		ParticlesAnalyizer.calcProp(particleFinder.getParticles(), median_size,
				mean_size, mode_size);

		ParticlesAnalyizer.calcPosition(particleFinder.getParticles());

		ParticlesAnalyizer.calcHeighAndWidth(particleFinder.getParticles());

		ParticlesAnalyizer.calcArea(particleFinder.getParticles());

		ParticlesAnalyizer.calcPrimeter2(particleFinder.getParticles(),
				copyForPerimeter);

		// Compactness, circularity and ellipticity run last, after calcArea and calcPrimeter2 have
		// run.
		ParticlesAnalyizer.calcCompactness(particleFinder.getParticles());

		ParticlesAnalyizer.calcCircularity(particleFinder.getParticles());

		ParticlesAnalyizer.calcEllipticity(particleFinder.getParticles());

		System.gc();

		return particleFinder.toParticlesModel();
	}
	
	
	/**
	 * Same measurement steps as getModels, but the binary image comes from splitting a colour
	 * image by object and background HSB samples, and each stage's time is printed.
	 */
	public static ParticlesModel getModelsRGBImage(File imagefile,HSBPixel objectPixel,HSBPixel backPixel, int minparticleSize){
		long time=System.currentTimeMillis();
		ColoredImage coloredImage = ImageIO.LoadColoredImage(imagefile);
		if (coloredImage.getMatrix()== null)
			return null;
		System.gc();
		System.out.println("Loading colored image:"+(System.currentTimeMillis()-time));
		time=System.currentTimeMillis();
		AImage image=coloredImage.simpleSegmentation(objectPixel, backPixel);
		System.gc();
		coloredImage=null;
		System.out.println("Binarizatio the colored image:"+(System.currentTimeMillis()-time));
		time=System.currentTimeMillis();
		MathMorphology morphology=new MathMorphology(image);
		// Disk radius 5 here is fixed rather than derived from the image. calcConcavePoints below
		// uses its own window of 15, not the 60 passed to it.
		image=morphology.open(Kernels.generateDiskKernel(5));
		System.out.println("Smoothing borders"+(System.currentTimeMillis()-time));
		System.gc();
		AImage copyforgrains = new AImage(image);
		AImage copyforcontour = new AImage(image);
		double median_size = 0, mean_size = 0, mode_size = 0;
		ParticleFinder particleFinder = new ParticleFinder();
		particleFinder.findParticles(copyforgrains, minparticleSize);

		if (particleFinder.getParticles().isEmpty()) {
			return null;
		}
		// The timer restarts here, so the area message covers every step from the median through
		// calcArea.
		time = System.currentTimeMillis();
		System.gc();

		median_size = ParticlesAnalyizer.getMedianarea(particleFinder
				.getParticles());

		AImage copyForPerimeter = new AImage(copyforcontour);
		ParticlesAnalyizer.calcContour2(particleFinder.getParticles(),
				copyforcontour);
		ParticlesAnalyizer.calcConcavePoints(particleFinder.getParticles(),
				copyforcontour, 60);
		// The contour and grain copies are not used after this point, so they are cleared before
		// the collection hint.
		copyforcontour=null;
		copyforgrains=null;
		System.gc();
		
		ParticlesAnalyizer.calcProp(particleFinder.getParticles(), median_size,
				mean_size, mode_size);

		ParticlesAnalyizer.calcPosition(particleFinder.getParticles());

		ParticlesAnalyizer.calcHeighAndWidth(particleFinder.getParticles());

		ParticlesAnalyizer.calcArea(particleFinder.getParticles());
		System.out.println("Calculating area and contour" + (System.currentTimeMillis()-time));			
		time=System.currentTimeMillis();

		ParticlesAnalyizer.calcPrimeter2(particleFinder.getParticles(),
				copyForPerimeter);

		ParticlesAnalyizer.calcCompactness(particleFinder.getParticles());

		ParticlesAnalyizer.calcCircularity(particleFinder.getParticles());

		ParticlesAnalyizer.calcEllipticity(particleFinder.getParticles());
		copyForPerimeter=null;
		System.gc();
		System.out.println("Processing traits" + (System.currentTimeMillis()-time));			
		return particleFinder.toParticlesModel();
	}
	

	/**
	 * Finds particles twice. The first opening, with the disk size that getbestkernelSize returns,
	 * gives the median area. The second, with disk bestksize / 2 + 3, gives the particles that are
	 * measured.
	 */
	public static ParticlesModel getModelsMathMorphology(File imagefile,
			int meanwindow, int mindisk, int maxdisk, boolean isDarkBackground,
			int smoothing) {
		AImage image = ImageIO.getImageAsGrayscaledAImage(imagefile);
		if (image == null)
			return null;

		AImage original = new AImage(image);
		// Smoothing returns a new image; inversion comes after it but before thresholding with
		// constant 5.0.
		original = original.meanLowpass(smoothing);
		if (isDarkBackground) {
			original.invert();
		}
		original = original.fastMeanThresholding(meanwindow, 5.0);

		AImage copyforgrains = new AImage(original);
		AImage copyforvalidatingBranch = new AImage(original);
		double median_size = 0, mean_size = 0, mode_size = 0;
		MathMorphology mathMorphology = new MathMorphology(copyforgrains);
		ParticleFinder particleFinder = new ParticleFinder();
		int bestksize = ParticlesAnalyizer.getbestkernelSize(original, mindisk,
				maxdisk);
		System.gc();
		int[][] kernel = Kernels.generateDiskKernel(bestksize);
		copyforgrains = mathMorphology.open(kernel);
		particleFinder.findParticles(copyforgrains, 20);

		if (particleFinder.getParticles().isEmpty())
			return null;

		median_size = ParticlesAnalyizer.getMedianarea(particleFinder
				.getParticles());
		// Second pass: for bestksize 10 the disk radius is 10 / 2 + 3 = 8, while for bestksize 4
		// it is 4 / 2 + 3 = 5, larger than the first.
		mathMorphology.setSourceAImage(copyforvalidatingBranch);
		copyforvalidatingBranch = mathMorphology.open(Kernels
				.generateDiskKernel(bestksize / 2 + 3));
		AImage copyforcontour = new AImage(copyforvalidatingBranch);
		// findParticles appends, so the first-pass particles are removed first; median_size still
		// comes from the first pass.
		particleFinder.getParticles().clear();
		particleFinder.findParticles(copyforvalidatingBranch, 20);

		AImage copyForPerimeter = new AImage(copyforcontour);
		ParticlesAnalyizer.calcContour2(particleFinder.getParticles(),
				copyforcontour);
		// The window passed is three times the first-pass disk size, e.g. 30 for bestksize 10.
		ParticlesAnalyizer.calcConcavePoints(particleFinder.getParticles(),
				copyforcontour, bestksize * 3);
		ParticlesAnalyizer.calcProp(particleFinder.getParticles(), median_size,
				mean_size, mode_size);
		ParticlesAnalyizer.calcPosition(particleFinder.getParticles());
		copyforcontour = null;
		copyforvalidatingBranch = null;
		ParticlesAnalyizer.calcHeighAndWidth(particleFinder.getParticles());
		ParticlesAnalyizer.calcArea(particleFinder.getParticles());
		ParticlesAnalyizer.calcPrimeter2(particleFinder.getParticles(),
				copyForPerimeter);
		copyForPerimeter = null;
		ParticlesAnalyizer.calcCompactness(particleFinder.getParticles());
		ParticlesAnalyizer.calcCircularity(particleFinder.getParticles());
		ParticlesAnalyizer.calcEllipticity(particleFinder.getParticles());

		System.gc();
		return particleFinder.toParticlesModel();
	}
	
	/**
	 * Gets the models.
	 *
	 * @param imagefile the imagefile
	 * @param mindisk the mindisk
	 * @param maxdisk the maxdisk
	 * @param objectPixel the object pixel
	 * @param backPixel the back pixel
	 * @return the models
	 */
	public static ParticlesModel getModelsColored(File imagefile,
			int mindisk, int maxdisk,HSBPixel objectPixel,HSBPixel backPixel) {
		// Same two-pass opening as getModelsMathMorphology, except that the binary image comes
		// from HSB colour segmentation, with no smoothing, inversion or thresholding.
		long time=System.currentTimeMillis();
		ColoredImage coloredImage = ImageIO.LoadColoredImage(imagefile);
		if (coloredImage.getMatrix()== null)
			return null;
		System.gc();
		System.out.println("Loading colored image:"+(System.currentTimeMillis()-time));
		time=System.currentTimeMillis();
		AImage original=coloredImage.simpleSegmentation(objectPixel,backPixel);
		System.gc();
		AImage copyforgrains = new AImage(original);
		AImage copyforvalidatingBranch = new AImage(original);
		double median_size = 0, mean_size = 0, mode_size = 0;
		MathMorphology mathMorphology = new MathMorphology(copyforgrains);
		ParticleFinder particleFinder = new ParticleFinder();
		int bestksize = ParticlesAnalyizer.getbestkernelSize(original, mindisk,
				maxdisk);
		System.gc();
		int[][] kernel = Kernels.generateDiskKernel(bestksize);
		copyforgrains = mathMorphology.open(kernel);
		particleFinder.findParticles(copyforgrains, 20);

		if (particleFinder.getParticles().isEmpty())
			return null;

		median_size = ParticlesAnalyizer.getMedianarea(particleFinder
				.getParticles());
		// As in getModelsMathMorphology, the second disk is bestksize / 2 + 3 and the list is
		// cleared before the second findParticles because it appends.
		mathMorphology.setSourceAImage(copyforvalidatingBranch);
		copyforvalidatingBranch = mathMorphology.open(Kernels
				.generateDiskKernel(bestksize / 2 + 3));
		AImage copyforcontour = new AImage(copyforvalidatingBranch);
		particleFinder.getParticles().clear();
		particleFinder.findParticles(copyforvalidatingBranch, 20);

		AImage copyForPerimeter = new AImage(copyforcontour);
		ParticlesAnalyizer.calcContour2(particleFinder.getParticles(),
				copyforcontour);
		ParticlesAnalyizer.calcConcavePoints(particleFinder.getParticles(),
				copyforcontour, bestksize * 3);
		ParticlesAnalyizer.calcProp(particleFinder.getParticles(), median_size,
				mean_size, mode_size);
		ParticlesAnalyizer.calcPosition(particleFinder.getParticles());
		copyforcontour = null;
		copyforvalidatingBranch = null;
		ParticlesAnalyizer.calcHeighAndWidth(particleFinder.getParticles());
		ParticlesAnalyizer.calcArea(particleFinder.getParticles());
		ParticlesAnalyizer.calcPrimeter2(particleFinder.getParticles(),
				copyForPerimeter);
		ParticlesAnalyizer.calcCompactness(particleFinder.getParticles());
		ParticlesAnalyizer.calcCircularity(particleFinder.getParticles());
		ParticlesAnalyizer.calcEllipticity(particleFinder.getParticles());
		System.gc();
		return particleFinder.toParticlesModel();
	}

}
