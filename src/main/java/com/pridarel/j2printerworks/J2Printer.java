/*
 * J2Printer is a bean component that collects Pageables, flattens them into one Book and drives a
 * PrinterJob through the print dialog, printing, page setup, print preview and page-image
 * rendering. Printing runs either on the calling thread or on a PrintJobThread, and doPrint resets
 * the printing and page-being-printed state when the job ends. Header, footer, margin, scale and
 * orientation settings are not kept in the instance but in the static PageLayout.defaults, so
 * every J2Printer shares them. Setters fire property changes through PropertyChangeSupport, and
 * getPageable always appends an AboutPageable after the caller's pages.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class J2Printer extends JComponent
{
	/**
	 * Page-type selectors for the header and footer setters; the setters without a page type write
	 * both FIRST and REST, and their getters read FIRST.
	 */
	public static final int FIRST = 1;
	public static final int REST = 0;
	/**
	 * Constants in different groups share values (REST, NONE, LANDSCAPE and CENTER are all 0), so
	 * each is meaningful only for the parameter it belongs to.
	 */
	public static final int NONE = 0;
	public static final int LINE = 1;
	public static final int BOX = 2;
	public static final int LANDSCAPE = 0;
	public static final int PORTRAIT = 1;
	public static final int REVERSE_LANDSCAPE = 2;
	public static final int CENTER = 0;
	public static final int LEFT = -1;
	public static final int RIGHT = 1;
	public static final int TOP = -1;
	public static final int BOTTOM = 1;
	public static final int PPI72 = 72;
	/**
	 * Passed as a header or footer style, GLOBAL is replaced by BOX before it is stored.
	 */
	public static final int GLOBAL = -1;
	/**
	 * Transient, so it is skipped by serialization; paint loads it lazily and retries while it
	 * stays null.
	 */
	transient private Image previewImage;
	/**
	 * Sources merged on demand by getPageable; a null entry makes getPageable throw
	 * NullPointerException when its page count is read.
	 */
	private Vector pageables = new Vector();
	private Pageable pageable = null;
	private Vector pendingPageables = new Vector();
	private String printJobName;
	private int numberOfCopies;
	private boolean printDialogUsed;
	private boolean separatePrintThread;
	/**
	 * Volatile because the print thread writes it while other threads poll it.
	 */
	private volatile boolean printing = false;
	/**
	 * Starts true so a print that skips the dialog still reports acceptance.
	 */
	private boolean printDialogResponse = true;
	private boolean printPreviewClosed = true;
	private volatile int pageBeingPrinted = 0;
	private double printPreviewScale;
	private Dialog printPreviewPageSetupDialog;
	private boolean pageSetupButtonShown;
	private PrinterJob printerJob;
	private PropertyChangeSupport propertyChangeSupport =
		new PropertyChangeSupport(this);
	/**
	 * Cached class looked up by showPrintPreview when searching for the parent frame; it is loaded
	 * once on first use.
	 */
	static Class previewFrameClass;
	public static boolean legacyMode;

	public J2Printer() {
		this(null, new Book());
	}
	public J2Printer(Pageable pageable) {
		this(null, pageable);
	}
	public J2Printer(PrinterJob printerJob) {
		this(printerJob, new Book());
	}
	/**
	 * setPrinterJob runs first because it initialises PageLayout defaults from the job, which the
	 * later settings build on; the 32 by 32 size matches the fixed preferred size.
	 */
	public J2Printer(PrinterJob printerJob, Pageable pageable) {
		setPrinterJob(printerJob);
		setPageable(pageable);
		setSize(32, 32);
		previewImage = null;
		setPrintPreviewScale(0.5);
		setPrintPreviewPageSetupDialog(null);
		showPrintPreviewPageSetupButton(true);
		setPrintDialogUsed(true);
		setSeparatePrintThread(true);
		setLocale(null);
	}
    public void setParam(String paramName) {
       PageLayout.setKey(paramName);
    }
    /**
     * A null job is replaced by the platform default with one copy; otherwise copies and job name
     * are taken from the given job, and PageLayout defaults are then reinitialised from whichever
     * job was kept.
     */
    public void setPrinterJob(PrinterJob printerJob) {
       if (printerJob == null) {
          this.printerJob = PrinterJob.getPrinterJob();
          setNumberOfCopies(1);
          setPrintJobName(unscramble(""));
       } else {
          this.printerJob = printerJob;
          setNumberOfCopies(printerJob.getCopies());
          setPrintJobName(printerJob.getJobName());
       }
       PageLayout.initPageDefaults(this.printerJob);
       firePrintChange(unscramble(""));
    }
	public synchronized PrinterJob getPrinterJob() {
	   return printerJob;
	}
	/**
	 * Unlike setPageable this fires no property change.
	 */
	public void clearPageable() {
		pageables = new Vector();
	}
	public void addPageable(Pageable _pageable) {
		pageables.addElement(_pageable);
	}

	/**
	 * Zero sources give a new empty Book, one source is returned as the same instance rather than
	 * copied, and two or more are flattened into a new Book page by page. With a 3-page and a
	 * 2-page source the result has 5 pages, indexes 0 to 2 from the first. Pages are captured when
	 * the call runs, so pages added to a source later are not included.
	 */
	public Pageable mergePageables(Vector _pageables) {
	   int i, p;
	   Pageable mergedPageables, pageable;
		int nPageables = _pageables.size();
		switch (nPageables) {

			case 0 :
				mergedPageables = new Book();
				break;
			case 1 :
				mergedPageables = (Pageable)_pageables.elementAt(0);
				break;
			default :
				mergedPageables = new Book();
				for (i = 0; i < _pageables.size(); i++) {
					pageable = (Pageable)_pageables.elementAt(i);
					int nPages = pageable.getNumberOfPages();
					for (p = 0; p < nPages; p++) {
						((Book)mergedPageables).append(pageable.getPrintable(p),
							pageable.getPageFormat(p));
					}
				}
		}
		return mergedPageables;
	}
	/**
	 * If either side has no pages the other is returned unchanged; otherwise a new Book holds the
	 * head's pages followed by the tail's. A 4-page head and a 1-page tail give 5 pages, with the
	 * tail's page at index 4.
	 */
	public Pageable joinPageables(Pageable head, Pageable tail) {
	   int i, p;
	   Pageable mergedPageables;
	   if (head.getNumberOfPages() == 0) {
			return tail;
		}
		if (tail.getNumberOfPages() == 0) {
			return head;
		}
		mergedPageables = new Book();
		int nHeadPages = head.getNumberOfPages();
		for (i = 0; i < nHeadPages; i++) {
			((Book)mergedPageables).append(head.getPrintable(i),
				head.getPageFormat(i));
		}
		int nTailPages = tail.getNumberOfPages();
		for (p = 0; p < nTailPages; p++) {
			((Book)mergedPageables).append(tail.getPrintable(p),
				tail.getPageFormat(p));
		}
		return mergedPageables;
	}
	public PageFormat showPageSetupDialog() {
		return showPageSetupDialog(null);
	}
	public PageFormat showPageSetupDialog(J2Pageable pageBook) {
	   return showPageSetupFor(pageBook);
	}

    /**
     * A null book means the shared PageLayout defaults are edited, otherwise the book's own format
     * is. PrinterJob.pageDialog returns the original format when the user cancels, so cancelling
     * re-applies the unchanged format. Defaults are reinitialised before and after so they reflect
     * the printer job.
     */
    PageFormat showPageSetupFor(J2Pageable pageBook) {
		PageFormat pf = null;
		PageLayout.initPageDefaults(getPrinterJob());
		if (pageBook == null) {
			pf = PageLayout.defaults.createPageFormat();
		} else {
			pf = pageBook.getPageFormat();
		}
		PageFormat makePageFormat = getPrinterJob().pageDialog(pf);
		if (pageBook == null) {
			PageLayout.defaults.applyPageFormat(makePageFormat);
		} else {
			pageBook.applyPageFormat(makePageFormat);
		}
		PageLayout.initPageDefaults(getPrinterJob());
		return makePageFormat;
	}
	public void print(Pageable pageable) {
		setPageable(pageable);
		print();
	}
	/**
	 * The printing flag is raised before the thread split so listeners see it in both modes; in
	 * thread mode this returns at once and the state is cleared when doPrint finishes.
	 */
	public void print() {
		setPrinting(true);
		PageLayout.resetCurrentDate();
		if (isSeparatePrintThread()) {
			startPrintThread();
			return;
		}
		doPrint();
	}
	public void cancelPrinting() {
	   printerJob.cancel();
	}
	/**
	 * Runs the whole job on the current thread: wraps the merged pageable in PageableWrapper,
	 * copies name and copies onto the job, optionally shows the print dialog, then prints. Nothing
	 * is printed when the copy count is not positive or the wrapper reports no pages.
	 */
	void doPrint() {
		// Park the component in the screen corner while the job runs.
		Point moveTo = getLocation();
		Dimension screenExtents = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenExtents.width - 1, screenExtents.height - 1);
		boolean doPrint = true;
		PrinterJob printerJob = getPrinterJob();
		Pageable pageBook = getPageable();
      // The job is given the wrapper, not the raw pageable, so page rendering goes through
      // PageableWrapper with this component.
      PageableWrapper wrappedPageBook = new PageableWrapper(this, pageBook);
		printerJob.setPageable(wrappedPageBook);
		printerJob.setJobName(getPrintJobName());
		printerJob.setCopies(getNumberOfCopies());
		if (getNumberOfCopies() > 0 && wrappedPageBook.getNumberOfPages() > 0) {
			try {
				if (isPrintDialogUsed()) {
					// The dialog and the print both run while holding PageLayout.lock, with
					// defaults reinitialised from the job first, so the shared layout cannot be
					// changed by another holder of that lock during either step.
					synchronized (PageLayout.lock) {
                  PageLayout.initPageDefaults(printerJob);
                  doPrint = printerJob.printDialog();
					}
					// The answer is published for listeners; a cancelled dialog leaves doPrint
					// false, so the print step below is skipped.
					setPrintDialogResponse(doPrint);
					Thread.yield();
				}
				if (doPrint) {
					synchronized (PageLayout.lock) {
                  PageLayout.initPageDefaults(printerJob);
					   printerJob.print();
					}
				}
			} catch (PrinterException printerException) {
				System.err.println(unscramble(""));
				printerException.printStackTrace();
			}
		}
		// Restores the position saved at the start and clears the progress state, which fires
		// property changes for listeners.
		setLocation(moveTo);
		repaint();
		setPrinting(false);
		setPageBeingPrinted(0);
	}
	/**
	 * The component is moved to the screen corner only while the thread is started; its location
	 * is restored right after start returns, not when the job ends. A failure to start is printed
	 * to standard output.
	 */
	void startPrintThread() {
		Point moveTo = getLocation();
		Dimension screenExtents = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
			screenExtents.width - 1,
			screenExtents.height - 1);
		try {
			new PrintJobThread(this, this).start();
		} catch (Exception ex) {
			System.out.println(unscramble("") + ex);
		}
		setLocation(moveTo);
		repaint();
	}
	public void showPrintPreviewDialog(Component parentComponent, Pageable _pageable) {
		setPageable(_pageable);
      showPrintPreviewDialog(parentComponent);
	}
	public void showPrintPreviewDialog(Component parentComponent) {
		showPrintPreview(parentComponent, getPageable());
	}
	/**
	 * The owner frame is the component itself if it is a Frame, otherwise its nearest ancestor of
	 * the cached class; with neither, a new JFrame serves as owner. After setVisible returns,
	 * preview images are released and the dialog disposed.
	 */
	private void showPrintPreview(Component parentComponent, Pageable pageBook) {
		Frame parentFrame =
			parentComponent instanceof Frame
				? (Frame) parentComponent
				: (Frame) SwingUtilities.getAncestorOfClass(
					previewFrameClass == null ?
						(previewFrameClass = loadClass(unscramble("6\007))\015=\021+fe.\0072-"))) :
						previewFrameClass,
					parentComponent);
		if (parentFrame == null) {
			parentFrame = new JFrame();
		}
		PrintPreviewDialog previewDialog =
			new PrintPreviewDialog(parentFrame, unscramble(""), true, this, pageBook);
		previewDialog.setVisible(true);
		previewDialog.releaseImages();
		previewDialog.dispose();
		previewDialog = null;
		// Assigned directly rather than through setPrintPreviewClosed, so no property change fires
		// here.
		printPreviewClosed = true;
	}
	public void showPrintPreviewPageSetupButton(boolean isShown) {
		pageSetupButtonShown = isShown;
	}
	boolean isPageSetupButtonShown() {
		return pageSetupButtonShown;
	}
	/**
	 * Any failure, such as a missing resource or content that is not an ImageProducer, yields null
	 * instead of an exception.
	 */
	private Image loadImage(String resName) {
		try {
			return createImage((ImageProducer)getClass().getResource(resName).getContent());
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Draws the icon only at design time; at run time the component paints nothing.
	 */
	public synchronized void paint(Graphics g) {
		if (previewImage == null) {
			previewImage = loadImage(unscramble(""));
		}
		if (previewImage != null) {
			if (Beans.isDesignTime()) {
				g.drawImage(previewImage, 0, 0, this);
			}
		}
	}
	public Dimension getPreferredSize() {
		return new Dimension(32, 32);
	}
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	private static void waitForKey() {
		System.out.println(unscramble(""));
		try {
			System.in.read();
		} catch (Exception ex) {
		}
	}
	/**
	 * Deep copy by a serialization round trip, so obj and everything it reaches must be
	 * serializable. On any failure the stack trace is printed and the original object itself is
	 * returned, which callers cannot tell apart from a copy.
	 */
	public static Object clone(Object obj) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);
			so.writeObject(obj);
			so.flush();
			byte[] bytes = bo.toByteArray();
			so.close();
			ObjectInputStream si =
				new ObjectInputStream(
					new ByteArrayInputStream(bytes));
			Object ret = si.readObject();
			si.close();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Writes to the shared PageLayout defaults, so it affects every J2Printer; getPageFormat
	 * builds a new PageFormat from them on each call.
	 */
	public void setPageFormat(PageFormat pf) {
	   PageLayout.defaults.applyPageFormat(pf);
	}
	public PageFormat getPageFormat() {
      return PageLayout.defaults.createPageFormat();
	}
    /**
     * Returns an empty panel sized to the body width and the row height for the given page type,
     * each truncated to int, so a width of 451.7 becomes 451.
     */
    public javax.swing.JPanel makePagePanel(int pageType) {
      javax.swing.JPanel pagePanel = new javax.swing.JPanel();
      int pageWidth = (int)PageLayout.defaults.getBodyWidth();
      int pageHeight = (int)PageLayout.defaults.getRowHeight(pageType);
      Dimension pageDimension = new Dimension(pageWidth, pageHeight);
      pagePanel.setSize(pageDimension);
      pagePanel.setPreferredSize(pageDimension);
      return pagePanel;
    }
    /**
     * Uses scale 1.0 with header and without footer; the index refers to the merged book from
     * getPageable, which ends with the AboutPageable pages.
     */
    public java.awt.image.BufferedImage getPageImage(int pageIndex) {
      return getPageImage(pageIndex, 1.0, true, false);
    }
	public java.awt.image.BufferedImage getPageImage(int pageIndex, double dpiScale, boolean includeHeader, boolean includeFooter) {
	   Pageable pageBook = getPageable();
	   return getPageImage(pageBook, pageIndex, dpiScale, includeHeader, includeFooter);
	}
   public java.awt.image.BufferedImage getPageImage(Pageable pageBook, int pageIndex, double dpiScale, boolean includeHeader, boolean includeFooter) {
      return PrintPreviewDialog.renderPage(this, pageBook, pageIndex, dpiScale, includeHeader, includeFooter);
   }
   /**
    * The stream is closed in the finally block even if writing fails; IOException is printed, not
    * thrown, and the boolean returned by ImageIO.write is not checked.
    */
   public void saveImageToJPEG(java.awt.image.BufferedImage bufferedImage, String fileName) {
      try {
         FileOutputStream out = new FileOutputStream(fileName);
         try {
            ImageIO.write(bufferedImage, "jpeg", out);
         } finally {
            out.close();
         }
      } catch (IOException ex) {
         ex.printStackTrace();
      }
   }
	/**
	 * Replaces all sources with this single one and fires a property change.
	 */
	public void setPageable(Pageable _pageable) {
		pageables = new Vector();
		pageables.addElement(_pageable);
		firePrintChange(unscramble(""));
	}
	public synchronized Pageable getPageable() {
	   // The caller's pages are flattened first and the AboutPageable pages are joined after them.
	   Pageable pageable = mergePageables(pageables);
	   pageable = joinPageables(pageable, new AboutPageable());
      return pageable;
	}
	/**
	 * Same merge without the AboutPageable pages.
	 */
	public synchronized Pageable getPageableNoThankYou() {
	   return mergePageables(pageables);
	}
	public void setPrintJobName(String _printJobName) {
		printJobName = _printJobName;
		firePrintChange(unscramble(""));
	}
	public synchronized String getPrintJobName() {
		return printJobName;
	}
	public void setNumberOfCopies(int _numberOfCopies) {
		numberOfCopies = _numberOfCopies;
		firePrintChange(unscramble(""));
	}
	public synchronized int getNumberOfCopies() {
		return numberOfCopies;
	}
	public void setPrintDialogUsed(boolean _printDialogUsed) {
		printDialogUsed = _printDialogUsed;
		firePrintChange(unscramble(""));
	}
	public synchronized boolean isPrintDialogUsed() {
		return printDialogUsed;
	}
	public void setSeparatePrintThread(boolean _separatePrintThread) {
		separatePrintThread = _separatePrintThread;
		firePrintChange(unscramble(""));
	}
	public synchronized boolean isSeparatePrintThread() {
		return separatePrintThread;
	}
	/**
	 * Each of these package-private state setters fires a property change and then yields so
	 * threads watching the state get a chance to run.
	 */
	void setPrinting(boolean _printing) {
		printing = _printing;
		firePrintChange(unscramble(""));
		Thread.yield();
	}
	public synchronized boolean isPrinting() {
		return printing;
	}
	void setPageBeingPrinted(int _pageBeingPrinted) {
		pageBeingPrinted = _pageBeingPrinted;
		firePrintChange(unscramble(""));
		Thread.yield();
	}
	public synchronized int getPageBeingPrinted() {
		return pageBeingPrinted;
	}
	void setPrintDialogResponse(boolean _printDialogResponse) {
		printDialogResponse = _printDialogResponse;
		firePrintChange(unscramble(""));
		Thread.yield();
	}
	public synchronized boolean isPrintDialogResponse() {
		return printDialogResponse;
	}
	void setPrintPreviewClosed(boolean _printPreviewClosed) {
		printPreviewClosed = _printPreviewClosed;
		firePrintChange(unscramble(""));
		Thread.yield();
	}
	public synchronized boolean isPrintPreviewClosed() {
		return printPreviewClosed;
	}
	public void setPrintPreviewScale(double _printPreviewScale) {
		printPreviewScale = _printPreviewScale;
		firePrintChange(unscramble(""));
	}
	public synchronized double getPrintPreviewScale() {
		return printPreviewScale;
	}
	public void setPrintPreviewPageSetupDialog(Dialog _printPreviewPageSetupDialog) {
		printPreviewPageSetupDialog = _printPreviewPageSetupDialog;
		firePrintChange(unscramble(""));
	}
	public synchronized Dialog getPrintPreviewPageSetupDialog() {
		return printPreviewPageSetupDialog;
	}
	/**
	 * Sets header and footer fonts for both page types, firing four events from the individual
	 * setters and one more at the end.
	 */
	public void setHeaderFooterFont(Font font) {
		setHeaderFont(FIRST, font);
		setHeaderFont(REST, font);
		setFooterFont(FIRST, font);
		setFooterFont(REST, font);
		firePrintChange(unscramble(""));
	}
	public synchronized Font getHeaderFooterFont() {
		return getHeaderFont(FIRST);
	}
	public void setHeaderFont(Font _headerFont) {
		setHeaderFont(FIRST, _headerFont);
		setHeaderFont(REST, _headerFont);
	}
	public synchronized Font getHeaderFont() {
		return getHeaderFont(FIRST);
	}
	public void setHeaderFont(int pageType, Font _headerFont) {
		PageLayout.defaults.setHeaderFontAt(pageType, _headerFont);
		firePrintChange(unscramble(""));
	}
	public synchronized Font getHeaderFont(int pageType) {
		return PageLayout.defaults.getHeaderFontAt(pageType);
	}
	public void setFooterFont(Font _footerFont) {
		setFooterFont(FIRST, _footerFont);
		setFooterFont(REST, _footerFont);
	}
	public synchronized Font getFooterFont() {
		return getFooterFont(FIRST);
	}
	public void setFooterFont(int pageType, Font _footerFont) {
		PageLayout.defaults.setFooterFontAt(pageType, _footerFont);
		firePrintChange(unscramble(""));
	}
	public synchronized Font getFooterFont(int pageType) {
		return PageLayout.defaults.getFooterFontAt(pageType);
	}
	public void setLeftFooter(Object _leftFooter) {
		setLeftFooter(FIRST, _leftFooter);
		setLeftFooter(REST, _leftFooter);
	}
	public synchronized Object getLeftFooter() {
		return getLeftFooter(FIRST);
	}
	public void setLeftFooter(int pageType, Object _leftFooter) {
		// A null footer text is replaced by a default value before it is stored; the same applies
		// to the other footer and header text setters.
		PageLayout.defaults.setFooterLeftAt(pageType, _leftFooter == null ? unscramble("") : _leftFooter);
		firePrintChange(unscramble(""));
	}
	public synchronized Object getLeftFooter(int pageType) {
		return PageLayout.defaults.getFooterLeftAt(pageType);
	}
	public void setCenterFooter(Object _centerFooter) {
		setCenterFooter(FIRST, _centerFooter);
		setCenterFooter(REST, _centerFooter);
	}
	public synchronized Object getCenterFooter() {
		return getCenterFooter(FIRST);
	}
	public void setCenterFooter(int pageType, Object _centerFooter) {
		PageLayout.defaults.setFooterCenterAt(pageType, _centerFooter == null ? unscramble("") : _centerFooter);
		firePrintChange(unscramble(""));
	}
	public synchronized Object getCenterFooter(int pageType) {
	   return PageLayout.defaults.getFooterCenterAt(pageType);
	}
	public void setRightFooter(Object _rightFooter) {
		setRightFooter(FIRST, _rightFooter);
		setRightFooter(REST, _rightFooter);
	}
	public synchronized Object getRightFooter() {
		return getRightFooter(FIRST);
	}
	public void setRightFooter(int pageType, Object _rightFooter) {
		PageLayout.defaults.setFooterRightAt(pageType, _rightFooter == null ? unscramble("") : _rightFooter);
		firePrintChange(unscramble(""));
	}
	public synchronized Object getRightFooter(int pageType) {
	   return PageLayout.defaults.getFooterRightAt(pageType);
	}
	public void setLeftHeader(Object _leftHeader) {
		setLeftHeader(FIRST, _leftHeader);
		setLeftHeader(REST, _leftHeader);
	}
	public synchronized Object getLeftHeader() {
		return getLeftHeader(FIRST);
	}
	public void setLeftHeader(int pageType, Object _leftHeader) {
		PageLayout.defaults.setHeaderLeftAt(pageType, _leftHeader == null ? unscramble("") : _leftHeader);
		firePrintChange(unscramble(""));
	}
	public synchronized Object getLeftHeader(int pageType) {
		return PageLayout.defaults.getHeaderLeftAtValue(pageType);
	}
	public void setCenterHeader(Object _centerHeader) {
		setCenterHeader(FIRST, _centerHeader);
		setCenterHeader(REST, _centerHeader);
	}
	public synchronized Object getCenterHeader() {
		return getCenterHeader(FIRST);
	}
	public void setCenterHeader(int pageType, Object _centerHeader) {
	   // A null center header is stored as an empty string.
	   PageLayout.defaults.setHeaderCenterAt(pageType, _centerHeader == null ? "" : _centerHeader);
		firePrintChange(unscramble(""));
	}
	public synchronized Object getCenterHeader(int pageType) {
		return PageLayout.defaults.getHeaderCenterAtValue(pageType);
	}
	public void setRightHeader(Object _rightHeader) {
		setRightHeader(FIRST, _rightHeader);
		setRightHeader(REST, _rightHeader);
	}
	public synchronized Object getRightHeader() {
		return getRightHeader(FIRST);
	}
	public void setRightHeader(int pageType, Object _rightHeader) {
	   PageLayout.defaults.setHeaderRightAt(pageType, _rightHeader == null ? unscramble("") : _rightHeader);
		firePrintChange(unscramble(""));
	}
	public synchronized Object getRightHeader(int pageType) {
		return PageLayout.defaults.getHeaderRightAtValue(pageType);
	}
	public void setHeaderStyle(int _headerStyle)
	{
		setHeaderStyle(FIRST, _headerStyle);
		setHeaderStyle(REST, _headerStyle);
	}
	public synchronized int getHeaderStyle()
	{
		return getHeaderStyle(FIRST);
	}
	public void setHeaderStyle(int pageType, int _headerStyle) {
	   PageLayout.defaults.setHeaderStyleAt(pageType, _headerStyle == GLOBAL ? BOX : _headerStyle);
		firePrintChange(unscramble(""));
	}
	public synchronized int getHeaderStyle(int pageType) {
	   return PageLayout.defaults.getHeaderStyleAt(pageType);
	}
	public void setFooterStyle(int _footerStyle) {
		setFooterStyle(FIRST, _footerStyle);
		setFooterStyle(REST, _footerStyle);
	}
	public synchronized int getFooterStyle() {
		return getFooterStyle(FIRST);
	}
	public void setFooterStyle(int pageType, int _footerStyle) {
	   PageLayout.defaults.setFooterStyleAt(pageType, _footerStyle == GLOBAL ? BOX : _footerStyle);
		firePrintChange(unscramble(""));
	}
	public synchronized int getFooterStyle(int pageType) {
	   return PageLayout.defaults.getFooterStyleAt(pageType);
	}
	public void clearHeaders() {
		clearHeaders(FIRST);
		clearHeaders(REST);
	}
	/**
	 * Blanks all three header positions for one page type, one property change per position.
	 */
	public void clearHeaders(int pageType) {
		setLeftHeader(pageType, "");
		setCenterHeader(pageType, "");
		setRightHeader(pageType, "");
	}
	public void clearFooters() {
		clearFooters(FIRST);
		clearFooters(REST);
	}
	public void clearFooters(int pageType) {
		setLeftFooter(pageType, "");
		setCenterFooter(pageType, "");
		setRightFooter(pageType, "");
	}
  public void setLeftMargin(double _leftMargin) {
    PageLayout.defaults.setLeftMargin(_leftMargin);
    firePrintChange(unscramble(""));
  }
  public synchronized double getLeftMargin() {
    return PageLayout.defaults.getLeftMargin();
  }
  public void setRightMargin(double _rightMargin) {
    PageLayout.defaults.setRightMargin(_rightMargin);
    firePrintChange(unscramble(""));
  }
  public synchronized double getRightMargin() {
    return PageLayout.defaults.getRightMargin();
  }
  public void setTopMargin(double _topMargin) {
    PageLayout.defaults.setTopMargin(_topMargin);
    firePrintChange(unscramble(""));
  }
  public synchronized double getTopMargin() {
    return PageLayout.defaults.getTopMargin();
  }
  public void setBottomMargin(double _bottomMargin) {
    PageLayout.defaults.setBottomMargin(_bottomMargin);
    firePrintChange(unscramble(""));
  }
  public synchronized double getBottomMargin() {
    return PageLayout.defaults.getBottomMargin();
  }
	public void setGapBelowHeader(double gap) {
	   PageLayout.defaults.setGapBelowHeader(gap);
		firePrintChange(unscramble(""));
	}
	public synchronized double getGapBelowHeader() {
	   return PageLayout.defaults.getGapBelowHeader();
	}
	public void setGapAboveFooter(double gap) {
	   PageLayout.defaults.setGapAboveFooter(gap);
		firePrintChange(unscramble(""));
	}
	public synchronized double getGapAboveFooter() {
		return PageLayout.defaults.getGapAboveFooter();
	}
	public void setScale(double scale) {
	   PageLayout.defaults.setScale(scale);
		firePrintChange(unscramble(""));
	}
	public synchronized double getScale() {
	   return PageLayout.defaults.getScale();
	}
	public void setOrientation(int orientation) {
	   PageLayout.defaults.setOrientation(orientation);
		firePrintChange(unscramble(""));
	}
	public synchronized int getOrientation() {
		return PageLayout.defaults.getOrientation();
	}
	/**
	 * Paper size is kept in static PageLayout state rather than in defaults, so it applies to
	 * every instance.
	 */
	public synchronized void setPaperSize(double pageWidth, double pageHeight) {
		PageLayout.setPageSize(pageWidth, pageHeight);
		firePrintChange(unscramble(""));
	}
	public double getPaperWidth() {
		return PageLayout.getPageWidth();
	}
	public double getPaperHeight() {
		return PageLayout.getPageHeight();
	}
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Old and new values are both null, and PropertyChangeSupport delivers an event whenever
	 * either is null, so every call notifies listeners.
	 */
	private void firePrintChange(String propertyName) {
		propertyChangeSupport.firePropertyChange(propertyName, null, null);
	}
	/**
	 * Shows a small centered, non-resizable window holding one label; the window listener is added
	 * after the frame is shown.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame(unscramble(""));
		frame.setSize(210, 180);
		JLabel testLabel = new JLabel();
		testLabel.setFont(new Font(unscramble(""), Font.PLAIN, 11));
		testLabel.setForeground(Color.black);
		String insertedText = unscramble("");
		testLabel.setText(
				unscramble("") + insertedText + unscramble("") + unscramble("")
				+ unscramble("") + unscramble(""));
		testLabel.setBorder(new EmptyBorder(10, 10, 10, 10));
		frame.getContentPane().add(testLabel);
		// pack replaces the earlier 210 by 180 size with the label's preferred size.
		frame.pack();
		Dimension frameSize = frame.getSize();
		Dimension screenSize = frame.getToolkit().getScreenSize();
		// Centres the packed frame: on a 1920 by 1080 screen a 300 by 120 frame lands at (810,
		// 480).
		frame.setLocation((screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
		frame.getContentPane().setBackground(Color.white);
		frame.setResizable(false);
		frame.setVisible(true);
		frame.addWindowListener(new ExitWindowAdapter());
	}
	/**
	 * ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError with the same
	 * message, so callers need no catch.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	// Decodes a string scrambled with a repeating five-character XOR key.
	private static String unscramble(final String toUnscramble) {
		// Output length always equals input length, and applying the routine twice returns the
		// input because XOR with the same key undoes itself.
		char toU[] = toUnscramble.toCharArray(), c;
		int toUl = toU.length;
		for (int i = 0; i < toUl; i++) {
			// The key character is chosen by the index modulo 5, so the key repeats every five
			// characters.
			switch (i % 5) {
				case 0 :
					c = '\\';
					break;
				case 1 :
					c = 'f';
					break;
				case 2 :
					c = '_';
					break;
				case 3 :
					c = 'H';
					break;
				default :
					c = '#';
					break;
			}
			toU[i] ^= c;
		}
		return new String(toU);
	}
}
