/*
 * Runs a print job on its own thread. It builds a new PrinterJob, takes copies, name and print
 * service from the printer's existing job, and wraps the printer's Pageable in a PageableWrapper
 * tied to the source printer. It may show a print dialog and then prints. Both the dialog and the
 * print run while holding PageLayout.lock, each after PageLayout.initPageDefaults is called on the
 * job. Afterwards it clears the printer's printing flag and page number.
 */
package com.pridarel.j2printerworks;

import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;

/**
 *  Separate thread that actually does the printing.
 */
class PrintThread extends Thread {

    /**
     * Passed only to PageableWrapper; printer supplies the job settings.
     */
    J2Printer14 sourcePrinter;
    PrintRequestAttributeSet attributes;
    private final J2Printer14 printer;

    PrintThread(J2Printer14 printer, J2Printer14 sourceprinter, PrintRequestAttributeSet attributes) {
        this.printer = printer;
        this.sourcePrinter = sourceprinter;
        this.attributes = attributes;
    }

    @Override
    public void run() {
        boolean dialogOK = true;
        PrinterJob printjob = PrinterJob.getPrinterJob();
        printjob.setCopies(printer.getPrinterJob().getCopies());
        printjob.setJobName(printer.getPrinterJob().getJobName());
        J2Printer14.applyPrintServiceFor(printer, printjob, printer.getPrinterJob().getPrintService());
        Pageable base = printer.getPageable();
        PageableWrapper pywrap = new PageableWrapper(sourcePrinter, base);
        printjob.setPageable(pywrap);
        // These overwrite the name and copies taken from the printer's existing job above.
        printjob.setJobName(printer.getPrintJobName());
        printjob.setCopies(printer.getNumberOfCopies());
        // With zero copies or no pages nothing is shown or printed, but the flags below are still
        // reset.
        if (printer.getNumberOfCopies() > 0 && pywrap.getNumberOfPages() > 0) {
            try {
                if (printer.isPrintDialogUsed()) {
                    synchronized (PageLayout.lock){
                    PageLayout.initPageDefaults(printjob);
                    if (printer.isCrossPlatformDialogs()) {
                        // The attribute-based dialog may change paper or layout. On acceptance the
                        // attributes are stored on the printer and the page defaults are read
                        // again.
                        dialogOK = printjob.printDialog(attributes);
                        if (dialogOK) {
                            printer.setPrintRequestAttributeSet(attributes);
                            PageLayout.initPageDefaults(printjob);
                        }
                    } else {
                        dialogOK = printjob.printDialog();
                    }
                    }
                    // Recorded whether the user accepted or cancelled, so the printer can report
                    // the response.
                    printer.setPrintDialogResponse(dialogOK);
                    Thread.yield();
                }
                if (dialogOK) {
                    synchronized (PageLayout.lock) {
                        // Defaults are set up again under the lock just before printing, since
                        // other threads share PageLayout.
                        PageLayout.initPageDefaults(printjob);
                        if (printer.isCrossPlatformDialogs()) {
                            printjob.print(attributes);
                        } else {
                            printjob.print();
                        }
                    }
                }
            } catch (PrinterException e) {
                System.out.println(unscramble(""));
                e.printStackTrace();
            }
        }
        printer.setPrinting(false);
        printer.setPageBeingPrinted(0);
    }
    /**
     * Decodes a string scrambled with a repeating five-value XOR key.
     *
     * @param s the string to be unscrambled
     * @return the unscrambled string
     */
        private static String unscramble(String s) {
    // Same position-keyed XOR scheme as PrintPreviewDialog.unscrambleText, with its own five keys.
    char[] chars = s.toCharArray();
    int len = chars.length;
    char c;
    char key;
    for (int i = 0; i < len; i++) {
      c = chars[i];
      switch (i % 5) {
        case 0:
          key = 6;
          break;
        case 1:
          key = 25;
          break;
        case 2:
          key = 93;
          break;
        case 3:
          key = 46;
          break;
        default:
          key = 104;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars);
  } // end unscramble()

}
