/*
 * Draws one filled horizontal bar with a gap above it, fitted into the space a page layout offers.
 * printFlowable either draws the bar in a single call and marks both directions done, or, when the
 * offered space would shrink it more than a whole page would, reports nothing used and leaves it
 * pending. Setters notify property-change listeners, and resetFlowable clears the results of the
 * last call.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Draws a horizontal line that will be bounded within
 * the imageable space of the area being drawn.
 *
 */
public class HorizontalLine implements Flowable
{
  private static final int pointsPerInch=72;
  private int gap=0;
  private int height=0;
  private int width=0;
  private Color color=Color.lightGray;
  /**
   * Results of the last printFlowable call, read back through usedX, usedY, doneX and doneY.
   */
  private int usedWidth=0;
  private int usedHeight=0;
  private boolean xDone=false;
  private boolean yDone=false;

  private PropertyChangeSupport changeSupport =
    new PropertyChangeSupport(this);

  public HorizontalLine()
  {
    // Defaults are gap 16, bar height 4 and width -72, which insets the bar 72 from each side of
    // the offered space.
    this(16,4,-72,Color.lightGray);
  }

  public HorizontalLine(int gap,int height,int width)
  {
    this(gap,height,width,Color.lightGray);
  }

  public HorizontalLine(int gap,int height,int width,Color color)
  {
    setGap(gap);
    setHeight(height);
    setWidth(width);
    setColor(color);
  }

  public void printFlowable(Graphics g,int x,int y,int px,int py)
  {
    int gap=getGap();
    int height=getHeight();
    int width=getWidth();
    Color lineColor=getColor();
    // Full vertical extent reported as used is the gap above, the bar and the gap below; for the
    // defaults that is 16+4+16=36.
    int reqh=gap+gap+height;

    // zero width spans the full space, a negative width is inset on both sides
    if(width<=0)
      width=x - (width*-1) - (width*-1);
    // Example: width -72 on x=612 gives 612-72-72=468, while on x=100 it gives -44, which is
    // clamped to 0 here.
    if(width<0)
      width=0;
    int reqw=width;

    // Only the upper gap and the bar take part in the fit; the lower gap is left out of the
    // scaling test.
    int yp=gap+(height);
    // rs is the shrink factor the offered space needs and prs the one a whole page needs;
    // scaleRatio gives 1 when the size already fits, otherwise pw/w.
    double rs=Math.min(scaleRatio(reqw,x),scaleRatio(yp,y));
    double prs=Math.min(scaleRatio(reqw,px),scaleRatio(yp,py));
    // Example: reqw 468 in x=500 and yp 20 in y=10 give rs 0.5, while a 612 by 792 page gives prs
    // 1, so nothing is drawn and both done flags stay false.
    if(rs<prs)
    {
      usedWidth=0;
      usedHeight=0;
      xDone=false;
      yDone=false;
      return;
    }

     // A null Graphics only measures; the used sizes and done flags below are still set.
     if(g!=null)
    {
      Graphics2D g2d=(Graphics2D)g;
      Color oldColor=g2d.getColor();
      g2d.setColor(lineColor);
      // Clip to the offered space and draw in scaled coordinates so the bar shrinks by rs, then
      // undo the scale and restore the caller's colour.
      g2d.setClip(0,0,x,y);
      g2d.scale(rs,rs);
      g2d.fillRect((x-reqw)/2,gap,width,height);
      g2d.scale(1/rs,1/rs);
      g2d.setColor(oldColor);
    }
    // Reports the whole offered width scaled by rs and a height capped at y; with rs 1 and y 100
    // the defaults report 36.
    usedWidth=(int)(rs * x);
    usedHeight=(int)(rs * Math.min(reqh , y));
    xDone=true;
    yDone=true;
  }

  public int usedX()
  {
    return usedWidth;
  }

  public int usedY()
  {
    return usedHeight;
  }

  public boolean doneX()
  {
    return xDone;
  }

  public boolean doneY()
  {
    return yDone;
  }

  public void resetFlowable()
  {
    usedHeight=0;
    usedWidth=0;
    xDone=false;
    yDone=false;
  }


  private double scaleRatio(int w,int pw)
  {
    return w<pw?1.0:(double)pw/(double)w;
  }


  public void setGap(int newGap)
  {
    gap = newGap;
    fireChange(decodeString(""));
  }

  /**
   * Space above and below the line.
   * @return int
   */
  public synchronized int getGap()
  {
    return gap;
  }

  public void setHeight(int newHeight)
  {
    // Negative heights are stored as 0.
    height = Math.max(0,newHeight);
    fireChange(decodeString(""));
  }

  public synchronized int getHeight()
  {
    return height;
  }

  public void setWidth(int newWidth)
  {
    width = newWidth;
    fireChange(decodeString(""));
  }

  public synchronized int getWidth()
  {
    return width;
  }

  public void setColor(Color newColor)
  {
    color = newColor;
    fireChange(decodeString(""));
  }

  public synchronized Color getColor()
  {
    return color;
  }

  /**
   * addPropertyChangeListener
   * @param x PropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener x)
  {
    changeSupport.addPropertyChangeListener(x);
  }

  /**
   * removePropertyChangeListener
   * @param x PropertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener x)
  {
    changeSupport.removePropertyChangeListener(x);
  }

  /**
   * fireChange fires a change to the registered listeners
   * @param property String
   */
  private void fireChange(String property)
  {
    changeSupport.firePropertyChange(property, null, null);
  }


  /**
   * XORs each character with a five-character key used cyclically, so applying it twice returns
   * the input.
   */
  private static String decodeString(String s)
  {
    char[]chars=s.toCharArray();
    char[]key=new char[]{'t',0x0C,'l',0x17,0x24};
    int len=chars.length;
    for(int i=0;i<len;i++)
      chars[i]^=key[i%5];
    return new String(chars);
  }



}
