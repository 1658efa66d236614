package com.pridarel.j2printerworks;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

/** Helpers shared by the tests: content, PostScript print jobs and Swing lookups. */
final class PrintTestSupport {

  private PrintTestSupport() {
  }

  /**
   * Each line reads "Line i" and ends in a newline, so the pane holds exactly the given number of
   * lines, numbered from 0.
   */
  static JTextPane textPane(int lines) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < lines; i++) {
      text.append("Line ").append(i).append('\n');
    }
    JTextPane pane = new JTextPane();
    pane.setText(text.toString());
    return pane;
  }

  /** A printer job on the JDK's PostScript stream print service, writing to out. */
  static PrinterJob postScriptJob(OutputStream out) throws Exception {
    // Only the first factory is used, so at least one PostScript factory must exist; an empty
    // array fails on the index below.
    StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintService(factories[0].getPrintService(out));
    return job;
  }

  /** Waits up to a minute for the printer's job to end. */
  static void waitWhilePrinting(J2Printer printer) throws InterruptedException {
    // 600 polls of 100 ms give the minute. On timeout it returns quietly, so callers check
    // isPrinting themselves.
    for (int i = 0; i < 600 && printer.isPrinting(); i++) {
      Thread.sleep(100);
    }
  }

  static int postScriptPages(byte[] postScript) {
    int pages = 0;
    // ISO-8859-1 maps every byte to one char, so any output decodes. Each DSC "%%Page:" line
    // counts as one page.
    for (String line : new String(postScript, java.nio.charset.StandardCharsets.ISO_8859_1).split("\n")) {
      if (line.startsWith("%%Page:")) {
        pages++;
      }
    }
    return pages;
  }

  /**
   * Depth first, with a parent listed before its children. Tests pick buttons by position, so this
   * order matters.
   */
  static <T extends Component> List<T> find(Container root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component c : root.getComponents()) {
      if (type.isInstance(c)) {
        found.add(type.cast(c));
      }
      if (c instanceof Container) {
        found.addAll(find((Container) c, type));
      }
    }
    return found;
  }

  /** The dialog's own buttons in their order, leaving out scroll bar arrows. */
  static List<JButton> buttons(Container root) {
    List<JButton> buttons = find(root, JButton.class);
    // Scroll bars use this JButton subclass, and leaving them in would shift the button indices.
    buttons.removeIf(b -> b instanceof BasicArrowButton);
    return buttons;
  }

  /** Waits up to ten seconds for a showing window of the type that is not the one given. */
  static <T extends Window> T waitForWindow(Class<T> type, Window other) throws InterruptedException {
    // 200 polls of 50 ms give the ten seconds. With other null, any showing window of the type
    // matches.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isShowing() && w != other) {
          return type.cast(w);
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getSimpleName() + " appeared");
  }

  static void click(final AbstractButton button) throws Exception {
    SwingUtilities.invokeAndWait(button::doClick);
  }

  /** Clicks the buttons in root that carry the text, such as those of the JDK's print dialogs. */
  static void press(Container root, String text) throws Exception {
    // Every matching button is clicked, not just the first.
    for (AbstractButton button : find(root, AbstractButton.class)) {
      if (text.equals(button.getText())) {
        click(button);
      }
    }
  }

  /** Runs a page set-up dialog on its own thread and chooses landscape in it. */
  static void chooseLandscape(Runnable showDialog) throws Exception {
    // The dialog is modal and blocks its caller, so it runs here while this thread presses its
    // buttons.
    Thread thread = new Thread(showDialog);
    thread.start();
    // Takes any showing Dialog, so no other dialog may be open.
    Window dialog = waitForWindow(java.awt.Dialog.class, null);
    press(dialog, "Landscape");
    press(dialog, "OK");
    thread.join(10000);
  }

  static void zeroMargins(J2Printer printer) {
    printer.setLeftMargin(0);
    printer.setRightMargin(0);
    printer.setTopMargin(0);
    printer.setBottomMargin(0);
  }

  /** The numbers in a text, such as those of the preview's page indicator. */
  static String numbers(String text) {
    // For example, "Page 3 of 12" gives "3 12". Text without digits gives "".
    return text.replaceAll("\\D+", " ").trim();
  }

  static boolean sameImage(BufferedImage a, BufferedImage b) {
    if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
      return false;
    }
    for (int y = 0; y < a.getHeight(); y++) {
      for (int x = 0; x < a.getWidth(); x++) {
        if (a.getRGB(x, y) != b.getRGB(x, y)) {
          return false;
        }
      }
    }
    return true;
  }

  static int darkPixels(BufferedImage image, int top, int bottom) {
    int dark = 0;
    for (int y = top; y < bottom; y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        // Only the low byte, blue, is tested against 128. Rows run from top inclusive to bottom
        // exclusive.
        if ((image.getRGB(x, y) & 0xff) < 128) {
          dark++;
        }
      }
    }
    return dark;
  }
}
