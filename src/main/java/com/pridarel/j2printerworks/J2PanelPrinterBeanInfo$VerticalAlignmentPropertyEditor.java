/*
 * Property editor that turns a choice among three tags into an integer: picking the tag at index i
 * stores i - 1, giving -1, 0 or 1, and the text and Java initialization forms show that number,
 * not the tag.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor extends PropertyEditorSupport {
	protected int val;
	String[] tags;
	private final J2PanelPrinterBeanInfo beanInfo;

	public J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor() {
		this(null);
	}
	public J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor(J2PanelPrinterBeanInfo beanInfo) {
		this.beanInfo = beanInfo;
		val = 0;
		tags = new String[] { 
			decodeString(""),
			decodeString(""),
			decodeString(""),
		};
	}
	public void setValue(Object object) {
		// Casting throws ClassCastException for anything but an Integer; no change event is fired
		// here, unlike setAsText.
		val = ((Integer) object).intValue();
	}
	public Object getValue() {
		return new Integer(val);
	}
	@Override
	public String getAsText() {
		return new Integer(val).toString();
	}
	@Override
	public void setAsText(String string) {
		// A later matching tag overwrites an earlier one, and unmatched text leaves val as it was
		// while still firing a change.
		for (int i = 0; i < tags.length; i++) {
			if (string.equals(tags[i])) {
				val = i -1;
			}
		}
		firePropertyChange();
	}
	
	@Override
	public String[] getTags() {
		return tags;
	}
	@Override
	public String getJavaInitializationString() {
		return new StringBuffer().append("").append(getAsText()).append("").toString();
	}
	
	// XOR-decodes a string with a repeating five-value key.
	private static String decodeString(String string) {
		char[] caStr = string.toCharArray();
		int nKeys[] = {80,51,29,53,96};
		int nIndex = 0;
		for (int i=0; i<caStr.length; i++) {
			caStr[i] ^= nKeys[nIndex];
			++nIndex;
			nIndex %= 5;
		}
		return new String(caStr);
	}
}
