package com.pridarel.j2printerworks;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Exits the program when the window is closed.
 */
class ExitWindowAdapter extends WindowAdapter {

    public void windowClosing(final WindowEvent e) {
        System.exit(0);
    }
}
