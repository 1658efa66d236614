/*
 * Runs a print job on its own thread. It builds a fresh PrinterJob, copies the source printer's
 * copy count and job name, and sets a PageableWrapper so page progress is reported to
 * pageablePrinter. It then shows the print dialog if the source asks for one, and prints. The
 * dialog and the print call each run while holding PageLayout.lock, with page defaults taken from
 * this job. Afterwards the source's printing flag and page counter are reset.
 */
package com.pridarel.j2printerworks;

import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Runs the print job of a J2Printer on a separate thread.
 */
class PrintJobThread extends Thread {
	private final J2Printer sourcePrinter;

	PrintJobThread(J2Printer sourcePrinter, J2Printer pageablePrinter) {
		super();
		this.sourcePrinter = sourcePrinter;
		this.pageablePrinter = pageablePrinter;
	}

	J2Printer pageablePrinter;
    public void run() {
        PrinterJob pj = PrinterJob.getPrinterJob();
        // Copies and job name are first taken from the source's own PrinterJob. The setJobName and
        // setCopies calls further down then replace them with the source's configured values.
        pj.setCopies(sourcePrinter.getPrinterJob().getCopies());
        pj.setJobName(sourcePrinter.getPrinterJob().getJobName());
        Pageable p = sourcePrinter.getPageable();
        Pageable realPageable = new PageableWrapper(pageablePrinter, p);
        pj.setPageable(realPageable);
        pj.setJobName(sourcePrinter.getPrintJobName());
        pj.setCopies(sourcePrinter.getNumberOfCopies());
        boolean printDialogResponse = true;
        // With zero or fewer copies, or a pageable of no pages, neither the dialog nor the print
        // runs. The reset calls at the end still run.
        if (sourcePrinter.getNumberOfCopies() > 0
                && realPageable.getNumberOfPages() > 0) {
            try {
                if (sourcePrinter.isPrintDialogUsed()) {
                    synchronized (PageLayout.lock) {
                        PageLayout.initPageDefaults(pj);
                        printDialogResponse = pj.printDialog();
                    }
                    // Stores the dialog answer on the source printer so callers can tell whether
                    // the user cancelled.
                    sourcePrinter.setPrintDialogResponse(printDialogResponse);
                    Thread.yield();
                }
                // Stays true when no dialog was shown, so printing goes ahead directly.
                if (printDialogResponse) {
                    synchronized (PageLayout.lock) {
                        PageLayout.initPageDefaults(pj);
                        pj.print();
                    }
                }
            }
            catch (PrinterException pe) {
                System.err.println(decodeString(""));
                pe.printStackTrace();
            }
        }
        // Runs after the job has printed, been cancelled in the dialog, or failed with a
        // PrinterException. It marks the source as idle and its page counter as 0.
        sourcePrinter.setPrinting(false);
        sourcePrinter.setPageBeingPrinted(0);
    }
    
	/**
	 * Per-character XOR with a five-value key cycling by index mod 5; a second pass gives back the
	 * input.
	 */
	private static String decodeString(String a) {
		char[] charArray = a.toCharArray();
		for (int i = 0, l = charArray.length; i < l; ++i) {
			charArray[i] ^= 
				i % 5 == 0 ? 78 : 
				i % 5 == 1 ? 52 :
				i % 5 == 2 ? 57 :
				i % 5 == 3 ? 45 :
					21;
		}
		return new String(charArray);
	}


}
