public class FFT {
 private int N,Rev[];
 private double Cos[],Sin[];
 public FFT(int n){//n must be a power of two
  N=n;
  Rev=new int[N];
  Cos=new double[N/2];
  Sin=new double[N/2];
  for(int i=0,bits=Integer.numberOfTrailingZeros(N);i<N;i++){//bit reversed index
   Rev[i]=(bits==0)?0:Integer.reverse(i)>>>(32-bits);
  }
  for(int i=0;i<N/2;i++){//twiddle table
   Cos[i]=Math.cos(2*Math.PI*i/N);
   Sin[i]=-Math.sin(2*Math.PI*i/N);
  }
 }
 public void fft(double[] Re,double[] Im){//in place forward transform, not normalised
  for(int i=0;i<N;i++){
   int j=Rev[i];
   if(j>i){
    double t=Re[i];Re[i]=Re[j];Re[j]=t;
    t=Im[i];Im[i]=Im[j];Im[j]=t;
   }
  }
  for(int len=2;len<=N;len*=2){//butterflies
   int half=len/2,step=N/len;
   for(int i=0;i<N;i+=len){
    for(int k=0;k<half;k++){
     int a=i+k,b=a+half;
     double c=Cos[k*step],s=Sin[k*step];
     double tr=Re[b]*c-Im[b]*s,ti=Re[b]*s+Im[b]*c;
     Re[b]=Re[a]-tr;Im[b]=Im[a]-ti;
     Re[a]+=tr;Im[a]+=ti;
    }
   }
  }
 }
}
