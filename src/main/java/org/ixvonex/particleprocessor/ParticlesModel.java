/*
 * Holds a list of particles: it is built from XML particle elements or taken from a caller, and
 * written back as a particles XML string. The getters average shape measures over the non-dummy
 * particles whose proportionality is exactly 1. calcAll fills area, size, perimeter, circularity
 * and compactness through ParticlesAnalyizer, in an order where circularity reads the area and
 * perimeter stored just before it.
 */
package org.ixvonex.particleprocessor;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is developed to aggregate a list of particles
 * @class ParticlesModel
 */
public class ParticlesModel {
    /**
     * Starts empty for the no-argument and XML constructors; the list constructor replaces it with
     * the caller's own list object, so later changes to that list are shared.
     */
    ArrayList<Particle> particles=new ArrayList<Particle>();

    
    public ParticlesModel(ArrayList<Particle> particles) {
        this.particles = particles;
    }

    public ParticlesModel() {
    }
    
    /**
     * returns the number of particles
     * @return 
     */
     public int size()
     {
         return particles.size();
     }
     
    /**
     * returns the particles
     * @return ArrayList<Particle>
     */
     public ArrayList<Particle> getparticles()
     {
         return particles;
     }


    /**
     * Reads every descendant element named particle, in document order, and builds a Particle from
     * each; a null element leaves the list empty.
     */
    public ParticlesModel(Element particles) {
        if (particles != null) {
            NodeList particlesList = particles.getElementsByTagName("particle");
            if (particlesList != null) {
                int size = particlesList.getLength();
                for (int i = 0; i < size; i++) {
                    this.particles.add(new Particle((Element) particlesList.item(i)));
                }
            }
        }
    }

    @Override
    public String toString() {
        // Builds the XML by string concatenation, with each particle's own toString on its own
        // line between particles tags; a null list yields just the empty wrapper.
        String xmlstring="<particles>";
             if (particles != null) {
                int size = particles.size();
                for (int i = 0; i < size; i++) {
                    xmlstring+="\n"+particles.get(i).toString();
                }
            }
            xmlstring+="\n</particles>"; 
        return xmlstring;
    }
    /**
     * 
     * @return total of proportionalities
     */
    public int getProportionalitySum()
    {
        // Each value is cast to int before it is added, dropping fractions: 1.7 and 2.6 sum to 3.
        int sum=0;
        for(int i=0;i<particles.size();i++)
        {
            sum+=(int)particles.get(i).getProportionality();    
        }
        return sum;
    }


    /**
     * returns the average of width of non dummy particles
     * @return 
     */
     public double getwidthAverage()
     {
         // Only non-dummy particles with proportionality exactly 1 count. If none do, the divisor
         // becomes 1 and the result is 0. The averaging getters below use the same filter.
         double width=0;
         double size=0;
         for(int i=0;i<particles.size();i++)
         {
             Particle p=particles.get(i);
             if(p.isDummy())
             continue;
             if(p.getProportionality()==1)
             {
                 width+=p.getWidth();
                 size++;
             }
         }  
         return width/(size>0?size:1);
     }
     
     /**
     * returns the average of height of non dummy particles
     * @return 
     */
     public double getheightAverage()
     {
         double height=0;
         double size=0;
               for(int i=0;i<particles.size();i++)
         {
             Particle p=particles.get(i);
             if(p.isDummy())
             continue;             
             if(p.getProportionality()==1)
             {
                 height+=p.getHeight();
                 size++;
             }
         }  

         return height/(size>0?size:1);
     }
     
     /**
     * returns the average of area of non dummy particles
     * @return 
     */
     public double getarea()
     {
         double area=0;
         double size=0;
         
         for(int i=0;i<particles.size();i++)
         {
             Particle p=particles.get(i);
             if(p.isDummy())
             continue;             
             if(p.getProportionality()==1)
             {
                 area+=p.getArea();
                 size++;
             }
         }        
         return area/(size>0?size:1);
     }
          /**
     * returns the average of perimeter of non dummy particles
     * @return 
     */
     public double getprimeter()
     {
         double primeter=0;
         double size=0;
                for(int i=0;i<particles.size();i++)
         {
             Particle p=particles.get(i);
             if(p.isDummy())
             continue;             
             if(p.getProportionality()==1)
             {
                 primeter+=p.getPrimeter();
                 size++;
             }
         }  
         return primeter/(size>0?size:1);
     }
     
       /**
     * returns the average of circularity of non dummy particles
     * @return 
     */
     public double getcircularity()
     {
         double circularity=0;
         double size=0;
                       for(int i=0;i<particles.size();i++)
         {
             Particle p=particles.get(i);
             if(p.isDummy())
             continue;             
             if(p.getProportionality()==1)
             {
                 circularity+=p.getCircularity();
                 size++;
             }
         }         
         return circularity/(size>0?size:1);
     }  
     
     
       /**
     * returns the average of ellipticiy of non dummy particles
     * @return 
     */
     public double getellipciticiy()
     {
         double ellipticity=0;
         double size=0;
                 for(int i=0;i<particles.size();i++)
         {
             Particle p=particles.get(i);
             if(p.isDummy())
             continue;             
             if(p.getProportionality()==1)
             {
                 ellipticity+=p.getEllipticity();
                 size++;
             }
         }  
         return ellipticity/(size>0?size:1);
     }
     
          /**
     * returns the average of compactness of non dummy particles
     * @return 
     */
     public double getcompactness()
     {
         double compactness=0;
         double size=0;
                 for(int i=0;i<particles.size();i++)
         {
             Particle p=particles.get(i);
             if(p.isDummy())
             continue;             
             if(p.getProportionality()==1)
             {
                 compactness+=p.getCompactness();
                 size++;
             }
         }  
         return compactness/(size>0?size:1);
     }
     
              /**
     * returns the average of AR(Aspect Ration) of non dummy particles
     * @return 
     */
     public double getAR()
     {
         // Averages each particle's own width over height, not total width over total height; a
         // height of 0 makes the result infinite or NaN.
         double ar=0;
         double size=0;
                 for(int i=0;i<particles.size();i++)
         {
             Particle p=particles.get(i);
             if(p.isDummy())
             continue;             
             if(p.getProportionality()==1)
             {
                 ar+=p.getWidth()/p.getHeight();
                 size++;
             }
         }  
         return ar/(size>0?size:1);
     }

     /**
      * Order matters: calcNetArea and calcPrimeter store the area and perimeter that
      * calcCircularity reads next. Contours must already be set, since net area, width and height
      * read them. Ellipticity, bounds and position are not computed here.
      */
     public void calcAll()
     {
         ParticlesAnalyizer.calcNetArea(particles);
         ParticlesAnalyizer.calcHeighAndWidth(particles);
         ParticlesAnalyizer.calcPrimeter(particles);
         ParticlesAnalyizer.calcCircularity(particles);
         ParticlesAnalyizer.calcCompactness(particles);
     }
}
