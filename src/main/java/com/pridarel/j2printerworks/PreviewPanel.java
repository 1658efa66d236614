/*
 * Draws the preview dialog's current page image centred in the panel, with an outline just outside
 * it. The panel's size is the page size at the printer's preview scale plus a margin on each side.
 * The page, image and scale are all read from the owning PrintPreviewDialog at each call, so the
 * panel shows whatever that dialog holds when it paints. The extra JDialog is used only to switch
 * the cursor around painting.
 */
package com.pridarel.j2printerworks;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JDialog;
import javax.swing.JPanel;

class PreviewPanel extends JPanel {

    /**
     * Pixel gap on each side of the page, added twice to each preferred dimension and also read by
     * PreviewScrollPane.
     */
    int margin;
    JDialog dialog;
    private final PrintPreviewDialog preview;

    PreviewPanel(PrintPreviewDialog dialog, JDialog j) {
        this.preview = dialog;
        this.margin = 5;
        this.dialog = j;
    }

    @Override
    public void paint(Graphics g) {

        // The wait cursor is set on the dialog here and reset to the default cursor after the
        // image is drawn.
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(getBackground());
        Dimension size = getSize();
        g2d.fillRect(0, 0, size.width, size.height);
        g2d.setColor(getForeground());
        Dimension ppsz = getPreferredSize();

        // The margin plus half the spare space, e.g. panel width 400 with preferred width 310
        // gives x = 5 + 45 = 50.
        int x = margin + (size.width - ppsz.width) / 2;
        int y = margin + (size.height - ppsz.height) / 2;

        Dimension pageSize = preview.getPageDimension(preview.printer, preview.pageable, preview.currentPage, preview.printer.getPrintPreviewScale());
        // The outline starts one pixel up and left of the image and spans the unscaled page size
        // plus two.
        g2d.drawRect(x - 1, y - 1, pageSize.width + 2, pageSize.height + 2);
        g2d.drawImage(preview.previewImage, x, y, this);

        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }

    @Override
    public Dimension getPreferredSize() {

        Dimension size = preview.getPageDimension(preview.printer, preview.pageable, preview.currentPage, preview.printer.getPrintPreviewScale());
        return new Dimension(size.width + 2 * margin, size.height + 2 * margin);

    }

    @Override
    public Dimension getMinimumSize() {

        // Minimum, maximum and preferred sizes are equal, so layouts that honour them keep the
        // panel at page size.
        return getPreferredSize();

    }

    @Override
    public Dimension getMaximumSize() {

        return getPreferredSize();

    }
}
