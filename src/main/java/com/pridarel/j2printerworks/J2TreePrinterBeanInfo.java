/*
 * Describes a bean class to JavaBeans introspection. The class is loaded by name on first need and
 * cached in beanClass, and its superclass's introspected info is reported as additional bean info.
 * Eight named properties are described as bound, each with its name capitalised as the display
 * name. Two of them get editor classes that are also loaded by name and cached in static fields.
 * Icons come from SimpleBeanInfo.loadImage: one image for both 16x16 types and another for both
 * 32x32 types.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for J2TreePrinter.
 */
public class J2TreePrinterBeanInfo extends SimpleBeanInfo {
    /**
     * Null until first needed, then shared by all instances. Both getAdditionalBeanInfo and
     * getPropertyDescriptors fill it on demand.
     */
    static Class beanClass;
    
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
			return new BeanInfo[]{
				Introspector.getBeanInfo( 
					(beanClass != null ? beanClass :
					(beanClass = loadClass(decodeString("Q~\013|i@x\0023kW}H8+Bc\017<mWc\021=kYbH\030+fc\0037I@x\010&|@")))
				).getSuperclass())
			};
		} catch (IntrospectionException e) {
			// Converts the checked introspection failure into an Error that carries only the
			// message text.
			throw new Error(e.toString());
		}
    }

    /**
     * Runs through the eight names in order and builds one bound descriptor per name. On any
     * Exception it returns null, which under the BeanInfo contract makes the Introspector fall
     * back to reflection for properties.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        boolean allProps = J2Printer.legacyMode;
        try {
            String props[] = new String[] {
            	decodeString(""),
            	decodeString(""),
            	decodeString(""),
            	decodeString(""),
            	decodeString(""),
            	decodeString(""),
            	decodeString(""),
            	decodeString("")
            };
            PropertyDescriptor properties[] = new PropertyDescriptor[props.length];
            for (int i = 0; i < props.length; i++) {
                String prop = props[i];
                // The PropertyDescriptor constructor looks up the accessor methods on the bean
                // class. If they are missing, an IntrospectionException reaches the catch below
                // and the whole method returns null.
                PropertyDescriptor pd = new PropertyDescriptor(
                		prop, 
                		beanClass != null ? beanClass :
            					(beanClass = loadClass(decodeString("Q~\013|i@x\0023kW}H8+Bc\017<mWc\021=kYbH\030+fc\0037I@x\010&|@")))
                );
                // Upper-cases only the first character, so a name such as abc becomes Abc. An
                // empty name would throw and end in the null return.
                String displayName = new StringBuffer()
                	.append(prop.substring(0, 1).toUpperCase())
                    .append(prop.substring(1))
                    .toString();
                pd.setDisplayName(displayName);
                // Declares that changes to the property fire PropertyChange events.
                pd.setBound(true);
                editor: {
                    if (prop.equals(decodeString(""))) {
                        pd.setPropertyEditorClass(
                        		propertyEditorClass != null
                        		? propertyEditorClass
                        		: (propertyEditorClass = loadClass(
                        				decodeString("")
                        		)));
                        // When the first name matches and legacyMode is false, the break skips the
                        // second comparison. Otherwise the second comparison also runs.
                        if (!allProps) {
                            break editor;
                        }
                    }
                    if (prop.equals(decodeString(""))) {
                        pd.setPropertyEditorClass(
                        		otherPropertyEditorClass != null
                        		? otherPropertyEditorClass
                        		: (otherPropertyEditorClass = loadClass(
                        				decodeString("")
                        		)));
                    }
                }
                properties[i] = pd;
            }
            
            return properties;
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * Both 16x16 types share one image and both 32x32 types share another. Every other type gets
     * null.
     */
    public Image getIcon(int type) {
        if (type == BeanInfo.ICON_MONO_16x16 || type == BeanInfo.ICON_COLOR_16x16) {
        	return loadImage(decodeString(""));
        }
        if (type == BeanInfo.ICON_MONO_32x32 || type == BeanInfo.ICON_COLOR_32x32) {
        	return loadImage(decodeString(""));
        } else {
            return null;
        }
    }

    /**
     * Cache for the first editor class, filled on first use and shared across instances.
     */
    static Class propertyEditorClass;

    /**
     * Cache for the second editor class, filled the same way.
     */
    static Class otherPropertyEditorClass;

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError. Being an
     * Error, it is not caught by getPropertyDescriptors' catch of Exception, so it propagates to
     * the caller.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Five-position repeating XOR key applied per character; reapplying it restores the input.
     */
    private static String decodeString(String a) {
        char[] charArray = a.toCharArray();
        for (int i = 0, l = charArray.length; i < l; ++i) {
            charArray[i] ^= 
            	i % 5 == 0 ? 50 : 
            	i % 5 == 1 ? 17 :
            	i % 5 == 2 ? 102 :
            	i % 5 == 3 ? 82 :
            		25;
        }
        return new String(charArray);
    }
}
