import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class ReadData {
 public static double[] readData(String name) throws IOException {//all numbers of a .ppd or .icd file
  ArrayList<Double> list=new ArrayList<Double>();
  try(Scanner sc=new Scanner(new File(name))){
   while(sc.hasNext())list.add(Double.parseDouble(sc.next()));//not a number throws
  }
  double[] data=new double[list.size()];
  for(int i=0;i<data.length;i++)data[i]=list.get(i);
  return data;
 }
}
