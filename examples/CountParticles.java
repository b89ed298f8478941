import java.io.File;

import org.ixvonex.particleprocessor.ParticleProcessor;
import org.ixvonex.particleprocessor.ParticlesModel;

/**
 * Counts the particles in an image with ParticleProcessor.getModels and prints what the model
 * gives. Run against the built classes:
 *
 * java -cp target/classes examples/CountParticles.java IMAGE [WINDOW C MINSIZE DARKBACKGROUND]
 */
public class CountParticles {

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: CountParticles IMAGE [WINDOW C MINSIZE DARKBACKGROUND]");
            System.exit(2);
        }
        // the window must be at least the particles' diameter
        int window = args.length > 1 ? Integer.parseInt(args[1]) : 41;
        int c = args.length > 2 ? Integer.parseInt(args[2]) : 20;
        int minSize = args.length > 3 ? Integer.parseInt(args[3]) : 20;
        boolean darkBackground = args.length > 4 && Boolean.parseBoolean(args[4]);

        ParticlesModel model = ParticleProcessor.getModels(new File(args[0]), window, c, minSize, darkBackground);
        if (model == null) {
            System.err.println("No particles: " + args[0] + " cannot be read as an image, or holds none.");
            System.exit(1);
        }
        System.out.println("particles: " + model.size());
        System.out.println("grains (proportionality sum): " + model.getProportionalitySum());
        System.out.println("averages of the single grains:");
        System.out.println("  width " + model.getwidthAverage() + ", height " + model.getheightAverage()
                + ", area " + model.getarea() + ", perimeter " + model.getprimeter());
        System.out.println("  circularity " + model.getcircularity() + ", compactness " + model.getcompactness()
                + ", ellipticity " + model.getellipciticiy() + ", aspect ratio " + model.getAR());
        System.out.println(model);
    }
}
