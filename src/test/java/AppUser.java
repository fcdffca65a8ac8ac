import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/* Starts the program as a user does (PitchAndI.main) and works its window; sound comes from stubs/ */
public abstract class AppUser {
 @Rule public TemporaryFolder tmp=new TemporaryFolder();
 PitchAndI app;

 @Before
 public void start() throws Exception {
  PitchAndI.main(new String[0]);
  edt(()->{
   for(Frame f:Frame.getFrames()){
    if(f.isDisplayable()&&f instanceof JFrame)app=(PitchAndI)((JFrame)f).getContentPane().getComponent(0);
   }
  });
 }
 @After
 public void close() throws Exception {
  Recording rec=get("REC");
  if(rec!=null)rec.stop();
  edt(()->SwingUtilities.getWindowAncestor(app).dispose());
 }
 void edt(Runnable r) throws Exception {
  SwingUtilities.invokeAndWait(r);
 }
 @SuppressWarnings("unchecked")
 <T> T get(String name){//a field of the program
  try{
   Field f=PitchAndI.class.getDeclaredField(name);
   f.setAccessible(true);
   return (T)f.get(app);
  }catch(ReflectiveOperationException e){
   throw new AssertionError(e);
  }
 }
 void click(String button) throws Exception {
  AbstractButton b=get(button);
  edt(b::doClick);
 }
 BufferedImage paint() throws Exception {//the graph as it is drawn now
  PitchAndI.PaintGraph pg=get("PG");
  BufferedImage img=new BufferedImage(pg.getWidth(),pg.getHeight(),BufferedImage.TYPE_INT_RGB);
  edt(()->{
   Graphics g=img.getGraphics();
   pg.paint(g);
   g.dispose();
  });
  return img;
 }
 String text(String field) throws Exception {//a field's text after the graph is drawn
  paint();
  JTextField t=get(field);
  return t.getText();
 }
 boolean until(BooleanSupplier done) throws Exception {//waits up to 8 s
  for(int i=0;i<80&&!done.getAsBoolean();i++)Thread.sleep(100);
  return done.getAsBoolean();
 }
 /** A WAV of parts given as frequency, amplitude, seconds (amplitude 0 is silence) */
 File wav(double... parts) throws Exception {
  float rate=44100F;
  int n=0;
  for(int p=2;p<parts.length;p+=3)n+=(int)(parts[p]*rate);
  byte[] b=new byte[n*2];
  for(int p=0,i=0;p<parts.length;p+=3){
   for(int k=0;k<(int)(parts[p+2]*rate);k++,i++){
    int v=(int)Math.round(parts[p+1]*Math.sin(2*Math.PI*parts[p]*k/rate));
    b[2*i]=(byte)v;
    b[2*i+1]=(byte)(v>>8);
   }
  }
  AudioFormat af=new AudioFormat(rate,16,1,true,false);
  File f=tmp.newFile();
  AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b),af,n),AudioFileFormat.Type.WAVE,f);
  return f;
 }
 void on(File wav) throws Exception {//ON with this sound at the microphone
  System.setProperty("mic.wav",wav.getPath());
  click("jbOn");
 }
}
