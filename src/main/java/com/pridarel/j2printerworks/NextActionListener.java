/*
 * Passes every action event, ignoring its details, to nextPage() on the preview dialog it holds.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextActionListener implements ActionListener {
	private final PrintPreviewDialog previewDialog;

	NextActionListener(PrintPreviewDialog previewDialog) {
		this.previewDialog = previewDialog;
	}

	public void actionPerformed(ActionEvent e) {
    	previewDialog.nextPage();
    }
}
