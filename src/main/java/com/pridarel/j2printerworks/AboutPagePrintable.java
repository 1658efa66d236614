/*
 * Draws the single page shown as the "About" screen of the print preview. It clears the whole page
 * to white and loads an image through AboutPageable, placing it horizontally centred just above
 * the vertical middle. It then draws four centred text lines below the middle: two in
 * AboutPageable.titleFont and two in AboutPageable.textFont. The image location and the texts come
 * from decodeString. print draws the same page for any page index and always answers PAGE_EXISTS.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Renders the <CODE>PrintPreviewDialog</CODE> representation of 
 * the J2Printer's "About" page.
 *
 */
class AboutPagePrintable implements Printable {
	private final AboutPageable about;

	/**
	 * The page index is not stored, so the page drawn does not depend on it.
	 */
	AboutPagePrintable(AboutPageable about, int pageIndex) {
		super();
		this.about = about;
	}

	public int print(Graphics g, PageFormat pf, int page) {
    	boolean flag = J2Printer.legacyMode;
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(Color.white);
        // Fills the full paper size from (0, 0), not just the imageable area, so the margins are
        // cleared too.
        g2d.fillRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
        g2d.setColor(Color.black);
        int pageWidth = (int) pf.getWidth();
        int pageHeight = (int) pf.getHeight();
        Image image = AboutPageable.loadImageFor(about,
        		decodeString("")
        );
        // Puts the image's bottom edge 10 points below the middle: for a page height of 792 and an
        // image height of 100, yPos = 396 - 100 + 10 = 306, and the bottom lands at 406.
        int yPos = pageHeight / 2 - image.getHeight(null) + 10;
        int xPos = (pageWidth - image.getWidth(null)) / 2;
        g2d.drawImage(image, xPos, yPos, null);
        g2d.setFont(AboutPageable.titleFont);
        FontMetrics fm = g2d.getFontMetrics(AboutPageable.titleFont);
        String str = decodeString("");
        // Centres the text: for a page width of 612 and a string width of 200, xPos = (612 - 200)
        // / 2 = 206. A string wider than the page gives a negative x.
        xPos = (pageWidth - fm.stringWidth(str)) / 2;
        // The baselines sit at fixed offsets below the middle: +25 and +42 for the title lines,
        // then +66 and +81 for the text lines.
        yPos = pageHeight / 2 + 25;
        g2d.drawString(str, xPos, yPos);
        str = decodeString("");
        xPos = (pageWidth - fm.stringWidth(str)) / 2;
        yPos = pageHeight / 2 + 42;
        g2d.drawString(str, xPos, yPos);
        g2d.setFont(AboutPageable.textFont);
        fm = g2d.getFontMetrics(AboutPageable.textFont);
        str = decodeString("");
        xPos = (pageWidth - fm.stringWidth(str)) / 2;
        yPos = pageHeight / 2 + 66;
        g2d.drawString(str, xPos, yPos);
        str = decodeString("");
        xPos = (pageWidth - fm.stringWidth(str)) / 2;
        yPos = pageHeight / 2 + 81;
        g2d.drawString(str, xPos, yPos);
        // print has a side effect on shared static state: when J2Pageable.state is nonzero,
        // J2Printer.legacyMode is set to the opposite of the value read at entry.
        if (J2Pageable.state != 0) {
            J2Printer.legacyMode = !flag;
        }
        return PAGE_EXISTS;
    }
    
	/**
	 * XORs each character with one of five fixed values chosen by its index mod 5, so the key
	 * repeats every five characters. Applying it twice gives back the input.
	 */
	private static String decodeString(String a) {
		char[] charArray = a.toCharArray();
		for (int i = 0, l = charArray.length; i < l; ++i) {
			charArray[i] ^= 
				i % 5 == 0 ? 118 : 
				i % 5 == 1 ? 62 :
				i % 5 == 2 ? 46 :
				i % 5 == 3 ? 50 :
					64;
		}
		return new String(charArray);
	}    }
