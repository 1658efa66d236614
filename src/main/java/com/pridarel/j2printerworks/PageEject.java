package com.pridarel.j2printerworks;

import java.awt.Graphics;

/**
 * Represents an eject page command in a flow of flowables.
 * <CODE>doneX()</CODE> and <CODE>doneY()</CODE> return 
 * <CODE>true</CODE> once the object has been printed.
 */
public class PageEject implements Flowable {
	
    private int usedXPos = 0;
    private int usedYPos = 0;
    private boolean xDone = false;
    private boolean yDone = false;

    /**
     * Records the given position and marks this flowable as done
     * in both directions; nothing is drawn.
     * @param g2d Graphics context.
     * @param x Relative x coordinate.
     * @param y Relative y coordinate.
     * @param width Unused.
     * @param height Unused.
     */
    public void printFlowable(
            Graphics g2d, int x, int y, int width, int height) {
        this.usedXPos = x;
        this.usedYPos = y;
        xDone = true;
        yDone = true;
    }
    
    /**
     * @return this.usedXPos
     */
    public int usedX() {
        return this.usedXPos;
    }
    
    /**
     * @return this.usedYPos
     */ 
    public int usedY() {
        return this.usedYPos;
    }
    
    /**
     * <CODE>true</CODE> after printing, until reset.
     * @return this.xDone
     */
    public boolean doneX() {
        return this.xDone;
    }
    
    /**
     * <CODE>true</CODE> after printing, until reset.
     * @return this.yDone
     */
    public boolean doneY() {
        return this.yDone;
    }
    
    /**
     * Resets <CODE>doneX()</CODE> and <CODE>doneY()</CODE> to indicate
     * undone state of flowable.
     */
    public void resetFlowable() {
        this.yDone = false;
        this.xDone = false;
        this.usedYPos = 0;
        this.usedXPos = 0;
    }

}
