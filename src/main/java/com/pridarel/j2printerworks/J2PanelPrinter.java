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
    private boolean frameNeeded=true;
    private Point flowOffset;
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
        setHorizontalAlignment(0);
        setVerticalAlignment(-1);
        setOutsideLines(false);
        setOutsideLineColor(Color.black);
        setPageRule(SHRINK_TO_FIT);
    }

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
        Dimension psize=new Dimension((int) getBodyWidth(),
                                      (int) getBodyHeight(pageType));
        rpanel.setSize(psize);
        rpanel.setPreferredSize(psize);
        return rpanel;
    }

    public void printFlowable(Graphics g, int xSpace, int ySpace,
                              int xUsed, int yUsed) {
        boolean fast=J2Printer.legacyMode;
        if(frameNeeded && !isInsideFrame(component) && !(component instanceof Frame)) {
            if(frame==null) {
                frame=new JFrame(decrypt(""));
                Dimension sSize=Toolkit.getDefaultToolkit().getScreenSize();
                frame.setLocation(sSize.width-1, sSize.height-1);
            }
            frame.getContentPane().removeAll();
            frame.getContentPane().add(component);
            frame.pack();
            component.setSize(component.getPreferredSize());
            frameNeeded=false;
        }
        Color bkgColor=Color.white;
        if(pageRule==SHRINK_TO_FIT) {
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
            double ratio=Math.min(fitRatio(width,xSpace),fitRatio(height,ySpace));
            if(ratio<Math.min(fitRatio(width,xUsed),fitRatio(height,yUsed))) {
                usedX=0;
                usedY=0;
                doneX=false;
                doneY=false;
                return;
            }
            ySpace=((int) (ySpace/ratio));
            xSpace=((int) (xSpace/ratio));
            double xOffset=0.0;
            if(horizontalAlignment==0) {
                xOffset=(xSpace-width)/2.0;
            }
            if(horizontalAlignment==1) {
                xOffset=xSpace-width;
            }
            double yOffset=0.0;
            if(verticalAlignment==0) {
                yOffset=(ySpace-height)/2.0;
            }
            if(verticalAlignment==1) {
                yOffset=ySpace-height;
            }
            if(g!=null) {
                Graphics2D g2=((Graphics2D) g);
                AffineTransform genTrans=g2.getTransform();
                g2.scale(ratio,ratio);
                g2.translate(xOffset,yOffset);
                if(outsideLines) {
                    g2.translate(1,1);
                }
                if(outsideLines) {
                    g2.setClip(0,0,width-2,height-2);
                    if(fast) {
                        g2.setClip(0,0,width,height);
                    }
                } else {
                    g2.setClip(0,0,width,height);
                }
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
                    g2.setClip(0,0,width,height);
                    g2.drawRect(0, 0, width-1, height-1);
                }
                g2.setTransform(genTrans);
            }
            usedX=horizontalAlignment==-1?width:xSpace;
            usedY=verticalAlignment==-1?height:ySpace;
            usedX*=ratio;
            usedY*=ratio;
            doneX=true;
            doneY=true;
            if(!fast) { return; }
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
            int xBase=Math.min(width-flowOffset.x, xSpace);
            int yBase=Math.min(height-flowOffset.y, ySpace);
            double xOffset=0.0;
            if(horizontalAlignment==0) {
                xOffset=(xSpace-xBase)/2.0;
            }
            if(horizontalAlignment==1) {
                xOffset=xSpace-xBase;
            }
            double yOffset=0.0;
            if(verticalAlignment==0) {
                yOffset=(ySpace-yBase)/2.0;
            }
            if(verticalAlignment==1) {
                yOffset=ySpace-yBase;
            }
            if(g!=null) {
                Graphics2D g2=((Graphics2D) g);
                AffineTransform genTrans=g2.getTransform();
                g2.translate(xOffset,yOffset);
                if(outsideLines)
                    g2.translate(1,1);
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
                    g2.setClip(flowOffset.x-1,flowOffset.y-1,
                               xBase+1,yBase+1);
                    g2.drawRect(0, 0, width-1, height-1);
                }
                g2.setTransform(genTrans);
            }
            if(xBase>0 && yBase>0) {
                doneX=flowOffset.x+xBase>=width;
                doneY=flowOffset.y+yBase>=height;
                usedX=horizontalAlignment==-1?xBase:xSpace;
                usedY=verticalAlignment==-1?yBase:ySpace;
                flowOffset.x+=xBase;
                if(flowOffset.x<width) {
                    return;
                }
                flowOffset.x=0;
                flowOffset.y+=yBase;
                if(!fast) { return; }
            }
            doneX=doneY=false;
            usedX=usedY=0;
        }
    }

    private double fitRatio(int base, int limit) {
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

    public void resetFlowable() {
        flowOffset=new Point(0,0);
        doneY=doneX=false;
        usedX=usedY=0;
    }

    private final long serialId() { return 2943723732452240L; }

    final Object valueAt(int i) {
        return decrypt("");
    }
    final Object nameAt(int i) {
        return decrypt("");
    }
    final Object descriptionAt(int i) {
        return decrypt("");
    }
    final Font fontAt(int i) {
        return new Font(decrypt(""), Font.PLAIN, 10);
    }

    public void setComponent(Component comp) {
        if(comp==null) {
            component=new JPanel();
            if(J2Printer.legacyMode)
                component=comp;
        } else
            component=comp;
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
        if(cH) {
            setHorizontalAlignment(0);
            if(J2Printer.legacyMode)
                setHorizontalAlignment(-1);
        } else {
            setHorizontalAlignment(-1);
        }
        notifyChange(decrypt(""));
    }

    public synchronized boolean isCenteredHorizontally() {
        return horizontalAlignment==0;
    }

    public void setCenteredVertically(boolean cV) {
        if(cV) {
            setVerticalAlignment(0);
            if(J2Printer.legacyMode) {
                setVerticalAlignment(-1);
            }
        } else {
            setVerticalAlignment(-1);
        }
        notifyChange(decrypt(""));
    }

    public synchronized boolean isCenteredVertically() {
        return verticalAlignment==0;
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
        changeSupport.firePropertyChange(change,null,null);
    }
    // HIDE FROM JAVADOC-END

    // Reverses the XOR encoding applied to string literals.
    private static String decrypt(String theString)
    {
        final char[] chars = theString.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
        {
            chars[i] = (char) (chars[i] ^ (char) ( (i % 5 == 0 ? 18 : i % 5 == 1 ? 1 : i % 5 == 2 ? 9 : i % 5 == 3 ? 33 : 35)));
        }
        return new String(chars);
    }
}
