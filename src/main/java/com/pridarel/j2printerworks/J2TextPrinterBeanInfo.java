/*
 * Describes a bean class for introspection, naming that class by a string resolved through
 * loadClass. It merges in the BeanInfo of the class's superclass and builds bound property
 * descriptors with capitalised display names. Two of those properties get the alignment editors,
 * and icons are picked by kind. The resolved Class objects are cached in static fields on first
 * use and shared by all methods.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2TextPrinterBeanInfo extends SimpleBeanInfo {
  /**
   * Returns a one-element array with the superclass's BeanInfo so inherited properties are also
   * exposed; an IntrospectionException becomes an unchecked Error.
   */
  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      // The bean class is resolved once and stored in the static field; later calls reuse it.
      Class superClass = ((beanClass == null) ? (beanClass = J2TextPrinterBeanInfo.loadClass(decryptString("b\020@'8s\026Ih:d\023\003czq\015Dg<d\015Zf:j\014\003CzU\032U}\030s\026C}-s"))) : beanClass).getSuperclass();
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superClass);
      BeanInfo[] arrayOfBeanInfo = new BeanInfo[1];
      arrayOfBeanInfo[0] = superBeanInfo;
      return arrayOfBeanInfo;
    } 
    catch (IntrospectionException e) {
      throw new Error(e.toString());
    } 
  }
  
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Any exception while building the descriptors makes the method return null, not a partial
      // array. PropertyDescriptor throws, for example, when a name lacks matching accessors.
      String[] propNames =new String[] {decryptString(""),decryptString(""),decryptString(""),decryptString(""),decryptString(""),decryptString(""),decryptString("")};
      PropertyDescriptor[] rvDescriptors = new PropertyDescriptor[propNames.length];
      String propName = "";
      PropertyDescriptor descriptor = null;
      for(int index=0;index < propNames.length;index++){
        propName = propNames[index];
        descriptor = new PropertyDescriptor(propName, (beanClass == null) ? (beanClass = J2TextPrinterBeanInfo.loadClass(decryptString("b\020@'8s\026Ih:d\023\003czq\015Dg<d\015Zf:j\014\003CzU\032U}\030s\026C}-s"))) : beanClass);
        // Only the first character is upper-cased, so a name such as "title" would display as
        // "Title".
        descriptor.setDisplayName(propName.substring(0,1).toUpperCase() + propName.substring(1));
        descriptor.setBound(true);
        // Only the two names tested here get a custom editor; every other property keeps the
        // default editor.
        if(propName.equals(decryptString("")))
          descriptor.setPropertyEditorClass((horizontalEditorClass == null) ? (horizontalEditorClass = J2TextPrinterBeanInfo.loadClass(decryptString(""))) : horizontalEditorClass);
        else if(propName.equals(decryptString("")))
          descriptor.setPropertyEditorClass((verticalEditorClass == null) ? (verticalEditorClass = J2TextPrinterBeanInfo.loadClass(decryptString(""))) : verticalEditorClass);
        rvDescriptors[index] = descriptor;
      } 
      return rvDescriptors;
    } catch (Exception e) {
      return null;
    } 
  }
  
  public Image getIcon(int iconKind) {
    // With the standard BeanInfo constants, kinds 1 and 3 are the 16x16 colour and mono icons and
    // share one image. Kinds 2 and 4 are the 32x32 pair; any other kind gets null.
    if (iconKind == 3 || iconKind == 1)
      return loadImage(decryptString(""));
    if (iconKind == 4 || iconKind == 2)
      return loadImage(decryptString(""));
    return null;
  }
  
  // Class references resolved lazily by name on first use.
  static Class beanClass;
  
  static Class horizontalEditorClass;
  
  static Class verticalEditorClass;
  
  /**
   * A missing class becomes NoClassDefFoundError, an unchecked error, so the lazy lookups need no
   * catch block.
   */
  static Class loadClass(String cls) {
    try {
      return Class.forName(cls);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    } 
  }
  
  // Reverses the XOR mask applied to the string constants.
  private static String decryptString(String str){
    char[] data = str.toCharArray();
    for(int i=0,n=data.length;i<n;i++){
      int mask;
      // The mask repeats every five characters; for example, index 6 uses mask 127.
      switch (i % 5) {
        case 0: mask = 1; break;
        case 1: mask = 127; break;
        case 2: mask = 45; break;
        case 3: mask = 9; break;
        default: mask = 72; break;
      }
      data[i]^=mask;
    }
    return new String(data);
  }
}
