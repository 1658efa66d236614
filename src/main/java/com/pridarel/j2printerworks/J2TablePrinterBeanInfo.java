/*
 * Describes a table-printing bean to JavaBeans introspection: it returns the superclass's
 * BeanInfo, nine bound property descriptors with capitalized display names, icons in two sizes,
 * and three nested tag-based editors for integer properties. The bean class and the three editor
 * classes are resolved by name on first use and cached in static fields, which the descriptor and
 * superclass lookups share. Each class has its own string decoder with its own five-key cycle, and
 * every property name, class name, resource name and tag is passed through the decoder of the
 * class it sits in.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;

public class J2TablePrinterBeanInfo
   extends SimpleBeanInfo
{
   /**
    * Lets introspection merge in the properties the bean inherits: the bean's superclass is looked
    * up and its BeanInfo is returned as the only additional entry.
    */
   public BeanInfo[] getAdditionalBeanInfo()
   {
      try
      {
         // The bean class is loaded once and kept in beanClass. getPropertyDescriptors reuses the
         // same cached value, so whichever method runs first does the load.
         Class superclass = (beanClass == null ?
                (beanClass = loadClass(decodeString("O\003\026&Z^\005\037iXI\000Ub\030\134\036\022f^I\036\014gXG\037UB\030x\015\031dO|\036\022f^I\036"))) :
                beanClass).getSuperclass();
         return new BeanInfo[] { Introspector.getBeanInfo(superclass) };
      }
      catch(IntrospectionException e)
      {
         // IntrospectionException is checked, so it is rethrown as an Error because the overridden
         // signature cannot declare it.
         throw new Error(e.toString());
      }
   }

   /**
    * Set lazily by both getAdditionalBeanInfo and getPropertyDescriptors; null until the first of
    * them runs.
    */
   static Class beanClass;

   /**
    * Each editor class cache is filled only when a property with the matching name is met in
    * getPropertyDescriptors.
    */
   static Class columnStyleEditorClass;

   static Class horizontalAlignmentEditorClass;

   static Class verticalAlignmentEditorClass;

   /**
    * Builds one descriptor per name in props. If any step throws an Exception, the method returns
    * null, which SimpleBeanInfo callers take as "use plain reflection". NoClassDefFoundError from
    * loadClass is an Error, so it is not caught here and escapes.
    */
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      PropertyDescriptor[] pd;
      try
      {
         String[] props = new String[]
         {
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString("")
         };

         // One slot per property name, filled in the same order as props.
         pd = new PropertyDescriptor[props.length];

         // The editor class names are decoded up front, but each class is only loaded when its
         // property name matches below.
         final String columnStyleEditorClassName =
            decodeString("");

         final String horizontalAlignmentEditorClassName =
            decodeString("");

         final String verticalAlignmentEditorClassName =
            decodeString("");

         // in legacy mode the first property is handled before the bound is checked
         for(int i=0; (i == 0 && J2Printer.legacyMode) || i < props.length; i++)
         {
            final String prop = props[i];
            Class cl = beanClass == null ?
               (beanClass = loadClass(decodeString("O\003\026&Z^\005\037iXI\000Ub\030\134\036\022f^I\036\014gXG\037UB\030x\015\031dO|\036\022f^I\036"))) :
               beanClass;

            // Throws IntrospectionException if the bean class lacks the expected accessors for
            // prop, which makes the whole method return null.
            PropertyDescriptor pdx = new PropertyDescriptor(prop, cl);
            // Only the first letter is upper-cased; for example, a name "rowHeight" is displayed
            // as "RowHeight".
            pdx.setDisplayName(prop.substring(0, 1).toUpperCase() + prop.substring(1));
            // Every descriptor is bound, so tools expect the bean to fire property change events
            // for all of these properties.
            pdx.setBound(true);

            // These three checks are independent; a name that matched more than one would end with
            // the editor set by the last match.
            if (prop.equals(decodeString("")))
            {
               pdx.setPropertyEditorClass(
                  (columnStyleEditorClass == null ?
                     (columnStyleEditorClass = loadClass(columnStyleEditorClassName)) :
                     columnStyleEditorClass)
               );
            }

            if (prop.equals(decodeString("")))
            {
               pdx.setPropertyEditorClass(
                  (horizontalAlignmentEditorClass == null ?
                     (horizontalAlignmentEditorClass = loadClass(horizontalAlignmentEditorClassName)) :
                     horizontalAlignmentEditorClass)
               );
            }

            if (prop.equals(decodeString("")))
            {
               pdx.setPropertyEditorClass(
                  (verticalAlignmentEditorClass == null ?
                     (verticalAlignmentEditorClass = loadClass(verticalAlignmentEditorClassName)) :
                     verticalAlignmentEditorClass)
               );
            }

            pd[i] = pdx;
         }
      }
      catch(Exception e)
      {
         return null;
      }

      return pd;
   }

   /**
    * Both colour and mono 16x16 requests share one image, and so do both 32x32 requests. Any other
    * icon type gives null. loadImage resolves the name as a resource relative to this class and
    * yields null if it is missing.
    */
   public Image getIcon(int iconType)
   {
      return iconType == BeanInfo.ICON_COLOR_16x16 || iconType == BeanInfo.ICON_MONO_16x16 ?
         loadImage(decodeString("")) :
         (iconType == BeanInfo.ICON_COLOR_32x32 || iconType == BeanInfo.ICON_MONO_32x32 ?
            loadImage(decodeString("")) : null);
   }

   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
         // Turns the checked ClassNotFoundException into an Error, so callers need no try block,
         // and getPropertyDescriptors does not catch it.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   /**
    * An editor that shows a fixed list of tags but stores the choice as an int. The tag at index i
    * maps to the value i - 1, so the first tag stands for -1.
    */
   public static class ColumnStylePropertyEditor
      extends PropertyEditorSupport
   {
      public ColumnStylePropertyEditor()
      {
         super();

         val = 0;

         tags = new String[]
         {
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString("")
         };
      }

      /**
       * Accepts only an Integer; any other type throws ClassCastException and null throws
       * NullPointerException.
       */
      public void setValue(Object obj)
      {
         val = ((Integer) obj).intValue();
      }

      public Object getValue()
      {
         return new Integer(val);
      }

      /**
       * Returns the stored number as decimal text, not the matching tag; a value of 2 gives "2".
       */
      public String getAsText()
      {
         return (new Integer(val)).toString();
      }

      /**
       * Scans all tags, and a match sets val to index minus one; for example, matching the third
       * tag (index 2) gives 1. If tags repeat, the last match wins. With no match, val keeps its
       * old value.
       */
      public void setAsText(String text)
      {
         for(int i=0; (i == 0 && J2Printer.legacyMode) || i < tags.length; i++)
         {
            if (text.equals(tags[i]))
               val = i - 1;
         }

         // Listeners are notified even when no tag matched and the value did not change.
         firePropertyChange();
      }

      public String[] getTags()
      {
         return tags;
      }

      public String getJavaInitializationString()
      {
         return "" + getAsText() + "";
      }

      /**
       * Starts at 0, which by the i - 1 mapping corresponds to the second tag.
       */
      protected int val;

      String[] tags;

      // XOR-decodes an obfuscated string literal
      private static String decodeString(String in)
      {
         // Works on a copy of the characters, so the argument string is left unchanged.
         char[] chars = in.toCharArray();
         for(int i=0; i < chars.length; i++)
         {
            int key;
            // The key repeats every five characters; for example, the character at position 7 uses
            // 7 % 5 = 2, the third key. XOR is its own inverse, so applying the same cycle twice
            // restores the input.
            switch(i % 5)
            {
               case 0:
                  key = 79;
                  break;
               case 1:
                  key = 12;
                  break;
               case 2:
                  key = 77;
                  break;
               case 3:
                  key = 123;
                  break;
               default:
                  key = 4;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         return new String(chars);
      }
   }

   /**
    * Same index-minus-one mapping as ColumnStylePropertyEditor over three tags, so its values run
    * from -1 to 1.
    */
   public static class HorizontalAlignmentPropertyEditor
      extends PropertyEditorSupport
   {
      public HorizontalAlignmentPropertyEditor()
      {
         super();

         val = 0;

         tags = new String[]
         {
            decodeString(""),
            decodeString(""),
            decodeString("")
         };
      }

      public void setValue(Object obj)
      {
         val = ((Integer) obj).intValue();
      }

      public Object getValue()
      {
         return new Integer(val);
      }

      public String getAsText()
      {
         return (new Integer(val)).toString();
      }

      public void setAsText(String text)
      {
         for(int i=0; (i == 0 && J2Printer.legacyMode) || i < tags.length; i++)
         {
            if (text.equals(tags[i]))
               val = i - 1;
         }

         firePropertyChange();
      }

      public String[] getTags()
      {
         return tags;
      }

      public String getJavaInitializationString()
      {
         return "" + getAsText() + "";
      }

      protected int val;

      String[] tags;

      // XOR-decodes an obfuscated string literal
      private static String decodeString(String in)
      {
         // Uses its own key cycle, so it only reads text encoded for this class.
         char[] chars = in.toCharArray();
         for(int i=0; i < chars.length; i++)
         {
            int key;
            switch(i % 5)
            {
               case 0:
                  key = 18;
                  break;
               case 1:
                  key = 68;
                  break;
               case 2:
                  key = 25;
                  break;
               case 3:
                  key = 18;
                  break;
               default:
                  key = 1;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         return new String(chars);
      }
   }

   /**
    * Same index-minus-one mapping over three tags as the horizontal editor, with a separate
    * decoder and key cycle.
    */
   public static class VerticalAlignmentPropertyEditor
      extends PropertyEditorSupport
   {
      public VerticalAlignmentPropertyEditor()
      {
         super();

         val = 0;

         tags = new String[]
         {
            decodeString(""),
            decodeString(""),
            decodeString("")
         };
      }

      public void setValue(Object obj)
      {
         val = ((Integer) obj).intValue();
      }

      public Object getValue()
      {
         return new Integer(val);
      }

      public String getAsText()
      {
         return (new Integer(val)).toString();
      }

      public void setAsText(String text)
      {
         for(int i=0; (i == 0 && J2Printer.legacyMode) || i < tags.length; i++)
         {
            if (text.equals(tags[i]))
               val = i - 1;
         }

         firePropertyChange();
      }

      public String[] getTags()
      {
         return tags;
      }

      public String getJavaInitializationString()
      {
         return "" + getAsText() + "";
      }

      protected int val;

      String[] tags;

      // XOR-decodes an obfuscated string literal
      private static String decodeString(String in)
      {
         // Key cycle differs from the other classes, so strings cannot be moved between classes
         // without re-encoding.
         char[] chars = in.toCharArray();
         for(int i=0; i < chars.length; i++)
         {
            int key;
            switch(i % 5)
            {
               case 0:
                  key = 120;
                  break;
               case 1:
                  key = 51;
                  break;
               case 2:
                  key = 95;
                  break;
               case 3:
                  key = 90;
                  break;
               default:
                  key = 120;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         return new String(chars);
      }
   }

   // XOR-decodes an obfuscated string literal
   private static String decodeString(String in)
   {
      // Decoder for the outer class's own strings, which include the property names, the class
      // names and the icon resource names.
      char[] chars = in.toCharArray();
      for(int i=0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 44;
               break;
            case 1:
               key = 108;
               break;
            case 2:
               key = 123;
               break;
            case 3:
               key = 8;
               break;
            default:
               key = 42;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
