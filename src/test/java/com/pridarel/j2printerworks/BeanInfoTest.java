/*
 * Checks the JavaBeans metadata of the printing classes through the standard Introspector and
 * PropertyDescriptor machinery. The first test looks up one named property on each bean class and
 * requires both a getter and a setter for it. The second test builds each listed property editor
 * the way a bean builder would, with a J2TextPrinter as the edited bean. With J2Printer.legacyMode
 * on, setting the editor's first tag as text must fire exactly one change event.
 */
package com.pridarel.j2printerworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyEditor;
import java.beans.PropertyDescriptor;

import org.junit.Test;

public class BeanInfoTest {

  @Test
  public void everyBeanInfoDescribesItsBeansOwnProperties() throws Exception {
    Object[][] beans = {
        { J2Printer.class, "printJobName" }, { J2Printer14.class, "crossPlatformDialogs" },
        { J2Pageable.class, "headerStyle" }, { J2TextPrinter.class, "maximumBodyWidth" },
        { J2TablePrinter.class, "columnHeaderPrinting" }, { J2TreePrinter.class, "outsideLineColor" },
        { J2PanelPrinter.class, "pageRule" }, { J2FlowPrinter.class, "flowables" } };
    for (Object[] bean : beans) {
      BeanInfo info = Introspector.getBeanInfo((Class<?>) bean[0]);
      boolean found = false;
      for (PropertyDescriptor property : info.getPropertyDescriptors()) {
        // The |= keeps found true once any descriptor has matched, so later descriptors cannot
        // clear it. A matching name whose getter or setter is missing does not count.
        found |= property.getName().equals(bean[1]) && property.getReadMethod() != null
            && property.getWriteMethod() != null;
      }
      assertTrue(bean[0] + " lacks " + bean[1], found);
    }
  }

  @Test
  public void theBeanFrameworkMakesEveryEditorAndSettingItsTextFiresOnceInLegacyMode() throws Exception {
    // The columns are the owning bean class, the property name and the editor class. Most editors
    // are referenced with $ in the class name; the table printer's editors are referenced as
    // nested classes with a dot.
    Object[][] editors = {
        { J2Pageable.class, "headerStyle", J2PageableBeanInfo$HeaderStylePropertyEditor.class },
        { J2Pageable.class, "orientation", J2PageableBeanInfo$OrientationPropertyEditor.class },
        { J2Printer.class, "headerStyle", J2PrinterBeanInfo$HeaderStylePropertyEditor.class },
        { J2Printer.class, "orientation", J2PrinterBeanInfo$OrientationPropertyEditor.class },
        { J2TextPrinter.class, "horizontalAlignment", J2TextPrinterBeanInfo$HorizontalAlignmentPropertyEditor.class },
        { J2TextPrinter.class, "verticalAlignment", J2TextPrinterBeanInfo$VerticalAlignmentPropertyEditor.class },
        { J2TreePrinter.class, "horizontalAlignment", J2TreePrinterBeanInfo$HorizontalAlignmentPropertyEditor.class },
        { J2TreePrinter.class, "verticalAlignment", J2TreePrinterBeanInfo$VerticalAlignmentPropertyEditor.class },
        { J2PanelPrinter.class, "horizontalAlignment", J2PanelPrinterBeanInfo$HorizontalAlignmentPropertyEditor.class },
        { J2PanelPrinter.class, "verticalAlignment", J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor.class },
        { J2TablePrinter.class, "columnHeaderPrinting", J2TablePrinterBeanInfo.ColumnStylePropertyEditor.class },
        { J2TablePrinter.class, "horizontalAlignment", J2TablePrinterBeanInfo.HorizontalAlignmentPropertyEditor.class },
        { J2TablePrinter.class, "verticalAlignment", J2TablePrinterBeanInfo.VerticalAlignmentPropertyEditor.class } };
    J2TextPrinter bean = new J2TextPrinter();
    // legacyMode is a static flag, so the finally block turns it back off even when an assertion
    // fails, and later tests in the same JVM do not see it.
    J2Printer.legacyMode = true;
    try {
      for (Object[] row : editors) {
        // This constructor needs a getter and setter for the property on the owning class; without
        // them it throws IntrospectionException and the test fails.
        PropertyDescriptor property = new PropertyDescriptor((String) row[1], (Class<?>) row[0]);
        property.setPropertyEditorClass((Class<?>) row[2]);
        // createPropertyEditor tries the editor's constructor that takes the bean and then the
        // no-argument one; a null result fails the next assertion.
        PropertyEditor editor = property.createPropertyEditor(bean);
        assertNotNull(row[2] + " cannot be made", editor);
        // A one-element array lets the lambda count, because captured locals must be effectively
        // final. Throwing on the second event makes a repeated fire fail inside setAsText, before
        // the count is checked.
        int[] fired = { 0 };
        editor.addPropertyChangeListener(e -> {
          if (++fired[0] > 1) {
            throw new IllegalStateException(row[2] + " fires again");
          }
        });
        // This relies on getTags() returning at least one tag and on the first tag being valid
        // text for that editor.
        editor.setAsText(editor.getTags()[0]);
        assertEquals(1, fired[0]);
      }
    } finally {
      J2Printer.legacyMode = false;
    }
  }
}
