/*
 * Forwards every action event, whatever its contents, to cancel() on the preview dialog it was
 * built with.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
	private final PrintPreviewDialog previewDialog;

	CancelActionListener(PrintPreviewDialog previewDialog) {
		this.previewDialog = previewDialog;
	}

	public void actionPerformed(ActionEvent e) {
    	previewDialog.cancel();
    }
}
