/*
 * Sends each action event, regardless of its contents, to showPageSetup() on the preview dialog it
 * was given.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageSetupActionListener implements ActionListener {
	private final PrintPreviewDialog previewDialog;

	PageSetupActionListener(PrintPreviewDialog previewDialog) {
		this.previewDialog = previewDialog;
	}

	public void actionPerformed(ActionEvent e) {
        previewDialog.showPageSetup();
    }
}
