/*
 * Package-wide layout constants: an origin at (0, 0) and a default spacing of 20.
 */
package com.pridarel.j2printerworks;

class LayoutConstants {
    static final int ORIGIN_X = 0; 
    static final int ORIGIN_Y = 0;
    static final int DEFAULT_SPACING = 20;
}
