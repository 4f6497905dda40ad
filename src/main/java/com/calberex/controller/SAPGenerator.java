/*
 * Builds programmer image files for outfile from a flash-algorithm entry in
 * arms/project.properties plus user data files. A tag-format image packs descriptor tags, the
 * flash code with its appended words, 0xFF alignment padding and the user data, which can be
 * encrypted in 8-byte blocks. A multi-section image puts a header table with a checksum in front
 * of two or three such images, each padded to 16 bytes. The constructor parses the properties,
 * then setters, cfgRAM, cfgDevice and cfgFlash adjust settings, and gensap or multiGen writes the
 * file. Many fields are static, so each nested generator built by singleUserDataGen or
 * singleMultiDataGen rewrites datafile, startAddress, devdesc, Vendor and the size fields that
 * every instance shares.
 */
package com.calberex.controller;

import com.calberex.encryption.TEAEncrypt;
import com.calberex.snMaker.AppView;
import com.calberex.view.ApplicationView;
import gen.GeneralFunc;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Checksum;
import org.python.core.PyObject;

public class SAPGenerator {
    /**
     * Loaded in the constructor from arms/project.properties on the class path. Every device-group
     * lookup and every flash-algorithm lookup reads from it.
     */
    Properties prop;
    /**
     * Chooses how gensap finds the bank ID of each of two data files. 0 reads a HEX file beside
     * each data file; any other value takes the IDs from ApplicationView.headFlashText.
     */
    int fileState;
    /**
     * UPPER_MASK tests the top bit in calccrc32. ALL_MASK is the int -1, so the mask in toLong
     * leaves its argument unchanged.
     */
    private static final int UPPER_MASK = 0x80000000;
    private static final int LOWER_MASK = 0x7fffffff;
    private static final int ALL_MASK = 0xffffffff;
    private String mcuName;
	private String flashname;
	/**
	 * Holds the flash-algorithm name chosen for each of the two files in gensap's bank-ID path,
	 * indexed like datafile.
	 */
	private String[] multiflashname=new String[2];
    /**
     * Static, so every instance shares it. Each constructor replaces it with its userData
     * argument, nested generators included, so after singleUserDataGen or singleMultiDataGen it
     * refers to the array last passed to them.
     */
    public static String[] datafile;
    /**
     * One-element arrays for the first and second data file of the bank-ID path; each goes to its
     * own singleUserDataGen call.
     */
    public static String[] datafile1;
    public static String[] datafile2;
    private String outfile;
    /**
     * Hex start offsets without a 0x prefix, paired by index with datafile. It is static, and
     * every nested generator's constructor resets it to {"0"}.
     */
    public static String[] startAddress;
    private Integer endAddress = 0x0000;
    private Integer MAX_DATA_BUF = 0x400000;
    byte[] _dataBytes = new byte[MAX_DATA_BUF];
    /**
     * Flash-algorithm code bytes parsed from the properties. The field stays null when the
     * constructor gets an empty flash name, and gensap's tag-format paths turn that into a false
     * result.
     */
    byte[] prgCode;
    private Integer offset = 0x0000;
    private Integer dataLenCount = 0x0000;
    /**
     * Parsed from the <flash>_crcCode property and packed unchanged as four-byte tag 196.
     */
    private Integer crcCode;
    /**
     * Descriptor 3 plus descriptor 4, recomputed by every constructor that has a flash name. It is
     * the size limit for user data while sapUserDataMaxSize is null.
     */
    public static int MaxSAPSize;
    /**
     * Packed as one-byte-value tags 3 and 4. cfgDevice sets both fields; setResetExtraFunc can
     * change resetSetting.
     */
    int resetSetting = 0, voltageSetting = 0;
    /**
     * Static vendor code kept in the top byte, e.g. 0x07 << 24 = 0x07000000. The constructor's
     * properties lookup or setVendor sets it; it is packed as tag 209 and chooses the branches of
     * gensap.
     */
    public static int Vendor=0x00;
    /**
     * gensap sets this to 0x8000 when encUserData is 1 and to 0 otherwise; it is packed as
     * two-byte tag 76.
     */
    int encType = 0;
    boolean binTrue = false;//BIN, HEX, MOT, ELF
    boolean hexTrue = false;
    boolean motTrue = false;
    /**
     * With elfTrue, gensap falls back to the second data file for the extra section when no usable
     * helper file is present. setFreescaleElfTrue sets it.
     */
    boolean elfTrue = false;
//	  for security bits    
	boolean freescaleSecure;
	boolean atmelSecure;
	/**
	 * Values 1 to 4 select one of four words that gensap's main path writes at byte 0x2FC of the
	 * user data; any other value leaves the data as it is.
	 */
	int nxpSecure;
	/**
	 * When this is 1, gensap builds option bytes from the stSecure* settings below and writes them
	 * to multiOpt.bin. When it is 0, singleMultiDataGen may derive stSecureLevel1 from a 16-byte
	 * section.
	 */
	int stSecure;
	/**
	 * A value of 1 makes the tag-format writers encrypt the user data in 8-byte blocks with tea,
	 * and sets bit 0x8000 of encType.
	 */
	int encUserData;
	int makeSerData;
	int setSerSignature;
	/**
	 * Random value from setSerSignature, packed as four-byte tag 213. It stays 0 until
	 * setSerSignature(1) runs.
	 */
	int fourBytesSignature;
	/**
	 * Hex text of fourBytesSignature; setSerSignature(0) sets it back to null.
	 */
	public static String transferFourBytesSignature=null;
	/**
	 * When this is 1, the option section comes from the generated multiOpt.bin; otherwise it comes
	 * from the user's own option file.
	 */
	int stOverwriteUserData;
	int atmelOverwriteUserData;
   //for STM32 security  
    int stSecureRDP;
    /**
     * When this is 1, singleUserDataGen and singleMultiDataGen clear the verify bit.
     * singleMultiDataGen can set it from the second byte of a 16-byte section.
     */
    int stSecureLevel1;
    /**
     * BOR accepts 0 to 3 and the watchdog and reset flags accept 0 or 1; each value maps to a bit
     * string in gensap. Any other value prints a message and leaves that bit string empty.
     */
    int stSecureBOR;
    int stSecureWDG;
    int stSecureRstStdby;
    int stSecureRstStop;
    /**
     * Write protection per sector: 0 and 1 put opposite bits into the low and high halves of the
     * 32-bit protection word built in gensap.
     */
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
    /**
     * szPrgCode and szPrgData are static and read by each constructor from <flash>_szPrg. A nested
     * generator therefore replaces them with its own flash name's values before its caller packs
     * tags 141 and 142.
     */
    private	static Integer szPrgCode = 0x0000;
    private	static Integer szPrgData = 0x0000;
    /**
     * szRAM, startPC and startSP are static and only cfgRAM sets them, so nested generators keep
     * the values configured on the outer one.
     */
    private	static Integer szRAM = 0x0000;
	private	static Integer startPC = 0x0000;
	private	static Integer startSP = 0x0000;
	/**
	 * Static bit set packed as tag 206: 0x01 erase sector, 0x02 erase chip, 0x04 program, 0x08
	 * blank check, 0x10 verify, 0x20 reset and run. setFlashFunc changes it on any instance, so
	 * changes made through a nested generator are seen by all.
	 */
	private	static Integer funtodo = 0x0000;
    Map<String, Integer> funcs;
    /**
     * Function name to value pairs from the <flash>_funcsMap property. Each entry is packed under
     * the tag that functags gives its name.
     */
    Map<String, Integer> funcsMap;
    /**
     * Fixed tag per function name. Tags 0x40 to 0x4B all lie in 64..127, so jpack writes each one
     * with a two-byte value.
     */
    Map<String, Integer> functags;
    /**
     * Tag for each device descriptor, by index 0 to 9. The two entries equal to 0xFF, at indexes 1
     * and 6, mark descriptors that are never packed.
     */
    ArrayList<Integer> devtags;
    /**
     * Static descriptor map with keys from the first twenty tokens of <flash>_prasedDevDscr. Each
     * constructor replaces it, so after a nested generator has run it holds that generator's
     * values.
     */
    public static HashMap<Integer, Integer> devdesc;
    /**
     * sapUserDataFlashAddress and sapUserDataMaxSize copy descriptors 3 and 4. When
     * sapUserDataMaxSize is not null, it replaces MaxSAPSize as the size limit for user data
     * sections.
     */
    public static Integer sapUserDataFlashAddress;
    public static Integer sapUserDataMaxSize;
    /**
     * Sector entries that follow the first twenty descriptor tokens. The writers read keys 0, 1, 2
     * ... in pairs, packing even keys as tag 134 and odd keys as tag 195.
     */
    HashMap<Integer, Integer> sectors;
    /**
     * Words written after the tag header as the start of the code section, each byte-swapped. The
     * list always begins with the eight crcList words; the blankCheckList words follow when
     * BlankCheck maps to 0x21.
     */
    ArrayList<Integer> codeAppend;
    HashMap<String, ArrayList<Integer>> missFuncs;
	ArrayList<Integer> blankCheckList;
    HashMap<String, String> lostFuncs;
    /**
     * Address/value words, packed one per tag 211 in insertion order by gensap's tag-format paths.
     */
    ArrayList<Integer> avPair;
    //UserData
    public static byte[] sapUserData=new byte[0];
    /**
     * Static data of the last extra section, built by singleMultiDataGen or by gensap's
     * helper-file fallback.
     */
    public static byte[] sapMultiData=new byte[0];
    /**
     * Static working array that the two section builders grow and return; the caller receives this
     * same object, not a copy.
     */
    public static byte[] userDataSection=new byte[0];
	//for encryption (key values to be supplied)
    static int[] enckeys = { 0x00000000 , 0x00000000 , 0x00000000 , 0x00000000 };
    /**
     * Encrypts two ints at a time for the user-data blocks; it is built from the static enckeys.
     */
    TEAEncrypt tea;
    /**
     * Number of bytes needed to round the user data up to a multiple of 8 before encryption.
     */
    private int _padding;
    /**
     * Loads the properties, builds the fixed tag tables and code-append words, finds the vendor
     * code for mcuName and, unless flashname is empty, parses the five properties keyed by
     * flashname. A null flashname throws NullPointerException. The properties
     * <flashname>_funcsMap, _prasedDevDscr, _prgcode, _crcCode and _szPrg must exist, and funcsMap
     * must contain BlankCheck.
     */
    public SAPGenerator(String mcuName, String flashname, String[] userData, String outfile, String[] startAddr) {
        this.mcuName = mcuName;
        this.flashname = flashname;
        // This assigns the static field, so it replaces the data list seen by every instance.
        this.datafile = userData;
        
        this.outfile = outfile;
        // Also static. Nested generators pass {"0"} here.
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
		
        // An IOException is only printed. prop then stays empty and the flash-name lookups further
        // down return null.
        try{
             InputStream dataBase = ApplicationView.class.getClassLoader().getResource("arms/project.properties").openStream();
             prop.load(dataBase); 
             dataBase.close();
        }catch(IOException e){
             e.printStackTrace();
        }

       // The CRC words always come first, so every code section starts with these eight words, 32
       // bytes.
       for (int i=0; i<crcList.size();i++){
			codeAppend.add(crcList.get(i));
        }

        // Checks the keys cpuInfo.name<i>-<j> for i 0 to 28 and j 0 to 499, 14,500 lookups. A key
        // whose value equals mcuName sets Vendor from its group index i, and a later match
        // overwrites an earlier one. Groups not listed below, or no match at all, leave the static
        // Vendor as it was.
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
	                   	 
	                   	 // Only entry 83 of group 19 also adds address/value pairs. They are the
	                   	 // same ten words that setNXPAV(true) adds, written here in decimal.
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
	    
	    // An empty flash name stops here. prgCode stays null, crcCode stays unset and the maps
	    // stay empty, while Vendor keeps the value the scan above gave it.
	    if(flashname.isEmpty()){
	    	return;
	    }
	    strfuncs = prop.getProperty(flashname + "_funcsMap");
	    strDevDscr = prop.getProperty(flashname + "_prasedDevDscr");
	    strprgcode = prop.getProperty(flashname + "_prgcode");
	    strcrcCode = prop.getProperty(flashname + "_crcCode"); 
	    strszPrg = prop.getProperty(flashname+"_szPrg"); 
	    
        //strfuncs
	    String[] tokens = strfuncs.split(" ");
        for(int i=0;i<tokens.length-1;i+=2){	       
	    	funcsMap.put(tokens[i],Integer.parseInt(tokens[i+1]));
        }
        // Unboxing the map value throws NullPointerException when BlankCheck is missing. A value
        // of 0x21 appends the six blank-check words after the CRC words.
        if(funcsMap.get("BlankCheck")==0x21){
        	   for (int i=0; i<blankCheckList.size();i++){
				codeAppend.add(blankCheckList.get(i));
		      }
        }
        
       //strDevDscr
        tokens=strDevDscr.split(" ");
        for(int i=0;i<20;i+=2){
           	devdesc.put(Integer.parseInt(tokens[i]),Integer.parseInt(tokens[i+1]));
        }
        
        // Descriptor 4 is added to descriptor 3; for example 0x1000 and 0x20000 give 0x21000.
        MaxSAPSize=devdesc.get(0x04)+devdesc.get(0x03);

        // Pairs after the twentieth token go to sectors. The writers look them up by keys 0, 1, 2
        // ..., so those keys must run consecutively from 0 and their count must be even.
        for(int i=20;i<tokens.length-1;i+=2){
           sectors.put(Integer.parseInt(tokens[i]),Integer.parseInt(tokens[i+1]));
        }
	    //strprgcode
	    tokens=strprgcode.split(" ");
	    // The array has one slot per token, empty tokens included. "1  2" splits into "1", "" and
	    // "2", which gives {1, 0, 2}. Every token must fit a signed byte, -128 to 127.
	    prgCode=new byte[tokens.length];   
	    for(int i=0;i<tokens.length;i++){
	    	if(!tokens[i].equals("")){
		    	prgCode[i]=Byte.parseByte(tokens[i]);
	    	}
	    }    
	    
		// Integer.parseInt(null) throws NumberFormatException, so this property must exist.
		crcCode=Integer.parseInt(strcrcCode);

	   //strszPrg
	    tokens=strszPrg.split(" ");
	    szPrgCode=Integer.parseInt(tokens[0]);
		szPrgData=Integer.parseInt(tokens[1]);
	}
    // widens to long, keeping the sign
    private long toLong(int n)
	{
	  // ALL_MASK is the int -1, so the AND is an int operation that returns n unchanged before the
	  // widening.
	  return (n) & ALL_MASK;
	}
    /**
     * Stores the values packed as tags 192 and 193. They are static, so nested generators use them
     * as well; call this before gensap or both tags carry 0.
     */
    public void cfgRAM(	Integer _startPC, Integer _startSP, Integer _szRAM){
        szRAM = _szRAM;
        startPC = _startPC;
 		startSP = _startSP;
    }
    /**
     * Splits a path string at the last separator and the last extension mark. For example, "a/b.c"
     * with '/' and '.' gives path "a", filename "b" and extension "c".
     */
    class Filename{
	    private String fullPath;
	    private char pathSeparator, extensionSeparator;
	    public Filename(String str, char sep, char ext) {
	        fullPath = str;
	        pathSeparator = sep;
	        extensionSeparator = ext;
	    }
	    public String extension() {
	        // With no extension mark lastIndexOf returns -1, so substring(0) returns the whole
	        // path.
	        int dot = fullPath.lastIndexOf(extensionSeparator);
	        return fullPath.substring(dot + 1);
	    }
	    public String filename() {
	        int dot = fullPath.lastIndexOf(extensionSeparator);
	        int sep = fullPath.lastIndexOf(pathSeparator);
	        // Throws StringIndexOutOfBoundsException when the extension mark is missing or comes
	        // before the last separator, because the end index then precedes the begin index.
	        return fullPath.substring(sep + 1, dot);
	    }
	    public String path() {
	        int sep = fullPath.lastIndexOf(pathSeparator);
	        // With no separator this is substring(0, -1), which throws
	        // StringIndexOutOfBoundsException.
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
   * Writes the characters 'A' to 'z' to a pipe, one every 0 to 499 ms, and repeats forever. The
   * range includes the six symbols between 'Z' and 'a'.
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
	        // An interrupt during sleep throws InterruptedException. It is rethrown unchecked,
	        // which ends run.
	        throw new RuntimeException(e);
	      }
	   }
  }
  /**
   * Connects to the sender's writer and prints every character it reads, until an IOException ends
   * the thread with a RuntimeException.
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
  /**
   * Turns each byte into one char by sign extension, so bytes 0x80 to 0xFF become U+FF80 to
   * U+FFFF; for example (byte) 0xC3 gives U+FFC3.
   */
  public   String byteToString(byte[] _bytes){
	  
		 String toString="";
		 
		  
		for(int i=0;i<_bytes.length;i++){
		    toString+=(char)_bytes[i];
		   
		  }
		
		 return toString;
	  }
  /**
   * Lowercase hex digits indexed by nibble value.
   */
  protected final static byte[] HexTab = {
	  '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
  static public String byteEncode(byte[] b) {
	   StringBuilder s = new StringBuilder(2 * b.length);
	   for (int i = 0; i < b.length; i++) {
		      // Masking with 0xFF undoes sign extension: (byte) -85 gives v = 0xAB, which appends
		      // "a" and then "b".
		      int v = b[i] & 0xFF;
		      s.append((char) HexTab[v >> 4]);
		      s.append((char) HexTab[v & 0xF]);
	   }
	   return s.toString();
  }
  String bbb;
  /**
   * Produces the same lowercase text as byteEncode. For a negative Byte, Formatter's %x adds 256,
   * so (byte) -1 gives "ff".
   */
  public static String bytesToHexString(byte[] bytes){
      StringBuilder sb = new StringBuilder(bytes.length * 2);

      Formatter formatter = new Formatter(sb);
      for (byte b : bytes){
          formatter.format("%02x", b);
      }
      
      return sb.toString();
  }
  /**
   * Writes the tag byte and the value into buf and returns the number of bytes written;
   * for tags whose length is not 1 to 4 only the value is written.
   */
  public int jpack(int tag, Integer val, ByteBuffer buf) {
	  
		  // Tag bits 6 and up give the value length: tags 0 to 63 take 1 byte, 64 to 127 two, 128
		  // to 191 three and 192 to 255 four. Tag 511 gives 8 and falls into the default case. For
		  // example, 134 >> 6 = 2, so tag 134 carries a three-byte value.
		  int xlen = (tag>>6) + 1;
		  
		   switch(xlen) {
		    // Writes the tag's low byte, then the low byte of val, and returns 2.
		    case 1:
		    	   byte[] tag2B=ByteBuffer.allocate(4).putInt(tag).array();
		    	   buf.put(tag2B[3]);
		    	   
		    	   byte[] oneByte = ByteBuffer.allocate(4).putInt(val).array();
		    	   buf.put(oneByte,3,xlen);
		    	   
		    	   break;
		    	   
		     case 2:
			    	   byte[] tag3B=ByteBuffer.allocate(4).putInt(tag).array();
			    	   buf.put(tag3B[3]);
			    	   
			    	   // Writes the low two bytes little-endian. 0x1234 is swapped to 0x3412 and
			    	   // stored big-endian as 00 00 34 12, so bytes 2 and 3 give 34 12. Returns 3.
			    	   val=twoByteSwap(val);
			    	   byte[] twoBytes = ByteBuffer.allocate(4).putInt(val).array();
			    	   buf.put(twoBytes,2,xlen);
			    	   break;
		    case 3:
		    	   byte[] tag4B=ByteBuffer.allocate(4).putInt(tag).array();
		    	   buf.put(tag4B[3]);
		    		   
		    	   // Same for three bytes: 0x123456 becomes 0x563412, bytes 1 to 3 give 56 34 12,
		    	   // and any top byte of val is dropped. Returns 4.
		    	   val=threeByteSwap(val);
		    	   byte[] threeBytes = ByteBuffer.allocate(4).putInt(val).array();
		    	   buf.put(threeBytes,1,xlen);
		    	   break;
		    	   
		     case 4:
			    	   byte[] tag5B=ByteBuffer.allocate(4).putInt(tag).array();
			    	   buf.put(tag5B[3]);
			    	   
			    	   // Writes all four bytes little-endian, so 0x12345678 goes out as 78 56 34
			    	   // 12. Returns 5.
			    	   val=fourByteSwap(val);
			    	   byte[] fourBytes = ByteBuffer.allocate(4).putInt(val).array();
			    	   buf.put(fourBytes,0,xlen);
			    	   break;
		     default:

		      // No tag byte is written here. compareTo is signed, so negative values take the
		      // one-byte branch: -1 is written as FF, while the static magic value exceeds 0xFF
		      // and is written as four bytes.
		      if (val.compareTo(0xFF) > 0)
		      {
		    	  xlen = 4;
		    	  
		    	  val=fourByteSwap(val);

		    	  byte[] valueBytes = ByteBuffer.allocate(4).putInt(val).array();
		    	  buf.put(valueBytes,0,xlen);
		    	  
		      }else{
				   xlen = 1;
				   
				   byte[] valueOneByte = ByteBuffer.allocate(4).putInt(val).array();
				   buf.put(valueOneByte,3,xlen);
		      }
		      // This case returns only the value length, so jpack(511, 255) adds exactly 1 to the
		      // caller's offset. That is how the writers emit single 0xFF padding bytes.
		      return xlen;
		   }  
		   
		   return xlen + 1;
  }
  // reverses the byte order
  public  static int fourByteSwap(int value) {
      int b1 = (value >> 0) & 0xff;
      int b2 = (value >> 8) & 0xff;
      int b3 = (value >> 16) & 0xff;
      int b4 = (value >> 24) & 0xff;

      // For example 0x12345678 gives 0x78563412; applying the swap twice returns the input.
      return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
  }
  /**
   * Reverses the low three bytes and drops the top byte: 0x12345678 gives 0x785634.
   */
  public  static int threeByteSwap(int value) {
      int b1 = (value >> 0) & 0xff;
      int b2 = (value >> 8) & 0xff;
      int b3 = (value >> 16) & 0xff;

      return b1 << 16 | b2 << 8 | b3 << 0;
  }
  /**
   * Swaps the low two bytes and drops the rest: 0x12345678 gives 0x7856.
   */
  public  static int twoByteSwap(int value) {
      int b1 = (value >> 0) & 0xff;
      int b2 = (value >> 8) & 0xff;

      return  b1 << 8 | b2 << 0;
  }
  /**
   * Returns the low byte only, e.g. 0x1234 gives 0x34.
   */
  public  static int oneByteSwap(int value) {
      int b1 = (value >> 0) & 0xff;

      return  b1 << 0;
  }
 // CRC32 of the last line of the file
 public long crc(String fileName) throws IOException {
	 
     FileInputStream fstream = new FileInputStream(fileName);
     DataInputStream in = new DataInputStream(fstream);
     BufferedReader br = new BufferedReader(new InputStreamReader(in));

     // An empty file gives the CRC32 of no bytes, 0.
     Checksum checksum = new CRC32();
     String strLine;
     // readLine drops the line terminators, so they are not part of the checksum, and getBytes
     // uses the platform default charset.
     while ((strLine = br.readLine()) != null)   {    
    	 byte[] bytes=strLine.getBytes();
    	 checksum=new CRC32();
    	 checksum.update(bytes, 0, bytes.length);
     }
     br.close();
    // getValue already lies between 0 and 2^32 - 1, so the mask leaves it unchanged.
    return checksum.getValue() & 0xFFFFFFFFL;
	 
 }
 // MSB-first CRC-32 (polynomial 0x04C11DB7, initial value 0xFFFFFFFF, no final xor)
 public int calccrc32(byte[] calcUserData) throws IOException {

	    int polynomial = 0x04C11DB7;
	    // An empty array returns this initial value, which is -1 as an int.
	    int crc = 0xFFFFFFFF;
	    int shifted = 0x00000000;
	    
	
	    // Each byte enters the top eight bits of crc, then eight shifts follow. Whenever the top
	    // bit was set before a shift, the shifted value is XORed with the polynomial.
	    for(byte dataByte:calcUserData){
	    	shifted=(int) toLong(dataByte&0xFF)<<24 ;
	    	crc= (int) toLong(crc^shifted);

	    	  for (int bit = 0; bit < 8; bit++)
        {
            if ((crc & UPPER_MASK) == 0)
            {
            	 crc = (int) toLong(crc<< 1);
            }
            else
            {            	
            	crc =(int) toLong(crc<< 1);
                crc = (int) toLong(crc^polynomial);
            }
        }
	    }
	    // Returned as a signed int. Callers pack it with tag 197, which writes all four bytes
	    // little-endian whatever the sign.
	    return crc;
	}
  /**
   * Writes outfile in one of two formats. One is a multi-section image: a header plus
   * 16-byte-aligned sections. The other is a tag-format image: packed tags, code, then data. The
   * path is chosen by Vendor, by mcuName, by which helper files exist beside datafile[0], and by
   * whether datafile[1] is set. datafile and startAddress must each hold at least two entries.
   * Returns false when prgCode is null, when data is too short for a required patch, when an
   * LPC4357 bank ID is not recognised, or when multiGen refuses a folder given as datafile[0];
   * every other finished path returns true.
   */
  public boolean gensap() throws IOException, SizeException {
    // Read before any nested generator runs. singleUserDataGen and singleMultiDataGen replace the
    // static datafile and set startAddress to {"0"}, so later reads of datafile see the array last
    // passed to them.
    String ud = datafile[0];
	// Sixteen option bytes, all zero until the vendor blocks below fill them. They are later
	// written to multiOpt.bin or passed to multiGen.
	byte[] optBytes = new byte[16];
	// Up to three section images for the multi-section format. The offset arithmetic reads the
	// length of each slot it uses, so every such slot must be filled first.
	byte[][] SAPs = new byte[3][];	

    String optFlash ="";
    String otpFlash ="";
    String eepromFlash ="";
    String dIFRFlash ="";
    String progOnceFlash ="";
    int flashAddress = 0;
    int comboOptFlashAddress = 0;
    int comboOtpFlashAddress = 0;
    int dIFRAddress = 0;
    int progOnceAddress = 0;
    boolean eepromTrue = false;
    boolean otpTrue = false;
    byte[] optFirstByte = new byte[1];
    byte[] optFirstByte0 = new byte[1];
    byte[] optFirstByte1 = new byte[1];
    byte[] optMiddleByte = new byte[2];
    byte[] optSectorByte = new byte[4];
    String optFirstByteStr = "";
    String optBORStr = "";
    String optWDGStr = "";
    String optRSTSTDBYStr = "";
    String optRSTSTOPStr = "";
    
	//Freescale user data encryption
	if(encUserData == 1){
		// 0x8000 is packed as the two-byte value of tag 76.
		encType = 0x8000;
	}else {
		encType = 0x0000;
	}
    
    File getFilePath=null;
	if (ud != null) {
    getFilePath = new File(ud);
    // The directory prefix comes from splitting the absolute path on the quoted file name and
    // keeping the part before it: "/work/app.bin" gives "/work/", so the helper files sit beside
    // the first data file. If the name also appears earlier in the path, the prefix is cut at that
    // first occurrence.
    String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
    File getNewFile = new File(newFile);
    String[] eepromData = new String[1];
   	eepromData[0] = getNewFile.getAbsolutePath();
    String newOtpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
    File getNewOtpFile = new File(newOtpFile);
	    // Vendor 0x01000000, a second data file and a multiEeprom.bin or multiOtp.bin helper
	    // beside the first file lead to a two-section image and a true result. The name tests
	    // below choose the extra flash algorithm; a name that matches none of them leaves all
	    // three algorithm names empty.
	    if(Vendor == 0x01000000 && datafile[1] != null
	    		&& (getNewFile.getAbsoluteFile().exists() || getNewOtpFile.getAbsoluteFile().exists())) {
	    		//Kinetis DIFR or PIFR, EEPROM
	            if(mcuName.contains("MK20DX64xxx5") || mcuName.contains("MK20DX32xxx5") ||	mcuName.contains("MK10DX64xxx5") ||
	            mcuName.contains("MK10DX32xxx5") || mcuName.contains("MK10DX128xxx5")) {
	            	flashAddress = 0x10000000;
	        		eepromFlash = "MK_D32_50MHZ.FLM";
	            }else if (mcuName.contains("MK40DX64") || mcuName.contains("MK40DX256xxx7") ||
	            				  mcuName.contains("MK40DX128xxx7") || mcuName.contains("MK51DX256xxx7") ||
	            				  mcuName.contains("MK51DX128xxx7") || mcuName.contains("MK50DX256xxx7") ||
	            				  mcuName.contains("MK50DX128xxx7") || mcuName.contains("MK30DX64xxx7") || 
	            				  mcuName.contains("MK30DX256xxx7") || mcuName.contains("MK30DX128xxx7") ||
	            				  mcuName.contains("MK20DX64xxx7") || mcuName.contains("MK20DX256xxx7") ||
	            				  mcuName.contains("MK20DX128xxx7") || mcuName.contains("MK20DX128xxx5") ||
	            				  mcuName.contains("MK10DX64xxx7") || mcuName.contains("MK10DX256xxx7") || mcuName.contains("MK10DX128xxx7")) {
	            	flashAddress = 0x10000000;
	        		eepromFlash = "MK_D32_72MHZ.FLM";
	            } else if(mcuName.contains("MK22DX256xxx5") || mcuName.contains("MK22DX128xxx5") ||
	            mcuName.contains("MK21DX256xxx5") || mcuName.contains("MK21DX128xxx5") || mcuName.contains("MK12DX256xxx5") || 
	            mcuName.contains("MK12DX128xxx5") || mcuName.contains("MK11DX256xxx5") || mcuName.contains("MK11DX128xxx5")) {
	            	flashAddress = 0x10000000;
	        		eepromFlash = "MK_D64_50MHZ.FLM";
	            }else if (mcuName.contains("MK40X128") || 	mcuName.contains("MK40DX128xxx10") || mcuName.contains("MK30X128") || 
	            mcuName.contains("MK30DX128xxx10") || mcuName.contains("MK20X128") || mcuName.contains("MK20DX128xxx10") || 
	            mcuName.contains("MK10X128") || mcuName.contains("MK10DX128xxx10")) {
	            	flashAddress = 0x10000000;
	        		eepromFlash = "MK_D128.FLM";
	            }else if (mcuName.contains("MK22FX512xxx12") || mcuName.contains("MK22FX512xxx10") || 
	            mcuName.contains("MK21FX512xxx12") || mcuName.contains("MK21FX512xxx10")) {
	            	flashAddress = 0x10000000;
	        		eepromFlash = "MKD128_4KB_SECTOR.FLM";
	            } else if (mcuName.contains("MK40X256") || mcuName.contains("MK40DX256xxx10") || mcuName.contains("MK60X256") || 
	            mcuName.contains("MK60DX256") || mcuName.contains("MK53DX256") || mcuName.contains("MK51DX256xxx10") || 
	            mcuName.contains("MK50DX256xxx10") || mcuName.contains("MK30X256") || mcuName.contains("MK30DX256xxx10") || 
	            mcuName.contains("MK20X256") || mcuName.contains("MK20DX256xxx10") || mcuName.contains("MK10X256") || 
	            mcuName.contains("MK10DX256xxx10")) {
	            	flashAddress = 0x10000000;
	        		eepromFlash = "MK_D256.FLM";
	        		// Only this name group also sets the DIFR and program-once algorithms, so only
	        		// its images can use them below.
	        		dIFRAddress = 0x13FFFFFC;
	        		dIFRFlash = "MK_DIFR.FLM";
	        		progOnceAddress = 0x0FFFFFC0;
	        		progOnceFlash = "MK_PIFR.FLM";
	            } else if (mcuName.contains("MK70FX512") || mcuName.contains("MK61FX512") || mcuName.contains("MK60FX512") || 
	            mcuName.contains("MK20FX512xxx12") || mcuName.contains("MK10FX512xxx12")) {
	            	flashAddress = 0x10000000;
	        		eepromFlash = "MK_D512.FLM";
	            } else if (mcuName.contains("MKE02Z64xxx2")) {
	            	flashAddress = 0x10000000;
	        		eepromFlash = "MKE02Zxxx_EE256B.FLM";
	            }
	                  
	            // otpData points at multiOtp.bin for the program-once section.
	            String[] otpData = new String[1];
	            otpData[0] = getNewOtpFile.getAbsolutePath();
	            // The ELF fallbacks below take the second data file, which the loop clears.
	            String secondFile = datafile[1];
	          
	            // Only n == 0 does any work. Both inner tests leave datafile[1] null, so SAPs[0]
	            // is built from the first file alone; the first test also sets startAddress[1] to
	            // "0". && binds tighter than ||, so that test reads (DIFR name and nonempty
	            // multiEeprom.bin) or (program-once name and nonempty multiOtp.bin).
	            for (int n = 0; n < datafile.length; n++) {
	            	if (datafile[n] != null && (n == 0)) {
	            		if(!dIFRFlash.isEmpty() && (getNewFile.getAbsoluteFile().exists() && getNewFile.length()>0)|| (!progOnceFlash.isEmpty() && (getNewOtpFile.getAbsoluteFile().exists() && getNewOtpFile.length()>0))) {
	            			datafile[1] = null;
	                		startAddress[1] = "0";
	                	}
	            		if (datafile[0] != null) {
	            			datafile[1] = null;
		            	}
		            		SAPs[0] = singleUserDataGen(flashname, datafile);             	
		            }      
	            }
	            // SAPs[1] can be assigned up to three times below and the last assignment wins. A
	            // nonempty program-once file therefore replaces a DIFR section, which in turn
	            // replaces the plain EEPROM section.
	            if (!eepromFlash.isEmpty()) {
            		if (getNewFile.getAbsoluteFile().exists() && getNewFile.length()>0) {  
            			SAPs[1] = singleMultiDataGen(eepromFlash, eepromData);    				
                		eepromTrue = true;
                	}
            	} 
            	if (!dIFRFlash.isEmpty() && getNewFile.getAbsoluteFile().exists() && getNewFile.length()>0) {
                		SAPs[1] = singleMultiDataGen(dIFRFlash, eepromData);
                		eepromTrue = true;
            	} else if (elfTrue) {
            		if (dIFRFlash.isEmpty() || (!getNewFile.getAbsoluteFile().exists()) || (getNewFile.length()<=0)) {	
            			eepromData[0] = secondFile;
            			SAPs[1] = singleMultiDataGen(dIFRFlash, eepromData);
            			eepromTrue = true;			
            		}
        		}
	            if (!progOnceFlash.isEmpty() && getNewOtpFile.getAbsoluteFile().exists() && getNewOtpFile.length()>0) {
	            		SAPs[1] = singleMultiDataGen(progOnceFlash, otpData);
                		otpTrue = true;
            	} 
	            else if (elfTrue) {
            		if (!eepromTrue) { 
            			if (progOnceFlash.isEmpty() || (!getNewOtpFile.getAbsoluteFile().exists()) || (getNewOtpFile.length()<=0)) {
            				otpData[0] = secondFile;
            				SAPs[1] = singleMultiDataGen(progOnceFlash, otpData);
            				otpTrue = true;			
            			}
            		}
            	}

		     		// Layout: 12-byte header entries for sections 1 and 2 (index byte, three zero
		     		// bytes, offset and length, both little-endian), then an 8-byte entry 0
		     		// holding the total size, a 4-byte checksum and twelve 0xFF bytes, ending at
		     		// 0x30. The sections follow, each padded with 0xFF to the next multiple of 16.
		     		ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
	            int[] offset = new int[3];          
	            offset[1] = 0x30;
	            //SAPs[0].length --> User Data
	            //SAPs[1].length --> Target Flash Data
	            
	            offset[2] = offset[1] + ((SAPs[0].length / 0x10) + 1) * 0x10;
	            // offset[0] is the end of the last section, which is the size of the file.
	            offset[0] = offset[2] + ((SAPs[1].length / 0x10) + 1) * 0x10;
	            
	            byte[] zeros = new byte[3];
	            for (byte i = 1; i < 3; i++) {
	                multiSAP.put(i);
	                multiSAP.put(zeros);
	                // fourByteSwap before the big-endian putInt stores each word little-endian.
	                multiSAP.putInt(fourByteSwap(offset[i]));
	                multiSAP.putInt(fourByteSwap(SAPs[i- 1].length));
	            }
	            multiSAP.put((byte) 0);
	            multiSAP.put(zeros);
	            multiSAP.putInt(fourByteSwap(offset[0]));
	
	            int checkSum = 0;
	            // Sums the little-endian words at 0 through 0x28, 44 bytes. Only 32 bytes have
	            // been written so far and ByteBuffer.allocate zero-fills, so bytes 32 to 43 add
	            // nothing; the int sum wraps on overflow.
	            for (int i = 0; i < offset[1] - 4; i += 4) {
	                checkSum += fourByteSwap(multiSAP.getInt(i));
	            }
	            // The checksum lands at bytes 32 to 35, and 32 + 4 + 12 fill bytes = 48 =
	            // offset[1].
	            multiSAP.putInt(fourByteSwap(checkSum));
	            byte ff = (byte) 0xFF;
	            int fillsize = 0x0C;
	            for (int i = 0; i < fillsize; i++) {
	                multiSAP.put(ff);
	            }
		
	            multiSAP.put(SAPs[0]);
	            // 0x10 - length % 0x10 pads a full 16 bytes when the length is a multiple of 16,
	            // which matches the offset arithmetic: 0x95 bytes get 11, 0xA0 bytes get 16.
	            for (int i = 0; i < 0x10 - (SAPs[0].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }
	            multiSAP.put(SAPs[1]);
	            for (int i = 0; i < 0x10 - (SAPs[1].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }
	            	            
	            // The buffer holds 6,553,600 bytes; larger sections make put throw
	            // BufferOverflowException. Only the filled part, up to position(), is written.
	            OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
	            output.write(multiSAP.array(), 0, multiSAP.position());
	            output.close();
	            //GUI and Console SAP merge, The System must delete unnecessary BIN file
		    	   if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
		    			String srcUserDataFile = datafile[0];
		    			getFilePath = new File(srcUserDataFile);
		        		File getTmpFile = null;
		        		String tmpFile = "";
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
		    			getTmpFile = new File(tmpFile);
		    			if (getTmpFile.getAbsoluteFile().exists()) {
		    				getTmpFile.delete();
		    			}
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
		    			getTmpFile = new File(tmpFile);
		    			if (getTmpFile.getAbsoluteFile().exists()) {
		    				getTmpFile.delete();
		    			}
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
		    			getTmpFile = new File(tmpFile);
		    			if (getTmpFile.getAbsoluteFile().exists()) {
		    				getTmpFile.delete();
		    			}
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin"); 
		    			getTmpFile = new File(tmpFile);  
		    			if (getTmpFile.getAbsoluteFile().exists()) { 
		    				getTmpFile.delete();             		
		    			}
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin"); 
		    			getTmpFile = new File(tmpFile);   
		    			if (getTmpFile.getAbsoluteFile().exists()) { 
		    				getTmpFile.delete();              
		        		}     		
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin"); 
		    			getTmpFile = new File(tmpFile);   
		    			if (getTmpFile.getAbsoluteFile().exists()) { 
		    				getTmpFile.delete();              
		        		} 
		    		}
	            
			return true;
		}
	    // Same name groups without a second data file. A nonempty multiEeprom.bin with an EEPROM
	    // algorithm gives a two-section image; otherwise the helper file itself becomes the data
	    // of a single tag-format image.
	    if(Vendor == 0x01000000 && datafile[1] == null
	    		&& (getNewFile.getAbsoluteFile().exists() || getNewOtpFile.getAbsoluteFile().exists())) {
				//Kinetis Target EEPROM   
		        if(mcuName.contains("MK20DX64xxx5") || mcuName.contains("MK20DX32xxx5") ||	mcuName.contains("MK10DX64xxx5") ||
		        mcuName.contains("MK10DX32xxx5") || mcuName.contains("MK10DX128xxx5")) {
		        	flashAddress = 0x10000000;
		    		eepromFlash = "MK_D32_50MHZ.FLM";
		        }else if (mcuName.contains("MK40DX64") || mcuName.contains("MK40DX256xxx7") ||
		        				  mcuName.contains("MK40DX128xxx7") || mcuName.contains("MK51DX256xxx7") ||
		        				  mcuName.contains("MK51DX128xxx7") || mcuName.contains("MK50DX256xxx7") ||
		        				  mcuName.contains("MK50DX128xxx7") || mcuName.contains("MK30DX64xxx7") || 
		        				  mcuName.contains("MK30DX256xxx7") || mcuName.contains("MK30DX128xxx7") ||
		        				  mcuName.contains("MK20DX64xxx7") || mcuName.contains("MK20DX256xxx7") ||
		        				  mcuName.contains("MK20DX128xxx7") || mcuName.contains("MK20DX128xxx5") ||
		        				  mcuName.contains("MK10DX64xxx7") || mcuName.contains("MK10DX256xxx7") || mcuName.contains("MK10DX128xxx7")) {
		        	flashAddress = 0x10000000;
		    		eepromFlash = "MK_D32_72MHZ.FLM";
		        } else if(mcuName.contains("MK22DX256xxx5") || mcuName.contains("MK22DX128xxx5") ||
		        mcuName.contains("MK21DX256xxx5") || mcuName.contains("MK21DX128xxx5") || mcuName.contains("MK12DX256xxx5") || 
		        mcuName.contains("MK12DX128xxx5") || mcuName.contains("MK11DX256xxx5") || mcuName.contains("MK11DX128xxx5")) {
		        	flashAddress = 0x10000000;
		    		eepromFlash = "MK_D64_50MHZ.FLM";
		        }else if (mcuName.contains("MK40X128") || 	mcuName.contains("MK40DX128xxx10") || mcuName.contains("MK30X128") || 
		        mcuName.contains("MK30DX128xxx10") || mcuName.contains("MK20X128") || mcuName.contains("MK20DX128xxx10") || 
		        mcuName.contains("MK10X128") || mcuName.contains("MK10DX128xxx10")) {
		        	flashAddress = 0x10000000;
		    		eepromFlash = "MK_D128.FLM";
		        }else if (mcuName.contains("MK22FX512xxx12") || mcuName.contains("MK22FX512xxx10") || 
		        mcuName.contains("MK21FX512xxx12") || mcuName.contains("MK21FX512xxx10")) {
		        	flashAddress = 0x10000000;
		    		eepromFlash = "MKD128_4KB_SECTOR.FLM";
		        } else if (mcuName.contains("MK40X256") || mcuName.contains("MK40DX256xxx10") || mcuName.contains("MK60X256") || 
		        mcuName.contains("MK60DX256") || mcuName.contains("MK53DX256") || mcuName.contains("MK51DX256xxx10") || 
		        mcuName.contains("MK50DX256xxx10") || mcuName.contains("MK30X256") || mcuName.contains("MK30DX256xxx10") || 
		        mcuName.contains("MK20X256") || mcuName.contains("MK20DX256xxx10") || mcuName.contains("MK10X256") || 
		        mcuName.contains("MK10DX256xxx10")) {
		        	flashAddress = 0x10000000;
		    		eepromFlash = "MK_D256.FLM";
		    		dIFRAddress = 0x13FFFFFC;
		    		dIFRFlash = "MK_DIFR.FLM";
		    		progOnceAddress = 0x0FFFFFC0;
		    		progOnceFlash = "MK_PIFR.FLM";
		        } else if (mcuName.contains("MK70FX512") || mcuName.contains("MK61FX512") || mcuName.contains("MK60FX512") || 
		        mcuName.contains("MK20FX512xxx12") || mcuName.contains("MK10FX512xxx12")) {
		        	flashAddress = 0x10000000;
		    		eepromFlash = "MK_D512.FLM";
		        } else if (mcuName.contains("MKE02Z64xxx2")) {
		        	flashAddress = 0x10000000;
		    		eepromFlash = "MKE02Zxxx_EE256B.FLM";
		        }
		            
		            // The loop builds SAPs[0] from the first file only; datafile[1] is already
		            // null on this path.
		            for (int n = 0; n < datafile.length; n++) {
		            	if (datafile[n] != null && (n == 0)) {
		            		if(!eepromFlash.isEmpty() && (getNewFile.getAbsoluteFile().exists() && getNewFile.length()>0)) {
	        					datafile[1] = null;
	            	        	startAddress[1] = "0";
		            		}
		            		if (datafile[0] != null) {
		            			datafile[1] = null;
			            	}
			            
			            	SAPs[0] = singleUserDataGen(flashname, datafile);       	
			            }      
		            }    
		            
		            // Needs both an EEPROM algorithm name and a nonempty multiEeprom.bin. The
		            // layout below is the same two-section one, with the header ending at 0x30.
		            if(!eepromFlash.isEmpty() && getNewFile.getAbsoluteFile().exists() && getNewFile.length()>0) {
		            			SAPs[1] = singleMultiDataGen(eepromFlash, eepromData);
		            			eepromTrue = true;
		                      	
		            	ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
		                int[] offset = new int[3];          
		                offset[1] = 0x30;
		                //SAPs[0].length --> User Data
		                //SAPs[1].length --> Target Flash Data
		                
		                offset[2] = offset[1] + ((SAPs[0].length / 0x10) + 1) * 0x10;
		                offset[0] = offset[2] + ((SAPs[1].length / 0x10) + 1) * 0x10;
		                
		                byte[] zeros = new byte[3];
		                for (byte i = 1; i < 3; i++) {
		                    multiSAP.put(i);
		                    multiSAP.put(zeros);
		                    multiSAP.putInt(fourByteSwap(offset[i]));
		                    multiSAP.putInt(fourByteSwap(SAPs[i- 1].length));
		                }
		                multiSAP.put((byte) 0);
		                multiSAP.put(zeros);
		                multiSAP.putInt(fourByteSwap(offset[0]));
		    
		                int checkSum = 0;
		                for (int i = 0; i < offset[1] - 4; i += 4) {
		                    checkSum += fourByteSwap(multiSAP.getInt(i));
		                }
		                multiSAP.putInt(fourByteSwap(checkSum));
		                
		                byte ff = (byte) 0xFF;
		                int fillsize = 0x0C;
		                for (int i = 0; i < fillsize; i++) {
		                    multiSAP.put(ff);
		                }
		            	multiSAP.put(SAPs[0]);
		                for (int i = 0; i < 0x10 - (SAPs[0].length % 0x10); i++) {
		                    multiSAP.put(ff);
		                }
		                multiSAP.put(SAPs[1]);
		                for (int i = 0; i < 0x10 - (SAPs[1].length % 0x10); i++) {
		                    multiSAP.put(ff);
		                }
		                
		                OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
		                output.write(multiSAP.array(), 0, multiSAP.position());
		                output.close();
		                
		                //GUI and Console SAP merge, The System must delete unnecessary BIN file
		    	    	if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
		    	    		String srcUserDataFile = datafile[0];
		    	    		getFilePath = new File(srcUserDataFile);
		    	    		File getTmpFile = null;
		    	    		String tmpFile = "";
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
		    	    		getTmpFile = new File(tmpFile);
		    	    		if (getTmpFile.getAbsoluteFile().exists()) {
		    	    			getTmpFile.delete();
		    	    		}
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
		    	    		getTmpFile = new File(tmpFile);
		    	    		if (getTmpFile.getAbsoluteFile().exists()) {
		    	    			getTmpFile.delete();
		    	    		}	
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
		    	    		getTmpFile = new File(tmpFile);
		    	    		if (getTmpFile.getAbsoluteFile().exists()) {
		    	    			getTmpFile.delete();
		    	    		}
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin"); 
		    	    		getTmpFile = new File(tmpFile);  
		    	    		if (getTmpFile.getAbsoluteFile().exists()) { 
		    	    			getTmpFile.delete();             		
		    	    		}	
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin"); 
		    	    		getTmpFile = new File(tmpFile);   
		    	    		if (getTmpFile.getAbsoluteFile().exists()) { 
		    	    			getTmpFile.delete();              
		    	    		}
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin"); 
		    	    		getTmpFile = new File(tmpFile);   
		    	    		if (getTmpFile.getAbsoluteFile().exists()) { 
		    	    			getTmpFile.delete();              
		    	    		}	
		    	    	}
		                
		              	return true;
		            }
		      			//Kinetis Target EEPROM/FlexRam
		                  ByteBuffer outbin = ByteBuffer.allocate(1024);
		                  String[] dataFile = new String[1];
		                  if(getNewFile.getAbsoluteFile().exists()) {
		                	  dataFile[0] = getNewFile.getAbsolutePath();
		                  } else if(getNewOtpFile.getAbsoluteFile().exists()) {
		                	  dataFile[0] = getNewOtpFile.getAbsolutePath();
		                  }
		    
		                  // startAddress is {"0"} by now, because the singleUserDataGen call above
		                  // ran a nested constructor, so the helper data starts at offset 0.
		                  sapMultiData = createRestUserDataSection(dataFile,startAddress);
		                  // prgCode is null only when the constructor got an empty flash name. The
		                  // entry cleared here belongs to the local dataFile array.
		                  if(prgCode == null) {
		                     dataFile[0] = null;
		                     return false;
		                  }
		                  
		                  // szCode includes the code-append words, 4 bytes each, which are written
		                  // ahead of prgCode.
		                  int szCode=prgCode.length+(codeAppend.size()*4);
		                  int szData=sapMultiData.length;
		                  Integer	off=0;
		    
		                  // Tag order: magic, function tags in HashMap iteration order (not
		                  // insertion order), descriptors, sector pairs, code CRC, data CRC,
		                  // run-time values, then the four layout tags. outbin holds 1024 bytes,
		                  // so the whole header must fit in it.
		                  off+=jpack(511, magic,  outbin);
		                  
		                  for (String i : funcsMap.keySet()) {
		                     off+=jpack(functags.get(i), funcsMap.get(i),  outbin);
		                  } 
		                  
		                  // Keys 0 to size - 1 are looked up. devtags entries 1 and 6 are 0xFF, so
		                  // with ten descriptors eight are packed.
		                  for(int i=0;i<devdesc.size();i++)
		                  {
		                     if(devtags.get(i).compareTo(0xff)<0) {
		                        off+=jpack(devtags.get(i),devdesc.get(i), outbin);
		                     }          
		                  }        
		                  
		                  int secLen=sectors.size();
		    
		                  // Each pair takes 4 + 5 bytes, because tag 134 has a three-byte value
		                  // and tag 195 a four-byte one. The sector count must be even, since
		                  // get(i + 1) is packed as well.
		                  for(int i=0;i<secLen;i+=2){
		                     off += jpack(134, sectors.get(i), outbin);
		                     off += jpack(195, sectors.get(i+1), outbin);                
		                  }
		                  off += jpack(196, crcCode, outbin);                                
		                  
		                  //Freescale Secure for Flexram, Vendor = Freescale
		                  if(Vendor == 0x01000000) {
		                	  // A single 0xFF byte overwrites index 1038 for names containing
		                	  // MKE02 and index 1036 otherwise. Data that does not reach that
		                	  // index makes gensap return false before the output file is
		                	  // opened; with freescaleSecure off, the data keeps its own byte
		                	  // there.
		                	  if(freescaleSecure) {
		                		  byte[] b = new byte[]{(byte) 0xFF};
		            	          if(mcuName.contains("MKE02")){
		            	        	  if (sapMultiData.length > 1038) {
		            	        		  System.arraycopy(b, 0, sapMultiData, 1038, 1);
		            	        	  } else {
		            	        		  return false;
		            	        	  }
		            	          } else {
		            	        	  if (sapMultiData.length > 1036) {
		            	        		  System.arraycopy(b, 0, sapMultiData, 1036, 1); 
		            	        	  } else {
		            	        		  return false;
		            	        	  }
		            	          }
		                	  } else {
		            			  System.out.println("Follow User Data!!");
		            		  }
		                  }        	            
		                  // The CRC is taken after the security patch, so it covers the patched
		                  // byte.
		                  int crcData = calccrc32(sapMultiData);
		                  off     += jpack(197, crcData , outbin );                
		    
		                  // Each code-append word adds 4 bytes, as in the main path.
		                  off+=jpack(141,szPrgCode + codeAppend.size()*4, outbin);
		                  off+=jpack(142,szPrgData, outbin);
		                  off+=jpack(192,startPC, outbin);
		                  off+=jpack(193,startSP, outbin);
		                  off+=jpack(206,funtodo, outbin);
		                  // Tags 3 and 4 are below 64, so each takes two bytes; tags 206, 209 and
		                  // 213 take five.
		                  off+=jpack(3,resetSetting, outbin);
		                  off+=jpack(4,voltageSetting, outbin);              
		                  off+=jpack(213,fourBytesSignature, outbin);
		                  
		                  off+=jpack(209,Vendor, outbin);
		                  off+=jpack(76, encType, outbin);
		                  // One tag 211 per word, so each address/value pair takes two tags.
		                  for(int av=0;av<avPair.size();av++)
		                  {
		                     off+=jpack(211, avPair.get(av), outbin);
		                  }
		                  
		                  // Freescale RAM_SIZE Define
		                  int ramSize = 0;
		          		// Tag 133 is added only for these three flash names, e.g. the first gives
		          		// 0x0400; other names add no tag.
		          		if(flashname.equals("MK_P8_48MHZ.FLM") || flashname.equals("MK_P16_48MHZ.FLM") || flashname.equals("MK_P32_48MHZ.FLM")) {
		          			if(flashname.equals("MK_P8_48MHZ.FLM")) {
		          				ramSize = 0x0400;
		          			}else if(flashname.equals("MK_P16_48MHZ.FLM")) {
		          				ramSize = 0x0800;
		          			}else if(flashname.equals("MK_P32_48MHZ.FLM")) {
		          				ramSize = 0x1000;
		          			}
		          			off+=jpack(133, ramSize, outbin);
		          		}
		          		
		                  
		                  // append code
		                  int appCode=0;
		                  // The 0x10 counts the four layout tags 129 to 132 at 4 bytes each and
		                  // the 1 counts the 0xFF delimiter, so offCode is where the padding
		                  // starts; it is then rounded up to 16. For example, off = 100 gives 117,
		                  // 11 padding bytes and offCode 128. With szCode 1000, offData is 1128,
		                  // rounded to 1136 with 8 padding bytes.
		                  int offCode=off+0x10+1;
		                  if(offCode%0x10!=0){appCode=0x10-offCode%0x10;offCode+=appCode;}
		                  int appData=0;
		                  int offData=offCode+szCode;
		                  if(offData%0x10!=0){appData=0x10-offData%0x10;offData+=appData;}       
		                  
		                  // All four layout tags carry three-byte values, so each adds exactly 4
		                  // to off whatever its value.
		                  off+=jpack(129,offCode, outbin);
		                  
		                  off+=jpack(130,szCode, outbin);
		                                
		                  off+=jpack(131,offData, outbin);
		                  off+=jpack(132,szData, outbin);
		                  
		                  //padding tags
		                  off+=jpack(511,255, outbin);
		                  for(int i=0;i<appCode;i++)
		                     off+=jpack(511,255, outbin);
		                  
		                  // The code-append words begin the code section at offCode and come
		                  // before prgCode; each is stored little-endian.
		                  for(int i=0;i<codeAppend.size();i++)
		                  {
		                     byte[] intByte = ByteBuffer.allocate(4).putInt(fourByteSwap(codeAppend.get(i))).array();
		                     outbin.put(intByte, 0, 4);
		                     off+=4;
		                  }
		                  
		                  //write out bin file;
		                  OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
				                 //dump tags
				                 output.write(outbin.array(), 0, off);
				                 //code
				                 output.write(prgCode);
				                 // outbin is reused for the data padding. clear resets its
				                 // position, so the padding bytes go to index 0.
				                 off=0;
				                 outbin.clear();
				                 for(int i=0;i<appData;i++)
				                    off+=jpack(511,255, outbin);
				                 if(off>0)
				                    output.write(outbin.array(), 0, off);
				                 //data
		                  if(encUserData == 1) {
		        	          InputStream is = null;
		        	          is = new ByteArrayInputStream(sapMultiData);
		        	          // The data is encrypted in 8-byte blocks, and a length not divisible
		        	          // by 8 is padded with zero bytes: 13 bytes give _padding 3 and two
		        	          // blocks, 16 bytes out. Tag 132, already written, still holds the
		        	          // unpadded length.
		        	          _padding = sapMultiData.length % 8;
		        	          byte[] bytes;
		        	          ByteBuffer byteBuf;
		        	          
		        	          if(_padding != 0){
		        	        	  _padding = 8 -(sapMultiData.length % 8);
		        	        	  bytes = new byte [sapMultiData.length +_padding];
		        	    		  byteBuf = ByteBuffer.allocate(sapMultiData.length +_padding);
		        	          }else {
		        	        	  bytes = new byte [sapMultiData.length];
		        	    		  byteBuf = ByteBuffer.allocate(sapMultiData.length);
		        	          }
		        	          int numRead=0;
		        	          // Each pass reads up to 8 bytes into bytes at offset, reads them as
		        	          // two big-endian ints, encrypts them and appends the result to
		        	          // byteBuf. byteBuf advances in step with offset, so array bytes
		        	          // offset to offset + 7 are the block just encrypted.
		        	          for(int offset = 0; offset < sapMultiData.length && (numRead = is.read(bytes,offset,8)) >= 0; offset += 8){
		        	    	        IntBuffer intBuf = ByteBuffer.wrap(Arrays.copyOfRange(bytes, offset, offset+8)).asIntBuffer();
		        	    	        int[] array = new int[intBuf.remaining()];
		        	    	        intBuf.get(array);
		        	    	        int[] enc = tea.encrypt(array);
		        	    	        byteBuf.putInt(enc[0]);
		        						byteBuf.putInt(enc[1]);
		        	    	        output.write(byteBuf.array(), offset , 8);
		        	      		  }
		        	          } else {
		        	        	output.write(sapMultiData, 0, sapMultiData.length);
		        	          }
		                  output.close();
				    	//GUI and Console SAP merge, The System must delete unnecessary BIN file
				    	if((ApplicationView.makeSerDataState.intValue() != 1) && (dataFile[0]!=null)) {
				    		String srcUserDataFile = dataFile[0];
				    		getFilePath = new File(srcUserDataFile);
				    		File getTmpFile = null;
				    		String tmpFile = "";
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
				    		getTmpFile = new File(tmpFile);
				    		if (getTmpFile.getAbsoluteFile().exists()) {
				    			getTmpFile.delete();
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
				    		getTmpFile = new File(tmpFile);
				    		if (getTmpFile.getAbsoluteFile().exists()) {
				    			getTmpFile.delete();
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
				    		getTmpFile = new File(tmpFile);
				    		if (getTmpFile.getAbsoluteFile().exists()) {
				    			getTmpFile.delete();
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin"); 
				    		getTmpFile = new File(tmpFile);  
				    		if (getTmpFile.getAbsoluteFile().exists()) { 
				    			getTmpFile.delete();             		
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin"); 
				    		getTmpFile = new File(tmpFile);   
				    		if (getTmpFile.getAbsoluteFile().exists()) { 
				    			getTmpFile.delete();              
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin"); 
				    		getTmpFile = new File(tmpFile);   
				    		if (getTmpFile.getAbsoluteFile().exists()) { 
				    			getTmpFile.delete();              
				    		}	
				    	}
		              	return true;      
			}
	}
	    // Vendor 0x07000000 with atmelSecure: option byte 0 becomes 0x03 and bytes 4 to 15 become
	    // 0xFF, while bytes 1 to 3 stay 0.
	    if (Vendor == 0x07000000 && atmelSecure) {
			 if(mcuName.contains("SAM3N")) {
		            flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3N_GPNVM.FLM";
			 }else if(mcuName.contains("SAM3S")) {
				 flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3S_GPNVM.FLM";	               
			 }else if(mcuName.contains("SAM3U")) {
				 flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3U_GPNVM.FLM";	           
			 }else if(mcuName.contains("SAM3X")) {
				 	flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3X_GPNVM.FLM";
			 }else if(mcuName.contains("SAM4S") || mcuName.contains("SAM4E") || mcuName.contains("SAM4L") || mcuName.contains("SAM4N")) {
				 	flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM4S_GPNVM.FLM";
			 }      
			byte[] atmelSec = new byte[]{(byte) 0x03};	
			byte[] ffBytes = new byte[4*3];
			Arrays.fill( ffBytes, (byte) 0xFF );
	      	System.arraycopy(atmelSec, 0, optBytes, 0, 1); 
	      	System.arraycopy(ffBytes, 0, optBytes, 4, 4*3);       	
	    }
	
	
	//Provide STM Option Bytes settings
	if (Vendor == 0x02000000 && stSecure == 1) {
		String optWPSector0 = "";
		String optWPSector1 = "";
		String optWPSector2 = "";
		String optWPSector3 = "";
		String optWPSector4 = "";
		String optWPSector5 = "";
		String optWPSector6 = "";
		String optWPSector7 = "";
		String optWPSector8 = "";
		String optWPSector9 = "";
		String optWPSector10 = "";
		String optWPSector11 = "";
		String optWPHighSector0 = "";
		String optWPHighSector1 = "";
		String optWPHighSector2 = "";
		String optWPHighSector3 = "";
		String optWPHighSector4 = "";
		String optWPHighSector5 = "";
		String optWPHighSector6 = "";
		String optWPHighSector7 = "";
		String optWPHighSector8 = "";
		String optWPHighSector9 = "";
		String optWPHighSector10 = "";
		String optWPHighSector11 = "";	
    
		if (mcuName.contains("STM32F2")) {
			flashAddress = 0x1FFFC000;
			optFlash = "STM32F2xx_OPT.FLM";
		}else if (mcuName.contains("STM32F4")) {
			flashAddress = 0x1FFFC000;
			optFlash = "STM32F4xx_OPT.FLM";
		}else  if (mcuName.contains("STM32F0")) {
			flashAddress = 0x1FFFF800;
			optFlash = "STM32F0xx_OPT.FLM";
		} else if (mcuName.contains("STM32F10")) {
			flashAddress = 0x1FFFF800;
			optFlash = "STM32F10x_OPT.FLM";
		}else if (mcuName.contains("STM32F3")) {
			flashAddress = 0x1FFFF800;
			optFlash = "STM32F3xx_OPT.FLM";
		} else if (mcuName.contains("STM32W108")) {
			flashAddress = 0x08040800;
			optFlash = "STM32W108_OPT.FLM";
		} else if (mcuName.contains("STM32L15")) {
			flashAddress = 0x1FF80000;
			optFlash = "STM32L15x_OPT.FLM";
		}
    
		//STM option bytes: RDP, WDG, BOR, reset on stop/standby and write protection
		if(mcuName.contains("STM32F2") || mcuName.contains("STM32F4") || mcuName.contains("STM32L15") || mcuName.contains("STM32F3")){
			//RDP
			switch (stSecureRDP) {
				case 0 :
					byte[] RDP0 = new byte[]{(byte) 0xAA};
					System.arraycopy(RDP0, 0, optBytes, 1, 1); 
					System.arraycopy(RDP0, 0, optBytes, 5, 1);
					break;
				case 1 :
					byte[] RDP1 = new byte[]{(byte) 0x00};
					System.arraycopy(RDP1, 0, optBytes, 1, 1); 
					System.arraycopy(RDP1, 0, optBytes, 5, 1);
					break;
				case 2 :
					byte[] RDP2 = new byte[]{(byte) 0xCC};
					System.arraycopy(RDP2, 0, optBytes, 1, 1); 
					System.arraycopy(RDP2, 0, optBytes, 5, 1);
					break;
				default :
					System.out.println("stSecure, Follow User Data!!");
					break;
			}

			//BOR
			switch (stSecureBOR) {
				case 0 :
					optBORStr = "11";
					break;
				case 1 :
					optBORStr = "00";
					break;
				case 2 :
					optBORStr = "01";
					break;
				case 3 :
					optBORStr = "10";
					break;
				default :
					System.out.println("stSecure, Follow User Data!!");
					break;
			}
			
			//WDG
			switch (stSecureWDG) {				
				case 0 :
					optWDGStr = "0";
					break;
				case 1 :
					optWDGStr = "1";
					break;
				default :
					System.out.println("stSecure, Follow User Data!!");
					break;
			}		
			
			//RST_STDBY
			switch (stSecureRstStdby) {
				case 0 :
					optRSTSTDBYStr = "1";
					break;
				case 1 :
					optRSTSTDBYStr = "0";
					break;
				default :
					System.out.println("stSecure, Follow User Data!!");
					break;
			}

			//RST_STOP
			switch (stSecureRstStop) {
				case 0 :
					optRSTSTOPStr = "1";
					break;
				case 1 :
					optRSTSTOPStr = "0";
					break;
				default :
					System.out.println("stSecure, Follow User Data!!");
					break;
			}

			// Bit string, most significant bit first: standby reset, stop reset, watchdog, a fixed
			// 1, two BOR bits, two fixed 1s. With every setting 0 this is "11011111", which is
			// 0xDF.
			String bitsSetStr = String.format("%s%s%s%s%s%s", optRSTSTDBYStr,optRSTSTOPStr,optWDGStr,"1",optBORStr,"11");
			BitSet bitsSet = fromStringBits(bitsSetStr);
			optFirstByte = toByteArray(bitsSet);

			// toByteArray adds a leading zero byte when the top bit of the value is set, so 0xDF
			// comes back as {0x00, 0xDF} and index 1 holds the value. A value whose top bit is
			// clear comes back as a single byte.
			if (optFirstByte.length > 1) { 
				// The same byte goes to indexes 0 and 4.
				System.arraycopy(optFirstByte, 1, optBytes, 0, 1); 
				System.arraycopy(optFirstByte, 1, optBytes, 4, 1);
			} else {
				System.arraycopy(optFirstByte, 0, optBytes, 0, 1); 
				System.arraycopy(optFirstByte, 0, optBytes, 4, 1); 
			}
			//Write protection per sector
			switch (stSecureSector0) {
				case 0 :
					optWPSector0 = "0";
					optWPHighSector0 = "1";
					
					break;
				case 1 :
					optWPSector0 = "1";
					optWPHighSector0 = "0";
					break;
				default :
					System.out.println("stSecure, Follow User Data!!");
					break;
			}
			
			switch (stSecureSector1) {
			case 0 :
				optWPSector1 = "0";
				optWPHighSector1 = "1";
				break;
			case 1 :
				optWPSector1 = "1";
				optWPHighSector1 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector2) {
			case 0 :
				optWPSector2 = "0";
				optWPHighSector2 = "1";
				
				break;
			case 1 :
				optWPSector2 = "1";
				optWPHighSector2 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector3) {
			case 0 :
				optWPSector3 = "0";
				optWPHighSector3 = "1";
				
				break;
			case 1 :
				optWPSector3 = "1";
				optWPHighSector3 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector4) {
			case 0 :
				optWPSector4 = "0";
				optWPHighSector4 = "1";
				
				break;
			case 1 :
				optWPSector4 = "1";
				optWPHighSector4 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector5) {
			case 0 :
				optWPSector5 = "0";
				optWPHighSector5 = "1";
				
				break;
			case 1 :
				optWPSector5 = "1";
				optWPHighSector5 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector6) {
			case 0 :
				optWPSector6 = "0";
				optWPHighSector6 = "1";
				
				break;
			case 1 :
				optWPSector6 = "1";
				optWPHighSector6 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector7) {
			case 0 :
				optWPSector7 = "0";
				optWPHighSector7 = "1";
				
				break;
			case 1 :
				optWPSector7 = "1";
				optWPHighSector7 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector8) {
			case 0 :
				optWPSector8 = "0";
				optWPHighSector8 = "1";
				
				break;
			case 1 :
				optWPSector8 = "1";
				optWPHighSector8 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector9) {
			case 0 :
				optWPSector9 = "0";
				optWPHighSector9 = "1";
				
				break;
			case 1 :
				optWPSector9 = "1";
				optWPHighSector9 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector10) {
			case 0 :
				optWPSector10 = "0";
				optWPHighSector10 = "1";
				
				break;
			case 1 :
				optWPSector10 = "1";
				optWPHighSector10 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}
			
			switch (stSecureSector11) {
			case 0 :
				optWPSector11 = "0";
				optWPHighSector11 = "1";
				
				break;
			case 1 :
				optWPSector11 = "1";
				optWPHighSector11 = "0";
				break;
			default :
				System.out.println("stSecure, Follow User Data!!");
				break;
			}

			// 32 bits, most significant first: high bits for sectors 7 down to 0, "1111", high
			// bits for 11 down to 8, low bits for 7 down to 0, "0000", low bits for 11 down to 8.
			// The string has 32 characters only when every sector setting is 0 or 1. With all
			// sectors at 0 the word is 0xFFFF0000.
			String bitsSetorStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s", optWPHighSector7,optWPHighSector6,optWPHighSector5,optWPHighSector4,optWPHighSector3,optWPHighSector2,optWPHighSector1,optWPHighSector0, "1111",optWPHighSector11, optWPHighSector10,optWPHighSector9,optWPHighSector8, optWPSector7,optWPSector6,optWPSector5,optWPSector4,optWPSector3,optWPSector2,optWPSector1,optWPSector0, "0000",optWPSector11, optWPSector10,optWPSector9,optWPSector8);
			BitSet bitsSetor = fromStringBits(bitsSetorStr);
			optSectorByte = toByteArray(bitsSetor);
			// A set top bit gives five bytes with a leading zero, so the value starts at index 1:
			// 0xFFFF0000 puts FF FF 00 00 at bytes 8 to 11 and again at 12 to 15. A clear top bit
			// gives four bytes copied from index 0, and any other length leaves bytes 8 to 15
			// unchanged.
			if (optSectorByte.length == 5) { 
				System.arraycopy(optSectorByte, 1, optBytes, 8, 4); 
				System.arraycopy(optSectorByte, 1, optBytes, 12, 4);
			} else if (optSectorByte.length == 4) {
				System.arraycopy(optSectorByte, 0, optBytes, 8, 4); 
				System.arraycopy(optSectorByte, 0, optBytes, 12, 4);
			}
			
			// Bytes 2 and 6 become 0. Bytes 3 and 7 take 0x55, 0x00 or 0x33 for read-protection
			// levels 0, 1 and 2.
			if(stSecureRDP == 0){
				byte[] zeroByte = new byte[]{(byte) 0x00};
				System.arraycopy(zeroByte, 0, optBytes, 2, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 6, 1); 
				
				byte[] middleByte = new byte[]{(byte) 0x55};
				System.arraycopy(middleByte, 0, optBytes, 3, 1); 
				System.arraycopy(middleByte, 0, optBytes, 7, 1);
			}else if(stSecureRDP == 1){			
				byte[] zeroByte = new byte[]{(byte) 0x00};
				System.arraycopy(zeroByte, 0, optBytes, 2, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 6, 1); 
				
				byte[] middleByte = new byte[]{(byte) 0x00};
				System.arraycopy(middleByte, 0, optBytes, 3, 1); 
				System.arraycopy(middleByte, 0, optBytes, 7, 1);
			}else if(stSecureRDP == 2){			
				byte[] zeroByte = new byte[]{(byte) 0x00};
				System.arraycopy(zeroByte, 0, optBytes, 2, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 6, 1); 
				
				byte[] middleByte = new byte[]{(byte) 0x33};
				System.arraycopy(middleByte, 0, optBytes, 3, 1); 
				System.arraycopy(middleByte, 0, optBytes, 7, 1);
			}	
			
		}else  if (mcuName.contains("STM32F0") || mcuName.contains("STM32F10") || mcuName.contains("STM32W108")) {	
			//RDP
			if (mcuName.contains("STM32F0")) {	
				// For names containing the first substring, level 0 writes 0xAA and 0x55 at bytes
				// 0 and 1, and level 1 writes 0x00 and 0xFF.
				switch (stSecureRDP) {
					case 0 :
						byte[] RDP0 = new byte[]{(byte) 0xAA};
						byte[] RDP1 = new byte[]{(byte) 0x55};
						System.arraycopy(RDP0, 0, optBytes, 0, 1); 
						System.arraycopy(RDP1, 0, optBytes, 1, 1);
						break;
					case 1 :
						byte[] RDP2 = new byte[]{(byte) 0x00};
						byte[] RDP3 = new byte[]{(byte) 0xFF};
						System.arraycopy(RDP2, 0, optBytes, 0, 1); 
						System.arraycopy(RDP3, 0, optBytes, 1, 1);
						break;
					default :
						System.out.println("stSecure, Follow User Data!!");
						break;
				}
			}else{
				// The other names in this group write 0xA5 and 0x5A for level 0, and 0x00 and 0xFF
				// for level 1.
				switch (stSecureRDP) {
					case 0 :
						byte[] RDP0 = new byte[]{(byte) 0xA5};
						byte[] RDP1 = new byte[]{(byte) 0x5A};
						System.arraycopy(RDP0, 0, optBytes, 0, 1); 
						System.arraycopy(RDP1, 0, optBytes, 1, 1);
						break;
					case 1 :
						byte[] RDP2 = new byte[]{(byte) 0x00};
						byte[] RDP3 = new byte[]{(byte) 0xFF};
						System.arraycopy(RDP2, 0, optBytes, 0, 1); 
						System.arraycopy(RDP3, 0, optBytes, 1, 1);
						break;
					default :
						System.out.println("stSecure, Follow User Data!!");
				}
			}

			//WDG
			switch (stSecureWDG) {				
				case 0 :
					optWDGStr = "0";
					break;
				case 1 :
					optWDGStr = "1";
					break;
				default :
					System.out.println("stSecure, Follow User Data!!");
					break;
			}		
			
			//RST_STDBY
			switch (stSecureRstStdby) {
				case 0 :
					optRSTSTDBYStr = "1";
					break;
				case 1 :
					optRSTSTDBYStr = "0";
					break;
				default :
					System.out.println("stSecure, Follow User Data!!");
					break;
			}

			//RST_STOP
			switch (stSecureRstStop) {
				case 0 :
					optRSTSTOPStr = "1";
					break;
				case 1 :
					optRSTSTOPStr = "0";
					break;
				default :
					System.out.println("stSecure, Follow User Data!!");
					break;
			}
			
			// Byte 2 is "1111" followed by a fixed 1 and the standby, stop and watchdog bits. With
			// all settings 0 this is "11111110", 0xFE, which toByteArray returns as {0x00, 0xFE};
			// that is why the copy takes index 1.
			String mixUserConfig = String.format("1%s%s%s", optRSTSTDBYStr, optRSTSTOPStr, optWDGStr);
			String bitsSetStr0 = String.format("%s%s", "1111", mixUserConfig);		
			BitSet bitsSet0 = fromStringBits(bitsSetStr0);
			optFirstByte0 = toByteArray(bitsSet0);

			// Byte 3 holds the complements of the same three bits at its low end, e.g. "00000001"
			// when all settings are 0. The flag strings only ever hold the literals assigned
			// above, and equal literals are one interned object, so == compares here as equals
			// would.
			String bitsSetStr1 = String.format("%s%s%s%s", "00000", optRSTSTDBYStr == "0" ? "1" : "0", optRSTSTOPStr == "0" ? "1" : "0", optWDGStr == "0" ? "1" : "0");		
			BitSet bitsSet1 = fromStringBits(bitsSetStr1);
			optFirstByte1 = toByteArray(bitsSet1);
			System.arraycopy(optFirstByte0, 1, optBytes, 2, 1); 
			System.arraycopy(optFirstByte1, 0, optBytes, 3, 1); 

			// Levels 0 and 1 write the same pattern, 0xFF and then 0x00, repeated through bytes 4
			// to 15. Other levels leave those bytes at 0.
			if(stSecureRDP == 0){
				byte[] middleByte = new byte[]{(byte) 0xFF};
				byte[] zeroByte = new byte[]{(byte) 0x00};
				System.arraycopy(middleByte, 0, optBytes, 4, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 5, 1); 
				System.arraycopy(middleByte, 0, optBytes, 6, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 7, 1);
				System.arraycopy(middleByte, 0, optBytes, 8, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 9, 1); 
				System.arraycopy(middleByte, 0, optBytes, 10, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 11, 1);
				System.arraycopy(middleByte, 0, optBytes, 12, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 13, 1); 
				System.arraycopy(middleByte, 0, optBytes, 14, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 15, 1);
			}else if(stSecureRDP == 1){
				byte[] middleByte = new byte[]{(byte) 0xFF};
				byte[] zeroByte = new byte[]{(byte) 0x00};
				System.arraycopy(middleByte, 0, optBytes, 4, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 5, 1); 
				System.arraycopy(middleByte, 0, optBytes, 6, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 7, 1);
				System.arraycopy(middleByte, 0, optBytes, 8, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 9, 1); 
				System.arraycopy(middleByte, 0, optBytes, 10, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 11, 1);
				System.arraycopy(middleByte, 0, optBytes, 12, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 13, 1); 
				System.arraycopy(middleByte, 0, optBytes, 14, 1); 
				System.arraycopy(zeroByte, 0, optBytes, 15, 1);
			}
		}
	}
	
	// A folder given as datafile[0] goes to multiGen with the option bytes computed above, and
	// gensap ends there with its result; the vendor conversions below are skipped.
	if(ud != null) {
      // isDirectory is false for a path that does not exist, so only an existing folder takes this
      // route.
      File f = new File(ud);
      if(f.isDirectory()) {
           return multiGen(f, optBytes);
      }
	}
	//Atmel Data Convert BIN
	if (Vendor == 0x07000000) {		
		getFilePath = null;
		if(ud != null) {
			//Atmel Regular Data
	    	getFilePath = new File(ud);
	    	String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
	    	String comboUserDataOpt = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
	    	
	    	File getNewFile = new File(newFile);
	    	File getComboUserOpt = new File(comboUserDataOpt);
	    	
			// The option bytes are written to multiOpt.bin beside the first data file before the
			// existence test, so with atmelSecure set that test always passes.
			if (atmelSecure) {
				FileOutputStream fos = new FileOutputStream(newFile);
				fos.write(optBytes);
				fos.close();
			}
	    	if (getNewFile.getAbsoluteFile().exists() || getComboUserOpt.getAbsoluteFile().exists()) {
	    		if(mcuName.contains("SAM3N")) {
		            flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3N_GPNVM.FLM";
				}else if(mcuName.contains("SAM3S")) {
					flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3S_GPNVM.FLM";	               
				}else if(mcuName.contains("SAM3U")) {
					flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3U_GPNVM.FLM";	           
				}else if(mcuName.contains("SAM3X")) {
					flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3X_GPNVM.FLM";
				}else if(mcuName.contains("SAM4S") || mcuName.contains("SAM4E") || mcuName.contains("SAM4L") || mcuName.contains("SAM4N")) {
					flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM4S_GPNVM.FLM";
				}  	
	    		String[] optData = new String[1];
	    		// atmelOverwriteUserData 1 builds the option section from the generated
	    		// multiOpt.bin; any other value uses the user's userOpt.bin.
	    		if (atmelOverwriteUserData == 1) {
		    		optData[0] = getNewFile.getAbsolutePath();
	    		} else {
	    			optData[0] = getComboUserOpt.getAbsolutePath();
	    		}
	    		// datafile[1] is cleared so that only the first data file goes into SAPs[0].
	    		if (datafile[0] != null) {
	    			datafile[1] = null;
	    		}
	    		SAPs[0] = singleUserDataGen(flashname, datafile);
	            SAPs[1] = singleMultiDataGen(optFlash, optData);            
	            ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
	            int[] offset = new int[3];          
	            offset[1] = 0x30;
	            //SAPs[0].length --> User Data
	            //SAPs[1].length --> Target Flash Data
	            offset[2] = offset[1] + ((SAPs[0].length / 0x10) + 1) * 0x10;          
	            offset[0] = offset[2] + ((SAPs[1].length / 0x10) + 1) * 0x10;  
	            
	            byte[] zeros = new byte[3];
	            for (byte i = 1; i < 3; i++) {
	                multiSAP.put(i);
	                multiSAP.put(zeros);
	                multiSAP.putInt(fourByteSwap(offset[i]));
	                multiSAP.putInt(fourByteSwap(SAPs[i-1].length));
	            }
	            multiSAP.put((byte) 0);
	            multiSAP.put(zeros);
	            multiSAP.putInt(fourByteSwap(offset[0]));
	
	            int checkSum = 0;
	            for (int i = 0; i < offset[1] - 4; i += 4) {
	                checkSum += fourByteSwap(multiSAP.getInt(i));
	            }           
	            multiSAP.putInt(fourByteSwap(checkSum));   
		
	            byte ff = (byte) 0xFF;
	            int fillsize = 0x0C;
	            for (int i = 0; i < fillsize; i++) {
	                multiSAP.put(ff);
	            }
	            multiSAP.put(SAPs[0]);
	            for (int i = 0; i < 0x10 - (SAPs[0].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }
	            multiSAP.put(SAPs[1]);
	            for (int i = 0; i < 0x10 - (SAPs[1].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }
	            		            
	            OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
	            output.write(multiSAP.array(), 0, multiSAP.position());
	            output.close();

				//GUI and Console SAP merge, The System must delete unnecessary BIN file
				if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
					String srcUserDataFile = datafile[0];
					getFilePath = new File(srcUserDataFile);
					File getTmpFile = null;
					String tmpFile = "";
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
					getTmpFile = new File(tmpFile);
					if (getTmpFile.getAbsoluteFile().exists()) {
						getTmpFile.delete();
					}
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin"); 
					getTmpFile = new File(tmpFile);   
					if (getTmpFile.getAbsoluteFile().exists()) { 
						getTmpFile.delete();              
					}
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin"); 
					getTmpFile = new File(tmpFile);   
					if (getTmpFile.getAbsoluteFile().exists()) { 
						getTmpFile.delete();              
					}	
				}		
		              
		        return true;
	    	}
	    } else if (atmelSecure) {		
				if(mcuName.contains("SAM3N")) {
		            flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3N_GPNVM.FLM";
				}else if(mcuName.contains("SAM3S")) {
					flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3S_GPNVM.FLM";	               
				}else if(mcuName.contains("SAM3U")) {
					flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3U_GPNVM.FLM";	           
				}else if(mcuName.contains("SAM3X")) {
					flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM3X_GPNVM.FLM";
				}else if(mcuName.contains("SAM4S") || mcuName.contains("SAM4E") || mcuName.contains("SAM4L") || mcuName.contains("SAM4N")) {
					flashAddress = 0x1FFFFFF0;
		            optFlash = "ATSAM4S_GPNVM.FLM";
				}  
				
				if(mcuName.contains("SAM3N") || mcuName.contains("SAM3S") || mcuName.contains("SAM3U") || mcuName.contains("SAM3X") || mcuName.contains("SAM4S") 
	        			|| mcuName.contains("SAM4E") || mcuName.contains("SAM4L") || mcuName.contains("SAM4N")  ) {
    				byte[] atmelSec = new byte[]{(byte) 0x03};	
    				byte[] ffBytes = new byte[4*3];
    				Arrays.fill( ffBytes, (byte) 0xFF );
    		      	System.arraycopy(atmelSec, 0, optBytes, 0, 1); 
    		      	System.arraycopy(ffBytes, 0, optBytes, 4, 4*3);       	
    			}  				
				
				String getSapPath = ApplicationView.sapSelected;
				getFilePath = new File(getSapPath);					
				String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
				String userDataFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
				File getNewFile = new File(newFile);
				File getUserDataFile = new File(userDataFile);
				FileOutputStream fos = new FileOutputStream(newFile);
				fos.write(optBytes);
				fos.close();
				String[] optData = new String[1];
	    		if (atmelOverwriteUserData == 1) {
		    		optData[0] = getNewFile.getAbsolutePath();
	    		} else {
	    			optData[0] = getUserDataFile.getAbsolutePath();
	    		}
	    		// singleMultiDataGen runs first, so any stSecureLevel1 it derives from 16-byte
	    		// option data already applies when singleUserDataGen picks its post-download
	    		// functions.
	    		SAPs[1] = singleMultiDataGen(optFlash, optData);			
				// SAPs[0] is built from the same option file, using the main flash algorithm.
				SAPs[0] = singleUserDataGen(flashname, optData);
				ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
				int[] offset = new int[3];          
				offset[1] = 0x30;		
				offset[2] = offset[1] + ((SAPs[1].length / 0x10) + 1) * 0x10;		
				offset[0] = offset[2] + ((SAPs[0].length / 0x10) + 1) * 0x10;
				
				byte[] zeros = new byte[3];
		        for (byte i = 1; i < 3; i++) {
		            multiSAP.put(i);
		            multiSAP.put(zeros);
		            multiSAP.putInt(fourByteSwap(offset[i]));
		            // SAPs[2 - i] pairs entry 1 with SAPs[1] and entry 2 with SAPs[0], matching
		            // the write order below.
		            multiSAP.putInt(fourByteSwap(SAPs[2-i].length));
		        }
		        multiSAP.put((byte) 0);
		        multiSAP.put(zeros);
		        multiSAP.putInt(fourByteSwap(offset[0]));
		
		        int checkSum = 0;
		        for (int i = 0; i < offset[1] - 4; i += 4) {
		            checkSum += fourByteSwap(multiSAP.getInt(i));
		        }
		        multiSAP.putInt(fourByteSwap(checkSum));
		        byte ff = (byte) 0xFF;
		        int fillsize = 0x0C;
		        for (int i = 0; i < fillsize; i++) {
		            multiSAP.put(ff);
		        }
		        
		        multiSAP.put(SAPs[1]);
	            for (int i = 0; i < 0x10 - (SAPs[1].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }
	            multiSAP.put(SAPs[0]);
	            for (int i = 0; i < 0x10 - (SAPs[0].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }	
	            
	            OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
	            output.write(multiSAP.array(), 0, multiSAP.position());
	            output.close();	
	            
				//GUI and Console SAP merge, The System must delete unnecessary BIN file
				if((ApplicationView.makeSerDataState.intValue() != 1) && (optData[0]!=null)) {
					String srcUserDataFile = optData[0];
					getFilePath = new File(srcUserDataFile);
					File getTmpFile = null;
					String tmpFile = "";
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
					getTmpFile = new File(tmpFile);
					if (getTmpFile.getAbsoluteFile().exists()) {
						getTmpFile.delete();
					}
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin"); 
					getTmpFile = new File(tmpFile);   
					if (getTmpFile.getAbsoluteFile().exists()) { 
						getTmpFile.delete();              
					}	
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin"); 
					getTmpFile = new File(tmpFile);   
					if (getTmpFile.getAbsoluteFile().exists()) { 
						getTmpFile.delete();              
					}	
				}
	            return true;
	    }
	}
	//STM Data Convert BIN
	if (Vendor == 0x02000000) {		
		getFilePath = null;
		if(ud != null) {
			//STM32 Data
	    	getFilePath = new File(ud);
	    	String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
	    	String eepromFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
	    	String comboUserDataOpt = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOpt.bin");
	    	String comboUserDataOtp = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOtp.bin");	    
	    	
	    	File getNewFile = new File(newFile);
	    	File getEepromFile = new File(eepromFile);
	    	File getComboUserOpt = new File(comboUserDataOpt);
	    	File getComboUserOtp = new File(comboUserDataOtp);
	    	
			// With stSecure 1 the option bytes go to multiOpt.bin first, so the user-plus-option
			// test below passes unless both combo files exist.
			if (stSecure == 1) {   
				FileOutputStream fos = new FileOutputStream(newFile);
				fos.write(optBytes);
				fos.close();
			}
	    	// Both combo files must exist. The three-section header is 0x40 bytes: three 12-byte
	    	// entries, the 8-byte entry 0, the checksum and sixteen 0xFF bytes, 36 + 8 + 4 + 16 =
	    	// 64.
	    	if (getComboUserOpt.getAbsoluteFile().exists() && getComboUserOtp.getAbsoluteFile().exists()) {
	    		if(mcuName.contains("STM32F2")) {
					comboOptFlashAddress = 0x1FFFC000;
					comboOtpFlashAddress = 0x1FFF7800;
					optFlash = "STM32F2xx_OPT.FLM";
					otpFlash = "STM32F2xx_OTP.FLM";
				}else if (mcuName.contains("STM32F4")) {
					comboOptFlashAddress = 0x1FFFC000;
					comboOtpFlashAddress = 0x1FFF7800;
					optFlash = "STM32F4xx_OPT.FLM";
					otpFlash = "STM32F4xx_OTP.FLM";
				}
	    		String[] optData = new String[1];
	    		if (stOverwriteUserData == 1) {
		    		optData[0] = getNewFile.getAbsolutePath();
	    		} else {
	    			optData[0] = getComboUserOpt.getAbsolutePath();
	    		}
	    		String[] otpData = new String[1];
	    		otpData[0] = getComboUserOtp.getAbsolutePath();
	    		if (datafile[0] != null) {
	    			datafile[1] = null;
	    		}
	    		SAPs[0] = singleUserDataGen(flashname, datafile);
	            // SAPs[1] is the OTP section and SAPs[2] the option section; they appear in the
	            // file in that order after the user data.
	            SAPs[1] = singleMultiDataGen(otpFlash, otpData);
	            SAPs[2] = singleMultiDataGen(optFlash, optData);
	            
	            ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
	            // offset[1] to offset[3] start the three sections and offset[0] marks the end of
	            // the image.
	            int[] offset = new int[4];          
	            offset[1] = 0x40;
	            //SAPs[0].length --> User Data
	            //SAPs[1].length --> Target Flash Data
	            offset[2] = offset[1] + ((SAPs[0].length / 0x10) + 1) * 0x10;
	            offset[3] = offset[2] + ((SAPs[1].length / 0x10) + 1) * 0x10;
	            offset[0] = offset[3] + ((SAPs[2].length / 0x10) + 1) * 0x10;  
	            
	            byte[] zeros = new byte[3];
	            for (byte i = 1; i < 4; i++) {
	                multiSAP.put(i);
	                multiSAP.put(zeros);
	                multiSAP.putInt(fourByteSwap(offset[i]));
	                multiSAP.putInt(fourByteSwap(SAPs[i- 1].length));
	            }
	            multiSAP.put((byte) 0);
	            multiSAP.put(zeros);
	            multiSAP.putInt(fourByteSwap(offset[0]));
	
	            int checkSum = 0;
	            // Sums the words at 0 through 0x38, bytes 0 to 59; bytes 44 to 59 are still zero
	            // when they are read.
	            for (int i = 0; i < offset[1] - 4; i += 4) {
	                checkSum += fourByteSwap(multiSAP.getInt(i));
	            }
	            multiSAP.putInt(fourByteSwap(checkSum));
	            byte ff = (byte) 0xFF;
	            // Sixteen fill bytes here instead of twelve, because this header is 12 bytes
	            // longer, and 44 + 4 + 16 = 64.
	            int fillsize = 0x10;
	            for (int i = 0; i < fillsize; i++) {
	                multiSAP.put(ff);
	            }
		
	            multiSAP.put(SAPs[0]);
	            for (int i = 0; i < 0x10 - (SAPs[0].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }
	            multiSAP.put(SAPs[1]);
	            for (int i = 0; i < 0x10 - (SAPs[1].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }
	            multiSAP.put(SAPs[2]);
	            for (int i = 0; i < 0x10 - (SAPs[2].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }  	            
	            	            
	            OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
	            output.write(multiSAP.array(), 0, multiSAP.position());
	            output.close();
	            
	          //GUI and Console SAP merge, The System must delete unnecessary BIN file
		    	if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
		    		String srcUserDataFile = datafile[0];                   		
		    		getFilePath = new File(srcUserDataFile);
		    		File getTmpFile = null;
		    		String tmpFile = "";
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOpt.bin");  
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOtp.bin");  
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");	    		
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin"); 
		    		getTmpFile = new File(tmpFile);   
		    		if (getTmpFile.getAbsoluteFile().exists()) { 
		    			getTmpFile.delete();              
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin"); 
		    		getTmpFile = new File(tmpFile);   
		    		if (getTmpFile.getAbsoluteFile().exists()) { 
		    			getTmpFile.delete();              
		    		}	
		    	}
		              
		        return true;
	    	}
	    	// Either multiOpt.bin or comboUserOpt.bin enables the option image, and
	    	// stOverwriteUserData picks which of the two supplies the data.
	    	if (getNewFile.getAbsoluteFile().exists() || getComboUserOpt.getAbsoluteFile().exists()) {
	    		if (mcuName.contains("STM32F0")) {
					flashAddress = 0x1FFFF800;
					optFlash = "STM32F0xx_OPT.FLM";
				} else if (mcuName.contains("STM32F10")) {
					flashAddress = 0x1FFFF800;
					optFlash = "STM32F10x_OPT.FLM";
				} else if (mcuName.contains("STM32F2")) {
					flashAddress = 0x1FFFC000;
					optFlash = "STM32F2xx_OPT.FLM";
				} else if (mcuName.contains("STM32F3")) {
					flashAddress = 0x1FFFF800;
					optFlash = "STM32F3xx_OPT.FLM";
				} else if (mcuName.contains("STM32F4")) {
					flashAddress = 0x1FFFC000;
					optFlash = "STM32F4xx_OPT.FLM";
				} else if (mcuName.contains("STM32W108")) {
					flashAddress = 0x08040800;
					optFlash = "STM32W108_OPT.FLM";
				} else if (mcuName.contains("STM32L15")) {
					flashAddress = 0x1FF80000;
					optFlash = "STM32L15x_OPT.FLM";
				}
	    		String[] optData = new String[1];
	    		if (stOverwriteUserData == 1) {
		    		optData[0] = getNewFile.getAbsolutePath();
	    		} else {
	    			optData[0] = getComboUserOpt.getAbsolutePath();
	    		}
	    		if (datafile[0] != null) {
	    			datafile[1] = null;
	    		}
	    		SAPs[0] = singleUserDataGen(flashname, datafile);
	            SAPs[1] = singleMultiDataGen(optFlash, optData);
	            // Two-section layout again: the user data at 0x30, then the option section.
	            ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
	            int[] offset = new int[3];          
	            offset[1] = 0x30;
	            //SAPs[0].length --> User Data
	            //SAPs[1].length --> Target Flash Data
	            offset[2] = offset[1] + ((SAPs[0].length / 0x10) + 1) * 0x10;
	            offset[0] = offset[2] + ((SAPs[1].length / 0x10) + 1) * 0x10;

	            byte[] zeros = new byte[3];
	            for (byte i = 1; i < 3; i++) {
	                multiSAP.put(i);
	                multiSAP.put(zeros);
	                multiSAP.putInt(fourByteSwap(offset[i]));
	                multiSAP.putInt(fourByteSwap(SAPs[i- 1].length));
	            }
	            multiSAP.put((byte) 0);
	            multiSAP.put(zeros);
	            multiSAP.putInt(fourByteSwap(offset[0]));

	            int checkSum = 0;
	            for (int i = 0; i < offset[1] - 4; i += 4) {
	                checkSum += fourByteSwap(multiSAP.getInt(i));
	            }
	            multiSAP.putInt(fourByteSwap(checkSum));
	            byte ff = (byte) 0xFF;
	            int fillsize = 0x0C;
	            for (int i = 0; i < fillsize; i++) {
	                multiSAP.put(ff);
	            }
	            multiSAP.put(SAPs[0]);
	            for (int i = 0; i < 0x10 - (SAPs[0].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }
	            multiSAP.put(SAPs[1]);
	            for (int i = 0; i < 0x10 - (SAPs[1].length % 0x10); i++) {
	                multiSAP.put(ff);
	            }

	            OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
	            output.write(multiSAP.array(), 0, multiSAP.position());
	            output.close();

	          //GUI and Console SAP merge, The System must delete unnecessary BIN file
		    	if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
		    		String srcUserDataFile = datafile[0];
		    		getFilePath = new File(srcUserDataFile);
		    		File getTmpFile = null;
		    		String tmpFile = "";
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    	}

		        return true;
	    	}
	    		// newFile and getNewFile are reused for multiOtp.bin. otpFlash is set only for the
	    		// two name substrings tested.
	    		newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
	    		getNewFile = new File(newFile);
	    		if (getNewFile.getAbsoluteFile().exists()) {
	    			if(mcuName.contains("STM32F2")) {
						flashAddress = 0x1FFF7800;
						otpFlash = "STM32F2xx_OTP.FLM";
					}else if (mcuName.contains("STM32F4")) {
						flashAddress = 0x1FFF7800;
						otpFlash = "STM32F4xx_OTP.FLM";
					}
	    			String[] otpData = new String[1];
	    			otpData[0] = getNewFile.getAbsolutePath();
	    			if (datafile[0] != null) {
	    				datafile[1] = null;
	    			}
	    			SAPs[0] = singleUserDataGen(flashname, datafile);
	                SAPs[1] = singleMultiDataGen(otpFlash, otpData);                
	                ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
		            int[] offset = new int[3];          
		            offset[1] = 0x30;
		            //SAPs[0].length --> User Data
		            //SAPs[1].length --> Target Flash Data
		            offset[2] = offset[1] + ((SAPs[0].length / 0x10) + 1) * 0x10;
		            offset[0] = offset[2] + ((SAPs[1].length / 0x10) + 1) * 0x10;             

		            byte[] zeros = new byte[3];
		            for (byte i = 1; i < 3; i++) {
		                multiSAP.put(i);
		                multiSAP.put(zeros);
		                multiSAP.putInt(fourByteSwap(offset[i]));
		                multiSAP.putInt(fourByteSwap(SAPs[i- 1].length));
		            }
		            multiSAP.put((byte) 0);
		            multiSAP.put(zeros);
		            multiSAP.putInt(fourByteSwap(offset[0]));

		            int checkSum = 0;
		            for (int i = 0; i < offset[1] - 4; i += 4) {
		                checkSum += fourByteSwap(multiSAP.getInt(i));
		            }
		            multiSAP.putInt(fourByteSwap(checkSum));
		            
		            byte ff = (byte) 0xFF;
		            int fillsize = 0x0C;
		            for (int i = 0; i < fillsize; i++) {
		                multiSAP.put(ff);
		            }
	            	multiSAP.put(SAPs[0]);
	                for (int i = 0; i < 0x10 - (SAPs[0].length % 0x10); i++) {
	                    multiSAP.put(ff);
	                }
	                multiSAP.put(SAPs[1]);
	                for (int i = 0; i < 0x10 - (SAPs[1].length % 0x10); i++) {
	                    multiSAP.put(ff);
	                }      	            
	                
		            OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
		            output.write(multiSAP.array(), 0, multiSAP.position());
		            output.close();	            
		            
		          //GUI and Console SAP merge, The System must delete unnecessary BIN file
			    		if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
			    			String srcUserDataFile = datafile[0];  
			    			getFilePath = new File(srcUserDataFile);
		    				File getTmpFile = null;
		    				String tmpFile = "";
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin"); 
		    				getTmpFile = new File(tmpFile);
		    				if (getTmpFile.getAbsoluteFile().exists()) {
		    					getTmpFile.delete();
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin"); 
		    				getTmpFile = new File(tmpFile);
		    				if (getTmpFile.getAbsoluteFile().exists()) {
		    					getTmpFile.delete();
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin"); 
		    				getTmpFile = new File(tmpFile);
		    				if (getTmpFile.getAbsoluteFile().exists()) {
		    					getTmpFile.delete();
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin"); 
		    				getTmpFile = new File(tmpFile);
		    				if (getTmpFile.getAbsoluteFile().exists()) {
		    					getTmpFile.delete();
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
		    				getTmpFile = new File(tmpFile);   
		    				if (getTmpFile.getAbsoluteFile().exists()) { 
		    					getTmpFile.delete();              
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin"); 
		    				getTmpFile = new File(tmpFile);   
		    				if (getTmpFile.getAbsoluteFile().exists()) { 
		    					getTmpFile.delete();              
		    				}	
			    		}
		              
		              	return true;
	    		}
	    			// EEPROM image with a second data file, as in the vendor 0x01000000 path:
	    			// SAPs[0] comes from the first file alone, and SAPs[1] from multiEeprom.bin
	    			// or, with elfTrue, from the saved second file.
	    			String[] eepromData = new String[1];
	    	   		eepromData[0] = getEepromFile.getAbsolutePath();
	    			if (Vendor == 0x02000000 && datafile[1] != null && getEepromFile.getAbsoluteFile().exists()) {	    				
	    				if(mcuName.contains("STM32L15")) {
							flashAddress = 0x08080000;
							// eepromFlash is set only for the one name substring tested.
							eepromFlash = "STM32L15x_EEPROM.FLM";
						}
	    				// The ELF fallback below takes the second data file, which the loop clears.
	    				String secondFile = datafile[1];
	    				for (int n = 0; n < datafile.length; n++) {
	    		    		if (datafile[n] != null && (n == 0)) {
	    		    			// Either way datafile[1] ends null; the first test also resets
	    		    			// startAddress[1].
	    		    			if (getEepromFile.getAbsoluteFile().exists() && getEepromFile.length() > 0) {
	    		    				datafile[1] = null;
	    		            	   	startAddress[1] = "0";
	    		    			}
	    		    			if (datafile[0] != null) {
	    		            		datafile[1] = null;
	    		                }
	    		                SAPs[0] = singleUserDataGen(flashname, datafile);
	    		    		}      
	    		        }
	    				if (getEepromFile.getAbsoluteFile().exists() && getEepromFile.length() > 0) {
	    					SAPs[1] = singleMultiDataGen(eepromFlash, eepromData);
	    	        		eepromTrue = true;
	                	} else if (elfTrue) {	                		
                			if (!getEepromFile.getAbsoluteFile().exists() || getEepromFile.length() <= 0) {	
                				eepromData[0] = secondFile;
                				SAPs[1] = singleMultiDataGen(eepromFlash, eepromData);
                				eepromTrue = true;			
                			}
                		}	    				
	    				ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
			            int[] offset = new int[3];          
			            offset[1] = 0x30;
			            //SAPs[0].length --> User Data
			            //SAPs[1].length --> Target Flash Data
			            offset[2] = offset[1] + ((SAPs[0].length / 0x10) + 1) * 0x10;
			            offset[0] = offset[2] + ((SAPs[1].length / 0x10) + 1) * 0x10;
			            byte[] zeros = new byte[3];
			            for (byte i = 1; i < 3; i++) {
			                multiSAP.put(i);
			                multiSAP.put(zeros);
			                multiSAP.putInt(fourByteSwap(offset[i]));
			                multiSAP.putInt(fourByteSwap(SAPs[i- 1].length));
			            }
			            multiSAP.put((byte) 0);
			            multiSAP.put(zeros);
			            multiSAP.putInt(fourByteSwap(offset[0]));
			
			            int checkSum = 0;
			            for (int i = 0; i < offset[1] - 4; i += 4) {
			                checkSum += fourByteSwap(multiSAP.getInt(i));
			            }
			            multiSAP.putInt(fourByteSwap(checkSum));
			            byte ff = (byte) 0xFF;
			            int fillsize = 0x0C;
			            for (int i = 0; i < fillsize; i++) {
			                multiSAP.put(ff);
			            }
			            multiSAP.put(SAPs[0]);
		                for (int i = 0; i < 0x10 - (SAPs[0].length % 0x10); i++) {
		                    multiSAP.put(ff);
		                }
		                multiSAP.put(SAPs[1]);
		                for (int i = 0; i < 0x10 - (SAPs[1].length % 0x10); i++) {
		                    multiSAP.put(ff);
		                }      
		                	            
			            OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
			            output.write(multiSAP.array(), 0, multiSAP.position());
			            output.close();
			            
			            
			          //GUI and Console SAP merge, The System must delete unnecessary BIN file
				    		if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
				    			String srcUserDataFile = datafile[0]; 
				    			getFilePath = new File(srcUserDataFile);
			    				File getTmpFile = null;
			    				String tmpFile = "";
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOpt.bin");
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOtp.bin"); 
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin"); 
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin"); 
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");	    						    				
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");	    						    				
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin"); 
			    				getTmpFile = new File(tmpFile);   
			    				if (getTmpFile.getAbsoluteFile().exists()) { 
			    					getTmpFile.delete();              
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin"); 
			    				getTmpFile = new File(tmpFile);   
			    				if (getTmpFile.getAbsoluteFile().exists()) { 
			    					getTmpFile.delete();              
			    				}	
				    		}
			            
			              	return true;
	    			}
	    			
				        // Without a second data file, multiEeprom.bin alone becomes the data of a
				        // tag-format image. This path uses createFirstUserDataSection with the
				        // caller's startAddress, because no nested generator has run yet, and it
				        // adds no security patch and no tag 133.
				        if(Vendor == 0x02000000 && datafile[1] == null && getEepromFile.getAbsoluteFile().exists()) {
				        	
				              ByteBuffer outbin = ByteBuffer.allocate(1024);
				              String[] dataFile = new String[1];
				              if(getEepromFile.getAbsoluteFile().exists()) {
				            	  dataFile[0] = getEepromFile.getAbsolutePath();
				              } 
				
				              sapUserData=createFirstUserDataSection(dataFile,startAddress);
				              if(prgCode == null) {
				                 dataFile[0] = null;
				                 return false;
				              }
				              
				              int szCode=prgCode.length+(codeAppend.size()*4);
				              int szData=sapUserData.length;
				              Integer	off=0;
				
				              off+=jpack(511, magic,  outbin);
				              
				              for (String i : funcsMap.keySet()) {
				                 off+=jpack(functags.get(i), funcsMap.get(i),  outbin);
				              } 
				              
				              for(int i=0;i<devdesc.size();i++)
				              {
				                 if(devtags.get(i).compareTo(0xff)<0) {
				                    off+=jpack(devtags.get(i),devdesc.get(i), outbin);
				                 }          
				              }
				              
				              int secLen=sectors.size();
				              
				              for(int i=0;i<secLen;i+=2){
				                   off += jpack(134, sectors.get(i), outbin);
				                   off += jpack(195, sectors.get(i+1), outbin);                
				              }
				              off += jpack(196, crcCode, outbin);        
				              
				              // The CRC covers the data as read, since nothing patches it on this
				              // path.
				              int crcData = calccrc32(sapUserData);
				              off     += jpack(197, crcData , outbin );                
				              
				              off+=jpack(141,szPrgCode + codeAppend.size()*4, outbin);
				              off+=jpack(142,szPrgData, outbin);
				              off+=jpack(192,startPC, outbin);
				              off+=jpack(193,startSP, outbin);
				              off+=jpack(206,funtodo, outbin);
				              off+=jpack(3,resetSetting, outbin);         
				              off+=jpack(4,voltageSetting, outbin);
				              
				              off+=jpack(213,fourBytesSignature, outbin);
				              
				              off+=jpack(209,Vendor, outbin);
				              off+=jpack(76, encType, outbin);
				              for(int av=0;av<avPair.size();av++)
				              {
				                 off+=jpack(211, avPair.get(av), outbin);
				              }
				              
				              // append code
				              int appCode=0;
				              int offCode=off+0x10+1;
				              if(offCode%0x10!=0){appCode=0x10-offCode%0x10;offCode+=appCode;}
				              int appData=0;
				              int offData=offCode+szCode;
				              if(offData%0x10!=0){appData=0x10-offData%0x10;offData+=appData;}       
				              
				              off+=jpack(129,offCode, outbin);
				              
				              off+=jpack(130,szCode, outbin);
				                            
				              off+=jpack(131,offData, outbin);
				              off+=jpack(132,szData, outbin);
				              
				              //padding tags
				              off+=jpack(511,255, outbin);
				              for(int i=0;i<appCode;i++)
				                 off+=jpack(511,255, outbin);
				              
				              for(int i=0;i<codeAppend.size();i++)
				              {
				                 byte[] intByte = ByteBuffer.allocate(4).putInt(fourByteSwap(codeAppend.get(i))).array();
				                 outbin.put(intByte, 0, 4);
				                 off+=4;
				              }
				              
				              //write out bin file;
				              OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
			                     //dump tags
			                     output.write(outbin.array(), 0, off);
			                     //code
			                     output.write(prgCode);
			                     off=0;
			                     outbin.clear();
			                     for(int i=0;i<appData;i++)
			                        off+=jpack(511,255, outbin);
			                     if(off>0)
			                        output.write(outbin.array(), 0, off);
			                     //data
				              if(encUserData == 1) {
				        	          InputStream is = null;
				        	          is = new ByteArrayInputStream(sapUserData);
				        	          _padding = sapUserData.length % 8;
				        	          byte[] bytes;
				        	          ByteBuffer byteBuf;
				        	          
				        	          if(_padding != 0){
				        	        	  _padding = 8 -(sapUserData.length % 8);
				        	        	  bytes = new byte [sapUserData.length +_padding];
				        	    		  byteBuf = ByteBuffer.allocate(sapUserData.length +_padding);
				        	          }else {
				        	        	  bytes = new byte [sapUserData.length];
				        	    		  byteBuf = ByteBuffer.allocate(sapUserData.length);
				        	          }
				        	          int numRead=0;
				        	          for(int offset = 0; offset < sapUserData.length && (numRead = is.read(bytes,offset,8)) >= 0; offset += 8){
				        	    	        IntBuffer intBuf = ByteBuffer.wrap(Arrays.copyOfRange(bytes, offset, offset+8)).asIntBuffer();
				        	    	        int[] array = new int[intBuf.remaining()];
				        	    	        intBuf.get(array);
				        	    	        int[] enc = tea.encrypt(array);
				        	    	        byteBuf.putInt(enc[0]);
				        						byteBuf.putInt(enc[1]);
				        	    	        output.write(byteBuf.array(), offset , 8);
				        	      		  }
				        	          } else {
				        	        	output.write(sapUserData, 0, sapUserData.length);
				        	          }
				              output.close();
							    	//GUI and Console SAP merge, The System must delete unnecessary BIN file
							    	if((ApplicationView.makeSerDataState.intValue() != 1) && (dataFile[0]!=null)) {
							    		String srcUserDataFile = dataFile[0];   		
							    		getFilePath = new File(srcUserDataFile);
							    		File getTmpFile = null;
							    		String tmpFile = "";
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOpt.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOtp.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}	
							    	}
				                  	return true;
				        }
	    } else if (stSecure == 1) {		
	    		if(mcuName.contains("STM32F2")) {
					flashAddress = 0x1FFFC000;
					optFlash = "STM32F2xx_OPT.FLM";
				}else if (mcuName.contains("STM32F4")) {
					flashAddress = 0x1FFFC000;
					optFlash = "STM32F4xx_OPT.FLM";
				}else if (mcuName.contains("STM32F0")) {
					flashAddress = 0x1FFFF800;
					optFlash = "STM32F0xx_OPT.FLM";
				} else if (mcuName.contains("STM32F10")) {
					flashAddress = 0x1FFFF800;
					optFlash = "STM32F10x_OPT.FLM";
				}else if (mcuName.contains("STM32F3")) {
					flashAddress = 0x1FFFF800;
					optFlash = "STM32F3xx_OPT.FLM";
				} else if (mcuName.contains("STM32W108")) {
					flashAddress = 0x08040800;
					optFlash = "STM32W108_OPT.FLM";
				} else if (mcuName.contains("STM32L15")) {
					flashAddress = 0x1FF80000;
					optFlash = "STM32L15x_OPT.FLM";
				} 	
				
			if(mcuName.contains("STM32F2") || mcuName.contains("STM32F4") || mcuName.contains("STM32L15") || mcuName.contains("STM32F3")){
				// A fixed word, 0xFFFF0000. toByteArray returns {00, FF, FF, 00, 00}, so bytes 8
				// to 15 get FF FF 00 00 twice, replacing the per-sector values computed earlier.
				String bitsSetorsStr = String.format("%s%s%s%s", "11111111", "11111111", "00000000", "00000000");
				BitSet bitsSetor = fromStringBits(bitsSetorsStr);
				byte[] optSectorsByte = toByteArray(bitsSetor);
				System.arraycopy(optSectorsByte, 1, optBytes, 8, 4);
				System.arraycopy(optSectorsByte, 1, optBytes, 12, 4);
			}else  if (mcuName.contains("STM32F0") || mcuName.contains("STM32F10") || mcuName.contains("STM32W108")) {			
				//RDP
				switch (stSecureRDP) {
					case 0 :						
						if(mcuName.contains("STM32F0")){
							byte[] RDP0 = new byte[]{(byte) 0xAA};
							byte[] RDP1 = new byte[]{(byte) 0x55};
							System.arraycopy(RDP0, 0, optBytes, 0, 1); 
							System.arraycopy(RDP1, 0, optBytes, 1, 1);
						}else{
							byte[] RDP0 = new byte[]{(byte) 0xA5};
							byte[] RDP1 = new byte[]{(byte) 0x5A};
							System.arraycopy(RDP0, 0, optBytes, 0, 1); 
							System.arraycopy(RDP1, 0, optBytes, 1, 1);
						}
						break;
					case 1 :
						byte[] RDP2 = new byte[]{(byte) 0x00};
						byte[] RDP3 = new byte[]{(byte) 0xFF};
						System.arraycopy(RDP2, 0, optBytes, 0, 1); 
						System.arraycopy(RDP3, 0, optBytes, 1, 1);
						break;
					default :
						System.out.println("stSecure, Follow User Data!!");
						break;
				}

				//WDG
				switch (stSecureWDG) {				
					case 0 :
						optWDGStr = "0";
						break;
					case 1 :
						optWDGStr = "1";
						break;
					default :
						System.out.println("stSecure, Follow User Data!!");
						break;
				}		
				
				//RST_STDBY
				switch (stSecureRstStdby) {
					case 0 :
						optRSTSTDBYStr = "1";
						break;
					case 1 :
						optRSTSTDBYStr = "0";
						break;
					default :
						System.out.println("stSecure, Follow User Data!!");
						break;
				}

				//RST_STOP
				switch (stSecureRstStop) {
					case 0 :
						optRSTSTOPStr = "1";
						break;
					case 1 :
						optRSTSTOPStr = "0";
						break;
					default :
						System.out.println("stSecure, Follow User Data!!");
						break;
				}
				
				String mixUserConfig = String.format("1%s%s%s", optRSTSTDBYStr, optRSTSTOPStr, optWDGStr);
				String bitsSetStr0 = String.format("%s%s", "1111", mixUserConfig);		
				BitSet bitsSet0 = fromStringBits(bitsSetStr0);
				optFirstByte0 = toByteArray(bitsSet0);

				String bitsSetStr1 = String.format("%s%s%s%s", "00000", optRSTSTDBYStr == "0" ? "1" : "0", optRSTSTOPStr == "0" ? "1" : "0", optWDGStr == "0" ? "1" : "0");		
				BitSet bitsSet1 = fromStringBits(bitsSetStr1);
				optFirstByte1 = toByteArray(bitsSet1);
				System.arraycopy(optFirstByte0, 1, optBytes, 2, 1); 
				System.arraycopy(optFirstByte1, 0, optBytes, 3, 1); 

					if(stSecureRDP == 0){
						byte[] middleByte = new byte[]{(byte) 0xFF};
						byte[] zeroByte = new byte[]{(byte) 0x00};
						System.arraycopy(middleByte, 0, optBytes, 4, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 5, 1); 
						System.arraycopy(middleByte, 0, optBytes, 6, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 7, 1);
						System.arraycopy(middleByte, 0, optBytes, 8, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 9, 1); 
						System.arraycopy(middleByte, 0, optBytes, 10, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 11, 1);
						System.arraycopy(middleByte, 0, optBytes, 12, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 13, 1); 
						System.arraycopy(middleByte, 0, optBytes, 14, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 15, 1);
					}else if(stSecureRDP == 1){				
						byte[] middleByte = new byte[]{(byte) 0xFF};
						byte[] zeroByte = new byte[]{(byte) 0x00};
						System.arraycopy(middleByte, 0, optBytes, 4, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 5, 1); 
						System.arraycopy(middleByte, 0, optBytes, 6, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 7, 1);
						System.arraycopy(middleByte, 0, optBytes, 8, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 9, 1); 
						System.arraycopy(middleByte, 0, optBytes, 10, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 11, 1);
						System.arraycopy(middleByte, 0, optBytes, 12, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 13, 1); 
						System.arraycopy(middleByte, 0, optBytes, 14, 1); 
						System.arraycopy(zeroByte, 0, optBytes, 15, 1);
					}
			}
		  	// The files go beside the image path chosen in the view, because there is no data file
		  	// to place them next to.
		  	String getSapPath = ApplicationView.sapSelected;
			getFilePath = new File(getSapPath);					
			String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
			String userDataFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
			File getNewFile = new File(newFile);
			File getUserDataFile = new File(userDataFile);
			FileOutputStream fos = new FileOutputStream(newFile);
			fos.write(optBytes);
			fos.close();
			String[] optData = new String[1];
    		if (stOverwriteUserData == 1) {
	    		optData[0] = getNewFile.getAbsolutePath();
    		} else {
    			optData[0] = getUserDataFile.getAbsolutePath();
    		}
    		// Only SAPs[1] is put into multiSAP, with no header table, so outfile is the bare
    		// option-section image.
    		SAPs[1] = singleMultiDataGen(optFlash, optData);			
			SAPs[0] = singleUserDataGen(flashname, optData);		
			ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
			multiSAP.put(SAPs[1]);
			
            OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
            output.write(multiSAP.array(), 0, multiSAP.position());
            output.close();	
			//GUI and Console SAP merge, The System must delete unnecessary BIN file
			if((ApplicationView.makeSerDataState.intValue() != 1) && (optData[0]!=null)) {
				String srcUserDataFile = optData[0];
				getFilePath = new File(srcUserDataFile);
				File getTmpFile = null;
				String tmpFile = "";
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}	
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}
			}
            return true;
	  	}
	}
	//NXP Data Convert BIN
	//Start for LPC4357 Flash ID--[1A/1B]
	if((mcuName.equals("LPC4357")) && datafile[1] != null) {
  		// Stops at the first null entry of datafile; multiflashname has two slots.
  		for (int i = 0; datafile[i]!= null; i++) {	
		     if(fileState == 0) {
		    	 	String ud1 = datafile[i];
		         File getFilePath1 = new File(ud1);
		         String ud1Name = getFilePath1.getName();
		         int ud1Namelength = ud1Name.length(); 
		         // Drops the last four characters, which for a name like app.bin are the dot and
		         // extension, and looks for app.hex in the same directory.
		         String ud1NameNoTail = ud1Name.substring(0, ud1Namelength -4);
		         String ud1Hex = String.format("%s%s%s", getFilePath1.getAbsolutePath().split(Pattern.quote(getFilePath1.getName()))[0], ud1NameNoTail, ".hex");
		         File file1 = new File(ud1Hex);
		         BufferedReader br = new BufferedReader(new FileReader(file1));
		 		 String line = br.readLine();
		 		 // Characters 9 and 10 of the first line; for a first line ":020000041A00..." this
		 		 // gives "1A".
		 		 String multiStartAddress = line.substring(9, 11);
		 		 br.close();
		 		 if (multiStartAddress.equals("1A")) {
			 			multiflashname[i] = "LPC18xx43xx_512_BA.FLM";
		 		 } else if (multiStartAddress.equals("1B")) {			 
			 			multiflashname[i] = "LPC18xx43xx_512_BB.FLM"; 
			 	 } else {
		 			return false;
		 		 }
		     }else{
			     	// With fileState not 0 the IDs come from ApplicationView.headFlashText,
			     	// indexed like datafile.
			     	if (ApplicationView.headFlashText[i].equals("1A")) {
			 			multiflashname[i] = "LPC18xx43xx_512_BA.FLM";
			 		} else if (ApplicationView.headFlashText[i].equals("1B")) {			 
			 			multiflashname[i] = "LPC18xx43xx_512_BB.FLM"; 
			 		} else {
			 			return false;
			 		}
		     }   

		}
		
		//Add for multi output
    	datafile1 = new String[1];
    	datafile2 = new String[1];
    	datafile1[0] = datafile[0];
    	datafile2[0] = datafile[1];
    	SAPs[0] = singleUserDataGen(multiflashname[0], datafile1);
		//Disable erase and blank check when both parts use the same flash algorithm
		if(multiflashname[0].equals(multiflashname[1])) {
			int DO_BLANKCHECK = 8;
			int DO_ERASECHIP = 2;
			int DO_ERASESECTOR = 1;
			funtodo = funtodo & ~DO_ERASECHIP;
			funtodo = funtodo & ~DO_ERASESECTOR;
			funtodo = funtodo & ~DO_BLANKCHECK;
		}
		// Each singleUserDataGen call replaces the static datafile, so after this call the cleanup
		// below resolves the helper files beside the second data file.
		SAPs[1] = singleUserDataGen(multiflashname[1], datafile2);
		      
        // Same two-section layout as in the other paths, with both sections built by
        // singleUserDataGen.
        ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
        int[] offset = new int[3];  
        offset[1] = 0x30;
        
        //SAPs[0].length  --> Target Flash Data  
        //SAPs[1].length  --> Target Flash Data    
        
        offset[2] = offset[1] + ((SAPs[0].length / 0x10) + 1) * 0x10;
        offset[0] = offset[2] + ((SAPs[1].length / 0x10) + 1) * 0x10;
        	              
        byte[] zeros = new byte[3];
        for (byte i = 1; i < 3; i++) {
            multiSAP.put(i);
            multiSAP.put(zeros);
            multiSAP.putInt(fourByteSwap(offset[i]));
            multiSAP.putInt(fourByteSwap(SAPs[i- 1].length));
        }
        multiSAP.put((byte) 0);
        multiSAP.put(zeros);
        multiSAP.putInt(fourByteSwap(offset[0]));

        int checkSum = 0;
        for (int i = 0; i < offset[1] - 4; i += 4) {
            checkSum += fourByteSwap(multiSAP.getInt(i));
        }
        multiSAP.putInt(fourByteSwap(checkSum));
        byte ff = (byte) 0xFF;
        int fillsize = 0x0C;
        for (int i = 0; i < fillsize; i++) {
            multiSAP.put(ff);
        }  
    	
        multiSAP.put(SAPs[0]);
        for (int i = 0; i < 0x10 - (SAPs[0].length % 0x10); i++) {
            multiSAP.put(ff);
        }
        multiSAP.put(SAPs[1]);
        for (int i = 0; i < 0x10 - (SAPs[1].length % 0x10); i++) {
            multiSAP.put(ff);
        }             
        //write out bin file;   
        OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
        output.write(multiSAP.array(), 0, multiSAP.position());
        output.close();             
 		  //GUI and Console SAP merge, The System must delete unnecessary BIN file
    	if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
    		String srcUserDataFile = datafile[0]; 
    		getFilePath = new File(srcUserDataFile);
			File getTmpFile = null;
			String tmpFile = "";
			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOpt.bin"); 
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOtp.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin"); 
    		getTmpFile = new File(tmpFile);   
    		if (getTmpFile.getAbsoluteFile().exists()) { 
    			getTmpFile.delete();              
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin"); 
    		getTmpFile = new File(tmpFile);   
    		if (getTmpFile.getAbsoluteFile().exists()) { 
    			getTmpFile.delete();              
    		}	
    	}
    	
    	return true;
  	}
	//End for 4357 Flash ID--[1A/1B]
	
    ByteBuffer outbin = ByteBuffer.allocate(1024);
    // Main tag-format path. It uses the static datafile and startAddress, which no nested
    // generator has changed on the way here.
    sapUserData=createFirstUserDataSection(datafile,startAddress);
    // These are assigned only after the section is built, so the size check inside it saw their
    // earlier values; on a first run that value is null, which selects MaxSAPSize.
    sapUserDataFlashAddress=devdesc.get(3);
    sapUserDataMaxSize=devdesc.get(4);
    
    // A null prgCode means the constructor got an empty flash name; the static datafile[0] is
    // cleared before returning false.
    if(prgCode == null) {
       datafile[0] = null;
       return false;
    }
    
    int szCode=prgCode.length+(codeAppend.size()*4);
    int szData=sapUserData.length;
    Integer	off=0;

    off+=jpack(511, magic,  outbin);
    
    for (String i : funcsMap.keySet()) {
       off+=jpack(functags.get(i), funcsMap.get(i),  outbin);
    } 
    
    for(int i=0;i<devdesc.size();i++)
    {
       if(devtags.get(i).compareTo(0xff)<0) {
          off+=jpack(devtags.get(i),devdesc.get(i), outbin);
       }          
    }        
    
    int secLen=sectors.size();

    for(int i=0;i<secLen;i+=2){
         off += jpack(134, sectors.get(i), outbin);
         off += jpack(195, sectors.get(i+1), outbin);                
    }
    off += jpack(196, crcCode, outbin);                                
    
    //NXP LPC checksum signature
    if(flashname.equals("LPC_IAP_128.FLM")) {
    	// signitureForNXP replaces sapUserData with the array it returns. It reads the first 32
    	// bytes, so shorter data makes gensap return false before anything is written.
    	if (sapUserData.length >= 32) {
    		sapUserData = signitureForNXP(sapUserData,20);
        } else {
	    	return false;
		}
    }
    // For these names the checksum goes to byte 0x1C and covers words 0 to 6.
    if(flashname.equals("LPC_IAP_512.FLM") || flashname.equals("LPC1xxx_32.FLM") || flashname.endsWith("LPC1xxx_128.FLM") || flashname.endsWith("LPC1xxx_8.FLM") 
    		|| flashname.endsWith("LPC1xxx_4.FLM") || flashname.endsWith("LPC1xxx_16.FLM") || flashname.endsWith("LPC1xxx_24.FLM") || flashname.endsWith("LPC1xxx_32.FLM") 
    		|| flashname.endsWith("LPC1xxx_40.FLM") || flashname.endsWith("LPC1xxx_48.FLM") || flashname.endsWith("LPC1xxx_56.FLM") || flashname.endsWith("LPC1xxx_64.FLM") 
    		|| flashname.endsWith("LPC1xxx_80.FLM") || flashname.endsWith("LPC1xxx_96.FLM") || flashname.endsWith("LPC1xxx_128.FLM") || flashname.endsWith("LPC8xx_16.FLM")
    		|| flashname.endsWith("LPC8xx_8.FLM") || flashname.endsWith("LPC8xx_4.FLM") || flashname.endsWith("LPC18xx43xx_512_BA.FLM")) {
    	//LPC1xxx SP value replace
    	if (sapUserData.length >= 32) {
    		// Same rule as above.
    		sapUserData = signitureForNXP(sapUserData,28);
        } else {
	    	return false;
		}
    }
    
  //Freescale Secure for Flexram, Vendor = Freescale
    if(Vendor == 0x01000000) {
  	  // A single 0xFF byte overwrites index 1038 for names containing MKE02 and index 1036
  	  // otherwise. Data that does not reach that index makes gensap return false before the
  	  // output file is opened.
  	  if(freescaleSecure) {
  		  byte[] b = new byte[]{(byte) 0xFF};
            if(mcuName.contains("MKE02")){
               if (sapUserData.length > 1038) {
               	System.arraycopy(b, 0, sapUserData, 1038, 1);
               } else {
                  return false;
               }
            } else {
               if (sapUserData.length > 1036) {
               	System.arraycopy(b, 0, sapUserData, 1036, 1); 
               } else {
                  return false;
               }
            }
  	  } else {
  		  System.out.println("Follow User Data!!");
  	  }
    } 
    
    //NXP LPC code read protection value
    if(Vendor == 0x03000000) {
         // Each case writes a constant at 0x2FC in little-endian order, e.g. 0x12345678 as 78 56
         // 34 12. sapUserData must reach 0x300 bytes or arraycopy throws. Other nxpSecure values
         // leave the data unchanged.
         byte[] no_isp = new byte[4];
         byte[] CRP1 = new byte[4];
         byte[] CRP2 = new byte[4];
         byte[] CRP3 = new byte[4];
		  switch (nxpSecure) {
		  case 1 :
			  //4E697370
			  no_isp = ByteBuffer.allocate(4).putInt(fourByteSwap(0x4E697370)).array();
			  System.arraycopy(no_isp, 0, sapUserData, 0x2FC, 4);
			  System.out.println(AppView.bytesToHexString(no_isp));
			  break;
		  case 2:
			  //12345678
			  CRP1 = ByteBuffer.allocate(4).putInt(fourByteSwap(0x12345678)).array();
			  System.arraycopy(CRP1, 0, sapUserData, 0x2FC, 4);
			  break;
		  case 3:
			  //87654321
			  CRP2 = ByteBuffer.allocate(4).putInt(fourByteSwap(0x87654321)).array();
			  System.arraycopy(CRP2, 0, sapUserData, 0x2FC, 4);
			  break;
		  case 4:
			  //43218765
			  CRP3 = ByteBuffer.allocate(4).putInt(fourByteSwap(0x43218765)).array();
			  System.arraycopy(CRP3, 0, sapUserData, 0x2FC, 4);
			  break;
		  default :
			  System.out.println("nxpSecure, Follow User Data!!");
			 break;
		  }
    }
    
    // Taken after the signature and protection patches, so the CRC matches the bytes written out.
    int crcData = calccrc32(sapUserData);
    off     += jpack(197, crcData , outbin );                

    
    // Tag 141 counts 4 bytes more per code-append word, just as szCode does.
    off+=jpack(141,szPrgCode + codeAppend.size()*4, outbin);
    off+=jpack(142,szPrgData, outbin);
    off+=jpack(192,startPC, outbin);
    off+=jpack(193,startSP, outbin);
    off+=jpack(206,funtodo, outbin);
    off+=jpack(3,resetSetting, outbin);
    off+=jpack(4,voltageSetting, outbin);              
    off+=jpack(213,fourBytesSignature, outbin);
    
    off+=jpack(209,Vendor, outbin);
    off+=jpack(76, encType, outbin);
    for(int av=0;av<avPair.size();av++)
    {
       off+=jpack(211, avPair.get(av), outbin);
    }
    
    // Freescale RAM_SIZE Define
    int ramSize = 0;
		if(flashname.equals("MK_P8_48MHZ.FLM") || flashname.equals("MK_P16_48MHZ.FLM") || flashname.equals("MK_P32_48MHZ.FLM")) {
			if(flashname.equals("MK_P8_48MHZ.FLM")) {
				ramSize = 0x0400;
			}else if(flashname.equals("MK_P16_48MHZ.FLM")) {
				ramSize = 0x0800;
			}else if(flashname.equals("MK_P32_48MHZ.FLM")) {
				ramSize = 0x1000;
			}
			off+=jpack(133, ramSize, outbin);
		}
		
    
    // append code
    int appCode=0;
    // Same alignment rule as the other tag-format writers: 17 bytes for the layout tags and
    // delimiter, then round up to a multiple of 16.
    int offCode=off+0x10+1;
    if(offCode%0x10!=0){appCode=0x10-offCode%0x10;offCode+=appCode;}
    int appData=0;
    int offData=offCode+szCode;
    if(offData%0x10!=0){appData=0x10-offData%0x10;offData+=appData;}       
    
    off+=jpack(129,offCode, outbin);
    
    off+=jpack(130,szCode, outbin);
                  
    off+=jpack(131,offData, outbin);
    off+=jpack(132,szData, outbin);
    
    //padding tags
    off+=jpack(511,255, outbin);
    for(int i=0;i<appCode;i++)
       off+=jpack(511,255, outbin);
    
    for(int i=0;i<codeAppend.size();i++)
    {
       byte[] intByte = ByteBuffer.allocate(4).putInt(fourByteSwap(codeAppend.get(i))).array();
       outbin.put(intByte, 0, 4);
       off+=4;
    }
    
    //write out bin file;
    OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
       //dump tags
       output.write(outbin.array(), 0, off);
       //code
       output.write(prgCode);
       off=0;
       outbin.clear();
       for(int i=0;i<appData;i++)
          off+=jpack(511,255, outbin);
       if(off>0)
          output.write(outbin.array(), 0, off);
       //data
    if(encUserData == 1) {
          InputStream is = null;
          is = new ByteArrayInputStream(sapUserData);
          // Same 8-byte block encryption as in the helper-file path, with zero padding and tag 132
          // holding the unpadded length.
          _padding = sapUserData.length % 8;
          byte[] bytes;
          ByteBuffer byteBuf;
          
          if(_padding != 0){
        	  _padding = 8 -(sapUserData.length % 8);
        	  bytes = new byte [sapUserData.length +_padding];
    		  byteBuf = ByteBuffer.allocate(sapUserData.length +_padding);
          }else {
        	  bytes = new byte [sapUserData.length];
    		  byteBuf = ByteBuffer.allocate(sapUserData.length);
          }
          int numRead=0;
          for(int offset = 0; offset < sapUserData.length && (numRead = is.read(bytes,offset,8)) >= 0; offset += 8){
    	        IntBuffer intBuf = ByteBuffer.wrap(Arrays.copyOfRange(bytes, offset, offset+8)).asIntBuffer();
    	        int[] array = new int[intBuf.remaining()];
    	        intBuf.get(array);
    	        int[] enc = tea.encrypt(array);
    	        byteBuf.putInt(enc[0]);
				byteBuf.putInt(enc[1]);
    	        output.write(byteBuf.array(), offset , 8);
      		  }
          } else {
        	output.write(sapUserData, 0, sapUserData.length);
          }
    output.close();
	//GUI and Console SAP merge, The System must delete unnecessary BIN file
	if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
		// datafile[0] is still the caller's first data file here, because no nested generator ran
		// on this path.
		String srcUserDataFile = datafile[0];
		getFilePath = new File(srcUserDataFile);
		File getTmpFile = null;
		String tmpFile = "";
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}	
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}	
	}
    return true;
  	}
	public void setFileState(int fileState) {
		this.fileState = fileState;
	}
	/**
	 * Builds a multi-section image from a folder holding exactly two or three files; any other
	 * count returns false. Files are classified by content and path: a 16-byte file is the option
	 * section, a path containing one of the listed address strings is an extra section, and
	 * anything else is the main section. listFiles gives no fixed order, so these tests alone
	 * decide each file's role.
	 */
	private boolean multiGen(File folder, byte[] optBytes) throws IOException, SizeException
	{
		File[] files = folder.listFiles();
		// Three files give main, extra and option sections in slots 0, 1 and 2; two files give the
		// main section and one other in slots 0 and 1.
		if(files.length != 2)
		{
			if(files.length == 3)
			{
				byte[][] users = new byte[3][];
				String[][] userdatanames = new String[3][];
				File readFile = null;

				for(int i=0; i<3; i++)
				{
					users[i] = read(files[i].getAbsolutePath());
					userdatanames[i] = new String[1];
					userdatanames[i][0] = files[i].getAbsolutePath();
				}

				byte[][] SAPs = new byte[3][];
				String optFlash = null;
				for(int i=0; i<3; i++)
				{
					// The substring tests look at the whole absolute path, so a folder name
					// containing one of these strings affects every file inside it.
					readFile = new File(userdatanames[i][0]);

					// A 16-byte file is taken as option bytes whatever its name; an mcuName that
					// matches no option algorithm returns false.
					if(users[i].length == 0x10)
					{
						if(mcuName.contains("STM32F0"))
							optFlash = "STM32F0xx_OPT.FLM";
						else if(mcuName.contains("STM32F10"))
							optFlash = "STM32F10x_OPT.FLM";
						else if(mcuName.contains("STM32F2"))
							optFlash = "STM32F2xx_OPT.FLM";
						else if(mcuName.contains("STM32F3"))
							optFlash = "STM32F3xx_OPT.FLM";
						else if(mcuName.contains("STM32F4"))
							optFlash = "STM32F4xx_OPT.FLM";
						else if(mcuName.contains("STM32W108"))
							optFlash = "STM32W108_OPT.FLM";
						else if(mcuName.contains("STM32L15"))
							optFlash = "STM32L15x_OPT.FLM";
						else
							return false;
						// OPT값과 관련된 바이너리를 optBytes 값으로 대체.
						File getFilePath = new File(folder.getAbsolutePath());
						// The folder path up to the folder's own name is its parent with the
						// separator, so multiOpt.bin is written beside the folder, not inside
						// it.
						String newFile = String.format("%s%s", getFilePath.getAbsolutePath().substring(0, getFilePath.getAbsolutePath().lastIndexOf(folder.getName())), "multiOpt.bin");
						File getNewFile = new File(newFile);
						FileOutputStream fos  = new FileOutputStream(newFile);
						fos.write(optBytes);
						fos.close();

						String [] optData = new String[1];
						optData[0] = getNewFile.getAbsolutePath();
						// stOverwriteUserData 1 builds the option section from the computed
						// optBytes in multiOpt.bin; otherwise it is built from the 16-byte file in
						// the folder.
						if(stOverwriteUserData == 1)
							SAPs[2] = singleMultiDataGen(optFlash, optData);
						else
							SAPs[2] = singleMultiDataGen(optFlash, userdatanames[i]);
					}
					else if(readFile.getAbsolutePath().contains("1FFF7800"))
					{
						String otpFlash = null;
						if(mcuName.contains("STM32F2"))
							otpFlash = "STM32F2xx_OTP.FLM";
						else if(mcuName.contains("STM32F4"))
							otpFlash = "STM32F4xx_OTP.FLM";
						else
							return false;

						SAPs[1] = singleMultiDataGen(otpFlash, userdatanames[i]);
					}
					else if(readFile.getAbsolutePath().contains("08080000"))
					{
						String eepromFlash = null;
						if(mcuName.contains("STM32L15"))
							eepromFlash = "STM32L15x_EEPROM.FLM";
						else
							return false;
						SAPs[1] = singleMultiDataGen(eepromFlash, userdatanames[i]);
					}
					else if(readFile.getAbsolutePath().contains("10000000"))
					{
						System.out.println("Containing 10000000");
						String eepromFlash = null;
						if(mcuName.contains("MKE02Z64xxx2") || mcuName.contains("MKE02Z32xxx2") || mcuName.contains("MKE02Z16xxx2"))
							eepromFlash = "MKE02Zxxx_EE256B.FLM";
						else
							return false;
						SAPs[1] = singleMultiDataGen(eepromFlash, userdatanames[i]);
					}

					// A file that is neither 16 bytes long nor matched by a path test becomes
					// SAPs[0]; if two such files exist, the later one replaces the earlier.
					if( users[i].length != 0x10 )
					{
						if(!readFile.getAbsolutePath().contains("1FFF7800") && !readFile.getAbsolutePath().contains("08080000") && !readFile.getAbsolutePath().contains("10000000"))
						{
							SAPs[0] = singleUserDataGen(flashname, userdatanames[i]);
						}
					}
				}

				// Array declaration
				ByteBuffer multiSAP = ByteBuffer.allocate(0x0640000);
				int[] offset = new int[4];
				offset[1] = 0x40;

				offset[2] = offset[1] + ((SAPs[0].length/0x10)+1)*0x10;
				offset[3] = offset[2] + ((SAPs[1].length/0x10)+1)*0x10;
				offset[0] = offset[3] + ((SAPs[2].length/0x10)+1)*0x10;

				// Header entry: 1byte index /3byte reserved /4byte offset /4byte size
				byte[] zeros = new byte[3];
				for(byte i=1; i<4; i++)
				{
					multiSAP.put(i);
					multiSAP.put(zeros);
					multiSAP.putInt(fourByteSwap(offset[i]));
					multiSAP.putInt(fourByteSwap(SAPs[i-1].length));
				}
				multiSAP.put((byte)0x00);
				multiSAP.put(zeros);
				multiSAP.putInt(fourByteSwap(offset[0]));
				int checkSum=0;
				// Same checksum rule as gensap: the words before offset[1] - 4, with the bytes not
				// yet written counting as zero.
				for(int i=0; i < offset[1] - 0x4; i += 4) {
					checkSum += fourByteSwap(multiSAP.getInt(i));
				}
				multiSAP.putInt(fourByteSwap(checkSum));
				// 나머지 부분을 FF로 채움
				byte ff = (byte)0xFF;
				int fillsize = 0x10;
				for(int i=0; i<fillsize; i++) multiSAP.put(ff);

				multiSAP.put(SAPs[0]);
				for(int i=0; i<0x10 - SAPs[0].length % 0x10; i++)
					multiSAP.put(ff);
				multiSAP.put(SAPs[1]);
				for(int i=0; i<0x10 - SAPs[1].length % 0x10; i++)
					multiSAP.put(ff);
				multiSAP.put(SAPs[2]);
				for(int i=0; i<0x10 - SAPs[2].length % 0x10; i++)
					multiSAP.put(ff);

				OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
				output.write(multiSAP.array(),0,multiSAP.position());
				output.close();

				// 파일 삭제
				if(ApplicationView.makeSerDataState != 1 && readFile != null)
				{
					// readFile is the last file the loop examined, so the helper names are
					// resolved inside the folder.
					File getFilePath = readFile;
					File getTmpFile = null;
					String tmpFile = "";

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOpt.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOtp.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();
				}
				return true;
			}
			else
				return false;
		}
		else
		{
			// Two entries that include a subfolder return false.
			if(files[0].isDirectory() || files[1].isDirectory())
				return false;
			byte[][] users = new byte[2][];
			String[][] userdatanames = new String[2][];
			File readFile = null;

			for(int i=0; i<2; i++)
			{
				users[i] = read(files[i].getAbsolutePath());
				userdatanames[i] = new String[1];
				userdatanames[i][0] = files[i].getAbsolutePath();
			}

			byte[][] SAPs = new byte[2][];
			String optFlash = null;
			for(int i=0; i<2; i++)
			{
				readFile = new File(userdatanames[i][0]);

				if(users[i].length == 0x10)
				{
					if(mcuName.contains("STM32F0"))
						optFlash = "STM32F0xx_OPT.FLM";
					else if(mcuName.contains("STM32F10"))
						optFlash = "STM32F10x_OPT.FLM";
					else if(mcuName.contains("STM32F2"))
						optFlash = "STM32F2xx_OPT.FLM";
					else if(mcuName.contains("STM32F3"))
						optFlash = "STM32F3xx_OPT.FLM";
					else if(mcuName.contains("STM32F4"))
						optFlash = "STM32F4xx_OPT.FLM";
					else if(mcuName.contains("STM32W108"))
						optFlash = "STM32W108_OPT.FLM";
					else if(mcuName.contains("STM32L15"))
						optFlash = "STM32L15x_OPT.FLM";
					else
						return false;
					// OPT값과 관련된 바이너리를 optBytes 값으로 대체.
					File getFilePath = new File(folder.getAbsolutePath());
					String newFile = String.format("%s%s", getFilePath.getAbsolutePath().substring(0, getFilePath.getAbsolutePath().lastIndexOf(folder.getName())), "multiOpt.bin");
					File getNewFile = new File(newFile);
					FileOutputStream fos  = new FileOutputStream(newFile);
					fos.write(optBytes);
					fos.close();

					String [] optData = new String[1];
					optData[0] = getNewFile.getAbsolutePath();
					if(stOverwriteUserData == 1)
						SAPs[1] = singleMultiDataGen(optFlash, optData);
					else
						SAPs[1] = singleMultiDataGen(optFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("1FFF7800"))
				{
					String otpFlash = null;
					if(mcuName.contains("STM32F2"))
						otpFlash = "STM32F2xx_OTP.FLM";
					else if(mcuName.contains("STM32F4"))
						otpFlash = "STM32F4xx_OTP.FLM";
					else
						return false;

					SAPs[1] = singleMultiDataGen(otpFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("08080000"))
				{
					String eepromFlash = null;
					if(mcuName.contains("STM32L15"))
						eepromFlash = "STM32L15x_EEPROM.FLM";
					else
						return false;
					SAPs[1] = singleMultiDataGen(eepromFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("10000000"))
				{
					System.out.println("Containing 10000000");
					String eepromFlash = null;
					if(mcuName.contains("MKE02Z64xxx2") || mcuName.contains("MKE02Z32xxx2") || mcuName.contains("MKE02Z16xxx2"))
						eepromFlash = "MKE02Zxxx_EE256B.FLM";
					else
						return false;
					SAPs[1] = singleMultiDataGen(eepromFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("1FFFFFF0"))
				{
					// Security-bit section, recognised only in the two-file case; the name decides
					// the algorithm, and an unmatched name returns false.
					String secFlash = null;
					if(mcuName.contains("SAM3N"))
						secFlash = "ATSAM3N_GPNVM.FLM";
					else if(mcuName.contains("SAM3S"))
						secFlash = "ATSAM3S_GPNVM.FLM";
					else if(mcuName.contains("SAM3U"))
						secFlash = "ATSAM3U_GPNVM.FLM";
					else if(mcuName.contains("SAM3X"))
						secFlash = "ATSAM3X_GPNVM.FLM";
					else if(mcuName.contains("SAM4S") || mcuName.contains("SAM4E") || mcuName.contains("SAM4L") || mcuName.contains("SAM4N"))
						secFlash = "ATSAM4S_GPNVM.FLM";
					else
						return false;
					SAPs[1] = singleMultiDataGen(secFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("ER_IROM2"))
				{
					// Second-bank section, recognised by ER_IROM2 in the path. The bank algorithm
					// depends on the name, and an unmatched name returns false.
					String irom2Flash = null;
					if(mcuName.contains("LPC1833") || mcuName.contains("LPC1853"))
						irom2Flash = "LPC18xx43xx_256_BB.FLM";
					else if(mcuName.contains("LPC1837") || mcuName.contains("LPC1857"))
						irom2Flash = "LPC18xx43xx_512_BB.FLM";
					else
						return false;
					SAPs[1] = singleMultiDataGen(irom2Flash, userdatanames[i]);
				}

				if( users[i].length != 0x10 )
				{
					if(!readFile.getAbsolutePath().contains("1FFF7800") && !readFile.getAbsolutePath().contains("08080000") && !readFile.getAbsolutePath().contains("10000000") && !readFile.getAbsolutePath().contains("1FFFFFF0")) {
						if(!readFile.getAbsolutePath().contains("ER_IROM2"))
							SAPs[0] = singleUserDataGen(flashname, userdatanames[i]);
					}
				}
			}

			// Array declaration
			ByteBuffer multiSAP = ByteBuffer.allocate(0x0640000);
			// Same two-section layout as gensap: a header ending at 0x30, with twelve 0xFF fill
			// bytes after the checksum.
			int[] offset = new int[3];
			offset[1] = 0x30;

			offset[2] = offset[1] + ((SAPs[0].length/0x10)+1)*0x10;
			offset[0] = offset[2] + ((SAPs[1].length/0x10)+1)*0x10;

			// Header entry: 1byte index /3byte reserved /4byte offset /4byte size
			byte[] zeros = new byte[3];
			for(byte i=1; i<3; i++)
			{
				multiSAP.put(i);
				multiSAP.put(zeros);
				multiSAP.putInt(fourByteSwap(offset[i]));
				multiSAP.putInt(fourByteSwap(SAPs[i-1].length));
			}
			multiSAP.put((byte)0x00);
			multiSAP.put(zeros);
			multiSAP.putInt(fourByteSwap(offset[0]));
			int checkSum=0;
			for(int i=0; i < offset[1] - 0x4; i += 4) {
				checkSum += fourByteSwap(multiSAP.getInt(i));
			}
			multiSAP.putInt(fourByteSwap(checkSum));
			// 나머지 부분을 FF로 채움
			byte ff = (byte)0xFF;
			int fillsize = 0xC;
			for(int i=0; i<fillsize; i++) multiSAP.put(ff);

			multiSAP.put(SAPs[0]);
			for(int i=0; i<0x10 - SAPs[0].length % 0x10; i++)
				multiSAP.put(ff);
			multiSAP.put(SAPs[1]);
			for(int i=0; i<0x10 - SAPs[1].length % 0x10; i++)
				multiSAP.put(ff);

			OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
			output.write(multiSAP.array(),0,multiSAP.position());
			output.close();

			// 파일 삭제
			if(ApplicationView.makeSerDataState != 1 && readFile != null)
			{
				File getFilePath = readFile;
				File getTmpFile = null;
				String tmpFile = "";

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOpt.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "comboUserOtp.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOpt.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "userOtp.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiEeprom.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOtp.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiOpt.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(Pattern.quote(getFilePath.getName()))[0], "multiFlash.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();
			}
			return true;
		}
	}
	/**
	 * Returns one tag-format image for the given flash algorithm and data files, in memory instead
	 * of in outfile. The data comes from createFirstUserDataSection, and the tag list leaves out
	 * gensap's address/value and RAM-size tags. Data shorter than 32 bytes for the signature
	 * algorithms gives an empty array.
	 */
	public byte[] singleUserDataGen(String FlashName, String[] datafile) throws IOException, SizeException {
		
		String startAddr[] = { "0" };
		// A second generator supplies prgCode, codeAppend, funcsMap, tags and sectors. Checks that
		// read mcuName and the security fields use this instance; the signature checks and the
		// post-download choice go by FlashName, the argument.
		SAPGenerator flashGen = new SAPGenerator(mcuName, FlashName, datafile, outfile, startAddr);
		ByteBuffer outbin = ByteBuffer.allocate(1024);
		// 409,600 bytes hold the whole image; a larger one makes put throw
		// BufferOverflowException.
		ByteBuffer output = ByteBuffer.allocate(409600);
		// devdesc was just rebuilt by the nested constructor, so these are FlashName's
		// descriptors. They are set before the section is built, so its size check uses them.
		sapUserDataFlashAddress = devdesc.get(3);
		sapUserDataMaxSize = devdesc.get(4);
		sapUserData = new byte[0];
		// datafile is the parameter and startAddress the static field, now {"0"}, so the first
		// file starts at offset 0.
		sapUserData = createFirstUserDataSection(datafile, startAddress);
		// The code size comes from the nested generator, so the tags describe FlashName's code
		// rather than this instance's.
		int szCode = flashGen.prgCode.length + flashGen.codeAppend.size() * 4;
		int szData = sapUserData.length;
		int off = 0;

		// header
		off += jpack(511, magic, outbin);

		// flash functions
		for (String i : flashGen.funcsMap.keySet()) {
			off += jpack(flashGen.functags.get(i), flashGen.funcsMap.get(i), outbin);
		}

		// device description
		for (int i = 0; i < devdesc.size(); i++) {
			if (flashGen.devtags.get(i).compareTo(255) < 0)
				off += jpack(flashGen.devtags.get(i), devdesc.get(i), outbin);
		}

		// sectors
		int secLen = flashGen.sectors.size();
		for (int i = 0; i < secLen; i = i + 2) {
			off += jpack(134, flashGen.sectors.get(i), outbin);
			off += jpack(195, flashGen.sectors.get(i + 1), outbin);
		}

		// Flash write crc
		off += jpack(196, flashGen.crcCode.intValue(), outbin);

		// signiture for NXP
		if (FlashName.equals("LPC_IAP_128.FLM")) {
			// signitureForNXP reads the first 32 bytes. Shorter data yields an empty result and no
			// file.
			if (sapUserData.length < 32) {
				return new byte[0];
			}
			sapUserData = signitureForNXP(sapUserData, 20);
		}
		// signiture for other NXP flash algorithms
		if (FlashName.equals("LPC_IAP_512.FLM") || FlashName.equals("LPC1xxx_32.FLM")
				|| FlashName.endsWith("LPC1xxx_128.FLM") || FlashName.endsWith("LPC1xxx_8.FLM")
				|| FlashName.endsWith("LPC1xxx_4.FLM") || FlashName.endsWith("LPC1xxx_16.FLM")
				|| FlashName.endsWith("LPC1xxx_24.FLM") || FlashName.endsWith("LPC1xxx_32.FLM")
				|| FlashName.endsWith("LPC1xxx_40.FLM") || FlashName.endsWith("LPC1xxx_48.FLM")
				|| FlashName.endsWith("LPC1xxx_56.FLM") || FlashName.endsWith("LPC1xxx_64.FLM")
				|| FlashName.endsWith("LPC1xxx_80.FLM") || FlashName.endsWith("LPC1xxx_96.FLM")
				|| FlashName.endsWith("LPC1xxx_128.FLM") || FlashName.endsWith("LPC8xx_16.FLM")
				|| FlashName.endsWith("LPC8xx_8.FLM") || FlashName.endsWith("LPC8xx_4.FLM")
				|| FlashName.endsWith("LPC18xx43xx_512_BA.FLM")) {
			if (sapUserData.length < 32) {
				return new byte[0];
			}
			sapUserData = signitureForNXP(sapUserData, 28);
		}

		// LPC4357 CRP3
		if (mcuName.equals("LPC4357") && nxpSecure == 4) {
			byte[] CRP3 = ByteBuffer.allocate(4).putInt(fourByteSwap(1126270821)).array();
			System.arraycopy(CRP3, 0, sapUserData, 764, 4);
		}

		// for User Data
		int crcData = calccrc32(sapUserData);
		off += jpack(197, crcData, outbin);// user data crc
		// Number of bytes to download
		off += jpack(141, szPrgCode + flashGen.codeAppend.size() * 4, outbin);
		off += jpack(142, szPrgData, outbin);
		off += jpack(192, startPC, outbin);
		off += jpack(193, startSP, outbin);

		// Choice a post-download function
		if ((FlashName.contains("OPT") && stSecureRDP != 0) || (stSecureLevel1 == 1)) {
			// STM32F1,STM32F0
			String funcDoNotVerify = "DoNotVerify";
			funtodo = flashGen.setFlashFunc(funcDoNotVerify);
			if (FlashName.contains("STM32F0") || FlashName.contains("STM32F10") || FlashName.contains("STM32W108")) {
				String funcEraseSector = "EraseSector";
				funtodo = flashGen.setFlashFunc(funcEraseSector);
			}
		} else {
			String funcVerify = "Verify";
			funtodo = flashGen.setFlashFunc(funcVerify);

			if (FlashName.contains("STM32F0") || FlashName.contains("STM32F10") || FlashName.contains("STM32W108")) {
				String funcEraseSector = "EraseSector";
				funtodo = flashGen.setFlashFunc(funcEraseSector);
			}
		}

		off += jpack(206, funtodo, outbin);
		off += jpack(3, resetSetting, outbin);
		off += jpack(4, voltageSetting, outbin);

		// Control four bytes programming option
		off += jpack(213, fourBytesSignature, outbin);

		off += jpack(209, Vendor, outbin);

		// Encryption control
		off += jpack(76, encType, outbin);

		// Align the code section to 16 bytes
		int appCode = 0;
		// Same 17-byte rule as gensap. For example, off = 90 gives 107, 5 padding bytes and
		// offCode 112.
		int offCode = off + 16 + 1;
		if (offCode % 16 != 0) {
			appCode = 16 - (offCode % 16);
			offCode += appCode;
		}
		// Padding n bytes at the end of data
		int appData = 0;
		int offData = offCode + szCode;
		if (offData % 16 != 0) {
			appData = 16 - (offData % 16);
			offData += appData;
		}

		off += jpack(129, offCode, outbin);
		off += jpack(130, szCode, outbin);
		off += jpack(131, offData, outbin);
		off += jpack(132, szData, outbin);
		off += jpack(511, 0xFF, outbin);
		for (int i = 0; i < appCode; i++) {
			off += jpack(511, 0xFF, outbin);
		}

		for (int i = 0; i < flashGen.codeAppend.size(); i++) {
			byte[] intByte = ByteBuffer.allocate(4).putInt(fourByteSwap(flashGen.codeAppend.get((i)))).array();
			outbin.put(intByte, 0, 4);
			off += 4;
		}

		// Fill programming daemon binary
		output.put(outbin.array(), 0, off);
		output.put(flashGen.prgCode);

		// Fill padding data
		off = 0;
		outbin.clear();
		for (int i = 0; i < appData; i++) {
			off += jpack(511, 0xFF, outbin);
		}
		if (off > 0) {
			output.put(outbin.array(), 0, off);
		}
		// Fill user data
		if (encUserData == 1) {

			InputStream is = null;
			byte[] bytes;

			int offset;
			int numRead;
			is = new ByteArrayInputStream(sapUserData);
			// Same block encryption as gensap: zero padding to a multiple of 8, two big-endian
			// ints per block, and tag 132 keeps the unpadded length.
			_padding = (sapUserData.length % 8);
			ByteBuffer byteBuf;
			if (_padding != 0) {
				_padding = 8 - (sapUserData.length) % 8;
				bytes = new byte[sapUserData.length + _padding];
				byteBuf = ByteBuffer.allocate(sapUserData.length + _padding);
			} else {
				bytes = new byte[sapUserData.length];
				byteBuf = ByteBuffer.allocate(sapUserData.length);
			}
			IntBuffer intBuf;
			offset = 0;
			numRead = 0;
			while (offset < sapUserData.length && (numRead = is.read(bytes, offset, 8)) >= 0) {

				intBuf = ByteBuffer.wrap(Arrays.copyOfRange(bytes, offset, offset + 8)).asIntBuffer();
				int[] array = new int[intBuf.remaining()];
				intBuf.get(array);
				int[] enc = tea.encrypt(array);
				byteBuf.putInt(enc[0]);
				byteBuf.putInt(enc[1]);
				output.put(byteBuf.array(), offset, 8);
				offset += 8;
			}
		} else {
			output.put(sapUserData, 0, sapUserData.length);
		}
		// Copies the filled part, from 0 to position, into an array of exactly that size.
		int position = output.position();
		byte[] out = new byte[position];
		output.position(0);
		output.get(out, 0, position);
		return out;
	}
	/**
	 * @Title: singleMultiDataGen
	 * @Description: generate the Multi data sap file
	 * @param FlashName
	 * @param datafile
	 * @return byte[]
	 * @throws SizeException
	 * @throws IOException
	 */
	public byte[] singleMultiDataGen(String FlashName, String[] datafile) throws IOException, SizeException {
		// Same nested-generator setup as singleUserDataGen, but the data comes from
		// createRestUserDataSection. The sapUserData size fields are not refreshed here, so the
		// size check uses whatever values the last run left.
		String startAddr[] = { "0" };
		SAPGenerator flashGen = new SAPGenerator(mcuName, FlashName, datafile, outfile, startAddr);
		ByteBuffer outbin = ByteBuffer.allocate(1024);
		ByteBuffer output = ByteBuffer.allocate(409600);
		// sapMultiData is static and is replaced on every call.
		sapMultiData = new byte[0];
		sapMultiData = createRestUserDataSection(datafile, startAddress);
		
		
		// Only a 16-byte section is examined, and only its second byte. With stSecure 0, 0xAA sets
		// stSecureLevel1 to 0, while 0xCC or 0x00 sets it to 1; %02x gives lowercase digits such
		// as "aa".
		if (sapMultiData.length == 16) {
			int byteCounts = 0;
			for (byte number : sapMultiData) {
				byteCounts++;
				String hex = String.format("%02x", number);
				if (byteCounts == 2) {
					if ((hex.equals("AA") || hex.equals("aa")) && stSecure == 0) {
						stSecureLevel1 = 0;
					} else if ((hex.equals("CC") || hex.equals("cc") || hex.equals("00")) && stSecure == 0) {
						stSecureLevel1 = 1;
					}
				}
			}
		}
		int szCode = flashGen.prgCode.length + flashGen.codeAppend.size() * 4;
		int szData = sapMultiData.length;
		int off = 0;

		// header
		off += jpack(511, magic, outbin);

		// flash functions
		for (String i : flashGen.funcsMap.keySet()) {
			off += jpack(flashGen.functags.get(i), flashGen.funcsMap.get(i), outbin);
		}

		// device description
		for (int i = 0; i < devdesc.size(); i++) {
			if (flashGen.devtags.get(i).compareTo(255) < 0)
				off += jpack(flashGen.devtags.get(i), devdesc.get(i), outbin);
		}

		// sectors
		int secLen = flashGen.sectors.size();
		for (int i = 0; i < secLen; i = i + 2) {
			off += jpack(134, flashGen.sectors.get(i), outbin);
			off += jpack(195, flashGen.sectors.get(i + 1), outbin);
		}

		// Flash write crc
		off += jpack(196, flashGen.crcCode.intValue(), outbin);

		// signiture for NXP
		if (FlashName.equals("LPC_IAP_128.FLM")) {
			if (sapMultiData.length < 32) {
				return new byte[0];
			}
			sapMultiData = signitureForNXP(sapMultiData, 20);
		}
		
		if (FlashName.equals("LPC_IAP_512.FLM") || FlashName.equals("LPC1xxx_32.FLM")
				|| FlashName.endsWith("LPC1xxx_128.FLM") || FlashName.endsWith("LPC1xxx_8.FLM")
				|| FlashName.endsWith("LPC1xxx_4.FLM") || FlashName.endsWith("LPC1xxx_16.FLM")
				|| FlashName.endsWith("LPC1xxx_24.FLM") || FlashName.endsWith("LPC1xxx_32.FLM")
				|| FlashName.endsWith("LPC1xxx_40.FLM") || FlashName.endsWith("LPC1xxx_48.FLM")
				|| FlashName.endsWith("LPC1xxx_56.FLM") || FlashName.endsWith("LPC1xxx_64.FLM")
				|| FlashName.endsWith("LPC1xxx_80.FLM") || FlashName.endsWith("LPC1xxx_96.FLM")
				|| FlashName.endsWith("LPC1xxx_128.FLM") || FlashName.endsWith("LPC8xx_16.FLM")
				|| FlashName.endsWith("LPC8xx_8.FLM") || FlashName.endsWith("LPC8xx_4.FLM")
				|| FlashName.endsWith("LPC18xx43xx_512_BA.FLM")) {
			if (sapMultiData.length < 32) {
				return new byte[0];
			}
			sapMultiData = signitureForNXP(sapMultiData, 28);
		}
		

		// for data block
		int crcData = calccrc32(sapMultiData);
		off += jpack(197, crcData, outbin);// user data crc

		// Number of bytes to download
		off += jpack(141, szPrgCode + flashGen.codeAppend.size() * 4, outbin);
		off += jpack(142, szPrgData, outbin);
		off += jpack(192, startPC, outbin);
		off += jpack(193, startSP, outbin);

		if ((FlashName.contains("OPT") && stSecureRDP != 0) || (stSecureLevel1 == 1)) {
			// STM32F1,STM32F0
			String funcDoNotVerify = "DoNotVerify";
			funtodo = flashGen.setFlashFunc(funcDoNotVerify);

			if (FlashName.contains("STM32F0") || FlashName.contains("STM32F10") || FlashName.contains("STM32W108")) {
				String funcEraseSector = "EraseSector";
				funtodo = flashGen.setFlashFunc(funcEraseSector);
			}
		} else {
			String funcVerify = "Verify";
			funtodo = flashGen.setFlashFunc(funcVerify);

			if (FlashName.contains("STM32F0") || FlashName.contains("STM32F10") || FlashName.contains("STM32W108")) {
				String funcEraseSector = "EraseSector";
				funtodo = flashGen.setFlashFunc(funcEraseSector);
			}
		}

		off += jpack(206, funtodo, outbin);
		off += jpack(3, resetSetting, outbin);
		off += jpack(4, voltageSetting, outbin);

		// Control four bytes programming option
		off += jpack(213, fourBytesSignature, outbin);

		// for LPC vedors
		off += jpack(209, Vendor, outbin);

		// Encryption control
		off += jpack(76, encType, outbin);

		// Align the code section to 16 bytes
		int appCode = 0;
		int offCode = off + 16 + 1;
		if (offCode % 16 != 0) {
			appCode = 16 - (offCode % 16);
			offCode += appCode;
		}
		// Padding n bytes at the end of data
		int appData = 0;
		int offData = offCode + szCode;
		if (offData % 16 != 0) {
			appData = 16 - (offData % 16);
			offData += appData;
		}

		off += jpack(129, offCode, outbin);
		off += jpack(130, szCode, outbin);
		off += jpack(131, offData, outbin);
		off += jpack(132, szData, outbin);
		off += jpack(511, 0xFF, outbin);
		for (int i = 0; i < appCode; i++) {
			off += jpack(511, 0xFF, outbin);
		}

		for (int i = 0; i < flashGen.codeAppend.size(); i++) {
			byte[] intByte = ByteBuffer.allocate(4).putInt(fourByteSwap(flashGen.codeAppend.get((i)))).array();
			outbin.put(intByte, 0, 4);
			off += 4;
		}

		// Fill programming daemon binary
		output.put(outbin.array(), 0, off);
		output.put(flashGen.prgCode);

		// Fill padding data
		off = 0;
		outbin.clear();
		for (int i = 0; i < appData; i++) {
			off += jpack(511, 0xFF, outbin);
		}
		if (off > 0) {
			output.put(outbin.array(), 0, off);
		}
		// Fill user data
		if (encUserData == 1) {

			InputStream is = null;
			byte[] bytes;
			int offset;
			int numRead;
			is = new ByteArrayInputStream(sapMultiData);
			_padding = (sapMultiData.length % 8);
			ByteBuffer byteBuf;
			if (_padding != 0) {
				_padding = 8 - (sapMultiData.length) % 8;
				bytes = new byte[sapMultiData.length + _padding];
				byteBuf = ByteBuffer.allocate(sapMultiData.length + _padding);
			} else {
				bytes = new byte[sapMultiData.length];
				byteBuf = ByteBuffer.allocate(sapMultiData.length);
			}
			IntBuffer intBuf;
			offset = 0;
			numRead = 0;
			while (offset < sapMultiData.length && (numRead = is.read(bytes, offset, 8)) >= 0) {

				intBuf = ByteBuffer.wrap(Arrays.copyOfRange(bytes, offset, offset + 8)).asIntBuffer();
				int[] array = new int[intBuf.remaining()];
				intBuf.get(array);
				int[] enc = tea.encrypt(array);
				byteBuf.putInt(enc[0]);
				byteBuf.putInt(enc[1]);
				output.put(byteBuf.array(), offset, 8);
				offset += 8;
			}
		} else {
			output.put(sapMultiData, 0, sapMultiData.length);
		}

		int position = output.position();
		byte[] out = new byte[position];
		output.position(0);
		output.get(out, 0, position);

		return out;
	}
	/**
	 * @Title: getFlashFunc
	 * @Description: getFlashfunction
	 * @param func
	 * @return boolean
	 */
	public boolean getFlashFunc(String func) {
		// Returns true whenever funcsMap has an entry for func, whatever its value, and false when
		// there is none.
		if ((funcsMap.get(func) != null) && (funcsMap.get(func).intValue() != 32)) {
			return true;
		} else if (funcsMap.get(func) != null) {
			return true;
		} else if (funcsMap.get(func) != null) {
			return true;
		} else if (funcsMap.get(func) != null) {
			return true;
		} else if (funcsMap.get(func) != null) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * @Title: setResetExtraFunc
	 * @Description: To set Reset Extra Function
	 * @param func
	 */
	public void setResetExtraFunc(String func) {
		// swReset sets resetSetting to 2 and hwReset sets it to 1, but only for names containing
		// the one substring tested. Other names keep resetSetting, and any other func prints a
		// message.
		int check = -1;
		String funcSWReset = "swReset";
		String funcHWReset = "hwReset";
		// SW Reset
		if (func.equals(funcSWReset)) {
			check = 0;
		}

		// HW Reset
		if (func.equals(funcHWReset)) {
			check = 1;
		}

		switch (check) {
		case 0:
			if (mcuName.contains("MKL02Z")) {
				resetSetting = 2;
			}
			break;
		case 1:
			if (mcuName.contains("MKL02Z")) {
				resetSetting = 1;
			}
			break;

		default:
			System.out.println("Without any choice in Flash Download Function!");
			break;
		}
	}
    public int getResetExtraFunc(){
        return resetSetting;
    }
	// sets or clears the flash function bits for the named function
	public int setFlashFunc(String func) {
		int check = -1;

		final String funcEraseChip = "EraseChip";
		final String funcBlankCheck = "BlankCheck";
		final String funcDoNotBlankCheck = "DoNotBlankCheck";
		final String funcEraseSector = "EraseSector";
		final String funcDoNotErase = "DoNotErase";
		final String funcProgram = "ProgramPage";
		final String funcDoNotProgram = "DoNotProgram";
		final String funcVerify = "Verify";
		final String funcDoNotVerify = "DoNotVerify";
		final String funcResetRun = "ResetRun";
		final String funcDoNotResetRun = "DoNotResetRun";

		// Bit values of funtodo. The erase group (blank check, erase chip, erase sector) is
		// exclusive, so choosing one clears the other two, while program, verify and reset-run are
		// set or cleared on their own.
		final int DO_BLANKCHECK = 0x0008;
		final int DO_ERASECHIP = 0x0002;
		final int DO_ERASESECTOR = 0x0001;
		final int DO_PROGRAM = 0x0004;
		final int DO_VERIFY = 0x0010;
		final int DO_RESETRUN = 0x0020;

		// Names are matched exactly. A name not in this chain, such as "DoNotBlankCheck", leaves
		// check at -1 and funtodo unchanged.
		if (func.equals(funcBlankCheck))
			check = 0;
		if (func.equals(funcEraseChip))
			check = 1;
		if (func.equals(funcEraseSector))
			check = 2;
		if (func.equals(funcDoNotErase))
			check = 3;
		if (func.equals(funcProgram))
			check = 4;
		if (func.equals(funcDoNotProgram))
			check = 5;
		if (func.equals(funcVerify))
			check = 6;
		if (func.equals(funcDoNotVerify))
			check = 7;
		if (func.equals(funcResetRun))
			check = 8;
		if (func.equals(funcDoNotResetRun))
			check = 9;

		// Worked example starting from 0: EraseChip gives 0x02, ProgramPage then 0x06, Verify 0x16
		// and ResetRun 0x36; BlankCheck after that gives 0x3C.
		switch (check) {
		case 0:
			funtodo = funtodo & ~DO_ERASECHIP;
			funtodo = funtodo & ~DO_ERASESECTOR;
			funtodo = funtodo | DO_BLANKCHECK;
			break;
		case 1:
			funtodo = funtodo & ~DO_ERASESECTOR;
			funtodo = funtodo & ~DO_BLANKCHECK;
			funtodo = funtodo | DO_ERASECHIP;
			break;
		case 2:
			funtodo = funtodo & ~DO_ERASECHIP;
			funtodo = funtodo & ~DO_BLANKCHECK;
			funtodo = funtodo | DO_ERASESECTOR;
			break;
		case 3:
			funtodo = funtodo & ~DO_ERASECHIP;
			funtodo = funtodo & ~DO_ERASESECTOR;
			funtodo = funtodo & ~DO_BLANKCHECK;
			break;
		case 4:
			funtodo = funtodo | DO_PROGRAM;
			break;
		case 5:
			funtodo = funtodo & ~DO_PROGRAM;
			break;
		case 6:
			funtodo = funtodo | DO_VERIFY;
			break;
		case 7:
			funtodo = funtodo & ~DO_VERIFY;
			break;
		case 8:
			funtodo = funtodo | DO_RESETRUN;
			break;
		case 9:
			funtodo = funtodo & ~DO_RESETRUN;
			break;
		default:
			System.out.println("Without any choice in Flash Download Function!");
			break;
		}

		// The static field is both set and returned, so callers that assign the result write back
		// the same value.
		return funtodo;
	}
    // the following two functions return the last index of the user data section built from the data files
    public Integer calcAddress() throws IOException, SizeException{
        // Returns 0 when datafile[0] is null, because the section is then a single byte.
        byte[] userDataCheck = createFirstUserDataSection(datafile, startAddress);
        return userDataCheck.length - 1;
    }
    public Integer calcRestAddress() throws IOException, SizeException{
        // With datafile[0] null the loop ends at once and the static userDataSection comes back
        // unchanged; an empty array gives -1.
        byte[] userDataCheck = createRestUserDataSection(datafile, startAddress);
        return userDataCheck.length - 1;
    }
	// delete the directory
	public static boolean deleteDirectory(File directory) {
		// Deletes depth-first. For a plain file listFiles returns null, so only the file itself is
		// deleted; a directory that still has entries makes the final delete return false.
		if (directory.exists()) {
			File[] files = directory.listFiles();
			if (null != files) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		return (directory.delete());
	}
	// array of stop - start entries, each set to -1
	public int[] range(int start, int stop) {
		// For example range(2, 5) gives {-1, -1, -1}; a stop below start throws
		// NegativeArraySizeException.
		int result[] = new int[stop - start];
		for (int i = 0; i < stop - start; i++) {
			result[i] = -1;
		}
		return result;
	}
	/**
	 * Copies the list into a new array in iteration order.
	 */
	public PyObject[] listtoarray(ArrayList<PyObject> list) {
		PyObject[] results = new PyObject[list.size()];
		int iter = 0;
		for (PyObject item : list) {
			results[iter] = item;
			iter++;
		}
		return results;
	}
	// read file into a byte array
	public byte[] read(String _inputFilename) {
		File file = new File(_inputFilename);
		// The size comes from file.length() before the file is opened. A missing file has length
		// 0, so an empty array is returned after the "File not found." message. On any other
		// IOException, the array is returned with whatever was read and zeros after it.
		byte[] result = new byte[(int) file.length()];

		try {
			InputStream input = null;
			try {
				int totalBytesRead = 0;
				input = new BufferedInputStream(new FileInputStream(file));
				while (totalBytesRead < result.length) {
					int bytesRemaining = result.length - totalBytesRead;
					// input.read() returns -1, 0, or more :
					int bytesRead = input.read(result, totalBytesRead,
							bytesRemaining);
					// Only positive counts advance totalBytesRead; the loop ends once the array is
					// full.
					if (bytesRead > 0) {
						totalBytesRead = totalBytesRead + bytesRead;
					}
				}
			} finally {
				if (input != null) {
					input.close();
				}
			}
		} catch (FileNotFoundException ex) {
			System.out.println("File not found.");
		} catch (IOException ex) {
			System.out.println(ex);
		}
		return result;
	}
	// write the bytes to a file
	void write(byte[] anInput, String anOutputFilename) {
		// Creates or truncates the file. Failures are printed rather than thrown, so the caller
		// cannot tell whether the write happened.
		try {
			OutputStream output = null;
			try {
				output = new BufferedOutputStream(new FileOutputStream(
						anOutputFilename));
				output.write(anInput);
			} finally {
				if (output != null) {
					output.close();
				}
			}
		} catch (FileNotFoundException ex) {
			System.out.println("File not found.");
		} catch (IOException ex) {
			System.out.println(ex);
		}
	}
	/**
	 * Returns the value set by the last constructor that parsed a flash name, nested generators
	 * included.
	 */
	public static int getMaxSapSize() {
		return MaxSAPSize;
	}
	/**
	 * returns the initial user data section as a byte array
	 * 
	 * @return userDataSection
	 * @throws SizeException
	 * 
	 */
	private byte[] createFirstUserDataSection(String datafile[],
			String[] startAddress) throws SizeException {
		// A null first entry gives a single zero byte, not a section filled with 0xFF.
		if (datafile[0] == null) {
			return new byte[1];
		}

		// Files are placed in order until the first null entry. startAddress[n] is parsed as hex
		// without a 0x prefix, so "20" means offset 0x20 and "0x20" throws NumberFormatException.
		for (int n = 0; n < datafile.length; n++) {

			if (datafile[n] == null)
				break;

			File readFile = new File(datafile[n]);
			// Waits until the file exists. An empty read is tried once more; a file that stays empty
			// gives no data.
			while (!readFile.getAbsoluteFile().exists())
				;

			byte[] newData = read(readFile.getAbsolutePath());
			if (newData.length == 0 && !readFile.isDirectory())
				newData = read(readFile.getAbsolutePath());

			// if this is the first chosen file, just make a new user data
			// section
			if (n == 0) {
				// A pending remake reuses AppView.reMakeUserDataSection once and clears the flag.
				// createCanvas below then fills that reused array with 0xFF too.
				if (AppView.reMakeSAP) {
					userDataSection = AppView.reMakeUserDataSection;
					AppView.reMakeUserDataSection = new byte[0];
					AppView.reMakeSAP = false;
				} else {
					// For example, a 0x100-byte file at "20" gives a 0x120-byte section: 0x20
					// bytes of 0xFF, then the data.
					userDataSection = new byte[newData.length
							+ Integer.parseInt(startAddress[n], 16)];
				}

				// The limit is sapUserDataMaxSize when it is set, else MaxSAPSize; a larger
				// section throws SizeException.
				if (null != sapUserDataMaxSize) {
					if (userDataSection.length > sapUserDataMaxSize) {
						throw new SizeException();
					}
				} else {
					if (userDataSection.length > MaxSAPSize) {
						throw new SizeException();
					}
				}
				userDataSection = createCanvas(userDataSection);

				System.arraycopy(newData, 0, userDataSection,
						Integer.parseInt(startAddress[n], 16), newData.length);
			} else {
				// if this is not the first chosen file, we should check whether
				// the user data section is large enough
				if ((Integer.parseInt(startAddress[n], 16) + newData.length) > userDataSection.length) {
					// Grows the section so it ends at this file's last byte. For example, 0x80
					// bytes at "200" after a 0x120-byte section give 0x280 bytes with an 0xFF gap.
					// The old bytes are copied first and the new file on top, so later files
					// overwrite earlier ones where they overlap.
					int newSize = (Integer.parseInt(startAddress[n], 16) + newData.length);

					if (null != sapUserDataMaxSize) {
						if (newSize > sapUserDataMaxSize) {
							throw new SizeException();
						}
					} else {
						if (newSize > MaxSAPSize) {
							throw new SizeException();
						}
					}

					byte[] temp = new byte[newSize];
					temp = createCanvas(temp);
					System.arraycopy(userDataSection, 0, temp, 0,
							userDataSection.length);
					System.arraycopy(newData, 0, temp,
							Integer.parseInt(startAddress[n], 16),
							newData.length);
					userDataSection = temp;
				} else {
					// the user data section is large enough so just move on
					System.arraycopy(newData, 0, userDataSection,
							Integer.parseInt(startAddress[n], 16),
							newData.length);
				}
			}

		}
		// Returns the static userDataSection itself, not a copy.
		return userDataSection;

	}
    /**
     * returns other FlashBin as a byte array
     *
     * @return userDataSection
     * @throws SizeException
     * 
     */
    private byte[] createRestUserDataSection(String datafile[],
                                             String[] startAddress) throws SizeException {
        
        // Same placement as createFirstUserDataSection, but without the remake reuse and without a
        // null check on the first entry.
        for (int n = 0; n < datafile.length; n++) {
            
            if (datafile[n] == null)
                break;
            
            File readFile = new File(datafile[n]);
            while (!readFile.getAbsoluteFile().exists())
                ;
            
            byte[] newData = read(readFile.getAbsolutePath());
            if (newData.length == 0 && !readFile.isDirectory())
                newData = read(readFile.getAbsolutePath());
            
            // if this is the first chosen file, just make a new user data
            // section
            if (n == 0) {
                userDataSection = new byte[newData.length
                                           + Integer.parseInt(startAddress[n], 16)];
                
                if (null != sapUserDataMaxSize) {
                    if (userDataSection.length > sapUserDataMaxSize) {
                        throw new SizeException();
                    }
                } else {
                    if (userDataSection.length > MaxSAPSize) {
                        throw new SizeException();
                    }
                }
                
                userDataSection = createCanvas(userDataSection);
                
                System.arraycopy(newData, 0, userDataSection,
                                 Integer.parseInt(startAddress[n], 16), newData.length);
            } else {
                // if this is not the first chosen file, we should check whether
                // the user data section is large enough
                if ((Integer.parseInt(startAddress[n], 16) + newData.length) > userDataSection.length) {
                    int newSize = (Integer.parseInt(startAddress[n], 16) + newData.length);
                    
                    if (null != sapUserDataMaxSize) {
                        if (newSize > sapUserDataMaxSize) {
                            throw new SizeException();
                        }
                    } else {
                        if (newSize > MaxSAPSize) {
                            throw new SizeException();
                        }
                    }
                    
                    byte[] temp = new byte[newSize];
                    temp = createCanvas(temp);
                    System.arraycopy(userDataSection, 0, temp, 0,
                                     userDataSection.length);
                    System
                        .arraycopy(newData, 0, temp, Integer.parseInt(
                            startAddress[n], 16), newData.length);
                    userDataSection = temp;
                } else {
                    // the user data section is large enough so just move on
                    System.arraycopy(newData, 0, userDataSection,
                                     Integer.parseInt(startAddress[n], 16), newData.length);
                }
            }            
            
        }
        
        return userDataSection;
    }
	/**
	 * Fills the array in place with -1, i.e. 0xFF bytes, and returns the same array.
	 */
	public static byte[] createCanvas(byte[] in) {
		for (int i = 0; i < in.length; i++) {
			in[i] = -1;
		}
		return in;
	}
    /**
     * resetSetting is reset1[re1] + reset2[re2]; for example re1 = 2 and re2 = 1 give 4 + 16 = 20.
     * vol 0, 1 or 2 gives 0, 4 or 8, and any index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void cfgDevice(int re1, int re2, int vol){
        int reset1[] = {2, 1, 4};
        int reset2[] = {0, 16, 32};
        resetSetting = reset1[re1] + reset2[re2];
        
        int voltageValue[] = {0, 4, 8};
        voltageSetting = voltageValue[vol];
    }
    /**
     * Maps choices onto setFlashFunc. erase 0 to 3 picks erase chip, blank check, erase sector or
     * no erase. program, verify and reset take 1 for on and -1 for off; any other value prints a
     * message and leaves that bit unchanged.
     */
    public void cfgFlash(int erase, int program, int verify, int reset){
        final String funcEraseChip = "EraseChip";
        final String funcBlankCheck = "BlankCheck";
        final String funcDoNotBlankCheck = "DoNotBlankCheck";
        final String funcEraseSector = "EraseSector";
        final String funcDoNotErase = "DoNotErase";
        final String funcProgram = "ProgramPage";
        final String funcDoNotProgram = "DoNotProgram";
        final String funcVerify = "Verify";
        final String funcDoNotVerify = "DoNotVerify";
        final String funcResetRun = "ResetRun";
        final String funcDoNotResetRun = "DoNotResetRun";
        
        switch (erase) {
            case 0:
                this.setFlashFunc(funcEraseChip);
                break;
                
            case 1:
                this.setFlashFunc(funcBlankCheck);
                break;
                
            case 2:
                this.setFlashFunc(funcEraseSector);
                break;
                
            case 3:
                this.setFlashFunc(funcDoNotErase);
                break;
                
            default:
                System.out.println("No Erase Function Chosen!");
                break;
        }
        
        switch (program) {
            case -1:
                this.setFlashFunc(funcDoNotProgram);
                break;
                
            case 1:
                this.setFlashFunc(funcProgram);
                break;
                
            default:
                System.out.println("No Program Function Chosen!");
                break;
        }
        
        switch (verify) {
            case -1:
                this.setFlashFunc(funcDoNotVerify);
                break;
                
            case 1:
                this.setFlashFunc(funcVerify);
                break;
                
            default:
                System.out.println("No Verify Function Chosen!");
                break;
        }
        
        switch (reset) {
            case -1:
                this.setFlashFunc(funcDoNotResetRun);
                break;
                
            case 1:
                this.setFlashFunc(funcResetRun);
                break;
                
            default:
                System.out.println("No Reset Function Chosen!");
                break;
        }
        
    }
	/**
	 * This subroutine calculates the address of where the user data section
	 * begins.
	 * 
	 * @return offset
	 */
	private int calcOffset() {

		ByteBuffer outbin = ByteBuffer.allocate(1024);

		// The data size is the sum of the data file lengths. It only feeds tag 132, whose packed
		// length is fixed, so it does not change the result.
		int szCode = prgCode.length + codeAppend.size() * 4;
		int szData = 0;
		for (int n = 0; n < SAPGenerator.datafile.length; n++) {

			if (SAPGenerator.datafile[n] == null)
				break;

			File calcDataFile = new File(SAPGenerator.datafile[n]);
			szData += (int) calcDataFile.length();
		}

		Integer off = 0;
		// Also resets the field offset, which accumulates the result.
		offset = 0;

		// first magic number
		off += jpack(511, magic, outbin);
		for (String i : funcsMap.keySet()) {
			off += jpack(functags.get(i), funcsMap.get(i), outbin);
		}

		for (int i = 0; i < devdesc.size(); i++) {
			if (devtags.get(i).compareTo(0xff) < 0) {

				off += jpack(devtags.get(i), devdesc.get(i), outbin);

			}
		}

		int secLen = sectors.size();

		for (int i = 0; i < secLen; i += 2) {
			off += jpack(134, sectors.get(i), outbin);

			off += jpack(195, sectors.get(i + 1), outbin);
		}

		off += jpack(196, crcCode.intValue(), outbin);
		// Tag 197 always packs to 5 bytes, so the value 100 does not change the length.
		off += jpack(197, 100, outbin);

		/* Run time information */
		off += jpack(141, szPrgCode + codeAppend.size() * 4, outbin);
		off += jpack(142, szPrgData, outbin);
		off += jpack(192, startPC, outbin);
		off += jpack(193, startSP, outbin);
		off += jpack(206, funtodo, outbin);

		int appCode = 0;
		int offCode = off + 16 + 1;
		if (offCode % 16 != 0) {
			appCode = 16 - offCode % 16;
			offCode += appCode; // alignment.
		}

		int appData = 0;
		int offData = offCode + szCode;

		if (offData % 16 != 0) {
			appData = 16 - offData % 16;
			offData += appData;
		}

		off += jpack(129, offCode, outbin);
		off += jpack(130, szCode, outbin);
		off += jpack(131, offData, outbin);
		off += jpack(132, szData, outbin);

		// delimiter
		off += jpack(511, 0xff, outbin);

		// padding to align the code
		for (int i = 0; i < appCode; i++) {
			off += jpack(511, 0xff, outbin);
		}

		// appending the code words, byte swapped
		for (int i = 0; i < codeAppend.size(); i++) {

			byte[] intByte = ByteBuffer.allocate(4).putInt(
					fourByteSwap(codeAppend.get(i))).array();
			outbin.put(intByte, 0, 4);
			off += 4;
		}
		// offset is the header length (including the code-append words) plus the prgCode length,
		// plus the data padding added next. For example, 240 header bytes, 1000 code bytes and 8
		// padding bytes give 1248.
		offset += off + prgCode.length;

		off = 0;

		// padding to align the data
		for (int i = 0; i < appData; i++) {
			off += jpack(511, 0xff, outbin);
		}

		offset += off;
		return offset;
	}
	/**
	 * Patches a checksum word into the first 32 bytes in place and returns the same array.
	 * sigAddress must be 0x14 or 0x1C (20 or 28); any other value prints a message and returns
	 * null.
	 */
	public byte[] signitureForNXP(byte[] userSignature, int sigAddress) {

		Integer n = 0;
		byte[] sig = new byte[4];
		byte temp[][] = new byte[8][4];
		int words[] = new int[8];

		switch (sigAddress) {

		case 0x14:
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 4; j++) {
					temp[i][j] = userSignature[i * 4 + j];
				}
			}
			for (int i = 0; i < 8; i++) {
				// Each 4-byte group goes through GeneralFunc.byteArrayToInt and is then
				// byte-swapped.
				words[i] = fourByteSwap(GeneralFunc.byteArrayToInt(temp[i]));
			}

			// For 0x14, words 0 to 4 and 6 to 7 are summed, leaving out word 5, the slot being
			// written; the Integer sum wraps on overflow.
			for (int i = 0; i < 5; i++) {
				n += words[i];
			}
			for (int i = 6; i < 8; i++) {
				n += words[i];
			}

			// The negated sum is byte-swapped and then stored big-endian by putInt.
			n = fourByteSwap(0x00 - n);
			sig = ByteBuffer.allocate(4).putInt(n).array();
			System.arraycopy(sig, 0, userSignature, 0x14, 4);
			return userSignature;

		case 0x1C:
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 4; j++) {
					temp[i][j] = userSignature[i * 4 + j];
				}
			}
			for (int i = 0; i < 8; i++) {
				words[i] = fourByteSwap(GeneralFunc.byteArrayToInt(temp[i]));
			}

			// For 0x1C, words 0 to 6 are summed, all the words before the slot at word 7.
			for (int i = 0; i < 7; i++) {
				n += words[i];
			}
			n = fourByteSwap(0x00 - n);
			sig = ByteBuffer.allocate(4).putInt(n).array();
			System.arraycopy(sig, 0, userSignature, 0x1c, 4);

			return userSignature;
		default:
			System.out.println("should not be here");
			return null;
		}
	}
    public void setEncUserData(int dataEnc) {
        this.encUserData = dataEnc;
	}
    public void setMakeSerData(int serMake){
        this.makeSerData = serMake;
    }
	/**
	 * 1 draws a new random int seeded from the clock and publishes it as hex. 0 clears the
	 * published text but keeps fourBytesSignature, which is still packed as tag 213. Other values
	 * change only the stored flag.
	 */
	public void setSerSignature(int signature){
	setSerSignature = signature;
	if (setSerSignature == 1){
		Random rand = new Random(System.currentTimeMillis()); 
    	int x = rand.nextInt(); 
     	// Masking to 32 bits and casting back to int leaves x unchanged.
     	fourBytesSignature = (int) (x & 0xFFFFFFFFL);
     	// %04X pads to at least four digits and shows a negative int as its unsigned value: 0xABC
     	// gives "0ABC" and -1 gives "FFFFFFFF".
     	String intStr = String.format("%04X", fourBytesSignature);
     	transferFourBytesSignature = intStr;
	}
	else if (setSerSignature == 0){
		transferFourBytesSignature = null;
	}
	}
	public void setFreescaleHexTrue(boolean dataType) {
		hexTrue = dataType;
	}
	public void setFreescaleSrecTrue(boolean dataType) {
		motTrue = dataType;
	}
	public void setFreescaleElfTrue(boolean dataType) {
		elfTrue = dataType;
	}
    public void setAtmelSecure(boolean secure) {
	atmelSecure = secure;
	}
    public void setAtmelOverwriteUserData(int overwrite) {
	atmelOverwriteUserData = overwrite;
	}
	public void setFreescaleSecure(boolean secure) {
	freescaleSecure = secure;
	}
    public void setNXPSecure(int secure) {
	nxpSecure = secure;
	}
	public void setSTSecure(int secure) {
	stSecure = secure;
	}
	public void setSTOverwriteUserData(int overwrite) {
		stOverwriteUserData = overwrite;
		}
    public void setSTSecureRDP(int secure) {
	stSecureRDP = secure;
	}
    public void setSTSecureLevel1(int secure) {
	stSecureLevel1 = secure;
	}
    public void setSTSecureBOR(int secure) {
    stSecureBOR = secure;
	}
    public void setSTSecureWDG(int secure) {
    stSecureWDG = secure;
   	}
    public void setSTSecureRstStdby(int secure) {
    stSecureRstStdby = secure;
   	}
    public void setSTSecureRstStop(int secure) {
    stSecureRstStop = secure;
   	}
    public void setSTSecureSector0(int secure) {
	stSecureSector0 = secure;
	}
    public void setSTSecureSector1(int secure) {
	stSecureSector1 = secure;
	}
    public void setSTSecureSector2(int secure) {
	stSecureSector2 = secure;
	}
    public void setSTSecureSector3(int secure) {
	stSecureSector3 = secure;
	}
    public void setSTSecureSector4(int secure) {
	stSecureSector4 = secure;
	}
    public void setSTSecureSector5(int secure) {
	stSecureSector5 = secure;
	}
    public void setSTSecureSector6(int secure) {
	stSecureSector6 = secure;
	}
    public void setSTSecureSector7(int secure) {
	stSecureSector7 = secure;
	}
    public void setSTSecureSector8(int secure) {
	stSecureSector8 = secure;
	}
    public void setSTSecureSector9(int secure) {
	stSecureSector9 = secure;
	}
    public void setSTSecureSector10(int secure) {
	stSecureSector10 = secure;
	}
    public void setSTSecureSector11(int secure) {
	stSecureSector11 = secure;
	}
    public void setLogging(int logLevel){
	loggingLevel = logLevel;
    }
    /**
     * Vendor is static, so a later constructor whose lookup matches mcuName overwrites this value.
     */
    public void setVendor(int vendor){
	Vendor = vendor;
	}
       /**
        * true appends the same ten words the constructor adds for one properties entry, and each
        * further call appends them again. false appends a single null entry.
        */
       public void setNXPAV(boolean av){
   	if (av== true){
   		avPair.add(0x40048080);
   		avPair.add(0xF01FFFFF);
   		avPair.add(0x40004000);
   		avPair.add(0x00000000);
   		avPair.add(0x40004008);
   		avPair.add(0x000000AA);
   		avPair.add(0x40004008);
   		avPair.add(0x00000055);
   		avPair.add(0x40048000);
   		avPair.add(0x00000002);	
      	}else{
      		avPair.add(null);
      	}
   		}
    /**
     * Parses a binary string, most significant bit first: "101" sets bits 0 and 2. An empty
     * string, other characters or a value above Long.MAX_VALUE throws NumberFormatException.
     */
    private static BitSet fromStringBits(String s) {
    	return BitSet.valueOf(new long[]{Long.parseLong(s, 2)});
    }
    /**
     * Returns the value big-endian in bits.length() / 8 + 1 bytes, so a bit length that is a
     * multiple of 8 gets a leading zero byte. 0xDF gives {0x00, 0xDF}, 0x5F gives {0x5F}, and an
     * empty set gives {0x00}.
     */
    private static byte[] toByteArray(BitSet bits) {

    	byte[] bytes = new byte[bits.length()/8+1];

           for (int i=0; i<bits.length(); i++) {
               if (bits.get(i)) {
                   bytes[bytes.length-i/8-1] |= 1<<(i%8);
               }
           }
           return bytes;
       }
    /**
     * Scans a HEX text file for the extra sections of the current device and returns their data as
     * hex text with a prefix: "EEPROM...", "OTP...", "OPT<data>:OTP<data>" or "OPT<data>:ONLYOPT".
     * It returns "" when nothing matches or the device name is not listed. Markers chosen from
     * mcuName decide where sections start and which records count.
     */
    public String readFile(String fileName) throws IOException {
    	String[] reading = null;
    	String checkStringStartEE = "";
    	String checkStringStartOPT = "";
    	String checkStringStartOTP = "";
    	String checkString = "";
    	String checkStringExtra = "";
    	boolean stTrue = false;
    	boolean freescaleTrue = false;
    	boolean atmelTrue = false;
    	boolean eepromTrue = false;
    	boolean otpTrue = false;
    	boolean optTrue = false;
      	int index;
	      	BufferedReader br = new BufferedReader(new FileReader(fileName));
    	
    	// The first chain sets freescaleTrue and the markers for its name groups; a name that
    	// matches none of them leaves checkString empty.
    	if (mcuName.contains("MK20DX64xxx5") || mcuName.contains("MK20DX32xxx5") || mcuName.contains("MK10DX64xxx5") || mcuName.contains("MK10DX32xxx5") || mcuName.contains("MK10DX128xxx5")){
      		checkString = ":10000000";	
      		freescaleTrue = true;
       		}
        else if (mcuName.contains("MK40DX64") || mcuName.contains("MK40DX256xxx7") || mcuName.contains("MK40DX128xxx7") || mcuName.contains("MK51DX256xxx7") || mcuName.contains("MK51DX128xxx7")
        || mcuName.contains("MK50DX256xxx7") || mcuName.contains("MK50DX128xxx7") || mcuName.contains("MK30DX64xxx7") || mcuName.contains("MK30DX256xxx7") || mcuName.contains("MK30DX128xxx7")
        || mcuName.contains("MK20DX64xxx7") || mcuName.contains("MK20DX256xxx7") || mcuName.contains("MK20DX128xxx7") || mcuName.contains("MK20DX128xxx5") || mcuName.contains("MK10DX64xxx7") || mcuName.contains("MK10DX256xxx7") || mcuName.contains("MK10DX128xxx7")){
      		checkString = ":10000000";	
      		freescaleTrue = true;
        	}
        else if (mcuName.contains("MK22DX256xxx5") || mcuName.contains("MK22DX128xxx5") || mcuName.contains("MK21DX256xxx5") || mcuName.contains("MK21DX128xxx5") || mcuName.contains("MK12DX256xxx5") || mcuName.contains("MK12DX128xxx5") || mcuName.contains("MK11DX256xxx5") || mcuName.contains("MK11DX128xxx5")){
      		checkString = ":10000000";	
      		freescaleTrue = true;
        	}
        else if (mcuName.contains("MK40X128") || mcuName.contains("MK40DX128xxx10") || mcuName.contains("MK30X128") || mcuName.contains("MK30DX128xxx10") || mcuName.contains("MK20X128") || mcuName.contains("MK20DX128xxx10") || mcuName.contains("MK10X128") || mcuName.contains("MK10DX128xxx10")){
      		checkString = ":10000000";	
      		freescaleTrue = true;
        	}
       else if (mcuName.contains("MK22FX512xxx12") || mcuName.contains("MK22FX512xxx10") || mcuName.contains("MK21FX512xxx12") || mcuName.contains("MK21FX512xxx10")){
    		  checkString = ":10000000";	
      		  freescaleTrue = true;
       }
       else if (mcuName.contains("MK70FX512") || mcuName.contains("MK61FX512") || mcuName.contains("MK60FX512") || mcuName.contains("MK20FX512xxx12") || mcuName.contains("MK10FX512xxx12")){
    		  checkString = ":10000000";	
      		  freescaleTrue = true;
    	}
       else if (mcuName.contains("MKE02Z64xxx2")){
  		 	  checkString = ":10000000";
  		 	  checkStringStartEE = ":020000041000";
  		   	  freescaleTrue = true;
  		}
       else if (mcuName.contains("MK40X256") || mcuName.contains("MK40DX256xxx10") || mcuName.contains("MK60X256")||mcuName.contains("MK60DX256")||mcuName.contains("MK53DX256")
    		   || mcuName.contains("MK51DX256xxx10") || mcuName.contains("MK50DX256xxx10") || mcuName.contains("MK30X256") || mcuName.contains("MK30DX256xxx10") || 
    		   mcuName.contains("MK20X256") || mcuName.contains("MK20DX256xxx10") || mcuName.contains("MK10X256") || mcuName.contains("MK10DX256xxx10")){
    		  checkStringStartEE = ":0200000413FF";
    		  checkStringStartOTP = ":020000040FFF";
    		  checkString = "FFFC00";
    		  checkStringExtra = "FFC000";
    		  freescaleTrue = true;
    	}
     	
    	// The second chain sets stTrue or atmelTrue. Where the OPT and OTP start markers are the
    	// same string, one line sets both flags.
    	if (mcuName.contains("STM32F0")){
    		checkStringStartOPT = ":020000041FFF";
    		checkString = ":10F80000";
    		stTrue = true;
		}
    	else if (mcuName.contains("STM32F10")){
    	   		checkStringStartOPT = ":020000041FFF";
    	   		checkString = ":10F80000";
    			stTrue = true;
    	        }
    	else if (mcuName.contains("STM32F2")){
    		checkString = ":10C00000";
    		checkStringStartOPT = ":020000041FFF";
    		checkStringStartOTP = ":020000041FFF";
    		checkStringExtra = "780000";
    		stTrue = true;
		}
    	else if (mcuName.contains("STM32F3")){
    		checkStringStartOPT = ":020000041FFF";
    		checkString = ":10F80000";
       		stTrue = true;
		}
    	else if (mcuName.contains("STM32F4")){
    		checkString = ":10C00000";
    		checkStringStartOPT = ":020000041FFF";
    		checkStringStartOTP = ":020000041FFF";
    		checkStringExtra = "780000";
    		stTrue = true;
    		}
    	else if (mcuName.contains("STM32W108")){
    		checkStringStartOPT = ":020000041FFF";
    		checkString = ":10080000";
       		stTrue = true;
    		}
    	else if (mcuName.contains("STM32L15")){
    		checkStringStartOPT = ":020000041FFF";
    		checkStringStartEE = ":020000040808";
    		checkString = ":10000000";
       		stTrue = true;	
    	}
    	else if (mcuName.contains("SAM3N") || mcuName.contains("SAM3S") || mcuName.contains("SAM3U") || mcuName.contains("SAM3X") || mcuName.contains("SAM4S") || mcuName.contains("SAM4E") ||
    		mcuName.contains("SAM4L") || mcuName.contains("SAM4N")){
    		checkStringStartOPT = ":020000041FFF";
    		checkString = "FFF000";
       		atmelTrue = true;	
        }

	    // An unlisted name returns "" after the reader is closed.
	    if (checkString.isEmpty()){
	    	br.close();
	    	return "";
	    }
	    else if(freescaleTrue){
	    	try {
		        StringBuilder sb = new StringBuilder();
		        String line = br.readLine();
		        // Returning inside try still runs finally, which closes the reader.
		        if (line == null) return "";
		    	// Both start markers are tested on the first line, but later lines are tested only
		    	// for the EEPROM marker, so OTP mode can only begin on the first line.
		    	if(!checkStringStartEE.isEmpty() && line.contains(checkStringStartEE)){
                    eepromTrue = true;
		    	 }
		    	if(!checkStringStartOTP.isEmpty() && line.contains(checkStringStartOTP)){
		    		otpTrue = true;
		    	 }
		    	

		        while(line != null){
			        line = br.readLine();
			        if(line != null){
	     			   // readLine strips the line terminator, so reading[0] is the whole line. In
	     			   // a HEX record, characters 1 and 2 give the byte count, 7 and 8 the record
	     			   // type, and data starts at 9: ":10000000..." carries 0x10 bytes in
	     			   // characters 9 to 40.
	     			   reading = line.split("\n");
	       			   
			        // With an empty EEPROM marker contains("") is true, so EEPROM mode starts at
			        // the second line.
			        if(reading[0].contains(checkStringStartEE)){
			        	eepromTrue = true;
			        }
			       	// In EEPROM mode every record of type 00 adds its data to sb.
			       	if(eepromTrue == true && reading[0].substring(7,9).equals("00")){
			       		sb.append((reading[0]).substring(9,9+Integer.parseInt((reading[0]).substring(1,3),16)*2));
			       	}
			      // A record containing checkString while in EEPROM mode returns at once with that
			      // record's data alone; the data gathered in sb so far is not included.
			      if((eepromTrue == true) && (reading[0].contains(checkString))){
			       		return "EEPROM"+(reading[0].substring(9,9+Integer.parseInt((reading[0]).substring(1,3),16)*2));
			       	}
			      else if((otpTrue == true) && (reading[0].contains(checkStringExtra))){
			    	    sb.append((reading[0].substring(9,9+Integer.parseInt((reading[0]).substring(1,3),16)*2)));
			    	    // step to the next 0x1000 OTP block address
	       		        index = Integer.parseInt(checkStringExtra, 16);
	   	                index = index+0x1000;
	                    // For example "FFC000" becomes "FFD000", so the next match is the record
	                    // one block further on.
	                    checkStringExtra = String.format("%06X", index);
	          		    otpTrue = true;
			       	}
			        }
		        }
         
		        // EEPROM data takes priority; sb carries only OTP data when eepromTrue stayed
		        // false.
		        if(eepromTrue == true && sb.length()>0){
	       	    	return "EEPROM"+sb.toString();
			    	}
		        else if(sb.length()>0){
		        	return "OTP"+sb.toString();
			    } else {
	            return "";
	        }
	     } finally {
	  	br.close();
	    }
	   }else if(atmelTrue){
	    	
	    	// The first line is read and skipped. No branch here appends to sb, so this branch
	    	// returns "OPT<data>:ONLYOPT" at the first OPT record, or "" at the end.
	    	try {
		        StringBuilder sb = new StringBuilder();
		        String line = br.readLine();
		    	
		        while(line != null){
		        	
			        line = br.readLine();
			        if(line != null){
	     			   reading = line.split("\n");
	       			   
			       if((!checkStringStartOPT.isEmpty()) && (line.contains(checkStringStartOPT))){
                    	optTrue = true;
		    	 }
			       // The data length comes from the byte-count field, two characters per byte.
			       if((optTrue == true) && (reading[0].contains(checkString))){
			    	   if(sb.length()>0){
				       	return ("OPT"+(reading[0].substring(9,9+(2*(Integer.parseInt((reading[0]).substring(1,3),16)))))+":"+"OTP"+sb.toString());
				       }
			    	   else return "OPT"+((reading[0].substring(9,9+(2*(Integer.parseInt((reading[0]).substring(1,3),16)))))+":"+"ONLYOPT");
	       		        }
			        }
		        }

		        if(sb.length()>0){
		        	return "OTP"+sb.toString();
			    } else {
	            return "";
	        }
	     } finally {
	  	br.close();
	    }
	    }else if(stTrue){
	    	
	    	// The OPT record's data is always taken as characters 9 to 40, 16 bytes, whatever its
	    	// byte count. OTP records gathered before it are returned after ":OTP".
	    	try {
		        StringBuilder sb = new StringBuilder();
		        String line = br.readLine();
		    	
		        while(line != null){
		        	
			        line = br.readLine();
			        if(line != null){
	     			   reading = line.split("\n");
	       			   
			        if((!checkStringStartOTP.isEmpty())&& (line.contains(checkStringStartOTP))){
			        	otpTrue = true;
			        	}
			        if((!checkStringStartOPT.isEmpty()) && (line.contains(checkStringStartOPT))){
						 optTrue = true;
                   	     }
			        if((optTrue == true) && (reading[0].contains(checkString))){
					     if(sb.length()>0){
					       	return ("OPT"+(reading[0].substring(9,41))+":"+"OTP"+sb.toString());
					       }
					     else return "OPT"+((reading[0].substring(9,41))+":"+"ONLYOPT");
				       }
			       
			       else if((otpTrue == true) && (reading[0].contains(checkStringExtra))){
	       		        sb.append((reading[0].substring(9,9+Integer.parseInt((reading[0]).substring(1,3),16)*2)));
	       		        // step to the next 0x1000 OTP block address
	       		        index = Integer.parseInt(checkStringExtra, 16);
	   	                index = index+0x1000;
	                    checkStringExtra = String.format("%06X", index);
	          		    otpTrue = true;
				       	}
			        }
		        }

		        if(sb.length()>0){
		        	return "OTP"+sb.toString();
			    } else {
	            return "";
	        }
	     } finally {
	  	br.close();
	    }
	    }

			return "";
	}
public String readFlashFile(String fileName) throws IOException {
	String upperAddress = "";
	String[] reading = null;
	String readTwoCountsStr = "";
	int readCounts = 0;
	int lineCounts = 0;
	BufferedReader br = new BufferedReader(new FileReader(fileName));
    	try {
	        String line = br.readLine();
	        if (line == null) return "";
	        lineCounts++;
	       	reading = line.split("\n");
	       	if (reading[0].contains(":02000004")){
	       		readCounts++;
				upperAddress = reading[0].substring(9,13);
			 }
	        while(line != null){
	        	// lineCounts is increased before each read, so it equals the number of the line
	        	// being examined.
	        	lineCounts++;
		        line = br.readLine();
	     		if(line != null){
	     		   reading = line.split("\n");
	     		   if (reading[0].contains(":02000004")){
	       		     if((++readCounts) == 2){
						String intStr = String.format("%04X", 0x10*(lineCounts-2));
						String transferFourHex = String.format("%04X",Integer.parseInt(intStr,16));
						readTwoCountsStr = String.format("%08X", Integer.parseInt(transferFourHex,16));
				    
					}
	     		   	else if (readCounts ==3){
	     		   		// The extra line read here is not counted in lineCounts.
	     		   		line = br.readLine();
	     		   		reading = line.split("\n");
	     		   		if (reading[0].contains(":10C00000")) return upperAddress;
	     		   		}
				    else {
	         	    continue;
	           }
	       	}
	     }
	        }
	        // Only exactly two records give a result at the end; three or more that did not match
	        // above give "".
	        if (readCounts == 2) {
	        	return readTwoCountsStr;
	        }else {
	        return "";
			}
	    } finally {
	  	br.close();
  }

 }
}

