/*
 * Hands each action event, whatever it contains, to previousPage() on the preview dialog passed
 * in.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousActionListener implements ActionListener {
	private final PrintPreviewDialog previewDialog;

	PreviousActionListener(PrintPreviewDialog previewDialog) {
		this.previewDialog = previewDialog;
	}

	public void actionPerformed(ActionEvent e) {
		previewDialog.previousPage();
	}
}
