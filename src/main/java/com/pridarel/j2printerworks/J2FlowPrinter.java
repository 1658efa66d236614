/*
 * Chains a list of Flowable items so they print one after another as a single Flowable. Each
 * printFlowable call hands the offered space to the current item, copies its used size and done
 * flags, and moves to the next item once that one reports both directions done. Before the first
 * print after a reset, every item is reset. Changes to the list are announced to property-change
 * listeners.
 */
package com.pridarel.j2printerworks;

import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Prints a sequence of flowable components one after another.
 */

public class J2FlowPrinter extends J2Pageable
{
  /**
   * Items in print order; currentIndex points at the one being printed.
   */
  private Vector flowables=new Vector();
  private int currentIndex=0;
  /**
   * Set by resetFlowable so the next printFlowable resets every item before printing anything.
   */
  private boolean needsReset=true;
  private int usedWidth=0;
  private int usedHeight=0;
  private boolean xDone=false;
  private boolean yDone=false;

  private PropertyChangeSupport changeSupport =
    new PropertyChangeSupport(this);

  public void setFlowables(Vector newFlowables)
  {
    flowables = newFlowables;
    fireChange(decodeString(""));
  }

  /**
   * The vector of flowable components to process.
   * @return Vector of components that are flowable.
   */
  public synchronized Vector getFlowables()
  {
    return flowables;
  }
  public void clearFlowables()
  {
    setFlowables(new Vector());
  }

  public synchronized Vector addFlowable(Flowable f)
  {
    // Duplicates, as judged by Vector.contains and equals, are reported on standard error and left
    // out, with no change event.
    if(flowables.contains(f))
    {
      System.err.println(decodeString(""));
      return flowables;
    }
    flowables.addElement(f);
    // Setting the same vector again is what fires the change event for the append.
    setFlowables(flowables);
    return flowables;
  }
  public synchronized Vector setFlowable(Flowable f)
  {
    // Shadows the field; the list is replaced by a new one holding only f.
    Vector flowables=new Vector();
    flowables.addElement(f);
    setFlowables(flowables);
    return flowables;
  }

  public J2FlowPrinter(Vector flowables)
  {
    // The no-argument constructor first installs an empty list, which is then replaced.
    this();
    setFlowables(flowables);
  }

  public J2FlowPrinter(Flowable flowable)
  {
    this();
    setFlowable(flowable);
  }

  public J2FlowPrinter()
  {
    clearFlowables();
  }

  public void printFlowable(Graphics g,int x,int y,int px,int py)
  {
    if(needsReset)
    {
      Enumeration e=flowables.elements();
      while(e.hasMoreElements())
      {
        Flowable flowable=(Flowable)e.nextElement();
        flowable.resetFlowable();
      }
      needsReset=false;
    }
    // Past the last item there is nothing to print, so nothing is used and both directions are
    // done.
    if(currentIndex>=flowables.size())
    {
      usedWidth=0;
      usedHeight=0;
      xDone=true;
      yDone=true;
      return;
    }
    Flowable flowable=(Flowable)flowables.elementAt(currentIndex);
    flowable.printFlowable(g,x,y,px,py);
    usedWidth=flowable.usedX();
    usedHeight=flowable.usedY();
    xDone=flowable.doneX();
    yDone=flowable.doneY();
    // Advance only when the item has finished both directions; otherwise the same item gets the
    // next call.
    if(xDone&&yDone)
      currentIndex++;
    // While items remain, yDone is forced false so the chain as a whole is not finished; with
    // three items, finishing the first leaves currentIndex at 1 and yDone false.
    if(currentIndex<flowables.size())
      yDone=false;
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
    // Restarts from the first item; the items themselves are reset on the next print call.
    currentIndex=0;
    needsReset=true;
  }


  private final long serialId()
  {
    return 2943723732452240L;
  }

  final Object getFirstText(int index)
  {
    return decodeString("");
  }

  final Object getSecondText(int index)
  {
    return decodeString("");
  }

  final Object getThirdText(int index)
  {
    return decodeString("");
  }

  /**
   * Plain 10-point font whose family name comes from decodeString.
   */
  final Font createFont(int kind)
  {
    return new Font(decodeString(""),Font.PLAIN,10);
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
   * Same cyclic five-character XOR as the other classes, with its own key.
   */
  private static String decodeString(String s)
  {
    char[]chars=s.toCharArray();
    char[]key=new char[]{'*','u','Y',0x0F,'P'};
    int len=chars.length;
    for(int i=0;i<len;i++)
      chars[i]^=key[i%5];
    return new String(chars);
  }



}
