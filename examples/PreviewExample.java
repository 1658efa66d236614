/*
 * Builds a window whose one button opens a print preview of a report that flows across pages: 60
 * lines of text, a horizontal line, a VerticalGap(0.25) and an 80-row table. All Swing objects are
 * created inside invokeLater, so they are made on the event dispatch thread. The flow printer and
 * the J2Printer are built once, and every button press reuses them.
 */
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import com.pridarel.j2printerworks.HorizontalLine;
import com.pridarel.j2printerworks.J2FlowPrinter;
import com.pridarel.j2printerworks.J2Printer;
import com.pridarel.j2printerworks.J2TablePrinter;
import com.pridarel.j2printerworks.J2TextPrinter;
import com.pridarel.j2printerworks.VerticalGap;

/** Opens a text, a line, a gap and a table, flowed over pages, in the print preview. */
public class PreviewExample {

  public static void main(String[] args) {
    SwingUtilities.invokeLater(() -> {
      StringBuilder text = new StringBuilder();
      for (int i = 1; i <= 60; i++) {
        text.append("Paragraph ").append(i).append(": the quick brown fox jumps over the lazy dog.\n");
      }
      JTextPane pane = new JTextPane();
      pane.setText(text.toString());

      JTable table = new JTable(80, 4);
      for (int row = 0; row < 80; row++) {
        table.setValueAt("Item " + (row + 1), row, 0);
        table.setValueAt(Integer.valueOf(row * 7), row, 1);
      }

      // Items print in the order they are added. The same four kinds of item go into a
      // Vector<Flowable> in PageablesTest.
      Vector<Object> flow = new Vector<Object>();
      flow.add(new J2TextPrinter(pane));
      flow.add(new HorizontalLine());
      flow.add(new VerticalGap(0.25));
      flow.add(new J2TablePrinter(table));
      J2FlowPrinter pageable = new J2FlowPrinter(flow);
      pageable.setCenterHeader("Example report");
      // The text between @@@ marks is a date pattern, and ### becomes the page number;
      // BuildAndStartTest checks both substitutions on a rendered page.
      pageable.setRightHeader("@@@yyyy-MM-dd@@@");
      pageable.setCenterFooter("Page ###");

      J2Printer printer = new J2Printer();
      JFrame frame = new JFrame("Print preview example");
      JButton preview = new JButton("Print preview...");
      // The lambda captures printer, frame and pageable, so each press previews the same layout
      // and passes the frame along.
      preview.addActionListener(e -> printer.showPrintPreviewDialog(frame, pageable));
      frame.getContentPane().setLayout(new FlowLayout());
      frame.getContentPane().add(preview);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.pack();
      frame.setLocationRelativeTo(null);
      frame.setVisible(true);
    });
  }
}
