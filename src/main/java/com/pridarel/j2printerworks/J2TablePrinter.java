/*
 * Prints a JTable in page-sized slices. resetFlowable caches every row height and column width and
 * puts a cursor on the top-left cell of the print area. Each printFlowable call then fits as many
 * rows and columns as the usable space allows from that cursor, draws that slice with an optional
 * header and border lines, and advances the cursor. Columns advance first; once a band of rows has
 * all its columns printed, the cursor goes back to the first column and moves down. Setters store
 * layout options and notify property-change listeners.
 */
package com.pridarel.j2printerworks;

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
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class J2TablePrinter extends J2Pageable {

  private JTable table = null;
  /**
   * Holds one of NO_PAGES, TOP_PAGES or ALL_PAGES. printFlowable compares it against these values
   * to decide whether a slice gets the column header.
   */
  private int columnHeaderPrinting;
  public static final int NO_PAGES = 0;
  public static final int TOP_PAGES = 1;
  public static final int ALL_PAGES = 2;
  private int horizontalAlignment, verticalAlignment;
  private boolean rowOrderPrinting, outsideLines;
  private int printAreaX, printAreaY, printAreaWidth, printAreaHeight;
  private JFrame frame = null;
  /**
   * Cleared after the first frame setup in printFlowable, so the table is packed into the hidden
   * frame at most once per printer.
   */
  private boolean needsFrame = true;
  /**
   * Decides whether intercell spacing is added to each column width and row height. It is read
   * once, from a system property whose value is tested for a prefix.
   */
  private boolean intercellSpacingIncluded =
    System.getProperty(decrypt("I4N 2U0J2uL;")).startsWith(decrypt("\022{\012"));
  /**
   * Current top-left cell (x is a column, y is a row) of the next slice. It is created only in
   * resetFlowable, so resetFlowable must run before the first printFlowable.
   */
  private Point cursor;
  private Rectangle pageBounds;
  /**
   * Reused by invokeRowHeight on every call rather than allocated per lookup.
   */
  Class[] argTypes = new Class[1];
  Object[] args = new Object[1];
  private int usedWidth = 0, usedHeight = 0;
  private boolean colsDone = false, rowsDone = false;
  /**
   * Cached pixel sizes indexed by row and column. Every sum and slice computation reads these, so
   * they must be rebuilt whenever the table changes.
   */
  private int[] rowHeights, columnWidths;
  private PropertyChangeSupport changeSupport =
    new PropertyChangeSupport(this);

  public J2TablePrinter() {
    setTable(new JTable());
    setDefaults();
  }
  
  public J2TablePrinter(JTable table) {
    setTable(table);
    setDefaults();
  }
  
  /**
   * Negative print-area values mean the whole table: column and row start at 0, and width and
   * height run to the last index.
   */
  private void setDefaults() {
    setColumnHeaderPrinting(ALL_PAGES);
    setHorizontalAlignment(CENTER);
    setVerticalAlignment(TOP);
    setRowOrderPrinting(true);
    setShowOutsideLines(true);
    setPrintArea(-1, -1, -1, -1);
  }

  private int firstColumn() {
    return Math.max(printAreaX, 0);
  }

  private int firstRow() {
    return Math.max(printAreaY, 0);
  }

  private int lastColumn() {
    if (printAreaWidth < 0) {
      return table.getColumnCount() - 1;
    }
    // Clamps to the table. For example, with printAreaX 2, width 3 and 10 columns, the last column
    // is min(9, 2+3-1) = 4.
    return Math.min(table.getColumnCount() - 1,
                    firstColumn() + printAreaWidth - 1);
  }

  private int lastRow() {
    if (printAreaHeight < 0) {
      return table.getRowCount() - 1;
    }
    return Math.min(table.getRowCount() - 1,
                    firstRow() + printAreaHeight - 1);
  }
  
  /**
   * Converts the cell range of the print area into pixels. For example, x is the summed width of
   * all columns before firstColumn.
   */
  private Rectangle computePageBounds() {
    int x = sumColumnWidths(0, firstColumn() - 1);
    int width = sumColumnWidths(firstColumn(), lastColumn());
    int y = sumRowHeights(0, firstRow() - 1);
    int height = sumRowHeights(firstRow(), lastRow());
    return new Rectangle(x, y, width, height);
  }

  private int columnWidth(int col) {
    int width = table.getColumnModel().getColumn(col).getWidth();
    // Sizes include the spacing between cells when that flag is set, so slice widths match what
    // the table paints.
    if (intercellSpacingIncluded) {
      width += table.getIntercellSpacing().width;
    }
    return width;
  }

  private int rowHeight(int row) {
    int height = table.getRowHeight();
    int space = table.getRowMargin();
    // Outside legacy mode, the uniform height plus the row margin is used. In every other case the
    // computed value is replaced by the per-row height.
    if (intercellSpacingIncluded) {
      height += space;
      if (!J2Printer.legacyMode) {
        return height;
      }
    }
    height = invokeRowHeight(table, row);
    return height;
  }

  /**
   * The bounds are inclusive, and the sum is 0 when end < begin. For example, (0, -1) gives the
   * offset of column 0.
   */
  private int sumColumnWidths(int begin, int end) {
    int width = 0;
    int i = begin;
    while (i <= end) {
      width += columnWidths[i++];
    }
    return width;
  }

  private int sumRowHeights(int begin, int end) {
    int height = 0;
    int i = begin;
    while (i <= end) {
      height += rowHeights[i++];
    }
    return height;
  }

  // per-row height via reflection, falling back to the uniform row height
  private int invokeRowHeight(JTable table, int row) {
    try {
      argTypes[0] = Integer.TYPE;
      Method meth =
          table.getClass().getMethod(decrypt("D0L\023sT\035]({K!"), argTypes);
      args[0] = new Integer(row);
      return ((Integer) meth.invoke(table, args)).intValue();
    } catch (Exception ex) {
      return table.getRowHeight();
    }
  }

  public void printFlowable(Graphics g, int usableWidth, int usableHeight,
                            int pageWidth, int pageHeight) {
    // need to create a frame containing the table in order to print
    if (needsFrame && !isInsideFrame(table)) {
      if (frame == null) {
        frame = new JFrame(decrypt(""));
        Dimension screenSize =
          Toolkit.getDefaultToolkit().getScreenSize();
        // Places the frame at the bottom-right corner pixel of the screen.
        frame.setLocation(screenSize.width - 1, screenSize.height - 1);
      }
      // Clears earlier content so that repeated setups hold only one scroll pane.
      frame.getContentPane().removeAll();
      frame.getContentPane().add(new JScrollPane(table), decrypt("`0V5yQ"));
      frame.pack();
      table.setSize(table.getPreferredSize());
      computeRowHeights();
      computeColumnWidths();
      // The frame's border and decoration width is the frame width minus the content-pane width.
      // The frame is then widened to hold every column plus that border plus 2 pixels.
      int extraWidth = frame.getWidth() - frame.getContentPane().
        getSize().width;
      frame.setSize(sumColumnWidths(0, (table.getColumnCount() - 1)) +
                    extraWidth + 2, pageHeight);
      needsFrame = false;
    }
    
    int tableHeaderHeight = table.getTableHeader().getHeight();
    // Adds one pixel for the top outside line drawn above the header.
    if (outsideLines) {
      tableHeaderHeight += 1;
    }
    int rowSpace = table.getRowMargin();
    if (System.getProperty(decrypt("L&\026/}N0")).equals(decrypt(""))) {
      tableHeaderHeight -= rowSpace;
    }
    
    int headerHeight = tableHeaderHeight;
    if (columnHeaderPrinting == NO_PAGES) {
      headerHeight = 0;
    }
    // With TOP_PAGES, only the slice that starts at the first row of the print area reserves
    // header space.
    if (columnHeaderPrinting == TOP_PAGES && cursor.y > firstRow()) {
      headerHeight = 0;
    }
    
    int lastC = cursor.x, lastR = cursor.y;
    int startY = sumRowHeights(0, (cursor.y - 1));
    int tableHeight = headerHeight;

    // add rows until the usable height is exceeded, then back up one
    for (int r = cursor.y; r <= lastRow(); r++) {
      tableHeight += rowHeights[r];
      lastR = r;
      if (tableHeight > usableHeight) {
        tableHeight -= rowHeights[r];
        lastR--;
        break;
      }
    }

    int startX = sumColumnWidths(0, (cursor.x - 1));
    int tableWidth = 0;

    // add columns until the usable width is exceeded, then back up one
    for (int c = cursor.x; c <= lastColumn(); c++) {
      tableWidth += columnWidths[c];
      lastC = c;
      if (tableWidth > usableWidth) {
        tableWidth -= columnWidths[c];
        lastC--;
        break;
      }
    }

    // LEFT and TOP leave offset 0. Example: usableWidth 500 and tableWidth 320 centred gives x =
    // 90; RIGHT gives 180.
    double x = 0.0;
    if (horizontalAlignment == CENTER) {
      x = (usableWidth - tableWidth) / 2.0;
    } else if (horizontalAlignment == RIGHT) {
      x = usableWidth - tableWidth;
    }
    double y = 0.0;
    if (verticalAlignment == CENTER) {
      y = (usableHeight - tableHeight) / 2.0;
    } else if (verticalAlignment == BOTTOM) {
      y = usableHeight - tableHeight;
    }

    // A slice with no full row or no column is not drawn, and the state below resets instead of
    // advancing.
    int datasHeight = tableHeight - headerHeight;
    if (g != null && tableWidth > 0 && datasHeight > 0) {
      Graphics2D g2d = (Graphics2D) g;
      AffineTransform save = g2d.getTransform();
      // The translations shift the page by the alignment offset, then down past the header, then
      // back by the slice's pixel origin. Table pixel (startX, startY) therefore lands just under
      // the header.
      g2d.translate(x, y);
      g2d.translate(0, headerHeight);
      g2d.translate(-startX, -startY);
      // The clip widens the slice by one pixel at the top-left so that border grid lines at the
      // slice edges stay visible.
      g2d.setClip(startX - 1, startY - 1,
                  (int) Math.ceil(tableWidth + 1),
                  (int) Math.ceil(datasHeight) + 1);
      try {
        table.print(g2d);
      } catch (Exception ex) {
        System.err.println(decrypt(""));
        ex.printStackTrace();
      }
      if (outsideLines) {
        g2d.setColor(table.getGridColor());
        g2d.setClip(startX - 1, startY - 1,
                    (int) Math.ceil(tableWidth) + 1,
                    (int) Math.ceil(datasHeight) + 1);
        int ulx, uly, lrx, lry;
        ulx = startX - 1;
        uly = startY - 1;
        lrx = ulx + tableWidth;
        lry = uly + datasHeight;
        // Outer border lines are drawn only on edges that coincide with the edges of the print
        // area, so inner page breaks get no frame line.
        if (cursor.x == firstColumn()) {
          g2d.drawLine(ulx, uly, ulx, lry);
        }
        if (lastC == lastColumn()) {
          g2d.drawLine(lrx, uly, lrx, lry);
        }
        if (cursor.y == firstRow()) {
          g2d.drawLine(ulx, uly, lrx, uly);
        }
        if (lastR == lastRow()) {
          g2d.drawLine(ulx, lry, lrx, lry);
        }
      }
      if (columnHeaderPrinting == ALL_PAGES ||
          columnHeaderPrinting == TOP_PAGES && cursor.y == firstRow()) {
        // Adding startY cancels the earlier -startY, and subtracting headerHeight moves back up
        // into the header band. The header component, whose y starts at 0, is then painted above
        // the data rows.
        g2d.translate(0, startY);
        g2d.translate(0, -headerHeight);
        if (outsideLines) {
          g2d.translate(0, 1);
        }
        g2d.setClip(startX - 1, -1,
                    (int) Math.ceil(tableWidth),
                    tableHeaderHeight);
        table.getTableHeader().print(g2d);
        if (outsideLines) {
          g2d.setColor(table.getGridColor());
          g2d.setClip(startX - 1, -1,
                      (int) Math.ceil(tableWidth) + 1,
                      headerHeight);
          g2d.drawLine(startX - 1, 0, startX - 1,
                       headerHeight - 1);
          g2d.drawLine(startX - 1, -1,
                       (int) Math.ceil(startX + tableWidth) - 1, -1);
          g2d.drawLine((int) Math.ceil(startX +
                                       tableWidth) - 1,
                       0, (int) Math.ceil(startX +
                                          tableWidth) - 1, headerHeight);
        }
      }
      g2d.setTransform(save);
    }

    // Once a slice is printed, usedX and usedY report the slice size for LEFT or TOP alignment,
    // and the full usable extent otherwise.
    if (tableWidth > 0 && datasHeight > 0) {
      colsDone = (lastC >= lastColumn());
      rowsDone = (lastR >= lastRow());
      
      usedWidth = (horizontalAlignment == LEFT) ?
                   tableWidth : usableWidth;
      usedHeight = (verticalAlignment == TOP) ?
                   tableHeight : usableHeight;
      // Moves right to the next unprinted column. Only when all columns of this band are done does
      // it wrap back to firstColumn and step down past the last printed row.
      cursor.x = lastC + 1;
      if (!colsDone) {
        return;
      }
      cursor.x = firstColumn();
      cursor.y = lastR + 1;
      return;
    }
    // If nothing fit, the done flags and used sizes are zeroed and the cursor stays put.
    colsDone = false;
    rowsDone = false;
    usedWidth = 0;
    usedHeight = 0;
  }

  public int usedX() {
    return usedWidth;
  }

  public int usedY() {
    return usedHeight;
  }

  public boolean doneX() {
    return colsDone;
  }

  public boolean doneY() {
    return rowsDone;
  }

  public void resetFlowable() {
    // Re-measures the table and rewinds the cursor to the top-left of the print area, so the same
    // table can be printed again from the start.
    computeRowHeights();
    computeColumnWidths();
    pageBounds = computePageBounds();
    cursor = new Point(firstColumn(), firstRow());
    rowsDone = false;
    colsDone = false;
    usedHeight = 0;
    usedWidth = 0;
  }

  private void computeRowHeights() {
    int rowCount = table.getRowCount();
    rowHeights = new int[rowCount];
    for (int i = 0; i < rowCount; i++) {
      rowHeights[i] = rowHeight(i);
    }
  }

  private void computeColumnWidths() {
    int columnCount = table.getColumnCount();
    columnWidths = new int[columnCount];
    for (int i = 0; i < columnCount; i++) {
      columnWidths[i] = columnWidth(i);
    }
  }

  private final long serialStamp() {
    return 2943723732452240L;
  }

  private final long serialStampCheck() {
    return 2943723732452240L;
  }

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

  /**
   * Asks the table to prepare the renderer of every cell in every row and column, and discards the
   * returned components.
   */
  public void prepareRenderer() {
    JTable table = getTable();
    for (int r = 0; r < table.getRowCount(); r++) {
      for (int c = 0; c < table.getColumnCount(); c++) {
        table.prepareRenderer(table.getCellRenderer(r, c), r, c);
      }
    }
  }

  public void setTable(JTable table) {
    // A null table is replaced by an empty JTable. The size arrays are rebuilt only for a non-null
    // table.
    if (table == null) {
      this.table = new JTable();
    } else {
      this.table = table;
      computeRowHeights();
      computeColumnWidths();
    }
    fireChange(decrypt(""));
  }

  public synchronized JTable getTable() {
    return table;
  }

  public void setColumnHeaderPrinting(int columnHeaderPrinting) {
    this.columnHeaderPrinting = columnHeaderPrinting;
    fireChange(decrypt(""));
  }

  public synchronized int getColumnHeaderPrinting() {
    return columnHeaderPrinting;
  }

  public void setCenteredHorizontally(boolean centered) {
    // In legacy mode, asking for centring ends with LEFT alignment. Each inner setter fires its
    // own change event in addition to the final one.
    if (centered) {
      setHorizontalAlignment(CENTER);
      if (J2Printer.legacyMode) {
        setHorizontalAlignment(LEFT);
      }
    } else {
      setHorizontalAlignment(LEFT);
    }
    fireChange(decrypt(""));
  }

  public synchronized boolean isCenteredHorizontally() {
    return horizontalAlignment == CENTER;
  }

  public void setCenteredVertically(boolean centered) {
    // In legacy mode, asking for vertical centring ends with TOP alignment.
    if (centered) {
      setVerticalAlignment(CENTER);
      if (J2Printer.legacyMode) {
        setVerticalAlignment(TOP);
      }
    } else {
      setVerticalAlignment(TOP);
    }
    fireChange(decrypt(""));
  }

  public synchronized boolean isCenteredVertically() {
    return verticalAlignment == CENTER;
  }

  public void setHorizontalAlignment(int horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
    fireChange(decrypt(""));
  }

  public synchronized int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void setVerticalAlignment(int verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
    fireChange(decrypt(""));
  }

  public synchronized int getVerticalAlignment() {
    return verticalAlignment;
  }

  public void setRowOrderPrinting(boolean rowOrderPrinting) {
    this.rowOrderPrinting = rowOrderPrinting;
    fireChange(decrypt(""));
  }

  public synchronized boolean isRowOrderPrinting() {
    return rowOrderPrinting;
  }

  public void setShowOutsideLines(boolean show) {
    setOutsideLines(show);
  }

  public synchronized boolean isShowOutsideLines() {
    return isOutsideLines();
  }

  public void setOutsideLines(boolean outsideLines) {
    this.outsideLines = outsideLines;
    fireChange(decrypt(""));
  }

  public synchronized boolean isOutsideLines() {
    return outsideLines;
  }

  public void setPrintArea(int x, int y, int width, int height) {
    this.printAreaX = x;
    this.printAreaY = y;
    this.printAreaWidth = width;
    this.printAreaHeight = height;
    fireChange(decrypt(""));
  }

  public void setPrintArea(Rectangle rectangle) {
    setPrintArea(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
  }

  /**
   * Builds a new Rectangle on each call, so changes to the returned object do not reach the stored
   * fields.
   */
  public Rectangle getPrintArea() {
    return new Rectangle(printAreaX, printAreaY, printAreaWidth, printAreaHeight);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Both old and new values are null, and PropertyChangeSupport delivers an event unless both
   * values are non-null and equal, so every call notifies the listeners.
   */
  private void fireChange(String propertyName) {
    changeSupport.firePropertyChange(propertyName, null, null);
  }

  // XOR each character with a five-value repeating key
  private static String decrypt(String str) {
    // XOR is its own inverse, so the same routine both encodes and decodes. For example, index 7
    // uses 7 % 5 = 2, which is key 56.
    char[] chars = str.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 35; break;
        case 1: key = 85; break;
        case 2: key = 56; break;
        case 3: key = 65; break;
        default: key = 28; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
