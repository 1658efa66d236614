/*
 * JavaBeans property editor for an int property, built like its horizontal counterpart. The value
 * lives in val and is shown as decimal text, and three tag names are offered. setAsText turns the
 * tag at position i into val = i - 1, so the tags give -1, 0 and 1, and then fires a property
 * change. getJavaInitializationString embeds the current decimal value.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2TreePrinterBeanInfo$VerticalAlignmentPropertyEditor extends PropertyEditorSupport {
	private final J2TreePrinterBeanInfo beanInfo;
    protected int val;

    String[] tags;

    public J2TreePrinterBeanInfo$VerticalAlignmentPropertyEditor() {
        this(null);
    }
    public J2TreePrinterBeanInfo$VerticalAlignmentPropertyEditor(
    	final J2TreePrinterBeanInfo beanInfo
    ) {
    	this.beanInfo = beanInfo;
		val = 0;
        tags = new String[]{
    		decodeString(""),
    		decodeString(""),
    		decodeString("")
        };
    }

    /**
     * The argument must be an Integer; any other type fails the cast, and null fails when unboxed.
     */
    public void setValue(Object value) {
        val = ((Integer) value).intValue();
    }

    public Object getValue() {
        return new Integer(val);
    }

    /**
     * Gives the decimal number rather than a tag name, so 1 becomes "1".
     */
    public String getAsText() {
        return new Integer(val).toString();
    }

    /**
     * Whatever legacyMode holds, each tag is compared in turn before firePropertyChange runs. For
     * example, a match on the third tag sets val to 1. If nothing matches, val keeps its old value
     * and listeners are still notified. A null text would fail on equals.
     */
    public void setAsText(String text) {
    	boolean flag = J2Printer.legacyMode;
        int i = 0;
        boolean check = !flag;
        while (true) {
            if (check) {
                if (i < tags.length) {
                    check = false;
                    continue;
                }
                firePropertyChange();
                return;
            } else if (text.equals(tags[i])) {
                val = i - 1;
            }
            i++;
            check = true;
        }
    }

    public String[] getTags() {
        return tags;
    }
    
    /**
     * Places the decimal text of val between two fixed literal pieces.
     */
    public String getJavaInitializationString() {
        return new StringBuffer()
        	.append("")
            .append(getAsText())
            .append("")
            .toString();
    }

	/**
	 * XORs each character with a key that repeats every five positions, so a second pass undoes
	 * the first.
	 */
	private static String decodeString(String a) {
		char[] charArray = a.toCharArray();
		for (int i = 0, l = charArray.length; i < l; ++i) {
			charArray[i] ^= 
				i % 5 == 0 ? 46 : 
                i % 5 == 1 ? 47 :
                i % 5 == 2 ? 14 :
                i % 5 == 3 ? 116 :
                	8;
		}
		return new String(charArray);
	}
}
