/*
 * Sends each action event, whatever its contents, to printAndClose() on the preview dialog passed
 * in.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintActionListener implements ActionListener {
	private final PrintPreviewDialog previewDialog;

	PrintActionListener(PrintPreviewDialog previewDialog) {
		this.previewDialog = previewDialog;
	}

	public void actionPerformed(ActionEvent e) {
		previewDialog.printAndClose();
	}
}
