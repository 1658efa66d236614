/*
 * Shows a print preview window. It renders one page of a Pageable into an image at the printer's
 * preview scale and shows it in a PreviewPanel inside a PreviewScrollPane. It has print, previous,
 * next, page-setup and close buttons, and each is given a listener built with this dialog.
 * currentPage counts from 1 and is turned into a 0-based index whenever the Pageable is asked for
 * a format or printable. Preview images go into two static buffers shared by every instance, one
 * for portrait-shaped sizes and one for other sizes. releaseImages drops those buffers.
 */
package com.pridarel.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class PrintPreviewDialog extends JDialog {

    Frame owner;
    J2Printer printer;
    Pageable pageable;
    /**
     * Page shown, numbered 1..pageCount.
     */
    int currentPage;
    PreviewPanel previewPanel;
    String title;
    boolean modal;
    /* To reduce image rendering overhead, use these cached images. */
    static BufferedImage portraitBuffer = null;
    static BufferedImage landscapeBuffer = null;
    /**
     * obtainBuffer stores a portrait buffer's size as width/height but a landscape buffer's size
     * swapped, so this one pair tracks whichever buffer was last allocated.
     */
    static int cachedImageWidth = -1, cachedImageHeight = -1;
    PreviewScrollPane scrollPane;
    /**
     * Image PreviewPanel draws; updatePreviewSize fills it from one of the shared static buffers.
     */
    BufferedImage previewImage;
    JButton prevButton;
    JButton nextButton;
    String printText;
    String prevText;
    String nextText;
    String setupText;
    String closeText;
    String pageLabelPrefix;
    String pageLabelOf;
    JLabel pageIndicator;
    int pageCount;
    // Static constants
    private static final int POINTS_PER_INCH = 72;
    /**
     * Screen size fetched lazily; centerOnScreen halves it in place to find the screen centre.
     */
    private Dimension halfScreenSize = null;

    PrintPreviewDialog(Frame owner, String title, boolean modal, J2Printer printer, Pageable pageable) {

        super(owner, title, modal);
        this.printer = printer;
        this.pageable = pageable;
        this.owner = owner;
        this.title = title;
        this.modal = modal;
        buildLayout();
        // Marks the preview as open; cancel sets it back to closed.
        printer.setPrintPreviewClosed(false);

    }

    private void buildLayout() {

        currentPage = 1;
        JPanel masterPanel = new JPanel();
        masterPanel.setLayout(new BorderLayout());
        pageCount = this.pageable.getNumberOfPages();
        // With zero pages no panel, scroll pane or page indicator is added and printing is
        // disabled. updatePreviewSize is skipped because it needs previewPanel and scrollPane.
        boolean havePages = pageCount > 0;
        if (havePages) {
            previewPanel = new PreviewPanel(this, this);
            /* Put Preview Panel inside of a scroll pane. */
            scrollPane = new PreviewScrollPane(this);
            scrollPane.setVisible(true);
            scrollPane.setSize(previewPanel.getPreferredSize());
            scrollPane.getViewport().add(previewPanel);
            masterPanel.add(scrollPane, unscrambleText("2\022|7R\003"));
        }
        // Must run before the buttons are created, since their texts come from the fields it sets.
        loadLabels();

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        JButton printButton = new JButton(printText);
        buttonPanel.add(printButton);
        printButton.setFocusPainted(false);
        printButton.addActionListener(new PrintActionListener(this));

        prevButton = new JButton(prevText);
        buttonPanel.add(prevButton);
        prevButton.setFocusPainted(false);
        prevButton.addActionListener(new PreviousActionListener(this));

        nextButton = new JButton(nextText);
        buttonPanel.add(nextButton);
        nextButton.setFocusPainted(false);
        nextButton.addActionListener(new NextActionListener(this));

        // The setup button is created and wired even when it is not added to the panel.
        JButton button = new JButton(setupText);
        if (printer.isPageSetupButtonShown()) {
            buttonPanel.add(button);
        }
        button.setFocusPainted(false);
        button.addActionListener(new PageSetupActionListener(this));

        button = new JButton(closeText);
        buttonPanel.add(button);
        button.setFocusPainted(false);
        button.addActionListener(new CancelActionListener(this));
        addWindowListener(new WindowCloseAdapter(this));
        printButton.setEnabled(havePages);
        // Previous starts disabled on page 1; next is enabled only when more pages follow, e.g.
        // pageCount 3 enables it, pageCount 1 does not.
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        if (pageCount > currentPage) {
            nextButton.setEnabled(true);
        }
        masterPanel.add(buttonPanel, unscrambleText("\042\030g7_"));

        pageIndicator = new JLabel(new StringBuffer(pageLabelPrefix).append(currentPage).
                append(pageLabelOf).append(pageCount).toString(), SwingConstants.CENTER);
        pageIndicator.setForeground(Color.black);
        if (havePages) {
            masterPanel.add(pageIndicator, unscrambleText("?\030`7_"));
        }

        getContentPane().add(masterPanel);
        if (havePages) {
            // Renders the first page and sizes the window before the final pack and centring.
            updatePreviewSize();
        }
        pack();
        centerOnScreen();
        repaint();

    }

    private void loadLabels() {

        // The inner catch falls back to the default locale if getLocale throws. The outer catch
        // covers any failure loading the bundle or a key and replaces all seven labels with
        // built-in values, including ones already set.
        try {
            Locale locale;
            try {
                locale = printer.getLocale();
            } catch (Exception e) {
                locale = Locale.getDefault();
            }
            java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle(unscrambleText(""), locale);
            printText = stripMarkers(rb.getString(unscrambleText("")));
            prevText = stripMarkers(rb.getString(unscrambleText("")));
            nextText = stripMarkers(rb.getString(unscrambleText("")));
            setupText = stripMarkers(rb.getString(unscrambleText("")));
            closeText = stripMarkers(rb.getString(unscrambleText("")));
            pageLabelPrefix = stripMarkers(rb.getString(unscrambleText("")));
            pageLabelOf = stripMarkers(rb.getString(unscrambleText("")));
        } catch (Exception e) {
            printText = unscrambleText("!\005{-C");
            prevText = unscrambleText("!\005w5^\036\002a");
            nextText = unscrambleText("?\022j7");
            setupText = unscrambleText("!\026u&\027\042\022f6G");
            closeText = unscrambleText("2\033}0R");
            pageLabelPrefix = unscrambleText("!\026u&\027");
            pageLabelOf = unscrambleText("Q\030tc");
        }

    } // end loadLabels()

    /**
     * Cuts the first and last character when the text both starts and ends with the marker text;
     * otherwise returns it unchanged.
     */
    private String stripMarkers(String s) {

        String rv = s;
        if (s.startsWith("") && s.endsWith("")) {
            rv = s.substring(1, s.length() - 1); // remove leading and trailing markers
        }
        return rv;

    } // end stripMarkers()

    /**
     * Centers the dialog on the screen.
     */
    private void centerOnScreen() {

        if (halfScreenSize == null) {
            halfScreenSize = getToolkit().getScreenSize();
        }
        halfScreenSize.height /= 2;
        halfScreenSize.width /= 2;
        Dimension windowSize = getSize();
        windowSize.height /= 2;
        windowSize.width /= 2;
        // Half screen minus half window, e.g. screen 1920x1080 and window 800x600 give x = 560, y
        // = 240; negatives clamp to 0 for windows bigger than the screen.
        int y = halfScreenSize.height - windowSize.height;
        int x = halfScreenSize.width - windowSize.width;
        if (y < 0) {
            y = 0;
        }
        if (x < 0) {
            x = 0;
        }
        setLocation(x, y);

    } // end centerOnScreen()

    /**
     * Takes the paper size in points from the printer and swaps it for any non-portrait format of
     * the 1-based page. The compound multiply truncates to int, e.g. 612x792 landscape at scale
     * 0.5 gives 396x306.
     */
    private static Dimension computePageDimension(J2Printer printer, Pageable pageable, int page, double scale) {

        int width = (int) printer.getPaperWidth();
        int height = (int) printer.getPaperHeight();
        PageFormat pageFormat = pageable.getPageFormat(page - 1);
        if (pageFormat.getOrientation() != PageFormat.PORTRAIT) {
            int temp = width;
            width = height;
            height = temp;
        }
        width *= scale;
        height *= scale;
        return new Dimension(width, height);

    } // end computePageDimension()

    /**
     * addLine adds a one-pixel frame on each side, e.g. 306x396 becomes 308x398. Without
     * scale_specified a new image is made each call. With it, a shared static buffer is reused, so
     * a later render of the same shape overwrites an image returned earlier.
     */
    static BufferedImage renderPage(J2Printer printer, Pageable pageable, int page, double scale, boolean addLine, boolean scale_specified) {

        Dimension size = computePageDimension(printer, pageable, page, scale);
        int border = addLine ? 1 : 0;
        int imageWidth = size.width + 2 * border;
        int imageHeight = size.height + 2 * border;
        BufferedImage image;
        if (!scale_specified) {
            image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        } else {
            image = obtainBuffer(imageWidth, imageHeight);
        }
        paintPage(image, imageWidth, imageHeight, pageable, page - 1, scale, border);
        return image;

    }// end renderPage()

    /**
     * Fills the image white, scales, then shifts by the border in scaled units before asking the
     * page's Printable to draw.
     */
    private static void paintPage(BufferedImage image, int imageWidth, int imageHeight, Pageable pageable, int pageNo, double scale, int border) {

        Graphics2D g2d = image.createGraphics();
        g2d.setClip(0, 0, imageWidth, imageHeight);
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, imageWidth, imageHeight);
        g2d.scale(scale, scale);
        g2d.translate(border, border);

        PageFormat pf = pageable.getPageFormat(pageNo);
        // Apply the default margins
        if (PageLayout.defaults.isEnabled()) {
            if (pf.getOrientation() == PageFormat.PORTRAIT) {
                // Margins are in inches and turned into points, e.g. 0.5 inch gives 36. Portrait
                // moves right by the left margin; other orientations move left by the right
                // margin, both moving down by the top margin.
                g2d.translate(PageLayout.defaults.getDefaultLeftMargin() * POINTS_PER_INCH, PageLayout.defaults.getDefaultTopMargin() * POINTS_PER_INCH);
            } else {
                g2d.translate(-PageLayout.defaults.getDefaultRightMargin() * POINTS_PER_INCH,
                        PageLayout.defaults.getDefaultTopMargin() * POINTS_PER_INCH);
            }
        }
        try {
            pageable.getPrintable(pageNo).print(g2d, pf, pageNo);
        } catch (Exception e) {
            // A failing Printable is reported to standard output and the frame is still drawn.
            System.out.println(unscrambleText("") + e);
        }
        if (border == 1) {
            // Undoes the shift and scale so the frame lies on the image's outer pixels in device
            // units.
            g2d.translate(-border, -border);
            double invscale = 1.0 / scale;
            g2d.scale(invscale, invscale);
            g2d.setColor(Color.black);
            g2d.drawRect(0, 0, imageWidth - 1, imageHeight - 1);
        }
        image.flush();
        g2d.dispose();

    } // end paintPage()

    private static BufferedImage obtainBuffer(int w, int h) {

        // Width below height picks the portrait buffer; square or wider sizes use the landscape
        // buffer. A buffer is reused only when it exists and its stored size matches.
        if (w < h) { // portrait
            if (w != cachedImageWidth || h != cachedImageHeight || portraitBuffer == null) {
                portraitBuffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                cachedImageWidth = w;
                cachedImageHeight = h;
                return portraitBuffer;
            } else {
                return portraitBuffer;
            }
        } else {
            if (w != cachedImageHeight || h != cachedImageWidth || landscapeBuffer == null) {
                landscapeBuffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                cachedImageHeight = w;
                cachedImageWidth = h;
                return landscapeBuffer;
            } else {
                return landscapeBuffer;
            }
        }

    } // end obtainBuffer()

    private void updatePreviewSize() {

        // Renders into a shared buffer, so another preview open at the same time can have its
        // image overwritten.
        previewImage = renderPage(printer, pageable, currentPage, printer.getPrintPreviewScale(), false, true);
        previewPanel.repaint();
        pack();
        Dimension frameSize = getSize();
        Dimension screenSize = getToolkit().getScreenSize();
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        // Clamps the packed size to the screen and centres horizontally, keeping the current y.
        setBounds((screenSize.width - frameSize.width) / 2, getLocation().y, frameSize.width, frameSize.height);
        validate();
        Dimension oldFrameSize = new Dimension(frameSize);
        // After layout, visible scroll bars eat into the view, so the window grows by their
        // thickness, again capped at the screen. It is only resized a second time if that changed
        // anything.
        if (scrollPane.getVerticalScrollBar().isVisible()) {
            frameSize.width += scrollPane.getVerticalScrollBar().getSize().width;
        }
        if (scrollPane.getHorizontalScrollBar().isVisible()) {
            frameSize.height += scrollPane.getHorizontalScrollBar().getSize().height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width != oldFrameSize.width || frameSize.height != oldFrameSize.height) {
            setBounds((screenSize.width - frameSize.width) / 2, getLocation().y, frameSize.width, frameSize.height);
            validate();
        }

    } // end updatePreviewSize()

    void printAndClose() {

        // The window is disposed before the print starts with the pageable from
        // getPageableNoThankYou.
        dispose();
        printer.print(printer.getPageableNoThankYou());

    } // end printAndClose()

    void previousPage() {

        // There is no lower-bound check; the previous button is disabled on page 1 to keep
        // currentPage at 1 or above.
        currentPage--;
        updatePreviewSize();
        if (currentPage == 1) {
            prevButton.setEnabled(false);
        }
        pageIndicator.setText(new StringBuffer(pageLabelPrefix).append(currentPage).
                append(pageLabelOf).append(pageCount).toString());
        // After stepping back at least one page follows, so next is re-enabled.
        nextButton.setEnabled(true);

    } // end previousPage()

    void nextPage() {

        // There is no upper-bound check; the next button is disabled on the last page.
        currentPage++;
        updatePreviewSize();
        if (pageCount == currentPage) {
            nextButton.setEnabled(false);
        }
        pageIndicator.setText(new StringBuffer(pageLabelPrefix).
                append(currentPage).append(pageLabelOf).
                append(pageCount).toString());
        prevButton.setEnabled(true);

    } // end nextPage()

    void showPageSetup() {

        // Uses the printer's own setup dialog when one is set, otherwise the standard one.
        if (printer.getPrintPreviewPageSetupDialog() != null) {
            printer.getPrintPreviewPageSetupDialog().setVisible(true);
        } else {
            printer.showPageSetupDialog();
        }
        // Discard the buffered images before rebuilding the preview
        releaseImages();
        dispose();
        // This window is replaced by a new preview of printer.getPageable() starting at page 1, so
        // a changed format is rendered afresh.
        new PrintPreviewDialog(owner, title, modal, printer, printer.getPageable()).setVisible(true);

    } // end showPageSetup()

    void cancel() {

        releaseImages();
        dispose();
        printer.setPrintPreviewClosed(true);

    } // end cancel()

    /**
     * Nulls the static buffers, which every instance shares, so the next render allocates new
     * ones. It also nulls the panel and scroll pane, so this dialog can no longer update and
     * should be disposed right after.
     */
    void releaseImages() {

        if (previewImage != null) {
            previewImage.flush();
            previewImage = null;
        }
        if (portraitBuffer != null) {
            portraitBuffer.flush();
            portraitBuffer = null;
        }
        if (landscapeBuffer != null) {
            landscapeBuffer.flush();
            landscapeBuffer = null;
        }
        previewPanel = null;
        scrollPane = null;

    } // end releaseImages()


    /**
     * Package entry point used by PreviewPanel to size itself from the 1-based page.
     */
    static Dimension getPageDimension(J2Printer printer, Pageable pageable, int page, double scale) {

        return computePageDimension(printer, pageable, page, scale);

    }

    /**
     * Decodes a string scrambled with a repeating five-value XOR key.
     *
     * @param s the string to be unscrambled
     * @return the unscrambled string
     */
    private static String unscrambleText(String s) {

        // Each char is XORed with a key chosen by its index mod 5, e.g. index 7 uses the case-2
        // key. Applying XOR twice restores a char, so the same routine encodes and decodes.
        char[] chars = s.toCharArray();
        int len = chars.length;
        char c;
        char key;
        for (int i = 0; i < len; i++) {
            c = chars[i];
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 55;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);

    } // end unscrambleText()

} // end PrintPreviewDialog
