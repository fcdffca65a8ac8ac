/*
 * Captures mono 16-bit signed little-endian audio on a background thread and keeps the latest
 * buffer converted to ints by Byte2Data. start() sets the run flag and launches run(), which opens
 * the line and reads buffers until stop() or shutDown() clears the thread reference or the stream
 * ends. Each read reassigns the array returned by getData(). shutDown() records the error and
 * clears the thread and flag.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public class Recording implements Runnable {
  private volatile boolean Runsw;
 	private int Buffer;
 	private int[] Temp;
 	private String Error ="";

  private TargetDataLine tdline;
  private volatile Thread rt;
  private AudioFormat format;
  private Byte2Data  BD;
  
  
  public Recording() {
  	super();  
  }
  
  public Recording(int Tlen,float SampleRate) {
  	super();
 	BD = new Byte2Data();
  	Temp = new int[Tlen];
  	// Each 16-bit sample takes two bytes, so Tlen samples need Tlen*2 bytes; Tlen 1024 gives 2048.
  	Buffer =Tlen*2;
  	format= new AudioFormat(SampleRate,16,1,true,false);
  }
  
  public void start() {
  	rt = new Thread(this);
  	Runsw=true;//before run, which clears it if the line fails
    rt.start();
  }

  public void stop() {
  	if (rt !=null) {
  		rt = null;
  	}
  	Runsw=false;	
  }
    
  public AudioFormat getFormat() {
    return format;
  }
  
  public boolean isRun() {
  	return Runsw;
  }
  
  public int[] getData() {
	return Temp;
  }
  
  
  public void run() {
    Error =null;
    DataLine.Info info = new DataLine.Info(TargetDataLine.class,format);

    if (!AudioSystem.isLineSupported (info)) {
      shutDown(info+" not supported.");
    }
    
    try {
      tdline = (TargetDataLine) AudioSystem.getLine(info);
      
    } catch (LineUnavailableException ex) {
    	shutDown(ex.toString());
    	return;//no line
    } catch (Exception ex) { 
     	shutDown(ex.toString());
     	return;
    }

    try {
      tdline.open(format);
    } catch (LineUnavailableException e) {
  		shutDown(e.toString());
    } 

    tdline.start();
	byte[] buffer = new byte[Buffer];
	             
    // read until stopped or the line reports end of stream
    while (rt != null && tdline.read(buffer,0, Buffer)!=-1) {
        Temp = BD.byte2data(buffer,format);
    }

    // Reached once rt is cleared or read returns -1; stopping and closing releases the line for
    // later use.
    tdline.stop();
    tdline.close();
    tdline = null;
  }

  public void shutDown(String message) {
    Error = "rec:"+message;
    if (rt != null) {//prints once, while the thread is set
      rt = null;
      Runsw=false;
      System.out.println(Error);
    }
  }
}
