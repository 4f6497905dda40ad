package com.calberex.controller;

import com.calberex.encryption.TEAEncrypt;
import com.calberex.snMaker.AppView;
import com.calberex.view.ApplicationView;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds SAP output files from a flash algorithm name, user data files and per-vendor option
 * bytes. Almost all input comes from fields set before gensap runs, and several of them are
 * static, so they are shared by every instance.
 */
public class SAPGenerator {
  int fileState;
	private String mcuName;
	private String flashname;
	/**
	 * One algorithm name per bank in the LPC4357 path; it has room for two, so that path takes at
	 * most two files.
	 */
	private String[] multiflashname = new String[2];
	/**
	 * datafile[0] is the user data path, a file or a folder; several paths clear datafile[1]
	 * before the user data section is built.
	 */
	public static String[] datafile;
	public static String[] datafile1;
	public static String[] datafile2;
	private String outfile;
	/**
	 * Indexed like datafile; some paths reset startAddress[1] to "0" when the second file is
	 * dropped.
	 */
	public static String[] startAddress;
	byte[] prgCode;
	private Integer offset = 0;
	private Integer crcCode;
	int resetSetting=0;
	int voltageSetting=0;
	public static int Vendor=0;
	int encType=0;
	boolean elfTrue = false;
	boolean freescaleSecure;
	boolean atmelSecure;
	int nxpSecure;
	int stSecure;
	int encUserData;
	int fourBytesSignature;
	int stOverwriteUserData;
	int atmelOverwriteUserData;
	int stSecureRDP;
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
	/**
	 * Packed under tag 511 as the first tag of every tag-format image.
	 */
	private static int magic = 0x16896168;
	/**
	 * These static values are shared by every instance and are packed as tags 141, 142, 192, 193
	 * and 206.
	 */
	private static Integer szPrgCode = 0;
	private static Integer szPrgData = 0;
	private static Integer startPC = 0;
	private static Integer startSP = 0;
	private static Integer funtodo = 0;
	Map<String, Integer> funcsMap;
	Map<String, Integer> functags;
	ArrayList<Integer> devtags;
	public static HashMap<Integer, Integer> devdesc;
	public static Integer sapUserDataFlashAddress;
	public static Integer sapUserDataMaxSize;
	HashMap<Integer, Integer> sectors;
	ArrayList<Integer> codeAppend;
	ArrayList<Integer> avPair;
	public static byte[] sapUserData = new byte[] {};
	public static byte[] sapMultiData = new byte[] {};
  TEAEncrypt tea;
	/**
	 * Number of zero bytes added to bring the data to a multiple of 8 before encryption; it is set
	 * again on each encrypted write.
	 */
	private int _padding;

  /**
   * Writes outfile in one of two formats. One is a multi-section image: a header plus
   * 16-byte-aligned sections. The other is a tag-format image: packed tags, code, then data. The
   * path is chosen by Vendor, by mcuName, by which helper files exist beside datafile[0], and by
   * whether datafile[1] is set. datafile and startAddress must each hold at least two entries.
   * Returns false when prgCode is null, when data is too short for a required patch, or when an
   * LPC4357 bank ID is not recognised; every other finished path returns true.
   */
  public boolean gensap() throws IOException, SizeException {
    String ud = datafile[0];
	byte[] optBytes = new byte[16];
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
		// encType is packed as tag 76. Only the tag-format paths also encrypt the data section
		// with tea when encUserData is 1.
		encType = 0x8000;
	}else {
		encType = 0x0000;
	}
    
    File getFilePath=null;
	if (ud != null) {
    getFilePath = new File(ud);
    // The part of the absolute path before the file name is the folder with its trailing
    // separator, so /work/app.bin leads to /work/multiEeprom.bin.
    String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
    File getNewFile = new File(newFile);
    String[] eepromData = new String[1];
   	eepromData[0] = getNewFile.getAbsolutePath();
    String newOtpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
    File getNewOtpFile = new File(newOtpFile);
	    // Vendor 0x01000000 with a second data file and at least one helper file present builds a
	    // two-section image: user data plus one target section.
	    if(Vendor == 0x01000000 && datafile[1] != null
	    		&& (getNewFile.getAbsoluteFile().exists() || getNewOtpFile.getAbsoluteFile().exists())) {
	    		//Kinetis DIFR or PIFR, EEPROM
	            if(mcuName.contains("MK20DX64xxx5") || mcuName.contains("MK20DX32xxx5") ||	mcuName.contains("MK10DX64xxx5") ||
	            mcuName.contains("MK10DX32xxx5") || mcuName.contains("MK10DX128xxx5")) {
	            	// The first matching group wins, and contains matches substrings. A device in
	            	// no group leaves eepromFlash empty, which switches off the EEPROM section
	            	// below.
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
	            	// Only this group also gets the DIFR and PIFR algorithms. Every other group
	            	// leaves dIFRFlash and progOnceFlash empty, which switches off those branches
	            	// below.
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
	                  
	            String[] otpData = new String[1];
	            otpData[0] = getNewOtpFile.getAbsolutePath();
	          
	            // Only index 0 does any work, so the body runs at most once.
	            for (int n = 0; n < datafile.length; n++) {
	            	if (datafile[n] != null && (n == 0)) {
	            		// && binds tighter than ||. The second file is dropped when the device has
	            		// a DIFR algorithm and a non-empty multiEeprom.bin, or a PIFR algorithm
	            		// and a non-empty multiOtp.bin.
	            		if(!dIFRFlash.isEmpty() && (getNewFile.getAbsoluteFile().exists() && getNewFile.length()>0)|| (!progOnceFlash.isEmpty() && (getNewOtpFile.getAbsoluteFile().exists() && getNewOtpFile.length()>0))) {
	            			datafile[1] = null;
	                		startAddress[1] = "0";
	                	}
	            		// The user data section is built from datafile[0] alone.
	            		if (datafile[0] != null) {
	            			datafile[1] = null;
		            	}
		            		SAPs[0] = singleUserDataGen(flashname, datafile);             	
		            }      
	            }
	            // Later assignments to SAPs[1] replace earlier ones: the PIFR section overrides
	            // the DIFR one, which overrides the EEPROM one, so the image carries a single
	            // target section.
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
            			eepromData[0] = datafile[1];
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
            				otpData[0] = datafile[1];
            				SAPs[1] = singleMultiDataGen(progOnceFlash, otpData);
            				otpTrue = true;			
            			}
            		}
            	}

		     		// Multi-section image layout: one 12-byte entry per section (id byte, three
		     		// zero bytes, section offset, section length), then an 8-byte entry with id 0
		     		// holding offset[0], a checksum word at 0x20, 0xFF fill up to 0x30, then the
		     		// sections, each padded with 0xFF. The buffer is fixed at 100 * 65536 =
		     		// 6,553,600 bytes, so the sections together must fit in it or put overflows.
		     		ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
	            int[] offset = new int[3];          
	            // Section 1 starts right after the 0x30-byte header. Each later offset adds the
	            // previous section's length rounded up to the next multiple of 0x10, always with
	            // at least one spare byte. So a 0x25-byte section takes (2 + 1) * 0x10 = 0x30, and
	            // a 0x20-byte section also takes 0x30. This matches the padding loops below, which
	            // write 0x10 - len % 0x10 bytes of 0xFF, a full 0x10 when the length is already
	            // aligned.
	            offset[1] = 0x30;
	            //SAPs[0].length --> User Data
	            //SAPs[1].length --> Target Flash Data
	            
	            offset[2] = offset[1] + ((SAPs[0].length / 0x10) + 1) * 0x10;
	            // offset[0] ends up as the end of the last padded section, which is also the
	            // length of the file written below.
	            offset[0] = offset[2] + ((SAPs[1].length / 0x10) + 1) * 0x10;
	            
	            byte[] zeros = new byte[3];
	            // Entries for sections 1 and 2. The byte i is both the id written to the file and
	            // the index into offset; the length comes from SAPs[i - 1], so both SAPs[0] and
	            // SAPs[1] must be non-null by now.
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
	            // Adds the words at 0x00 to 0x28 as passed through fourByteSwap, with int overflow
	            // wrapping. Words 0x20 to 0x28 are still zero in the fresh buffer, so only the 32
	            // bytes of entries count. getInt(i) reads by index without moving the position, so
	            // the sum is then stored at 0x20, where the entries ended.
	            for (int i = 0; i < offset[1] - 4; i += 4) {
	                checkSum += fourByteSwap(multiSAP.getInt(i));
	            }
	            multiSAP.putInt(fourByteSwap(checkSum));
	            byte ff = (byte) 0xFF;
	            // The 4 checksum bytes plus these 0x0C fill bytes bring the position to 0x30, the
	            // value given to offset[1].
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
	            // Only the part of the buffer filled so far, up to position(), goes to the file.
	            output.write(multiSAP.array(), 0, multiSAP.position());
	            output.close();
	            //GUI and Console SAP merge, The System must delete unnecessary BIN file
		    	   if((ApplicationView.makeSerDataState.intValue() != 1) && (datafile[0]!=null)) {
		    			String srcUserDataFile = datafile[0];
		    			getFilePath = new File(srcUserDataFile);
		        		File getTmpFile = null;
		        		String tmpFile = "";
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
		    			getTmpFile = new File(tmpFile);
		    			if (getTmpFile.getAbsoluteFile().exists()) {
		    				getTmpFile.delete();
		    			}
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
		    			getTmpFile = new File(tmpFile);
		    			if (getTmpFile.getAbsoluteFile().exists()) {
		    				getTmpFile.delete();
		    			}
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
		    			getTmpFile = new File(tmpFile);
		    			if (getTmpFile.getAbsoluteFile().exists()) {
		    				getTmpFile.delete();
		    			}
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin"); 
		    			getTmpFile = new File(tmpFile);  
		    			if (getTmpFile.getAbsoluteFile().exists()) { 
		    				getTmpFile.delete();             		
		    			}
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin"); 
		    			getTmpFile = new File(tmpFile);   
		    			if (getTmpFile.getAbsoluteFile().exists()) { 
		    				getTmpFile.delete();              
		        		}     		
		    			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin"); 
		    			getTmpFile = new File(tmpFile);   
		    			if (getTmpFile.getAbsoluteFile().exists()) { 
		    				getTmpFile.delete();              
		        		} 
		    		}
	            
			return true;
		}
	    // Same helper files but no second data file. The EEPROM file becomes a second section when
	    // multiEeprom.bin is non-empty; otherwise a tag-format image is written with the helper
	    // file as its data section.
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
		            
		            // Two-section image laid out exactly as in the branch above.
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
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
		    	    		getTmpFile = new File(tmpFile);
		    	    		if (getTmpFile.getAbsoluteFile().exists()) {
		    	    			getTmpFile.delete();
		    	    		}
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
		    	    		getTmpFile = new File(tmpFile);
		    	    		if (getTmpFile.getAbsoluteFile().exists()) {
		    	    			getTmpFile.delete();
		    	    		}	
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
		    	    		getTmpFile = new File(tmpFile);
		    	    		if (getTmpFile.getAbsoluteFile().exists()) {
		    	    			getTmpFile.delete();
		    	    		}
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin"); 
		    	    		getTmpFile = new File(tmpFile);  
		    	    		if (getTmpFile.getAbsoluteFile().exists()) { 
		    	    			getTmpFile.delete();             		
		    	    		}	
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin"); 
		    	    		getTmpFile = new File(tmpFile);   
		    	    		if (getTmpFile.getAbsoluteFile().exists()) { 
		    	    			getTmpFile.delete();              
		    	    		}
		    	    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin"); 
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
		                  // multiEeprom.bin is preferred, and multiOtp.bin is used only when it is
		                  // missing. The enclosing condition guarantees that one of them exists.
		                  if(getNewFile.getAbsoluteFile().exists()) {
		                	  dataFile[0] = getNewFile.getAbsolutePath();
		                  } else if(getNewOtpFile.getAbsoluteFile().exists()) {
		                	  dataFile[0] = getNewOtpFile.getAbsolutePath();
		                  }
		    
		                  // In this path sapMultiData takes the place of sapUserData as the data
		                  // section. The tags follow the main path at the end of gensap, without
		                  // the LPC signature and code-read-protection patches.
		                  sapMultiData = createRestUserDataSection(dataFile,startAddress);
		                  // Without prgCode no tags can be built, so the call returns false before
		                  // any output is opened.
		                  if(prgCode == null) {
		                     dataFile[0] = null;
		                     return false;
		                  }
		                  
		                  int szCode=prgCode.length+(codeAppend.size()*4);
		                  int szData=sapMultiData.length;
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
		                  
		                  //Freescale Secure for Flexram, Vendor = Freescale
		                  if(Vendor == 0x01000000) {
		                	  // A single 0xFF byte overwrites index 1038 for names containing
		                	  // MKE02 and index 1036 otherwise. Data shorter than that makes
		                	  // gensap return false before the output file is opened; with
		                	  // freescaleSecure off, the data keeps its own byte there.
		                	  if(freescaleSecure) {
		                		  byte[] b = new byte[]{(byte) 0xFF};
		            	          if(mcuName.contains("MKE02")){
		            	        	  if (sapMultiData.length >= 1038) {
		            	        		  System.arraycopy(b, 0, sapMultiData, 1038, 1);
		            	        	  } else {
		            	        		  return false;
		            	        	  }
		            	          } else {
		            	        	  if (sapMultiData.length >= 1036) {
		            	        		  System.arraycopy(b, 0, sapMultiData, 1036, 1); 
		            	        	  } else {
		            	        		  return false;
		            	        	  }
		            	          }
		                	  } else {
		            			  System.out.println("Follow User Data!!");
		            		  }
		                  }        	            
		                  // The CRC is taken after the secure-byte patch, as in the main path.
		                  int crcData = calccrc32(sapMultiData);
		                  off     += jpack(197, crcData , outbin );                
		    
		                  
		                  szPrgCode += codeAppend.size()*4;
		                  off+=jpack(141,szPrgCode, outbin);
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
		                  
		                  String fmt="I";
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
				                 for(int i=0;i<appData;i++)
				                    off+=jpack(511,255, outbin);
				                 if(off>0)
				                    output.write(outbin.array(), 0, off);
				                 //data
		                  if(encUserData == 1) {
		        	          InputStream is = null;
		        	          BufferedReader bufReader = null;
		        	          is = new ByteArrayInputStream(sapMultiData);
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
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
				    		getTmpFile = new File(tmpFile);
				    		if (getTmpFile.getAbsoluteFile().exists()) {
				    			getTmpFile.delete();
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
				    		getTmpFile = new File(tmpFile);
				    		if (getTmpFile.getAbsoluteFile().exists()) {
				    			getTmpFile.delete();
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
				    		getTmpFile = new File(tmpFile);
				    		if (getTmpFile.getAbsoluteFile().exists()) {
				    			getTmpFile.delete();
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin"); 
				    		getTmpFile = new File(tmpFile);  
				    		if (getTmpFile.getAbsoluteFile().exists()) { 
				    			getTmpFile.delete();             		
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin"); 
				    		getTmpFile = new File(tmpFile);   
				    		if (getTmpFile.getAbsoluteFile().exists()) { 
				    			getTmpFile.delete();              
				    		}
				    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin"); 
				    		getTmpFile = new File(tmpFile);   
				    		if (getTmpFile.getAbsoluteFile().exists()) { 
				    			getTmpFile.delete();              
				    		}	
				    	}
		              	return true;      
			}
	}
	    // With atmelSecure set, optBytes gets 0x03 in byte 0 and 0xFF in bytes 4 to 15; bytes 1 to
	    // 3 stay zero.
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
    
		// flashAddress and optFlash are chosen here; the option file conversion further down makes
		// the same choices again.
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
				// The RDP value goes to bytes 1 and 5, and bytes 3 and 7 get a matching second
				// value further down. Any other setting leaves both at zero.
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
					optBORStr = String.format("%s", "11");
					break;
				case 1 :
					optBORStr = String.format("%s", "00");
					break;
				case 2 :
					optBORStr = String.format("%s", "01");
					break;
				case 3 :
					optBORStr = String.format("%s", "10");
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

			// Fields in order: RST_STDBY, RST_STOP, WDG, a fixed 1, two BOR bits, two fixed 1s.
			// With all settings 0 the string is 11011111. Every switch above must hit a listed
			// case: a default leaves its field empty, shortens the string and moves the following
			// fields.
			String bitsSetStr = String.format("%s%s%s%s%s%s", optRSTSTDBYStr,optRSTSTOPStr,optWDGStr,"1",optBORStr,"11");
			BitSet bitsSet = fromStringBits(bitsSetStr);
			optFirstByte = toByteArray(bitsSet);

			// Bytes 0 and 4 take element 1 when toByteArray returns more than one byte, and
			// element 0 otherwise.
			if (optFirstByte.length > 1) { 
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

			// 32 characters: high bits of sectors 7 to 0, fixed 1111, high bits of 11 to 8, low
			// bits of 7 to 0, fixed 0000, low bits of 11 to 8. With every sector set to 0 it reads
			// sixteen 1s followed by sixteen 0s.
			String bitsSetorStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s", optWPHighSector7,optWPHighSector6,optWPHighSector5,optWPHighSector4,optWPHighSector3,optWPHighSector2,optWPHighSector1,optWPHighSector0, "1111",optWPHighSector11, optWPHighSector10,optWPHighSector9,optWPHighSector8, optWPSector7,optWPSector6,optWPSector5,optWPSector4,optWPSector3,optWPSector2,optWPSector1,optWPSector0, "0000",optWPSector11, optWPSector10,optWPSector9,optWPSector8);
			BitSet bitsSetor = fromStringBits(bitsSetorStr);
			optSectorByte = toByteArray(bitsSetor);
			// The four sector bytes go to 8 to 11 and again to 12 to 15, and a 5-byte result drops
			// its first element. A result of any other length leaves bytes 8 to 15 at zero.
			if (optSectorByte.length == 5) { 
				System.arraycopy(optSectorByte, 1, optBytes, 8, 4); 
				System.arraycopy(optSectorByte, 1, optBytes, 12, 4);
			} else if (optSectorByte.length == 4) {
				System.arraycopy(optSectorByte, 0, optBytes, 8, 4); 
				System.arraycopy(optSectorByte, 0, optBytes, 12, 4);
			}
			
			// Bytes 2 and 6 are zero, and bytes 3 and 7 pair with the RDP value chosen above. An
			// RDP setting outside 0 to 2 leaves them zero.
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
				// In this family RDP sits in bytes 0 and 1 as a pair of values, and the STM32F0
				// pair differs from the one used for STM32F10 and STM32W108.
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
			
			// Byte 2 is fixed 1111, a fixed 1, then RST_STDBY, RST_STOP and WDG. Byte 3 is five
			// zeros followed by the complement of each of those three bits. With all settings 0
			// they read 11111110 and 00000001.
			String mixUserConfig = String.format("1%s%s%s", optRSTSTDBYStr, optRSTSTOPStr, optWDGStr);
			String bitsSetStr0 = String.format("%s%s", "1111", mixUserConfig);		
			BitSet bitsSet0 = fromStringBits(bitsSetStr0);
			optFirstByte0 = toByteArray(bitsSet0);

			// These == checks compare references. They hold only because the three fields are only
			// ever assigned string literals, which are interned; assigning computed strings would
			// make every check false.
			String bitsSetStr1 = String.format("%s%s%s%s", "00000", optRSTSTDBYStr == "0" ? "1" : "0", optRSTSTOPStr == "0" ? "1" : "0", optWDGStr == "0" ? "1" : "0");		
			BitSet bitsSet1 = fromStringBits(bitsSetStr1);
			optFirstByte1 = toByteArray(bitsSet1);
			// Byte 2 takes element 1 of the first conversion and byte 3 takes element 0 of the
			// second, so both rely on the array lengths toByteArray returns for these two strings.
			System.arraycopy(optFirstByte0, 1, optBytes, 2, 1); 
			System.arraycopy(optFirstByte1, 0, optBytes, 3, 1); 

			// RDP settings 0 and 1 fill bytes 4 to 15 with alternating 0xFF and 0x00; any other
			// value leaves them zero.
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
	// gensap ends there; the vendor conversions below are skipped.
	if(ud != null) {
      File f = new File(ud);
      if(f.isDirectory()) {
           multiGen(f, optBytes);
           return true;
      }
	}
	//Atmel Data Convert BIN
	if (Vendor == 0x07000000) {		
		getFilePath = null;
		if(ud != null) {
			//Atmel Regular Data
	    	getFilePath = new File(ud);
	    	String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
	    	String comboUserDataOpt = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
	    	
	    	File getNewFile = new File(newFile);
	    	File getComboUserOpt = new File(comboUserDataOpt);
	    	
			// The generated option bytes are written to multiOpt.bin beside the user data first,
			// which also makes the existence check below succeed.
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
	    		// atmelOverwriteUserData picks the generated multiOpt.bin over the user's own
	    		// userOpt.bin.
	    		if (atmelOverwriteUserData == 1) {
		    		optData[0] = getNewFile.getAbsolutePath();
	    		} else {
	    			optData[0] = getComboUserOpt.getAbsolutePath();
	    		}
	    		// Drops the second file so the user data section is built from datafile[0] only.
	    		if (datafile[0] != null) {
	    			datafile[1] = null;
	    		}
	    		SAPs[0] = singleUserDataGen(flashname, datafile);
	            SAPs[1] = singleMultiDataGen(optFlash, optData);            
	            // Two-section image with the same header layout as the first one in gensap.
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
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
					getTmpFile = new File(tmpFile);
					if (getTmpFile.getAbsoluteFile().exists()) {
						getTmpFile.delete();
					}
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin"); 
					getTmpFile = new File(tmpFile);   
					if (getTmpFile.getAbsoluteFile().exists()) { 
						getTmpFile.delete();              
					}
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin"); 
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
				String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
				String userDataFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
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
	    		SAPs[1] = singleMultiDataGen(optFlash, optData);			
				String[] userDataZero = new String[0];
				SAPs[0] = singleUserDataGen(flashname, optData);
				ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
				int[] offset = new int[3];          
				offset[1] = 0x30;		
				// The order is swapped here: the option section SAPs[1] comes first. The offsets,
				// the length entries (SAPs[2 - i]) and the writes below all follow that order.
				offset[2] = offset[1] + ((SAPs[1].length / 0x10) + 1) * 0x10;		
				offset[0] = offset[2] + ((SAPs[0].length / 0x10) + 1) * 0x10;
				
				byte[] zeros = new byte[3];
		        for (byte i = 1; i < 3; i++) {
		            multiSAP.put(i);
		            multiSAP.put(zeros);
		            multiSAP.putInt(fourByteSwap(offset[i]));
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
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
					getTmpFile = new File(tmpFile);
					if (getTmpFile.getAbsoluteFile().exists()) {
						getTmpFile.delete();
					}
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin"); 
					getTmpFile = new File(tmpFile);   
					if (getTmpFile.getAbsoluteFile().exists()) { 
						getTmpFile.delete();              
					}	
					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin"); 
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
	    	String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
	    	String eepromFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
	    	String comboUserDataOpt = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOpt.bin");
	    	String comboUserDataOtp = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOtp.bin");	    
	    	
	    	File getNewFile = new File(newFile);
	    	File getEepromFile = new File(eepromFile);
	    	File getComboUserOpt = new File(comboUserDataOpt);
	    	File getComboUserOtp = new File(comboUserDataOtp);
	    	
			// With stSecure set, the generated option bytes are written to multiOpt.bin first, as
			// in the branch above.
			if (stSecure == 1) {   
				FileOutputStream fos = new FileOutputStream(newFile);
				fos.write(optBytes);
				fos.close();
			}
	    	// When both combo files exist, the image has three sections (user data, OTP, option),
	    	// which needs a 0x40-byte header.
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
	    		// stOverwriteUserData picks the generated multiOpt.bin over comboUserOpt.bin.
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
	            SAPs[1] = singleMultiDataGen(otpFlash, otpData);
	            SAPs[2] = singleMultiDataGen(optFlash, optData);
	            
	            ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
	            int[] offset = new int[4];          
	            // Three 12-byte entries plus the 8-byte offset[0] entry end at 0x2C. The checksum
	            // follows there, and 0x10 fill bytes bring the position to 0x40.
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
	            for (int i = 0; i < offset[1] - 4; i += 4) {
	                checkSum += fourByteSwap(multiSAP.getInt(i));
	            }
	            multiSAP.putInt(fourByteSwap(checkSum));
	            byte ff = (byte) 0xFF;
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
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOpt.bin");  
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOtp.bin");  
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");	    		
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin"); 
		    		getTmpFile = new File(tmpFile);   
		    		if (getTmpFile.getAbsoluteFile().exists()) { 
		    			getTmpFile.delete();              
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin"); 
		    		getTmpFile = new File(tmpFile);   
		    		if (getTmpFile.getAbsoluteFile().exists()) { 
		    			getTmpFile.delete();              
		    		}	
		    	}
		              
		        return true;
	    	}
	    	// Option file only: a two-section image with user data and option data.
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
	            // Two-section image with the same header layout as the first one in gensap.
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
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin");
		    		getTmpFile = new File(tmpFile);
		    		if (getTmpFile.getAbsoluteFile().exists()) {
		    			getTmpFile.delete();
		    		}
		    	}

		        return true;
	    	}
	    		// newFile and getNewFile are reused for multiOtp.bin; getFilePath still refers to
	    		// datafile[0] here.
	    		newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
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
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin"); 
		    				getTmpFile = new File(tmpFile);
		    				if (getTmpFile.getAbsoluteFile().exists()) {
		    					getTmpFile.delete();
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin"); 
		    				getTmpFile = new File(tmpFile);
		    				if (getTmpFile.getAbsoluteFile().exists()) {
		    					getTmpFile.delete();
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin"); 
		    				getTmpFile = new File(tmpFile);
		    				if (getTmpFile.getAbsoluteFile().exists()) {
		    					getTmpFile.delete();
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin"); 
		    				getTmpFile = new File(tmpFile);
		    				if (getTmpFile.getAbsoluteFile().exists()) {
		    					getTmpFile.delete();
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
		    				getTmpFile = new File(tmpFile);   
		    				if (getTmpFile.getAbsoluteFile().exists()) { 
		    					getTmpFile.delete();              
		    				}
		    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin"); 
		    				getTmpFile = new File(tmpFile);   
		    				if (getTmpFile.getAbsoluteFile().exists()) { 
		    					getTmpFile.delete();              
		    				}	
			    		}
		              
		              	return true;
	    		}
	    			String[] eepromData = new String[1];
	    	   		eepromData[0] = getEepromFile.getAbsolutePath();
	    			// Only STM32L15 names get an EEPROM algorithm; any other device leaves
	    			// eepromFlash empty.
	    			if (Vendor == 0x02000000 && datafile[1] != null && getEepromFile.getAbsoluteFile().exists()) {	    				
	    				if(mcuName.contains("STM32L15")) {
							flashAddress = 0x08080000;
							eepromFlash = "STM32L15x_EEPROM.FLM";
						}
	    				for (int n = 0; n < datafile.length; n++) {
	    		    		if (datafile[n] != null && (n == 0)) {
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
                			if (getEepromFile.getAbsoluteFile().exists() && getEepromFile.length() > 0) {	
                				eepromData[0] = datafile[1];
                				SAPs[1] = singleMultiDataGen(eepromFlash, eepromData);
                				eepromTrue = true;			
                			}
                		}	    				
	    				// Two-section image with the same header layout as the first one in
	    				// gensap; SAPs[1] must already have been set above.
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
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOpt.bin");
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOtp.bin"); 
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin"); 
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin"); 
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");	    						    				
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");	    						    				
			    				getTmpFile = new File(tmpFile);
			    				if (getTmpFile.getAbsoluteFile().exists()) {
			    					getTmpFile.delete();
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin"); 
			    				getTmpFile = new File(tmpFile);   
			    				if (getTmpFile.getAbsoluteFile().exists()) { 
			    					getTmpFile.delete();              
			    				}
			    				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin"); 
			    				getTmpFile = new File(tmpFile);   
			    				if (getTmpFile.getAbsoluteFile().exists()) { 
			    					getTmpFile.delete();              
			    				}	
				    		}
			            
			              	return true;
	    			}
	    			
				        // Without a second data file, the EEPROM file becomes the data section of
				        // a tag-format image, laid out like the main path at the end of gensap but
				        // without the RAM size tag and data patches.
				        if(Vendor == 0x02000000 && datafile[1] == null && getEepromFile.getAbsoluteFile().exists()) {
				        	
				              ByteBuffer outbin = ByteBuffer.allocate(1024);
				              String[] dataFile = new String[1];
				              if(getEepromFile.getAbsoluteFile().exists()) {
				            	  dataFile[0] = getEepromFile.getAbsolutePath();
				              } 
				
				              sapUserData=createFirstUserDataSection(dataFile,startAddress);
				              // Without prgCode no tags can be built, so the call returns false
				              // before any output is opened.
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
				              
				              int crcData = calccrc32(sapUserData);
				              off     += jpack(197, crcData , outbin );                
				              
				              szPrgCode += codeAppend.size()*4;
				              off+=jpack(141,szPrgCode, outbin);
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
				              
				              String fmt="I";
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
			                     for(int i=0;i<appData;i++)
			                        off+=jpack(511,255, outbin);
			                     if(off>0)
			                        output.write(outbin.array(), 0, off);
			                     //data
				              if(encUserData == 1) {
				        	          InputStream is = null;
				        	          BufferedReader bufReader = null;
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
				        	          // Same block-wise encryption as in the main path at the end
				        	          // of gensap.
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
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOpt.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOtp.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
							    		getTmpFile = new File(tmpFile);
							    		if (getTmpFile.getAbsoluteFile().exists()) {
							    			getTmpFile.delete();
							    		}
							    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin");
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
				// Fixed sector word with the first 16 bits set and the last 16 clear. Copying four
				// bytes from index 1 needs toByteArray to return at least five bytes.
				String bitsSetorsStr = String.format("%s%s%s%s", "11111111", "11111111", "00000000", "00000000");
				BitSet bitsSetor = fromStringBits(bitsSetorsStr);
				byte[] optSectorsByte = new byte[4];
				optSectorsByte = toByteArray(bitsSetor);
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
		  	String getSapPath = ApplicationView.sapSelected;
			getFilePath = new File(getSapPath);					
			String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
			String userDataFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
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
    		SAPs[1] = singleMultiDataGen(optFlash, optData);			
			String[] userDataZero = new String[0];
			SAPs[0] = singleUserDataGen(flashname, optData);		
			ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
			// Only SAPs[1] is written, with no multi-section header, so SAPs[0] does not reach the
			// output.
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
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}	
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
				getTmpFile = new File(tmpFile);
				if (getTmpFile.getAbsoluteFile().exists()) {
					getTmpFile.delete();
				}
				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin");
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
  		// The loop runs until the first null entry, so datafile needs a null after the last file,
  		// and no more than two files fit into multiflashname.
  		for (int i = 0; datafile[i]!= null; i++) {	
		     if(fileState == 0) {
		    	 	String ud1 = datafile[i];
		         File getFilePath1 = new File(ud1);
		         String ud1Name = String.format("%s", getFilePath1.getName());
		         int ud1Namelength = ud1Name.length(); 
		         // Drops the last four characters of the name, which is the extension with its dot
		         // when it has three letters, and opens the .hex file of the same base name in the
		         // same folder.
		         String ud1NameNoTail = ud1Name.substring(0, ud1Namelength -4);
		         String ud1Hex = String.format("%s%s%s", getFilePath1.getAbsolutePath().split(getFilePath1.getName())[0], ud1NameNoTail, ".hex");
		         File file1 = new File(ud1Hex);
		         BufferedReader br = new BufferedReader(new FileReader(file1));
		 		 String line = br.readLine();
		 		 // Takes characters 9 and 10 of the first line. A HEX record has the form
		 		 // :LLAAAATT followed by data, so when the file opens with an extended linear
		 		 // address record these are the top byte of the address; :020000041A00E0 gives 1A.
		 		 // Any other value makes the whole call return false.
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
			     	// Otherwise the bank IDs come from ApplicationView.headFlashText, one per
			     	// file.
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
    	// Each section is built from one file.
    	datafile1[0] = datafile[0];
    	datafile2[0] = datafile[1];
    	SAPs[0] = singleUserDataGen(multiflashname[0], datafile1);
		//Disable erase and blank check when both parts use the same flash algorithm
		if(multiflashname[0].equals(multiflashname[1])) {
			// This sits between the two singleUserDataGen calls, so only the second call can see
			// the cleared bits.
			int DO_BLANKCHECK = 8;
			int DO_ERASECHIP = 2;
			int DO_ERASESECTOR = 1;
			funtodo = funtodo & ~DO_ERASECHIP;
			funtodo = funtodo & ~DO_ERASESECTOR;
			funtodo = funtodo & ~DO_BLANKCHECK;
		}
		SAPs[1] = singleUserDataGen(multiflashname[1], datafile2);
		      
        ByteBuffer multiSAP = ByteBuffer.allocate(100 * 65536);
        int[] offset = new int[3];  
        // Two flash sections under the same header layout as the other two-section images.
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
			tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOpt.bin"); 
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOtp.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
    		getTmpFile = new File(tmpFile);
    		if (getTmpFile.getAbsoluteFile().exists()) {
    			getTmpFile.delete();
    		}
    		
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin"); 
    		getTmpFile = new File(tmpFile);   
    		if (getTmpFile.getAbsoluteFile().exists()) { 
    			getTmpFile.delete();              
    		}
    		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin"); 
    		getTmpFile = new File(tmpFile);   
    		if (getTmpFile.getAbsoluteFile().exists()) { 
    			getTmpFile.delete();              
    		}	
    	}
    	
    	return true;
  	}
	//End for 4357 Flash ID--[1A/1B]
	
    ByteBuffer outbin = ByteBuffer.allocate(1024);
    sapUserData=createFirstUserDataSection(datafile,startAddress);
    // Keys 3 and 4 of devdesc must be present; a missing key leaves these static fields null.
    sapUserDataFlashAddress=devdesc.get(3);
    sapUserDataMaxSize=devdesc.get(4);
    
    // prgCode must be set before the tags are built; without it nothing is written and false is
    // returned.
    if(prgCode == null) {
       datafile[0] = null;
       return false;
    }
    
    // The code section is the code-append words followed by prgCode, so its size counts 4 bytes
    // per appended word. Example: a 0x1F4-byte prgCode with 4 words gives szCode 0x204.
    int szCode=prgCode.length+(codeAppend.size()*4);
    int szData=sapUserData.length;
    Integer	off=0;

    // Tag 511 with magic opens the tag stream; tag 511 is also used for every padding tag further
    // down.
    off+=jpack(511, magic,  outbin);
    
    for (String i : funcsMap.keySet()) {
       off+=jpack(functags.get(i), funcsMap.get(i),  outbin);
    } 
    
    // devtags and devdesc are read with the same index from 0 to devdesc.size() - 1, so devtags
    // needs at least that many entries and devdesc must hold every key in that range. Tags of 0xff
    // or above are skipped.
    for(int i=0;i<devdesc.size();i++)
    {
       if(devtags.get(i).compareTo(0xff)<0) {
          off+=jpack(devtags.get(i),devdesc.get(i), outbin);
       }          
    }        
    
    int secLen=sectors.size();

    // Sector entries are read in pairs at keys i and i + 1 (tags 134 and 195), so sectors needs an
    // even number of entries keyed from 0.
    for(int i=0;i<secLen;i+=2){
         off += jpack(134, sectors.get(i), outbin);
         off += jpack(195, sectors.get(i+1), outbin);                
    }
    off += jpack(196, crcCode, outbin);                                
    
    //NXP LPC checksum signature
    if(flashname.equals("LPC_IAP_128.FLM")) {
    	// signitureForNXP replaces sapUserData with the array it returns. Data shorter than 20
    	// bytes makes gensap return false before anything is written.
    	if (sapUserData.length >= 20) {
    		byte[] t = signitureForNXP(sapUserData,20);
    		sapUserData = t;
        } else {
	    	return false;
		}
    }
    // Only LPC_IAP_512.FLM needs an exact match; the others use endsWith, so a flashname with text
    // in front of one of these names also qualifies.
    if(flashname.equals("LPC_IAP_512.FLM") || flashname.equals("LPC1xxx_32.FLM") || flashname.endsWith("LPC1xxx_128.FLM") || flashname.endsWith("LPC1xxx_8.FLM") 
    		|| flashname.endsWith("LPC1xxx_4.FLM") || flashname.endsWith("LPC1xxx_16.FLM") || flashname.endsWith("LPC1xxx_24.FLM") || flashname.endsWith("LPC1xxx_32.FLM") 
    		|| flashname.endsWith("LPC1xxx_40.FLM") || flashname.endsWith("LPC1xxx_48.FLM") || flashname.endsWith("LPC1xxx_56.FLM") || flashname.endsWith("LPC1xxx_64.FLM") 
    		|| flashname.endsWith("LPC1xxx_80.FLM") || flashname.endsWith("LPC1xxx_96.FLM") || flashname.endsWith("LPC1xxx_128.FLM") || flashname.endsWith("LPC8xx_16.FLM")
    		|| flashname.endsWith("LPC8xx_8.FLM") || flashname.endsWith("LPC8xx_4.FLM") || flashname.endsWith("LPC18xx43xx_512_BA.FLM")) {
    	//LPC1xxx SP value replace
    	if (sapUserData.length >= 28) {
    		// Same rule as above, with 28 as both the argument and the minimum length.
    		byte[] t = signitureForNXP(sapUserData,28);
    		sapUserData = t;
        } else {
	    	return false;
		}
    }
    
  //Freescale Secure for Flexram, Vendor = Freescale
    if(Vendor == 0x01000000) {
  	  // A single 0xFF byte overwrites index 1038 for names containing MKE02 and index 1036
  	  // otherwise. Too-short data makes gensap return false before the output file is opened.
  	  if(freescaleSecure) {
  		  byte[] b = new byte[]{(byte) 0xFF};
            if(mcuName.contains("MKE02")){
               if (sapUserData.length >= 1038) {
               	System.arraycopy(b, 0, sapUserData, 1038, 1);
               } else {
                  return false;
               }
            } else {
               if (sapUserData.length >= 1036) {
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
         byte[] no_isp = new byte[4];
         byte[] CRP1 = new byte[4];
         byte[] CRP2 = new byte[4];
         byte[] CRP3 = new byte[4];
		  // Values 1 to 4 each write a fixed word to bytes 0x2FC to 0x2FF of the user data, so
		  // those cases need at least 0x300 bytes of data. Any other value leaves the data
		  // untouched.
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
    
    // The CRC is taken after the signature, secure-byte and code-read-protection patches and
    // before any encryption. Those patches are therefore covered by tag 197 and the encryption is
    // not, so any new patch to sapUserData has to come before this line.
    int crcData = calccrc32(sapUserData);
    off     += jpack(197, crcData , outbin );                

    
    // szPrgCode grows by 4 bytes per code-append word, just as szCode does.
    szPrgCode += codeAppend.size()*4;
    off+=jpack(141,szPrgCode, outbin);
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
		// Tag 133 is packed only for these three algorithms; every other algorithm carries no RAM
		// size tag.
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
    // offCode is fixed before tags 129 to 132 and the first padding tag are packed, so off + 0x10
    // + 1 stands for where the tags will end once those are added. It is then rounded up to a
    // multiple of 0x10 with appCode further padding tags, and the count assumes each padding tag
    // takes one byte. Example: off = 0x5B gives 0x6C, appCode = 4 and offCode = 0x70.
    int offCode=off+0x10+1;
    if(offCode%0x10!=0){appCode=0x10-offCode%0x10;offCode+=appCode;}
    int appData=0;
    // The data section follows the code and is aligned the same way. Example: offCode 0x70 with
    // szCode 0x204 gives 0x274, so appData = 0x0C and offData = 0x280.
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
    
    String fmt="I";
    // The code-append words go through outbin after the tags and before prgCode, which makes them
    // the first bytes of the code section that szCode describes.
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
       // off is reused here as the byte count of the padding between code and data, so the data
       // starts at offData as tag 131 says.
       off=0;
       for(int i=0;i<appData;i++)
          off+=jpack(511,255, outbin);
       if(off>0)
          output.write(outbin.array(), 0, off);
       //data
    if(encUserData == 1) {
          InputStream is = null;
          BufferedReader bufReader = null;
          is = new ByteArrayInputStream(sapUserData);
          // The working copy is padded to a multiple of 8 with zero bytes. Example: 1030 bytes
          // give 1030 % 8 = 6, so 2 bytes of padding and 129 blocks.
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
          // Each block is read as two big-endian ints (the ByteBuffer default order), encrypted,
          // and stored back big-endian at the same offset in byteBuf. The last short read leaves
          // the zero padding in place, so the encrypted output is the data length rounded up to a
          // multiple of 8.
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
		String srcUserDataFile = datafile[0];
		getFilePath = new File(srcUserDataFile);
		File getTmpFile = null;
		String tmpFile = "";
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}	
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}
		tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin");
		getTmpFile = new File(tmpFile);
		if (getTmpFile.getAbsoluteFile().exists()) {
			getTmpFile.delete();
		}	
	}
    return true;
  	}
}
