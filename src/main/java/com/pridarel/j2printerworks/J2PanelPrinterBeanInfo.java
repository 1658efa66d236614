/*
 * Describes a bean class to the java.beans introspector. The bean class is loaded by name and
 * cached in a static field. The descriptor adds the superclass's BeanInfo, builds bound property
 * descriptors with capitalized display names, attaches the two alignment editor classes and
 * returns icons by size. Each Class field is looked up on first use and then reused by every
 * instance.
 */
package com.pridarel.j2printerworks;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2PanelPrinterBeanInfo extends SimpleBeanInfo {
	
	public J2PanelPrinterBeanInfo() {
		// fields assigned on first reference
	}
	
	@Override
	public BeanInfo[] getAdditionalBeanInfo() {
		try {		
			// Introspecting the superclass makes its inherited properties appear alongside these;
			// an IntrospectionException is rethrown as an Error.
			return new BeanInfo[] {Introspector.getBeanInfo((beanClass == null ? (beanClass = loadClass(decodeString("~Sv/GoU\177`ExP5k\005mNroCxNlnEvO5K\005M]ud[MNroCxN"))) : beanClass).getSuperclass())};
		} catch (IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}
	
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		boolean allProps = J2Printer.legacyMode;
		try {
			String[] propertyNames = { decodeString("")
				, decodeString("")
				, decodeString("")
				, decodeString("")
				, decodeString("")
				, decodeString("")
				, decodeString("")
				, decodeString("")
				, decodeString("") };
			PropertyDescriptor[] rt = new PropertyDescriptor[propertyNames.length];
			for (int i = 0; i < propertyNames.length; i++) {
				String propertyName = propertyNames[i];
				PropertyDescriptor pd = new PropertyDescriptor(propertyName, beanClass == null ? (beanClass = loadClass(decodeString("~Sv/GoU\177`ExP5k\005mNroCxNlnEvO5K\005M]ud[MNroCxN"))) : beanClass);
				// Only the first letter is upper-cased, so a name such as "margin" would display
				// as "Margin".
				pd.setDisplayName(new StringBuffer().append(propertyName.substring(0, 1).toUpperCase()).append(propertyName.substring(1)).toString());
				pd.setBound(true);
				editors: {
					if (propertyName.equals(decodeString(""))) {
						pd.setPropertyEditorClass(horizontalAlignmentEditorClass == null ? (horizontalAlignmentEditorClass = loadClass(decodeString(""))) : horizontalAlignmentEditorClass);
						// Outside legacy mode, a horizontal match skips the vertical check. In
						// legacy mode both are checked, so a name equal to both ends up with the
						// vertical editor.
						if (!allProps) {
							break editors;
						}
					}
					if (propertyName.equals(decodeString(""))) {
						pd.setPropertyEditorClass(verticalAlignmentEditorClass == null ? (verticalAlignmentEditorClass = loadClass(decodeString(""))) : verticalAlignmentEditorClass);
					}
				}
				rt[i] = pd;
			}
			return rt;
		} catch (Exception ex) {
			return null;
		}
	}
	
	@Override
	public java.awt.Image getIcon(int iconKind) {
		switch (iconKind) {
		case BeanInfo.ICON_MONO_16x16:
		case BeanInfo.ICON_COLOR_16x16: {
			// Mono and color requests of the same size share one image; any other kind falls
			// through to null.
			return loadImage(decodeString(""));
		}
		case BeanInfo.ICON_MONO_32x32:
		case BeanInfo.ICON_COLOR_32x32: {
			return loadImage(decodeString(""));
		}
		}
		return null;
	}
	
	static Class loadClass(String string) {
		try {
			return Class.forName(string);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	// XOR-decodes a string with a repeating five-value key.
	private static String decodeString(String string) {
		char[] caStr = string.toCharArray();
		int nKeys[] = {29,60,27,1,55};
		int nIndex = 0;
		for (int i=0; i<caStr.length; i++) {
			caStr[i] ^= nKeys[nIndex];
			++nIndex;
			nIndex %= 5;
		}
		return new String(caStr);
	}
	
	static Class beanClass;
	static Class horizontalAlignmentEditorClass;
	static Class verticalAlignmentEditorClass;
}
