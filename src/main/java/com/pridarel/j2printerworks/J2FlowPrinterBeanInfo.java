/*
 * Describes a bean class to the JavaBeans Introspector: one bound property with a capitalised
 * display name, icons for the 16 and 32 pixel kinds, and the superclass's bean info as additional
 * info so inherited properties show too. The class is loaded by name once and cached in
 * flowPrinterClass.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for J2FlowPrinter.
 */

public class J2FlowPrinterBeanInfo
    extends SimpleBeanInfo
{
  static Class flowPrinterClass;

  public BeanInfo[] getAdditionalBeanInfo()
  {
    try
    {
      // Returns the superclass's bean info so its properties are merged in; an introspection
      // failure becomes an Error.
      Class superClass = (flowPrinterClass == null ? flowPrinterClass = loadClass(decodeString("%l7v34j>91#ot2q6q367#q-71-pt\022q\000o5/\0234j4,&4")) : flowPrinterClass).
          getSuperclass();
      return new BeanInfo[]
          {
          Introspector.getBeanInfo(superClass)};
    }
    catch (IntrospectionException e)
    {
      throw new Error(e.toString());
    }
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {

      String[] names = new String[]
          {
          decodeString("")};

      PropertyDescriptor[] descriptors = new PropertyDescriptor[names.length];
      for(int i = 0; i < names.length; i++)
      {
        String name = names[i];
        PropertyDescriptor descriptor = new PropertyDescriptor(name, (flowPrinterClass == null ? flowPrinterClass = loadClass(decodeString("%l7v34j>91#ot2q6q367#q-71-pt\022q\000o5/\0234j4,&4")) :
                                                flowPrinterClass));
        // The display name is the property name with its first letter upper-cased, so abc becomes
        // Abc.
        descriptor.setDisplayName(new StringBuffer().append(name.substring(0, 1).toUpperCase()).append(
            name.substring(1)).toString());
        // Marked bound, so bean tools expect change events for this property.
        descriptor.setBound(true);
        descriptors[i] = descriptor;
      }
      return descriptors;
    }
    catch (Exception e)
    {
      // Any failure, such as a missing accessor, yields null, which tells the Introspector to
      // analyse the class itself.
      return null;
    }
  }

  public Image getIcon(int iconKind)
  {
    if (iconKind == BeanInfo.ICON_COLOR_16x16 || iconKind == BeanInfo.ICON_MONO_16x16)
    {
      return loadImage(decodeString(""));
    }
    if (iconKind == BeanInfo.ICON_COLOR_32x32 || iconKind == BeanInfo.ICON_MONO_32x32)
    {
      return loadImage(decodeString(""));
    }
    // Other icon kinds have no image.
    return null;
  }

  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException x)
    {
      // A missing class surfaces as the unchecked NoClassDefFoundError.
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
  private static String decodeString(String s)
  {
    char[]chars=s.toCharArray();
    char[]key=new char[]{'F',0x03,'Z','X','C'};
    int len=chars.length;
    for(int i=0;i<len;i++)
      chars[i]^=key[i%5];
    return new String(chars);
  }



}
