/*
 * Exercises building a print job end to end. The first test counts pages and checks that header
 * tokens are expanded. The second prints every page to a PostScript stream with no dialog and no
 * separate thread. The third starts J2Printer.main and waits for its window.
 */
package com.pridarel.j2printerworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;

import org.junit.Test;

public class BuildAndStartTest {

  @Test
  public void textJobCountsItsPagesAndExpandsHeaderTokens() {
    J2TextPrinter text = new J2TextPrinter(PrintTestSupport.textPane(200));
    text.setCenterHeader("Page ### @@@yyyy@@@");
    J2Printer printer = new J2Printer(text);
    int pages = text.getNumberOfPages();
    assertTrue(pages >= 3);
    // The pageable held by the printer reports one page more than the text's own count; the
    // assertion message calls it the closing page.
    assertEquals("the closing page is added", pages + 1, printer.getPageable().getNumberOfPages());

    String year = new SimpleDateFormat("yyyy").format(new Date());
    J2TextPrinter literal = new J2TextPrinter(PrintTestSupport.textPane(200));
    literal.setCenterHeader("Page 2 " + year);
    J2TextPrinter otherPage = new J2TextPrinter(PrintTestSupport.textPane(200));
    otherPage.setCenterHeader("Page 3 " + year);
    // Page 2 of the token header must match a literal "Page 2 <year>" and differ from "Page 3
    // <year>". This shows that ### becomes the page number and @@@yyyy@@@ becomes the current
    // year.
    assertTrue(PrintTestSupport.sameImage(printer.getPageImage(2),
        new J2Printer(literal).getPageImage(2)));
    assertFalse(PrintTestSupport.sameImage(printer.getPageImage(2),
        new J2Printer(otherPage).getPageImage(2)));
  }

  @Test
  public void printsEveryPageWithoutDialogOrThread() throws Exception {
    J2TextPrinter text = new J2TextPrinter(PrintTestSupport.textPane(200));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    J2Printer printer = new J2Printer(PrintTestSupport.postScriptJob(out));
    // Both are turned off so that print finishes writing before it returns, and out can be read
    // straight away.
    printer.setPrintDialogUsed(false);
    printer.setSeparatePrintThread(false);
    printer.print(text);
    // The PostScript page count is the text's pages plus one, the same extra page seen in the
    // first test.
    assertEquals(text.getNumberOfPages() + 1, PrintTestSupport.postScriptPages(out.toByteArray()));
  }

  @Test
  public void mainOpensItsWindow() throws Exception {
    J2Printer.main(new String[0]);
    JFrame frame = PrintTestSupport.waitForWindow(JFrame.class, null);
    assertTrue(frame.isShowing());
    // Disposing the window keeps it from lingering beside later tests.
    frame.dispose();
  }
}
