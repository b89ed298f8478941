package org.ixvonex.particleprocessor;

import java.awt.Point;

/**
 * This class represents concave points in a contour.
 *
 */
public class ConcavePoint extends Point
{
        double concavness;//this represents how much the point is concave.
        int index;//this is the index of the point in the relative contour segment, or in the entire contour

    /**
     * equals and hashCode come from Point, so two concave points at the same location are equal
     * whatever their concavness or index, for example in contains or indexOf.
     */
    public ConcavePoint(double concavness,int index, int x, int y)
    {
        super(x,y);
        this.concavness=concavness;
        this.index=index;
      
    }
    

    public ConcavePoint(double concavness,int index,Point point)    {
        super(point);
        this.concavness=concavness;
        this.index=index;
    }

    public double getConcavness() {
        return concavness;
    }

    public void setConcavness(double concavness) {
        this.concavness = concavness;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
