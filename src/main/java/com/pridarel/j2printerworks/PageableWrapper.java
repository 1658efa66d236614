/*
 * Passes the page count and page formats straight through to the wrapped Pageable. Each Printable
 * is wrapped in a PageCountingPrintable that reports page progress to the printer field while
 * printing.
 */
package com.pridarel.j2printerworks;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * "Wraps" the pageable so the page counter in J2Printer updates while
 * printing.
 */
class PageableWrapper implements Pageable {
    J2Printer printer;
    Pageable pageable;

	PageableWrapper(J2Printer printer, Pageable pageable) {
		super();
		this.printer = printer;
		this.pageable = pageable;
	}

	public int getNumberOfPages() {
        return pageable.getNumberOfPages();
    }

    public PageFormat getPageFormat(int pageIndex) {
        return pageable.getPageFormat(pageIndex);
    }

    /**
     * Builds a new counting wrapper on every call, keeping the delegate and its page index.
     */
    public Printable getPrintable(int pageIndex) {
        return new PageCountingPrintable(this, pageable
                .getPrintable(pageIndex), pageIndex);
    }
}
