/*
 * Exercises J2Printer end to end: its preview dialog, its page set-up dialog, printing to a
 * PostScript stream, cancelling, merging pageables and rendering page images. Modal dialogs are
 * opened on their own threads, and the test thread finds them with PrintTestSupport, clicks their
 * buttons and then joins the opening thread to see that the call returned. Output is checked by
 * counting page markers in the PostScript bytes. Wherever a page count is asserted, the tests
 * expect one page more than the text printer alone reports.
 */
package com.pridarel.j2printerworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrintingTest {

  /**
   * Indexes into PrintTestSupport.buttons, which lists the preview's buttons in component order
   * once scroll bar arrows are dropped, so these values hold only while the dialog adds its
   * buttons in this order.
   */
  private static final int PRINT = 0, PREVIOUS = 1, NEXT = 2, PAGE_SETUP = 3, CLOSE = 4;

  /**
   * The preview dialog is modal, so showing it blocks the calling thread; running it here frees
   * the test thread to drive the dialog and later join this thread to confirm the call has
   * returned.
   */
  private static Thread openPreview(final J2Printer printer, final java.awt.Component parent,
      final J2TextPrinter text) {
    Thread thread = new Thread(() -> printer.showPrintPreviewDialog(parent, text));
    thread.start();
    return thread;
  }

  /**
   * Takes the first label in the dialog and keeps only its numbers, so a text such as "Page 2 of
   * 5" becomes "2 5", current page then total.
   */
  private static String indicator(PrintPreviewDialog dialog) {
    return PrintTestSupport.numbers(PrintTestSupport.find(dialog, JLabel.class).get(0).getText());
  }

  @Test
  public void previewPagesThroughAndCloses() throws Exception {
    J2Printer printer = new J2Printer();
    J2TextPrinter text = new J2TextPrinter(PrintTestSupport.textPane(120));
    // The preview is expected to hold one page more than the text printer reports.
    int pages = text.getNumberOfPages() + 1;
    JFrame frame = new JFrame();
    JPanel parent = new JPanel();
    frame.add(parent);
    Thread thread = openPreview(printer, parent, text);
    PrintPreviewDialog dialog = PrintTestSupport.waitForWindow(PrintPreviewDialog.class, null);
    assertTrue(dialog.isModal());
    assertFalse(printer.isPrintPreviewClosed());
    List<JButton> buttons = PrintTestSupport.buttons(dialog);
    assertEquals("1 " + pages, indicator(dialog));
    assertFalse(buttons.get(PREVIOUS).isEnabled());

    // Steps forward one page per click; with 4 pages this makes three clicks, reading "2 4", "3 4"
    // and "4 4", after which Next must be disabled.
    for (int page = 2; page <= pages; page++) {
      PrintTestSupport.click(buttons.get(NEXT));
      assertEquals(page + " " + pages, indicator(dialog));
    }
    assertFalse(buttons.get(NEXT).isEnabled());
    assertTrue(buttons.get(PREVIOUS).isEnabled());
    PrintTestSupport.click(buttons.get(PREVIOUS));
    assertEquals((pages - 1) + " " + pages, indicator(dialog));
    assertTrue(buttons.get(NEXT).isEnabled());

    PrintTestSupport.click(buttons.get(CLOSE));
    // Waits at most ten seconds; if the thread is still alive, the modal call did not return when
    // Close was clicked.
    thread.join(10000);
    assertFalse(thread.isAlive());
    assertTrue(printer.isPrintPreviewClosed());
    frame.dispose();
  }

  @Test
  public void previewWithoutParentClosesFromItsCloseBox() throws Exception {
    J2Printer printer = new J2Printer();
    Thread thread = openPreview(printer, null, new J2TextPrinter(PrintTestSupport.textPane(10)));
    final PrintPreviewDialog dialog = PrintTestSupport.waitForWindow(PrintPreviewDialog.class, null);
    // Sends WINDOW_CLOSING on the event thread, just as the window's close box would, instead of
    // using a button.
    SwingUtilities.invokeAndWait(() ->
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    thread.join(10000);
    assertFalse(thread.isAlive());
    assertTrue(printer.isPrintPreviewClosed());
  }

  @Test
  public void previewPrintClosesAndPrintsThePreviewedPages() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    J2Printer printer = new J2Printer(PrintTestSupport.postScriptJob(out));
    // No print dialog and no separate print thread, so clicking Print needs no further input and
    // the output is complete once the preview thread has been joined.
    printer.setPrintDialogUsed(false);
    printer.setSeparatePrintThread(false);
    J2TextPrinter text = new J2TextPrinter(PrintTestSupport.textPane(120));
    Thread thread = openPreview(printer, null, text);
    PrintPreviewDialog dialog = PrintTestSupport.waitForWindow(PrintPreviewDialog.class, null);
    // Read before clicking Print, because Print also closes the dialog.
    String shown = indicator(dialog);
    PrintTestSupport.click(PrintTestSupport.buttons(dialog).get(PRINT));
    thread.join(10000);
    assertFalse(dialog.isShowing());
    // The second number of the indicator is the total, so "1 4" yields 4 and exactly four pages
    // must appear in the PostScript output.
    int previewed = Integer.parseInt(shown.split(" ")[1]);
    assertEquals("the closing page is printed once", previewed,
        PrintTestSupport.postScriptPages(out.toByteArray()));
  }

  @Test
  public void previewPageSetupReopensWithTheChosenFormat() throws Exception {
    J2Printer printer = new J2Printer(PrintTestSupport.postScriptJob(new ByteArrayOutputStream()));
    printer.setOrientation(J2Printer.PORTRAIT);
    Thread thread = openPreview(printer, null, new J2TextPrinter(PrintTestSupport.textPane(10)));
    PrintPreviewDialog first = PrintTestSupport.waitForWindow(PrintPreviewDialog.class, null);
    JButton setup = PrintTestSupport.buttons(first).get(PAGE_SETUP);
    // invokeLater rather than click: the page set-up dialog is modal, so invokeAndWait would hold
    // the test thread until that dialog closed and the test could never press its buttons.
    SwingUtilities.invokeLater(setup::doClick);

    // Passing the open preview as the window to skip makes the search return the page set-up
    // dialog rather than the preview.
    Dialog pageDialog = PrintTestSupport.waitForWindow(Dialog.class, first);
    PrintTestSupport.press(pageDialog, "Landscape");
    PrintTestSupport.press(pageDialog, "OK");
    // Choosing OK reopens the preview as a new window, so the wait skips the first one; a
    // landscape page must then make the preview panel wider than it is tall.
    PrintPreviewDialog second = PrintTestSupport.waitForWindow(PrintPreviewDialog.class, first);
    assertEquals(J2Printer.LANDSCAPE, printer.getOrientation());
    assertTrue(second.previewPanel.getPreferredSize().width > second.previewPanel.getPreferredSize().height);
    PrintTestSupport.click(PrintTestSupport.buttons(second).get(CLOSE));
    thread.join(10000);
    assertFalse(thread.isAlive());
    printer.setOrientation(J2Printer.PORTRAIT);
  }

  @Test
  public void pageSetupForAPageableChangesOnlyThatPageable() throws Exception {
    final J2Printer printer = new J2Printer(PrintTestSupport.postScriptJob(new ByteArrayOutputStream()));
    printer.setOrientation(J2Printer.PORTRAIT);
    final J2TextPrinter text = new J2TextPrinter(PrintTestSupport.textPane(10));
    // chooseLandscape shows the dialog for this one pageable on another thread and presses
    // Landscape and then OK in it.
    PrintTestSupport.chooseLandscape(() -> printer.showPageSetupDialog(text));
    assertEquals(J2Pageable.LANDSCAPE, text.getOrientation());
    assertEquals(J2Printer.PORTRAIT, printer.getOrientation());
  }

  @Test
  public void legacyModePrintsOnlyOnThePrintThreadAndSetsUpThePageWithoutAPageable() throws Exception {
    // A concurrent set, because the Printable records threads from the print thread while the test
    // thread reads the set.
    final java.util.Set<Thread> threads = java.util.concurrent.ConcurrentHashMap.newKeySet();
    java.awt.print.Book pages = new java.awt.print.Book();
    // A three-page Book whose single Printable records every thread that renders a page.
    pages.append((g, format, page) -> {
      threads.add(Thread.currentThread());
      return java.awt.print.Printable.PAGE_EXISTS;
    }, new PageFormat(), 3);
    // legacyMode is static, so the finally block resets it to keep later tests in normal mode.
    J2Printer.legacyMode = true;
    try {
      new J2Printer();
      final J2Printer printer = new J2Printer(PrintTestSupport.postScriptJob(new ByteArrayOutputStream()));
      printer.setPrintDialogUsed(false);
      printer.print(pages);
      PrintTestSupport.waitWhilePrinting(printer);
      // Checks that no page was rendered on the test thread, so all printing happened off the
      // caller's thread.
      assertFalse("printed on the caller's thread too", threads.contains(Thread.currentThread()));

      // A one-element array lets the lambda hand the returned PageFormat back to the test thread.
      final PageFormat[] chosen = new PageFormat[1];
      PrintTestSupport.chooseLandscape(() -> chosen[0] = printer.showPageSetupDialog());
      assertEquals(PageFormat.LANDSCAPE, chosen[0].getOrientation());
      printer.setOrientation(J2Printer.PORTRAIT);
    } finally {
      J2Printer.legacyMode = false;
    }
  }

  @Test
  public void printPassesCopiesAndJobNameAndFollowsThePages() throws Exception {
    J2TextPrinter text = new J2TextPrinter(PrintTestSupport.textPane(120));
    PrinterJob job = PrintTestSupport.postScriptJob(new ByteArrayOutputStream());
    final J2Printer printer = new J2Printer(job);
    printer.setPrintDialogUsed(false);
    printer.setSeparatePrintThread(false);
    printer.setNumberOfCopies(2);
    printer.setPrintJobName("report");
    final List<Integer> progress = new ArrayList<Integer>();
    // Records each page number reported during printing once, in the order it first appears.
    printer.addPropertyChangeListener(e -> {
      if (printer.isPrinting() && !progress.contains(printer.getPageBeingPrinted())) {
        progress.add(printer.getPageBeingPrinted());
      }
    });
    printer.print(text);
    assertEquals(2, job.getCopies());
    assertEquals("report", job.getJobName());
    // The last page reported is one past the text printer's own count, matching the extra page
    // seen in the preview.
    assertTrue(progress.contains(text.getNumberOfPages() + 1));
    assertFalse(printer.isPrinting());
    // Once print returns, the printer reports it is no longer printing and resets the page being
    // printed to 0.
    assertEquals(0, printer.getPageBeingPrinted());
  }

  @Test
  public void cancelPrintingStopsTheJob() throws Exception {
    J2TextPrinter text = new J2TextPrinter(PrintTestSupport.textPane(200));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    final J2Printer printer = new J2Printer(PrintTestSupport.postScriptJob(out));
    printer.setPrintDialogUsed(false);
    printer.setSeparatePrintThread(false);
    // Cancels as soon as page 2 is reported, so the output must hold fewer pages than the text
    // has.
    printer.addPropertyChangeListener(e -> {
      if (printer.getPageBeingPrinted() == 2) {
        printer.cancelPrinting();
      }
    });
    printer.print(text);
    assertTrue(PrintTestSupport.postScriptPages(out.toByteArray()) < text.getNumberOfPages());
    assertFalse(printer.isPrinting());
  }

  @Test
  public void cancelledPrintDialogPrintsNothing() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    final J2Printer printer = new J2Printer(PrintTestSupport.postScriptJob(out));
    printer.setSeparatePrintThread(false);
    // The print dialog is left on, so print blocks until the dialog is answered; running it on
    // another thread lets the test press Cancel.
    Thread thread = new Thread(() -> printer.print(new J2TextPrinter(PrintTestSupport.textPane(10))));
    thread.start();
    Dialog printDialog = PrintTestSupport.waitForWindow(Dialog.class, null);
    PrintTestSupport.press(printDialog, "Cancel");
    thread.join(10000);
    assertFalse(printer.isPrintDialogResponse());
    // Cancelling must leave the PostScript stream completely empty.
    assertEquals(0, out.size());
  }

  @Test
  public void addedPageablesMergeIntoOneJob() {
    J2TextPrinter a = new J2TextPrinter(PrintTestSupport.textPane(120));
    J2TextPrinter b = new J2TextPrinter(PrintTestSupport.textPane(10));
    J2Printer printer = new J2Printer();
    // Clears any pageable already held so the count below covers only a and b.
    printer.clearPageable();
    printer.addPageable(a);
    printer.addPageable(b);
    // The merged job counts both texts plus one extra page, just as a single text does.
    assertEquals(a.getNumberOfPages() + b.getNumberOfPages() + 1, printer.getPageable().getNumberOfPages());
    printer.clearPageable();
    assertEquals(0, printer.getPageableNoThankYou().getNumberOfPages());
  }

  @Test
  public void defaultPrinterPrintsOnItsOwnThread() throws Exception {
    // Skips the test on machines that have no default print service.
    assumeNotNull(PrintServiceLookup.lookupDefaultPrintService());
    J2TextPrinter text = new J2TextPrinter(PrintTestSupport.textPane(120));
    J2Printer printer = new J2Printer();
    // The time suffix makes the job name unique, so the PDF found below can only come from this
    // run.
    String name = "defaultpath" + System.currentTimeMillis();
    printer.setPrintJobName(name);
    printer.print(text);
    Dialog printDialog = PrintTestSupport.waitForWindow(Dialog.class, null);
    PrintTestSupport.press(printDialog, "Print");
    PrintTestSupport.waitWhilePrinting(printer);
    assertFalse(printer.isPrinting());
    File folder = new File(System.getProperty("user.home"), "PDF");
    File pdf = null;
    // Polls for up to 600 rounds; once a non-empty file appears it waits another half second
    // before taking it, giving the writer time to finish.
    for (int i = 0; i < 600 && pdf == null; i++) {
      File[] files = folder.listFiles((dir, n) -> n.startsWith(name) && n.endsWith(".pdf"));
      if (files != null && files.length > 0 && files[0].length() > 0) {
        Thread.sleep(500);
        pdf = files[0];
      } else {
        Thread.sleep(100);
      }
    }
    assertTrue("no PDF from the default printer in " + folder, pdf != null);
    String content = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
    // Counts "/Type /Page" entries not followed by "s", so "/Pages" objects are excluded; split
    // with limit -1 keeps trailing empty parts, making the part count minus one equal to the
    // number of matches.
    assertEquals(text.getNumberOfPages() + 1, content.split("/Type\\s*/Page[^s]", -1).length - 1);
  }

  @Test
  public void pageImagesFollowScaleAndBorderAndSaveAsJpeg() throws Exception {
    J2Printer printer = new J2Printer(new J2TextPrinter(PrintTestSupport.textPane(10)));
    int width = (int) printer.getPaperWidth();
    int height = (int) printer.getPaperHeight();
    // At scale 0.5 with a border the image is half the paper size plus 2 pixels in each direction,
    // so a paper 600 units wide gives an image 302 pixels wide.
    BufferedImage bordered = printer.getPageImage(1, 0.5, true, false);
    assertEquals(width / 2 + 2, bordered.getWidth());
    assertEquals(height / 2 + 2, bordered.getHeight());
    BufferedImage plain = printer.getPageImage(1, 1.0, false, false);
    assertEquals(width, plain.getWidth());

    // JPEG is lossy, so only the dimensions are compared after reading the file back, never the
    // pixels.
    File file = File.createTempFile("page", ".jpg");
    printer.saveImageToJPEG(plain, file.getPath());
    BufferedImage read = ImageIO.read(file);
    assertEquals(plain.getWidth(), read.getWidth());
    assertEquals(plain.getHeight(), read.getHeight());
    file.delete();
  }
}
