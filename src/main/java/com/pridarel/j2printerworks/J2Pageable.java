package com.pridarel.j2printerworks;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageProducer;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * J2Pageable is the base class supporting printable content with a consistent header, footer and
 * pagination model. Subclasses supply flowable content and the pageable framework handles chunking
 * across pages.
 */
public abstract class J2Pageable extends JComponent implements Flowable, Pageable {
  public static final int FIRST = 1;
  public static final int REST = 0;
  public static final int NONE = 0;
  public static final int LINE = 1;
  public static final int BOX = 2;
  public static final int LANDSCAPE = PageFormat.LANDSCAPE;
  public static final int PORTRAIT = PageFormat.PORTRAIT;
  public static final int REVERSE_LANDSCAPE = PageFormat.REVERSE_LANDSCAPE;
  public static final int CENTER = 0;
  public static final int LEFT = -1;
  public static final int RIGHT = +1;
  public static final int TOP = -1;
  public static final int BOTTOM = +1;
  public static final int PPI72 = 72;
  public static final int GLOBAL = -1;

  PageLayout layout = new PageLayout(this, getLayoutKey());
  private transient Image designImage = null;


  private int pageCount, pagesHigh, pagesWide;

  private Graphics2D graphics;

  private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

  public static int state;

  /**
   * Default constructor that initializes the pageable with a minimal size.
   */
  public J2Pageable() {
    super();
    setSize(32, 32);
  }


  /**
   * Return the number of pages required vertically for the current layout.
   *
   * @return number of page rows
   */
  public int getNumberOfPagesHigh() {
    paginate(null, GLOBAL, GLOBAL);
    return pagesHigh;
  }

  /**
   * Return the number of pages required horizontally for the current layout.
   *
   * @return number of page columns
   */
  public int getNumberOfPagesWide() {
    paginate(null, GLOBAL, GLOBAL);
    return pagesWide;
  }

  public int getNumberOfPages() {
    paginate(null, GLOBAL, GLOBAL);
    return pageCount;
  }

  /**
   * Shrink the scale until the content fits within the supplied number of pages.
   *
   * @param width maximum number of pages wide (pass 0 or less for unlimited)
   * @param height maximum number of pages high (pass 0 or less for unlimited)
   */
  public void setMaximumPages(int width, int height) {
    boolean legacy = J2Printer.legacyMode;
    int maxPagesWide = width;
    if (maxPagesWide <= 0) {
      maxPagesWide = Integer.MAX_VALUE;
    }
    int maxPagesHigh = height;
    if (maxPagesHigh <= 0) {
      maxPagesHigh = Integer.MAX_VALUE;
    }
    setScale(1.0);

    boolean checkWidth = legacy ? false : true;
    while (true) {
      if (checkWidth) {
        if (getNumberOfPagesWide() <= maxPagesWide) {
          boolean checkHeight = legacy ? false : true;
          while (true) {
            if (checkHeight) {
              if (getNumberOfPagesHigh() <= maxPagesHigh) {
                return;
              }
              checkHeight = false;
              continue;
            }
            setScale(getScale() - 0.005);
            checkHeight = true;
          }
        }
        checkWidth = false;
        continue;
      }
      setScale(getScale() - 0.005);
      checkWidth = true;
    }
  }

  /**
   * Walk the flowable content, counting pages and rendering the requested page.
   *
   * @param g2 graphics context to paint into (null during counting passes)
   * @param pageIndex page to render into {@code g2}
   * @param numberOf index used to number the page in the header and footer
   * @return 0 when the requested page was found, otherwise 1
   */
  private int paginate(Graphics2D g2, int pageIndex, int numberOf) {
    boolean legacy = J2Printer.legacyMode;

    int result = 1;
    int pageType = FIRST;
    pagesWide = 0;
    pagesHigh = 0;
    pageCount = 0;

    double scale = layout.getEffectiveScale();
    int nextWidth = (int) (layout.getBodyWidth() / scale);
    int nextHeight = (int) (layout.getRowHeight(FIRST) / scale);
    int nextHeightRest = (int) (layout.getRowHeight(REST) / scale);

    // set when another row of pages has to be laid out
    boolean init = true;

    resetFlowable();

    // remember the initial graphics state
    AffineTransform at = saveTransform(g2);
    Shape clip = saveClip(g2);

    // scale the page space to the operative scale
    scaleGraphics(g2, scale, scale);
    // move the origin to the top left of the first page body
    translateGraphics(g2, layout.getBodyLeft() / scale, layout.getRowTop(FIRST) / scale);

    boolean rowFinished = legacy ? false : true;
    while (true) {
      int nextY;
      if (rowFinished) {
        if (init) {
          rowFinished = false;
          continue;
        }
        // restore the initial graphics state
        restoreTransform(g2, at);
        restoreClip(g2, clip);
        nextY = result;
        if (!legacy) {
          if (result == 0) {
            layout.paintPageFrame(pageType, g2, numberOf + 1);
          }
          return result;
        }
      } else {
        nextY = 0;
      }

      init = false;
      int maxWide = 0;
      int wide = 0;
      boolean checkDone = legacy ? false : true;

      while (true) {
        double shiftY;
        advance: {
          finishRow: {
            rewind: {
              int foot;
              if (checkDone) {
                if (!doneX()) {
                  checkDone = false;
                  continue;
                }
                foot = doneY() ? 1 : 0;
                if (!legacy) {
                  if (foot != 0) {
                    // all content has been laid out
                    break rewind;
                  }
                  checkDone = false;
                  continue;
                }
              } else {
                wide++;
                foot = pageCount + wide - 1;
              }

              if (foot == pageIndex) {
                // this is the requested page, so render into the real graphics
                result = 0;
                pageType = pagesHigh == 0 ? FIRST : REST;
                graphics = g2;
                if (legacy) {
                  graphics = null;
                }
              } else {
                // suppress rendering by removing the graphics context
                graphics = null;
              }

              printFlowable(graphics, nextWidth, nextHeight - nextY, nextWidth, nextHeightRest);

              if (usedY() == 0 && !doneY()) {
                // nothing fitted into the remaining height
                report: {
                  if (nextY > 0) {
                    // continue on a new row of pages
                    init = true;
                    if (!legacy) {
                      break report;
                    }
                  }
                  // the block does not even fit on an empty page
                  System.err.println(decodeString("") + (pageCount + wide));
                  System.err.println(decodeString(""));
                  System.err
                      .println(decodeString("") + nextWidth + " " + nextHeight + " " + nextY);
                  System.err.println(decodeString("") + toString());
                }
                if (g2 == null || graphics == null) {
                  break rewind;
                }
                init = false;
                if (!legacy) {
                  break rewind;
                }
              }

              if (doneX()) {
                // move down below the band just printed
                maxWide = Math.max(maxWide, wide);
                wide = 0;
                nextY += usedY();
                shiftY = usedY();
                if (!legacy) {
                  break advance;
                }
                break finishRow;
              }
              checkDone = true;
              continue;
            }
            // move back up to the top of the page body
            shiftY = -(double) nextY;
          }
          translateGraphics(g2, 0, shiftY);
          pageCount += maxWide;
          pagesWide = Math.max(pagesWide, maxWide);
          pagesHigh++;
          if (pagesHigh != 1) {
            rowFinished = true;
            break;
          }
          // later pages use the body height and top of the rest pages
          nextHeight = nextHeightRest;
          shiftY = layout.getRowTop(REST) - layout.getRowTop(FIRST);
          if (!legacy) {
            translateGraphics(g2, 0, shiftY);
            rowFinished = true;
            break;
          }
        }
        translateGraphics(g2, 0, shiftY);
        checkDone = true;
      }
    }
  }

  /**
   * Apply a translation transform when a graphics context is available.
   */
  private void translateGraphics(Graphics2D g2, double tx, double ty) {
    if (g2 != null) {
      g2.translate(tx, ty);
    }
  }

  /**
   * Apply a scaling transform when a graphics context is available.
   */
  private void scaleGraphics(Graphics2D g2, double sx, double sy) {
    if (g2 != null) {
      g2.scale(sx, sy);
    }
  }

  /**
   * Restore the previously captured affine transform.
   */
  private void restoreTransform(Graphics2D g2, AffineTransform at) {
    if (g2 != null) {
      g2.setTransform(at);
    }
  }

  /**
   * Capture the current affine transform when a graphics context is available.
   */
  private AffineTransform saveTransform(Graphics2D g2) {
    AffineTransform at = null;
    if (g2 != null) {
      at = g2.getTransform();
    }
    return at;
  }

  /**
   * Restore the previously captured clip region.
   */
  private void restoreClip(Graphics2D g2, Shape clip) {
    if (g2 != null) {
      g2.setClip(clip);
    }
  }

  /**
   * Capture the current clip region when a graphics context is available.
   */
  private Shape saveClip(Graphics2D g2) {
    Shape clip = null;
    if (g2 != null) {
      clip = g2.getClip();
    }
    return clip;
  }

  /**
   * Build a {@link PageFormat} reflecting the page size and the layout's orientation.
   *
   * @param pageIndex target page index (currently unused)
   * @return populated page format instance matching the layout configuration
   */
  @Override
  public PageFormat getPageFormat(int pageIndex) {
    PageFormat pf = new PageFormat();
    Paper paper = new Paper();
    paper.setImageableArea(0, 0, PageLayout.getPageWidth(), PageLayout.getPageHeight());
    paper.setSize(PageLayout.getPageWidth(), PageLayout.getPageHeight());
    pf.setPaper(paper);
    pf.setOrientation(layout.getEffectiveOrientation());
    return pf;
  }

  /**
   * Return a printable wrapper that renders the specified page index.
   *
   * @param pageIndex zero-based index of the page to render
   * @return a {@link Printable} proxy for the requested page
   */
  @Override
  public Printable getPrintable(int pageIndex) {
    return new PageablePrintable(this, pageIndex);
  }

  /**
   * Determine whether the given component is nested inside a Frame or JInternalFrame.
   *
   * @param c component to evaluate
   * @return {@code true} if a parent frame or internal frame is found, otherwise {@code false}
   */
  boolean isInsideFrame(Component c) {
    boolean legacy = J2Printer.legacyMode;
    try {
      Component p = c.getParent();
      boolean fell = legacy ? false : true;
      while (true) {
        if (fell) {
          if (p != null) {
            fell = false;
            continue;
          }
          if (!legacy) {
            return false;
          }
        } else if (p instanceof Frame) {
          return true;
        }

        if (p instanceof JInternalFrame) {
          return true;
        }
        p = p.getParent();
        fell = true;
      }
    } catch (Exception e) {
      // Exception means no frame
    }
    return false;
  }

  /**
   * Load the design-time image from the classpath.
   *
   * @param path resource path to the image
   * @return decoded image instance or {@code null} when the resource cannot be read
   */
  private Image loadImage(String path) {
    try {
      return createImage((ImageProducer) getClass().getResource(path)
          .getContent());
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Paint the pageable; at design time this shows a placeholder image.
   *
   * @param g graphics context used to draw the preview
   */
  public synchronized void paint(Graphics g) {
    if (designImage == null) {
      designImage = loadImage(decodeString(""));
    }
    if (designImage != null && Beans.isDesignTime()) {
      g.drawImage(designImage, 0, 0, this);
    }
  }

  /**
   * Key passed to the page layout.
   *
   * @return constant key value
   */
  private long getLayoutKey() {
    return 2943723732452240L;
  }

  /**
   * @param index index (currently unused)
   * @return the first default text
   */
  Object getFirstText(int index) {
    return decodeString("");
  }

  /**
   * @param index index (currently unused)
   * @return the second default text
   */
  Object getSecondText(int index) {
    return decodeString("");
  }

  /**
   * @param index index (currently unused)
   * @return the third default text
   */
  Object getThirdText(int index) {
    return decodeString("");
  }

  /**
   * Create the default plain 10 point font.
   *
   * @param index index (currently unused)
   * @return the default font
   */
  Font createFont(int index) {
    return new Font(decodeString(""), Font.PLAIN, 10);
  }

  /**
   * @return the scale actually applied when printing
   */
  public double getOperativeScale() {
    return layout.getEffectiveScale();
  }

  /**
   * Return the width of the body area.
   *
   * @return body width available for content
   */
  public double getBodyWidth() {
    return layout.getBodyWidth();
  }

  /**
   * Return the height of the body area.
   *
   * @param pageType FIRST or REST
   * @return body height available for content
   */
  public double getBodyHeight(int pageType) {
    return layout.getRowHeight(pageType);
  }

  /**
   * Apply the values from a {@link PageFormat} to the layout.
   *
   * @param pf page format describing paper and orientation
   */
  public void readFromPageFormat(PageFormat pf) {
    applyPageFormat(pf);
  }

  /**
   * Apply the values from a {@link PageFormat} to the layout.
   *
   * @param pf page format describing paper and orientation
   */
  void applyPageFormat(PageFormat pf) {
    layout.applyPageFormat(pf);
  }

  /**
   * Copy the layout's paper and orientation into the supplied {@link PageFormat}.
   *
   * @param pf target page format to update
   */
  public void writeToPageFormat(PageFormat pf) {
    PageFormat pageFormat = getPageFormat();
    pf.setPaper(pageFormat.getPaper());
    pf.setOrientation(pageFormat.getOrientation());
  }

  /**
   * Build a {@link PageFormat} from the current layout state.
   *
   * @return page format describing paper and orientation
   */
  public PageFormat getPageFormat() {
    return layout.createPageFormat();
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(32, 32);
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }


  /**
   * Set the header and footer fonts of both pageType and rest pages.
   *
   * @param font new font to assign
   */
  public void setHeaderFooterFont(Font font) {
    setHeaderFont(FIRST, font);
    setHeaderFont(REST, font);
    setFooterFont(FIRST, font);
    setFooterFont(REST, font);
  }

  /**
   * Get the header font of the pageType page.
   *
   * @return font for header
   */
  public synchronized Font getHeaderFooterFont() {
    return getHeaderFont(FIRST);
  }

  /**
   * @param font new header font for pageType and rest pages
   */
  public void setHeaderFont(Font font) {
    setHeaderFont(FIRST, font);
    setHeaderFont(REST, font);
  }

  /**
   * @return header font of the pageType page
   */
  public synchronized Font getHeaderFont() {
    return getHeaderFont(FIRST);
  }

  /**
   * Set the header font for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @param font font to assign
   */
  public void setHeaderFont(int pageType, Font font) {
    layout.setHeaderFontAt(pageType, font);
    notifyChanged(decodeString(""));
  }

  public synchronized Font getHeaderFont(int pageType) {
    return layout.getHeaderFontAt(pageType);
  }

  /**
   * Set the footer fonts of both pageType and rest pages.
   *
   * @param font new font to assign
   */
  public void setFooterFont(Font font) {
    setFooterFont(FIRST, font);
    setFooterFont(REST, font);
  }

  /**
   * Get the footer font of the pageType page.
   *
   * @return font for footer
   */
  public synchronized Font getFooterFont() {
    return getFooterFont(FIRST);
  }

  /**
   * Set the footer font for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @param font font to assign
   */
  public void setFooterFont(int pageType, Font font) {
    layout.setFooterFontAt(pageType, font);
    notifyChanged(decodeString(""));
  }

  public synchronized Font getFooterFont(int pageType) {
    return layout.getFooterFontAt(pageType);
  }


  /**
   * Set the left footer of both pageType and rest pages.
   */
  public void setLeftFooter(Object s) {
    setLeftFooter(FIRST, s);
    setLeftFooter(REST, s);
  }

  /**
   * Get the left footer of the pageType page.
   */
  public synchronized Object getLeftFooter() {
    return getLeftFooter(FIRST);
  }

  /**
   * Set the left footer for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @param value footer content
   */
  public void setLeftFooter(int pageType, Object value) {
    layout.setFooterLeftAt(pageType, value);
    notifyChanged(decodeString(""));
  }

  public synchronized Object getLeftFooter(int pageType) {
    return layout.getFooterLeftAt(pageType);
  }

  /**
   * Set the center footer of both pageType and rest pages.
   */
  public void setCenterFooter(Object s) {
    setCenterFooter(FIRST, s);
    setCenterFooter(REST, s);
  }

  /**
   * Get the center footer of the pageType page.
   */
  public synchronized Object getCenterFooter() {
    return getCenterFooter(FIRST);
  }

  /**
   * Set the center footer for FIRST or REST pages.
   */
  public void setCenterFooter(int pageType, Object s) {
    layout.setFooterCenterAt(pageType, s);
    notifyChanged(decodeString(""));
  }

  /**
   * Get the center footer for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @return footer content
   */
  public synchronized Object getCenterFooter(int pageType) {
    return layout.getFooterCenterAt(pageType);
  }

  /**
   * Set the right footer of both pageType and rest pages.
   */
  public void setRightFooter(Object s) {
    setRightFooter(FIRST, s);
    setRightFooter(REST, s);
  }

  /**
   * Get the right footer of the pageType page.
   */
  public synchronized Object getRightFooter() {
    return getRightFooter(FIRST);
  }

  /**
   * Set the right footer for FIRST or REST pages.
   */
  public void setRightFooter(int pageType, Object s) {
    layout.setFooterRightAt(pageType, s);
    notifyChanged(decodeString(""));
  }

  /**
   * Get the right footer for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @return footer content
   */
  public synchronized Object getRightFooter(int pageType) {
    return layout.getFooterRightAt(pageType);
  }


  /**
   * Set the left header of both pageType and rest pages.
   */
  public void setLeftHeader(Object s) {
    setLeftHeader(FIRST, s);
    setLeftHeader(REST, s);
  }

  /**
   * Get the left header of the pageType page.
   */
  public synchronized Object getLeftHeader() {
    return getLeftHeader(FIRST);
  }

  /**
   * Set the left header for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @param s header content
   */
  public void setLeftHeader(int pageType, Object s) {
    layout.setHeaderLeftAt(pageType, s);
    notifyChanged(decodeString(""));
  }

  /**
   * Get the left header for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @return header content
   */
  public synchronized Object getLeftHeader(int pageType) {
    return layout.getHeaderLeftAt(pageType);
  }


  /**
   * Set the center header of both pageType and rest pages.
   */
  public void setCenterHeader(Object s) {
    setCenterHeader(FIRST, s);
    setCenterHeader(REST, s);
  }

  /**
   * Get the center header of the pageType page.
   */
  public synchronized Object getCenterHeader() {
    return getCenterHeader(FIRST);
  }

  /**
   * Set the center header for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @param s header content
   */
  public void setCenterHeader(int pageType, Object s) {
    layout.setHeaderCenterAt(pageType, s);
    notifyChanged(decodeString(""));
  }

  /**
   * Get the center header for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @return header content
   */
  public synchronized Object getCenterHeader(int pageType) {
    return layout.getHeaderCenterAt(pageType);
  }


  /**
   * Set the right header of both pageType and rest pages.
   */
  public void setRightHeader(Object s) {
    setRightHeader(FIRST, s);
    setRightHeader(REST, s);
  }

  /**
   * Get the right header of the pageType page.
   */
  public synchronized Object getRightHeader() {
    return getRightHeader(FIRST);
  }

  /**
   * Set the right header for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @param s header content
   */
  public void setRightHeader(int pageType, Object s) {
    layout.setHeaderRightAt(pageType, s);
    notifyChanged(decodeString(""));
  }

  public synchronized Object getRightHeader(int pageType) {
    return layout.getHeaderRightAt(pageType);
  }


  /**
   * Set the header style (NONE, LINE or BOX) of both pageType and rest pages.
   */
  public void setHeaderStyle(int s) {
    setHeaderStyle(FIRST, s);
    setHeaderStyle(REST, s);
  }

  /**
   * Get the header style of the pageType page.
   */
  public synchronized int getHeaderStyle() {
    return getHeaderStyle(FIRST);
  }

  /**
   * Set the header style for FIRST or REST pages.
   */
  public void setHeaderStyle(int pageType, int s) {
    layout.setHeaderStyleAt(pageType, s);
    notifyChanged(decodeString(""));
  }

  /**
   * Get the header style for FIRST or REST pages.
   */
  public synchronized int getHeaderStyle(int pageType) {
    return layout.getHeaderStyleAt(pageType);
  }


  /**
   * Set the LINE header style on both pageType and rest pages; the argument is ignored.
   */
  public void setLineBelowHeader(boolean set) {
    setHeaderStyle(FIRST, LINE);
    setHeaderStyle(REST, LINE);
  }

  public synchronized boolean isLineBelowHeader() {
    return getHeaderStyle(FIRST) == LINE;
  }

  /**
   * Set the BOX header style on both pageType and rest pages; the argument is ignored.
   */
  public void setBoxAroundHeader(boolean set) {
    setHeaderStyle(FIRST, BOX);
    setHeaderStyle(REST, BOX);
  }

  public synchronized boolean isBoxAroundHeader() {
    return getHeaderStyle(FIRST) == BOX;
  }

  /**
   * Set the footer style (NONE, LINE or BOX) of both pageType and rest pages.
   */
  public void setFooterStyle(int s) {
    setFooterStyle(FIRST, s);
    setFooterStyle(REST, s);
  }

  /**
   * Get the footer style of the pageType page.
   */
  public synchronized int getFooterStyle() {
    return getFooterStyle(FIRST);
  }

  /**
   * Set the footer style for FIRST or REST pages.
   */
  public void setFooterStyle(int pageType, int s) {
    layout.setFooterStyleAt(pageType, s);
    notifyChanged(decodeString(""));
  }

  /**
   * Get the footer style for FIRST or REST pages.
   *
   * @param pageType FIRST or REST
   * @return border style code
   */
  public synchronized int getFooterStyle(int pageType) {
    return layout.getFooterStyleAt(pageType);
  }


  /**
   * Set the LINE footer style on both pageType and rest pages; the argument is ignored.
   */
  public void setLineAboveFooter(boolean set) {
    setFooterStyle(FIRST, LINE);
    setFooterStyle(REST, LINE);
  }

  public synchronized boolean isLineAboveFooter() {
    return getFooterStyle(FIRST) == LINE;
  }

  /**
   * Set the BOX footer style on both first and rest pages; the argument is ignored.
   */
  public void setBoxAroundFooter(boolean set) {
    setFooterStyle(FIRST, BOX);
    setFooterStyle(REST, BOX);
  }

  public synchronized boolean isBoxAroundFooter() {
    return getFooterStyle(FIRST) == BOX;
  }

  /**
   * Clear the headers of both first and rest pages.
   */
  public void clearHeaders() {
    clearHeaders(FIRST);
    clearHeaders(REST);
  }

  /**
   * Clear the headers of FIRST or REST pages.
   */
  public void clearHeaders(int pageType) {
    setLeftHeader(pageType, "");
    setCenterHeader(pageType, "");
    setRightHeader(pageType, "");
  }

  /**
   * Clear the footers of both first and rest pages.
   */
  public void clearFooters() {
    clearFooters(FIRST);
    clearFooters(REST);
  }

  /**
   * Clear the footers of FIRST or REST pages.
   */
  public void clearFooters(int pageType) {
    setLeftFooter(pageType, "");
    setCenterFooter(pageType, "");
    setRightFooter(pageType, "");
  }

  /**
   * Set the left margin; a negative value resets all four margins to -1.
   */
  public void setLeftMargin(double m) {
    if (m < 0.0) {
      layout.setLeftMargin(-1.0);
      layout.setRightMargin(-1.0);
      layout.setTopMargin(-1.0);
      layout.setBottomMargin(-1.0);
      if (!J2Printer.legacyMode) {
        notifyChanged(decodeString(""));
        return;
      }
    }
    layout.setLeftMargin(m);
    layout.setRightMargin(Math.max(getRightMargin(), 0));
    layout.setTopMargin(Math.max(getTopMargin(), 0));
    layout.setBottomMargin(Math.max(getBottomMargin(), 0));
    notifyChanged(decodeString(""));
  }

  public synchronized double getLeftMargin() {
    return layout.getLeftMargin();
  }

  /**
   * Set the right margin; a negative value resets all four margins to -1.
   */
  public void setRightMargin(double m) {
    if (m < 0.0) {
      layout.setLeftMargin(-1.0);
      layout.setRightMargin(-1.0);
      layout.setTopMargin(-1.0);
      layout.setBottomMargin(-1.0);
      if (!J2Printer.legacyMode) {
        notifyChanged(decodeString(""));
        return;
      }
    }
    layout.setLeftMargin(Math.max(getLeftMargin(), 0));
    layout.setRightMargin(m);
    layout.setTopMargin(Math.max(getTopMargin(), 0));
    layout.setBottomMargin(Math.max(getBottomMargin(), 0));
    notifyChanged(decodeString(""));
  }

  public synchronized double getRightMargin() {
    return layout.getRightMargin();
  }

  /**
   * Set the top margin; a negative value resets all four margins to -1.
   */
  public void setTopMargin(double m) {
    if (m < 0.0) {
      layout.setLeftMargin(-1.0);
      layout.setRightMargin(-1.0);
      layout.setTopMargin(-1.0);
      layout.setBottomMargin(-1.0);
      if (!J2Printer.legacyMode) {
        notifyChanged(decodeString(""));
        return;
      }
    }
    layout.setLeftMargin(Math.max(getLeftMargin(), 0));
    layout.setRightMargin(Math.max(getRightMargin(), 0));
    layout.setTopMargin(m);
    layout.setBottomMargin(Math.max(getBottomMargin(), 0));
    notifyChanged(decodeString(""));
  }

  public synchronized double getTopMargin() {
    return layout.getTopMargin();
  }

  /**
   * Set the bottom margin; a negative value resets all four margins to -1.
   */
  public void setBottomMargin(double m) {
    if (m < 0.0) {
      layout.setLeftMargin(-1.0);
      layout.setRightMargin(-1.0);
      layout.setTopMargin(-1.0);
      layout.setBottomMargin(-1.0);
      if (!J2Printer.legacyMode) {
        notifyChanged(decodeString(""));
        return;
      }
    }
    layout.setLeftMargin(Math.max(getLeftMargin(), 0));
    layout.setRightMargin(Math.max(getRightMargin(), 0));
    layout.setTopMargin(Math.max(getTopMargin(), 0));
    layout.setBottomMargin(m);
    notifyChanged(decodeString(""));
  }

  public synchronized double getBottomMargin() {
    return layout.getBottomMargin();
  }

  /**
   * Set the gap between the header and the body.
   *
   * @param gap gap size
   */
  public void setGapBelowHeader(double gap) {
    layout.setGapBelowHeader(gap);
    notifyChanged(decodeString(""));
  }

  public synchronized double getGapBelowHeader() {
    return layout.getGapBelowHeader();
  }

  /**
   * Set the gap between the body and the footer.
   *
   * @param gap gap size
   */
  public void setGapAboveFooter(double gap) {
    layout.setGapAboveFooter(gap);
    notifyChanged(decodeString(""));
  }

  public synchronized double getGapAboveFooter() {
    return layout.getGapAboveFooter();
  }

  /**
   * @param orientation LANDSCAPE, PORTRAIT or REVERSE_LANDSCAPE
   */
  public void setOrientation(int orientation) {
    layout.setOrientation(orientation);
    notifyChanged(decodeString(""));
  }

  public synchronized int getOrientation() {
    return layout.getOrientation();
  }

  /**
   * @param scale scale applied to the printed content
   */
  public void setScale(double scale) {
    layout.setScale(scale);
    notifyChanged(decodeString(""));
  }

  public synchronized double getScale() {
    return layout.getScale();
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertySupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertySupport.removePropertyChangeListener(listener);
  }

  private void notifyChanged(String propName) {
    propertySupport.firePropertyChange(propName, null, null);
  }

  /**
   * @return height used by the last printed section
   */
  public abstract int usedY();

  /**
   * @return width used by the last printed section
   */
  public abstract int usedX();

  /**
   * @return whether all content has been laid out vertically
   */
  public abstract boolean doneY();

  /**
   * @return whether the current band has been laid out horizontally
   */
  public abstract boolean doneX();

  /**
   * Reset the flowable to the start of its content.
   */
  public abstract void resetFlowable();

  /**
   * Called to draw the next section. Subclasses implement custom drawing semantics for their
   * content.
   *
   * @param g graphics context to paint into, or null when only measuring
   * @param x available width
   * @param y available height left on the page
   * @param perPageX body width
   * @param perPageY body height of the rest pages
   */
  public abstract void printFlowable(Graphics g, int x, int y, int perPageX, int perPageY);

  static int paginateWith(J2Pageable pageable, Graphics2D g2, int pageIndex, int numberOf) {
    return pageable.paginate(g2, pageIndex, numberOf);
  }

  // XOR-decodes a string with a repeating five-value key
  private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    final int len = chars.length;
    for (int i = 0; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 115;
          break;
        case 1:
          key = 1;
          break;
        case 2:
          key = 26;
          break;
        case 3:
          key = 102;
          break;
        default:
          key = 113;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
