/*
 * Prints a JTree as a flowable block that can continue across pages. Each printFlowable call draws
 * as many whole rows as fit, scaled down when the tree is wider than the space, and records the
 * next row in topRow. usedX, usedY, doneX and doneY report what that call consumed and whether
 * rows remain, and resetFlowable rewinds to the first row. Alignment, the border flag and its
 * colour fire property-change events when set. A tree that has no frame is packed into a frame
 * parked at the screen's far corner so its rows get bounds.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public class J2TreePrinter extends J2Pageable {
  private JTree tree = null;
  
  private int horizontalAlignment;
  
  private int verticalAlignment;
  
  private boolean outsideLines;
  
  private Color outsideLineColor;
  
  private JFrame frame = null;
  
  private boolean layoutPending = true;
  
  private int topRow = 0;
  
  private int usedWidth = 0;
  
  private int usedHeight = 0;
  
  private boolean doneX = false;
  
  private boolean doneY = false;
  
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  
  public J2TreePrinter() {
    setTree(new JTree());
    applyDefaults();
  }
  
  public J2TreePrinter(JTree tree) {
    setTree(tree);
    applyDefaults();
  }
  
  private void applyDefaults() {
    setHorizontalAlignment(CENTER);
    setVerticalAlignment(TOP);
    setOutsideLines(false);
    setOutsideLineColor(Color.black);
  }
  
  /**
   * Each call continues from topRow. With grfx null it only measures, still advancing topRow and
   * the used sizes without drawing.
   */
  public void printFlowable(Graphics grfx, int xPos, int yPos, int width, int height) {
    // A tree not shown anywhere is laid out in an off-screen frame first.
    if (this.layoutPending && !isInsideFrame(this.tree)) {
      if (this.frame == null) {
        this.frame = new JFrame(decryptString(""));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.frame.setLocation(screenSize.width-1, screenSize.height-1);
      } 
      // Clearing the pane first leaves a single scroll pane when the tree is laid out again after
      // setTree.
      this.frame.getContentPane().removeAll();
      this.frame.getContentPane().add(new JScrollPane(this.tree), decryptString("J,8Cv{"));
      this.frame.pack();
      // Sizing the tree to its preferred size gives every row real bounds regardless of the scroll
      // viewport.
      this.tree.setSize(this.tree.getPreferredSize());
      this.layoutPending = false;
    } 
    // getRowBounds returns null for an empty tree, which makes the height 0.
    Rectangle lastRowBounds = this.tree.getRowBounds(this.tree.getRowCount() - 1);
    int treeHeight = lastRowBounds == null ? 0 : lastRowBounds.y + lastRowBounds.height;
    int treeWidth = this.tree.getPreferredScrollableViewportSize().width;
    // Nothing to print: report zero usage and done in both directions so the caller stops.
    if (treeWidth == 0 || treeHeight == 0) {
      this.usedWidth = 0;
      this.usedHeight = 0;
      this.doneX = true;
      this.doneY = true;
      return;
    } 
    // The two extra pixels leave room for a one-pixel border on each side.
    if (this.outsideLines) {
      treeWidth += 2;
      treeHeight += 2;
    } 
    // If scaling to xPos would shrink more than scaling to width, the call consumes nothing and
    // leaves both done flags false.
    double scaleFactor1 = scaleRatio(treeWidth, xPos);
    double scaleFactor2 = scaleRatio(treeWidth, width);
    if (scaleFactor1 < scaleFactor2) {
      this.usedWidth = 0;
      this.usedHeight = 0;
      this.doneX = false;
      this.doneY = false;
      return;
    } 
    double scaleFactor = scaleFactor1;
    // From here xPos and yPos act as the space available in unscaled tree pixels; at scale 0.5,
    // 250 becomes 500.
    xPos = (int)(xPos / scaleFactor);
    yPos = (int)(yPos / scaleFactor);
    int startYPos = (this.tree.getRowBounds(this.topRow)).y;
    // This finds the row lying at the bottom of the available space; -1 means there are no rows,
    // so nothing is consumed.
    int endRow = this.tree.getClosestRowForLocation(0, startYPos + yPos);
    if (endRow == -1) {
      this.usedWidth = 0;
      this.usedHeight = 0;
      this.doneX = false;
      this.doneY = false;
      return;
    } 
    Rectangle rowBounds = this.tree.getRowBounds(endRow);
    int bottom = rowBounds.y + rowBounds.height;
    // endRow is first assumed to fit. If its bottom overflows, it moves to the next page, e.g.
    // with 20-pixel rows and 50 pixels of space, row 2 (40 to 60) overflows and rows 0 to 1 print.
    // If that row is also the first one, it is taller than the whole space and nothing prints.
    this.topRow = endRow + 1;
    if (bottom - startYPos > yPos) {
      this.topRow--;
      if (rowBounds.y == startYPos) {
        this.usedWidth = 0;
        this.usedHeight = 0;
        this.doneX = false;
        this.doneY = false;
        return;
      } 
      bottom -= rowBounds.height;
    } 
    int bottomEdge = bottom - startYPos;
    double translateX = 0.0D;
    // Offsets are in tree pixels. CENTER splits the spare space and RIGHT or BOTTOM put all of it
    // first, so 600 of space for a 400-pixel tree gives 100 or 200. Any other value gives 0.
    if (this.horizontalAlignment == CENTER ) {
      translateX = (xPos - treeWidth) / 2.0D;
    }
    if (this.horizontalAlignment == RIGHT) {
      translateX = (xPos - treeWidth);
    }
    double translateY = 0.0D;
    if (this.verticalAlignment == CENTER) {
      translateY = (yPos - bottomEdge) / 2.0D;
    }
    if (this.verticalAlignment == BOTTOM) {
      translateY = (yPos - bottomEdge);
    }
    if (grfx != null) {
      boolean savedEditable = this.tree.isEditable();
      // The editable flag is cleared for the paint and restored afterwards.
      this.tree.setEditable(false);
      Graphics2D g = (Graphics2D)grfx;
      AffineTransform oldTransform = g.getTransform();
      // Scaling comes first, so the later translations are in tree pixels. The shift by startYPos
      // moves the first unprinted row to the top of the area.
      g.scale(scaleFactor, scaleFactor);
      g.translate(translateX, translateY);
      if (this.outsideLines)
        g.translate(1, 1); 
      g.translate(0, -startYPos);
      // Clipping to the rows that fit keeps a partly fitting next row off this page.
      g.setClip(0, startYPos, treeWidth - 2, bottomEdge - 2);
      try {
        this.tree.print(g);
      } catch (Exception e) {
        System.out.println(decryptString(""));
        e.printStackTrace();
      } 
      if (this.outsideLines) {
        // The rectangle spans the whole tree but is clipped to this page's rows, so each page
        // shows only its slice of the border.
        bottomEdge += 3;
        g.setColor(this.outsideLineColor);
        g.translate(-1, -1);
        g.setClip(0, startYPos, treeWidth, bottomEdge);
        g.drawRect(0, 0, treeWidth - 1, treeHeight - 1);
      } 
      g.setTransform(oldTransform);
      this.tree.setEditable(savedEditable);
    } 
    // LEFT and TOP report the tree's own extent, while other alignments claim the full space. Both
    // are then scaled back to page units.
    this.usedWidth = (this.horizontalAlignment == LEFT) ? treeWidth : xPos;
    this.usedHeight = (this.verticalAlignment == TOP) ? bottomEdge : yPos;
    this.usedWidth *= scaleFactor;
    this.usedHeight *= scaleFactor;
    this.doneX = true;
    this.doneY = (this.topRow >= this.tree.getRowCount());
  }
  
  private double scaleRatio(int wd, int rectWidth) {
    // Content is never scaled up: a narrower tree gives 1, while a 500-pixel tree in 250 pixels
    // gives 0.5.
    return (wd < rectWidth) ? 1.0D : ((double) rectWidth / wd);
  }
  
  public int usedX() {
    return this.usedWidth;
  }
  
  public int usedY() {
    return this.usedHeight;
  }
  
  public boolean doneX() {
    return this.doneX;
  }
  
  public boolean doneY() {
    return this.doneY;
  }
  
  public void resetFlowable() {
    // Printing restarts at the first row; the layout made earlier is kept.
    this.topRow = 0;
    this.usedHeight = 0;
    this.usedWidth = 0;
    this.doneY = false;
    this.doneX = false;
  }
  
  public void setMaximumPages(int v) {
    setMaximumPages(1, v);
  }
  private final long getLayoutKey2() { return 2943723732452240L; }
  private final long getStyleKey() { return 2943723732452240L; }
  final Object getFirstText(int index) { return decryptString(""); }
  final Object getSecondText(int index) { return decryptString(""); }
  final Object getThirdText(int index) { return decryptString(""); }
  final Font createFont(int index) { return new Font(decryptString(""), Font.PLAIN,10); }
  /**
   * A null tree is replaced by a new JTree. layoutPending forces a fresh layout before the next
   * print.
   */
  public void setTree(JTree tree) {
    if(tree == null){
      this.tree=new JTree();
    }else{
      this.tree = tree;
    }
    this.layoutPending = true;
    notifyChange(decryptString(""));
  }
  
  public synchronized JTree getTree() {
    return this.tree;
  }
  
  public void setCenteredHorizontally(boolean centeredHorizontally) {
    // With J2Printer.legacyMode set, true still ends as LEFT. Listeners get one event per
    // intermediate setter call plus a final one.
    if(centeredHorizontally){
      setHorizontalAlignment(CENTER);
      boolean legacy=J2Printer.legacyMode;
      if(legacy)
        setHorizontalAlignment(LEFT);
    }else{
      setHorizontalAlignment(LEFT);
    }
    notifyChange(decryptString(""));
  }
  
  public synchronized boolean isCenteredHorizontally() {
    return (this.horizontalAlignment == CENTER);
  }
  
  public void setCenteredVertically(boolean centeredVertically) {
    // In legacy mode centring resolves to TOP, with an event fired by each setter call and one
    // more at the end.
    if(centeredVertically){
      setVerticalAlignment(CENTER);
      boolean legacy=J2Printer.legacyMode;
      if(legacy)
        setVerticalAlignment(TOP);
    }else{
      setVerticalAlignment(TOP);
    }
    notifyChange(decryptString(""));
  }
  
  public synchronized boolean isCenteredVertically() {
    return (this.verticalAlignment == CENTER);
  }
  
  public void setHorizontalAlignment(int newValue) {
    // The value is stored without checks; values that printFlowable does not match get no offset.
    this.horizontalAlignment = newValue;
    notifyChange(decryptString(""));
  }
  
  public synchronized int getHorizontalAlignment() {
    return this.horizontalAlignment;
  }
  
  public void setVerticalAlignment(int newValue) {
    this.verticalAlignment = newValue;
    notifyChange(decryptString(""));
  }
  
  public synchronized int getVerticalAlignment() {
    return this.verticalAlignment;
  }
  
  public void setOutsideLines(boolean newValue) {
    this.outsideLines = newValue;
    notifyChange(decryptString(""));
  }
  
  public synchronized boolean isOutsideLines() {
    return this.outsideLines;
  }
  
  public void setOutsideLineColor(Color newValue) {
    this.outsideLineColor = newValue;
    notifyChange(decryptString(""));
  }
  
  public synchronized Color getOutsideLineColor() {
    return this.outsideLineColor;
  }
  
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    this.changeSupport.addPropertyChangeListener(listener);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    this.changeSupport.removePropertyChangeListener(listener);
  }
  
  private void notifyChange(String propertyName) {
    // Because both old and new values are null, PropertyChangeSupport never treats the change as
    // unchanged, so every call reaches the listeners.
    this.changeSupport.firePropertyChange(propertyName, null, null);
  }
  
  // Reverses the XOR mask applied to the string constants.
  private static String decryptString(String str){
    char[] data = str.toCharArray();
    for(int i=0,n=data.length;i<n;i++){
      // The mask cycles every five characters; for example, index 4 uses 19 and index 5 uses 9
      // again.
      int mask;
      switch (i % 5) {
        case 0: mask = 9; break;
        case 1: mask = 73; break;
        case 2: mask = 86; break;
        case 3: mask = 55; break;
        default: mask = 19; break;
      }
      data[i]^=mask;
    }
    return new String(data);
  }
}
