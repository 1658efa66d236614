/*
 * Supplies a one-page Pageable for the preview's introductory screen. Its page uses the default
 * PageLayout format and is drawn by AboutPagePrintable. The class also holds the shared fonts and
 * the image loader that the printable calls back into. Font names and image locations pass through
 * decodeString.
 */
package com.pridarel.j2printerworks;

import java.awt.Font;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Single-page pageable for the introductory PrintPreview
 * dialog screen.
 */
class AboutPageable implements Pageable {

    /**
     * Static and shared by every instance and by AboutPagePrintable: 16-point italic for title
     * lines.
     */
    static Font titleFont = new Font(
    		decodeString(""),
    		Font.ITALIC, 16);

    /**
     * 14-point plain, used by AboutPagePrintable for the two lower text lines.
     */
    static Font textFont = new Font(
    		decodeString(""),
    		Font.PLAIN, 14);

    public int getNumberOfPages() {
        return 1;
    }

    public PageFormat getPageFormat(int pageIndex) {
        return PageLayout.defaults.createPageFormat();
    }

    /**
     * Returns a new printable for any index, without checking it against the page count of 1.
     */
    public Printable getPrintable(int pageIndex) {
        return new AboutPagePrintable(this, pageIndex);
    }
    
	/**
	 * Resolves the name relative to this class's location with getResource. Any exception thrown
	 * while loading gives null instead of propagating.
	 */
	private Image loadImage(String filename) {
		Image image = null;
		try {
			URL url = this.getClass().getResource(filename);
			ImageIcon imageIcon = new ImageIcon(url);
			image = imageIcon.getImage();
		}
		catch (Exception e) {
			image = null;
		}
		return image;
	}

	/**
	 * Static entry point that lets AboutPagePrintable reach the private loader through a given
	 * instance.
	 */
	static Image loadImageFor(
		AboutPageable target, String location) 
	{
		return target.loadImage(location);
    }
	
	/**
	 * Same repeating five-value XOR scheme as elsewhere, with its own key values.
	 */
	private static String decodeString(String a) {
		char[] charArray = a.toCharArray();
		for (int i = 0, l = charArray.length; i < l; ++i) {
			charArray[i] ^= 
				i % 5 == 0 ? 47 : 
				i % 5 == 1 ? 91 :
				i % 5 == 2 ? 4 :
				i % 5 == 3 ? 48 :
					97;
		}
		return new String(charArray);
	}
}
