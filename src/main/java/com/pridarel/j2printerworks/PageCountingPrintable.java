/*
 * Wraps one Printable so the owning PageableWrapper's printer is told which page is in progress
 * before the delegate draws it. The result always reports PAGE_EXISTS, whatever the delegate
 * returns.
 */
package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class PageCountingPrintable implements Printable {
	private final PageableWrapper wrapper;

	PageCountingPrintable(PageableWrapper wrapper, Printable target, int pageIndex) {
		super();
		this.wrapper = wrapper;
		this.delegate = target;
		this.pageIndex = pageIndex;
	}

	Printable delegate;
    int pageIndex;

    public int print(final Graphics g, final PageFormat pageFormat,
            final int pageNumber) throws PrinterException {
        if (pageNumber != pageNumber) {
            return Printable.NO_SUCH_PAGE;
        }
        // Reports a 1-based page number, so page index 0 shows as page 1. This runs before
        // drawing, so progress updates even if the delegate then throws.
        this.wrapper.printer.setPageBeingPrinted(pageNumber + 1);
        this.delegate.print(g, pageFormat, pageNumber);
        return Printable.PAGE_EXISTS;
    }
}
