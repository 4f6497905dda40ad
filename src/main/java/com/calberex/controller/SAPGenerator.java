package com.calberex.controller;

import com.calberex.encryption.TEAEncrypt;
import com.calberex.view.ApplicationView;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Builds the pieces of a SAP image for one MCU and flash algorithm, using data read from
 * arms/project.properties. Several fields are static, so every instance shares them and the most
 * recently built instance sets them.
 */
public class SAPGenerator {
	
    Properties prop;
    int fileState;
    
    private static final int UPPER_MASK = 0x80000000;  
    private static final int LOWER_MASK = 0x7fffffff;  
    private static final int ALL_MASK = 0xffffffff; 
     
    
    private String mcuName;
	private String flashname;
	private String[] multiflashname=new String[2];
	
    public static String[] datafile;
    public static String[] datafile1;
    public static String[] datafile2;
   

    private String outfile;

    public static String[] startAddress;
    private Integer endAddress = 0x0000;

    private Integer MAX_DATA_BUF = 0x400000;
    byte[] _dataBytes = new byte[MAX_DATA_BUF];

    byte[] prgCode;
    private Integer offset = 0x0000;
    private Integer dataLenCount = 0x0000;
    
    private Integer crcCode;
       
    public static int MaxSAPSize;
    int resetSetting = 0, voltageSetting = 0;
    public static int Vendor=0x00;
    
    int encType = 0;
    
    boolean binTrue = false;//BIN, HEX, MOT, ELF
    boolean hexTrue = false;
    boolean motTrue = false;
    boolean elfTrue = false;
    
//	  for security bits    
	boolean freescaleSecure;
	boolean atmelSecure;
	int nxpSecure;
	int stSecure;
    
	int encUserData;

	
	int makeSerData;

	int setSerSignature;
	
	int fourBytesSignature;
	public static String transferFourBytesSignature=null;
	
	int stOverwriteUserData;
	int atmelOverwriteUserData;
	
   //for STM32 security  
    int stSecureRDP;
    int stSecureLevel1;
    int stSecureBOR;
    int stSecureWDG;
    int stSecureRstStdby;
    int stSecureRstStop;
    int stSecureSector0;
    int stSecureSector1;    
    int stSecureSector2;
    int stSecureSector3;
    int stSecureSector4;
    int stSecureSector5;
    int stSecureSector6;
    int stSecureSector7; 
    int stSecureSector8; 
    int stSecureSector9;
    int stSecureSector10;
    int stSecureSector11;   
    
    int loggingLevel;
    
     //sap file header
    private	static int magic = 378102120;
    private	static Integer szPrgCode = 0x0000;
    private	static Integer szPrgData = 0x0000;
    private	static Integer szRAM = 0x0000;
	private	static Integer startPC = 0x0000;
	private	static Integer startSP = 0x0000;
	private	static Integer funtodo = 0x0000;
    Map<String, Integer> funcs;
    Map<String, Integer> funcsMap;
    Map<String, Integer> functags;
    ArrayList<Integer> devtags;

    public static HashMap<Integer, Integer> devdesc;
    public static Integer sapUserDataFlashAddress;
    public static Integer sapUserDataMaxSize;
    
    HashMap<Integer, Integer> sectors;
    ArrayList<Integer> codeAppend;
    HashMap<String, ArrayList<Integer>> missFuncs;

    
	ArrayList<Integer> blankCheckList;
	
	
	
    HashMap<String, String> lostFuncs;
    ArrayList<Integer> avPair;
    
    //UserData
    public static byte[] sapUserData=new byte[0];
    public static byte[] sapMultiData=new byte[0];
    public static byte[] userDataSection=new byte[0];
    
	//for encryption (key values to be supplied)
    static int[] enckeys = { 0x00000000 , 0x00000000 , 0x00000000 , 0x00000000 };
    TEAEncrypt tea;
    private int _padding;

    /**
     * flashname picks the "<flashname>_*" property keys. An empty flashname stops after the vendor
     * lookup, leaving devdesc, sectors, prgCode and crcCode unset.
     */
    public SAPGenerator(String mcuName, String flashname, String[] userData, String outfile, String[] startAddr) {
        this.mcuName = mcuName;
        this.flashname = flashname;
        // datafile and startAddress are static, so this assignment replaces the value for every
        // instance.
        this.datafile = userData;
        
        this.outfile = outfile;
        this.startAddress = startAddr;
        prop = new Properties();
        
        //check functions
        funcs = new HashMap<String, Integer>();            
        funcs.put("CRC32", 0);
        funcs.put("BlankCheck", 0);
        funcs.put("Init", 0);
        funcs.put("UnInit", 0);
        funcs.put("EraseChip", 0);
        funcs.put("EraseSector", 0);
        funcs.put("ProgramPage", 0);
        funcs.put("Verify", 0);

        funcsMap = new HashMap<String, Integer>();

        functags = new HashMap<String, Integer>();            
        functags.put("CRC32", 0x40);//0x40
        functags.put("BlankCheck", 0x44);//0x44
        functags.put("Init", 0x41);//0x41
        functags.put("UnInit", 0x42);//0x42
        functags.put("EraseChip", 0x43);//0x43
        functags.put("EraseSector", 0x45);//0x45
        functags.put("ProgramPage", 0x46);//0x46
        functags.put("Verify", 0x4B);//0x4B

        devtags = new ArrayList<Integer>();  
        devtags.add(0x47);
        devtags.add(0xFF);
        devtags.add(0x00);
        devtags.add(0xC2);
        devtags.add(0x80);
        devtags.add(0x48);
        devtags.add(0xFF);
        devtags.add(0x01);
        devtags.add(0x49);
        devtags.add(0x4A);
        devdesc = new HashMap<Integer, Integer>();
        sectors = new HashMap<Integer, Integer>();
        
   
        codeAppend = new ArrayList<Integer>();   
        avPair = new ArrayList<Integer>();
        missFuncs = new HashMap<String, ArrayList<Integer>>();

		ArrayList<Integer> crcList= new ArrayList<Integer>();   
		crcList.add(-536166912);
		crcList.add(103643149);
		crcList.add(604520552);
		crcList.add(-754974656);
		crcList.add(509886552);
		crcList.add(474599930);
		crcList.add(704650834);
		crcList.add(1198576114);
		
		 blankCheckList= new ArrayList<Integer>();   
		blankCheckList.add(2013519877);
		blankCheckList.add(1116937280);
		blankCheckList.add(536989697);
		blankCheckList.add(508118896);
		blankCheckList.add(536924919);
		blankCheckList.add(0x4770);
		
		missFuncs.put("CRC32", crcList);
		missFuncs.put("BlankCheck", blankCheckList);

		tea=new TEAEncrypt(enckeys);//for encryption
		
        try{
             // A read failure is only printed. The constructor then carries on with no properties
             // loaded.
             InputStream dataBase = ApplicationView.class.getClassLoader().getResource("arms/project.properties").openStream();
             prop.load(dataBase); 
             dataBase.close();
        }catch(IOException e){
             e.printStackTrace();
        }

       // The CRC32 words always come first in codeAppend. BlankCheck words, when added below,
       // follow them.
       for (int i=0; i<crcList.size();i++){
			codeAppend.add(crcList.get(i));
        }

        // Keys have the form cpuInfo.name<i>-<j>, with i from 0 to 28 and j from 0 to 499. Every
        // match overwrites Vendor, so the last one wins. Vendor is static and is not reset, so if
        // nothing matches it keeps its earlier value. The family code sits in the top byte, e.g.
        // 0x07<<24 = 0x07000000.
        for (int i=0; i<29;i++){          
             for (int j=0; j<500;j++){  
   	             String mcuNameFormat = String.format("cpuInfo.name%d-%d", i, j);
   	             if(prop.get(mcuNameFormat) != null && prop.get(mcuNameFormat).equals(this.mcuName)){
	                 if(i==3){
	                	 Vendor=0x07<<24; 
	                 }else if(i==9){
	                	 Vendor=0x01<<24;
	                 }else if(i==12){
	                   	 Vendor=0x08<<24;               	 
	                 }else if(i==13){
	                   	 Vendor=0x09<<24;               	 
	                 }else if(i==18){
	                   	 Vendor=0x05<<24;               	 
	                 }else if(i==19){
	                   	 Vendor=0x03<<24;
	                   	 
	                   	 // Only entry 83 of family 19 gets these pairs. Entries alternate address,
	                   	 // value.
	                   	 if(j==83){
		                   	 // address/value pairs
		                   	 avPair.add(1074036864);
		                   	 avPair.add(-266338305);
		              
		                   	 avPair.add(1073758208);
		                   	 avPair.add(0x00000000);
		                   	 avPair.add(1073758216);
		                   	 avPair.add(0x000000AA);
		                   	 avPair.add(1073758216);
		                   	 avPair.add(0x00000055);
		                   	 avPair.add(1074036736);
		                   	 avPair.add(0x00000002);
	                   	 }
	                 }else if(i==26){
	                   	 Vendor=0x06<<24;               	 
	                 }else if(i==27){
	                   	 Vendor=0x02<<24;               	 
	                 }else if(i==28){
	                   	 Vendor=0x04<<24;               	 
	                 }
	             }
             }
        }
        
	       //get the prasedDevDscr,prgcode and crcCode from the properties
        String strfuncs = null;
	    String strDevDscr = null;
	    String strprgcode = null;
	    String strcrcCode = null;
	    String strszPrg=null;
	    
	    if(flashname.isEmpty()){
	    	return;
	    }
	    strfuncs = prop.getProperty(flashname + "_funcsMap");
	    strDevDscr = prop.getProperty(flashname + "_prasedDevDscr");
	    strprgcode = prop.getProperty(flashname + "_prgcode");
	    strcrcCode = prop.getProperty(flashname + "_crcCode"); 
	    strszPrg = prop.getProperty(flashname+"_szPrg"); 
	    
        //strfuncs
	    String[] fun = new String[1000];
	    fun=strfuncs.split(" ");
        // Tokens are read as name/value pairs. An odd trailing token is ignored.
        for(int i=0;i<fun.length-1;i+=2){	       
	    	funcsMap.put(fun[i],Integer.parseInt(fun[i+1]));
        }
        // The funcsMap property must contain BlankCheck. Unboxing a missing entry throws.
        if(funcsMap.get("BlankCheck")==0x21){
        	   for (int i=0; i<blankCheckList.size();i++){
				codeAppend.add(blankCheckList.get(i));
		      }
        }
        
       //strDevDscr
        fun=strDevDscr.split(" ");
        // The first 20 tokens hold exactly 10 key/value pairs for devdesc. Every later pair goes
        // to sectors.
        for(int i=0;i<20;i+=2){
           	devdesc.put(Integer.parseInt(fun[i]),Integer.parseInt(fun[i+1]));
        }
        
        // This needs keys 0x03 and 0x04 among those first 10 pairs.
        MaxSAPSize=devdesc.get(0x04)+devdesc.get(0x03);

        for(int i=20;i<fun.length-1;i+=2){
           sectors.put(Integer.parseInt(fun[i]),Integer.parseInt(fun[i+1]));
        }
	    //strprgcode
	    fun=strprgcode.split(" ");
	    prgCode=new byte[fun.length];   
	    for(int i=0;i<fun.length;i++){
	    	// An empty token, such as one produced by a double space, still takes a slot and stays
	    	// 0. Other tokens must be in the range -128 to 127.
	    	if(!fun[i].equals("")){
		    	prgCode[i]=Byte.parseByte(fun[i]);
	    	}
	    }    
	    
		crcCode=Integer.parseInt(strcrcCode);

	   //strszPrg
	    fun=strszPrg.split(" ");
	    // Only the first two tokens are read: code size, then data size.
	    szPrgCode=Integer.parseInt(fun[0]);
		szPrgData=Integer.parseInt(fun[1]);
	}

    // widens to long, keeping the sign
    private long UNSIGNED(int n)
	{
	  return (n) & ALL_MASK;
	}
    
    /**
     * These fields are static, so the values apply to every instance.
     */
    public void cfgRAM(	Integer _startPC, Integer _startSP, Integer _szRAM){
        szRAM = _szRAM;
        startPC = _startPC;
 		startSP = _startSP;
    }
    
    class Filename{
	    private String fullPath;
	    private char pathSeparator, extensionSeparator;
	    public Filename(String str, char sep, char ext) {
	        fullPath = str;
	        pathSeparator = sep;
	        extensionSeparator = ext;
	    }
	    /**
	     * With no extension separator this returns the whole path.
	     */
	    public String extension() {
	        int dot = fullPath.lastIndexOf(extensionSeparator);
	        return fullPath.substring(dot + 1);
	    }
	    /**
	     * Needs an extension separator after the last path separator, or substring throws.
	     */
	    public String filename() {
	        int dot = fullPath.lastIndexOf(extensionSeparator);
	        int sep = fullPath.lastIndexOf(pathSeparator);
	        return fullPath.substring(sep + 1, dot);
	    }
	    /**
	     * With no path separator this throws, because substring gets an end index of -1.
	     */
	    public String path() {
	        int sep = fullPath.lastIndexOf(pathSeparator);
	        return fullPath.substring(0, sep);
	    }
    }
    
    
    public static boolean isFileExists(String url){
		boolean flag = false;
		File f = new File(url);
		if(f.exists()){
	         flag = true;
		}
		return flag;
    }
    

  /**
   * Writes 'A' through 'z' in a loop forever, pausing 0 to 499 ms after each character. Any
   * failure ends the thread.
   */
  class Sender extends Thread {
	   private Random rand = new Random();
	   private PipedWriter out = new PipedWriter();
	   public PipedWriter getPipedWriter() { return out; }
	   public void run() {
	     while(true) // Infinite loop
	        for(char c = 'A'; c <= 'z'; c++)
          try {      
	    	  out.write(c);
	          sleep(rand.nextInt(500));
	      } catch(Exception e) {
	        throw new RuntimeException(e);
	      }
	   }
  }

  /**
   * Connects to the sender's pipe in its constructor. It must be built before the Sender starts,
   * because writing to an unconnected pipe throws.
   */
  class Receiver extends Thread {
	   private PipedReader in;
	   public Receiver(Sender sender) throws IOException { 
	      in = new PipedReader(sender.getPipedWriter());
	   }
	   public void run() {
		   try {
			while(true) // Read until interrupted
				System.out.println("Read: " + (char)in.read());
		} catch (IOException e) {
			throw new RuntimeException(e);
		} 
	   }
  }
  
  
  public   String byteToString(byte[] _bytes){
	  
		 String toString="";
		 
		  
		for(int i=0;i<_bytes.length;i++){
		    // Each byte is sign-extended, so a negative byte becomes a char from 0xFF80 to 0xFFFF
		    // rather than 0x80 to 0xFF.
		    toString+=(char)_bytes[i];
		   
		  }
		
		 return toString;
	  }

  
  
  
  
  protected final static byte[] HexTab = {
	  '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
  

  /**
   * Produces two lowercase hex digits per byte, e.g. {0x0A, (byte)0xFF} gives "0aff".
   */
  static public String byteEncode(byte[] b) {
	   StringBuilder s = new StringBuilder(2 * b.length);
	   for (int i = 0; i < b.length; i++) {
		      int v = b[i] & 0xFF;
		      s.append((char) HexTab[v >> 4]);
		      s.append((char) HexTab[v & 0xF]);
	   }
	   return s.toString();
  }
  
  String bbb;
  public static String bytesToHexString(byte[] bytes){
      StringBuilder sb = new StringBuilder(bytes.length * 2);

      Formatter formatter = new Formatter(sb);
      for (byte b : bytes){
          // A negative Byte is formatted as its low 8 bits, so the output matches byteEncode.
          formatter.format("%02x", b);
      }
      
      return sb.toString();
  }
  
  /**
   * Writes the tag byte and the value into buf and returns the number of bytes written;
   * for tags whose length is not 1 to 4 only the value is written.
   */
  public int jpack(int tag, Integer val, ByteBuffer buf) {
	  
		  // Bits 6 and 7 of the tag give the value length. For example, 0x47 gives 2, 0x80 gives
		  // 3, 0xC2 gives 4 and 0x21 gives 1. A tag of 0x100 or more, or a negative tag, falls to
		  // the default branch.
		  int xlen = (tag>>6) + 1;
		   String fmt = null;		  
		  
		   switch(xlen) {
		    case 1:
		    	   fmt = "BB";
		    	   byte[] tag2B=ByteBuffer.allocate(4).putInt(tag).array();
		    	   // Only the low byte of the tag is written.
		    	   buf.put(tag2B[3]);
		    	   
		    	   byte[] oneByte = ByteBuffer.allocate(4).putInt(val).array();
		    	   buf.put(oneByte,3,xlen);
		    	   
		    	   break;
		    	   
		     case 2:
			    	   fmt = "3B";
			    	   byte[] tag3B=ByteBuffer.allocate(4).putInt(tag).array();
			    	   buf.put(tag3B[3]);
			    	   
			    	   // The value is written low byte first, e.g. 0x1234 becomes 0x3412, and
			    	   // bytes 2 and 3 give 34 12.
			    	   val=twoByteSwap(val);
			    	   byte[] twoBytes = ByteBuffer.allocate(4).putInt(val).array();
			    	   buf.put(twoBytes,2,xlen);
			    	   break;
		    case 3:
		    	   fmt = "4B";
		    	   byte[] tag4B=ByteBuffer.allocate(4).putInt(tag).array();
		    	   buf.put(tag4B[3]);
		    		   
		    	   // Bits above 23 are dropped, e.g. 0x00123456 is written as 56 34 12.
		    	   val=threeByteSwap(val);
		    	   byte[] threeBytes = ByteBuffer.allocate(4).putInt(val).array();
		    	   buf.put(threeBytes,1,xlen);
		    	   break;
		    	   
		     case 4:
			    	   fmt = "5B";
			    	   byte[] tag5B=ByteBuffer.allocate(4).putInt(tag).array();
			    	   buf.put(tag5B[3]);
			    	   
			    	   val=fourByteSwap(val);
			    	   byte[] fourBytes = ByteBuffer.allocate(4).putInt(val).array();
			    	   buf.put(fourBytes,0,xlen);
			    	   break;
		     // No tag byte is written here. A value above 0xFF takes 4 bytes, low byte first.
		     // Anything else, including a negative value, takes only its low byte.
		     default:

		      if (val.compareTo(0xFF) > 0)
		      {
		    	  fmt = "I";
		    	  xlen = 4;
		    	  
		    	  val=fourByteSwap(val);

		    	  byte[] tagBytes = ByteBuffer.allocate(4).putInt(val).array();
		    	  buf.put(tagBytes,0,xlen);
		    	  
		      }else{
				   fmt = "B";
				   xlen = 1;
				   
				   byte[] tagOneByte = ByteBuffer.allocate(4).putInt(val).array();
				   buf.put(tagOneByte,3,xlen);
		      }
		      return xlen;
		   }  
		   
		   // One extra byte for the tag.
		   return xlen + 1;
  }
  
  
  // reverses the byte order
  public  static int fourByteSwap(int value) {
      int b1 = (value >> 0) & 0xff;
      int b2 = (value >> 8) & 0xff;
      int b3 = (value >> 16) & 0xff;
      int b4 = (value >> 24) & 0xff;

      return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
  }
  
  /**
   * The top byte is dropped, e.g. 0x11223344 becomes 0x00443322.
   */
  public  static int threeByteSwap(int value) {
      int b1 = (value >> 0) & 0xff;
      int b2 = (value >> 8) & 0xff;
      int b3 = (value >> 16) & 0xff;

      return b1 << 16 | b2 << 8 | b3 << 0;
  }
  
  
  public  static int twoByteSwap(int value) {
      int b1 = (value >> 0) & 0xff;
      int b2 = (value >> 8) & 0xff;

      return  b1 << 8 | b2 << 0;
  }
  
  public  static int oneByteSwap(int value) {
      int b1 = (value >> 0) & 0xff;

      return  b1 << 0;
  }
  
 // CRC32 of the last line of the file
 public long crc(String fileName) throws IOException {
	 
	 int polynomial = 0x04C11DB7;
     long prev = polynomial;

     // Lines are decoded with the platform default charset and re-encoded the same way. Line
     // terminators are never part of the checksum.
     FileInputStream fstream = new FileInputStream(fileName);
     DataInputStream in = new DataInputStream(fstream);
     BufferedReader br = new BufferedReader(new InputStreamReader(in));

     Checksum checksum = null;
     String strLine;
     while ((strLine = br.readLine()) != null)   {    
    	 byte[] bytes=strLine.getBytes();
    	 // A new checksum is started for each line, so only the last line counts.
    	 checksum=new CRC32();
    	 checksum.update(bytes, 0, bytes.length);
     }
 	 prev=checksum.getValue();
    return prev & 0xFFFFFFFFL;
	 
 }

 // MSB-first CRC-32 (polynomial 0x04C11DB7, initial value 0xFFFFFFFF, no final xor)
 public int calccrc32(byte[] calcUserData) throws IOException {

	    int polynomial = 0x04C11DB7;
	    // Empty input returns 0xFFFFFFFF, which is -1 as an int.
	    int crc = 0xFFFFFFFF;
	    int shifted = 0x00000000;
	    
	
	    for(byte cc:calcUserData){
	    	// Each byte enters at the top of the register, because the CRC is MSB-first.
	    	shifted=(int) UNSIGNED(cc&0xFF)<<24 ;
	    	crc= (int) UNSIGNED(crc^shifted);

	    	  for (int bit = 0; bit < 8; bit++)
        {
            if ((crc & 0x80000000) == 0)
            {
            	 crc = (int) UNSIGNED(crc<< 1);
            }
            else
            {            	
            	crc =(int) UNSIGNED(crc<< 1);
                crc = (int) UNSIGNED(crc^polynomial);
            }
        }
	    }
	    // Returned as a signed int. Callers should mask with 0xFFFFFFFFL to get the unsigned
	    // value.
	    return crc;
	}
    
}
