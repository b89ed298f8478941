/*
 * Holds one detected particle: its filled pixel points, its ordered contour points, merged concave
 * corners and measurement fields. Setters fill the measurement fields, because perimeter() and
 * area() compute values without storing them. toString writes the measurements and contour as a
 * tab-separated particle element with point children, and the Element constructor reads those
 * attributes back, so attribute names must stay matched between the two. The copy constructor
 * deep-copies the point lists but shares other objects, and createDummyParticle builds a round
 * blob whose points and contour are one shared list.
 */
package org.ixvonex.particleprocessor;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import org.bioalg.imageprocessor.Kernels;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Particle {

    /**
     * All pixel points of the particle; area() returns their count.
     */
    ArrayList<Point> points = new ArrayList<Point>();
    // the contour points of this particle
    ArrayList<Point> contour = new ArrayList<Point>();
    ArrayList<ConcavePoint> concaves = new ArrayList<ConcavePoint>();// concaves is a reduced collection of related concave corners (related to each concave corners is its index in the particle, and its concavness.
    ArrayList<ArrayList<ConcavePoint>> curves = new ArrayList<ArrayList<ConcavePoint>>();//this is the locations of the concave/convex curves (it handles each curve localy, make sure any changes to one curve in this arraylist is matched by a similar change to the curve in the contour list of points
    ArrayList<ConcavePoint> concaveCurve = new ArrayList<ConcavePoint>();
    ArrayList<ConcavePoint> convexCurve = new ArrayList<ConcavePoint>();
    CONTOUR_TYPE contour_type;
    double proportionality;
    double intensityArea;
    double width;
    double height;
    double orientation;
    Rectangle boundingbox;
    Point position;
    double circularity;
    double compactness;
    double primeter;
    double area;
    double ellipticity;
    /**
     * minx and miny are subtracted from contour coordinates in toString, so written points are
     * relative to them.
     */
    int minx;
    int miny;
    int maxx;
    int maxy;
    /**
     * Set by createDummyParticle or read from an element; it decides whether toString writes the
     * anchor attributes.
     */
    boolean dummy;
    boolean isfixed;
    Point MajorAxisAnchorPoint1;
    Point MajorAxisAnchorPoint2;
    Point MinorAxisAnchorPoint1;
    Point MinorAxisAnchorPoint2;

    public enum CONTOUR_TYPE {

        CONVEX,
        CONCAVE
    }

    public Particle() {
    }

    /**
     * Keeps the given list itself, not a copy; position stays null, so toString throws until
     * setPosition is called.
     */
    public Particle(ArrayList<Point> points) {
        this.points = points;
    }

    //dummy is a round blob in the image
    public void createDummyParticle(int radius, Point center) {
        // setPoints(getContour()) makes points and contour one list object, so later
        // addContourPoint calls also grow points and area() until removeDuplicates or setPoints
        // replaces points.
        setContour(Kernels.generateframe(radius, center));
        setPoints(getContour());
        dummy = true;
    }

    public boolean isDummy() {
        return dummy;
    }

    public void setDummy(boolean dummy) {
        this.dummy = dummy;
    }

    public boolean isIsfixed() {
        return isfixed;
    }

    public void setIsfixed(boolean isfixed) {
        this.isfixed = isfixed;
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    public double getProportionality() {
        return proportionality;
    }

    public void setProportionality(double proportionality) {
        this.proportionality = proportionality;
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public Point getPoint(int index) {
        return points.get(index);
    }

    public ArrayList<Point> getContour() {
        return contour;
    }

    public void setContour(ArrayList<Point> contour) {
        this.contour = contour;
    }

    public ArrayList<ConcavePoint> getConcaves() {
        return concaves;
    }

    public void setConcaves(ArrayList<ConcavePoint> concaves) {
        this.concaves = concaves;
    }

    public Point getContourPoint(int i) {
        return contour.get(i);
    }

    public void addContourPoint(Point p) {
        // contains compares coordinates through Point.equals, so a repeated pixel is dropped; the
        // linear scan makes loading n points quadratic.
        if (!contour.contains(p)) {
            contour.add(p);
        }
    }

    // contour length, with diagonal steps at corners counted shorter than two straight steps
    public double perimeter() {
        int[] xp = new int[contour.size()];
        int[] yp = new int[contour.size()];

        for (int i = 0; i < contour.size(); i++) {
            xp[i] = contour.get(i).x;
            yp[i] = contour.get(i).y;
        }
        int nPoints = contour.size();
        // Prints the point count to standard output on every call.
        System.out.println(nPoints);
        int sumdx = 0, sumdy = 0;
        int nCorners = 0;
        // The first step is the closing one from the last point back to the first, so each step of
        // the closed contour is summed once; an empty contour makes this index -1 and throws
        // ArrayIndexOutOfBoundsException.
        int dx1 = xp[0] - xp[nPoints - 1];
        int dy1 = yp[0] - yp[nPoints - 1];
        int side1 = Math.abs(dx1) + Math.abs(dy1);
        boolean corner = false;

        for (int i = 0; i < nPoints; i++) {
            int nexti = i + 1;
            if (nexti == nPoints) {
                nexti = 0;
            }
            int dx2 = xp[nexti] - xp[i];
            int dy2 = yp[nexti] - yp[i];
            sumdx += Math.abs(dx1);
            sumdy += Math.abs(dy1);
            int side2 = Math.abs(dx2) + Math.abs(dy2);
            // A step counts as a corner unless it is a unit step and the step before it counted,
            // so runs of unit steps count every other step; each corner takes 2 − √2 off, which
            // turns a diagonal step's city-block length 2 into √2.
            if (side1 <= 1 && corner) {
                corner = false;
            } else {
                corner = true;
                nCorners++;
            }
            dx1 = dx2;
            dy1 = dy2;
            side1 = side2;
        }

        // Example: contour (0,0),(1,0),(1,1),(0,1) has four unit steps summing to 4, two of which
        // count as corners, giving 4 − 2 · 0.586 ≈ 2.83.
        return sumdx + sumdy - nCorners * (2.0 - Math.sqrt(2.0));

    }

    //area as the number of points in the particle
    public double area() {

        // Duplicates count too unless removeDuplicates ran; a particle read from an Element has an
        // empty points list and gives 0.
        return points.size();
    }

    // this is to make sure if there were already a concave point near this one it only keeps the concavest one
    public void addConcavePoint(ConcavePoint p) {

        ConcavePoint curConcavePoint;
        for (int i = 0; i < concaves.size(); i++) {
            curConcavePoint = concaves.get(i);
            // The scan stops at the first entry closer than 10. Example: with index 40 at 0.3
            // stored, index 45 at 0.5 replaces it, index 45 at 0.2 is dropped, and index 50 is
            // added. Indices at both ends of the contour, such as 0 and size − 1, are not treated
            // as near.
            if (Math.abs(curConcavePoint.getIndex() - p.getIndex()) < 10) // in case two or more consecutive concave points, only keep one that has more concavness
            {
                if (curConcavePoint.getConcavness() < p.getConcavness()) // if the new point is more concave than the one in the list then use the new one.
                {
                    concaves.set(i, p);
                }
                return;
            }
        }
        concaves.add(p);

    }

    public ConcavePoint getConcavePoint(int index) {
        return concaves.get(index);
    }

    public double getIntensityArea() {
        return intensityArea;
    }

    public void setIntensityArea(double intensityArea) {
        this.intensityArea = intensityArea;
    }

    public Rectangle getBoundingbox() {
        return boundingbox;
    }

    public void setBoundingbox(Rectangle boundingbox) {
        this.boundingbox = boundingbox;
    }

    public double getCircularity() {
        return circularity;
    }

    public void setCircularity(double circularity) {
        this.circularity = circularity;
    }

    public double getCompactness() {
        return compactness;
    }

    public void setCompactness(double compactness) {
        this.compactness = compactness;
    }

    public double getEllipticity() {
        return ellipticity;
    }

    public void setEllipticity(double ellipticity) {
        this.ellipticity = ellipticity;
    }

    public int getMaxx() {
        return maxx;
    }

    public void setMaxx(int maxx) {
        this.maxx = maxx;
    }

    public int getMaxy() {
        return maxy;
    }

    public void setMaxy(int maxy) {
        this.maxy = maxy;
    }

    public int getMinx() {
        return minx;
    }

    public void setMinx(int minx) {
        this.minx = minx;
    }

    public int getMiny() {
        return miny;
    }

    public void setMiny(int miny) {
        this.miny = miny;
    }

    public CONTOUR_TYPE getContour_type() {
        return contour_type;
    }

    public void setContour_type(CONTOUR_TYPE contour_type) {
        this.contour_type = contour_type;
    }

    public ArrayList<ArrayList<ConcavePoint>> getCurves() {
        return curves;
    }

    /**
     * Vertices follow contour order, so the polygon's shape depends on that order.
     */
    public Polygon toPolygon() {
        Polygon polygon = new Polygon();
        int size = contour.size();
        for (int i = 0; i < size; i++) {
            polygon.addPoint(contour.get(i).x, contour.get(i).y);
        }
        return polygon;
    }

    @Override
    public String toString() {

        // position must be non-null here.
        String headerString = "\t<particle\t"
                + "cx=\"" + position.x + "\"\t"
                + "cy=\"" + position.y + "\"\t"
                + "value=\"" + proportionality + "\"\t"
                + "area=\"" + area + "\"\t"
                + "primeter=\"" + primeter + "\"\t"
                + "width=\"" + width + "\"\t"
                + "height=\"" + height + "\"\t"
                + "orientation=\"" + orientation + "\"\t"
                + "isdummy=\"" + String.valueOf(dummy) + "\"";

        if (!dummy)//because the dummy usually does not have the following properties
        {
            // All four anchor points must be non-null here, or a NullPointerException is thrown.
            headerString += "\t"
                    + "MinorAxisAnchorPoint1_x=\"" + MinorAxisAnchorPoint1.x + "\"\t"
                    + "MinorAxisAnchorPoint1_y=\"" + MinorAxisAnchorPoint1.y + "\"\t"
                    + "MinorAxisAnchorPoint2_x=\"" + MinorAxisAnchorPoint2.x + "\"\t"
                    + "MinorAxisAnchorPoint2_y=\"" + MinorAxisAnchorPoint2.y + "\"\t"
                    + "MajorAxisAnchorPoint1_x=\"" + MajorAxisAnchorPoint1.x + "\"\t"
                    + "MajorAxisAnchorPoint1_y=\"" + MajorAxisAnchorPoint1.y + "\"\t"
                    + "MajorAxisAnchorPoint2_x=\"" + MajorAxisAnchorPoint2.x + "\"\t"
                    + "MajorAxisAnchorPoint2_y=\"" + MajorAxisAnchorPoint2.y + "\"";
        }

        // The opening tag ends with '>' and a newline, and a dummy's output simply lacks the
        // anchor attributes between these and the earlier ones.
        headerString += "\t"
                + "compactness=\"" + compactness + "\"\t"
                + "circularity=\"" + circularity + "\"\t"
                + "ellipticity=\"" + ellipticity + "\"\t"
                + "isfixed=\"" + String.valueOf(isfixed) + "\">\n";

        int size = contour.size();

        String contourString = "";

        for (int i = 0; i < size; i++) {
            // Each point becomes a self-closed point element with coordinates offset by miny and
            // minx as written.
            contourString += "\t<point\tx=\"" + (contour.get(i).y - miny) + "\"\ty=\"" + (contour.get(i).x - minx) + "\"\t/>";
        }

        contourString = headerString + "\n" + contourString + "\n</particle>";

        return contourString;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getOrientation() {
        return orientation;
    }

    public void setOrientation(double orientation) {
        this.orientation = orientation;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public double getPrimeter() {
        return primeter;
    }

    public void setPrimeter(double primeter) {
        this.primeter = primeter;
    }

    public Point getMajorAxisAnchorPoint1() {
        return MajorAxisAnchorPoint1;
    }

    public void setMajorAxisAnchorPoint1(Point MajorAxisAnchorPoint1) {
        this.MajorAxisAnchorPoint1 = MajorAxisAnchorPoint1;
    }

    public Point getMajorAxisAnchorPoint2() {
        return MajorAxisAnchorPoint2;
    }

    public void setMajorAxisAnchorPoint2(Point MajorAxisAnchorPoint2) {
        this.MajorAxisAnchorPoint2 = MajorAxisAnchorPoint2;
    }

    public Point getMinorAxisAnchorPoint1() {
        return MinorAxisAnchorPoint1;
    }

    public void setMinorAxisAnchorPoint1(Point MinorAxisAnchorPoint1) {
        this.MinorAxisAnchorPoint1 = MinorAxisAnchorPoint1;
    }

    public Point getMinorAxisAnchorPoint2() {
        return MinorAxisAnchorPoint2;
    }

    public void setMinorAxisAnchorPoint2(Point MinorAxisAnchorPoint2) {
        this.MinorAxisAnchorPoint2 = MinorAxisAnchorPoint2;
    }

    /**
     * Reads the attributes toString writes; an absent attribute leaves its field at zero, false or
     * null, and a present but non-numeric one makes parseInt or parseDouble throw
     * NumberFormatException; position is always set, defaulting to (0,0).
     */
    public Particle(Element particle) {
        int cx = 0;
        int cy = 0;

        if (particle.hasAttribute("cx")) {
            cx = Integer.parseInt(particle.getAttribute("cx"));
        }
        if (particle.hasAttribute("cy")) {
            cy = Integer.parseInt(particle.getAttribute("cy"));
        }

        position = new Point(cx, cy);

        if (particle.hasAttribute("value")) {
            proportionality = Double.parseDouble(particle.getAttribute("value"));
        }

        if (particle.hasAttribute("isdummy")) {
            dummy = Boolean.parseBoolean(particle.getAttribute("isdummy"));
        }

        if (particle.hasAttribute("isfixed")) {
            isfixed = Boolean.parseBoolean(particle.getAttribute("isfixed"));
        }

        if (particle.hasAttribute("width")) {
            width = Double.parseDouble(particle.getAttribute("width"));
        }

        if (particle.hasAttribute("height")) {
            height = Double.parseDouble(particle.getAttribute("height"));
        }

        if (particle.hasAttribute("orientation")) {
            orientation = Double.parseDouble(particle.getAttribute("orientation"));
        }

        if (particle.hasAttribute("area")) {
            area = Double.parseDouble(particle.getAttribute("area"));
        }

        if (particle.hasAttribute("primeter")) {
            primeter = Double.parseDouble(particle.getAttribute("primeter"));
        }

        if (particle.hasAttribute("circularity")) {
            circularity = Double.parseDouble(particle.getAttribute("circularity"));
        }

        if (particle.hasAttribute("compactness")) {
            compactness = Double.parseDouble(particle.getAttribute("compactness"));
        }

        if (particle.hasAttribute("ellipticity")) {
            ellipticity = Double.parseDouble(particle.getAttribute("ellipticity"));
        }

        // An anchor is built only when both its x and y attributes exist; otherwise it stays null
        // and toString would fail for a non-dummy particle.
        if (particle.hasAttribute("MajorAxisAnchorPoint1_x") && particle.hasAttribute("MajorAxisAnchorPoint1_y")) {
            int MajorAxisAnchorPoint1_x = Integer.parseInt(particle.getAttribute("MajorAxisAnchorPoint1_x"));
            int MajorAxisAnchorPoint1_y = Integer.parseInt(particle.getAttribute("MajorAxisAnchorPoint1_y"));
            MajorAxisAnchorPoint1 = new Point(MajorAxisAnchorPoint1_x, MajorAxisAnchorPoint1_y);
        }

        if (particle.hasAttribute("MajorAxisAnchorPoint2_x") && particle.hasAttribute("MajorAxisAnchorPoint2_y")) {
            int MajorAxisAnchorPoint2_x = Integer.parseInt(particle.getAttribute("MajorAxisAnchorPoint2_x"));
            int MajorAxisAnchorPoint2_y = Integer.parseInt(particle.getAttribute("MajorAxisAnchorPoint2_y"));
            MajorAxisAnchorPoint2 = new Point(MajorAxisAnchorPoint2_x, MajorAxisAnchorPoint2_y);
        }

        if (particle.hasAttribute("MinorAxisAnchorPoint1_x") && particle.hasAttribute("MinorAxisAnchorPoint1_y")) {
            int MinorAxisAnchorPoint1_x = Integer.parseInt(particle.getAttribute("MinorAxisAnchorPoint1_x"));
            int MinorAxisAnchorPoint1_y = Integer.parseInt(particle.getAttribute("MinorAxisAnchorPoint1_y"));
            MinorAxisAnchorPoint1 = new Point(MinorAxisAnchorPoint1_x, MinorAxisAnchorPoint1_y);
        }

        if (particle.hasAttribute("MinorAxisAnchorPoint2_x") && particle.hasAttribute("MinorAxisAnchorPoint2_y")) {
            int MinorAxisAnchorPoint2_x = Integer.parseInt(particle.getAttribute("MinorAxisAnchorPoint2_x"));
            int MinorAxisAnchorPoint2_y = Integer.parseInt(particle.getAttribute("MinorAxisAnchorPoint2_y"));
            MinorAxisAnchorPoint2 = new Point(MinorAxisAnchorPoint2_x, MinorAxisAnchorPoint2_y);
        }

        //the points in the contour of the particle
        NodeList contourpoints = particle.getElementsByTagName("point");
        // getElementsByTagName matches point elements at any depth, in document order, and each
        // needs integer x and y or parseInt throws; points pass through addContourPoint, so
        // duplicates drop, the points list stays empty and minx and miny stay 0.
        if (contourpoints != null) {
            int size = contourpoints.getLength();
            for (int i = 0; i < size; i++) {
                Element point = (Element) contourpoints.item(i);
                int x = Integer.parseInt(point.getAttribute("x"));
                int y = Integer.parseInt(point.getAttribute("y"));
                addContourPoint(new Point(x, y));
            }
        }
    }

    //copy constructor
    public Particle(Particle particle) {

        // Point lists are copied point by point, so moving a point in the copy leaves the original
        // alone.
        Iterator<Point> it = particle.points.iterator();
        while (it.hasNext()) {
            points.add(new Point(it.next()));
        }

        it = particle.contour.iterator();
        while (it.hasNext()) {
            contour.add(new Point(it.next()));
        }

        // These lists are new, but their ConcavePoint objects are shared with the original, so
        // setIndex or setConcavness on one shows in both.
        concaveCurve.addAll(particle.concaveCurve);
        concaves.addAll(particle.concaves);
        convexCurve.addAll(particle.convexCurve);

        proportionality = particle.proportionality;
        intensityArea = particle.intensityArea;

        width = particle.width;
        height = particle.height;
        orientation = particle.orientation;

        // boundingbox, position and the anchor points are shared references; curves starts empty
        // in the copy and contour_type stays null.
        boundingbox = particle.boundingbox;
        position = particle.position;
        circularity = particle.circularity;
        compactness = particle.compactness;
        primeter = particle.primeter;
        area = particle.area;

        ellipticity = particle.ellipticity;

        minx = particle.minx;
        miny = particle.miny;
        maxx = particle.maxx;
        maxy = particle.maxy;

        dummy = particle.dummy;

        isfixed = particle.isfixed;

        MajorAxisAnchorPoint1 = particle.MajorAxisAnchorPoint1;
        MajorAxisAnchorPoint2 = particle.MajorAxisAnchorPoint2;
        MinorAxisAnchorPoint1 = particle.MinorAxisAnchorPoint1;
        MinorAxisAnchorPoint2 = particle.MinorAxisAnchorPoint2;

    }

    public void removeDuplicates() {
        // Keeps the first occurrence of each coordinate pair in order and stores copies, so the
        // new list shares no Point with the old one or with contour, which is left as is; contains
        // makes this quadratic.
        ArrayList<Point> clearpoList = new ArrayList<Point>();
        Iterator<Point> it = points.iterator();

        while (it.hasNext()) {
            Point p = it.next();
            if (!clearpoList.contains(p)) {
                clearpoList.add(new Point(p));
            }
        }

        points = clearpoList;
    }
}
