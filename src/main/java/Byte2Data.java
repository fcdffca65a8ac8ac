import javax.sound.sampled.AudioFormat;

public class Byte2Data {
 public int[] byte2data(byte[] buffer,AudioFormat format){//signed 16-bit bytes to samples
  int[] data=new int[buffer.length/2];//a new array each call
  boolean big=format.isBigEndian();
  for(int i=0;i<data.length;i++){
   int hi=buffer[2*i+(big?0:1)],lo=buffer[2*i+(big?1:0)]&0xff;
   data[i]=(hi<<8)|lo;
  }
  return data;
 }
}
