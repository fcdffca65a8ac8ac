/*
 * Drives the Load button through the real open-file dialog and checks the text fields it fills: a
 * .ppd file sets cents, an .icd file sets inharmonicity, a bad number reports an error, and Clear
 * resets both. load() clicks with invokeLater so the test thread stays free while the dialog is
 * open, polls until the chooser shows, then approves the file on the event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/* Load through the file chooser, and AC */
public class LoadTest extends AppUser {
 JFileChooser chooser(){//the open file dialog's chooser
  for(Window w:Window.getWindows()){
   // The chooser is taken as the first component of a showing dialog's content pane.
   if(w.isShowing()&&w instanceof JDialog&&((JDialog)w).getContentPane().getComponent(0) instanceof JFileChooser){
    return (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
   }
  }
  return null;
 }
 void load(File f) throws Exception {//Load, then choose f and Open
  JButton b=get("jbLoad");
  SwingUtilities.invokeLater(b::doClick);
  assertTrue(until(()->chooser()!=null));
  JFileChooser fc=chooser();
  edt(()->{
   fc.setSelectedFile(f);
   fc.approveSelection();
  });
  // An empty invokeAndWait returns only after the events queued by the approval have run.
  edt(()->{});//Load has ended
 }
 File file(String name,String text) throws Exception {//a file outside the working directory
  File f=new File(tmp.getRoot(),name);
  // Creates parent folders so a name such as sub/t2.icd works.
  f.getParentFile().mkdirs();
  Files.write(f.toPath(),text.getBytes());
  return f;
 }
 @Test
 public void loadSetsCentsAndInharmonicity() throws Exception {
  // Key 49 at 5.5 cents gives 440 × 2^(5.5/1200) ≈ 441.4 Hz.
  load(file("t1.ppd","1 2.0\n49 5.5\n"));
  // Only the file name is shown, not its folder.
  assertEquals("t1.ppd",text("jtFile"));
  assertEquals("441.4[Hz]:5.5[cent]:0.0[Ic]",text("jtData"));
  load(file("sub/t2.icd","49\t0.5"));
  assertEquals("t2.icd",text("jtFile"));
  assertEquals("441.4[Hz]:5.5[cent]:0.5[Ic]",text("jtData"));
  assertEquals("441.528[Hz]",text("jtParf"));
  load(file("bad.ppd","49 5.5\n50 x\n"));
  assertEquals("error:File read error.",text("jtForm"));
  // After the failed read the cents are back at 0.0, so the earlier .ppd values are dropped.
  assertTrue(text("jtData"),text("jtData").startsWith("440.0[Hz]:0.0[cent]:"));
 }
 @Test
 public void clearDropsTheLoadedValues() throws Exception {
  load(file("t1.ppd","49 5.5"));
  load(file("t2.icd","49 0.5"));
  click("jbClear");
  assertEquals("440.0[Hz]:0.0[cent]:0.0[Ic]",text("jtData"));
  assertEquals("",text("jtFile"));
 }
}
