/*
 * Property editor for the vertical alignment, kept as an int and offered to bean tools as a choice
 * of three tags. A tag found at index i sets the value to i - 1. The text form and the Java
 * initialization string are both just the decimal number.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2TextPrinterBeanInfo$VerticalAlignmentPropertyEditor extends PropertyEditorSupport {
  protected int val;
  String[] tags;
  
  private final J2TextPrinterBeanInfo beanInfo;
  
  public J2TextPrinterBeanInfo$VerticalAlignmentPropertyEditor() {
    this(null);
  }
  public J2TextPrinterBeanInfo$VerticalAlignmentPropertyEditor(J2TextPrinterBeanInfo beanInfo) {
    super();
    this.beanInfo = beanInfo;
    this.val = 0;
    this.tags = new String[] {decryptString(""),decryptString(""),decryptString("")};
  }
  
  public void setValue(Object newObj) {
    // Only an Integer is accepted: any other type throws ClassCastException, and null throws
    // NullPointerException.
    this.val = ((Integer)newObj).intValue();
  }
  
  public Object getValue() {
    return new Integer(this.val);
  }
  public String getAsText() {
    return new Integer(this.val).toString();
  }
  
  public void setAsText(String s) {
    // Tag positions map to the alignment values -1, 0 and 1.
    for (int i=0; i < this.tags.length ; i++) {
      if(s.equals(this.tags[i]))
        this.val = i - 1;
    }
    // This fires even when s matched no tag and val did not change.
    firePropertyChange();
  }
  
  public String[] getTags() {
    return this.tags;
  }
  
  public String getJavaInitializationString() {
    return "" + getAsText() + "";
  }
  
  // Reverses the XOR mask applied to the string constants.
  private static String decryptString(String str){
    char[] data = str.toCharArray();
    for(int i=0,n=data.length;i<n;i++){
      int mask;
      // The mask cycles with period five, so index 9 uses the default mask 105. Applying the
      // routine twice restores the input.
      switch (i % 5) {
        case 0: mask = 7; break;
        case 1: mask = 87; break;
        case 2: mask = 109; break;
        case 3: mask = 58; break;
        default: mask = 105; break;
      }
      data[i]^=mask;
    }
    return new String(data);
  }
}
