/*
 * Scroll pane whose preferred size follows the preview panel's preferred size plus the panel
 * margin on each side. It remembers the last panel size it saw, and an unchanged size makes it
 * report its current size instead.
 */
package com.pridarel.j2printerworks;

import java.awt.Dimension;

import javax.swing.JScrollPane;

class PreviewScrollPane extends JScrollPane {

    /**
     * Stays null until the first getPreferredSize call fills it.
     */
    Dimension cachedPreferredSize;

    private final PrintPreviewDialog preview;

    PreviewScrollPane(PrintPreviewDialog dialog) {
        this.preview = dialog;
        this.cachedPreferredSize = null;
    }

    @Override
    public Dimension getPreferredSize() {

        boolean compareWithCached = true;
        if (cachedPreferredSize == null) {
            cachedPreferredSize = preview.previewPanel.getPreferredSize();
            // On the first call, J2Printer.legacyMode decides whether the new cache is compared at
            // once. When it is compared, it matches and the current size is returned. Otherwise
            // the method falls through to the padded size.
            compareWithCached = J2Printer.legacyMode;
        }
        if (compareWithCached) {
            Dimension newsize = preview.previewPanel.getPreferredSize();
            // An unchanged panel size keeps the current size of the pane
            if (cachedPreferredSize.equals(newsize)) {
                return getSize();
            }
            // A changed panel size replaces the cache, so the next call with the same size returns
            // getSize().
            cachedPreferredSize = newsize;
        }

        int margin = preview.previewPanel.margin;
        // E.g. panel preferred 310x410 with margin 5 gives 320x420.
        return new Dimension(cachedPreferredSize.width + 2 * margin, cachedPreferredSize.height + 2 * margin);

    }

}
