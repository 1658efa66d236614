/*
 * Property editor that keeps a header style as an int and maps tag strings to numbers. setAsText
 * stores one less than the index of the matching tag and notifies listeners. The getters box or
 * print the stored number. The tag table is built when the class initialises, by passing each
 * entry through decodeString with the KEY below.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2PrinterBeanInfo$HeaderStylePropertyEditor
    extends PropertyEditorSupport {
    final private J2PrinterBeanInfo beanInfo;
    protected int val;
    String[] tags = { (decodeString("")), (decodeString("")), (decodeString("")), (decodeString("")) };

    public J2PrinterBeanInfo$HeaderStylePropertyEditor() {
        this(null);
    }
    public J2PrinterBeanInfo$HeaderStylePropertyEditor(J2PrinterBeanInfo beanInfo) {
        super();
        this.beanInfo = beanInfo;
        val = 0;
    }

    public void setValue(Object obj) {
        // The value must be an Integer: any other type throws ClassCastException, and null throws
        // NullPointerException.
        val = ((Integer) obj).intValue();
    }

    public Object getValue() {
        return new Integer(val);
    }

    public String getAsText() {
        return new Integer(val).toString();
    }

    public void setAsText(String s) {
        for ( int i = 0; i < tags.length; i++ ) {
            if ( s.equals(tags[i]) )
                val = i-1;
        }
        firePropertyChange();
    }

    public String[] getTags() {
        return tags;
    }

    public String getJavaInitializationString() {
        return ("")+(getAsText())+("");
    }

    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with KEY[i % 5], so the key repeats every five chars and a second
            // pass restores the input.
            chars[i] ^= KEY[i % KEY.length];
        }
        return new String(chars);
    }

    private static final char[] KEY = {3, 53, 4, 101, 31};

}
