/*
 * Closing the window through its close control calls cancel() on the preview dialog, the same call
 * the cancel action makes.
 */
package com.pridarel.j2printerworks;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
	private final PrintPreviewDialog previewDialog;

	WindowCloseAdapter(PrintPreviewDialog previewDialog) {
		this.previewDialog = previewDialog;
	}

	public void windowClosing(WindowEvent e) {
        previewDialog.cancel();
    }
}
