import java.text.DecimalFormat;

public class Peak {
	private int keyn;
	private double freq;
	private double peak;
	private final int OCT=12;
	private String[] Keynm = { "A..", "B..", "H..", "C..",
							  "Cis","D..","Es.","E..","F..","Fis","G..","Gis"};
	private static int counter;	

	private DecimalFormat df1 = new DecimalFormat("#0.0##");	//format freq
  /** 
   * Default constructor
   */
	public Peak() {
		setPeak(0,0,0);
	}
  /** 
   * Constructor
   * @param keyn  keynumber
   * @param freq  audio freq peak
   * @param peak  peak value
   */
  	public Peak(final int keyn,final double freq, final double peak) {
  	setPeak(keyn,freq,peak);
  }
  
  public void setPeak(final int keyn,final double freq, final double peak) {
  	this.keyn=keyn;
  	this.freq=freq;
  	this.peak=peak;
  	// The counter is static, so it counts every setPeak call across all instances, constructor
  	// calls included.
  	counter++;
  }
  
  public String getPeak() {
  	StringBuffer sf =new StringBuffer(128);
  	// The pattern prints one to three decimals, e.g. 440 becomes "440.0".
  	sf.append(df1.format((float)freq));
  	sf.append(" ");
  	sf.append(getPeakn());
  	sf.append(": ");
  	sf.append(df1.format((float)peak));
  	sf.append("\n");
  	return sf.toString();
  }
  
  /** 
   * Reset Countermethod
   */
  public static void resetPeakt() {
  	counter = 0;
  }
  /** 
   * Set Countermethod
   * @param inc  increment added to the counter
   */
  public static void setPeakt(int inc) {
  	counter+=inc;
  }
  /** 
   * get Countermethod
   */
  	public static int getPeakt() {
  		
  		return counter;	
  }	

 /** 
   * Get keynumber and note name
   */
  public String getPeakn() {
		StringBuffer sf =new StringBuffer();
  	sf.append(keyn+1);
  	// A negative keyn gives a negative remainder and an index error; keyn 14 yields "15H..".
  	sf.append(Keynm[keyn%OCT]);
  	return sf.toString();
  }
	
 /** 
   * Get Keynumber
   */
  public int getPeakk() {
		return keyn;
  }

 /** 
   * Get Frequenz
   */
  public double getPeakf() {
		return freq;
  }  	

 /** 
   * Get Peak
   */
  public double  getPeakp() {
		return peak;
  }

}
