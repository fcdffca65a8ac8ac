/*
 * Stand-in for a microphone, for machines without a sound device (tests and the README's start
 * command with the stand-in; never part of the program's own classes). Java Sound finds it through
 * META-INF/services and hands its one TargetDataLine to Recording. The line plays the WAV file named
 * by the system property mic.wav (44100 Hz, 16-bit, mono) in a loop, or silence without it, and
 * read() takes as long as the bytes would take to record.
 */
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class MicMixerProvider extends MixerProvider {
 static final AudioFormat FORMAT=new AudioFormat(44100F,16,1,true,false);
 static final DataLine.Info LINE=new DataLine.Info(TargetDataLine.class,FORMAT);
 static final Mixer.Info INFO=new Mixer.Info("Microphone stand-in","stubs","plays mic.wav","1"){};

 public Mixer.Info[] getMixerInfo(){
  return new Mixer.Info[]{INFO};
 }
 public Mixer getMixer(Mixer.Info info){
  if(info!=INFO)throw new IllegalArgumentException("not this mixer: "+info);
  return new MicMixer();
 }

 /* The one mixer: it hands out a new line for the program's format */
 public static class MicMixer implements Mixer {
  public Mixer.Info getMixerInfo(){return INFO;}
  public Line.Info[] getSourceLineInfo(){return new Line.Info[0];}
  public Line.Info[] getTargetLineInfo(){return new Line.Info[]{LINE};}
  public Line.Info[] getSourceLineInfo(Line.Info info){return new Line.Info[0];}
  public Line.Info[] getTargetLineInfo(Line.Info info){return info.matches(LINE)?getTargetLineInfo():new Line.Info[0];}
  public boolean isLineSupported(Line.Info info){return info.matches(LINE);}
  public Line getLine(Line.Info info) throws LineUnavailableException {
   if(!isLineSupported(info))throw new IllegalArgumentException("not supported: "+info);
   return new MicLine();
  }
  public int getMaxLines(Line.Info info){return isLineSupported(info)?AudioSystem.NOT_SPECIFIED:0;}
  public Line[] getSourceLines(){return new Line[0];}
  public Line[] getTargetLines(){return new Line[0];}
  public void synchronize(Line[] lines,boolean maintainSync){}
  public void unsynchronize(Line[] lines){}
  public boolean isSynchronizationSupported(Line[] lines,boolean maintainSync){return false;}
  public Line.Info getLineInfo(){return new Line.Info(Mixer.class);}
  public void open(){}
  public void close(){}
  public boolean isOpen(){return true;}
  public Control[] getControls(){return new Control[0];}
  public boolean isControlSupported(Control.Type control){return false;}
  public Control getControl(Control.Type control){throw new IllegalArgumentException("no controls");}
  public void addLineListener(LineListener listener){}
  public void removeLineListener(LineListener listener){}
 }

 /* The line: the bytes of mic.wav from its start, again from the start at its end */
 public static class MicLine implements TargetDataLine {
  private byte[] Wav=new byte[0];
  private int Pos;
  private boolean Open,Run;

  public void open(AudioFormat format,int bufferSize) throws LineUnavailableException {open(format);}
  public void open(AudioFormat format) throws LineUnavailableException {
   if(!format.matches(FORMAT))throw new LineUnavailableException("format "+format+" not supported");
   String name=System.getProperty("mic.wav");
   try{
    Wav=(name==null)?new byte[0]:AudioSystem.getAudioInputStream(new File(name)).readAllBytes();
   }catch(Exception e){
    throw new LineUnavailableException("mic.wav "+name+": "+e);
   }
   Pos=0;
   Open=true;
  }
  public void open() throws LineUnavailableException {open(FORMAT);}
  public int read(byte[] b,int off,int len){
   if(!Open)return 0;
   len-=len%FORMAT.getFrameSize();
   for(int i=0;i<len;i++){
    b[off+i]=(Wav.length==0)?0:Wav[Pos];//silence without mic.wav
    if(Wav.length>0)Pos=(Pos+1)%Wav.length;
   }
   try{//as long as recording it would take
    Thread.sleep((long)(len*1000/(FORMAT.getFrameRate()*FORMAT.getFrameSize())));
   }catch(InterruptedException e){
    Thread.currentThread().interrupt();
   }
   return len;
  }
  public void start(){Run=true;}
  public void stop(){Run=false;}
  public void close(){Open=Run=false;}
  public boolean isOpen(){return Open;}
  public boolean isRunning(){return Run;}
  public boolean isActive(){return Run;}
  public AudioFormat getFormat(){return FORMAT;}
  public Line.Info getLineInfo(){return LINE;}
  public void drain(){}
  public void flush(){}
  public int getBufferSize(){return 0;}
  public int available(){return 0;}
  public int getFramePosition(){return 0;}
  public long getLongFramePosition(){return 0;}
  public long getMicrosecondPosition(){return 0;}
  public float getLevel(){return AudioSystem.NOT_SPECIFIED;}
  public Control[] getControls(){return new Control[0];}
  public boolean isControlSupported(Control.Type control){return false;}
  public Control getControl(Control.Type control){throw new IllegalArgumentException("no controls");}
  public void addLineListener(LineListener listener){}
  public void removeLineListener(LineListener listener){}
 }
}
