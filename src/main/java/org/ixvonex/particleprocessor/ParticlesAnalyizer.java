/*
 * Static helpers that measure segmented particles: area statistics over a list, contour extraction
 * from an outlined image, centre, bounds, polygon area, perimeter, circularity, and
 * curvature-based concave points and curves. Most methods loop over the list and write results
 * into each Particle through its setters, so later steps read what earlier ones stored. Contours
 * must be set before position, bounds, net area or curvature; calcBounds must run before
 * calcBoundingBox, and area and perimeter before calcCircularity. Curvature flows from
 * calcCovixity, which fills each particle's concaveCurve, to calcCurves, which groups adjacent
 * same-sign points through getConnectedCurve and getConcavePoint; calcProp(particles) then counts
 * those curves. getbestkernelSize tries disk sizes for a morphological opening and scores each one
 * by particle count over area spread.
 */
package org.ixvonex.particleprocessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import org.bioalg.imageprocessor.AImage;
import org.bioalg.imageprocessor.Kernels;
import org.bioalg.imageprocessor.MathMorphology;

/**
 * This class is developed to compute some properties of segmented particles from an image
 * @class ParticlesAnalyizer
 */
public class ParticlesAnalyizer {
    
    public static enum CALC_METHOD{
        /**
         * Curvature_Statistic: curvature statistic of the contour
         */
        Curvature_Statistic,
        /**
         * Curvature_Ellipse_Fitting: curvature by ellipse fitting of the contour
         */
        Curvature_Ellipse_Fitting;
    }

    /**
     * To calculate a median of area from a list of particle
     * @param particles
     * @return a median of area
     */
    public static double getMedianarea(ArrayList<Particle> particles) {
        // Sorts a new list of the areas and takes index size / 2, so an even count gives the upper
        // of the two middle values: areas 1, 2, 3, 4 return 3. An empty list throws
        // IndexOutOfBoundsException.
        int size = particles.size();
        ArrayList< Double> areas = new ArrayList<Double>();
        for (int i = 0; i < size; i++) {
            areas.add(particles.get(i).area());
        }
        Collections.sort(areas);
        return areas.get(size / 2);
    }
    
    /**
     * To calculate a mean of area from a list of particle
     * @param particles
     * @return a mean of area
     */
    public static double getMeanarea(ArrayList<Particle> particles) {
        // Plain average; an empty list gives 0 / 0, which is NaN for doubles.
        int size = particles.size();
        double mean = 0;
        for (int i = 0; i < size; i++) {
            mean += particles.get(i).area();
        }
        mean /= size;
        return mean;
    }
    
    /**
     * To calculate a mode of area from a list of particle
     * @param particles
     * @param threshold
     * @return a mode of area
     */
    public static double getModearea(ArrayList<Particle> particles, double threshold) {
        // Each particle's window counts every particle, itself included, whose area lies within
        // threshold of its own, and sums those areas. The first window with the strictly largest
        // count wins, so ties keep the earlier particle. An empty list or a negative threshold
        // returns 0.
        int size = particles.size();
        double modevalue = 0;
        int maxfrequency = 0;
        double selectivemode = 0;
        for (int i = 0; i < size; i++) {
            int frequency = 0;
            selectivemode = 0;
            for (int j = 0; j < size; j++) {
                if (Math.abs(particles.get(i).area() - particles.get(j).area()) <= threshold) {
                    frequency++;
                    selectivemode += particles.get(j).area();
                }
            }
            if (frequency > maxfrequency) {
                maxfrequency = frequency;
                // The centre's area is added again on top of selectivemode, which already holds
                // it, and the divisor is frequency + 1 to match. Example: areas 10, 11, 20 with
                // threshold 1 give the first window frequency 2 and sum 21, so the result is (10 +
                // 21) / 3 ≈ 10.33.
                modevalue = (particles.get(i).area() + selectivemode) / (frequency + 1);
            }
        }
        return modevalue;
    }
    
    /**
     * To calculate a Standard Deviation of area from a list of particle
     * @param particles
     * @param mean
     * @return a standard deviation of area
     */
    public static double getSTDarea(ArrayList<Particle> particles, double mean) {
        int size = particles.size();
        double std = 0;
        for (int i = 0; i < size; i++) {
            std += Math.pow((particles.get(i).area() - mean), 2);
        }

        // Population deviation, dividing by the count rather than count - 1; mean is used as
        // given, normally from getMeanarea. An empty list gives NaN.
        return Math.sqrt(std / size);
    }
    
    /**
     * To calculate a Minimum of area from a list of particle
     * @param particles
     * @return a Minimum of area
     */
    public static double getMinarea(ArrayList<Particle> particles) {
        int size = particles.size();
        // 1e20 is the start value, so an empty list returns 1e20.
        double min = 1e20;
        for (int i = 0; i < size; i++) {
            if (particles.get(i).area() < min) {
                min = particles.get(i).area();
            }
        }
        return min;
    }

    /**
     * To calculate a Maximum of area from a list of particle
     * @param particles
     * @return a Maximum of area
     */
    public static double getMaxarea(ArrayList<Particle> particles) {
        int size = particles.size();
        // Starts from 0, so an empty list, or one with no positive area, returns 0.
        double max = 0;
        for (int i = 0; i < size; i++) {
            if (particles.get(i).area() > max) {
                max = particles.get(i).area();
            }
        }
        return max;
    }

    /**
     * To calculate a Contour from an image
     * @param particles
     * @param img
     */
    public static void calcContour2(ArrayList<Particle> particles, AImage img) {

        // Outlines the image with a radius-1 disk and gives each particle, as its contour, the
        // foreground outline pixels among its own points, in whatever order getFGPixels returns
        // them.
        AImage copyimg = new AImage(img);
        MathMorphology mathMorphology = new MathMorphology(copyimg);
        copyimg = mathMorphology.outline(Kernels.generateDiskKernel(1));
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle par = particles.get(i);
            par.setContour(copyimg.getFGPixels(par.getPoints()));
        }

    }

    /**
     * To calculate a reduced Contour from an image
     * @param particles
     * @param img
     */
    public static void calcContour(ArrayList<Particle> particles, AImage img) {

        // Unlike calcContour2, the contour is grown from a single outline pixel with
        // getconnectedObject instead of collecting every outline pixel inside the particle.
        AImage copyimg = new AImage(img);
        MathMorphology mathMorphology = new MathMorphology(copyimg);
        copyimg = mathMorphology.outline(Kernels.generateDiskKernel(1));
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle par = particles.get(i);
            // Only the first area() points are scanned, and seed ends as the last of them that
            // lies on the outline.
            int points = (int) par.area();

            Point seed = null;
            for (int j = 0; j < points; j++) {
                Point p = par.getPoint(j);
                if (copyimg.getRC(p.x, p.y, 0) != 0) {
                    seed = p;
                }

            }
            // A particle with no point on the outline keeps whatever contour it had before.
            if (seed != null) {
                par.setContour(copyimg.getconnectedObject(seed, null, 255, 127));
            }
        }

    }

    /**
     * To calculate a Position of each particle. According to Particle class, the position is measured from contour points
     * @param particles
     */
    public static void calcPosition(ArrayList<Particle> particles) {
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            int pixels = p.getContour().size();
            // Sums are ints and the divisions truncate, so the centre is rounded toward zero; an
            // empty contour throws ArithmeticException.
            int x = 0, y = 0;
            for (int j = 0; j < pixels; j++) {
                x += p.getContourPoint(j).x;
                y += p.getContourPoint(j).y;
            }
            x /= pixels;
            y /= pixels;
            // The Point is built as (mean y, mean x), so its x field holds the mean of the contour
            // y values; calcBoundingBox swaps the axes the same way.
            Point point = new Point(y, x);

            p.setPosition(point);

        }
    }

    /** To calculate a proportionality using the following formula
     *
     * \u03b2=round(0.7 * Area / median + 0.3 * (No. of concave points / 2 + 1))
     *
     * @param particles
     * @param median
     * @param mean
     * @param mode
     */
    public static void calcProp(ArrayList<Particle> particles, double median, double mean, double mode) {

        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            // Area is scaled by median, so a median of 0 gives infinity or NaN.
            double area = p.area() / median;
            // The count is halved with integer division before conversion: 5 concave points give 5
            // / 2 + 1 = 3. With area 300 and median 100 the result is round(0.7 * 3 + 0.3 * 3) =
            // 3.
            double concaves = p.getConcaves().size() / 2 + 1;
            p.setProportionality(Math.round((0.7 * area + 0.3 * concaves)));
        }

    }
    
    /** To calculate a proportionality using the following formula
     *
     * \u03b2= No. of curves
     *
     * @param particles
     */
    public static void calcProp(ArrayList<Particle> particles) {

        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            // Counts the curves that calcCurves grouped, so calcCurves has to run first.
            p.setProportionality(p.getCurves().size());
        }

    }

    /** sums proportionality of a list of particles 
     * @param particles
     * @return 
     */
    public static double gettotalProp(ArrayList<Particle> particles) {
        int size = particles.size();
        double total = 0;
        for (int i = 0; i < size; i++) {
            total += particles.get(i).getProportionality();
        }
        return total;
    }


    /**
     * For each contour point, sums the cross product of the step in from the point k places back
     * and the step out to the point k places ahead, for k from 1 to radius - 1, then divides by
     * radius. Example: previous (0,0), current (1,0), next (1,1) give 1 * 1 - 0 * 0 = 1, while a
     * straight run gives 0. The sign depends on which way the contour is traversed.
     */
    public static void calcCovixity(ArrayList<Particle> particles, AImage img, int radius) {
        int size = particles.size();
        double totalsum = 0;
        for (int i = 0; i < size; i++) {

            Particle p = particles.get(i);
            ArrayList<Point> contour = p.getContour();
            ArrayList<ConcavePoint> curvature = new ArrayList<ConcavePoint>();

            int contsize = contour.size();
            for (int j = 0; j < contsize; j++) {
                // totalsum is declared outside the loops and reset for every point.
                totalsum = 0;
                Point currPoint = contour.get(j);

                for (int k = 1; k < radius; k++) {

                    // Indices wrap once around the closed contour, which keeps them in range only
                    // while radius - 1 is at most the contour size.
                    int round = j - k;
                    if (round < 0) {
                        round = contsize + j - k;
                    } 
                    Point prevPoint = contour.get(round);
                    round = j + k;
                    if (round >= contsize) {
                        round = j + k - contsize;
                    } 
                    Point nextPoint = contour.get(round);

                    totalsum += (((currPoint.x - prevPoint.x) * (nextPoint.y - currPoint.y)) - ((currPoint.y - prevPoint.y) * (nextPoint.x - currPoint.x)));

                }
                curvature.add(new ConcavePoint(totalsum / radius, j, currPoint));
            }

            //Smoothing the curve
            int filter_radius = radius / 2;
            for (int j = 0; j < contsize; j++) {
                totalsum = curvature.get(j).getConcavness();
                // The point and filter_radius neighbours on each side, 2 * filter_radius + 1 values. A
                // radius below 2 makes filter_radius 0, so no neighbours are added.
                for (int k = 1; k <= filter_radius; k++) {

                    int round = j - k;
                    if (round < 0) {
                        round = contsize + j - k;
                    } 
                    ConcavePoint prevConcavePoint = curvature.get(round);
                    round = j + k;
                    if (round >= contsize) {
                        round = j + k - contsize;
                    } 
                    ConcavePoint nextConcavePoint = curvature.get(round);

                    totalsum += prevConcavePoint.getConcavness() + nextConcavePoint.getConcavness();

                }
                totalsum /= (2 * filter_radius + 1);
                // The smoothed mean is divided by radius a second time and takes its position from
                // the unsmoothed entry at j. Entries are appended to concaveCurve without clearing
                // it, so a second call adds another full set.
                p.concaveCurve.add(new ConcavePoint(totalsum / radius, j, curvature.get(j)));
            }
        }

    }

    /**
     * Splits each particle's concaveCurve into groups of pixel-adjacent points sharing the seed's
     * sign, using visited so that no point joins two curves.
     */
    public static void calcCurves(ArrayList<Particle> particles, double minimumlength) {
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            p.setContour_type(Particle.CONTOUR_TYPE.CONCAVE);
            ArrayList<ConcavePoint> concaveCurve = p.concaveCurve;
            ArrayList<ConcavePoint> visited = new ArrayList<ConcavePoint>();

            int curvesize = concaveCurve.size();
            // Stops once visited holds all but at most one point, so a single point still
            // unvisited at that stage is never used as a seed.
            while (curvesize - 1 > visited.size()) {
                ConcavePoint seedConcavePoint = null;
                // Seeds with the first unvisited point in list order.
                for (int j = 0; j < curvesize; j++) {
                    seedConcavePoint = concaveCurve.get(j);
                    if (!visited.contains(seedConcavePoint)) {
                        break;
                    }
                }
                if (seedConcavePoint == null) {
                    break;
                }

                ArrayList<ConcavePoint> curve = getConnectedCurve(seedConcavePoint, concaveCurve, visited);

                // Curves of minimumlength entries or fewer are dropped.
                if ((curve.size() > minimumlength)) {
                    p.curves.add(curve);
                    System.out.println("Particle:" + i + "\tcurve size" + curve.size());
                }
            }
        }
    }

    /**
     * Linear search for the first entry at point's coordinates whose concavness fits type: CONVEX
     * rejects positive values, CONCAVE rejects negative ones, and 0 passes both. Returns null when
     * nothing fits.
     */
    public static ConcavePoint getConcavePoint(ArrayList<ConcavePoint> concavePoints, Point point, Particle.CONTOUR_TYPE type) {

        int size = concavePoints.size();

        for (int i = 0; i < size; i++) {

            ConcavePoint currConcavePoint = concavePoints.get(i);
            if (currConcavePoint.getConcavness() > 0 && type == Particle.CONTOUR_TYPE.CONVEX) {
                continue;
            }
            if (currConcavePoint.getConcavness() < 0 && type == Particle.CONTOUR_TYPE.CONCAVE) {
                continue;
            }

            if ((currConcavePoint.x == point.x) && (currConcavePoint.y == point.y)) {
                return currConcavePoint;
            }
        }

        return null;
    }

    /**
     * Depth-first flood fill over the 8 neighbours of each popped point, matched by pixel
     * coordinates rather than by contour index. Neighbours must fit the sign of initial: a
     * positive seed admits values of 0 or more, any other seed values of 0 or less. visited
     * belongs to the caller and is shared between calls, so each point lands in at most one
     * component, and an already-visited initial yields an empty list.
     */
    public static ArrayList<ConcavePoint> getConnectedCurve(ConcavePoint initial, ArrayList<ConcavePoint> allpoints, ArrayList<ConcavePoint> visited) {
        Stack<ConcavePoint> stack = new Stack<ConcavePoint>();
        ArrayList<ConcavePoint> component = new ArrayList<ConcavePoint>();

        stack.push(initial);

        while (!stack.isEmpty()) {
            ConcavePoint p = stack.pop();

            if (visited.contains(p)) {
                continue;
            }
            component.add(p);
            visited.add(p);

            for (int a = -1; a < 2; a++) {
                for (int b = -1; b < 2; b++) {
                    if ((a == b) && (b == 0)) {
                        continue;
                    }
                    Point next = new Point(p.x + a, p.y + b);

                    ConcavePoint concavePoint = getConcavePoint(allpoints, next, initial.getConcavness() > 0 ? Particle.CONTOUR_TYPE.CONCAVE : Particle.CONTOUR_TYPE.CONVEX);
                    if (concavePoint != null) {
                        stack.push(concavePoint);
                    }
                }
            }

        }

        return component;
    }
    
    /**
     * For each contour point, takes the circular window that getcircularNxNmatrixROI builds from
     * the point, the particle's points and r. The point is kept as concave when the count from
     * validatePixels exceeds 0.6 of the disk area.
     */
    public static void calcConcavePoints(ArrayList<Particle> particles, AImage img, int radius) {
        int size = particles.size();

        int r = 15;
        // The window is 15 wide, whatever radius the caller passes. The disk has diameter r:
        // π * 7.5 * 7.5 ≈ 176.7, so the 0.6 test needs cost above about 106.
        double diskarea = Math.PI * (r / 2.0) * (r / 2.0);
        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            ArrayList<Point> contour = p.getContour();
            int contour_size = contour.size();
            int[] cost = new int[contour_size];
            for (int j = 0; j < contour_size; j++) {
                Point point = p.getContourPoint(j);
                int[][] window = img.getcircularNxNmatrixROI(point.x, point.y, p.getPoints(), r);
                cost[j] = img.validatePixels(window);
                // The ratio itself becomes the stored concavness, so each added entry holds a
                // value above 0.6; a count of 120 stores about 0.68. Points are appended to those
                // already on the particle.
                if (cost[j] / diskarea > 0.6) {
                    ConcavePoint cp = new ConcavePoint(cost[j] / diskarea, j, p.getContourPoint(j));
                    p.addConcavePoint(cp);

                }
           }
        }
    }


    /**
     * Reads the stored area and perimeter, so an area method and calcPrimeter or calcPrimeter2
     * must run first.
     */
    public static void calcCircularity(ArrayList<Particle> particles) {
        int size = particles.size();
        double circ = 0;
        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            /**
             * Circularity is calculated as 4πa/p 2 , where a is the area and p
             * the perimeter.
             */
            circ = (4 * Math.PI * p.getArea() / Math.pow(p.getPrimeter(), 2));
            // Capped at 1. Example: a 10 by 10 square gives 4π * 100 / 40² ≈ 0.785. A zero
            // perimeter with positive area gives infinity, which becomes 1.
            p.setCircularity(circ > 1 ? 1 : circ);
        }
    }

    /**
     * This measure and compactness both come from Moments over the particle's points, not its
     * contour.
     */
    public static void calcEllipticity(ArrayList<Particle> particles) {
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            p.setEllipticity(Moments.ellipticity(p.getPoints()));
        }
    }

    public static void calcCompactness(ArrayList<Particle> particles) {
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            p.setCompactness(Moments.compactness(p.getPoints()));
        }
    }

    public static void calcArea(ArrayList<Particle> particles) {
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            // Copies the point-based area() into the stored area only when it is nonzero, so a
            // particle with area 0 keeps its stored value.
            if(p.area()!=0)p.setArea(p.area());
        }
    }
    /**
     * Shoelace formula over the contour as a closed polygon in its stored order; the absolute
     * value removes the sign that the traversal direction gives.
     */
    public static void calcNetArea( ArrayList<Particle> particles) {
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            double netarea=0;
            Particle p = particles.get(i);
            int contourLength=p.getContour().size();
            for(int j=0;j<(contourLength-1) ;j++)
            {
                Point point_p0=p.getContourPoint(j);
                Point point_p1=p.getContourPoint(j+1);
                netarea+=(point_p1.x*point_p0.y - point_p0.x*point_p1.y);                
            }
            // Closing edge from the last point back to the first. Example: contour (0,0), (2,0),
            // (2,2), (0,2) sums to -8, so the area is 4: the polygon through pixel centres,
            // smaller than the 9 pixels of that 3 by 3 block.
            netarea+=(p.getContourPoint(0).x*p.getContourPoint(contourLength-1).y - p.getContourPoint(contourLength-1).x*p.getContourPoint(0).y);       
            netarea=Math.abs(netarea/2);
            p.setArea(netarea);
        }
    }

   /**
    * A triangle fan from any fixed centre sums to the same polygon area, so the truncated centroid
    * does not change the result, which equals calcNetArea for the same contour. The old and new
    * areas are printed before the stored area is replaced.
    */
   public static void calcAreaFromContour(ArrayList<Particle> particles) {
        int size = particles.size();
        for (int i = 0; i < size; i++) {
              double netarea=0;
              int x=0;
              int y=0;
            Particle p = particles.get(i);
            int contourSize = p.getContour().size();
            for(int j=0;j<contourSize ;j++)
            {
                x+=p.getContourPoint(j).x;
                y+=p.getContourPoint(j).y;            
            }
            Point center = new Point(x/contourSize,y/contourSize);
            for(int j=0;j<contourSize ;j++)
            {
                // The signed area of the triangle from the truncated centroid to this point and the
                // next, so the sum is the area of the contour in traversal order. Example: (0,5),
                // (5,0), (0,-5), (-5,0) give 50. An empty contour throws ArithmeticException.
                Point p0 = p.getContourPoint(j), p1 = p.getContourPoint((j + 1) % contourSize);
                netarea+=((p0.x-center.x)*(p1.y-center.y) - (p1.x-center.x)*(p0.y-center.y)) / 2.0;
            }
            netarea=Math.abs(netarea);
            System.out.println("p.area():"+p.getArea() +"\t netarea" +netarea +"\t diff:"+ (p.getArea() -netarea));
                  p.setArea(netarea);
        }
    }
    public static void calcPrimeter(ArrayList<Particle> particles) {
        int size = particles.size();

         for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            p.setPrimeter(p.perimeter());
         }
           
    }
   /**
    * Convolves the outline with the kernel below and weights each contour pixel by its response:
    * responses in the a group count 1, the b group √2 and the c group (1 + √2) / 2. Any other
    * response adds nothing.
    */
   public static void calcPrimeter2(ArrayList<Particle> particles,AImage contourImage) {
       // With set pixels at 1, a pixel scores 1 for itself, 2 per edge neighbour and 10 per
       // diagonal one. A horizontal run gives 2 + 1 + 2 = 5, counted in a, and a diagonal run
       // gives 10 + 1 + 10 = 21, counted in b.
       double  kernel[][]={{10,2,10},
                           {2,1,2},
                           {10,2,10}};

        
        AImage copyimg = new AImage(contourImage);
        MathMorphology mathMorphology = new MathMorphology(copyimg);
        copyimg = mathMorphology.outline(Kernels.generateDiskKernel(1));
        copyimg.zeroOneImage();
        copyimg.convolve2d(kernel);
                
        int size = particles.size();

         for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
            double perimeter=0,a=0,b=0,c=0;

            for(int j=0;j<p.contour.size();j++)
            {    Point point = p.contour.get(j);

                double response=copyimg.getRC(point.x, point.y,0);
                if((response==5)||(response==7)||(response==15)||(response==17)||(response==25)||(response==27))
                {
                    a+=1;
                }else if((response==21)||(response==33))
                {
                    b+=1;
                }else if((response==13)||(response==23))
                {
                    c+=1;
                }
            }
            // Example: a = 10, b = 4, c = 2 give 10 + 5.657 + 2.414 ≈ 18.07.
            p.setPrimeter(a+ Math.sqrt(2)* b + ((1+Math.sqrt(2))/2)*c);
         }
           
    }
    
   /**
    * Uses the stored bounds, so calcBounds must run first. The rectangle takes y as its x and x as
    * its y, matching calcPosition, and its sides are max - min without + 1. For example, x from 2
    * to 5 and y from 10 to 12 give Rectangle(10, 2, 2, 3), and a single pixel gives 0 by 0.
    */
   public static void calcBoundingBox(ArrayList<Particle> particles) {

        int size = particles.size();

        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);

           p.setBoundingbox(new Rectangle(p.getMiny(),p.getMinx(),p.getMaxy()-p.getMiny(),p.getMaxx()-p.getMinx()));
  
        }
    }

   /**
    * The brute-force Moments call returns width, height and orientation in that order and fills
    * anchorPoints. It needs at least four anchors, or get throws IndexOutOfBoundsException. The
    * first two become the major-axis anchors as given; the next two are replaced by (0,0) when
    * null.
    */
   public static void calcHeighAndWidth(ArrayList<Particle> particles) {

        int size = particles.size();

        for (int i = 0; i < size; i++) {
            ArrayList<Point> anchorPoints=new ArrayList<Point>() ;
            Particle p = particles.get(i);
           ArrayList<Double>widthANDheight= Moments.widthANDheight_bruteforce(p.getPoints(),p.getContour(),anchorPoints);
           p.setWidth( widthANDheight.get(0));
            p.setHeight(widthANDheight.get(1));
            p.setOrientation(widthANDheight.get(2));
            p.setMajorAxisAnchorPoint1(anchorPoints.get(0));
            p.setMajorAxisAnchorPoint2(anchorPoints.get(1));
            p.setMinorAxisAnchorPoint1(anchorPoints.get(2)==null?new Point(0,0):anchorPoints.get(2));
            p.setMinorAxisAnchorPoint2(anchorPoints.get(3)==null?new Point(0,0):anchorPoints.get(3));
  
        }
    }

      /**
       * Bounds come from the contour, not the full point set; an empty contour leaves
       * Integer.MAX_VALUE as the minimum and -1 as the maximum.
       */
      public static void calcBounds(ArrayList<Particle> particles) {

        int size = particles.size();

        for (int i = 0; i < size; i++) {
            Particle p = particles.get(i);
           int minx=Integer.MAX_VALUE,maxx=-1;
           int miny=Integer.MAX_VALUE,maxy=-1;
           int psize=p.getContour().size();
           for (int j = 0; j < psize; j++) {
                Point point = p.getContourPoint(j);
                if(  minx>point.x ) minx=point.x;
                if(  maxx<point.x ) maxx=point.x;
                if(  miny>point.y ) miny=point.y;
                if(  maxy<point.y ) maxy=point.y;
            }
           p.setMinx(minx);p.setMiny(miny) ;  
           p.setMaxx(maxx);p.setMaxy(maxy) ; 
        }
    }
       /**
        * Tries each disk size from mindisk up to maxdisk - 1: it opens a fresh copy of original,
        * finds particles, and scores the size by particle count divided by area standard
        * deviation, keeping the first size with the highest score. The search stops at the first
        * size that leaves fewer than 5 particles. If the first size already does, mindisk is
        * returned.
        */
       public static int getbestkernelSize(AImage original, int mindisk, int maxdisk) {

        AImage copyforgrains;

        ParticleFinder particleFinder;
        double lastfit = 0;
        MathMorphology mathMorphology = new MathMorphology();
        particleFinder = new ParticleFinder();
        double mean_size = 0, std_size = 0;
        
        int ksize=mindisk;
        int bestksize=ksize;
        int[][] disk;
        
        for (; ksize < maxdisk; ksize ++) {
            copyforgrains = new AImage(original);
            mathMorphology.setSourceAImage(copyforgrains);
            disk = Kernels.generateDiskKernel(ksize);
            copyforgrains  = mathMorphology.open(disk);
            particleFinder.findParticles(copyforgrains, 20);
            if (particleFinder.getParticles().size() < 5) {
                break;//check the number of valid particles
            }
            mean_size = ParticlesAnalyizer.getMeanarea(particleFinder.getParticles());
            std_size = ParticlesAnalyizer.getSTDarea(particleFinder.getParticles(), mean_size);
            // Example: 40 particles with deviation 8 score 5; a later size giving 30 with
            // deviation 5 scores 6 and replaces it. A deviation of 0 scores infinity, which no
            // later size can beat.
            if ((particleFinder.getParticles().size() / std_size)  > lastfit) {
                lastfit = particleFinder.getParticles().size() / std_size;
                bestksize = ksize;
            }
            // Clears the finder's list so the next size starts with no particles.
            particleFinder.getParticles().clear();
            System.gc();
           
        }
        return bestksize;
    }
     
}
