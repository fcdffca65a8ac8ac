/*
 * Checks the window with no sound: its title, the start at key 49A and 440 Hz, manual stepping of
 * keys and octaves with wrap between 1 and 88, partial 2, and the reference pitch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/* The window and the key data, without sound */
public class WindowTest extends AppUser {
 @Test
 public void startShowsKey49AtA440() throws Exception {
  assertEquals("Java Petit Pitch",((TitledBorder)app.getBorder()).getTitle());
  assertTrue(app.isShowing());
  assertEquals("49A",text("jtKey"));
  assertEquals("440.0[Hz]:0.0[cent]:0.0[Ic]",text("jtData"));
  assertEquals("OFF",((JButton)get("jbOn")).getText());
 }
 @Test
 public void manualKeyStepsAndWraps() throws Exception {
  click("jbAuto");
  assertEquals("Manu.",((JButton)get("jbAuto")).getText());
  click("jbPKey");
  assertEquals("50B",text("jtKey"));
  // An octave adds 12 keys: 50 becomes 62.
  click("jbPOct");
  assertEquals("62B",text("jtKey"));
  // Five octaves down from 62 reach 2, and one key down reaches 1.
  for(int i=0;i<5;i++)click("jbMOct");
  click("jbMKey");
  assertEquals("1A",text("jtKey"));
  click("jbMKey");//below key 1
  assertEquals("88C",text("jtKey"));
  click("jbPKey");//above key 88
  assertEquals("1A",text("jtKey"));
 }
 @Test
 public void partialTwoIsAnOctaveUp() throws Exception {
  JComboBox<?> part=get("jcPart");
  edt(()->part.setSelectedIndex(1));
  // Partial 2 doubles 440 Hz to 880 Hz, twelve keys up.
  assertEquals("61A",text("jtPkey"));
  assertEquals("880.0[Hz]",text("jtParf"));
 }
 @Test
 public void referenceShowsAtKey49A() throws Exception {
  JComboBox<?> pitch=get("jcPitch");
  // Key 49 then shows the new reference.
  edt(()->pitch.setSelectedItem(442));
  assertEquals("442.0[Hz]:0.0[cent]:0.0[Ic]",text("jtData"));
 }
}
