/*
 * Edits an integer bean property through a list of four text tags, converting between the tag
 * picked in a property sheet and the stored int. setValue and getValue hold the number in val as
 * an Integer. setAsText maps a tag to a number based on its index and notifies listeners.
 * getAsText and getJavaInitializationString both render the number as decimal text.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

/**
 * PropertyEditor class for header styles.
 *
 */

// HIDE FROM JAVADOC BEGIN
public class J2PageableBeanInfo$HeaderStylePropertyEditor extends PropertyEditorSupport {

    private final J2PageableBeanInfo owner;
    /**
     * Starts at 0 and keeps the last value set, either directly or from a tag.
     */
    protected int val;
    String[] tags;

    public J2PageableBeanInfo$HeaderStylePropertyEditor()
    {
        this(null);
    }

    public J2PageableBeanInfo$HeaderStylePropertyEditor(J2PageableBeanInfo beanInfo)
    {
        owner = beanInfo;
        val=0;
        tags=new String[] {decrypt(""),
            decrypt(""),
            decrypt(""),
            decrypt("")};
    }

    public void setValue(Object newVal)
    {
        // A non-Integer argument throws ClassCastException and null throws NullPointerException;
        // unlike setAsText, this does not fire a property change.
        val=((Integer) newVal).intValue();
    }

    public Object getValue()
    {
        return new Integer(val);
    }

    public String getAsText()
    {
        return new Integer(val).toString();
    }

    public void setAsText(String theVal)
    {
        // A tag at index i stores i-1, so the first tag gives -1 and the second gives 0; text that
        // matches no tag leaves val unchanged, but listeners are still notified.
        for(int i=0; i<tags.length; i++)
            if(theVal.equals(tags[i])) val=i-1;
        firePropertyChange();
    }

    public String[] getTags()
    {
            return tags;
    }

    public String getJavaInitializationString()
    {
            return "" + (getAsText()) + "";
    }
    // HIDE FROM JAVADOC END

    // Reverses the XOR encoding applied to string literals.
    private static String decrypt(String theString)
    {
        final char[] chars = theString.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
        {
            // Each char is XORed with a key picked by its position modulo 5, so applying the
            // function twice returns the input.
            chars[i] = (char) (chars[i] ^ (char) ( (i % 5 == 0 ? 110 : i % 5 == 1 ? 112 : i % 5 == 2 ? 34 : i % 5 == 3 ? 122 : 106)));
        }
        return new String(chars);
    }
}
