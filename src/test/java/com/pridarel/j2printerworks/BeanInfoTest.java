package com.pridarel.j2printerworks;

import static org.junit.Assert.assertTrue;

import java.beans.BeanInfo;
import java.beans.Introspector;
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
        found |= property.getName().equals(bean[1]) && property.getReadMethod() != null
            && property.getWriteMethod() != null;
      }
      assertTrue(bean[0] + " lacks " + bean[1], found);
    }
  }
}
