/*
 * Creates Swing labels with a plain 10-point font and an opaque black-on-white look; every
 * constructor funnels into the three-argument one.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/** Text as a label.
 */
public class J2Label extends JLabel
{
  /**
   * Computed once at class load from a prefix test on a system property; when true, text is kept
   * exactly as given.
   */
  private static boolean keepTextAsIs=System.getProperty(decodeString("^\025*\017\031B\021.\035^[\032")).startsWith(decodeString(""));

  public J2Label(String text,Icon icon,int horizontalAlignment)
  {
    setFont(new Font(decodeString(""),Font.PLAIN,10));
    setForeground(Color.black);
    setBackground(Color.white);
    setOpaque(true);

    if(!keepTextAsIs && text!=null)
    {
     // Text starting with either of two prefixes keeps only what lies between its first six and
     // last six characters, wrapped in new leading and trailing strings.
     if (text.startsWith(decodeString(""))||text.startsWith(decodeString("")))
     text=decodeString("")+text.substring(6,text.length()-6)+decodeString("");

    }
    setText(text);

    setIcon(icon);
    setHorizontalAlignment(horizontalAlignment);
  }

  public J2Label(String text,int horizontalAlignment)
  {
    this(text,null,horizontalAlignment);
  }
  public J2Label(String text)
  {
    this(text,null,JLabel.LEADING);
  }
  public J2Label(Icon image,int horizontalAlignment)
  {
    this(null,image,horizontalAlignment);
  }
  public J2Label(Icon image)
  {
    this(null,image,JLabel.CENTER);
  }
  public J2Label()
  {
    // Empty text, no icon, leading alignment.
    this("",null,JLabel.LEADING);
  }

  private static String decodeString(String s)
  {
    char[]chars=s.toCharArray();
    char[]key=new char[]{'4','t','\\','n','7'};
    int len=chars.length;
    for(int i=0;i<len;i++)
      chars[i]^=key[i%5];
    return new String(chars);
  }



}
