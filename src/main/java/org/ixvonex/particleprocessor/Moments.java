/*
 * Computes shape measures of a region given as a list of pixel points, with each point weighing 1,
 * so the raw moment m_00 is the point count. The central and normalized variants first derive the
 * centroid from moment and then sum about it. Orientation, compactness and ellipticity combine
 * those central moments. Both Feret methods take the filled region (ROI) for centroid and angle
 * and the contour (CROI) for the extreme points. They return width, height and angle in that order
 * and append four anchor points to the caller's list.
 */
package org.ixvonex.particleprocessor;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import org.bioalg.mathprocessor.BasicMath;

public abstract class Moments {

    //m_pq =\sum_x\sum_y x^p y^q I(x,y)
    public static double moment(int p, int q, ArrayList<Point> ROI) {
        // Math.pow(0, 0) is 1 in Java, so moment(0,0) is the point count; an empty list gives 0.
        double m_pq = 0;
        for (int i = 0; i < ROI.size(); i++) {
            Point point = ROI.get(i);
            m_pq += Math.pow(point.x, p) * Math.pow(point.y, q);
        }
        return m_pq;
    }

    //mu_pq =\sum_x\sum_y (x-\bar x)^p (y-\bar y)^q I(x,y)
    public static double centeralMoment(int p, int q, ArrayList<Point> ROI) {
        double mu_pq = 0;
        // The centroid is kept in m_10 and m_01 as mean x and mean y; an empty list makes them
        // NaN, but the loop then adds nothing and 0 is returned.
        double m_00 = moment(0, 0, ROI);
        double m_10 = moment(1, 0, ROI) / m_00;
        double m_01 = moment(0, 1, ROI) / m_00;

        for (int i = 0; i < ROI.size(); i++) {
            Point point = ROI.get(i);
            mu_pq += (Math.pow((point.x - m_10), p)) * (Math.pow((point.y - m_01), q));
        }
        return mu_pq;
    }

    /**
     * Example: points (0,0) and (2,0) give centroid (1,0) and mu_20 = 1 + 1 = 2, so the result is
     * 1; an empty list gives 0/0, which is NaN.
     */
    public static double nomalizedCenteralMoment(int p, int q, ArrayList<Point> ROI) {
        double mu_pq = 0;
        double m_00 = moment(0, 0, ROI);
        double m_10 = moment(1, 0, ROI) / m_00;
        double m_01 = moment(0, 1, ROI) / m_00;

        for (int i = 0; i < ROI.size(); i++) {
            Point point = ROI.get(i);
            mu_pq += (Math.pow((point.x - m_10), p)) * (Math.pow((point.y - m_01), q));
        }
        return mu_pq / m_00;
    }

    //Orientation \theta=0.5*arctan(\frac{2*mu_11}{mu_20-mu_02})
    public static double orientation(ArrayList<Point> ROI) {
        // Math.atan2 keeps the quadrant, so the result lies within plus or minus pi/2 and is the
        // major axis also when mu_02 exceeds mu_20. All three moments 0 (a disc) give 0.
        return (.5) * Math.atan2(2 * centeralMoment(1, 1, ROI), centeralMoment(2, 0, ROI) - centeralMoment(0, 2, ROI));
    }

    //Compactness (diameter of circle with same area divided by diameter of equivalent ellipse)
    public static double compactness(ArrayList<Point> ROI) {
        double m_00 = moment(0, 0, ROI);
        // Point count over 2π times the mean squared distance from the centroid; a filled disc of
        // radius r has mean squared distance about r²/2, giving πr² / (2π · r²/2) = 1, and
        // elongated shapes fall below 1.
        return (1 / (2 * Math.PI)) * (m_00 / (nomalizedCenteralMoment(2, 0, ROI) + nomalizedCenteralMoment(0, 2, ROI)));
    }

    //Ferets diamters
    public static ArrayList<Double> widthANDheight(ArrayList<Point> ROI, ArrayList<Point> CROI, ArrayList<Point> out_MajorAndMinorAxes_coordinates) {
        ArrayList<Double> widthheight = new ArrayList<Double>();

        double m_00 = moment(0, 0, ROI);
        double m_10 = moment(1, 0, ROI) / m_00;
        double m_01 = moment(0, 1, ROI) / m_00;
        double theta = orientation(ROI);

        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;

        AffineTransform rotate = null;

        Point originalLeft = null;
        Point originalRight = null;
        Point originalTop = null;
        Point originalBottom = null;

        for (int i = 0; i < CROI.size(); i++) {
            Point point = CROI.get(i);
            // Rotating by -theta about the centroid lays the major axis from orientation onto x,
            // so the x extent runs along that axis and the y extent across it; the rotated point
            // is stored in an integer Point.
            rotate = new AffineTransform();
            rotate.rotate(-theta, m_10, m_01);

            Point nPoint = new Point();
            rotate.transform(point, nPoint);

            int x = nPoint.x;
            int y = nPoint.y;

            // Each extreme keeps the unrotated contour point for the output list, and the strict
            // tests keep the first point on ties.
            if (left > x) {
                left = x;
                originalLeft = point;
            }
            if (right < x) {
                right = x;
                originalRight = point;
            }

            if (top > y) {
                top = y;
                originalTop = point;
            }
            if (bottom < y) {
                bottom = y;
                originalBottom = point;
            }

        }
        // The larger extent is width whatever axis it lies on; example: rotated x spans 2..12 and
        // y spans 5..9, giving width 10 and height 4.
        double width = Math.max(Math.abs(right - left), Math.abs(bottom - top));
        double height = Math.min(Math.abs(right - left), Math.abs(bottom - top));

        widthheight.add(width);
        widthheight.add(height);
        widthheight.add(theta);

        out_MajorAndMinorAxes_coordinates.add(originalLeft);
        out_MajorAndMinorAxes_coordinates.add(originalRight);
        out_MajorAndMinorAxes_coordinates.add(originalTop);
        out_MajorAndMinorAxes_coordinates.add(originalBottom);

        return widthheight;
    }

    //Ferets diamters
    public static ArrayList<Double> widthANDheight_bruteforce(ArrayList<Point> ROI, ArrayList<Point> CROI, ArrayList<Point> out_MajorAndMinorAxes_coordinates) {
        ArrayList<Double> widthheight = new ArrayList<Double>();

        Point tanchor;
        Point manchor;

        Point majorAnchor1 = null;
        Point majorAnchor2 = null;
        Point minorAnchor1 = null;
        Point minorAnchor2 = null;

        double widthDistance = Double.MIN_VALUE;
        int size = CROI.size();

        // Every ordered pair of contour points is tried, so cost grows with the square of the
        // contour size, and the farthest pair becomes the major axis.
        for (int i = 0; i < size; i++) {
            tanchor = CROI.get(i);

            for (int j = 0; j < size; j++) {
                manchor = CROI.get(j);
                if ((i == j && tanchor.equals(manchor))) {
                    continue;
                }
                if (widthDistance < tanchor.distance(manchor)) {
                    majorAnchor1 = tanchor;
                    majorAnchor2 = manchor;
                    widthDistance = tanchor.distance(manchor);
                }
            }
        }

        double heightDistance = Double.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            tanchor = CROI.get(i);

            for (int j = 0; j < size; j++) {
                manchor = CROI.get(j);
                if (i == j || (tanchor.equals(manchor))) {
                    continue;
                }
                // Only pairs that BasicMath.IsPerpendicular accepts against the major pair can
                // become the minor axis; if none is accepted the minor anchors stay null.
                if (BasicMath.IsPerpendicular(majorAnchor1, majorAnchor2, tanchor, manchor)) {
                    if (heightDistance < tanchor.distance(manchor)) {
                        minorAnchor1 = tanchor;
                        minorAnchor2 = manchor;
                        heightDistance = tanchor.distance(manchor);
                    }
                }
            }
        }

        widthheight.add(widthDistance);
        widthheight.add(heightDistance);
        // The angle comes from the region moments, not from the major anchor pair.
        widthheight.add(orientation(ROI));

        out_MajorAndMinorAxes_coordinates.add(majorAnchor1);
        out_MajorAndMinorAxes_coordinates.add(majorAnchor2);
        out_MajorAndMinorAxes_coordinates.add(minorAnchor1);
        out_MajorAndMinorAxes_coordinates.add(minorAnchor2);

        return widthheight;
    }

    public static double ellipticity(ArrayList<Point> ROI) {
        double ellipse_i1 = 1 / (16 * Math.pow(Math.PI, 2));
        // Moment invariant (mu_20·mu_02 − mu_11²)/m_00⁴; a filled disc gives 1/(16π²), since mu_20
        // = mu_02 = πr⁴/4, mu_11 = 0 and m_00 = πr².
        double i1 = (centeralMoment(2, 0, ROI) * centeralMoment(0, 2, ROI) - Math.pow(centeralMoment(1, 1, ROI), 2)) / (Math.pow(moment(0, 0, ROI), 4));

        // Scaling by 16π² maps the disc value to 1, and the reciprocal above it keeps every result
        // at most 1, so shapes on either side score below 1.
        if (i1 <= ellipse_i1) {
            return (16 * Math.pow(Math.PI, 2)) * i1;
        } else {
            return 1 / ((16 * Math.pow(Math.PI, 2)) * i1);
        }
    }
}
