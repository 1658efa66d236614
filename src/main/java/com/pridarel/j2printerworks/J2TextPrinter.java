package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A specialized subclass of J2Pageable that contains a JTextPane,
 * providing various configuration options and supporting the "flowable" model
 * of printing.
 * 
 * @see J2Pageable
 */

public class J2TextPrinter extends J2Pageable {

  private JTextPane pane = null;

  private double maximumBodyWidth;
  private int horizontalAlignment;
  private int verticalAlignment;
  private boolean cloningUsed;
  private boolean wysiwyg;
  private boolean platformFlag = System.getProperty(decodeText("~Kk\134^|]")).startsWith(
      decodeText(""));

  private JFrame printFrame = null;
  private JTextPane flowPane = null;
  private JTextPane auxPane = null;
  private int pageCount2 = 0;

  private boolean needsLayout = true;

  private int flowOffset = 0;
  private int flowY = 0;

  static int counter = 0;

  private int usedWidth = 0;
  private int usedHeight = 0;

  private boolean doneWidth = false;
  private boolean doneHeight = false;

  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * Initializes the object and attaches an empty JTextPane to it.
   */

  public J2TextPrinter() {
    setPane(new JTextPane());
    applyDefaults();
  }

  /**
   * Initializes the object and attaches a previously created and populated
   * JTextPane to it.
   */

  public J2TextPrinter(JTextPane pane) {
    setPane(pane);
    applyDefaults();
  }

  // Sets some defaults based on system properties.

  private void applyDefaults() {
    setHorizontalAlignment(CENTER);
    setVerticalAlignment(TOP);
    setMaximumBodyWidth(-1.0);

    setWYSIWYG(false);

    setCloningUsed(!System.getProperty(decodeText("~Kk\134^|]")).startsWith(
        decodeText("")));
    // determine whether or not cloning is used automatically
  }

  /**
   * Prints pageable text data. The method computes and extracts a page of data
   * based on the information given.
   */

  public void printFlowable(Graphics g, int x, int y, int w, int h) {
    boolean legacyFlag = J2Printer.legacyMode;

    double scale = getOperativeScale();
    int useWidth = 0;
    double actualScale = 1;
    int layoutWidth = 0;

    if (wysiwyg) {
      int bodyWidth = Math.max(pane.getMinimumSize().width, pane.getWidth());
      actualScale = computeScale(bodyWidth, x);
      y = (int) (y / actualScale);
      x = (int) (x / actualScale);
      useWidth = bodyWidth;
      layoutWidth = bodyWidth;
    }
    if (!wysiwyg || legacyFlag) {
      int wLimit = x;
      if (maximumBodyWidth >= 0) wLimit = Math.min((int) (maximumBodyWidth / scale), x);

      int bodyWidth = pane.getMinimumSize().width;
      useWidth = Math.max(bodyWidth, wLimit);
      actualScale = computeScale(bodyWidth, wLimit);
      y = (int) (y / actualScale);
      x = (int) (x / actualScale);
      layoutWidth = useWidth;
    }

    if (needsLayout || flowPane.getWidth() != useWidth) {

      if (printFrame == null) {
        printFrame = new JFrame(decodeText(""));
        printFrame.getContentPane().setLayout(null);
        Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
        printFrame.setLocation(sz.width - 1, sz.height - 1);
        int len = (int) (Math.max((int) PageLayout.getPageWidth() / scale, (int) PageLayout.getPageHeight()) / scale);
        printFrame.setSize(len, len);
      }

      if (cloningUsed)
        flowPane = clone(pane);
      if (!cloningUsed || flowPane == pane || legacyFlag) {
        flowPane = new JTextPane();
        flowPane.setEditorKit(pane.getEditorKit());
        flowPane.setContentType(pane.getContentType());
        flowPane.setDocument(pane.getDocument());
      }

      flowPane.setEditable(false);
      printFrame.getContentPane().removeAll();
      printFrame.getContentPane().add(flowPane);
      flowPane.setSize(layoutWidth, Integer.MAX_VALUE / 2);
      printFrame.pack();
      printFrame.setSize(layoutWidth, printFrame.getMinimumSize().height);

      needsLayout = false;
    }

    String s = extractText(flowPane);
    int textEnd = flowPane.getDocument().getLength();

    // ignore trailing characters that have no numeric value (whitespace, punctuation)
    while (textEnd > 0 && Character.getNumericValue(s.charAt(textEnd - 1)) < 0) {
      textEnd--;
    }

    Point p0 = new Point(0, 0);
    int top = 0, bottom = 0;
    int oldY = flowY;
    boolean hasFF = false;

    try {
      int startOffset = flowOffset;
      int adjY = flowY + y;
      p0.y = adjY;

      if (y > 0) {
        flowOffset = flowPane.viewToModel(p0);
      }

      int breakTop = 0;
      int breakBottom = 0;

      if (flowOffset > startOffset) {
        int formFeed = s.substring(startOffset, flowOffset).indexOf("\f");
        if (formFeed >= 0) {
          int t = startOffset + s.substring(startOffset).lastIndexOf("\n", formFeed) + 1;
          breakTop = flowPane.modelToView(t).y;
          int b = s.substring(startOffset).indexOf("\n", formFeed);
          int end;
          if (b >= 0) {
            end = startOffset + b + 1;
            if (legacyFlag) end = s.length();
          } else {
            end = s.length();
          }
          breakBottom = flowPane.modelToView(end).y;
          flowOffset = end;
          hasFF = true;
        }
        if (formFeed < 0 || legacyFlag) {
          int newTop = flowPane.modelToView(flowOffset).y;
          int prevTop = flowPane.modelToView(Math.max(flowOffset - 1, 0)).y;
          breakTop = newTop;

          // move up while the line above still maps to the same offset
          while (breakTop > prevTop) {
            p0.y = Math.max(breakTop - 1, 0);
            if (flowPane.viewToModel(p0) != flowOffset) break;
            breakTop--;
          }
          breakBottom = breakTop;
        }
      } else {
        if (y < (int) (h / actualScale) / 5) {
          doneHeight = false;
          doneWidth = false;
          usedHeight = 0;
          usedWidth = 0;
          return;
        }

        flowOffset = startOffset;

        while (flowOffset < textEnd) {
          Rectangle r = flowPane.modelToView(flowOffset);
          if (r.y + r.height > adjY) break;
          flowOffset++;
        }

        int formFeed = s.substring(startOffset, flowOffset).indexOf("\f");
        if (formFeed >= 0) {
          int t = startOffset + s.substring(startOffset).lastIndexOf("\n", formFeed) + 1;
          breakTop = flowPane.modelToView(t).y;
          int b = s.substring(startOffset).indexOf("\n", formFeed);
          int end;
          if (b >= 0) {
            end = startOffset + b + 1;
            if (legacyFlag) end = s.length();
          } else {
            end = s.length();
          }
          breakBottom = flowPane.modelToView(end).y;
          flowOffset = end;
          hasFF = true;
          if (legacyFlag) {
            breakBottom = breakTop = Math.min(flowPane.modelToView(flowOffset).y, adjY);
          }
        } else {
          breakBottom = breakTop = Math.min(flowPane.modelToView(flowOffset).y, adjY);
        }
      }

      top = oldY;
      bottom = breakTop - 1;
      flowY = breakBottom;

      if (flowOffset >= textEnd) {
        flowY = bottom = flowPane.getMinimumSize().height;
      }
    } catch (Exception ex) {
      System.out.println(decodeText("") + ex);
    }

    int actualY = bottom - top + 1;
    int actualX = useWidth;

    double offsetX = 0.0;
    if (horizontalAlignment == CENTER) offsetX = (x - useWidth) / 2.0;
    else if (horizontalAlignment == RIGHT) offsetX = x - useWidth;

    double offsetY = 0.0;
    if (verticalAlignment == CENTER) offsetY = (y - actualY) / 2.0;
    else if (verticalAlignment == BOTTOM) offsetY = y - actualY;

    if (g != null && actualX > 0 && actualY > 0) {
      Graphics2D g2 = (Graphics2D) g;

      AffineTransform oldTrans = g2.getTransform();

      g2.scale(actualScale, actualScale);
      g2.translate(offsetX, offsetY);
      g2.translate(0, -top);
      g2.setClip(0, top, actualX - 1, actualY - 1);

      try {
        flowPane.print(g2);
      } catch (Exception ex) {
        System.out.println(decodeText(""));
        ex.printStackTrace();
      }

      g2.setTransform(oldTrans);
    }

    if (actualX > 0 && actualY > 0) {
      doneWidth = true;
      doneHeight = flowOffset >= textEnd;
      usedWidth = (horizontalAlignment == LEFT) ? actualX : x;
      usedHeight = (verticalAlignment == TOP) ? actualY : y;
      if (hasFF) usedHeight = y;
      usedWidth *= actualScale;
      usedHeight *= actualScale;
      if (!legacyFlag) return;
    }
    doneWidth = false;
    doneHeight = false;
    usedWidth = 0;
    usedHeight = 0;
  }

  private double computeScale(int x, int k) {
    return (x < k) ? 1.0 : ((double) k / x);
  }

  /**
   * Returns the width used by the last printed piece.
   */

  public int usedX() {
    return usedWidth;
  }

  /**
   * Returns the height used by the last printed piece.
   */

  public int usedY() {
    return usedHeight;
  }

  /**
   * Returns whether the horizontal flow is done.
   */

  public boolean doneX() {
    return doneWidth;
  }

  /**
   * Returns true once the end of the document has been reached.
   */

  public boolean doneY() {
    return doneHeight;
  }

  /**
   * Resets the flowing state for subsequent use.
   */

  public void resetFlowable() {
    flowOffset = 0;
    flowY = 0;
    usedHeight = 0;
    usedWidth = 0;
    doneWidth = doneHeight = getPane().getDocument().getLength() == 0;
    if (cloningUsed && flowPane != null && !extractText(flowPane).equals(extractText(pane))) needsLayout = true;
  }

  private String extractText(JTextPane pane) {
    String s = "";
    try {
      s = pane.getDocument().getText(0, pane.getDocument().getLength());
    } catch (Exception ex) {
    }
    return s;
  }

  /**
   * Clones a JText pane. This takes a JTextPane and returns a copy with all of
   * the content and attribute sets carried over. If copying fails, the
   * original pane is returned.
   */

  public static JTextPane clone(JTextPane p) {
    JTextPane ret = new JTextPane();
    ret.setEditorKit(p.getEditorKit());
    ret.setContentType(p.getContentType());
    byte[] b = null;
    try {
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      ObjectOutputStream so = new ObjectOutputStream(bo);
      so.writeObject(p.getStyledDocument());
      so.flush();
      b = bo.toByteArray();
      so.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println(decodeText("") + ex.getMessage());
      return p;
    }
    StyledDocument doc;
    try {
      ObjectInputStream si = new ObjectInputStream(new ByteArrayInputStream(b));
      doc = (StyledDocument) si.readObject();
      si.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println(decodeText("") + ex.getMessage());
      return p;
    }
    ret.setStyledDocument(doc);
    return ret;
  }

  public static JTextPane makeHTMLPane(String text) {
    JTextPane ret = new JTextPane();
    ret.setContentType(decodeText("e]=F\020yL(^"));
    ret.setText(text);
    return ret;
  }

  /**
   * Sets the page count to the supplied amount. Convenience routine, same
   * effect as in the parent class
   */

  public void setMaximumPages(int cnt) {
    setMaximumPages(1, cnt);
  }

  /**
   * Appends text with the specified attribute set applied to that text range.
   */

  public static void appendStyledText(JTextPane pane, String text,
      SimpleAttributeSet atSet) {
    pane.setCaretPosition(pane.getStyledDocument().getLength());
    pane.setCharacterAttributes(atSet, true);
    pane.setParagraphAttributes(atSet, true);
    pane.replaceSelection(text);
  }

  /**
   * 
   * Clears a JTextPane and resets all content and attribute sets. Useful for
   * recycling a pane across data capture sessions.
   * 
   */

  public static void clearPane(JTextPane pane) {
    pane.selectAll();
    pane.cut();
    SimpleAttributeSet atSet = new SimpleAttributeSet();
    StyleConstants.setFontFamily(atSet, decodeText(""));
    StyleConstants.setFontSize(atSet, 12);
    StyleConstants.setBold(atSet, false);
    StyleConstants.setItalic(atSet, false);
    StyleConstants.setUnderline(atSet, false);
    StyleConstants.setAlignment(atSet, StyleConstants.ALIGN_LEFT);
    StyleConstants.setForeground(atSet, Color.black);
    pane.setCharacterAttributes(atSet, true);
    pane.setParagraphAttributes(atSet, true);
  }

  /**
   * A convenience method for generating simple attribute sets to use in style
   * embedding calls. The method creates a SimpleAttributeSet out of the
   * specified fontName, style, size, alignment and foregroundColor.
   * 
   * @param fontName The font family to use
   * @param style Selects bold, italic and underline
   * @param size The point size of the font to use
   * @param alignment 0=left, 1=center, 2=right
   * @param foregroundColor The color of the foreground text
   * 
   */

  public static SimpleAttributeSet makeSimpleAttributeSet(String fontName,
      String style, int size, int alignment, Color foregroundColor) {
    SimpleAttributeSet atSet = new SimpleAttributeSet();
    StyleConstants.setFontFamily(atSet, fontName);
    StyleConstants.setBold(atSet, false);
    StyleConstants.setItalic(atSet, false);
    StyleConstants.setUnderline(atSet, false);
    if (style.toLowerCase().indexOf(decodeText("sW)V")) >= 0) {
      StyleConstants.setBold(atSet, true);
    }
    if (style.toLowerCase().indexOf(decodeText("xL$^Vr")) >= 0) {
      StyleConstants.setItalic(atSet, true);
    }
    if (style.toLowerCase().indexOf(decodeText("dV!WM}Q+W")) >= 0) {
      StyleConstants.setUnderline(atSet, true);
    }
    StyleConstants.setFontSize(atSet, size);
    StyleConstants.setAlignment(atSet, alignment);
    StyleConstants.setForeground(atSet, foregroundColor);
    return atSet;
  }

  private final long getBuildId() {
    return 2943723732452240L;
  }

  private final long getVersionId() {
    return 2943723732452240L;
  }

  final java.lang.Object getFirstText(int n) {
    return decodeText("");
  }

  final java.lang.Object getSecondText(int n) {
    return decodeText("");
  }

  final java.lang.Object getThirdText(int n) {
    return decodeText("");
  }

  final Font createFont(int n) {
    return new Font(decodeText(""), Font.PLAIN, 10);
  }

  /**
   * Sets the updatable pane to the supplied JTextPane.
   */

  public void setPane(JTextPane pane) {
    if (pane == null) {
      this.pane = new JTextPane();
    } else {
      this.pane = pane;
    }
    needsLayout = true;
    fireChange(decodeText(""));
  }

  /**
   * Returns the embedded pane.
   */

  public synchronized JTextPane getPane() {
    return pane;
  }

  /**
   * Use this to align the contents horizontally within the bounds of the page.
   * Contrast this with the horizontal alignment property used at the paragraph
   * level, this choice drives the alignment of the content based on the bounds
   * of the page.
   */

  public void setCenteredHorizontally(boolean flag) {
    if (flag) {
      setHorizontalAlignment(CENTER);
      if (J2Printer.legacyMode) setHorizontalAlignment(LEFT);
    } else {
      setHorizontalAlignment(LEFT);
    }
    fireChange(decodeText(""));
  }

  /**
   * Returns the centered property.
   */

  public synchronized boolean isCenteredHorizontally() {
    return horizontalAlignment == CENTER;
  }

  /**
   * Use this to align the contents vertically within the bounds of the page.
   */

  public void setCenteredVertically(boolean flag) {
    if (flag) {
      setVerticalAlignment(CENTER);
      if (J2Printer.legacyMode) setVerticalAlignment(TOP);
    } else {
      setVerticalAlignment(TOP);
    }
    fireChange(decodeText(""));
  }

  /**
   * Returns the centered property.
   */

  public synchronized boolean isCenteredVertically() {
    return verticalAlignment == CENTER;
  }

  /**
   * Use this to set the horizontal alignment (-1 left, 0 center, 1 right).
   */

  public void setHorizontalAlignment(int alignment) {
    horizontalAlignment = alignment;
    fireChange(decodeText(""));
  }

  /**
   * Returns the horizontal alignment property.
   */

  public synchronized int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  /**
   * Use this to set the vertical alignment (-1 top, 0 center, 1 bottom).
   */

  public void setVerticalAlignment(int alignment) {
    verticalAlignment = alignment;
    fireChange(decodeText(""));
  }

  /**
   * Returns the vertical alignment property.
   */

  public synchronized int getVerticalAlignment() {
    return verticalAlignment;
  }

  /**
   * Use this to set the maximum width of the body text. A negative value
   * means no limit.
   */

  public void setMaximumBodyWidth(double width) {
    maximumBodyWidth = width;
    fireChange(decodeText(""));
  }

  /**
   * Returns the MaximumBodyWidth.
   */

  public synchronized double getMaximumBodyWidth() {
    return maximumBodyWidth;
  }

  /**
   * Use this to set whether or not we should maintain the WYSIWYG arrangement
   * we see in the JTextPane when rendered to a page.
   */

  public void setWYSIWYG(boolean isWYSIWYG) {
    wysiwyg = isWYSIWYG;
    fireChange(decodeText(""));
  }

  /**
   * Returns whether or not this text is rendered in WYSIWYG mode.
   */

  public synchronized boolean isWYSIWYG() {
    return wysiwyg;
  }

  /**
   * Use this to set whether or not a cloned JTextPane is used at render time.
   * 
   * @param enabled Set to true if you desire cloning of the attached JTextPane
   *          at render time.
   */

  public void setCloningUsed(boolean enabled) {
    cloningUsed = enabled;
    fireChange(decodeText(""));
  }

  /**
   * See setCloningUsed for more details.
   */

  public synchronized boolean isCloningUsed() {
    return cloningUsed;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  private void fireChange(String propertyName) {
    changeSupport.firePropertyChange(propertyName, null, null);
  }

  // Un-XOR the input string.
  private static String decodeText(final String str) {
    final char[] chars = str.toCharArray();

    final int len = chars.length;
    for (int idx = 0; idx < len; ++idx) {
      final int pos = idx;
      chars[pos] = (char) (chars[pos] ^ (idx % 5 == 0 ? 17 : idx % 5 == 1 ? 56 : idx % 5 == 2 ? 69
          : idx % 5 == 3 ? 50 : 63));
    }

    return new String(chars);
  }
}
