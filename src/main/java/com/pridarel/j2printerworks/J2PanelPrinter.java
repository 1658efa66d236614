/*
 * Prints an AWT or Swing component, or an image wrapped in a panel, as flowable content. The
 * caller offers printFlowable an area again and again, then reads back how much was used and
 * whether the component is finished. Under SHRINK_TO_FIT the whole component is scaled down once
 * to fit; under TILE it is cut into tiles, and flowOffset keeps the next tile's corner between
 * calls. resetFlowable must run before each pass, and the setters store layout options and notify
 * listeners through changeSupport.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * J2Pageable subclass for printing Component objects, typically
 * JPanels. These can be created from an actual Component or an Image.
 *
 */

public class J2PanelPrinter extends J2Pageable {
    // HIDE FROM JAVADOC-BEGIN
    private int pageRule;
    public final static int SHRINK_TO_FIT=0;
    public final static int TILE=1;
    private Component component=null;
    private boolean whiteBackground=true;
    private int horizontalAlignment;
    private int verticalAlignment;
    private boolean outsideLines;
    private Color outsideLineColor;
    private JFrame frame=null;
    /**
     * Set by setComponent; tells printFlowable to put the component into the hidden frame before
     * the next print so it gets a layout and a preferred size.
     */
    private boolean frameNeeded=true;
    /**
     * Top-left corner of the next tile in component coordinates for TILE mode; null until
     * resetFlowable runs.
     */
    private Point flowOffset;
    /**
     * Results of the last printFlowable call, read through usedX(), usedY(), doneX() and doneY().
     */
    private int usedX=0, usedY=0;
    private boolean doneX=false, doneY=false;

    private PropertyChangeSupport changeSupport=
        new PropertyChangeSupport(this);
    // HIDE FROM JAVADOC-END

    public J2PanelPrinter() {
        setComponent(new JPanel());
        initDefaults();
    }

    public J2PanelPrinter(Component comp) {
        setComponent(comp);
        initDefaults();
    }

    public J2PanelPrinter(Image image) {
        setComponent(new ImagePanel(image));
        initDefaults();
    }

    // Alignments: -1 = left/top, 0 = center, 1 = right/bottom.
    private void initDefaults() {
        setWhiteBackground(true);
        setHorizontalAlignment(CENTER);
        setVerticalAlignment(TOP);
        setOutsideLines(false);
        setOutsideLineColor(Color.black);
        setPageRule(SHRINK_TO_FIT);
    }

    /**
     * The union starts from an empty rectangle at the origin, so a child at (10,10) sized 50x50
     * gives 60x60; with implicitSize it starts from the container's own bounds.
     */
    public void setSizeToFit(Container p, boolean implicitSize) {
        Rectangle nb=new Rectangle(0, 0, 0, 0);
        if(implicitSize) nb=p.getBounds();
        for(int i=0; i<p.getComponentCount(); i++) {
            Component pc=p.getComponent(i);
            nb=nb.union(pc.getBounds());
        }
        Dimension sz=new Dimension(nb.width, nb.height);
        p.setSize(sz);
        if(p instanceof JComponent)
            ((JComponent) p).setPreferredSize(sz);
    }

    public JPanel makePagePanel(int pageType) {
        JPanel rpanel=new JPanel();
        // Body dimensions are truncated to whole pixels.
        Dimension psize=new Dimension((int) getBodyWidth(),
                                      (int) getBodyHeight(pageType));
        rpanel.setSize(psize);
        rpanel.setPreferredSize(psize);
        return rpanel;
    }

    public void printFlowable(Graphics g, int xSpace, int ySpace,
                              int perPageX, int perPageY) {
        boolean legacy=J2Printer.legacyMode;
        // Packing a frame lays out a component that has no window parent; the frame is created
        // once, reused, and placed at the screen's far corner.
        if(frameNeeded && !isInsideFrame(component) && !(component instanceof Frame)) {
            if(frame==null) {
                frame=new JFrame(decrypt(""));
                Dimension sSize=Toolkit.getDefaultToolkit().getScreenSize();
                frame.setLocation(sSize.width-1, sSize.height-1);
            }
            // Clearing the content first leaves the frame holding only the current component.
            frame.getContentPane().removeAll();
            frame.getContentPane().add(component);
            frame.pack();
            component.setSize(component.getPreferredSize());
            frameNeeded=false;
        }
        Color bkgColor=Color.white;
        if(pageRule==SHRINK_TO_FIT) {
            int width=component.getSize().width, height=component.getSize().height;
            // A component with no area counts as fully printed with nothing used.
            if(width==0 || height==0) {
                usedX=0;
                usedY=0;
                doneX=true;
                doneY=true;
                return;
            }
            if(outsideLines) {
                // Two extra pixels make room for a one-pixel border on each side.
                width+=2;
                height+=2;
            }
            // fitRatio never exceeds 1.0, so the component is only ever shrunk; e.g. width 1000 in
            // xSpace 500 gives 0.5, height 400 in ySpace 600 gives 1.0, and the smaller, 0.5,
            // wins.
            double ratio=Math.min(fitRatio(width,xSpace),fitRatio(height,ySpace));
            // If an empty full page would allow a larger scale than the space offered now, nothing
            // is printed and done stays false, so the caller can retry on a fresh page.
            if(ratio<Math.min(fitRatio(width,perPageX),fitRatio(height,perPageY))) {
                usedX=0;
                usedY=0;
                doneX=false;
                doneY=false;
                return;
            }
            // Turns the space into unscaled component units, e.g. 500/0.5 = 1000, so the alignment
            // offsets match the unscaled width.
            ySpace=((int) (ySpace/ratio));
            xSpace=((int) (xSpace/ratio));
            double xOffset=0.0;
            if(horizontalAlignment==CENTER) {
                xOffset=(xSpace-width)/2.0;
            }
            if(horizontalAlignment==RIGHT) {
                xOffset=xSpace-width;
            }
            double yOffset=0.0;
            if(verticalAlignment==CENTER) {
                yOffset=(ySpace-height)/2.0;
            }
            if(verticalAlignment==BOTTOM) {
                yOffset=ySpace-height;
            }
            // With a null Graphics nothing is drawn, but usage and done flags are still computed,
            // which lets a caller measure.
            if(g!=null) {
                Graphics2D g2=((Graphics2D) g);
                AffineTransform genTrans=g2.getTransform();
                // Scaling before translating means the offsets below are in component units.
                g2.scale(ratio,ratio);
                g2.translate(xOffset,yOffset);
                if(outsideLines) {
                    g2.translate(1,1);
                }
                if(outsideLines) {
                    // The clip leaves out the border pixels added to width and height; legacy mode
                    // widens it to the full bordered size.
                    g2.setClip(0,0,width-2,height-2);
                    if(legacy) {
                        g2.setClip(0,0,width,height);
                    }
                } else {
                    g2.setClip(0,0,width,height);
                }
                // White is set only for this print and the old background is put back afterwards.
                if(whiteBackground) {
                    bkgColor=component.getBackground();
                    component.setBackground(Color.white);
                }
                // An Exception from print is logged with a stack trace and swallowed, so the
                // background, border and transform are still restored.
                try {
                    component.print(g2);
                } catch(Exception e) {
                    System.out.println(decrypt(""));
                    e.printStackTrace();
                }
                if(whiteBackground) {
                    component.setBackground(bkgColor);
                }
                // The border is drawn one pixel up and left of the content, around the full
                // bordered size.
                if(outsideLines) {
                    g2.setColor(outsideLineColor);
                    g2.translate(-1,-1);
                    g2.setClip(0,0,width,height);
                    g2.drawRect(0, 0, width-1, height-1);
                }
                // Restoring the saved transform keeps this scaling and translation out of the
                // caller's later drawing.
                g2.setTransform(genTrans);
            }
            // Left alignment claims only the component's width, and other alignments claim all the
            // space; multiplying by ratio gives page units, e.g. 1000 * 0.5 = 500, truncated
            // because the fields are int.
            usedX=horizontalAlignment==LEFT?width:xSpace;
            usedY=verticalAlignment==TOP?height:ySpace;
            usedX*=ratio;
            usedY*=ratio;
            doneX=true;
            doneY=true;
            if(!legacy) { return; }
        }
        if(pageRule==TILE) {
            int width=component.getSize().width, height=component.getSize().height;
            if(width==0 || height==0) {
                usedX=0;
                usedY=0;
                doneX=true;
                doneY=true;
                return;
            }
            if(outsideLines) {
                width+=2;
                height+=2;
            }
            // Tile size is what remains of the component past the offset, capped by the space,
            // e.g. width 1200, offset 1000 and space 500 give 200.
            int xBase=Math.min(width-flowOffset.x, xSpace);
            int yBase=Math.min(height-flowOffset.y, ySpace);
            double xOffset=0.0;
            if(horizontalAlignment==CENTER) {
                xOffset=(xSpace-xBase)/2.0;
            }
            if(horizontalAlignment==RIGHT) {
                xOffset=xSpace-xBase;
            }
            double yOffset=0.0;
            if(verticalAlignment==CENTER) {
                yOffset=(ySpace-yBase)/2.0;
            }
            if(verticalAlignment==BOTTOM) {
                yOffset=ySpace-yBase;
            }
            if(g!=null) {
                Graphics2D g2=((Graphics2D) g);
                AffineTransform genTrans=g2.getTransform();
                g2.translate(xOffset,yOffset);
                if(outsideLines)
                    g2.translate(1,1);
                // Shifting by -flowOffset brings this tile's part of the component to the origin,
                // and the clip limits drawing to that tile.
                g2.translate(-flowOffset.x,-flowOffset.y);
                g2.setClip(flowOffset.x,flowOffset.y,xBase,yBase);
                if(whiteBackground) {
                    bkgColor=component.getBackground();
                    component.setBackground(Color.white);
                }
                try {
                    component.print(g2);
                } catch(Exception e) {
                    System.out.println(decrypt(""));
                    e.printStackTrace();
                }
                if(whiteBackground) {
                    component.setBackground(bkgColor);
                }
                if(outsideLines) {
                    g2.setColor(outsideLineColor);
                    g2.translate(-1,-1);
                    // The clip grows by one pixel up and left so a border line on the component's
                    // edge can show on this tile.
                    g2.setClip(flowOffset.x-1,flowOffset.y-1,
                               xBase+1,yBase+1);
                    g2.drawRect(0, 0, width-1, height-1);
                }
                g2.setTransform(genTrans);
            }
            // With width 1200 and space 500, tiles of 500, 500 and 200 cover a row; after the
            // third, flowOffset.x reaches 1200, wraps to 0, and y moves down by the row's tile
            // height.
            if(xBase>0 && yBase>0) {
                doneX=flowOffset.x+xBase>=width;
                doneY=flowOffset.y+yBase>=height;
                usedX=horizontalAlignment==LEFT?xBase:xSpace;
                usedY=verticalAlignment==TOP?yBase:ySpace;
                flowOffset.x+=xBase;
                // Tiles remain in this row, so the y offset is left alone.
                if(flowOffset.x<width) {
                    return;
                }
                flowOffset.x=0;
                flowOffset.y+=yBase;
                if(!legacy) { return; }
            }
            // When the tile has no area, nothing is used and nothing is done.
            doneX=doneY=false;
            usedX=usedY=0;
        }
    }

    private double fitRatio(int base, int limit) {
        // Scale that makes base fit within limit, e.g. base 800 and limit 200 give 0.25.
        return base<limit?1.0:((double) limit)/base;
    }

    public int usedX() {
        return usedX;
    }

    public int usedY() {
        return usedY;
    }

    public boolean doneX() {
        return doneX;
    }

    public boolean doneY() {
        return doneY;
    }

    /**
     * Must run before each printing pass; it also creates the flowOffset that TILE mode reads.
     */
    public void resetFlowable() {
        flowOffset=new Point(0,0);
        doneY=doneX=false;
        usedX=usedY=0;
    }

    private final long serialId() { return 2943723732452240L; }

    /**
     * These ignore index and always return the same fixed text.
     */
    final Object getFirstText(int index) {
        return decrypt("");
    }
    final Object getSecondText(int index) {
        return decrypt("");
    }
    final Object getThirdText(int index) {
        return decrypt("");
    }
    final Font createFont(int index) {
        return new Font(decrypt(""), Font.PLAIN, 10);
    }

    public void setComponent(Component comp) {
        // Null is replaced by an empty panel so printing has something to size; legacy mode keeps
        // null.
        if(comp==null) {
            component=new JPanel();
            if(J2Printer.legacyMode)
                component=comp;
        } else
            component=comp;
        // A new component must be put into the hidden frame before the next print.
        frameNeeded=true;
        notifyChange(decrypt(""));
    }

    public synchronized Component getComponent() {
       return component;
    }

    public void setPanel(JPanel comp) {
        setComponent(comp);
    }

    public void setImage(Image image) {
        setComponent(new ImagePanel(image));
    }

    public void setCenteredHorizontally(boolean cH) {
        // Legacy mode overrides centring with left alignment; either way two change events fire,
        // one from setHorizontalAlignment and one here.
        if(cH) {
            setHorizontalAlignment(CENTER);
            if(J2Printer.legacyMode)
                setHorizontalAlignment(LEFT);
        } else {
            setHorizontalAlignment(LEFT);
        }
        notifyChange(decrypt(""));
    }

    public synchronized boolean isCenteredHorizontally() {
        return horizontalAlignment==CENTER;
    }

    public void setCenteredVertically(boolean cV) {
        if(cV) {
            // Legacy mode turns vertical centring back to top alignment.
            setVerticalAlignment(CENTER);
            if(J2Printer.legacyMode) {
                setVerticalAlignment(TOP);
            }
        } else {
            setVerticalAlignment(TOP);
        }
        notifyChange(decrypt(""));
    }

    public synchronized boolean isCenteredVertically() {
        return verticalAlignment==CENTER;
    }

    public void setHorizontalAlignment(int aH) {
        horizontalAlignment=aH;
        notifyChange(decrypt(""));
    }

    public synchronized int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(int aV) {
        verticalAlignment=aV;
        notifyChange(decrypt(""));
    }

    public synchronized int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setPageRule(int pageRule) {
        this.pageRule=pageRule;
        notifyChange(decrypt(""));
    }

    public synchronized int getPageRule() {
        return pageRule;
    }

    public void setWhiteBackground(boolean whiteBackground) {
        this.whiteBackground=whiteBackground;
        notifyChange(decrypt(""));
    }

    public synchronized boolean isWhiteBackground() {
        return whiteBackground;
    }

    public void setOutsideLines(boolean outsideLines) {
        this.outsideLines=outsideLines;
        notifyChange(decrypt(""));
    }

    public synchronized boolean isOutsideLines() {
        return outsideLines;
    }

    public void setOutsideLineColor(Color outsideLineColor) {
        this.outsideLineColor=outsideLineColor;
        notifyChange(decrypt(""));
    }

    public synchronized Color getOutsideLineColor() {
        return outsideLineColor;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    // HIDE FROM JAVADOC-BEGIN
    public void removePropertyChangeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    private void notifyChange(String change) {
        // With null old and new values PropertyChangeSupport always fires, so every setter call
        // notifies listeners even when nothing changed.
        changeSupport.firePropertyChange(change,null,null);
    }
    // HIDE FROM JAVADOC-END

    // Reverses the XOR encoding applied to string literals.
    private static String decrypt(String theString)
    {
        final char[] chars = theString.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
        {
            // The key cycles through five values by character position, and XOR undoes itself, so
            // the result is the text before encoding.
            chars[i] = (char) (chars[i] ^ (char) ( (i % 5 == 0 ? 18 : i % 5 == 1 ? 1 : i % 5 == 2 ? 9 : i % 5 == 3 ? 33 : 35)));
        }
        return new String(chars);
    }
}
