/*
 * Plays generated tones through the mic.wav property and checks what the window shows: ON and OFF
 * with the recorded data, the wave and FFT graphs, the level threshold, the tuning cents and
 * circle, and the Head and Tail modes of averaging. Graphs are checked by reading exact pixel
 * colours from paint(), and texts through the Hz and cent pattern.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;

import org.junit.Test;

/* ON with tones at the microphone stand-in */
public class SoundTest extends AppUser {
 /**
  * Group 1 is the frequency and group 2 the cents; matches() needs the whole text, so extra text
  * after the cents fails.
  */
 static final Pattern HZ_CENT=Pattern.compile("(-?[\\d.]+)\\[Hz\\]:(-?[\\d.]+)\\[cent\\]");
 static final int GREEN=Color.green.getRGB();

 double[] hzCent(String s){//the frequency and cents in a text field
  Matcher m=HZ_CENT.matcher(s);
  assertTrue(s,m.matches());
  return new double[]{Double.parseDouble(m.group(1)),Double.parseDouble(m.group(2))};
 }
 /**
  * Wraps checked exceptions so the check fits the BooleanSupplier that until() takes.
  */
 boolean shows(String field,Pattern p){
  try{
   return p.matcher(text(field)).matches();
  }catch(Exception e){
   throw new AssertionError(e);
  }
 }
 @Test
 public void onRecordsAndOffStops() throws Exception {
  on(wav(446,10000,1));
  assertEquals("PCM_SIGNED 44100.0 Hz, 16 bit, mono, 2 bytes/frame, little-endian",text("jtForm"));
  assertEquals(" ON",((JButton)get("jbOn")).getText());
  assertFalse(((JComboBox<?>)get("jcTime")).isEnabled());
  Recording rec=get("REC");
  int[] first=rec.getData();
  // A different array reference means another read has arrived.
  assertTrue(until(()->rec.getData()!=first));
  click("jbOn");
  assertEquals("OFF",((JButton)get("jbOn")).getText());
  assertFalse(rec.isRun());
  // Waits for any read in progress to end, then the same reference over 300 ms shows that no
  // further reads arrive.
  Thread.sleep(200);
  int[] last=rec.getData();
  Thread.sleep(300);
  assertSame(last,rec.getData());
 }
 @Test
 public void aLineThatCantBeHadEndsTheRecording() throws Exception {
  Throwable[] thrown={null};
  // The one-element array lets the lambda store an exception thrown on the recording thread.
  Thread.setDefaultUncaughtExceptionHandler((t,e)->thrown[0]=e);
  try{
   // The mixer's line opens only at 44100 Hz, so opening fails and the run must end without an
   // uncaught exception.
   Recording rec=new Recording(2048,8000F);//a rate the microphone lacks
   rec.start();
   Thread.sleep(300);
   assertFalse(rec.isRun());
   assertNull(thrown[0]);
  }finally{
   Thread.setDefaultUncaughtExceptionHandler(null);
  }
 }
 int[] greenRows(BufferedImage img){//the top and bottom rows with green
  // Top starts below the image and bottom above it, so an image without green gives top greater
  // than bottom.
  int top=img.getHeight(),bottom=-1;
  for(int y=0;y<img.getHeight();y++){
   for(int x=0;x<img.getWidth();x++){
    if(img.getRGB(x,y)==GREEN){
     top=Math.min(top,y);
     bottom=Math.max(bottom,y);
    }
   }
  }
  return new int[]{top,bottom};
 }
 @Test
 public void waveShowsTheSamplesAroundTheMiddle() throws Exception {
  on(wav(446,5000,1));
  Thread.sleep(500);
  BufferedImage img=paint();
  int mid=img.getHeight()/2;
  int[] rows=greenRows(img);
  // Amplitude 5000 is drawn 50 pixels each side of the middle; jbPLevel doubles this to 100.
  assertEquals(mid-50,rows[0],2);
  assertEquals(mid+50,rows[1],2);
  click("jbPLevel");
  rows=greenRows(paint());
  assertEquals(mid-100,rows[0],2);
  assertEquals(mid+100,rows[1],2);
 }
 int tallestBar(BufferedImage img){//the column of the highest green
  int best=-1,top=img.getHeight();
  for(int x=0;x<img.getWidth();x++){
   // Only strictly higher green moves the best column, so on a tie the leftmost column wins.
   for(int y=0;y<top;y++){
    if(img.getRGB(x,y)==GREEN){
     top=y;
     best=x;
    }
   }
  }
  return best;
 }
 @Test
 public void fftBarStandsAtTheTonesFrequency() throws Exception {
  click("jbSelect",1);
  on(wav(1000,1000,1));
  Thread.sleep(500);
  BufferedImage img=paint();
  // Pixels per 1000 Hz on a 44100 Hz scale: for a width of 801 that is about 18.1, so the bar is
  // expected near 36.3 at the default span.
  double px=(img.getWidth()-1)/44100.*1000;//1000 Hz at the frequency scale
  assertEquals(2*px,tallestBar(img),2);
  click("jbPWide");//narrower span
  // Halving the span doubles the bar's distance from the left edge.
  assertEquals(4*px,tallestBar(paint()),2);
  click("jbMWide");
  click("jbMWide");//not wider than the whole spectrum
  assertEquals(2*px,tallestBar(paint()),2);
 }
 void click(String buttons,int i) throws Exception {
  JButton[] b=get(buttons);
  edt(b[i]::doClick);
 }
 @Test
 public void levelSliderSetsThePickupThreshold() throws Exception {
  JSlider level=get("jsLevel");
  // At 210,000 the 300-amplitude tone gives no reading; at 0 (10,000) it does.
  edt(()->level.setValue(200));//210,000
  click("jbSelect",2);
  on(wav(523,300,1));
  Thread.sleep(1000);
  assertFalse(text("jtForm"),text("jtForm").contains("[Hz]"));
  edt(()->level.setValue(0));//10,000
  assertTrue(until(()->shows("jtForm",HZ_CENT)));
  assertEquals(523,hzCent(text("jtForm"))[0],0.5);
  // 523 Hz is three semitones above 440, key 52 (C).
  assertEquals("52C",text("jtKey"));//Auto. follows the peak
 }
 @Test
 public void tuneShowsCentsAndPlacesTheCircle() throws Exception {
  click("jbSelect",2);
  on(wav(446,10000,1));
  assertTrue(until(()->shows("jtForm",HZ_CENT)));
  BufferedImage img=paint();
  double[] hc=hzCent(text("jtForm"));
  assertEquals(446,hc[0],0.3);
  // 1200 × log2(446/440) ≈ 23.4 cents.
  assertEquals(23.4,hc[1],1);
  long sx=0,n=0;
  int plus=new Color(225,59,164).getRGB();
  for(int x=0;x<img.getWidth();x++){
   for(int y=0;y<img.getHeight();y++){
    if(img.getRGB(x,y)==plus){
     sx+=x;
     n++;
    }
   }
  }
  assertTrue(n>0);
  int W=img.getWidth();
  // For 23.4 cents and W = 800 the circle is expected near x = 800 − 13.4 × 10 = 666.
  assertEquals(W-(hc[1]-10)*W/80,sx/(double)n,3);//beyond 9 cents: 10 at the edge, 50 in the centre
 }
 double[] drag(int x1,int x2) throws Exception {//picks the points between x1 and x2
  PitchAndI.PaintGraph pg=get("PG");
  edt(()->{
   // Press at x1 and release at x2 select the points between them for the shown average.
   pg.dispatchEvent(new MouseEvent(pg,MouseEvent.MOUSE_PRESSED,0,0,x1,10,1,false));
   pg.dispatchEvent(new MouseEvent(pg,MouseEvent.MOUSE_RELEASED,0,0,x2,10,1,false));
  });
  return hzCent(text("jtForm"));
 }
 @Test
 public void aveHeadKeepsTheFirstSecondsAndTailTheLatest() throws Exception {
  JComboBox<?> time=get("jcTime");
  edt(()->time.setSelectedIndex(0));//1 s
  click("jbSelect",3);
  // 0.5 s silence, 0.8 s at 440 Hz, then 6 s at 446 Hz.
  File sound=wav(0,0,0.5,440,10000,0.8,446,10000,6);
  on(sound);
  int devid=get("DEVID");
  assertTrue(until(()->(int)get("Loop")==devid));
  // Half a point's width, so the drag starts at the second point.
  int W=paint().getWidth(),x1=W/devid/2;//from the second point: the first holds the onset
  double[] head=drag(x1,W/4),tail=drag(3*W/4,W);
  assertEquals(440,head[0],0.5);
  assertEquals(0,head[1],2);
  assertEquals(446,tail[0],0.5);
  assertEquals(23.4,tail[1],1);
  double all=drag(x1,W)[0];
  // The average over both tones lies between them.
  assertTrue(all>head[0]&&all<tail[0]);
  click("jbOn");
  click("jbCut");
  assertEquals("Tail",((JButton)get("jbCut")).getText());
  Thread.sleep(200);//the run before ends
  on(sound);
  assertTrue(until(()->(int)get("Loop")<devid));//a new pickup
  // After the 2 s wait the 440 Hz part has been pushed out, leaving 446 Hz in the first quarter.
  assertTrue(until(()->(int)get("Loop")==devid-1));//Tail stays on the last slot
  Thread.sleep(2000);
  assertEquals(446,drag(0,W/4)[0],0.5);
 }
}
