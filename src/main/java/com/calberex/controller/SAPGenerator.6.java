package com.calberex.controller;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Random;

/**
 * Reads an Intel HEX file and pulls out the option, OTP or EEPROM record data for the MCU family
 * matched in mcuName. The settings are kept in fields written by the setters.
 */
public class SAPGenerator {
	private String mcuName;
	public static int Vendor = 0;
	boolean hexTrue = false;
	boolean motTrue = false;
	boolean elfTrue = false;

	
	boolean freescaleSecure;
	boolean atmelSecure;
	int nxpSecure;

	int stSecure;
	
	int setSerSignature;
	int fourBytesSignature;
	public static String transferFourBytesSignature = null;

	int stOverwriteUserData;
	int atmelOverwriteUserData;
	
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
	ArrayList<Integer> avPair;
	
	public void setSerSignature(int signature){
	setSerSignature = signature;
	if (setSerSignature == 1){
		// The generator is seeded from the clock, so calls made in the same millisecond get the
		// same signature.
		Random rand = new Random(System.currentTimeMillis()); 
    	int x = rand.nextInt(); 
     	// Masking with 0xFFFFFFFFL and casting back leaves x as it was. %04X only sets a minimum
     	// width, so the text is 4 to 8 hex digits, and negative values print their
     	// two's-complement form in 8 digits.
     	fourBytesSignature = (int) (x & 0xFFFFFFFFL);
     	String intStr = String.format("%04X", fourBytesSignature);
     	// The field is static, so the latest call from any instance wins. Arguments other than 0
     	// or 1 leave it unchanged.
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
    
    public void setAtmelOverwriteUserData(int overwirte) {
	atmelOverwriteUserData = overwirte;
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
	
	public void setSTOverwriteUserData(int overwirte) {
		stOverwriteUserData = overwirte;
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
    
    public void setVendor(int vendor){
	// Vendor is static, so this sets it for every instance.
	Vendor = vendor;
	}
    
       public void setNXPAV(boolean av){
   	// Each call appends without clearing: true adds ten values and false adds one null entry.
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
    
    private static BitSet fromStringBits(String s) {
    	// Long.parseLong limits the text to 63 significant binary digits. Longer or empty text
    	// throws NumberFormatException.
    	return BitSet.valueOf(new long[]{Long.parseLong(s, 2)});
    }
    
    private static byte[] toByteArray(BitSet bits) {

    	// The size is length/8+1, so a length that is a multiple of 8 leaves a leading zero byte.
    	// Bit 7 alone gives {0x00, 0x80}, and an empty set gives one zero byte.
    	byte[] bytes = new byte[bits.length()/8+1];

           for (int i=0; i<bits.length(); i++) {
               if (bits.get(i)) {
                   // Bit i goes into byte i/8 counted from the end, so the array is big-endian.
                   // Bit 8 alone gives length 9, two bytes, and {0x01, 0x00}.
                   bytes[bytes.length-i/8-1] |= 1<<(i%8);
               }
           }
           return bytes;
       }
    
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
    	
    	if (mcuName.contains("MK20DX64xxx5") || mcuName.contains("MK20DX32xxx5") || mcuName.contains("MK10DX64xxx5") || mcuName.contains("MK10DX32xxx5") || mcuName.contains("MK10DX128xxx5")){
      		checkString = String.format("%s", ":10000000");	
      		freescaleTrue = true;
       		}
        else if (mcuName.contains("MK40DX64") || mcuName.contains("MK40DX256xxx7") || mcuName.contains("MK40DX128xxx7") || mcuName.contains("MK51DX256xxx7") || mcuName.contains("MK51DX128xxx7")
        || mcuName.contains("MK50DX256xxx7") || mcuName.contains("MK50DX128xxx7") || mcuName.contains("MK30DX64xxx7") || mcuName.contains("MK30DX256xxx7") || mcuName.contains("MK30DX128xxx7")
        || mcuName.contains("MK20DX64xxx7") || mcuName.contains("MK20DX256xxx7") || mcuName.contains("MK20DX128xxx7") || mcuName.contains("MK20DX128xxx5") || mcuName.contains("MK10DX64xxx7") || mcuName.contains("MK10DX256xxx7") || mcuName.contains("MK10DX128xxx7")){
      		checkString = String.format("%s", ":10000000");	
      		freescaleTrue = true;
        	}
        else if (mcuName.contains("MK22DX256xxx5") || mcuName.contains("MK22DX128xxx5") || mcuName.contains("MK21DX256xxx5") || mcuName.contains("MK21DX128xxx5") || mcuName.contains("MK12DX256xxx5") || mcuName.contains("MK12DX128xxx5") || mcuName.contains("MK11DX256xxx5") || mcuName.contains("MK11DX128xxx5")){
      		checkString = String.format("%s", ":10000000");	
      		freescaleTrue = true;
        	}
        else if (mcuName.contains("MK40X128") || mcuName.contains("MK40DX128xxx10") || mcuName.contains("MK30X128") || mcuName.contains("MK30DX128xxx10") || mcuName.contains("MK20X128") || mcuName.contains("MK20DX128xxx10") || mcuName.contains("MK10X128") || mcuName.contains("MK10DX128xxx10")){
      		checkString = String.format("%s", ":10000000");	
      		freescaleTrue = true;
        	}
       else if (mcuName.contains("MK22FX512xxx12") || mcuName.contains("MK22FX512xxx10") || mcuName.contains("MK21FX512xxx12") || mcuName.contains("MK21FX512xxx10")){
    		  checkString = String.format("%s", ":10000000");	
      		  freescaleTrue = true;
       }
       else if (mcuName.contains("MK70FX512") || mcuName.contains("MK61FX512") || mcuName.contains("MK60FX512") || mcuName.contains("MK20FX512xxx12") || mcuName.contains("MK10FX512xxx12")){
    		  checkString = String.format("%s", ":10000000");	
      		  freescaleTrue = true;
    	}
       else if (mcuName.contains("MKE02Z64xxx2")){
  		 	  checkString = String.format("%s", ":10000000");
  		 	  checkStringStartEE = String.format("%s", ":020000041000");
  		   	  freescaleTrue = true;
  		}
       else if (mcuName.contains("MK40X256") || mcuName.contains("MK40DX256xxx10") || mcuName.contains("MK60X256")||mcuName.contains("MK60DX256")||mcuName.contains("MK53DX256")
    		   || mcuName.contains("MK51DX256xxx10") || mcuName.contains("MK50DX256xxx10") || mcuName.contains("MK30X256") || mcuName.contains("MK30DX256xxx10") || 
    		   mcuName.contains("MK20X256") || mcuName.contains("MK20DX256xxx10") || mcuName.contains("MK10X256") || mcuName.contains("MK10DX256xxx10")){
    		  checkStringStartEE = String.format("%s", ":0200000413FF");
    		  checkStringStartOTP = String.format("%s", ":020000040FFF");
    		  checkString = String.format("%s", "FFFC00");
    		  checkStringExtra = String.format("%s", "FFC000");
    		  freescaleTrue = true;
    	}
     	
    	if (mcuName.contains("STM32F0")){
    		checkStringStartOPT = String.format("%s", ":020000041FFF");
    		checkString = String.format("%s", ":10F80000");
    		stTrue = true;
		}
    	else if (mcuName.contains("STM32F10")){
    	   		checkStringStartOPT = String.format("%s", ":020000041FFF");
    	   		checkString = String.format("%s", ":10F80000");
    			stTrue = true;
    	        }
    	else if (mcuName.contains("STM32F2")){
    		checkString = String.format("%s", ":10C00000");
    		checkStringStartOPT = String.format("%s", ":020000041FFF");
    		checkStringStartOTP = String.format("%s", ":020000041FFF");
    		checkStringExtra = String.format("%s", "780000");
    		stTrue = true;
		}
    	else if (mcuName.contains("STM32F3")){
    		checkStringStartOPT = String.format("%s", ":020000041FFF");
    		checkString = String.format("%s", ":10F80000");
       		stTrue = true;
		}
    	else if (mcuName.contains("STM32F4")){
    		checkString = String.format("%s", ":10C00000");
    		checkStringStartOPT = String.format("%s", ":020000041FFF");
    		checkStringStartOTP = String.format("%s", ":020000041FFF");
    		checkStringExtra = String.format("%s", "780000");
    		stTrue = true;
    		}
    	else if (mcuName.contains("STM32W108")){
    		checkStringStartOPT = String.format("%s", ":020000041FFF");
    		checkString = String.format("%s", ":10080000");
       		stTrue = true;
    		}
    	else if (mcuName.contains("STM32L15")){
    		checkStringStartOPT = String.format("%s", ":020000041FFF");
    		checkStringStartEE = String.format("%s", ":020000040808");
    		checkString = String.format("%s", ":10000000");
       		stTrue = true;	
    	}
    	else if (mcuName.contains("SAM3N") || mcuName.contains("SAM3S") || mcuName.contains("SAM3U") || mcuName.contains("SAM3X") || mcuName.contains("SAM4S") || mcuName.contains("SAM4E") ||
    		mcuName.contains("SAM4L") || mcuName.contains("SAM4N")){
    		checkStringStartOPT = String.format("%s", ":020000041FFF");
    		checkString = String.format("%s", "FFF000");
       		atmelTrue = true;	
        }

	    // The reader is opened before the MCU lookup, so an unmatched name has to close it here.
	    // "" means there is nothing to extract.
	    if (checkString.isEmpty()){
	    	br.close();
	    	return "";
	    }
	    else if(freescaleTrue){
	    	try {
		        StringBuilder sb = new StringBuilder();
		        String line = br.readLine();
		    	// Only the Freescale branch looks at the first line, and only for start markers.
		    	// The Atmel and ST loops read past it before testing anything.
		    	if(!checkStringStartEE.isEmpty() && line.contains(checkStringStartEE)){
                    eepromTrue = true;
		    	 }
		    	if(!checkStringStartOTP.isEmpty() && line.contains(checkStringStartOTP)){
		    		otpTrue = true;
		    	 }
		    	

		        while(line != null){
			        line = br.readLine();
			        if(line != null){
	     			   // readLine strips the line terminator, so split leaves the whole line in
	     			   // reading[0].
	     			   reading = line.split("\n");
	       			   
			        if(reading[0].contains(checkStringStartEE)){
			        	eepromTrue = true;
			        }
			       	// Intel HEX layout: chars 1-2 hold the byte count, 7-8 the record type, and
			       	// data starts at char 9 and runs count*2 chars. Only type 00 data records are
			       	// collected, and only after the EEPROM start marker.
			       	if(eepromTrue == true && reading[0].substring(7,9).equals("00")){
			       		sb.append((reading[0]).substring(9,9+Integer.parseInt((reading[0]).substring(1,3),16)*2));
			       	}
			      if((eepromTrue == true) && (reading[0].contains(checkString))){
			       		// The record holding checkString is returned on its own, and the data
			       		// gathered in sb so far is dropped.
			       		return "EEPROM"+(reading[0].substring(9,9+Integer.parseInt((reading[0]).substring(1,3),16)*2));
			       	}
			      else if((otpTrue == true) && (reading[0].contains(checkStringExtra))){
			    	    sb.append((reading[0].substring(9,9+Integer.parseInt((reading[0]).substring(1,3),16)*2)));
			    	    // step to the next 0x1000 OTP block address
	       		        index = Integer.parseInt(checkStringExtra, 16);
	   	                index = index+0x1000;
	                    // %06X keeps the six-digit text the next match looks for, so FFC000
	                    // becomes FFD000.
	                    checkStringExtra = String.format("%06X", index);
	          		    otpTrue = true;
			       	}
			        }
		        }
         
		        // The result is "EEPROM" + hex, "OTP" + hex, or "" when no record matched.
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
			        // For STM32F2 and F4 the OTP and OPT start markers are the same record, so
			        // both flags are raised together. This test comes first, so the option record
			        // ends the scan and returns whatever OTP data came before it.
			        if((optTrue == true) && (reading[0].contains(checkString))){
					     if(sb.length()>0){
					       	// The reply is "OPT" + option data + ":OTP" + OTP data, or ":ONLYOPT"
					       	// when no OTP data was gathered. Every ST checkString starts with
					       	// ":10", so the record holds 16 bytes and chars 9 to 41 are exactly
					       	// its data.
					       	return ("OPT"+(reading[0].substring(9,41))+":"+"OTP"+sb.toString());
					       }
					     else return "OPT"+((reading[0].substring(9,41))+":"+"ONLYOPT");
				       }
			       
			       else if((otpTrue == true) && (reading[0].contains(checkStringExtra))){
	       		        // otpTrue is set only when checkStringStartOTP is non-empty. Families with
	       		        // an empty checkStringExtra, which contains() would match on every line,
	       		        // therefore never get here.
	       		        sb.append((reading[0].substring(9,9+Integer.parseInt((reading[0]).substring(1,3),16)*2)));
	       		        // step to the next 0x1000 OTP block address
	       		        index = Integer.parseInt(checkStringExtra, 16);
	   	                index = index+0x1000;
	                    // For example, 780000 becomes 781000.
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
	String getString = "";
	String[] reading = null;
	String readTwoCountsStr = "";
	int readCounts = 0;
	int lineCounts = 0;
	BufferedReader br = new BufferedReader(new FileReader(fileName));
    	try {
	        String line = br.readLine();
	        // lineCounts holds the 1-based number of the line just read.
	        lineCounts++;
	       	reading = line.split("\n");
	       	// ":02000004" is the extended linear address record. Chars 9-12 hold the upper 16
	       	// address bits, taken from the first line only.
	       	if (reading[0].contains(":02000004")){
	       		readCounts++;
				getString = reading[0].substring(9,13);
			 }
	        while(line != null){
	        	lineCounts++;
		        line = br.readLine();
	     		if(line != null){
	     		   reading = line.split("\n");
	     		   if (reading[0].contains(":02000004")){
	       		     if((++readCounts) == 2){
						// This assumes each record between the first and second address record
						// carries 0x10 bytes. A second address record on line 5 follows 3 data
						// lines, giving "00000030". The %04X round trip leaves the value equal to
						// 0x10*(lineCounts-2).
						String intStr = String.format("%04X", 0x10*(lineCounts-2));
						String transferFourHex = String.format("%04X",Integer.parseInt(intStr,16));
						readTwoCountsStr = String.format("%08X", Integer.parseInt(transferFourHex,16));
				    
					}
	     		   	else if (readCounts ==3){
	     		   		// On the third address record, the next line is read here and is not
	     		   		// checked for an address record. If it holds ":10C00000", the first upper
	     		   		// address is returned.
	     		   		line = br.readLine();
	     		   		reading = line.split("\n");
	     		   		if (reading[0].contains(":10C00000")) return getString;
	     		   		}
				    else {
	         	    continue;
	           }
	       	}
	     }
	        }
	        // Only a file with exactly two address records yields the offset. Any other count
	        // gives "", unless the third-record test returned first.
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
