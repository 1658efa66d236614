/*
 * Describes the bean's properties to introspection tools. It resolves the bean class by name once
 * and caches it in a static field. It returns the superclass's BeanInfo as additional info, so
 * inherited properties are included. It builds bound PropertyDescriptors with capitalised display
 * names, giving three of them custom editor classes that are also loaded by name and cached;
 * getIcon supplies 16- and 32-pixel images.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for J2Pageable.
 *
 */

public class J2PageableBeanInfo extends SimpleBeanInfo {

    // HIDE FROM JAVADOC BEGIN
    static Class beanClass;
    /**
     * Editor class caches, each filled the first time getPropertyDescriptors needs it and reused
     * after that.
     */
    static Class headerStyleEditorClass;
    static Class orientationEditorClass;
    // HIDE FROM JAVADOC END

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Fills beanClass on first use; getPropertyDescriptors uses the same lazy expression,
            // so whichever runs first loads it.
            Class superClass = (beanClass==null
                ?beanClass = classForName(decrypt("UjIuSDl@:QSi\0121\021FwM5WSwS4Q]v\012\021\021fdC>BTiA"))
                :beanClass)
                .getSuperclass();
            return new BeanInfo[] { Introspector.getBeanInfo(superClass) };
        } catch(IntrospectionException e) {
            // Introspection failure is rethrown as an unchecked Error, so the caller gets no
            // array.
            throw new Error(e.toString());
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            String[] propNames=new String[]
                {decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt(""),
                    decrypt("")
                };
            // One descriptor for each name, in the same order as propNames.
            PropertyDescriptor[] result = new PropertyDescriptor[propNames.length];
            for(int i=0; i < propNames.length; i++) {
                // PropertyDescriptor finds the getter and setter on the bean class by the standard
                // naming pattern and throws IntrospectionException if they are missing; the catch
                // below turns that into a null return.
                PropertyDescriptor propd = new PropertyDescriptor(propNames[i],
                        beanClass==null?beanClass=classForName(decrypt("UjIuSDl@:QSi\0121\021FwM5WSwS4Q]v\012\021\021fdC>BTiA"))
                        :beanClass);
                String name = propNames[i];
                // Only the first letter is capitalised, e.g. a name fooBar is shown as FooBar.
                propd.setDisplayName(name.substring(0,1).toUpperCase() + name.substring(1));
                // Marking every property bound tells builders they may listen for change events on
                // it.
                propd.setBound(true);
                if(propNames[i].equals(decrypt(""))) {
                    propd.setPropertyEditorClass(
                        headerStyleEditorClass==null?headerStyleEditorClass=classForName(
                        decrypt("")
                        ):headerStyleEditorClass);
                } else if(propNames[i].equals(decrypt(""))) {
                    propd.setPropertyEditorClass(
                        orientationEditorClass==null?orientationEditorClass=classForName(
                        decrypt("")
                        ):orientationEditorClass);
                } else if(propNames[i].equals(decrypt(""))) {
                    // Shares the orientationEditorClass cache with the branch above, so once
                    // either branch has loaded a class, the other reuses it and does not resolve
                    // its own name.
                    propd.setPropertyEditorClass(
                        orientationEditorClass==null?orientationEditorClass=classForName(
                        decrypt("")
                        ):orientationEditorClass);
                }
                result[i] = propd;
            }
            return result;
        } catch(Exception e) { }
        // Under the BeanInfo contract, null makes the Introspector fall back to reflection to find
        // properties.
        return null;
    }

    public Image getIcon(int type) {
        // Colour and mono requests of one size get the same image; any other icon kind gives null.
        if(type==ICON_COLOR_32x32 || type==ICON_MONO_32x32)
            return loadImage(decrypt(""));
        if(type==ICON_COLOR_16x16 || type==ICON_MONO_16x16)
            return loadImage(decrypt(""));
        return null;
    }

    // HIDE FROM JAVADOC BEGIN
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            // A missing class is reported as NoClassDefFoundError, an unchecked error, so callers
            // need no catch.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    // HIDE FROM JAVADOC END

    // Reverses the XOR encoding applied to string literals.
    private static String decrypt(String theString)
    {
        final char[] chars = theString.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
        {
            // Each character is XORed with one of five keys in turn by position, so encoding and
            // decoding use the same routine.
            chars[i] = (char) (chars[i] ^ (char) ( (i % 5 == 0 ? 54 : i % 5 == 1 ? 5 : i % 5 == 2 ? 36 : i % 5 == 3 ? 91 : 35)));
        }
        return new String(chars);
    }
}
