/*
 * Shows live microphone input as a waveform, as a spectrum, as a tuning dial, or as a trace of
 * pitch over time, all measured against a table of per-key cent offsets. When recording is on, a
 * worker thread pulls blocks of 2048 samples from Recording. In every mode except Wave it applies
 * a Hanning window, runs an FFT, and finds peaks above the slider level. The nested PaintGraph
 * reads the owner's fields directly on each repaint, so both threads share Temp, YY, K, Pic, Psw
 * and Loop. Keyc and Keyi hold the per-key cent and Ic values; they come from constants, a loaded
 * .ppd/.icd file and the selected reference pitch.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.text.DecimalFormat;

import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * The panel is its own listener for buttons, the slider and the mouse, and it also supplies the
 * capture thread's run method.
 */
public class PitchAndI extends JPanel implements ActionListener,ChangeListener,
 MouseListener,MouseMotionListener, Runnable {
 //JComponents
 private JButton jbOn,jbSelect[],jbMWide,jbPWide;
 private JButton jbMLevel,jbPLevel,jbAuto,jbMOct,jbPOct,jbMKey,jbPKey,jbLoad,jbClear,jbCut;
 private JComboBox jcPitch,jcPart,jcTime;
 private JTextField jtForm,jtFile,jtKey,jtData,jtParf,jtPkey;
 private JSlider jsLevel;
 private Recording REC;//Sound In

 private PaintGraph PG;//Paint component
 //Const Variables
 private final double PI2=Math.PI*2;
 /**
  * Oct and Cent are semitones per octave and cents per octave. KB bounds the manually selected key
  * and KC sizes the key tables. WAV to PIC are the GRP mode codes, matching the Selects button
  * order.
  */
 private final int Oct=12,Cent=1200,KB=88,KC=164,WAV=0,FFT=1,TUN=2,PIC=3;
 private final float RATE=44100F;
 /**
  * ML turns cents into a base-10 exponent and MC turns a natural log into cents, so ctof and ftoc
  * are inverses.
  */
 private final double ML=Math.log(2)/1200/Math.log(10),MC=Cent/Math.log(2);
 //JComboBox Data
 private final int[] Pitchs={415,435,436,437,438,439,440,441,442,443,444,445};
 private final int[] Time={1,2,3};
 /**
  * Semitone offset of harmonic n at index n-1: 12*log2(n) rounded, e.g. the 3rd harmonic is 19.02,
  * giving 19, and the 5th is 27.86, giving 28.
  */
 private final int[] Part={0,12,19,24,28,31,34,36,38,40};
 private final String[] Selects={"Wave","FFT","Tune","Ave."};
 //Buffers etc...
 private Peak[] K,Pic;//peak buffer
 private Peak PK;
 private boolean Onoff,Auto,OLDPK,NOWPK,EXTSW,CUT,Psw[];//checkers
 /**
  * GRP picks the display mode, Skey is the 0-based manual key (48 is the reference key), PART is
  * the 1-based harmonic number, and DEVID is how many frames the Ave. trace holds.
  */
 private int NB,NN,N2,Splngf,GRP=WAV,Skey=48,Pitch=440,PART=1,Loop,PTime=2,DEVID;//parameters
 private int mX,mY,firstX,lastX,Temp[];
 private double DELF,Level=50000,RN,YY[],Re[],Im[],Han[],Keyc[],Keyi[],Data[];
 private String Error;
 private DecimalFormat df1;
 private File file;//Data load file
 private FFT fftN;//FFT class
 private Thread thr;

 public PitchAndI(){
  PG=new PaintGraph(this);
  buildLayout();//GUI create
  BevelBorder border=new BevelBorder(BevelBorder.RAISED);//Panel edge
  setBorder(new TitledBorder(border,"Java Petit Pitch"));
  // set_devid divides by NN, so it must run after set_sampling sets NN.
  set_sampling();//parameter
  initStart();//limit data
  set_devid();//DEVID
  df1=new DecimalFormat("#0.0##");
 }
 public static void main(String[] args) {
  PitchAndI app=new PitchAndI();
  JFrame apf=new JFrame();
  apf.getContentPane().add(app);
  apf.pack();
  apf.setSize(500,460);
  apf.setVisible(true);
  apf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  apf.show();
 }
 public void buildLayout(){
  setLayout(new BorderLayout());//North
  JPanel jp1=new JPanel();
  jp1.setLayout(new FlowLayout());
  jbOn=new JButton("OFF");
  jbOn.addActionListener(this);
  jp1.add(jbOn);
  jp1.add(new JLabel("Time:"));//combobox
  Integer[] itime=new Integer[Time.length];
  for(int i=0;i<Time.length;i++){
   itime[i]=new Integer(Time[i]);
  }
  jcTime=new JComboBox(itime);
  // Index 1 is 2 seconds, matching the initial PTime.
  jcTime.setSelectedIndex(1);
  jcTime.addActionListener(this);
  jp1.add(jcTime);
  jbCut=new JButton("Head");
  jbCut.addActionListener(this);
  jp1.add(jbCut);
  jtFile=new JTextField(10);
  jtFile.setEditable(true);
  jp1.add(jtFile);
  jbLoad=new JButton("Load");
  jbLoad.addActionListener(this);
  jp1.add(jbLoad);
  jbClear=new JButton("AC");
  jbClear.addActionListener(this);
  jp1.add(jbClear);
  BevelBorder border=new BevelBorder(BevelBorder.RAISED);
  jp1.setBorder(border);
  add(jp1,BorderLayout.NORTH);

  JPanel jp2=new JPanel();//South
  jp2.setLayout(new GridLayout(4,1,0,0));
  JPanel jps1=new JPanel();
  jps1.setLayout(new FlowLayout());
  jtForm=new JTextField(35);
  jtForm.setEditable(false);
  jps1.add(jtForm);
  jp2.add(jps1);
  JPanel jps2=new JPanel();
  jps2.setLayout(new FlowLayout());
  jbAuto=new JButton("Auto.");
  jbAuto.addActionListener(this);
  jps2.add(jbAuto);
  jtKey=new JTextField(4);
  jtKey.setEditable(false);
  jps2.add(jtKey);
  jbMOct=new JButton("<<");
  jbMOct.addActionListener(this);
  jps2.add(jbMOct);
  jbMKey=new JButton("<");
  jbMKey.addActionListener(this);
  jps2.add(jbMKey);
  jbPKey=new JButton(">");
  jbPKey.addActionListener(this);
  jps2.add(jbPKey);
  jbPOct=new JButton(">>");
  jbPOct.addActionListener(this);
  jps2.add(jbPOct);
  jps2.add(new JLabel("|"));
  jtPkey=new JTextField(5);
  jtPkey.setEditable(false);
  jps2.add(jtPkey);
  jp2.add(jps2);
  JPanel jps3=new JPanel();
  jps3.setLayout(new FlowLayout());
  jtData=new JTextField(22);
  jtData.setEditable(false);
  jps3.add(jtData);
  jps3.add(new JLabel("| Part."));
  Integer[] ipart=new Integer[Part.length];
  for(int i=0;i<Part.length;i++){
   ipart[i]=new Integer(i+1);
  }
  jcPart=new JComboBox(ipart);
  jcPart.addActionListener(this);
  jps3.add(jcPart);
  jtParf=new JTextField(9);
  jtParf.setEditable(false);
  jps3.add(jtParf);
  jp2.add(jps3);
  // The slider shows Level in thousands; stateChanged maps it back with an offset of 10.
  jsLevel=new JSlider(0,500,(int)(Level/1000));
  jsLevel.setPaintTicks(true);
  jsLevel.setPaintLabels(true);
  jsLevel.setMajorTickSpacing(50);
  jsLevel.setMinorTickSpacing(10);
  jsLevel.addChangeListener(this);
  jp2.add(jsLevel);
  add(jp2,BorderLayout.SOUTH);
  jp2.setBorder(border);

  JPanel jp3=new JPanel();//East
  jp3.setLayout(new GridLayout(5,1,0,0));
  jbPLevel=new JButton("+");
  jbPLevel.addActionListener(this);
  jp3.add(jbPLevel);
  jbMLevel=new JButton("-");
  jbMLevel.addActionListener(this);
  jp3.add(jbMLevel);
  jp3.add(new JLabel(""));
  jbPWide=new JButton(">");
  jbPWide.addActionListener(this);
  jp3.add(jbPWide);
  jbMWide=new JButton("<");
  jbMWide.addActionListener(this);
  jp3.add(jbMWide);
  add(jp3,BorderLayout.EAST);
  jp3.setBorder(border);
  
  JPanel jp4=new JPanel();//West
  jp4.setLayout(new GridLayout(5,1,0,0));
  jbSelect=new JButton[Selects.length];
  for(int i=0;i<Selects.length;i++){
   jbSelect[i]=new JButton(Selects[i]);
   jbSelect[i].addActionListener(this);
   jp4.add(jbSelect[i]);
  }
  Integer[] ipitch=new Integer[Pitchs.length];//combobox
  for(int i=0;i<Pitchs.length;i++){
   ipitch[i]=new Integer(Pitchs[i]);
  }
  jcPitch=new JComboBox(ipitch);
  jcPitch.setSelectedIndex(6);
  jcPitch.addActionListener(this);
  jp4.add(jcPitch);
  add(jp4,BorderLayout.WEST);
  jp4.setBorder(border);

  add(PG,BorderLayout.CENTER);//Center
  PG.addMouseListener(this);
  PG.addMouseMotionListener(this);
  set_enabled();//initialize enable
 }
 /**
  * Wide buttons only matter in FFT mode, level buttons do nothing in Tune, and the key arrows only
  * count when Auto makes get_key use Skey.
  */
 public void set_enabled(){//button disable enable check
  jbOn.setText(Onoff?" ON":"OFF");
  boolean waf=(GRP==FFT);
  boolean tuf=(GRP!=TUN);
  jbPWide.setEnabled(waf);
  jbMWide.setEnabled(waf);
  jbPLevel.setEnabled(tuf);
  jbMLevel.setEnabled(tuf);
  jbMOct.setEnabled(Auto);
  jbMKey.setEnabled(Auto);
  jbPKey.setEnabled(Auto);
  jbPOct.setEnabled(Auto);
  // Time is locked while recording, because set_time replaces Pic and Psw, which the run thread
  // fills.
  jcTime.setEnabled(!Onoff);
 }
 /**
  * 2^11 gives NN=2048 samples per block and N2=1024 usable spectrum bins; at 44100 Hz that makes
  * each bin about 21.5 Hz wide.
  */
 public void set_sampling(){//sampling parameter
  NB=11;
  NN=(int)Math.pow(2,NB);
  N2=NN/2;
  Temp=new int[NN];
  RN=1d/NN;
  YY=new double[N2];
  Re=new double[NN];
  Im=new double[NN];
  fftN=new FFT(NN);
  initHanning();//Hanning Table
 }
 public void mousePressed(MouseEvent e){//Mouse avent
  if(GRP==PIC){
   firstX=e.getX();
  }
 }
 /**
  * Orders the drag ends so firstX <= lastX; drag_check then marks the Ave. points between them.
  */
 public void mouseReleased(MouseEvent e){
  if(GRP==PIC){
   lastX=e.getX();//Cursor area
   if(lastX<firstX){
    int iwork=lastX;
    lastX=firstX;
    firstX=iwork;
   }
   PG.repaint();
  }
 }
 public void mouseDragged(MouseEvent e){}
 public void mouseMoved(MouseEvent e){}
 public void mouseEntered(MouseEvent e){}
 public void mouseExited(MouseEvent e){}
 public void mouseClicked(MouseEvent e){}

 public void stateChanged(ChangeEvent e){//Change Slider
  if(e.getSource()==jsLevel){
   // Slider value v gives (10+v)*1000, so 0 maps to 10000 and 500 maps to 510000.
   Level=(10+jsLevel.getValue())*1000;
  }
 }
 /**
  * A Select button sets GRP from its array index, which lines up with WAV, FFT, TUN and PIC.
  */
 public void actionPerformed(ActionEvent e){//Action event (Mouse click)
  for(int i=0;i<jbSelect.length;i++){
   if(e.getSource()==jbSelect[i])GRP=i;
  }
  if(e.getSource()==jbOn)on_off();
  if(e.getSource()==jbLoad)file_set();
  if(e.getSource()==jbClear)set_clear();
  if(e.getSource()==jbMWide)PG.set_wide(false);
  if(e.getSource()==jbPWide)PG.set_wide(true);
  if(e.getSource()==jbMLevel)PG.set_level(false);
  if(e.getSource()==jbPLevel)PG.set_level(true);
  if(e.getSource()==jcPitch)select_pitch();
  if(e.getSource()==jcPart)select_partial();
  if(e.getSource()==jcTime)set_time();
  if(e.getSource()==jbAuto)set_auto();
  if(e.getSource()==jbMOct)select_key(-Oct);
  if(e.getSource()==jbMKey)select_key(-1);
  if(e.getSource()==jbPKey)select_key(1);
  if(e.getSource()==jbPOct)select_key(Oct);
  if(e.getSource()==jbCut)set_cutout();
  // Every event ends by redrawing, showing any Error text, and refreshing which controls are
  // enabled.
  PG.repaint();//Draw
  write_err();//error write
  set_enabled();//Disable enable
 }
 public void set_cutout(){//Cutout mode
  CUT=!CUT;
  jbCut.setText(CUT?"Tail":"Head");
 }
 public void select_partial(){//Harmonics selector
  // The combo items are 1 to 10, so PART-1 indexes Part.
  PART=(int)jcPart.getSelectedItem();
 }
 public void set_clear(){//Initialize
  initc(0);
  init_inh(0);
  jtFile.setText("");
  file=null;
  select_pitch();
 }
 /**
  * file_open leaves file null on cancel or read failure, so the table is only changed after a
  * successful read.
  */
 public void file_set (){//Load PPD ICD
  Error=null;
  file_open();
  if(file!=null){
   write_filenm(file);
   data_in();
   add_cent(get_pitch());
  }
 }
 /**
  * Data holds pairs of (1-based key, value); key 1 goes to index 0. A .icd file fills Keyi and a
  * .ppd file fills Keyc.
  */
 public void data_in(){//Data copy
  for(int i=0;i<Data.length/2;i++){
   int ii=i*2;
   if(EXTSW){
    Keyi[(int)Data[ii]-1]=Data[ii+1];
   }else{
    Keyc[(int)Data[ii]-1]=Data[ii+1];
   }
  }
 }
 public void write_filenm(File f){//write file name
  jtFile.setText(f.getName());
 }
 /**
  * id marks an approved choice; cancelling leaves file, Keyc and Keyi as they were.
  */
 public void file_open(){
  int id=0;
  try{
   File fn=null;
   File f1=new File(System.getProperty("user.dir"));
   JFileChooser jFC=new JFileChooser(f1);
   jFC.setFileFilter(new FileFilter(){
   public boolean accept(File f) {
     if (f.isDirectory()) {
       return true;
     }
     String fID = f.getName();
     if (fID.endsWith(".ppd")||fID.endsWith(".icd")) {
       return true;
     } else {
       return false;
     }
   }
   public String getDescription() {
     return ".ppd, .icd";
   }
  });
  int jFR = jFC.showOpenDialog(null);
   if (jFR== JFileChooser.APPROVE_OPTION) {
    fn= jFC.getSelectedFile();
    id=1;
   }
   if(id!=0){
    file=fn;
    String name=fn.getName();
    // The table for the chosen extension is replaced with zeros before reading, so keys missing
    // from the file end up at 0.
    if(name.endsWith(".ppd")){
     Keyc=new double[KC];
     EXTSW=false;
    }else if(name.endsWith(".icd")){
     Keyi=new double[KC];
     EXTSW=true;
    }
    try{
     Data=ReadData.readData(fn.getPath());//the chosen file itself
    }catch(Exception er){
     Error="File read error.";
     file=null;//nothing loaded
    }
   }
  }catch(SecurityException e){
   Error="File security error.";
  }
  catch(Exception e){
   Error="File error.";
  }
 }
 /**
  * Changing the frame count invalidates both the peak list and the Ave. buffer, so both are
  * rebuilt.
  */
 public void set_time(){//Sampling time
  PTime=(int)jcTime.getSelectedItem();
  set_devid();
  reset_pic();
 }
 public void set_devid(){//PIC data area
  // Frames in PTime seconds: for 2 s, 2*44100/2048 = 43.07, which truncates to 43.
  DEVID=(int)(PTime*RATE/NN);
  reset_peak();
 }
 public void set_auto(){//Automatic key finder
  Auto=!Auto;
  jbAuto.setText((Auto)?"Manu.":"Auto.");
 }
 /**
  * Wraps within 0..87: from Skey 3, an octave down gives -9, which becomes 88-9 = 79.
  */
 public void select_key(int i){//Key selector
  Skey+=i;
  if(Skey<0){
   Skey=KB+Skey;
  }else if(Skey>=KB){
   Skey-=KB;
  }
 }
 /**
  * Sets the Pitch that getFreq scales every key from. Since getFreq(48) equals Pitch, the returned
  * offset works out to 0 cents.
  */
 public double get_pitch(){//Pitch reference
  Pitch=(int)jcPitch.getSelectedItem();
  return ftoc(48,Pitch);
 }
 /**
  * With a file loaded, the file values are copied back in before the pitch offset is added, so
  * repeated pitch changes don't pile up.
  */
 public void select_pitch(){
  if(file!=null){
   data_in();
   add_cent(get_pitch());
  }else{
   initc(get_pitch());
  }
 }
 /**
  * Splngf is set to the sample rate only here; the FFT scale and DELF in set_const are derived
  * from it.
  */
 public void on_off(){//On/Off
  Onoff=!Onoff;
  if(Onoff){
   Splngf=(int)RATE;
   REC=new Recording(NN,RATE);
   REC.start();
   thread_start();
   write_format(REC.getFormat());
  }else{
   REC.stop();
   thread_stop();
  }
 }
 public void thread_start(){
  thr=new Thread(this);
  thr.start();
 }
 public void thread_stop(){
  if(thr!=null)thr=null;
 }
 public void write_format(AudioFormat f){
  jtForm.setText(""+f);
 }
 public void write_err(){
  if(Error!=null){
   jtForm.setText("error:"+Error);
  }
 }

 /**
  * Runs until REC.isRun() turns false. Each pass takes one block, analyses it for the current
  * mode, and repaints about every 80 ms.
  */
 public void run(){//Thread operation
  int slep=80;
  try{
   reset_pic();
   OLDPK=NOWPK=false;
   // The peak index to follow is fixed once per run, from the key chosen when recording starts.
   int get_select_keynm=PG.get_select_keynm();
   while (REC.isRun()){
    Temp=REC.getData();
    if(GRP!=WAV){
     fft(Temp);
     if(GRP==TUN){
      if(isPeak())PK=pick(get_select_keynm);
     }else if(GRP==PIC){
      // A new rise above the level, after frames with none, restarts the Ave. trace from empty.
      if(isRaise(isPeak())){
       reset_pic();
      }
      // Frames with no peak skip the repaint and the sleep and go straight to the next block.
      if(!NOWPK)continue;
      pickup(get_select_keynm);
      // Without Cut mode Loop stops at DEVID and pickup stops storing, keeping the first DEVID
      // frames ("Head").
      if(Loop<DEVID){
       Loop++;
      }
      if(Loop==DEVID){
       if(CUT){//Cutout mode
        // In Cut mode Loop is held at DEVID-1, so each new frame lands in the last slot after
        // pickup shifts the buffer left, keeping the newest DEVID frames ("Tail").
        Loop=DEVID-1;
       }
      }
     }
    }
    PG.repaint();
    Thread.sleep(slep);
   }
  }catch(InterruptedException e){
   Error="Run error.";
  }
 }
 /**
  * Remembers the previous frame's state and returns true only on a false-to-true change.
  */
 public boolean isRaise(boolean bool){//True transition
  OLDPK=NOWPK;
  NOWPK=bool;
  if(!OLDPK&&NOWPK){
   return true;
  }
  return false;
 }

 /*Paint class*/
 public static class PaintGraph extends JPanel{
  /**
   * The drawing state is recomputed from the panel size on each paint. Xby divides the FFT span,
   * Yby scales spectrum height, Wby scales wave height, and Cby is the cent range of the Ave.
   * view.
   */
  final int fnt;
  final Color plus,minus,white;
  private final String[] Keynm={"A","B","H","C","Cis","D","Es","E","F","Fis","G","Gis"};
  private int W,H,H2,W2,Xby,Cby,splf,slgf,fwd,ri,rj;
  private double Yby=0.0003,Wby=0.01,ds,df,dw,dp,di,dj,dc;
  private Font FNT;
  private FontMetrics fm;
  private final PitchAndI owner;// parent instance
  public PaintGraph(PitchAndI owner){//Constructor
   this.owner=owner;
   fnt=16;
   plus=new Color(225,59,164);
   minus=new Color(67,166,225);
   white=new Color(245,235,245);
   Xby=2;//wide parameter
   Cby=50;//Cent picture scale
   FNT =new Font("serif",Font.PLAIN,fnt);
   fm=getFontMetrics(FNT);
   setBackground(Color.black);
  }
  public void paintComponent(Graphics g){//Drawing module
   Dimension d=this.getSize();
   W=d.width;
   H=d.height;
   H2=H/2;
   W2=W/2;
   // ri and rj are the small and large dial radii; cent2r shrinks them per paint, so they are
   // reset here each time. di and dj are pixels per cent outside and inside ±9 cents.
   ri=W/10;rj=W/8;di=W2/40.;dj=W2/9.;dc=ri/8.;//circle
   int H3=H-10;
   super.paintComponent(g);
   set_const();
   g.setFont(FNT);
   write_key();
   switch(owner.GRP){
    case 0://Wave
     disp_wave(g);
     break;
    case 1://FFT
     disp_memori(g,H3);
     disp_fft(g,H3);
     break;
    case 2://Tune
     disp_tuning(g);
     break;
    case 3://Ave.
     drag_check();
     disp_pickup(g);
     break;
   }
  }
  public void set_wide(boolean bool ){//FFT Wave wide
   // true doubles Xby (narrower span). The minimum of 2 keeps splf at or below N2, so disp_fft
   // never reads past YY.
   Xby=(bool)?Xby*2:Xby/2;
   if(Xby<2){
    Xby=2;
   }
   // set_wh still uses the splf from the last paint; the new Xby takes effect when paintComponent
   // calls set_const.
   set_wh();
  }
  public void set_const(){//scale parameter
   splf=owner.NN/Xby;
   // With Xby=2, splf is 1024 bins and slgf is 22050 Hz. Both span the full width, and their ratio
   // splf/slgf equals 1/DELF, so bins and Hz ticks line up.
   slgf=owner.Splngf/Xby;
   owner.DELF=(double)owner.Splngf/owner.NN;
   set_wh();
  }
  public void set_wh(){
   ds=(W-1d)/splf;
   df=(W-1d)/slgf;
   dw=(W-1d)/owner.NN;
   dp=(W-1d)/owner.DEVID;//PIC scale
   set_fft_wide();
  }
  /**
   * Cent steps alternate ×2 and ×5 through 5, 10, 50, 100, 500, 1000, 5000, 10000; e.g. 50 goes up
   * to 100, then 500. In Tune mode nothing changes.
   */
  public void set_level(boolean bool){//FFT level,pitch set
   if(owner.GRP==owner.WAV){
    Wby=(bool)?Wby*2:Wby/2;
   }else if(owner.GRP==owner.FFT){
    Yby=(bool)?Yby*2:Yby/2;
   }else if(owner.GRP==owner.PIC){
    Cby=(bool)?(is5(Cby)?Cby*2:Cby*5):(is5(Cby)?Cby/5:Cby/2);
    if(Cby<5){
     Cby=5;
    }else if(Cby>10000){
     Cby=10000;
    }
   }
  }
  public boolean is5(int j){//Value check
   for(int i=1;i<10000;i*=10){
    if(j==5*i)return true;
   }
   return false;
  }
  /**
   * Bars are at least one pixel wide, even when there are more bins than pixels.
   */
  public void set_fft_wide(){//fft padding area
   fwd=(ds<1)?1:(int)ds;
  }
  public void disp_fft(Graphics g,int H3){//FFT
   g.setColor(Color.green);
   for(int i=0;i<splf;i++){
    double w1=owner.YY[i]*Yby;
    g.drawRect((int)(ds*i),(int)(H3-w1),fwd,(int)w1);//scale
   }
   int pl=(int)(H3-(owner.Level)*Yby);
   g.setColor(Color.pink);
   g.drawLine(0,pl,W-1,pl);//Level
  }
  public void disp_memori(Graphics g ,int H3){//memori
   g.setColor(Color.orange);
   for(int i=0;i<slgf;i+=10){
    // Ticks every 10 Hz, drawn only at multiples of 100 (2 px), 500 (4 px), 1000 (7 px) and 10000
    // (10 px).
    int H4=(i%10000==0)?H3+10:((i%1000==0)?H3+7:((i%500==0)?H3+4:((i%100==0)?H3+2:0)));
    if(H4!=0){//short or long
     int X2=(int)(df*i);
     g.drawLine(X2,H3,X2,H4);
    }
   }
  }
  /**
   * Plots all NN raw samples across the width around the middle line, scaled by Wby.
   */
  public void disp_wave(Graphics g){
   g.setColor(Color.green);
   for(int i=0;i<owner.NN;i++){
    g.drawOval((int)(dw*i),(int)(H2-owner.Temp[i]*Wby),1,1);
   }
  }
  /**
   * The ball's colour, position and size show how far the peak is from the target for the chosen
   * harmonic of the key. The target is the harmonic's key plus Keyc plus PART squared times Keyi.
   */
  public void disp_tuning(Graphics g){ /*draw tuning key Center & Ic(harmonics) position*/
   int x,R,diameter;
   double cent,cent2;
   g.setColor(Color.gray);
   g.drawLine(0,H2,W-1,H2);
   g.drawLine(W2,0,W2,H-1);
   if(owner.PK==null)return;
   int key=get_key();
   double peakf=owner.PK.getPeakf();
   double ipft=get_ipcent(key);
   // Cents from the harmonic's equal-tempered key, minus that key's target offset.
   cent=owner.ftoc(get_pkey(key),peakf)-ipft;//cent deviation
   cent2=cent2(cent);//cent
   x=cent2x(cent2);
   R=cent2r(cent,cent2);
   diameter=2*R;
   g.setColor(select_color(cent));
   g.fillOval(x-R,H2-R,diameter,diameter);
   disp_keyfc(g,key,peakf );
  }
  /**
   * Fills the key field, the key's target in Hz and cents with its Ic value, and the selected
   * harmonic's target frequency.
   */
  public void write_key(){//Key & scale
   int key=get_key();
   owner.jtKey.setText(get_keyname(key));
   StringBuffer pk=new StringBuffer();
   pk.append(owner.dform(owner.ctof(owner.getFreq(key),owner.Keyc[key]))+"[Hz]:");
   pk.append(owner.dform(owner.Keyc[key])+"[cent]:");
   pk.append(owner.dform(owner.Keyi[key])+"[Ic]");
   owner.jtData.setText(pk.toString());
   owner.jtParf.setText(owner.dform(get_ipfreq(key))+"[Hz]");
  }
  public double get_ipfreq(int key){//freq
   owner.jtPkey.setText(get_keyname(get_pkey(key)));
   // Target for harmonic PART: PART times the key frequency, raised by the harmonic's cent offset.
   return owner.ctof(owner.getFreq(key)*owner.PART,get_ipcent(key));
  }
  public double get_ipcent(int key){//cent (Center position cent
   return get_icent(key)+owner.Keyc[key];
  }
  public double get_icent(int key){//harmonic cent
   // The Ic value grows with the square of the harmonic number, e.g. harmonic 3 adds 9 times Keyi.
   return owner.PART*owner.PART*owner.Keyi[key];
  }
  public int get_pkey(int key){//harmonic key
   // Adds the harmonic's semitone offset, e.g. PART 2 gives key+12.
   return key+owner.Part[owner.PART-1];
  }
  /**
   * When Auto is true the manual Skey is used; otherwise the lowest detected peak's key is used,
   * falling back to Skey when there is none.
   */
  public int get_key(){//current keynumber
   Peak k=owner.K[0];//read once: the run thread may replace K meanwhile
   return (owner.Auto)?owner.Skey:(k==null)?owner.Skey:k.getPeakk();
  }
  /**
   * Shows the 1-based number plus a note name, e.g. key 48 becomes "49A".
   */
  public String get_keyname(int key){
   return (key+1)+Keynm[key%owner.Oct];
  }
  public void disp_keyfc(Graphics g,int key,double freq){//drawing keyname
   StringBuffer pk=new StringBuffer();
   pk.append(owner.dform(freq)+"[Hz]:");
   pk.append(owner.dform(owner.ftoc(get_pkey(key),freq)-get_ipcent(key)));
   pk.append("[cent]");
   owner.jtForm.setText(pk.toString());
  }
  /**
   * Within ±9 cents x moves from the centre by dj per cent, reaching an edge at 9. Past that it
   * comes back in: cent 10 is at the edge and 50 returns to the centre.
   */
  public int cent2x(double cent){/*position x cent*/
   int x;
   if(cent>9){
    x=(int)(W-(cent-10)*di);
   }else if(cent<-9){
    x=(int)(-(cent+10)*di);
   }else{
    x=(int)(W2+cent*dj);
   }
   return x;
  }
  /**
   * Beyond ±50 cents both radii shrink by dc for each started octave, e.g. 300 cents gives one
   * step and is clamped at 1 pixel.
   */
  public int  cent2r(double cent,double cent2){/*small or large diameter*/
   if(cent>50||cent<-50){
    int x=(int)(Math.abs(cent)/owner.Cent)+1;
    ri=(int)(ri-x*dc);
    rj=(int)(rj-x*dc);
    if(ri<1){
     ri=1;
    }
    if(rj<1){
     rj=1;
    }
   }
   if(cent2>9||cent2<-9){
    return ri;
   }else{
    return rj;
   }
  }
  /**
   * Folds a deviation into about ±50 cents around the nearest semitone: 130 gives 30, and 170
   * gives 70, which becomes -30.
   */
  public double cent2(double cent){//position x ,-50<=cent2=is<50
   double cent2=cent%100;
   if(cent2>50){
    cent2-=100;
   }else if(cent2<-50){
    cent2+=100;
   }
   return cent2;
  }
  /**
   * Gray past ±50 cents, the plus colour above +9, the minus colour below -9, white in between.
   */
  public Color select_color(double cent){//position color  x 
   return (cent>50||cent<-50)?Color.gray:(cent>9)?plus:(cent<-9)?minus:Color.white;
  }
  /**
   * Finds which entry in K has the harmonic's key, so pick follows that partial; with no match it
   * falls back to index 0.
   */
  public int get_select_keynm(){
   if(owner.K[0]==null)return 0;
   int i,key=get_pkey((owner.Auto)?owner.Skey:owner.K[0].getPeakk());
   for(i=0;i<Peak.getPeakt();i++){
    if(key==owner.K[i].getPeakk())return i;
   }
   return 0;
  } 
  public void disp_cmemori(Graphics g){//Cent
   g.setColor(Color.gray);
   g.drawLine(0,H2,W-1,H2);
   int cc=5,H4=13;
   int x,y;
   int C5=Cby/cc;
   // Pixels per cent, so ±Cby fills half the height. For Cby 50, lines fall every 10 cents up to
   // 50, and only the upper ones are labelled.
   double dy=H2/(double)Cby;
   for(int i=1;i<=cc;i++){ 
    y=(int)(H2+C5*dy*i);
    g.setColor(Color.blue);
    g.drawLine(0,y,W-1,y);
    y=(int)(H2-C5*dy*i);
    g.drawLine(0,y,W-1,y);
    String str=(C5*i)+"";
    x=W-fm.stringWidth(str)-2;
    g.setColor(Color.orange);
    g.drawString(str,x,y+H4);
   }
   g.setColor(Color.red);
   g.drawString(owner.PTime+"[sec]",2,16);
  }
  /**
   * Draws each stored frame's deviation from the harmonic target, joined by tracer lines. Selected
   * points are drawn in colour, and the average of the selected ones is written out.
   */
  public void disp_pickup(Graphics g){//Cent memory x
   double dy=H2/(double)Cby;
   int R,x,y,x3,y3;
   x3=0;
   y3=H2;
   int diameter=W/owner.DEVID;
   if(diameter<2)diameter=2;
   R=diameter/2;
   disp_cmemori(g);
   if(owner.K==null)return;
   if(owner.K[0]==null)return;
   int key=get_key();
   int pkey=get_pkey(key);
   for(int i=0;i<owner.Loop;i++){
    if(owner.Pic[i]!=null){
     x=(int)(dp*i);
     y=(int)(H2-(owner.ftoc(pkey,owner.Pic[i].getPeakf())-get_ipcent(key))*dy);
     if(i==0){
      x3=x;
      y3=y;
     }
     g.setColor((owner.Psw[i])?Color.green:Color.gray);
     g.drawLine(x,y,x3,y3);//tracer line
     g.setColor((owner.Psw[i])?Color.white:Color.gray);
     g.fillOval(x-R,y-R,diameter,diameter);//circle
     x3=x;
     y3=y;
    }
   }
   disp_keyfc(g,key,pic_ave());//Average
  }
  /**
   * Mean peak frequency over frames that are both stored and marked by the cursor range.
   */
  public double pic_ave(){/*Average freq per cursor section*/ 
   double pavg=0.;
   int cnt=0;//points averaged
   for(int i=0;i<owner.Loop;i++){
    if(owner.Pic[i]!=null&&owner.Psw[i]){
     cnt++;
     pavg+=owner.Pic[i].getPeakf();
    }
   }
   return pavg/cnt;
  }
  /**
   * Marks a frame selected when its x position lies between the drag ends. After reset_pic the
   * range covers the whole width.
   */
  public void drag_check(){ /*Between cursor is true*/
   if(owner.Psw==null)return;
   for(int i=0;i<owner.DEVID;i++){
    int x=(int)(dp*i);
    owner.Psw[i]=x>=owner.firstX&&x<=owner.lastX;
   }
  }
 } 
 /**
  * Any single bin above the level counts as a peak; PIC mode uses this to decide when to start and
  * stop recording frames.
  */
 public boolean isPeak(){//Any bin over level
  for(int i=0;i<N2;i++){
   if(YY[i]>Level)return true;
  }
  return false;
 }
 public void reset_peak (){/*resetPeakt*/
  K=new Peak[200];
  Peak.resetPeakt();
 }
 /**
  * Records local maxima above Level in rising frequency order, starting at bin 2 and stopping
  * before the last bin so i-1 and i+1 exist.
  */
 public void ifpk() {/*Peak scan*/
  double dd,delta;
  int freq;
  reset_peak();
  int j=0;
  for(int i=2;i<N2-1;i++){
   if(YY[i]>Level&&Math.abs(YY[i])>=Math.abs(YY[i-1])&&Math.abs(YY[i])>=Math.abs(YY[i+1])){ 
    // Offset from bin i found from the ratio to the next bin; equal magnitudes give 3/2-1 = 0.5,
    // half a bin up.
    dd=3/(1+YY[i]/YY[i+1])-1;
    delta=Math.PI*(1+dd)*dd*(1-dd)/Math.sin(Math.PI*dd)*YY[i];
    // Interpolated frequency in Hz; DELF comes from the sample rate over NN, about 21.5 Hz per
    // bin.
    double fmf=(i+dd)*DELF;
    freq=ftok(fmf );
    try{
     K[j++]=new Peak(freq,fmf,delta);
    }catch(ArrayIndexOutOfBoundsException e){
     Peak.setPeakt(-1);
     Error="Peak over 200 error.";
    }
    // Together with the loop step, skips three bins past a peak so its side bins are not counted
    // again.
    i+=2;
   }
  }
 }
 /**
  * Rescans the spectrum and returns peak i, or null if there is no peak at all or fewer than i+1.
  */
 public Peak pick(int i){
  ifpk();
  return (K[i]==null||K[0]==null)?null:K[i];
 }
 public void pickup(int i){
  if(NOWPK&&Loop<DEVID){//PIC mode, while peak is on
   Pic[Loop]=pick(i);
   Psw[Loop]=true;
   // On reaching the last slot in Cut mode, the buffer slides left by one; the newest entry stays
   // in the last slot for the next overwrite.
   if(Loop==DEVID-1&&CUT)System.arraycopy(Pic, 1, Pic, 0, DEVID-1);//Cutout mode start shift
  }
 }
 /**
  * Buffers sized to DEVID; the selection starts as the panel's full width.
  */
 public void reset_pic(){
  Pic=new Peak[DEVID];
  Psw=new boolean[DEVID];
  Loop=0;
  firstX=0;
  lastX=PG.W;//cursor end
 }
 /**
  * freq times 2^(cent/1200), e.g. 440 Hz plus 1200 cents gives 880 Hz.
  */
 public double ctof(double freq,double cent){
  return freq*Math.pow(10,cent*ML);
 }
 /**
  * 1200*log2(freq/getFreq(key)), e.g. 466.16 Hz against key 48 at 440 gives about +100 cents.
  */
 public double ftoc(int key,double freq){//cent of freq relative to key
  return MC*Math.log(freq/getFreq(key));
 }
 /**
  * Nearest key: at 440, getFreq(0) is 27.5 Hz, so 440 Hz gives 12*log2(16) = 48. The result is
  * clamped to 0..163.
  */
 public int ftok(double freq){
  int keyn=(int)Math.rint(Oct*log_base(2,freq/getFreq(0)));
  if(keyn<0){
   keyn=0;
  }else if(keyn>=KC){
   keyn=KC-1;
  }
  return keyn;
 }
 public double log_base(double base,double freq){//log(base)(freq)
  return Math.log(freq)/Math.log(base);
 }
 public String dform(double value){
  return df1.format((float)value);
 }
 /**
  * 0-based key 48 becomes 49, giving exactly Pitch; each step is a semitone, so key 0 is Pitch/16.
  */
 public double getFreq(int key){//calculate key freq
  key+=1;//1-based key number
  return Pitch*Math.pow(2,(key-49)/(double)Oct);
 }
 /**
  * Shifts every key's cent offset by the same amount after a file load.
  */
 public void add_cent(double pch){
  for (int i=0; i<KC; i++) Keyc[i]+=pch;
 }
 public void initStart(){//initializetion
  initc(ftoc(48,Pitch));
  init_inh(0);
 }
 /**
  * A new array is built each time, so any loaded file data is dropped.
  */
 public void initc(double value){
  Keyc=new double[KC];
  for(int i=0;i<KC;i++)Keyc[i]=value;
 }
 public void init_inh(double value){
  Keyi=new double[KC];
  for(int i=0;i<KC;i++)Keyi[i]=value;
 }
 /**
  * Weights run from 0 at the block ends to 1 at the middle, which tapers the block edges before
  * the FFT.
  */
 public void initHanning(){/*Hanning Table*/
  Han=new double[NN];
  for(int i=0;i<NN;i++){
   Han[i]=0.5-0.5*Math.cos(PI2*i*RN);
  }
 }
 public void hanning(int[] Temp){//Apply Hanning window
  for(int i=0;i<NN;i++){
   Re[i]=Temp[i]*Han[i];//im=0
   Im[i]=0.;
  }
 }
 /**
  * Fresh Re and Im are windowed and transformed, then the magnitudes of the first N2 bins are read
  * back from them into YY.
  */
 public void fft(int[] Temp){//FFT 
  Re=new double[NN];
  Im=new double[NN];
  hanning(Temp);//hanning
  fftN.fft(Re,Im);
  for(int i=0;i<N2;i++){//magnitude
   YY[i]=Math.sqrt(Re[i]*Re[i]+Im[i]*Im[i]);
  }
 }
}
//END
