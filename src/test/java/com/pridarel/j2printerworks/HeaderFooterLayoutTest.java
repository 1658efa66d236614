/*
 * Renders single pages to images and compares them to check how headers, footers, margins, scale,
 * orientation and paper size shape the layout. page() attaches each pageable to the test's
 * J2Printer before rendering. The margin test shows that printer settings change the page count of
 * pageables never attached to it, so those settings reach beyond one instance. For that reason,
 * @Before saves the paper size and @After restores headers, header style, orientation, scale,
 * paper size and zero margins.
 */
package com.pridarel.j2printerworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HeaderFooterLayoutTest {

  private J2Printer printer;
  private double paperWidth, paperHeight;

  @Before
  public void keepPaper() {
    printer = new J2Printer();
    // The paper size is saved before any test changes it, so @After can put it back.
    paperWidth = printer.getPaperWidth();
    paperHeight = printer.getPaperHeight();
  }

  @After
  public void resetDefaults() {
    printer.clearHeaders();
    printer.clearFooters();
    printer.setHeaderStyle(J2Printer.BOX);
    printer.setOrientation(J2Printer.PORTRAIT);
    printer.setScale(1.0);
    printer.setPaperSize(paperWidth, paperHeight);
    PrintTestSupport.zeroMargins(printer);
  }

  private static J2TextPrinter text(int lines) {
    return new J2TextPrinter(PrintTestSupport.textPane(lines));
  }

  private BufferedImage page(J2Pageable pageable, int page) {
    printer.setPageable(pageable);
    // Pages are numbered from 1; the first-and-rest test shows page 1 carries the FIRST header.
    return printer.getPageImage(page, 1.0, false, false);
  }

  private static int headerInk(BufferedImage image) {
    // Counts dark pixels in the top eighth of the page, where the header sits. The division
    // truncates, so an 1100-pixel-high page passes 137.
    return PrintTestSupport.darkPixels(image, 0, image.getHeight() / 8);
  }

  @Test
  public void headerStyleDrawsNothingALineOrABox() {
    int[] ink = new int[3];
    int[] styles = { J2Pageable.NONE, J2Pageable.LINE, J2Pageable.BOX };
    for (int i = 0; i < 3; i++) {
      J2TextPrinter pageable = text(3);
      pageable.setCenterHeader("Header");
      pageable.setHeaderStyle(styles[i]);
      ink[i] = headerInk(page(pageable, 1));
    }
    // Header ink must rise strictly from NONE to LINE to BOX.
    assertTrue(ink[0] < ink[1]);
    assertTrue(ink[1] < ink[2]);
    J2TextPrinter lined = text(3);
    lined.setCenterHeader("Header");
    lined.setLineBelowHeader(true);
    // setLineBelowHeader(true) on a pageable with the default style gives exactly the ink of the
    // LINE style.
    assertEquals(ink[1], headerInk(page(lined, 1)));
  }

  @Test
  public void globalHeadersShowUnlessThePageableHasItsOwn() {
    printer.setCenterHeader("Global title");
    printer.setHeaderStyle(J2Printer.NONE);
    // global has no header of its own and shows the printer's "Global title" in NONE style. Later
    // it must equal a pageable that carries that title and style itself, so a global header draws
    // as if it belonged to the pageable.
    BufferedImage global = page(text(3), 1);
    J2TextPrinter own = text(3);
    own.setCenterHeader("Own title");
    own.setHeaderStyle(J2Pageable.BOX);
    // own sets its own header and BOX while the global header is still set. It must equal
    // sameAsOwn rendered with no global header, so the pageable's header replaces the global one.
    BufferedImage overridden = page(own, 1);

    printer.clearHeaders();
    printer.setHeaderStyle(J2Printer.BOX);
    J2TextPrinter sameAsGlobal = text(3);
    sameAsGlobal.setCenterHeader("Global title");
    sameAsGlobal.setHeaderStyle(J2Pageable.NONE);
    assertTrue(PrintTestSupport.sameImage(global, page(sameAsGlobal, 1)));
    J2TextPrinter sameAsOwn = text(3);
    sameAsOwn.setCenterHeader("Own title");
    assertTrue(PrintTestSupport.sameImage(overridden, page(sameAsOwn, 1)));
    // Equal inputs render equal images, so the final inequality comes from the global header
    // alone.
    assertTrue(PrintTestSupport.sameImage(page(text(3), 1), page(text(3), 1)));
    assertFalse(PrintTestSupport.sameImage(global, page(text(3), 1)));
  }

  @Test
  public void firstAndRestPagesHaveTheirOwnHeaders() {
    J2TextPrinter split = text(200);
    // FIRST and REST set the header for page 1 and for later pages separately. setLeftHeader
    // without either behaves the same on every page, and the comparisons depend on that.
    split.setLeftHeader(J2Pageable.FIRST, "First page");
    split.setLeftHeader(J2Pageable.REST, "Later page");
    J2TextPrinter first = text(200);
    first.setLeftHeader("First page");
    J2TextPrinter rest = text(200);
    rest.setLeftHeader("Later page");
    assertTrue(PrintTestSupport.sameImage(page(split, 1), page(first, 1)));
    assertTrue(PrintTestSupport.sameImage(page(split, 2), page(rest, 2)));
    assertFalse(PrintTestSupport.sameImage(page(split, 2), page(first, 2)));

    split.clearHeaders();
    J2TextPrinter none = text(200);
    none.setLeftHeader("");
    // After clearHeaders, page 2 matches a left header of the empty string, so nothing visible
    // remains.
    assertTrue(PrintTestSupport.sameImage(page(split, 2), page(none, 2)));
  }

  @Test
  public void componentFootersShowThePageNumberAndKeepTheirText() {
    JLabel label = new JLabel("Page ###");
    JTextField field = new JTextField("Sheet ###");
    J2TextPrinter withTokens = text(200);
    withTokens.setCenterFooter(label);
    withTokens.setRightFooter(field);
    J2TextPrinter literal = text(200);
    literal.setCenterFooter(new JLabel("Page 2"));
    literal.setRightFooter(new JTextField("Sheet 2"));
    // The ### inside a JLabel or JTextField footer is replaced on the printed page. The two
    // assertions after it show that the components keep their own text.
    assertTrue(PrintTestSupport.sameImage(page(withTokens, 2), page(literal, 2)));
    assertEquals("Page ###", label.getText());
    assertEquals("Sheet ###", field.getText());
  }

  @Test
  public void marginsScaleAndMaximumPagesChangeThePageCount() {
    // This is the baseline with the defaults restored by @After. Each setting below is put back or
    // replaced before the next check, so only one thing differs from the baseline at a time.
    int pages = text(200).getNumberOfPages();
    printer.setTopMargin(3.0);
    assertTrue(text(200).getNumberOfPages() > pages);
    printer.setTopMargin(0);
    printer.setGapBelowHeader(2.0);
    assertTrue(text(200).getNumberOfPages() > pages);
    printer.setGapBelowHeader(0.125);
    printer.setHeaderFont(new Font("Dialog", Font.PLAIN, 150));
    assertTrue(text(200).getNumberOfPages() > pages);
    J2TextPrinter ownFont = text(200);
    ownFont.setHeaderFont(new Font("Dialog", Font.PLAIN, 10));
    // The pageable's own 10-point header font overrides the printer's 150-point one and brings
    // back the baseline count.
    assertEquals(pages, ownFont.getNumberOfPages());
    printer.setHeaderFont(ownFont.getHeaderFont());
    // At half scale more fits on each page, so fewer pages are needed.
    printer.setScale(0.5);
    assertTrue(text(200).getNumberOfPages() < pages);
    printer.setScale(1.0);

    J2TextPrinter fitted = text(80);
    assertEquals(2, fitted.getNumberOfPages());
    fitted.setMaximumPages(1, 1);
    // setMaximumPages(1, 1) brings the two-page text down to one page by lowering the pageable's
    // scale below 1.0.
    assertEquals(1, fitted.getNumberOfPages());
    assertTrue(fitted.getScale() < 1.0);
  }

  @Test
  public void landscapeSwapsThePageAndThePageableOrientationWins() {
    BufferedImage portrait = page(text(3), 1);
    assertTrue(portrait.getHeight() > portrait.getWidth());
    printer.setOrientation(J2Printer.LANDSCAPE);
    BufferedImage landscape = page(text(3), 1);
    // Landscape swaps the image's width and height exactly.
    assertEquals(portrait.getWidth(), landscape.getHeight());
    assertEquals(portrait.getHeight(), landscape.getWidth());
    J2TextPrinter upright = text(3);
    upright.setOrientation(J2Pageable.PORTRAIT);
    // The pageable's own PORTRAIT wins over the printer's LANDSCAPE.
    assertEquals(portrait.getWidth(), page(upright, 1).getWidth());
    J2TextPrinter reversed = text(3);
    printer.setOrientation(J2Printer.PORTRAIT);
    reversed.setOrientation(J2Pageable.REVERSE_LANDSCAPE);
    // Under a PORTRAIT printer, the pageable's REVERSE_LANDSCAPE still gives a page as wide as a
    // portrait page is high.
    assertEquals(portrait.getHeight(), page(reversed, 1).getWidth());
  }

  @Test
  public void pagePanelsHaveTheBodySize() {
    J2PanelPrinter pageable = new J2PanelPrinter(new JPanel());
    JPanel first = printer.makePagePanel(J2Printer.FIRST);
    // The panel's preferred size is the body size with its double values truncated by the int
    // casts, and the printer and the pageable give the same size.
    assertEquals(new Dimension((int) pageable.getBodyWidth(), (int) pageable.getBodyHeight(J2Pageable.FIRST)),
        first.getPreferredSize());
    assertEquals(first.getPreferredSize(), pageable.makePagePanel(J2Pageable.FIRST).getPreferredSize());
    printer.setCenterFooter("Footer");
    // Adding a footer takes height from the REST body, so that panel is shorter than the
    // first-page panel measured before the footer was set.
    assertTrue(printer.makePagePanel(J2Printer.REST).getPreferredSize().height < first.getPreferredSize().height);
  }

  @Test
  public void pageFormatAndPaperSizeRoundTrip() {
    PageFormat format = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(595, 842);
    // The imageable area leaves 72, 90, 54 and 108 points for the left, top, right and bottom. At
    // 72 points to the inch, the bottom margin reads back as 108 / 72 = 1.5.
    paper.setImageableArea(72, 90, 595 - 72 - 54, 842 - 90 - 108);
    format.setPaper(paper);
    printer.setPageFormat(format);
    PageFormat back = printer.getPageFormat();
    assertEquals(595, back.getWidth(), 0.01);
    assertEquals(72, back.getImageableX(), 0.01);
    assertEquals(90, back.getImageableY(), 0.01);
    assertEquals(595 - 72 - 54, back.getImageableWidth(), 0.01);
    assertEquals(1.5, printer.getBottomMargin(), 0.01);

    // A paper size set in points reads back the same from the printer and from a newly built
    // PageFormat.
    printer.setPaperSize(612, 1008);
    assertEquals(1008, printer.getPaperHeight(), 0.01);
    assertEquals(1008, printer.getPageFormat().getHeight(), 0.01);
  }

  @Test
  public void footerWithoutADateTokenPaintsInLegacyMode() throws Exception {
    final J2TextPrinter pageable = text(10);
    pageable.setCenterFooter("Page ###");
    // "@@@yyyy" has no closing @@@, which is the token-less footer case the test name refers to.
    pageable.setRightFooter("@@@yyyy");
    final BufferedImage image = new BufferedImage((int) paperWidth, (int) paperHeight, BufferedImage.TYPE_INT_RGB);
    // The paint runs on a daemon thread, so a paint that never returns cannot keep the JVM alive.
    // The join waits at most 20 seconds.
    Thread paint = new Thread(() -> pageable.layout.paintPageFrame(J2Pageable.FIRST, image.getGraphics(), 1));
    paint.setDaemon(true);
    J2Printer.legacyMode = true;
    try {
      paint.start();
      paint.join(20000);
    } finally {
      // The static legacyMode flag is reset even if the thread or join throws.
      J2Printer.legacyMode = false;
    }
    assertFalse("painting the footer does not end", paint.isAlive());
  }
}
