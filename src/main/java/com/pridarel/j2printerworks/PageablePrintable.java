/*
 * Prepares each page for J2Pageable. When the Graphics belongs to a real printer job, PageLayout
 * defaults are refreshed from that job first. The whole page is then cleared to white. Drawing,
 * and the PAGE_EXISTS or NO_SUCH_PAGE answer, are left to J2Pageable.paginateWith, using the start
 * index fixed at construction and the requested page index.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterGraphics;

/**
 * Implements a wrapper to pass on the Graphics to the Pageable object.
 */
class PageablePrintable implements Printable {

	private final J2Pageable pageable;

	PageablePrintable(J2Pageable pageable, int pageIndex) {
		super();
		this.pageable = pageable;
		this.offset = 0;
		this.startIndex = pageIndex;
	}

	int startIndex;
    int offset;
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
    	// Preview rendering uses a Graphics that is not PrinterGraphics, so in that case the
    	// PageLayout defaults are left as they are.
    	if (g instanceof PrinterGraphics) {
            PageLayout.initPageDefaults(((PrinterGraphics) g).getPrinterJob());
        }
    	Graphics2D g2d = (Graphics2D) g;
        g2d.translate(0, 0);
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, (int) pageFormat.getWidth(),
                (int) pageFormat.getHeight());
        return J2Pageable.paginateWith(pageable, g2d, startIndex, pageIndex);
    }
}
