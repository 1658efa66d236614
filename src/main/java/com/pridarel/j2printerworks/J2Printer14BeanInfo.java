package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for the
 * <a href="J2Printer14.html">J2Printer14</a> bean: its bound
 * properties, its icons and the bean info of its superclass.
 */
public class J2Printer14BeanInfo extends SimpleBeanInfo {

    /*
     * Returns the bean info of the bean's superclass.
     * 
     * @return Parent's bean info.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] result = new BeanInfo[1];
            result[0] = Introspector.getBeanInfo(
                    (printerClass == null ? (printerClass = loadClass(xorDecode("C\017`\033TR\011iTVE\014#_\026P\022d[PE\022zZVK\023#\177\026p\022d[PE\022<\001"))) : printerClass).getSuperclass());
            return result;
        } catch(IntrospectionException E) {
            throw new Error(E.toString());
        }
    }

    private final static String[] propertyNames = {
        xorDecode(""),
        xorDecode("")};
    
    /*
     * Returns bound property descriptors for the bean's properties,
     * or null if they cannot be created.
     *
     * @return descriptors of the bean's properties
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor[] pds = null;       
            PropertyDescriptor pd = null;
            String propertyName = null;
            pds = new PropertyDescriptor[propertyNames.length];
            
            for (int i = 0; i < propertyNames.length; i++){
                propertyName = propertyNames[i];
                pd = new PropertyDescriptor(propertyName, (beanType == null ? (beanType = loadClass(xorDecode("C\017`\033TR\011iTVE\014#_\026P\022d[PE\022zZVK\023#\177\026p\022d[PE\022<\001"))) : beanType)); 
                pd.setDisplayName(propertyName.substring(0,1).toUpperCase() + propertyName.substring(1));
                pd.setBound(true);
                pds[i] = pd;
            }
            return pds;
        } catch(Exception E) {
            return null;
        }
    } //getPropertyDescriptors()

    /**
     * Returns the 16x16 or 32x32 icon of the bean, or null for
     * any other kind of icon.
     *
     * @param iconKind The requested kind of icon
     * @return The requested icon
     */
    public java.awt.Image getIcon(int iconKind) {
        if (iconKind == BeanInfo.ICON_COLOR_16x16 || iconKind == BeanInfo.ICON_MONO_16x16) {
            return loadImage(xorDecode(""));
        }
        if (iconKind == BeanInfo.ICON_COLOR_32x32 || iconKind == BeanInfo.ICON_MONO_32x32) {
            return loadImage(xorDecode(""));
        }
        return null;
    } //getIcon()
    
    static Class printerClass, beanType;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** Decode string xor-encoded (very simply) with the keystream K = {32, 96, 13, 53, 36}. */
    private static String xorDecode(String str) {
        char[] dc = str.toCharArray();
        for (int i = 0, end = dc.length; i < end; ++i) {
            dc[i] = (char) (dc[i] ^ (0xFF & (i % 5 == 0 ? 0x20 : i % 5 == 1 ? 0x60 : i % 5 == 2 ? 0x0d : i % 5 == 3 ? 0x35 : 0x24)));
        }
        return new String(dc);
    }
} //J2Printer14's BeanInfo
