package com.pridarel.j2printerworks;

import java.awt.Graphics;

/**
 * A component that can be printed in pieces across pages.
 */

public interface Flowable
{
  /**
   * Prints as much as fits in the given space and records the result
   * @param g Graphics to use for drawing, null for size
   * @param x space available in x
   * @param y space available in y
   * @param perPageX maximum x possible
   * @param perPageY maximum y possible
   */
  public void printFlowable(Graphics g,int x,int y,int perPageX,int perPageY);
  /**
   * Reset/Initialize the Flowable for use
   */
  public void resetFlowable();
  /**
   * Notes the x direction status
   * @return false when more X to print
   */
  public boolean doneX();
  /**
   * Notes the y direction status
   * @return false when more Y to print
   */
  public boolean doneY();
  /**
   * Returns width used in X direction
   * @return width used
   */
  public int usedX();
  /**
   * Returns height used in Y direction
   * @return height used
   */
  public int usedY();
}
