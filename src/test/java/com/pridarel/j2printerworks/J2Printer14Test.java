/*
 * Checks J2Printer14, which writes paper size, margins and orientation into a javax.print
 * PrintRequestAttributeSet and reads them back from one. It also checks printing through a
 * PrinterJob with and without a separate thread. The printing tests write to PostScript streams
 * from PrintTestSupport.postScriptJob and count the pages. Two tests answer a page setup dialog
 * through PrintTestSupport.chooseLandscape. @After resets portrait, letter paper and zero margins
 * through a new instance, so the next test starts from them.
 */
package com.pridarel.j2printerworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;
import static org.junit.Assume.assumeTrue;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import org.junit.After;
import org.junit.Test;

public class J2Printer14Test {

  /**
   * US Letter in points: 8.5 × 72 = 612 wide and 11 × 72 = 792 high.
   */
  private static final double LETTER_WIDTH = 8.5 * 72, LETTER_HEIGHT = 11 * 72;

  @After
  public void resetDefaults() {
    J2Printer14 printer = new J2Printer14();
    printer.setOrientation(J2Printer.PORTRAIT);
    printer.setPaperSize(LETTER_WIDTH, LETTER_HEIGHT);
    PrintTestSupport.zeroMargins(printer);
  }

  private static MediaPrintableArea area(J2Printer14 printer) {
    // The cast works because get returns the attribute stored under that category; the result is
    // null when the set holds no printable area.
    return (MediaPrintableArea) printer.getPrintRequestAttributeSet().get(MediaPrintableArea.class);
  }

  @Test
  public void marginsAndOrientationRoundTripThroughTheAttributes() {
    int[] orientations = { J2Printer.PORTRAIT, J2Printer.LANDSCAPE, J2Printer.REVERSE_LANDSCAPE };
    OrientationRequested[] requested = { OrientationRequested.PORTRAIT, OrientationRequested.LANDSCAPE,
        OrientationRequested.REVERSE_LANDSCAPE };
    // printable area on the sheet (x, y) for left 1, right 0.5, top 0.75, bottom 1.25 inches
    double[][] corners = { { 1.0, 0.75 }, { 0.75, 0.5 }, { 1.25, 1.0 } };
    // In landscape, the sheet's x takes the top margin and y the right margin (0.75, 0.5). In
    // reverse landscape, x takes the bottom margin and y the left (1.25, 1.0).
    for (int i = 0; i < orientations.length; i++) {
      J2Printer14 printer = new J2Printer14();
      printer.setPaperSize(LETTER_WIDTH, LETTER_HEIGHT);
      printer.setOrientation(orientations[i]);
      printer.setLeftMargin(1.0);
      printer.setRightMargin(0.5);
      printer.setTopMargin(0.75);
      printer.setBottomMargin(1.25);
      PrintRequestAttributeSet atts = printer.getPrintRequestAttributeSet();
      assertEquals(requested[i], atts.get(OrientationRequested.class));
      assertEquals(corners[i][0], area(printer).getX(MediaPrintableArea.INCH), 0.01);
      assertEquals(corners[i][1], area(printer).getY(MediaPrintableArea.INCH), 0.01);

      J2Printer14 other = new J2Printer14();
      other.setOrientation(J2Printer.PORTRAIT);
      PrintTestSupport.zeroMargins(other);
      // other starts in portrait with zero margins, so every value it reports afterwards can only
      // come from atts.
      other.setPrintRequestAttributeSet(atts);
      assertEquals(orientations[i], other.getOrientation());
      assertEquals(1.0, other.getLeftMargin(), 0.01);
      assertEquals(0.5, other.getRightMargin(), 0.01);
      assertEquals(0.75, other.getTopMargin(), 0.01);
      assertEquals(1.25, other.getBottomMargin(), 0.01);
    }
  }

  @Test
  public void paperSizeGoesIntoTheAttributesAndComesBackWithTheCurrentMargins() {
    J2Printer14 printer = new J2Printer14();
    printer.setLeftMargin(1.0);
    MediaSize a4 = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);
    printer.setPaperSize(a4.getX(MediaSize.INCH) * 72, a4.getY(MediaSize.INCH) * 72);
    // A paper size equal to A4 is recorded in the set as the ISO_A4 media name.
    assertEquals(MediaSizeName.ISO_A4, printer.getPrintRequestAttributeSet().get(Media.class));

    PrintRequestAttributeSet a5 = new HashPrintRequestAttributeSet();
    a5.add(MediaSizeName.ISO_A5);
    // A set holding only a media name supplies the paper size, to within half a point, and leaves
    // the left margin already set unchanged.
    printer.setPrintRequestAttributeSet(a5);
    MediaSize size = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A5);
    assertEquals(size.getX(MediaSize.INCH) * 72, printer.getPaperWidth(), 0.5);
    assertEquals(1.0, printer.getLeftMargin(), 0.01);

    printer.setPrintRequestAttributeSet(null);
    // Passing null leaves an empty attribute set rather than a null one.
    assertTrue(printer.getPrintRequestAttributeSet().isEmpty());
  }

  @Test
  public void pageFormatIsCopiedIntoTheAttributes() {
    J2Printer14 printer = new J2Printer14();
    PageFormat format = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(LETTER_WIDTH, LETTER_HEIGHT);
    // The Paper's imageable area is given in sheet coordinates, so 36 / 72 = 0.5 and 72 / 72 = 1.0
    // inch come back as x and y even though the format is landscape.
    paper.setImageableArea(36, 72, LETTER_WIDTH - 72, LETTER_HEIGHT - 144);
    format.setPaper(paper);
    format.setOrientation(PageFormat.LANDSCAPE);
    printer.setPageFormat(format);
    assertEquals(OrientationRequested.LANDSCAPE, printer.getPrintRequestAttributeSet().get(OrientationRequested.class));
    // 612 by 792 points is recognised as NA_LETTER.
    assertEquals(MediaSizeName.NA_LETTER, printer.getPrintRequestAttributeSet().get(Media.class));
    assertEquals(0.5, area(printer).getX(MediaPrintableArea.INCH), 0.01);
    assertEquals(1.0, area(printer).getY(MediaPrintableArea.INCH), 0.01);
  }

  @Test
  public void unknownPrinterNameFallsBackToTheDefault() throws Exception {
    PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
    // assumeNotNull skips the test, rather than failing it, when no default print service exists.
    assumeNotNull(defaultService);
    J2Printer14 printer = new J2Printer14(PrintTestSupport.postScriptJob(new ByteArrayOutputStream()));
    // false means no printer had that name; the job stays on the default service.
    assertFalse(printer.setPrinter("no such printer"));
    assertEquals(defaultService, printer.getPrinterJob().getPrintService());
    assertEquals(defaultService.getName(), printer.getDefaultPrinterName());

    String[] names = printer.getPrinterNames();
    assumeTrue(names.length > 0);
    // Selecting a listed name returns true and moves the job to that service.
    assertTrue(printer.setPrinter(names[names.length - 1]));
    assertEquals(names[names.length - 1], printer.getPrinterJob().getPrintService().getName());
  }

  @Test
  public void printsOnItsThreadAndWithoutIt() throws Exception {
    J2TextPrinter text = new J2TextPrinter(PrintTestSupport.textPane(120));
    ByteArrayOutputStream threaded = new ByteArrayOutputStream();
    J2Printer14 printer = new J2Printer14(PrintTestSupport.postScriptJob(threaded));
    printer.setPrintDialogUsed(false);
    printer.print(text);
    // Because the separate print thread is left at its setting, print may return before writing
    // finishes, so the test waits first.
    PrintTestSupport.waitWhilePrinting(printer);
    assertEquals(text.getNumberOfPages() + 1, PrintTestSupport.postScriptPages(threaded.toByteArray()));

    ByteArrayOutputStream direct = new ByteArrayOutputStream();
    PrinterJob job = PrintTestSupport.postScriptJob(direct);
    printer = new J2Printer14(job);
    printer.setPrintDialogUsed(false);
    printer.setSeparatePrintThread(false);
    printer.setCrossPlatformDialogs(false);
    printer.print(text);
    assertEquals(text.getNumberOfPages() + 1, PrintTestSupport.postScriptPages(direct.toByteArray()));
  }

  @Test
  public void legacyModePrintsOnceWithTheAttributesAndSetsUpThePageOnce() throws Exception {
    // a plain Book, since a J2Pageable does not lay out in legacy mode
    java.awt.print.Book pages = new java.awt.print.Book();
    // One Printable answers PAGE_EXISTS without drawing and is appended to cover three pages.
    pages.append((g, format, page) -> java.awt.print.Printable.PAGE_EXISTS, new PageFormat(), 3);
    J2Printer.legacyMode = true;
    try {
      ByteArrayOutputStream threaded = new ByteArrayOutputStream();
      J2Printer14 printer = new J2Printer14(PrintTestSupport.postScriptJob(threaded));
      printer.setPrintDialogUsed(false);
      printer.print(pages);
      PrintTestSupport.waitWhilePrinting(printer);
      // The three book pages come out as four, both on the print thread and without it, so one
      // page is added each time.
      assertEquals(4, PrintTestSupport.postScriptPages(threaded.toByteArray()));

      ByteArrayOutputStream direct = new ByteArrayOutputStream();
      final J2Printer14 other = new J2Printer14(PrintTestSupport.postScriptJob(direct));
      other.setPrintDialogUsed(false);
      other.setSeparatePrintThread(false);
      other.print(pages);
      assertEquals(4, PrintTestSupport.postScriptPages(direct.toByteArray()));

      final PageFormat[] chosen = new PageFormat[1];
      // The answer is stored in an array slot because the lambda cannot assign to a local
      // variable.
      PrintTestSupport.chooseLandscape(() -> chosen[0] = other.showPageSetupDialog());
      assertEquals(PageFormat.LANDSCAPE, chosen[0].getOrientation());
    } finally {
      J2Printer.legacyMode = false;
    }
  }

  /** Prints the default printer's name, for the test below, which runs it with CUPS out of reach. */
  public static void main(String[] args) {
    // The marker line is what the parent test looks for; System.exit ends the child right after
    // printing it.
    System.out.print("default=" + new J2Printer14().getDefaultPrinterName());
    System.exit(0);
  }

  @Test
  public void defaultPrinterNameIsNullWithoutAPrinter() throws Exception {
    // Starts a child JVM with the same java binary and class path, and it runs this class's main.
    ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), J2Printer14Test.class.getName());
    // These variables point print lookup at localhost port 1, where the test expects no server, so
    // no default printer should be found.
    builder.environment().put("CUPS_SERVER", "localhost");
    builder.environment().put("IPP_PORT", "1");
    // Error output is merged with normal output, so any failure text in the child appears in the
    // assertion message.
    builder.redirectErrorStream(true);
    Process process = builder.start();
    // With the \A delimiter, the Scanner reads the whole stream as one token; next() throws if the
    // child printed nothing.
    String out = new java.util.Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    process.waitFor();
    assertTrue(out, out.contains("default=null"));
  }

  @Test
  public void pageSetupKeepsTheChosenFormatInTheAttributes() throws Exception {
    final J2Printer14 printer = new J2Printer14(PrintTestSupport.postScriptJob(new ByteArrayOutputStream()));
    // The helper picks landscape in the dialog. The choice must then appear both in getOrientation
    // and in the attribute set.
    PrintTestSupport.chooseLandscape(printer::showPageSetupDialog);
    assertEquals(J2Printer.LANDSCAPE, printer.getOrientation());
    assertEquals(OrientationRequested.LANDSCAPE,
        printer.getPrintRequestAttributeSet().get(OrientationRequested.class));
  }
}
