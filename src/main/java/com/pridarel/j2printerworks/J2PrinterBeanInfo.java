/*
 * Describes J2Printer to the JavaBeans Introspector. The superclass's BeanInfo is added for
 * inherited features, and every listed name becomes a bound descriptor with a capitalised display
 * name. Certain names are given this package's property editors, and icons are chosen by size.
 * Class objects are loaded by name once and cached in static fields shared by all instances. Every
 * string literal goes through decodeString, an XOR with KEY that a second pass undoes.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

// ##################################################################
/**
 A BeanInfo class for J2Printer: its bound properties, their
 property editors and the bean icons.
 */

public class J2PrinterBeanInfo extends SimpleBeanInfo {

    // properties and methods of super class
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Loads and caches the bean class on first use, then introspects its superclass, so
            // inherited features come from that BeanInfo rather than from the list below.
            return new BeanInfo[] { Introspector.getBeanInfo((beanClass == null ? (beanClass = loadClass(( decodeString("\0060UA\036\0276\134\016\034\0003\026\005\134\025-Q\001\032\000-O\000\034\016,\026%\1345-Q\001\032\000-") ))) : beanClass).getSuperclass()) };
        } catch (IntrospectionException ex) {
            // The overridden method cannot declare the checked IntrospectionException, so it is
            // rethrown as an unchecked Error.
            throw new Error(ex.toString());
        }
    }
    
    // properties of this class
    public PropertyDescriptor[] getPropertyDescriptors() {
        // This is read on every call, so a change to legacyMode affects descriptors built
        // afterwards.
        boolean allProps = J2Printer.legacyMode;
        try {
            String[] properties = new String[] {
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ),
                    ( decodeString("") ) };
            PropertyDescriptor[] descriptors = new PropertyDescriptor[properties.length];
            for ( int i = 0; i < properties.length; i++ ) {
                String name = properties[i];
                // A descriptor built from a name and a class looks up the matching getter and
                // setter; a missing accessor throws IntrospectionException, which is caught below.
                PropertyDescriptor prop = new PropertyDescriptor(name, (beanClass == null ? (beanClass = loadClass(( decodeString("\0060UA\036\0276\134\016\034\0003\026\005\134\025-Q\001\032\000-O\000\034\016,\026%\1345-Q\001\032\000-") ))) : beanClass));
                // Only the first character is upper-cased, so "abc" is shown as "Abc"; a
                // zero-length name makes substring throw.
                prop.setDisplayName(name.substring(0,1).toUpperCase()+name.substring(1));
                prop.setBound(true);
                // unless allProps is set, only the first matching name gets an editor
                editor: {
                    if (name.equals(( decodeString("") ))) {
                        prop.setPropertyEditorClass((headerStyleEditorClass == null ? (headerStyleEditorClass = loadClass(( decodeString("") ))): headerStyleEditorClass));
                        if ( !allProps ) break editor;
                    }
                    if (name.equals(( decodeString("") ))) {
                        prop.setPropertyEditorClass((orientationEditorClass == null ? (orientationEditorClass = loadClass(( decodeString("") ))): orientationEditorClass));
                        if ( !allProps ) break editor;
                    }
                    if (name.equals(( decodeString("") ))) {
                        prop.setPropertyEditorClass((orientationEditorClass == null ? (orientationEditorClass = loadClass(( decodeString("") ))): orientationEditorClass));
                    }
                }
                descriptors[i] = prop;
            }
            return descriptors;
        } catch (Exception e) {
            return null;
        }
    }
    public Image getIcon(int iconType) {
        // Colour and mono requests of the same size share one image; loadImage returns null if the
        // resource cannot be found.
        if (iconType == BeanInfo.ICON_COLOR_16x16||iconType == BeanInfo.ICON_MONO_16x16) {
            return loadImage(( decodeString("") ));
        }
        if (iconType == BeanInfo.ICON_COLOR_32x32||iconType == BeanInfo.ICON_MONO_32x32) {
            return loadImage(( decodeString("") ));
        }
        return null;
    }
    /**
     * These are lazy caches filled by the ternary expressions above; a field that is still null is
     * loaded again on its next use.
     */
    static Class beanClass;
    static Class headerStyleEditorClass;
    static Class orientationEditorClass;
    /**
     * Wraps the checked ClassNotFoundException in an Error, so the method can be called inside
     * expressions without a try block.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        // Each char is XORed with KEY[i % 5], so the key repeats every five chars and running the
        // result through again gives back the input.
        for (int i = 0; i < length; i++) {
            chars[i] ^= KEY[i % KEY.length];
        }
        return new String(chars);
    }

    private static final char[] KEY = {'e', '_', '8', 'o', 'n'};

}
