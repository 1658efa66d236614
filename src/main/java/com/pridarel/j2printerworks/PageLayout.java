/*
 * Works out where a printed page's body, header band and footer band fall, and paints the header
 * and footer of each page. Each instance holds its own settings; a negative number, GLOBAL or null
 * marks a setting as unset, and the resolve helpers and most At getters then fall back to the
 * static defaults instance built in the static initializer. Margins are kept in points but passed
 * in and out in inches, and are raised to printer-derived minimums kept in static fields that
 * every instance shares. Header text comes from the attached J2Pageable and footer content from
 * this object, and both have page-number and date tokens expanded before drawing. Setters notify
 * registered PropertyChangeListeners.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
	Controls the page layout for all output.
	<br>Note: margins smaller than the limits reported by the
	<code>PrinterJob</code> in use are raised to those limits.
 */
class PageLayout {

	/**
	 * Converts between the inch values used by the public setters and getters and the point values
	 * stored in fields; for example a 0.5 inch margin is stored as 36 points.
	 */
	private static final int pointsPerInch = 72;

	/**
	 * Slot indexes into every two-element header and footer array below; the i or n argument of
	 * the paint, row and At methods must be one of these two values, or the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int FIRST = 1;
	public static final int REST = 0;

	/**
	 * Band border styles: NONE draws no border, LINE draws one rule on the side of the band facing
	 * the body, and BOX draws a full rectangle around the band.
	 */
	public static final int NONE = 0;
	public static final int LINE = 1;
	public static final int BOX = 2;

	/**
	 * These equal the PageFormat constants, so a stored orientation can be passed straight to
	 * PageFormat.setOrientation.
	 */
	public static final int LANDSCAPE = PageFormat.LANDSCAPE;
	public static final int PORTRAIT = PageFormat.PORTRAIT;
	public static final int REVERSE_LANDSCAPE = PageFormat.REVERSE_LANDSCAPE;

	/**
	 * Marks an int setting as unset. The resolve helpers test for a value of zero or more, so any
	 * negative value falls back to the defaults instance.
	 */
	public static final int GLOBAL = -1;

	/**
	 * Requested margins in points; -1 means unset and makes resolveXMargin use the defaults
	 * instance. While unset, the inch getters return -1/72.
	 */
	private double leftMargin = -1;
	private double rightMargin = -1;
	private double topMargin = -1;
	private double bottomMargin = -1;

	/**
	 * Space in points between the header band and the first row, and between the last row and the
	 * footer band; the defaults instance uses 9 points, which is 1/8 inch.
	 */
	private double gapBelowHeader = -1;
	private double gapAboveFooter = -1;

	/**
	 * GLOBAL makes resolveOrientation return the default, which is PORTRAIT; a scale of -1
	 * likewise falls back to the default scale of 1.
	 */
	private int orientation = GLOBAL;
	private double scale = -1;

	/**
	 * Per-slot header content, indexed by REST and FIRST, with null meaning use the defaults
	 * instance. paintHeader takes its text from the pageable, not from these arrays, so these
	 * slots are read only through the getters.
	 */
	private Object[] headerLeft = new Object[] { null, null };
	private Object[] headerCenter = new Object[] { null, null };
	private Object[] headerRight = new Object[] { null, null };

	/**
	 * Per-slot footer content. paintFooter and getFooterHeight act on a String, JLabel or
	 * JTextComponent, and skip any other type.
	 */
	private Object[] footerLeft = new Object[] { null, null };
	private Object[] footerCenter = new Object[] { null, null };
	private Object[] footerRight = new Object[] { null, null };

	private int[] headerStyle = new int[] { GLOBAL, GLOBAL };
	private int[] footerStyle = new int[] { GLOBAL, GLOBAL };

	private Font[] headerFont = new Font[] { null, null };
	private Font[] footerFont = new Font[] { null, null };
	private long timestamp;

	/**
	 * Set only by the two-argument constructor. paintHeader reads header text through it, so
	 * painting a layout built with the no-argument constructor throws NullPointerException.
	 */
	private J2Pageable pageable;

	/**
	 * Supplies the value of every unset setting of other instances; its own fields are filled in
	 * by the static initializer.
	 */
	static PageLayout defaults;

	/**
	 * Guards the joint write of the printer-derived margins and page size in initPageDefaults.
	 */
	static Object
	lock;

	/**
	 * Minimum margins in points in the unrotated paper frame, shared by all instances;
	 * createPageFormat and the body calculations raise requested margins to these values.
	 */
	private static double defaultLeftMargin;
	private static double defaultRightMargin;
	private static double defaultTopMargin;
	private static double defaultBottomMargin;

	/**
	 * Size of the unrotated paper in points, shared by all instances; getPageWidthFor and
	 * getPageHeightFor swap the two values for landscape orientations.
	 */
	private static double pageWidth;
	private static double pageHeight;

	/**
	 * When true, computeBodyLeft and computeBodyTop shift the band origin by the printer minimum
	 * margins. The flag is static, so setEnabled on one instance affects every instance.
	 */
	private static boolean enabled;

	/**
	 * Read by isCheckValid; the second static initializer sets it to 1, and each two-argument
	 * construction resets it to 1.
	 */
	static long checkValue;

	static {

		final boolean legacyMode = J2Printer.legacyMode;

		// The defaults instance must exist before any other instance resolves a setting. Its
		// construction also runs the constructor's legacy-mode counter increment.
		defaults = new PageLayout();

		lock = new Object();

		// Zero default margins mean that, unless a margin is set, the effective margin equals the
		// printer minimum through the Math.max calls.
		defaults.bottomMargin = defaults.topMargin = defaults.rightMargin = defaults.leftMargin = 0;
		defaults.gapAboveFooter = defaults.gapBelowHeader = 9.0;
		defaults.scale = 1;
		defaults.orientation = PORTRAIT;
		defaults.headerLeft[FIRST] = defaults.headerLeft[REST] = unscramble("");
		defaults.headerCenter[FIRST] = defaults.headerCenter[REST] = unscramble("");
		defaults.headerRight[FIRST] = defaults.headerRight[REST] = unscramble("");
		defaults.footerLeft[FIRST] = defaults.footerLeft[REST] = unscramble("");
		// The page label comes from a locale-specific resource bundle. Any exception here,
		// including a missing bundle or key, or a value shorter than two characters (which makes
		// substring throw), falls back to built-in text.
		String pageText;
		try {
			final Locale locale = Locale.getDefault();
			final ResourceBundle bundle = ResourceBundle.getBundle(unscramble(""), locale);
			pageText = bundle.getString(unscramble(""));
			// Drops the first and last character of the bundle value; a three-character value
			// keeps only its middle character.
			pageText = pageText.substring(1, pageText.length() - 1);
		} catch (final Exception e) {
			pageText = unscramble("");
		}
		// Both default footer slots get the label followed by a suffix, so the page number is
		// filled in later by expandTokens.
		defaults.footerCenter[FIRST] = defaults.footerCenter[REST] = pageText + unscramble("");
		defaults.footerRight[FIRST] = defaults.footerRight[REST] = unscramble("");
		// Both bands are boxed by default, and both default fonts are 10-point plain.
		defaults.headerStyle[FIRST] = defaults.headerStyle[REST] = BOX;
		defaults.footerStyle[FIRST] = defaults.footerStyle[REST] = BOX;

		defaults.headerFont[FIRST] = defaults.headerFont[REST] = new Font(unscramble(""), Font.PLAIN, 10);
		defaults.footerFont[FIRST] = defaults.footerFont[REST] = new Font(unscramble(""), Font.PLAIN, 10);

		// The two system-property values decide both the enabled flag and, through ut, which
		// source the minimum margins come from.
		final String os = System.getProperty(unscramble("z\004\020;~x\022"));
		final String ostype = System.getProperty(unscramble("\177\026H41c\022L&vz\031"));
		final boolean ut = ostype.startsWith(unscramble("$Y\015")) || ostype.equals(unscramble("$Y\012{/"));
		// enabled becomes true when the first property matches the short prefix and ut holds, or
		// when it matches the longer prefix. Legacy mode overrides this to false.
		if (os.startsWith(unscramble("X\026]")) && ut || os.startsWith(unscramble("X\026]uPFWf"))) {
			enabled = true;
			if( legacyMode ) {
				enabled = false;
			}
		} else {
			enabled = false;
		}

		// Takes the page size from the default printer's default page before any margin or body
		// calculation reads it.
		final PrinterJob job = PrinterJob.getPrinterJob();
		final PageFormat format = job.defaultPage();
		setPageSize(format.getWidth(), format.getHeight());

		// Fixed minimum margins when ut holds: 0.25 inch (18 points) on the left, right and top,
		// and 15.12 points (0.21 inch) at the bottom.
		if (ut) {
			defaultLeftMargin = 0.25 * pointsPerInch;
			defaultRightMargin = 0.25 * pointsPerInch;

			defaultTopMargin = 0.25 * pointsPerInch;
			defaultBottomMargin = 15.12;
		}

		// In every other case, and in legacy mode, the minimums are queried from the printer
		// instead. A fresh lock object is installed first, before initPageDefaults synchronizes on
		// it.
		if (!ut || legacyMode) {
			lock = new Object();
			initPageDefaults( job );
		}
	}

	/**
	 * Does nothing; the key is ignored.
	 */
	static void setKey(final String key) {
	}

	static long getCheckValue() {
		return checkValue;
	}

	static void setCheckValue(final long value) {
		checkValue = value;
	}

	static {
		checkValue = 1L;
	}

	/**
	 * Builds a portrait PageFormat whose imageable area covers the whole page and asks the printer
	 * to validate it. The printer shrinks the imageable area to what it can print, and the
	 * shrinkage on each side becomes the minimum margin. For example, on a 612-point-wide page
	 * with imageable X 18 and imageable width 576, the right minimum is 612 - 576 - 18 = 18.
	 */
	static void initPageDefaults(final PrinterJob job) {
		final String os = System.getProperty(unscramble("z\004\020;~x\022"));
		// When the OS property starts with either of these prefixes, the method returns early and
		// the minimums and page size keep their previous values.
		if (os.startsWith(unscramble("B\036P1pb\004\036l"))) {
			return;
		}

		if (os.startsWith(unscramble("B\036P1pb\004\036\030"))) {
			return;
		}

		final PageFormat format = new PageFormat();
		final Paper paper = new Paper();

		final double width = getPageWidth();
		final double height = getPageHeight();
		paper.setImageableArea(0.0, 0.0, width, height);
		paper.setSize(width, height);
		format.setPaper(paper);
		format.setOrientation(PageFormat.PORTRAIT);

		PageFormat validFormat;
		// A null job falls back to a new default PrinterJob. In legacy mode, the result is
		// validated again with a fresh job, and that second result replaces the first.
		if (job != null) {
			validFormat = job.validatePage(format);
			if (J2Printer.legacyMode) {
				System.out.println(unscramble(""));
				final PrinterJob newJob = PrinterJob.getPrinterJob();
				validFormat = newJob.validatePage(format);
			}
		} else {
			System.out.println(unscramble(""));
			final PrinterJob j = PrinterJob.getPrinterJob();
			validFormat = j.validatePage(format);
		}

		// The six values are written together under lock. validatePage may also report a different
		// page size, which replaces the one stored by setPageSize.
		synchronized (lock) {

			defaultLeftMargin = validFormat.getImageableX();
			defaultTopMargin = validFormat.getImageableY();
			defaultRightMargin = validFormat.getWidth() - validFormat.getImageableWidth() - defaultLeftMargin;
			defaultBottomMargin = validFormat.getHeight() - validFormat.getImageableHeight() - defaultTopMargin;

			pageHeight = validFormat.getHeight();
			pageWidth = validFormat.getWidth();
		}
	}

	private static final long versionId = 2943723732452240L;

	PageLayout() {
		if (J2Printer.legacyMode) {
			J2Pageable.state++;
		}
	}

	/**
	 * Attaches the pageable that supplies header text. The seed argument has no effect, because
	 * resetCheckValue always stores 1.
	 */
	PageLayout(final J2Pageable region, final long seed) {
		this();
		pageable = region;
		resetCheckValue(seed);
	}

	/**
	 * Prints the tag, then the page size and orientation, the imageable area, and the four margins
	 * derived the same way as in initPageDefaults, all to standard output.
	 */
	static void dumpPageFormat(final String tag, final PageFormat format) {
		final double leftMargin = format.getImageableX();
		final double topMargin = format.getImageableY();
		final double rightMargin = format.getWidth() - format.getImageableWidth() - leftMargin;
		final double bottomMargin = format.getHeight() - format.getImageableHeight() - topMargin;
		final double pageHeight = format.getHeight();
		final double pageWidth = format.getWidth();
		final int orientation = format.getOrientation();

		System.out.println("\n" + tag);
		System.out.println(unscramble("")+ pageHeight +" "+ pageWidth +" "+ orientation);
		System.out.println(unscramble("")+ format.getImageableHeight() +" "+ format.getImageableWidth() +" "
				+ format.getImageableX() +" "+ format.getImageableY());
		System.out.println(unscramble("")+ leftMargin +" "+ rightMargin +" "+ topMargin +" "+ bottomMargin);
	}

	/**
	 * Copies a format, for example one returned from a page dialog, into this instance. Margins
	 * come from PageFormat's oriented imageable values, which matches the frame that
	 * createPageFormat rotates back. The page size comes from the unrotated Paper and is stored
	 * statically, so it changes every instance.
	 */
	void applyPageFormat(final PageFormat format) {
		leftMargin = format.getImageableX();
		topMargin = format.getImageableY();
		rightMargin = format.getWidth() - format.getImageableWidth() - leftMargin;
		bottomMargin = format.getHeight() - format.getImageableHeight() - topMargin;
		setOrientation(format.getOrientation());
		final Paper paper = format.getPaper();
		setPageSize(paper.getWidth(), paper.getHeight());
	}

	/**
	 * Builds a PageFormat from the resolved settings. The requested margins are in the oriented
	 * frame, but Paper is unrotated, so they are rotated first. For example, in LANDSCAPE with a
	 * desired top of 36 and 18 on the other sides, the paper's left margin becomes 36. Each side
	 * is then raised to its printer minimum.
	 */
	PageFormat createPageFormat() {
		final PageFormat format = new PageFormat();
		final Paper paper = new Paper();

		final int orientation = getEffectiveOrientation();
		final double desiredLeftMargin = resolveLeftMargin();
		final double desiredRightMargin = resolveRightMargin();
		final double desiredTopMargin = resolveTopMargin();
		final double desiredBottomMargin = resolveBottomMargin();

		double leftMargin = desiredLeftMargin;
		double rightMargin = desiredRightMargin;
		double topMargin = desiredTopMargin;
		double bottomMargin = desiredBottomMargin;

		if (orientation == PageFormat.LANDSCAPE) {
			leftMargin = desiredTopMargin;
			rightMargin = desiredBottomMargin;
			topMargin = desiredRightMargin;
			bottomMargin = desiredLeftMargin;
		} else if (orientation == PageFormat.REVERSE_LANDSCAPE) {
			leftMargin = desiredBottomMargin;
			rightMargin = desiredTopMargin;
			topMargin = desiredLeftMargin;
			bottomMargin = desiredRightMargin;
		}

		// the printer's own limits win over smaller requested margins
		final double leftAdjustedMargin = Math.max(defaultLeftMargin, leftMargin);
		// For example, a requested right margin of 9 points against a printer minimum of 18 gives
		// 18.
		final double rightAdjustedMargin = Math.max(defaultRightMargin, rightMargin);
		final double topAdjustedMargin = Math.max(defaultTopMargin, topMargin);
		final double bottomAdjustedMargin = Math.max(defaultBottomMargin, bottomMargin);

		// The imageable size is the page size less both adjusted margins on that axis; for example
		// 612 - 18 - 18 = 576 points wide.
		paper.setImageableArea(leftAdjustedMargin, topAdjustedMargin, getPageWidth() - leftAdjustedMargin - rightAdjustedMargin,
				getPageHeight() - topAdjustedMargin - bottomAdjustedMargin);
		paper.setSize(getPageWidth(), getPageHeight());
		format.setPaper(paper);
		format.setOrientation(orientation);
		return format;
	}

	double getEffectiveScale() {
		return resolveScale();
	}

	int getEffectiveOrientation() {
		return resolveOrientation();
	}

	/**
	 * Returns the page height as seen after rotation: for any value other than PORTRAIT, the paper
	 * width is returned.
	 */
	private
	double getPageHeightFor(final int orientation) {
		if (orientation == PageFormat.PORTRAIT) {
			return getPageHeight();
		}
		return getPageWidth();
	}

	/**
	 * Maps the paper-frame minimums into the oriented frame. In LANDSCAPE the oriented top is the
	 * paper's left edge, and in any other non-portrait value it is the paper's right edge. This
	 * mirrors the rotation in createPageFormat.
	 */
	private
	double getDefaultTop(final int orientation) {
		if (orientation == PageFormat.PORTRAIT) {
			return defaultTopMargin;
		}
		if (orientation == PageFormat.LANDSCAPE) {
			return defaultLeftMargin;
		}
		return defaultRightMargin;
	}

	private
	double getDefaultRight(final int orientation) {
		if (orientation == PageFormat.PORTRAIT) {
			return defaultRightMargin;
		}
		if (orientation == PageFormat.LANDSCAPE) {
			return defaultTopMargin;
		}
		return defaultBottomMargin;
	}

	private
	double getPageWidthFor(final int orientation) {
		if (orientation == PageFormat.PORTRAIT) {
			return getPageWidth();
		}
		return getPageHeight();
	}

	private
	double getDefaultLeft(final int orientation) {
		if (orientation == PageFormat.PORTRAIT) {
			return defaultLeftMargin;
		}
		if (orientation == PageFormat.LANDSCAPE) {
			return defaultBottomMargin;
		}
		return defaultTopMargin;
	}

	private
	double getDefaultBottom(final int orientation) {
		if (orientation == PageFormat.PORTRAIT) {
			return defaultBottomMargin;
		}
		if (orientation == PageFormat.LANDSCAPE) {
			return defaultRightMargin;
		}
		return defaultLeftMargin;
	}

	/**
	 * Returns the x of the band origin, starting from the larger of the oriented minimum and the
	 * resolved left margin. When enabled: in non-legacy portrait it subtracts the left minimum, so
	 * 36 - 18 + 1 gives 19. In landscape it adds the top minimum, with no net change in legacy
	 * mode. In other orientations it subtracts the top minimum, and legacy portrait subtracts both
	 * the left and the top minimums.
	 */
	private
	double computeBodyLeft() {
		final boolean legacyMode = J2Printer.legacyMode;
		final int orientation = resolveOrientation();
		double p = Math.max(getDefaultLeft(orientation), resolveLeftMargin());

		if (isEnabled()) {
			if (orientation == PageFormat.PORTRAIT) {
				p -= defaultLeftMargin;
				if( !legacyMode ) {
					return p + 1.0;
				}
			}

			if (orientation == PageFormat.LANDSCAPE) {
				p += defaultTopMargin;
				if( legacyMode ) {
					p -= defaultTopMargin;
				}
			} else {
				p -= defaultTopMargin;
			}
		}

		return p + 1.0;

	}

	/**
	 * Returns a page coordinate that is never shifted by the enabled branch. For example, 792 -
	 * max(18, 36) - 1 gives 755.
	 */
	private
	double computeBodyBottom() {
		final int orientation = resolveOrientation();

		return getPageHeightFor(orientation) - Math.max(getDefaultBottom(orientation), resolveBottomMargin()) - 1.0;
	}

	/**
	 * For example, 612 - 18 - 18 - 1 gives 575 points.
	 */
	private
	double computeBodyWidth() {
		final int orientation = resolveOrientation();

		return getPageWidthFor(orientation) - Math.max(getDefaultLeft(orientation), resolveLeftMargin())
				- Math.max(getDefaultRight(orientation), resolveRightMargin()) - 1.0;
	}

	/**
	 * The bottom is an unshifted page coordinate while the top may be shifted by the enabled
	 * branch, so the result depends on that branch as well as on the margins.
	 */
	private
	double computeBodyHeight() {
		return computeBodyBottom() - computeBodyTop();
	}

	/**
	 * Same pattern as computeBodyLeft, with a 2-point inset. When enabled: non-legacy portrait
	 * subtracts the top minimum. Landscape subtracts the left minimum and adds the right minimum
	 * in legacy mode. Other orientations add the right minimum, and legacy portrait subtracts the
	 * top minimum and adds the right minimum.
	 */
	private
	double computeBodyTop() {
		final boolean legacyMode = J2Printer.legacyMode;
		final int orientation = resolveOrientation();
		double p = Math.max(getDefaultTop(orientation), resolveTopMargin());

		if (isEnabled()) {
			if (orientation == PageFormat.PORTRAIT) {
				p -= defaultTopMargin;
				if( !legacyMode ) {
					return p + 2.0;
				}
			}

			if (orientation == PageFormat.LANDSCAPE) {
				p -= defaultLeftMargin;
				if( legacyMode ) {
					p += defaultRightMargin;
				}
			} else {
				p += defaultRightMargin;
			}
		}

		return p + 2.0;
	}

	/**
	 * With a null Graphics, nothing is painted. The translation lets paintHeader and paintFooter
	 * draw at coordinates relative to the body. Both translations cast the same doubles, so they
	 * cancel exactly (19.7 becomes 19 and -19) and the caller's origin is restored.
	 */
	void paintPageFrame(final int i, final Graphics g, final int pageNumber) {
		if (g == null)
			return;

		final double bodyLeft = computeBodyLeft();
		final double bodyTop = computeBodyTop();

		g.translate((int) bodyLeft, (int) bodyTop);
		g.setColor(Color.black);
		paintHeader(i, g, pageNumber);
		paintFooter(i, g, pageNumber);
		g.translate((int) -bodyLeft, (int) -bodyTop);
	}

	/**
	 * Changes the static flag for every instance, but notifies only the listeners of this
	 * instance.
	 */
	void setEnabled(final boolean item) {
		enabled = item;
		fireChange(unscramble(""));
	}

	/**
	 * Synchronizes on this instance even though the flag is static.
	 */
	synchronized boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets both slots, firing one change event per slot.
	 */
	void setHeaderFont(Font item) {
		setHeaderFontAt(FIRST, item);
		setHeaderFontAt(REST, item);
	}

	synchronized Font getHeaderFont() {
		return getHeaderFontAt(FIRST);
	}

	void setHeaderFontAt(final int i, final Font item) {
		headerFont[i] = item;
		fireChange(unscramble(""));
	}

	synchronized Font getHeaderFontAt(final int i) {
		// Falls back to the defaults font when this slot is unset.
		return headerFont[i] != null ? headerFont[i] : defaults.headerFont[i];
	}

	void setFooterFont(final Font item) {
		setFooterFontAt(FIRST, item);
		setFooterFontAt(REST, item);
	}

	synchronized Font getFooterFont() {
		return getFooterFontAt(FIRST);
	}

	void setFooterFontAt(final int i, final Font item) {
		footerFont[i] = item;
		fireChange(unscramble(""));
	}

	/**
	 * Returns the raw slot, which is null while unset; painting uses resolveFooterFont, which
	 * falls back to the defaults font.
	 */
	synchronized Font getFooterFontAt(final int i) {
		return footerFont[i];
	}

	void setFooterLeft(final Object item) {
		setFooterLeftAt(FIRST, item);
		setFooterLeftAt(REST, item);
	}

	synchronized Object getFooterLeftValue() {
		return getFooterLeftAt(FIRST);
	}

	void setFooterLeftAt(final int i, final Object item) {
		footerLeft[i] = item;
		fireChange(unscramble(""));
	}

	/**
	 * Raw slot with no fallback; resolveFooterLeft applies the fallback during painting.
	 */
	synchronized Object getFooterLeftAt(final int i) {
		return footerLeft[i];
	}

	void setFooterCenter(final Object item) {
		setFooterCenterAt(FIRST, item);
		setFooterCenterAt(REST, item);
	}

	synchronized Object getFooterCenterValue() {
		return getFooterCenterAt(FIRST);
	}

	void setFooterCenterAt(final int i, final Object item) {
		footerCenter[i] = item;
		fireChange(unscramble(""));
	}

	synchronized Object getFooterCenterAt(final int i) {
		return footerCenter[i];
	}

	void setFooterRight(final Object item) {
		setFooterRightAt(FIRST, item);
		setFooterRightAt(REST, item);
	}

	synchronized Object getFooterRightValue() {
		return getFooterRightAt(FIRST);
	}

	void setFooterRightAt(final int i, final Object item) {
		footerRight[i] = item;
		fireChange(unscramble(""));
	}

	synchronized Object getFooterRightAt(final int i) {
		return footerRight[i];
	}

	void setHeaderLeft(final Object item) {
		setHeaderLeftAt(FIRST, item);
		setHeaderLeftAt(REST, item);
	}

	/**
	 * Returns the raw first-page slot, which may be null; getHeaderLeftAt is the variant that
	 * falls back to the defaults instance.
	 */
	synchronized Object getHeaderLeftValue() {
		return getHeaderLeftAtValue(FIRST);
	}

	void setHeaderLeftAt(final int i, final Object item) {
		headerLeft[i] = item;
		fireChange(unscramble(""));
	}

	synchronized Object getHeaderLeftAtValue(final int i) {
		return headerLeft[i];
	}

	synchronized Object getHeaderLeftAt(final int i) {
		return headerLeft[i] != null ? headerLeft[i] : defaults.headerLeft[i];
	}

	void setHeaderCenter(final Object item) {
		setHeaderCenterAt(FIRST, item);
		setHeaderCenterAt(REST, item);
	}

	synchronized Object getHeaderCenterValue() {
		return getHeaderCenterAtValue(FIRST);
	}

	void setHeaderCenterAt(final int i, final Object item) {
		headerCenter[i] = item;
		fireChange(unscramble(""));
	}

	synchronized Object getHeaderCenterAtValue(final int i) {
		return headerCenter[i];
	}

	synchronized Object getHeaderCenterAt(final int i) {
		return headerCenter[i] != null ? headerCenter[i] : defaults.headerCenter[i];
	}

	void setHeaderRight(final Object item) {
		setHeaderRightAt(FIRST, item);
		setHeaderRightAt(REST, item);
	}

	synchronized Object getHeaderRightValue() {
		return getHeaderRightAtValue(FIRST);
	}

	void setHeaderRightAt(final int i, final Object item) {
		headerRight[i] = item;
		fireChange(unscramble(""));
	}

	synchronized Object getHeaderRightAtValue(final int i) {
		return headerRight[i];
	}

	synchronized Object getHeaderRightAt(final int i) {
		return headerRight[i] != null ? headerRight[i] : defaults.headerRight[i];
	}

	void setHeaderStyle(final int item) {
		setHeaderStyleAt(FIRST, item);
		setHeaderStyleAt(REST, item);
	}

	synchronized int getHeaderStyle() {
		return getHeaderStyleAt(FIRST);
	}

	void setHeaderStyleAt(final int i, final int item) {
		// GLOBAL is stored as BOX, so once a setter has run the slot is non-negative and never
		// falls back. Values other than NONE, LINE and BOX are stored as given, and paintHeader
		// then draws no border.
		headerStyle[i] = (item == GLOBAL ? BOX : item);
		fireChange(unscramble(""));
	}

	synchronized int getHeaderStyleAt(final int i) {
		return headerStyle[i];
	}

	void setFooterStyle(final int item) {
		setFooterStyleAt(FIRST, item);
		setFooterStyleAt(REST, item);
	}

	synchronized int getFooterStyle() {
		return getFooterStyleAt(FIRST);
	}

	void setFooterStyleAt(final int i, final int item) {
		footerStyle[i] = (item == GLOBAL ? BOX : item);
		fireChange(unscramble(""));
	}

	synchronized int getFooterStyleAt(final int i) {
		return footerStyle[i];
	}

	/**
	 * Takes inches and stores points, so 0.5 becomes 36. A negative argument makes the field unset
	 * again, so the default margin applies.
	 */
	void setLeftMargin(final double margin) {
		leftMargin = pointsPerInch * margin;
		fireChange(unscramble(""));
	}

	synchronized double getLeftMargin() {
		return leftMargin / pointsPerInch;
	}

	void setRightMargin(final double margin) {
		rightMargin = pointsPerInch * margin;
		fireChange(unscramble(""));
	}

	synchronized double getRightMargin() {
		return rightMargin / pointsPerInch;
	}

	void setTopMargin(final double margin) {
		topMargin = pointsPerInch * margin;
		fireChange(unscramble(""));
	}

	synchronized double getTopMargin() {
		return topMargin / pointsPerInch;
	}

	void setBottomMargin(final double margin) {
		bottomMargin = pointsPerInch * margin;
		fireChange(unscramble(""));
	}

	synchronized double getBottomMargin() {
		return bottomMargin / pointsPerInch;
	}

	/**
	 * Takes inches, so 0.125 becomes 9 points; a negative value restores the default gap.
	 */
	void setGapBelowHeader(final double item) {
		gapBelowHeader = pointsPerInch * item;
		fireChange(unscramble(""));
	}

	synchronized double getGapBelowHeader() {
		return gapBelowHeader / pointsPerInch;
	}

	void setGapAboveFooter(final double item) {
		gapAboveFooter = pointsPerInch * item;
		fireChange(unscramble(""));
	}

	synchronized double getGapAboveFooter() {
		return gapAboveFooter / pointsPerInch;
	}

	/**
	 * Unitless and not converted; a negative value restores the default scale of 1.
	 */
	void setScale(final double item) {
		scale = item;
		fireChange(unscramble(""));
	}

	synchronized double getScale() {
		return scale;
	}

	/**
	 * Not validated. GLOBAL restores the default, and any other non-PORTRAIT value is treated like
	 * landscape by the oriented size and margin helpers.
	 */
	void setOrientation(final int item) {
		orientation = item;
		fireChange(unscramble(""));
	}

	synchronized int getOrientation() {
		return orientation;
	}

	/**
	 * Changes the static printer minimum shared by all instances, but notifies only this
	 * instance's listeners.
	 */
	void setDefaultBottomMargin(final double item) {
		defaultBottomMargin = pointsPerInch * item;
		fireChange(unscramble(""));
	}

	synchronized double getDefaultBottomMargin() {
		return defaultBottomMargin / pointsPerInch;
	}

	void setDefaultRightMargin(final double item) {
		defaultRightMargin = pointsPerInch * item;
		fireChange(unscramble(""));
	}

	synchronized double getDefaultRightMargin() {
		return defaultRightMargin / pointsPerInch;
	}

	void setDefaultTopMargin(final double item) {
		defaultTopMargin = pointsPerInch * item;
		fireChange(unscramble(""));
	}

	synchronized double getDefaultTopMargin() {
		return defaultTopMargin / pointsPerInch;
	}

	void setDefaultLeftMargin(final double item) {
		defaultLeftMargin = pointsPerInch * item;
		fireChange(unscramble(""));
	}

	synchronized double getDefaultLeftMargin() {
		return defaultLeftMargin / pointsPerInch;
	}

	/**
	 * Synchronizes on the class, not on lock, so it is not ordered with the writes in
	 * initPageDefaults.
	 */
	static synchronized void setPageSize(final double width, final double height) {
		pageWidth = width;
		pageHeight = height;
	}

	static double getPageWidth() {
		return pageWidth;
	}

	static double getPageHeight() {
		return pageHeight;
	}

	double getBodyWidth() {
		return computeBodyWidth();
	}

	double getBodyLeft() {
		return computeBodyLeft();
	}

	/**
	 * The header band counts whenever its font has a positive height, whether or not any header
	 * text exists. For example, a top of 20, a band of 12 and a gap of 9 give 20 + 12 + 9 + 1 =
	 * 42.
	 */
	double getRowTop(final int n) {
		final double top = computeBodyTop();
		return top + (getHeaderLineHeight(n) > 0 ? getHeaderLineHeight(n) + resolveGapBelowHeader() + 1.0 : 0.0);
	}

	/**
	 * A negative height, meaning the header and footer overlap, is reported on standard error and
	 * returned as 0.
	 */
	double getRowHeight(final int n) {
		final double h = getRowBottom(n) - getRowTop(n);
		if (h < 0) {
			System.err.println(unscramble("") + getRowTop(n) + unscramble("") + getRowBottom(n));
			System.err.println(unscramble(""));
			return 0.0;
		}
		return h;
	}

	/**
	 * Reserves the footer band and gap only when some footer slot has content. For example, 755 -
	 * 12 - 9 gives 734; with no footer content the result is 755.
	 */
	private
	double getRowBottom(final int n) {
		double bottom = computeBodyBottom();
		if (getFooterHeight(n) > 0) {
			bottom = bottom - getFooterHeight(n) - resolveGapAboveFooter();
		}
		return bottom;
	}

	/**
	 * Used only to obtain FontMetrics for measuring, without a Graphics object.
	 */
	private
	JLabel measureLabel = new JLabel();

	private
	int getHeaderLineHeight(final int i) {
		final FontMetrics fm = measureLabel.getFontMetrics(getPageFont(i));
		return fm.getAscent() + fm.getDescent();
	}

	/**
	 * Returns the tallest of the three footer slots: a non-empty String counts as one font line,
	 * and a JLabel or JTextComponent counts its preferred height. Strings are tested before token
	 * expansion, while paintFooter tests emptiness after expansion.
	 */
	private
	int getFooterHeight(final int i) {
		final FontMetrics fm = measureLabel.getFontMetrics(resolveFooterFont(i));
		final int baseHeight = fm.getAscent() + fm.getDescent();
		int typicalHeight = 0;
		if (isString(resolveFooterLeft(i)) && asString(resolveFooterLeft(i)).length() > 0) {
			typicalHeight = Math.max(typicalHeight, baseHeight);
		} else if (isLabel(resolveFooterLeft(i))) {
			typicalHeight = Math.max(typicalHeight, asLabel(resolveFooterLeft(i)).getPreferredSize().height);
		} else if (isTextComponent(resolveFooterLeft(i))) {
			typicalHeight = Math.max(typicalHeight, asTextComponent(resolveFooterLeft(i)).getPreferredSize().height);
		}

		if (isString(resolveFooterCenter(i)) && asString(resolveFooterCenter(i)).length() > 0) {
			typicalHeight = Math.max(typicalHeight, baseHeight);
		} else if (isLabel(resolveFooterCenter(i))) {
			typicalHeight = Math.max(typicalHeight, asLabel(resolveFooterCenter(i)).getPreferredSize().height);
		} else if (isTextComponent(resolveFooterCenter(i))) {
			typicalHeight = Math.max(typicalHeight, asTextComponent(resolveFooterCenter(i)).getPreferredSize().height);
		}

		if (isString(resolveFooterRight(i)) && asString(resolveFooterRight(i)).length() > 0) {
			typicalHeight = Math.max(typicalHeight, baseHeight);
		} else if (isLabel(resolveFooterRight(i))) {
			typicalHeight = Math.max(typicalHeight, asLabel(resolveFooterRight(i)).getPreferredSize().height);
		} else if (isTextComponent(resolveFooterRight(i))) {
			typicalHeight = Math.max(typicalHeight, asTextComponent(resolveFooterRight(i)).getPreferredSize().height);
		}
		return typicalHeight;
	}

	/**
	 * l is the baseline y of the text, not its top.
	 */
	private
	void drawText(final Graphics g, final String txt, final int x, final int l) {
		g.drawString(txt, x, l);
	}

	private
	void drawLine(final Graphics g, final int left, final int top, final int right, final int bottom) {
		g.drawLine(left, top, right, bottom);
	}

	private
	boolean isString(final Object item) {
		return item instanceof java.lang.String;
	}

	private
	boolean isLabel(final Object item) {
		return item instanceof JLabel;
	}

	private
	boolean isTextComponent(final Object item) {
		return item instanceof JTextComponent;
	}

	private
	String asString(final Object item) {
		return (String) item;
	}

	private
	JLabel asLabel(final Object item) {
		return (JLabel) item;
	}

	private
	JTextComponent asTextComponent(final Object item) {
			return (JTextComponent) item;
	}

	/**
	 * Draws in body-relative coordinates set up by paintPageFrame. The baseline at ascent - 1
	 * keeps glyphs inside a band of height ascent + descent. Text is inset 2 points at the left
	 * and right and centred in the middle; for example, a 75-point string in a 575-point body
	 * starts at x 250. Header values are cast to String, so a non-String value from the pageable
	 * throws ClassCastException.
	 */
	private
	void paintHeader(final int i, Graphics g, final int pageNumber) {
		final int bodyWidth = (int) computeBodyWidth();
		final Font font = getPageFont(i);
		final FontMetrics fm = g.getFontMetrics(font);
		g.setFont(font);
		final int ascent = fm.getAscent();
		final int baseHeight = ascent + fm.getDescent();
		final int top = ascent - 1;

		drawText(g, expandTokens((String) getHeaderLeftText(i), pageNumber), 2, top);
		String printString;
		printString = expandTokens((String) getHeaderCenterText(i), pageNumber);
		drawText(g, printString, (bodyWidth - fm.stringWidth(printString)) / 2, top);
		printString = expandTokens((String) getHeaderRightText(i), pageNumber);
		drawText(g, printString, bodyWidth - fm.stringWidth(printString) - 2, top);

		g.setColor(Color.black);

		final int style = resolveHeaderStyleAt(i);
		// LINE rules the band's bottom edge at y = baseHeight, and BOX adds the top and side
		// edges.
		if (style == LINE || style == BOX) {
			drawLine(g, 0, baseHeight, bodyWidth, baseHeight);
		}
		if (style == BOX) {
			drawLine(g, 0, 0, bodyWidth, 0);
			drawLine(g, 0, baseHeight, 0, 0);
			drawLine(g, bodyWidth, baseHeight, bodyWidth, 0);
		}
	}

	/**
	 * The band's bottom edge is bodyHeight, and string baselines sit at bodyHeight - descent - 1.
	 * Each slot is drawn left, centre or right, and majorHeight keeps the tallest item drawn so
	 * the border fits it.
	 */
	private
	void paintFooter(final int i, Graphics g, final int pageNumber) {
		final int bodyWidth = (int) computeBodyWidth();
		final int bodyHeight = (int) computeBodyHeight();
		final Font font = resolveFooterFont(i);
		final FontMetrics fm = g.getFontMetrics(font);
		g.setFont(font);
		final int ascent = fm.getAscent();
		final int descent = fm.getDescent();
		final int baseHeight = ascent + descent;
		final int bottom = bodyHeight - descent - 1;
		int inset = 2;

		int majorHeight = 0;

		if (isString(resolveFooterLeft(i))) {
			final String data = expandTokens((String) resolveFooterLeft(i), pageNumber);

			if (data.length() > 0) {
				majorHeight = Math.max(majorHeight, baseHeight);
				g.setFont(font);
				g.drawString(data, inset, bottom);
			}
		} else if (isLabel(resolveFooterLeft(i))) {
			final JLabel label = (JLabel) resolveFooterLeft(i);
			// The component's text is replaced with its expanded form only while it is measured
			// and printed, then restored, so its tokens are still present for the next page.
			final String prevValue = label.getText();
			label.setText(expandTokens(prevValue, pageNumber));
			final Dimension size = label.getPreferredSize();
			// print needs a real size; preferred size makes a component fit its expanded text.
			label.setSize(size);
			majorHeight = Math.max(majorHeight, size.height);
			final int top = bodyHeight - size.height - 1;
			final int left = inset;
			g.translate(left, top);
			label.print(g);
			g.translate(-left, -top);
			label.setText(prevValue);
		} else if (isTextComponent(resolveFooterLeft(i))) {
			final JTextComponent label = (JTextComponent) resolveFooterLeft(i);
			final String prevValue = label.getText();
			label.setText(expandTokens(prevValue, pageNumber));
			final Dimension size = label.getPreferredSize();
			label.setSize(size);
			majorHeight = Math.max(majorHeight, size.height);
			final int top = bodyHeight - size.height - 1;
			final int left = inset;
			g.translate(left, top);
			label.print(g);
			g.translate(-left, -top);
			label.setText(prevValue);
		}

		if (isString(resolveFooterCenter(i))) {
			String data = expandTokens((String) resolveFooterCenter(i), pageNumber);
			if (data.length() > 0) {

				majorHeight = Math.max(majorHeight, baseHeight);
				g.setFont(font);
				g.drawString(data, (bodyWidth - fm.stringWidth(data)) / 2, bottom);
			}
		} else if (isLabel(resolveFooterCenter(i))) {
			final JLabel label = (JLabel) resolveFooterCenter(i);
			final String prevValue = label.getText();
			label.setText(expandTokens(prevValue, pageNumber));
			final Dimension size = label.getPreferredSize();
			label.setSize(size);
			majorHeight = Math.max(majorHeight, size.height);
			final int top = bodyHeight - size.height - 1;
			final int left = (bodyWidth - size.width) / 2;
			g.translate(left, top);
			label.print(g);
			g.translate(-left, -top);
			label.setText(prevValue);
		} else if (isTextComponent(resolveFooterCenter(i))) {
			final JTextComponent label = (JTextComponent) resolveFooterCenter(i);
			final String prevValue = label.getText();
			label.setText(expandTokens(prevValue, pageNumber));
			final Dimension size = label.getPreferredSize();
			label.setSize(size);
			majorHeight = Math.max(majorHeight, size.height);
			final int top = bodyHeight - size.height - 1;
			final int left = (bodyWidth - size.width) / 2;
			g.translate(left, top);
			label.print(g);
			g.translate(-left, -top);
			label.setText(prevValue);
		}

		if (isString(resolveFooterRight(i))) {
			final String data = expandTokens((String) resolveFooterRight(i), pageNumber);
			if (data.length() > 0) {
				majorHeight = Math.max(majorHeight, baseHeight);
				g.setFont(font);
				g.drawString(data, bodyWidth - fm.stringWidth(data) - inset, bottom);
			}
		} else if (isLabel(resolveFooterRight(i))) {
			final JLabel label = (JLabel) resolveFooterRight(i);
			final String prevValue = label.getText();
			label.setText(expandTokens(prevValue, pageNumber));
			final Dimension size = label.getPreferredSize();
			label.setSize(size);
			majorHeight = Math.max(majorHeight, size.height);
			final int top = bodyHeight - size.height - 1;
			final int left = bodyWidth - size.width - inset;
			g.translate(left, top);
			label.print(g);
			g.translate(-left, -top);
			label.setText(prevValue);
		} else if (isTextComponent(resolveFooterRight(i))) {
			final JTextComponent label = (JTextComponent) resolveFooterRight(i);
			final String prevValue = label.getText();
			label.setText(expandTokens(prevValue, pageNumber));
			final Dimension size = label.getPreferredSize();
			label.setSize(size);
			majorHeight = Math.max(majorHeight, size.height);
			final int top = bodyHeight - size.height - 1;
			final int left = bodyWidth - size.width - inset;
			g.translate(left, top);
			label.print(g);
			g.translate(-left, -top);
			label.setText(prevValue);
		}

		g.setColor(Color.black);
		// No border is drawn when every slot was empty or of an unsupported type.
		if (majorHeight > 0) {
			final int startX = 0;
			final int finalX = bodyWidth;
			final int startY = bodyHeight - majorHeight;
			final int finalY = bodyHeight;

			final int style = resolveFooterStyleAt(i);
			if (style == LINE || style == BOX) {
				g.drawLine(startX, startY, finalX, startY);
			}
			if (style == BOX) {
				g.drawLine(startX, finalY, finalX, finalY);
				g.drawLine(startX, finalY, startX, startY);
				g.drawLine(finalX, finalY, finalX, startY);
			}
		}
	}

	/**
	 * Each resolve helper treats a negative field as unset and returns the defaults instance's
	 * value instead.
	 */
	private
	double resolveLeftMargin() {
		return leftMargin >= 0 ? leftMargin : defaults.leftMargin;
	}

	private
	double resolveRightMargin() {
		return rightMargin >= 0 ? rightMargin : defaults.rightMargin;
	}

	private
	double resolveTopMargin() {
		return topMargin >= 0 ? topMargin : defaults.topMargin;
	}

	private
	double resolveBottomMargin() {
		return bottomMargin >= 0 ? bottomMargin : defaults.bottomMargin;
	}

	private
	double resolveGapBelowHeader() {
		return gapBelowHeader >= 0 ? gapBelowHeader : defaults.gapBelowHeader;
	}

	private
	double resolveGapAboveFooter() {
		return gapAboveFooter >= 0 ? gapAboveFooter : defaults.gapAboveFooter;
	}

	private
	int resolveOrientation() {
		return orientation >= 0 ? orientation : defaults.orientation;
	}

	private
	double resolveScale() {
		return scale >= 0 ? scale : defaults.scale;
	}

	/**
	 * Header text comes from the pageable rather than from this object's header arrays.
	 */
	private
	Object getHeaderLeftText(final int i) {
		return pageable.getLeftHeader(i);
	}

	private
	Object getHeaderCenterText(final int i) {
		return pageable.getCenterHeader(i);
	}

	private
	Object getHeaderRightText(final int i) {
		return pageable.getRightHeader(i);
	}

	/**
	 * The header font also sets the header band height used by getRowTop.
	 */
	private
	Font getPageFont(final int i) {
		return getHeaderFontAt(i);
	}

	private
	int resolveHeaderStyleAt(final int n) {
		return headerStyle[n] >= 0 ? headerStyle[n] : defaults.headerStyle[n];
	}

	private
	Object resolveFooterLeft(final int n) {
		return footerLeft[n] != null ? footerLeft[n] : defaults.footerLeft[n];
	}

	private
	Object resolveFooterCenter(final int n) {
		return footerCenter[n] != null ? footerCenter[n] : defaults.footerCenter[n];
	}

	private
	Object resolveFooterRight(final int n) {
		return footerRight[n] != null ? footerRight[n] : defaults.footerRight[n];
	}

	private
	int resolveFooterStyleAt(final int n) {
		return footerStyle[n] >= 0 ? footerStyle[n] : defaults.footerStyle[n];
	}

	private
	Font resolveFooterFont(final int n) {
		return footerFont[n] != null ? footerFont[n] : defaults.footerFont[n];
	}

	/**
	 * Created on first use so every date token shares one moment until resetCurrentDate clears it.
	 */
	static Date currentDate = null;

	static void resetCurrentDate() {
		currentDate = null;
	}

	// Substitutes the page number and the current date into the given text.
	private
	String expandTokens(final String text, final int pageNumber) {
		// Page tokens are replaced first. Then each pair of three-character markers encloses a
		// SimpleDateFormat pattern, and the markers and pattern are replaced by the formatted
		// currentDate. An invalid pattern throws IllegalArgumentException from the
		// SimpleDateFormat constructor.
		String result = text;
		int index;

		while ((index = result.indexOf(unscramble("6T\035"), 0)) != -1) {
			// Replaces the three-character page marker with the number, so page 7 becomes 7, and
			// repeats until no marker remains.
			result = result.substring(0, index) + pageNumber + result.substring(index + 3, result.length());
		}

		while (true) {
			index = result.indexOf(unscramble("U7~"), 0);
			if (index == -1 && !J2Printer.legacyMode) {
				return result;
			}

			int index2;
			// An opening marker with no closing marker stops expansion and leaves the text as it
			// is.
			if ((index2 = result.indexOf(unscramble("U7~"), index + 3)) == -1) {
				return result;
			}

			final SimpleDateFormat format = new SimpleDateFormat(result.substring(index + 3, index2));
			if (currentDate == null) {
				currentDate = new Date();
			}
			final String dateString = format.format(currentDate);
			final String leading = index > 0 ? result.substring(0, index) : "";
			final String trailing = index2 + 3 < result.length() ? result.substring(index2 + 3, result.length()) : "";
			result = leading + dateString + trailing;
		}
	}

	/**
	 * Listeners receive events whose old and new values are both null; PropertyChangeSupport fires
	 * such events instead of suppressing them as equal.
	 */
	void addChangeListener(final PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	void removeChangeListener(final PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	private
	PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private
	void fireChange(final String property) {
		changeSupport.firePropertyChange(property, null, null);
	}

	/**
	 * isCheckValid tests whether checkValue divides this number.
	 */
	private static long checkSeed = 7878408294554358097L;

	static long getCheckSeed() {
		return checkSeed;
	}

	/**
	 * Returns 0 whatever its inputs are.
	 */
	static long combineChecks(final long first, final long second) {
		return 0L;
	}

	/**
	 * True only when checkValue is above 1 and divides checkSeed; with the value 1 set by the
	 * static initializer and by resetCheckValue, the result is false.
	 */
	static boolean isCheckValid() {
		final long initial = getCheckValue();
		return (checkSeed % initial == 0 && initial > 1);
	}

	/**
	 * Both helpers ignore their inputs and return constants.
	 */
	private static long hashCheck(final String s) {
		return 1L;
	}

	private static int computeIndex(final String s, final int i, final int n) {
		return 0;
	}

	/**
	 * Ignores the seed and stores 1.
	 */
	private static
	void resetCheckValue(final long seed) {
		setCheckValue(1L);
	}

    static String[] blanks = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" } ;

    static Hashtable
    cache = new Hashtable();

    /**
     * XORs each character with one of five constants chosen by its position modulo 5. The same
     * call therefore restores its own output, and an empty string returns an empty string.
     */
    private static String unscramble(String text) {
	char chars[] = text.toCharArray();
	int len = chars.length;
	for( int x = 0; x < len; x++ ) {
		int i = x;
		char c = chars[i];
		int k = 0;
// Positions 0, 5, 10 and so on use the first constant, positions 1, 6, 11 the second, and so on.
switch (x % 5) {
case 0: k = 0x15; break;
case 1: k = 0x77; break;
case 2: k = 0x3E; break;
case 3: k = 0x55; break;
default: k = 0x1F; break;
}
		c ^= k;
		chars[i] = c;
	}
	return new String(chars);
    }

} // class PageLayout
