/*
 * Checks each kind of pageable (text, table, tree and panel) and the flow printer that chains
 * flowables, mostly by comparing page counts and rendered images. image() renders one page through
 * a new J2Printer. longLines() builds lines of 20 words that wrap in a narrow body. table() fixes
 * the column widths. Most comparisons pair two pageables built alike except for one setting, so
 * any difference comes from that setting.
 */
package com.pridarel.j2printerworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.junit.Test;

public class PageablesTest {

  private static BufferedImage image(J2Pageable pageable, int page) {
    return new J2Printer(pageable).getPageImage(page, 1.0, false, false);
  }

  private static JTextPane longLines(int lines) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < lines; i++) {
      // Each line holds word0 to word19, each followed by a space, so one line is wide enough to
      // wrap in a narrow body.
      for (int w = 0; w < 20; w++) {
        text.append("word").append(w).append(' ');
      }
      text.append('\n');
    }
    JTextPane pane = new JTextPane();
    pane.setText(text.toString());
    return pane;
  }

  /** Fixed column widths, so that the off-screen frame's later resizing does not change them. */
  private static JTable table(int rows, int columns) {
    JTable table = new JTable(rows, columns);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    for (int r = 0; r < rows; r++) {
      // Only column 0 gets text ("r0", "r1", …); the other cells stay null and render empty.
      table.setValueAt("r" + r, r, 0);
    }
    return table;
  }

  @Test
  public void textPrinterSplitsPlainAndHtmlPanesAndBreaksAtFormFeeds() {
    assertTrue(new J2TextPrinter(PrintTestSupport.textPane(200)).getNumberOfPages() >= 3);

    StringBuilder html = new StringBuilder("<html><body>");
    for (int i = 0; i < 200; i++) {
      html.append("<p>Paragraph ").append(i).append("</p>");
    }
    JTextPane htmlPane = J2TextPrinter.makeHTMLPane(html.append("</body></html>").toString());
    // makeHTMLPane yields an HTMLDocument, and 200 paragraphs in it still span at least two pages.
    assertTrue(htmlPane.getDocument() instanceof HTMLDocument);
    assertTrue(new J2TextPrinter(htmlPane).getNumberOfPages() >= 2);

    JTextPane plain = new JTextPane();
    plain.setText("first\nsecond\n");
    JTextPane ejected = new JTextPane();
    ejected.setText("first\n\f\nsecond\n");
    assertEquals(1, new J2TextPrinter(plain).getNumberOfPages());
    // The form feed character \f forces a page break, turning one page of text into two.
    assertEquals(2, new J2TextPrinter(ejected).getNumberOfPages());
  }

  @Test
  public void textPrinterWidthAlignmentWysiwygAndCloningShapeTheLayout() {
    int full = new J2TextPrinter(longLines(60)).getNumberOfPages();
    J2TextPrinter narrow = new J2TextPrinter(longLines(60));
    narrow.setMaximumBodyWidth(144);
    // A smaller maximum body width makes the long lines wrap, which adds pages.
    assertTrue(narrow.getNumberOfPages() > full);

    J2TextPrinter left = new J2TextPrinter(PrintTestSupport.textPane(5));
    left.setMaximumBodyWidth(144);
    left.setHorizontalAlignment(J2Pageable.LEFT);
    J2TextPrinter right = new J2TextPrinter(PrintTestSupport.textPane(5));
    right.setMaximumBodyWidth(144);
    right.setHorizontalAlignment(J2Pageable.RIGHT);
    BufferedImage l = image(left, 1);
    BufferedImage r = image(right, 1);
    int half = l.getWidth() / 2;
    // Left alignment leaves more dark pixels in the left half than right alignment does, for the
    // same five lines in a 144-wide body.
    assertTrue(PrintTestSupport.darkPixels(l.getSubimage(0, 0, half, l.getHeight()), 0, l.getHeight())
        > PrintTestSupport.darkPixels(r.getSubimage(0, 0, half, r.getHeight()), 0, r.getHeight()));

    JTextPane wide = longLines(60);
    wide.setSize(2000, 100);
    J2TextPrinter wysiwyg = new J2TextPrinter(wide);
    wysiwyg.setWYSIWYG(true);
    // With WYSIWYG on, the pane sized 2000 wide takes fewer pages than the default layout of the
    // same text.
    assertTrue(wysiwyg.getNumberOfPages() < full);

    J2TextPrinter cloned = new J2TextPrinter(longLines(60));
    cloned.setCloningUsed(true);
    assertEquals(full, cloned.getNumberOfPages());
    // Printing from a clone gives the same count and the same first page as printing the pane
    // directly.
    assertTrue(PrintTestSupport.sameImage(image(cloned, 1), image(new J2TextPrinter(longLines(60)), 1)));
  }

  @Test
  public void textPrinterClonesTheEditedPaneAfreshAndLeavesItWhereItIsWhenCloningFails() {
    JTextPane edited = PrintTestSupport.textPane(10);
    J2TextPrinter cloned = new J2TextPrinter(edited);
    cloned.setCloningUsed(true);
    assertEquals(1, cloned.getNumberOfPages());
    edited.setText(longLines(60).getText());
    // The pane is edited after the first count, and the cloned printer's next count follows the
    // new text. The clone is therefore taken again for each layout rather than kept from the first
    // one.
    assertEquals(new J2TextPrinter(longLines(60)).getNumberOfPages(), cloned.getNumberOfPages());

    JTextPane shown = PrintTestSupport.textPane(10);
    SimpleAttributeSet unserializable = new SimpleAttributeSet();
    // The plain Object attribute is what makes cloning fail in this test. The count is still 1,
    // and the pane afterwards keeps its window parent and stays editable.
    unserializable.addAttribute("owner", new Object());
    shown.getStyledDocument().setCharacterAttributes(0, 1, unserializable, false);
    JFrame window = new JFrame();
    // Putting the pane in a window gives it a parent to check after printing.
    window.add(shown);
    J2TextPrinter fallback = new J2TextPrinter(shown);
    fallback.setCloningUsed(true);
    assertEquals(1, fallback.getNumberOfPages());
    assertSame(window.getContentPane(), shown.getParent());
    assertTrue(shown.isEditable());
    window.dispose();
  }

  @Test
  public void textPrinterHelpersBuildAndClearPanes() {
    SimpleAttributeSet set = J2TextPrinter.makeSimpleAttributeSet("Serif", "Bold Italic", 14,
        StyleConstants.ALIGN_CENTER, Color.red);
    // "Bold Italic" sets bold and italic but not underline; the next two calls show that
    // "underline" sets underline and "plain" leaves bold off.
    assertTrue(StyleConstants.isBold(set));
    assertTrue(StyleConstants.isItalic(set));
    assertFalse(StyleConstants.isUnderline(set));
    assertTrue(StyleConstants.isUnderline(J2TextPrinter.makeSimpleAttributeSet("Serif", "underline", 14, 0,
        Color.black)));
    assertFalse(StyleConstants.isBold(J2TextPrinter.makeSimpleAttributeSet("Serif", "plain", 14, 0,
        Color.black)));

    JTextPane pane = new JTextPane();
    J2TextPrinter.appendStyledText(pane, "Title\n", set);
    J2TextPrinter.appendStyledText(pane, "body", J2TextPrinter.makeSimpleAttributeSet("Serif", "", 10, 0,
        Color.black));
    assertEquals("Title\nbody", pane.getText());
    // The character element at offset 0 belongs to "Title", so it carries the bold 14-point set.
    AttributeSet first = pane.getStyledDocument().getCharacterElement(0).getAttributes();
    assertTrue(StyleConstants.isBold(first));
    assertEquals(14, StyleConstants.getFontSize(first));

    JTextPane copy = J2TextPrinter.clone(pane);
    assertEquals(pane.getText(), copy.getText());
    // The copy has the same text but a different document object.
    assertNotSame(pane.getDocument(), copy.getDocument());

    J2TextPrinter.clearPane(pane);
    assertEquals(0, pane.getDocument().getLength());
  }

  @Test
  public void tablePrinterSplitsHighAndWideAndPrintsColumnHeadersAsAsked() {
    J2TablePrinter big = new J2TablePrinter(table(150, 30));
    assertTrue(big.getNumberOfPagesWide() > 1);
    assertTrue(big.getNumberOfPagesHigh() > 1);
    // A 150 by 30 table spans pages both across and down, and the total is the product of the two
    // counts.
    assertEquals(big.getNumberOfPagesWide() * big.getNumberOfPagesHigh(), big.getNumberOfPages());

    BufferedImage[][] pages = new BufferedImage[3][];
    int[] rules = { J2TablePrinter.NO_PAGES, J2TablePrinter.TOP_PAGES, J2TablePrinter.ALL_PAGES };
    for (int i = 0; i < 3; i++) {
      J2TablePrinter printer = new J2TablePrinter(table(150, 3));
      printer.setColumnHeaderPrinting(rules[i]);
      pages[i] = new BufferedImage[] { image(printer, 1), image(printer, 2) };
    }
    // table(150, 3) fits one page wide, so page 2 is the second page down. Page 1 differs only
    // under NO_PAGES and page 2 differs only under ALL_PAGES, so TOP_PAGES prints the column
    // header on the top page alone.
    assertFalse(PrintTestSupport.sameImage(pages[0][0], pages[1][0]));
    assertTrue(PrintTestSupport.sameImage(pages[1][0], pages[2][0]));
    assertFalse(PrintTestSupport.sameImage(pages[1][1], pages[2][1]));

    J2TablePrinter area = new J2TablePrinter(table(150, 30));
    area.setPrintArea(2, 10, 3, 20);
    // With the print area set to 2, 10, 3, 20, the 150 by 30 table fits on a single page.
    assertEquals(1, area.getNumberOfPages());
  }

  @Test
  public void tablePrinterMeasuresEachRow() {
    JTable uneven = table(20, 3);
    assertEquals(1, new J2TablePrinter(uneven).getNumberOfPagesHigh());
    uneven.setRowHeight(5, 600);
    // One 600-high row pushes 20 rows onto two pages, so the height is measured row by row rather
    // than assumed uniform.
    assertEquals(2, new J2TablePrinter(uneven).getNumberOfPagesHigh());

    DefaultTableModel rows = new DefaultTableModel(10, 3);
    JTable growing = new JTable(rows);
    growing.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    J2TablePrinter later = new J2TablePrinter(growing);
    assertEquals(1, later.getNumberOfPagesHigh());
    rows.setRowCount(150);
    // Rows added to the model after the printer was built are counted, so the table is read at
    // count time.
    assertTrue(later.getNumberOfPagesHigh() > 1);
  }

  @Test
  public void treePrinterSplitsALongTree() throws Exception {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    for (int i = 0; i < 150; i++) {
      root.add(new DefaultMutableTreeNode("node " + i));
    }
    J2TreePrinter tree = new J2TreePrinter(new JTree(root));
    assertTrue(tree.getNumberOfPages() > 1);
    J2TreePrinter boxed = new J2TreePrinter(new JTree(root));
    boxed.setOutsideLines(true);
    assertFalse(PrintTestSupport.sameImage(image(tree, 1), image(boxed, 1)));

    J2TreePrinter flowing = new J2TreePrinter(new JTree(root));
    // After resetFlowable, each printFlowable call gets a null Graphics and the sizes 500, 300,
    // 500, 300, and usedY gives the height it used. The calls repeat until doneY, stopping at 50.
    flowing.resetFlowable();
    int printed = 0;
    for (int page = 0; page < 50 && !flowing.doneY(); page++) {
      flowing.printFlowable(null, 500, 300, 500, 300);
      printed += flowing.usedY();
    }
    JTree laidOut = flowing.getTree();
    Rectangle last = laidOut.getRowBounds(laidOut.getRowCount() - 1);
    // The summed heights must equal the bottom of the last row (y + height), so no row is skipped
    // or printed twice.
    assertEquals("each row once", last.y + last.height, printed);

    JTree tall = new JTree(root);
    // A row height of 0 lets the renderer set each row's height; row 60 asks for 2000, more than a
    // page holds.
    tall.setRowHeight(0);
    tall.setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
          boolean leaf, int row, boolean focus) {
        Component c = super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, focus);
        c.setPreferredSize(new Dimension(80, row == 60 ? 2000 : 16));
        return c;
      }
    });
    final J2TreePrinter tooTall = new J2TreePrinter(tall);
    // Counting runs on a daemon thread joined for at most 20 seconds, so a count that never ends
    // fails the assertion instead of hanging the run.
    Thread count = new Thread(tooTall::getNumberOfPages);
    count.setDaemon(true);
    count.start();
    count.join(20000);
    assertFalse("a row taller than the page stops the count", count.isAlive());

    JTree empty = new JTree(new DefaultMutableTreeNode("root"));
    empty.setRootVisible(false);
    // With the root hidden and no children, the tree still counts as one page.
    assertEquals(1, new J2TreePrinter(empty).getNumberOfPages());
  }

  @Test
  public void panelPrinterShrinksOrTilesAndPrintsImagesAndLabels() {
    JPanel big = new JPanel();
    big.setPreferredSize(new Dimension(1500, 2000));
    J2PanelPrinter shrunk = new J2PanelPrinter(big);
    // Under the default page rule, a 1500 by 2000 panel fits on one page; TILE instead splits it
    // into several.
    assertEquals(1, shrunk.getNumberOfPages());
    JPanel same = new JPanel();
    same.setPreferredSize(new Dimension(1500, 2000));
    J2PanelPrinter tiled = new J2PanelPrinter(same);
    tiled.setPageRule(J2PanelPrinter.TILE);
    assertTrue(tiled.getNumberOfPages() > 1);

    BufferedImage red = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = red.createGraphics();
    g.setColor(Color.red);
    g.fillRect(0, 0, 100, 100);
    g.dispose();
    BufferedImage page = image(new J2PanelPrinter(red), 1);
    // The pixel at the page's horizontal middle, 100 down from the top, is red.
    assertEquals(Color.red.getRGB(), page.getRGB(page.getWidth() / 2, 100));

    ImagePanel panel = new ImagePanel();
    panel.setImage(red);
    assertEquals(100, panel.getPreferredSize().width);
    // At scale 0.5, the 100-pixel image draws 50 across, centred in the 200 by 200 panel at 75 to
    // 124. So (100, 100) is red and (60, 60) lies outside the image and stays white.
    panel.setScale(0.5);
    panel.setSize(200, 200);
    BufferedImage drawn = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    panel.paint(drawn.getGraphics());
    assertEquals("centred", Color.red.getRGB(), drawn.getRGB(100, 100));
    assertEquals(Color.white.getRGB(), drawn.getRGB(60, 60));

    JPanel placed = new JPanel(null);
    JPanel child = new JPanel();
    child.setBounds(10, 20, 300, 200);
    placed.add(child);
    // The null-layout panel's preferred size becomes the far corner of its child: 10 + 300 = 310
    // by 20 + 200 = 220.
    shrunk.setSizeToFit(placed, false);
    assertEquals(new Dimension(310, 220), placed.getPreferredSize());

    JPanel labelled = new JPanel();
    labelled.add(new J2Label("Printed label"));
    BufferedImage blank = image(new J2PanelPrinter(new JPanel()), 1);
    BufferedImage withLabel = image(new J2PanelPrinter(labelled), 1);
    // The J2Label adds dark pixels compared with printing an empty panel.
    assertTrue(PrintTestSupport.darkPixels(withLabel, 0, withLabel.getHeight())
        > PrintTestSupport.darkPixels(blank, 0, blank.getHeight()));
  }

  @Test
  public void contentSetToNullIsAnEmptyComponentInLegacyMode() {
    J2TextPrinter text = new J2TextPrinter();
    J2TablePrinter table = new J2TablePrinter();
    J2TreePrinter tree = new J2TreePrinter();
    J2Printer.legacyMode = true;
    try {
      // In legacy mode, null content becomes an empty document, a table with no rows, and a tree
      // that still has at least one row.
      text.setPane(null);
      table.setTable(null);
      tree.setTree(null);
    } finally {
      J2Printer.legacyMode = false;
    }
    assertEquals(0, text.getPane().getDocument().getLength());
    assertEquals(0, table.getTable().getRowCount());
    assertTrue(tree.getTree().getRowCount() > 0);
  }

  @Test
  public void flowPrinterRunsFlowablesInOrderAndEjectsPages() {
    Vector<Flowable> flow = new Vector<Flowable>();
    flow.add(new J2TextPrinter(PrintTestSupport.textPane(10)));
    flow.add(new HorizontalLine());
    flow.add(new VerticalGap(0.5));
    flow.add(new J2TablePrinter(table(10, 3)));
    // The text, line, 0.5 gap and 10-row table all fit on one page.
    assertEquals(1, new J2FlowPrinter(flow).getNumberOfPages());

    Vector<Flowable> ejected = new Vector<Flowable>(flow);
    // A PageEject inserted at index 3, just before the table, moves the table onto a second page.
    ejected.add(3, new PageEject());
    assertEquals(2, new J2FlowPrinter(ejected).getNumberOfPages());

    J2FlowPrinter gap = new J2FlowPrinter(new VerticalGap(20));
    gap.addFlowable(new J2TextPrinter(PrintTestSupport.textPane(10)));
    // VerticalGap(20) fills the first page, so the text added later with addFlowable starts on
    // page 2.
    assertEquals(2, gap.getNumberOfPages());
  }
}
