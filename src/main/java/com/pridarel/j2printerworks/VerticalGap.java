package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Represents a variable-length vertical gap.
 */
public class VerticalGap implements Flowable {
	
    public static final int PPI72 = 72;
    private double gap = 0.0;
    private int usedXPos = 0;
    private int usedYPos = 0;
    private boolean xDone = false;
    private boolean yDone = false;
    private PropertyChangeSupport changeSupport = 
		new PropertyChangeSupport(this);
	
    /**
     * No arg constructor; sets length of vertical gap to 0.25 inches.
     */
    public VerticalGap() {
        this(0.25);
    }
    
    /**
     * Constructs a gap whose length is the product of <CODE>inches</CODE> and
     * 72 <B>points</B>.
     */
    public VerticalGap(double inches) {
        this.setGap(inches);
    }
    
    /**
     * Uses up the gap vertically, at most <CODE>y</CODE> points.
     * @param g2d Graphics context.
     * @param x Relative x coordinate.
     * @param y Limit for the used vertical space.
     * @param width Unused.
     * @param height Unused.
     */
    public void printFlowable(
            Graphics g2d, int x, int y, int width, int height) {
        this.usedXPos = x;
        this.usedYPos = Math.min((int) gap, y);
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
     * @return the used vertical space, in <B>points</B>.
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
    
    /**
     * Sets length of vertical gap, in inches.
     * @param inches Length of vertical gap.
     */
    public void setGap(double inches) {
        this.gap = Math.max(0.0, inches * PPI72);
        fireChange(decodeString(""));
    }
    
    /**
     * Returns the current gap setting, in inches.
     */
    public synchronized double getGap() {
        return this.gap / PPI72;
    }
    
    /**
	 * Adds a PropertyChange listener.
	 * @param listener Interested party.
	 */
	public void addPropertyChangeListener( 
		PropertyChangeListener listener) 
	{      
		changeSupport.addPropertyChangeListener(listener);
	}
	
	/**
	 * Removes a PropertyChange listener.
	 * @param listener Former interested party.
	 */
	public void removePropertyChangeListener( 
		PropertyChangeListener listener) 
	{      
		changeSupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * Called to fire propertychange events
	 */
	private void fireChange( 
		String propertyName ) 
	{   
		changeSupport.firePropertyChange(propertyName, null, null);
	}

	private static String decodeString(String a) {
		char[] charArray = a.toCharArray();
		for (int i = 0, l = charArray.length; i < l; ++i) {
			charArray[i] ^= 
				i % 5 == 0 ? 76 : 
				i % 5 == 1 ? 77 :
				i % 5 == 2 ? 44 :
				i % 5 == 3 ? 79 :
					21;
		}
		return new String(charArray);
	}

}
