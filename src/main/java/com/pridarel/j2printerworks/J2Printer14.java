package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

/**
 * The J2Printer14 class derives from <a href="J2Printer.html">J2Printer</a>.
 * It adds support for the J2SE 1.4 print service API: printer selection by
 * name, cross-platform page and print dialogs, and page settings that are
 * kept in a <tt>PrintRequestAttributeSet</tt>.
 *
 * @see J2Printer
 */
public class J2Printer14 extends J2Printer {
    private PrintRequestAttributeSet printRequestAttributes =
        new HashPrintRequestAttributeSet();
    private boolean crossPlatformDialogs; // whether the cross-platform dialogs are used
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);


    // Constructors
    /**
     * Creates a printer with a new printer job and an empty <tt>Book</tt>.
     */	
    public J2Printer14() {
        this(null, new Book());
    } //J2Printer14()


    /**
     * Creates a printer with a new printer job for the given <tt>Pageable</tt>.
     *
     * @param pageable source of page geometry and data for print job
     */
    public J2Printer14(Pageable pageable) {
        this(null, pageable);
    } //J2Printer14()

    /**
     * Creates a printer for an empty <tt>Book</tt> using the given
     * <tt>PrinterJob</tt>.
     *
     * @param job the PrinterJob to use
     */
    public J2Printer14(PrinterJob job) {
        this(job, new Book());
    } //J2Printer14()

    /**
     * Creates a printer for the given <tt>Pageable</tt> using the given
     * <tt>PrinterJob</tt>. Cross-platform dialogs are switched on.
     *
     * @param pageable source of page geometry and data for print job
     * @param job the PrinterJob to use
     */
    public J2Printer14(PrinterJob job, Pageable pageable) {
        super(job, pageable);
        setCrossPlatformDialogs(true);
    } //J2Printer14()

    
    /**********************
     **
     ** Methods concerning printing, including the
     **  Pageable and PageFormat initialization.
     **
     **********************/

    /**
     * Sets the attribute set used by the dialogs and for printing, and
     * takes the page format from it. A <tt>null</tt> argument replaces the
     * set by a new empty one.
     *
     * @param atts The set of printing directions
     */
    public void setPrintRequestAttributeSet(PrintRequestAttributeSet atts) {
        if (atts == null) {
            printRequestAttributes = new HashPrintRequestAttributeSet();
            return;
        }
        printRequestAttributes = atts;
        setPageFormat(pageFormatFromAttributes(atts));
        notifyPropertyChange(xorDecode(""));
    } //setPrintRequestAttributeSet();

    
    /**
     * Returns the set of printing (request) attributes currently
     * in hand.
     *
     * @return The current PrintRequestAttributeSet object
     */
    public synchronized PrintRequestAttributeSet getPrintRequestAttributeSet() {
        return printRequestAttributes;
    } //getPrintRequestAttributeSet();

    
    /**
     * Returns the names of the print services that can print
     * pageables with the current request attributes.
     *
     * @return The list of known printer names
     */
    public String[] getPrinterNames() {
        int i = 0;
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

        PrintService services[] =
            PrintServiceLookup.lookupPrintServices(flavor,
                    getPrintRequestAttributeSet());
        String[] outlist = new String[services.length];
        for (i = 0; i < services.length; i++) {
            outlist[i] = services[i].getName();
        }
        return outlist;
    } //getPrinterNames();

    
    /**
     * Returns the name of the default print service.
     *
     * @return The name of the default printer
     */
    public String getDefaultPrinterName() {
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        return service == null ? null : service.getName();
    }   //getDefaultPrinterName();

    
    /**
     * Selects the named printer for this object's printer job.
     * The name should be one of the names returned by
     * <tt>getPrinterNames</tt>. If no such printer is found,
     * the default printer is selected and <tt>false</tt> is returned.
     *
     * @param pn The name of the printer to use
     * @return <b>true</b> if the named printer was selected
     */
    public boolean setPrinter(String pn) {
        int i = 0;
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

        PrintService services[] =
            PrintServiceLookup.
            lookupPrintServices(flavor, getPrintRequestAttributeSet());
        boolean found = false;
        for(i = 0; i < services.length; i++) {
            String nm = services[i].getName();
            if(pn.equals(nm)) {
                found = true;
                break;
            }
        }

        if(found) {
            applyPrintService(getPrinterJob(), services[i]);
            PageLayout.initPageDefaults(getPrinterJob());
            return true;
        }

        // Print service not found: fall back to the default printer
        applyPrintService(getPrinterJob(),
                PrintServiceLookup.lookupDefaultPrintService());
        PageLayout.initPageDefaults(getPrinterJob());
        notifyPropertyChange(xorDecode(""));
        return false;
    } //setPrinter()

    
    /**
     * Sets the job's print service, reporting a failure on standard error.
     */
    private void applyPrintService(PrinterJob job, PrintService ps) {
        try {
            job.setPrintService(ps);
        } catch (PrinterException ex) {
            System.err.println(xorDecode("") + ex);
        }
    } //applyPrintService()

    
    /**
     * Shows the page dialog for the given pageable, or for the
     * default page layout when it is <tt>null</tt>, and applies
     * the chosen page format.
     *
     * @param j2pr the pageable whose page format is edited, or <tt>null</tt>
     * @return the chosen <tt>PageFormat</tt>, or the previous one if the dialog was cancelled
     */
    PageFormat showPageSetupFor(J2Pageable j2pr) {
        PageFormat original;
        PageFormat pg;

        PageLayout.initPageDefaults(getPrinterJob());
        if(j2pr == null) { // use the default page layout
            original = PageLayout.defaults.createPageFormat();
        } else { // else use pageable's current settings
            original = j2pr.getPageFormat();
        }

        if(isCrossPlatformDialogs()){
            PrintRequestAttributeSet atts = new HashPrintRequestAttributeSet(printRequestAttributes);
            setPageFormatAttributes(atts, original);
            pg = getPrinterJob().pageDialog(atts);
            if(pg == null)
                return original; // dialog cancelled
            else {
                printRequestAttributes=atts;
            }
        } else {
            pg = getPrinterJob().pageDialog(original);
        }
        
        if(j2pr == null) {
            PageLayout.defaults.applyPageFormat(pg);
        } else {
            j2pr.applyPageFormat(pg);
        }
            
        PageLayout.initPageDefaults(getPrinterJob());
        return pg;
    } //showPageSetupFor()
    
    
    /**
     * Prints the current <tt>Pageable</tt>. If the print dialog is used,
     * it is shown first and printing only goes on when it is confirmed.
     * Nothing is printed when there are no copies or no pages.
     */
    void doPrint() {
        boolean doPrint = true;
        Point spot = getLocation();
        
        Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(scrDim.width-1, scrDim.height-1);
        
        PrinterJob job = getPrinterJob();
        
        // Print through a wrapper around the current pageable
        Pageable pb = getPageable();
        Pageable pr = new PageableWrapper(this, pb);
        job.setPageable(pr);
        
        job.setJobName(getPrintJobName());
        job.setCopies(getNumberOfCopies());
        
        if(getNumberOfCopies() > 0 && pr.getNumberOfPages() > 0){
            try {
                if(isPrintDialogUsed()){
                    synchronized(PageLayout.lock) {
                        PageLayout.initPageDefaults(job);
                        if(isCrossPlatformDialogs()){
                            doPrint = job.printDialog(printRequestAttributes);
                            if(doPrint){
                                setPrintRequestAttributeSet(printRequestAttributes);
                                PageLayout.initPageDefaults(job);
                            }
                        }else{
                            doPrint = job.printDialog();
                        }
                    }
                    setPrintDialogResponse(doPrint);
                    Thread.yield();
                }
                
                if (doPrint){  // false only if the print dialog was cancelled
                    synchronized(PageLayout.lock) {
                        PageLayout.initPageDefaults(job);
                        if(isCrossPlatformDialogs()){
                            job.print(printRequestAttributes);
                        }else{
                            job.print();
                        }
                    }
                }
            } catch (PrinterException pE) {
                System.out.println(xorDecode(""));
                pE.printStackTrace();
            } //catch(error)
        } //if
        
        setLocation(spot);
        repaint();
        setPrinting(false);
        setPageBeingPrinted(0);
        
    } //doPrint()
    
    /**
     * Starts a new print thread with the current request attributes.
     */
    void startPrintThread() {
        Point spot = getLocation();
        Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(scrDim.width-1, scrDim.height-1);
        try {
            PrintThread pt = new PrintThread(this, this, printRequestAttributes);
            pt.start();
        } catch(java.lang.Exception E){
            System.out.println(xorDecode("") + E);
        }
        setLocation(spot);
        repaint();
    } //startPrintThread()


    /**
     * Builds a <tt>PageFormat</tt> from the orientation, media size and
     * printable area in the attribute set. Values missing from the set
     * are taken from the current settings of this printer.
     * 
     * @return <tt>PageFormat</tt> with the paper size, imageable area and orientation
     */
    private PageFormat pageFormatFromAttributes(PrintRequestAttributeSet atts) {
        int o;
        double leftSheet, topSheet, printableWidth, printableHeight;
        double widthSheet, heightSheet;
        Paper p = new Paper();
        PageFormat pg = new PageFormat();

        o = orientationFromAttributes(atts);
        if(o < 0) {
            o = getOrientation(); // fall back to the current orientation
        }
        widthSheet = paperWidthFromAttributes(atts);
        heightSheet = paperHeightFromAttributes(atts);
        if(widthSheet < 0 || heightSheet < 0) {
            widthSheet = getPaperWidth();
            heightSheet = getPaperHeight();
        }

        leftSheet = printableAreaX(atts); // left edge of printable area
        topSheet = printableAreaY(atts); // top edge of printable area
        printableWidth = printableAreaWidth(atts); // width of printable area
        printableHeight = printableAreaHeight(atts); // height of printable area
        if(leftSheet < 0 || topSheet < 0 || printableWidth < 0 || printableHeight < 0) {
            PageFormat oldpg = getPageFormat(); // fall back to the current page format
            double oldLeft = oldpg.getImageableX();
            double oldTop = oldpg.getImageableY();
            double oldRight = oldpg.getWidth()-oldpg.getImageableWidth()-oldLeft;
            double oldBottom = oldpg.getHeight()-oldpg.getImageableHeight()-oldTop;
            leftSheet = oldLeft;
            topSheet = oldTop;
            printableWidth = widthSheet-leftSheet-oldRight;
            printableHeight = heightSheet-topSheet-oldBottom;
            if(o == PageFormat.LANDSCAPE) {
                leftSheet = oldTop;
                topSheet = oldRight;
                printableWidth = widthSheet-leftSheet-oldBottom;
                printableHeight = heightSheet-topSheet-oldLeft;
            } else if(o == PageFormat.REVERSE_LANDSCAPE) {
                leftSheet = oldBottom;
                topSheet = oldLeft;
                printableWidth = widthSheet-leftSheet-oldTop;
                printableHeight = heightSheet-topSheet-oldRight;
            }
        }

        p.setImageableArea(leftSheet, topSheet, printableWidth, printableHeight);
        p.setSize(widthSheet, heightSheet);
        pg.setPaper(p);
        pg.setOrientation(o);
        return pg;
    } //pageFormatFromAttributes()


    /*
     * Retrieves the PrintRequestAttributeSet's orientation value; returns -1 on error.
     */
    private int orientationFromAttributes(PrintRequestAttributeSet atts) {
        int newrotn = OrientationRequested.PORTRAIT.getValue();
        try {
            newrotn = ((OrientationRequested)(atts.get(orientationAttributeClass == null ? (orientationAttributeClass = classForName(xorDecode("\001p\003d[Ea\007lM\037?\024qW\031x\027pW\016?\006qB\005u\024wGE^\007lF\005e\024qJ\004\177\'`R\036t\006qF\017")))
                 : orientationAttributeClass))).getValue();
        } catch(Exception E) {
            return -1;
        }
        if(newrotn == OrientationRequested.PORTRAIT.getValue()) {
            return PageFormat.PORTRAIT;
        }
        if(newrotn == OrientationRequested.LANDSCAPE.getValue()) {
            return PageFormat.LANDSCAPE;
        }
        if(newrotn == OrientationRequested.REVERSE_LANDSCAPE.getValue()) {
            return PageFormat.REVERSE_LANDSCAPE;
        }
        return PageFormat.PORTRAIT;
    } //orientationFromAttributes()


    /*
     * Retrieves the PrintRequestAttributeSet's paper width; returns -1 on error.
     */
    private double paperWidthFromAttributes(PrintRequestAttributeSet atts) {
        MediaSize mediasize = mediaSizeFromAttributes(atts);
        try {
            return PPI72 * mediasize.getX(MediaSize.INCH);
        } catch(Exception E) {
            return -1;
        }
    } //paperWidthFromAttributes()


    /*
     * Retrieves the PrintRequestAttributeSet's paper height; returns -1 on error.
     */
    private double paperHeightFromAttributes(PrintRequestAttributeSet atts) {
        MediaSize mediasize = mediaSizeFromAttributes(atts);
        try {
            return PPI72 * mediasize.getY(MediaSize.INCH);
        } catch(Exception E) {
            return -1;
        }
    } //paperHeightFromAttributes()


    /*
     * Retrieves the PrintRequestAttributeSet's media size; returns null on error.
     */
    private MediaSize mediaSizeFromAttributes(PrintRequestAttributeSet atts) {
        MediaSize mediasize = null;
        try {
            Media media = ((Media)(atts.get(mediaAttributeClass == null ? (mediaAttributeClass = classForName(xorDecode("\001p\003d[Ea\007lM\037?\024qW\031x\027pW\016?\006qB\005u\024wGE\134\020aJ\012")))
                 : mediaAttributeClass)));
            if(media != null) {
                mediasize = MediaSize.getMediaSizeForName((MediaSizeName)media);
            }
        } catch(Exception E) {
            mediasize = null;
        }
        return mediasize;
    } //mediaSizeFromAttributes()


    /*
     * Retrieves the PrintRequestAttributeSet's X coordinate of upper left corner of printable area; returns -1 on error.
     */
    private double printableAreaX(PrintRequestAttributeSet atts) {
        try {
            return ((MediaPrintableArea)
                (atts.get(printableAreaAttributeClass == null ? (printableAreaAttributeClass = classForName(xorDecode("\001p\003d[Ea\007lM\037?\024qW\031x\027pW\016?\006qB\005u\024wGE\134\020aJ\012A\007lM\037p\027iF*c\020d")))
                 : printableAreaAttributeClass))).getX(MediaSize.INCH) * PPI72;
        } catch(Exception E) {
            return -1;
        }
    } //printableAreaX()


    /*
     * Retrieves the PrintRequestAttributeSet's Y coordinate of upper left corner of printable area; returns -1 on error.
     */
    private double printableAreaY(PrintRequestAttributeSet atts) {
        try {
            return ((MediaPrintableArea)
                (atts.get(printableAreaAttributeClass == null ? (printableAreaAttributeClass = classForName(xorDecode("\001p\003d[Ea\007lM\037?\024qW\031x\027pW\016?\006qB\005u\024wGE\134\020aJ\012A\007lM\037p\027iF*c\020d")))
                 : printableAreaAttributeClass))).getY(MediaSize.INCH) * PPI72;
        } catch(Exception E) {
            return -1;
        }
    } //printableAreaY()


    /*
     * Retrieves the PrintRequestAttributeSet's width of printable area; returns -1 on error.
     */
    private double printableAreaWidth(PrintRequestAttributeSet atts) {
        try {
            return ((MediaPrintableArea)
                (atts.get(printableAreaAttributeClass == null ? (printableAreaAttributeClass = classForName(xorDecode("\001p\003d[Ea\007lM\037?\024qW\031x\027pW\016?\006qB\005u\024wGE\134\020aJ\012A\007lM\037p\027iF*c\020d")))
                 : printableAreaAttributeClass))).getWidth(MediaSize.INCH) * PPI72;
        } catch(Exception E) {
            return -1;
        }
    } //printableAreaWidth()


    /*
     * Retrieves the PrintRequestAttributeSet's height of printable area; returns -1 on error.
     */
    private double printableAreaHeight(PrintRequestAttributeSet atts) {
        try {
            return ((MediaPrintableArea)
                (atts.get(printableAreaAttributeClass == null ? (printableAreaAttributeClass = classForName(xorDecode("\001p\003d[Ea\007lM\037?\024qW\031x\027pW\016?\006qB\005u\024wGE\134\020aJ\012A\007lM\037p\027iF*c\020d")))
                 : printableAreaAttributeClass))).getHeight(MediaSize.INCH) * PPI72;
        } catch(Exception E) {
            return -1;
        }
    } //printableAreaHeight()


    /*****************************************************
     **
     ** Page settings, also kept in the attribute set.
     **
     *****************************************************/
    /**
     * Sets the page orientation and updates the attribute set.
     *
     * @param o Orientation of the page: LANDSCAPE, PORTRAIT or REVERSE_LANDSCAPE
     */
    public void setOrientation(int o) {
        super.setOrientation(o);
        setOrientationAttribute(printRequestAttributes, o);
    } //setOrientation()

    
    /**
     * Sets the paper size in points and updates the media attributes.
     * 
     * @param w Width of physical sheet of paper
     * @param h Height of physical sheet of paper
     */
    public void setPaperSize(double w, double h) {
        super.setPaperSize(w, h);
        setPaperSizeAttribute(printRequestAttributes, w, h);
    } //setPaperSize()

    
    /**
     * Sets the left margin in inches and updates the printable area attribute.
     *
     * @param d The new left margin
     */
    public void setLeftMargin(double d) {
        super.setLeftMargin(d);
        setMarginsAttribute(printRequestAttributes, d, getRightMargin(), getTopMargin(), getBottomMargin());
    } //setLeftMargin()

    
    /**
     * Sets the right margin in inches and updates the printable area attribute.
     *
     * @param d The new right margin
     */
    public void setRightMargin(double d) {
        super.setRightMargin(d);
        setMarginsAttribute(printRequestAttributes, getLeftMargin(), d, getTopMargin(), getBottomMargin());
    } //setRightMargin()

    
    /**
     * Sets the top margin in inches and updates the printable area attribute.
     *
     * @param d The new top margin
     */
    public void setTopMargin(double d) {
        super.setTopMargin(d);
        setMarginsAttribute(printRequestAttributes, getLeftMargin(), getRightMargin(), d, getBottomMargin());
    } //setTopMargin()

    
    /**
     * Sets the bottom margin in inches and updates the printable area attribute.
     *
     * @param d The new bottom margin
     */
    public void setBottomMargin(double d) {
        super.setBottomMargin(d);
        setMarginsAttribute(printRequestAttributes, getLeftMargin(), getRightMargin(), getTopMargin(), d);
    } //setBottomMargin()

    
    /**
     * Sets the page format and copies its orientation, paper size
     * and margins into the attribute set.
     *
     * @param pf The incoming PageFormat set of attributes
     */
    public void setPageFormat(PageFormat pf) {
        super.setPageFormat(pf);
        setPageFormatAttributes(printRequestAttributes, pf);
    } //setPageFormat()
    

    /*
     * Sets the PrintRequestAttribute settings based on a PageFormat object
     */
    private void setPageFormatAttributes(PrintRequestAttributeSet atts,
            PageFormat pf) {
        setOrientationAttribute(atts, pf.getOrientation());
        Paper p = pf.getPaper();
        setPaperSizeAttribute(atts, p.getWidth(), p.getHeight());
        double l = pf.getImageableX();
        double t = pf.getImageableY();
        double r = pf.getWidth() - pf.getImageableWidth() - l;
        double b = pf.getHeight() - pf.getImageableHeight() - t;
        setMarginsAttribute(atts, l/PPI72, r/PPI72, t/PPI72, b/PPI72);
    } //setPageFormatAttributes()

    
    /*
     * Sets the PrintRequestAttribute object's orientation
     */
    private void setOrientationAttribute(PrintRequestAttributeSet atts, int o) {
        if(o == PageFormat.LANDSCAPE) {
            atts.add(OrientationRequested.LANDSCAPE);
            return;
        }
        if(o == PageFormat.REVERSE_LANDSCAPE) {
            atts.add(OrientationRequested.REVERSE_LANDSCAPE);
            return;
        }
        atts.add(OrientationRequested.PORTRAIT);
    } //setOrientationAttribute()

    
    /*
     * Sets the PrintRequestAttribute object's media size and adapts the
     * printable area to the new paper size, keeping the previous margins
     * when the previous paper size is known.
     */
    private void setPaperSizeAttribute(PrintRequestAttributeSet atts, double w, double h) {
        // keep these values for calculating our new printable area
        double oldPaperWidth = paperWidthFromAttributes(atts);
        double oldPaperHeight = paperHeightFromAttributes(atts);
        atts.add(MediaSize.findMedia((float)(w/PPI72), (float)(h/PPI72), MediaPrintableArea.INCH));
        double oldPrintableAndLeftMarginWidth =  printableAreaX(atts);
        if( oldPrintableAndLeftMarginWidth <  0 ){// no printable area in the attributes
            return;
        }
        double oldPrintableAndTopMarginHeight =  printableAreaY(atts);
        if( oldPrintableAndTopMarginHeight <  0 ){// no printable area in the attributes
            return;
        }
        double oldPrintableWidth =  printableAreaWidth(atts);
        if( oldPrintableWidth <  0 ){// no printable area in the attributes
            return;
        }
        double oldPrintableHeight =  printableAreaHeight(atts);
        if( oldPrintableHeight <  0 ){// no printable area in the attributes
            return;
        }
        // calculate our new printable area's width and height
        boolean oldPaperUnknown = oldPaperWidth < 0 || oldPaperHeight < 0;
        if(oldPaperUnknown){
            oldPrintableWidth = Math.min(oldPrintableWidth, w - oldPrintableAndLeftMarginWidth);
            oldPrintableHeight = Math.min(oldPrintableHeight, h - oldPrintableAndTopMarginHeight);
        }
        if(!oldPaperUnknown){
            double oldPrintableAndRightMarginWidth = oldPaperWidth - oldPrintableWidth - oldPrintableAndLeftMarginWidth;
            double oldPrintableAndBottomMarginHeight = oldPaperHeight - oldPrintableHeight - oldPrintableAndTopMarginHeight;
            oldPrintableWidth = w - oldPrintableAndLeftMarginWidth - oldPrintableAndRightMarginWidth;
            oldPrintableHeight = h - oldPrintableAndTopMarginHeight - oldPrintableAndBottomMarginHeight;
        }
        atts.add(new MediaPrintableArea(
                (float)(oldPrintableAndLeftMarginWidth/PPI72),
                (float)(oldPrintableAndTopMarginHeight/PPI72),
                (float)(oldPrintableWidth/PPI72),
                (float)(oldPrintableHeight/PPI72),
                MediaPrintableArea.INCH));
    } //setPaperSizeAttribute()

    
    /*
     * Sets the PrintRequestAttribute object's printable area from margins in inches
     */
    private void setMarginsAttribute(PrintRequestAttributeSet atts, double l, double r, double t, double b) {
        double w = paperWidthFromAttributes(atts);
        double h = paperHeightFromAttributes(atts);
        if(w < 0) {
            w = getPaperWidth();
            h = getPaperHeight();
        }

        l *= PPI72; // inches to points
        t *= PPI72;
        r *= PPI72;
        b *= PPI72;
        int o = orientationFromAttributes(atts);
        if(o < 0) {
            o = getOrientation(); // fall back to the current orientation
        }
        double x = l;
        double y = t;
        double pw = w - x - r;
        double ph = h - y - b;
        if(o == PageFormat.LANDSCAPE) {
            x = t;
            y = r;
            pw = w - x - b;
            ph = h - y - l;
        } else if(o == PageFormat.REVERSE_LANDSCAPE) {
            x = b;
            y = l;
            pw = w - x - t;
            ph = h - y - r;
        }
        atts.add(
            new MediaPrintableArea(
                (float)(x/PPI72),
                (float)(y/PPI72),
                (float)(pw/PPI72),
                (float)(ph/PPI72), MediaPrintableArea.INCH));
    } //setMarginsAttribute()

    
    /*
     * Proxy for PropertyChangeSupport.addPropertyChangeListener()
     *
     * @param pcl The property change listener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        pcs.addPropertyChangeListener(pcl);
    } //addPropertyChangeListener

    /**
     * Sets the property <tt>crossPlatformDialogs</tt>
     *
     * @param b whether or not the cross-platform dialogs are used
     */
    public void setCrossPlatformDialogs(boolean b) {
        this.crossPlatformDialogs = b;
        notifyPropertyChange(xorDecode(""));
    } //setCrossPlatformDialogs

    /**
     * Gets the property <tt>crossPlatformDialogs</tt>
     * @return <tt>true</tt> if the cross-platform dialogs are used
     */
    public synchronized boolean isCrossPlatformDialogs() {
        return this.crossPlatformDialogs;
    } //isCrossPlatformDialogs

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        pcs.removePropertyChangeListener(pcl);
    } //removePropertyChangeListener

    private void notifyPropertyChange(String n) {
        pcs.firePropertyChange(n, null, null);
    } //notifyPropertyChange()   
    
    
    /*
     * Gives other classes of the package access to applyPrintService
     */
    static void applyPrintServiceFor(J2Printer14 printer, PrinterJob job, PrintService pr) {
        printer.applyPrintService(job, pr);
    } //applyPrintServiceFor()
    
    
    // attribute categories, looked up by name on first use
    static Class orientationAttributeClass, mediaAttributeClass, printableAreaAttributeClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /** Decode string xor-encoded (very simply) with the keystream K = {107, 17, 117, 05, 35}. */
    private static String xorDecode(String str) {
        char[] dc = str.toCharArray();
        for (int i = 0, end = dc.length; i < end; ++i) {
            dc[i] = (char) (dc[i] ^ (0xFF & (i % 5 == 0 ? 0x6b : i % 5 == 1 ? 0x11 : i % 5 == 2 ? 0x75 : i % 5 == 3 ? 0x05 : 0x23)));
        }
        return new String(dc);
    }
} //J2Printer14
