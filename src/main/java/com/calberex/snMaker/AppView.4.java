package com.calberex.snMaker;

import com.calberex.controller.SAPGenerator;
import com.calberex.controller.SizeException;
import com.calberex.view.ApplicationView;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;
import org.eclipse.swt.widgets.Composite;

public class AppView{
	
	//Start address of the last used mix group, checked against the user data section
	public static String maxGetAddr ;
	//Set when the SAP file has to be generated again with a larger user data section
	public static boolean reMakeSAP = false ;
	/**
	 * This is sized when regeneration is needed after the file is written.
	 */
	public static byte reMakeUserDataSection[] = new byte[0] ;
	public static String feedback = "" ;
	/**
	 * These buffers are shared statics, so only one MakeMixfile may run at a time.
	 */
	static ByteBuffer bb[] ; 
	static String lineStr = "" ;
	static String csStr = "" ;  //Checksum
	static String crcCsStr = "" ;  //CRC Checksum
	static String limitCsStr = "" ; 
	static String fullMacAddr = null ;
	
	static Composite c ;
	
	public static int macCounts = 0 ;
	static String sapSelected = "" ;
	static String hexString = "" ;
	
	/**
	 * Map keys are decimal strings. Key "0" is the group type.
	 */
	public static String serAddrIndex0 = String.format("%d", 1) ;
	public static String serSeqCntIndex1 = String.format("%d", 2) ;
	public static String serUserNameIndex2 = String.format("%d", 3) ;
	public static String serStartNumIndex3 = String.format("%d", 4) ;
	public static String serNumLengthIndex4 = String.format("%d", 5) ;
	public static String macAddrIndex0 = String.format("%d", 1) ;
	public static String macMACIndex1 = String.format("%d", 2) ;
	public static String macMACIndex2 = String.format("%d", 3) ;
	public static String macMACIndex3 = String.format("%d", 4) ;
	public static String macMACIndex4 = String.format("%d", 5) ;
	public static String macMACIndex5 = String.format("%d", 6) ;
	public static String macMACIndex6 = String.format("%d", 7) ;
	public static String macSeqCntIndex7 = String.format("%d", 8) ;
	public static String macCountIndex8 = String.format("%d", 9) ;
	public static String macCountIndex9 = String.format("%d", 10) ;
	public static String macCountIndex10 = String.format("%d", 11) ;
	public static String macCountIndex11 = String.format("%d", 12) ;
	public static String macCountIndex12 = String.format("%d", 13) ;
	public static String macCountIndex13 = String.format("%d", 14) ;
	public static String macReSetMacIndex14 = String.format("%d", 15) ;
	public static String crcAddrIndex0 = String.format("%d", 1) ; //first address which hex data start at 0xFFFFFFFF
	public static String crcAddrIndex1 = String.format("%d", 2) ; //sets every modifed address start
	public static String crcAddrIndex2 = String.format("%d", 3) ; //sets every modifed address end
	public static String limitDummyAddrIndex0 = String.format("%d", 1) ; //Dummy Address
	static Map<String, Object> mixGroupMap ;
	
	static class BadInputStringException extends Exception{
		public BadInputStringException(String s){
			super(s) ;
		}
	}
	
	/**
	 * This builds maxCounts lines, one per set, from every group in mixGroupMap, writes them to
	 * output and then closes it. maxCounts, sets (at least maxCounts long), output and mixGroupMap
	 * must be set before run.
	 */
	public static class MakeMixfile implements Runnable{
		Integer countDown = 0 ;
		String feedback = "" ;
		String[] sets ; //Record all of lines
		Map<String,String> mixGetMap ; 
		//mixGetMap keys
		//SER
			//start_addr   seq_count   user_name   start_num   num_len 
		//MAC
			//addr_mac   mac  seq_cnt  count
			//mac_reset_mac
		//CRC
			//start_addr  end_addr
		//LIMIT
			//dummy_addr 
		int maxCounts ;
		OutputStream output ;
		/**
		 * On the first set this may be replaced by a larger buffer.
		 */
		ByteBuffer sapUserDataContain = ByteBuffer.allocate(SAPGenerator.sapUserDataMaxSize) ;
		//User data section of the SAP file
		byte sapUserData[] = SAPGenerator.sapUserData ;
		//Padding bytes copied from the user data section for serial records
		byte attachData[] = ByteBuffer.allocate(SAPGenerator.sapUserDataMaxSize).array() ;
		//Two trailing bytes copied from the user data section for MAC records
		byte attachMacData[] = ByteBuffer.allocate(SAPGenerator.sapUserDataMaxSize).array() ;
		
		@Override
		public void run() {
			//Low endian and four bytes
			if( SAPGenerator.transferFourBytesSignature != null )
				lineStr += SAPGenerator.transferFourBytesSignature + "\r\n" ;
			
				for(int i = 0 ; i < maxCounts ; i++){
					
					// The count of sets still to build after this one, shown as progress.
					countDown = maxCounts - i - 1;
					feedback = "Sets remaining:" + countDown.toString();
					updateFeedback(feedback);

					//s is every sets
					for(int s = 0 ; s < mixGroupMap.size() ; s++){
						
						mixGetMap = new TreeMap<String,String>() ;
						
						String typeIndex = String.format("%d", s) ;
						// Groups are keyed by decimal index strings from "0". Key "0" in each
						// group's map holds its type.
						mixGetMap = (Map<String, String>) mixGroupMap.get(typeIndex) ;
						// On the first set the MAC counters are forced back to their initial
						// counts.
						if(i == 0)
							mixGetMap.put(macReSetMacIndex14, "0") ;
						int typeMap = 0 ;
						typeIndex = String.format("%d", typeMap) ;
						if(mixGetMap.get(typeIndex).equals("SER"))
						{
							lineStr += ":" ;
							lineStr += "00" ;
							csStr += "00" ;
							BigInteger bi0 ;

							// An empty start number counts as zero.
							if( "".equals(mixGetMap.get(serStartNumIndex3)) ){
								long init = 0 ;
								bi0 = BigInteger.valueOf(init) ;
							}
							else
								bi0 = new BigInteger( mixGetMap.get(serStartNumIndex3) ) ;
							String seqCntStr = mixGetMap.get(serSeqCntIndex1) ;
								
							// Set i gets start_num + i * seq_count. Example: start 100, seq_count
							// 5 and i = 3 give 115. The product is computed as an int before it is
							// widened.
							long addIntStr = i * Integer.parseInt(seqCntStr) ;
							BigInteger b0 = BigInteger.valueOf(addIntStr) ;
							bi0 = bi0.add(b0) ;
								
							String getStartNum = mixGetMap.get(serStartNumIndex3) ;
							String getUserDefined = mixGetMap.get(serUserNameIndex2) ;  
							String getNumLength = mixGetMap.get(serNumLengthIndex4);  
								
							String intStr = String.valueOf(bi0) ;
								
							// The number is zero padded so that the user name plus the number fill
							// num_len characters. Example: num_len 10 with name "AB" turns 115
							// into "00000115".
							while(intStr.length() < ( Integer.parseInt(getNumLength) - getUserDefined.length() ) )
								intStr = "0" + intStr ;
							//serial number length = user-defined name length + number length 
							String serGetText = mixGetMap.get(serUserNameIndex2) ;  //serial number string
							int dataLength = 0 ;
							
							// Lengths are byte counts in the default charset, not character
							// counts.
							dataLength = serGetText.getBytes().length + intStr.getBytes().length ;
							
							// The length byte is rounded up to a multiple of four. Example: a 10
							// byte serial gives 10 + 4 - 2 = 12, written as "0C".
							if( dataLength % 4 != 0){
								try {
									//Pad the data length up to a multiple of four bytes
									lineStr += (String.format("%02X", serGetText.getBytes().length + intStr.getBytes().length + 4 - dataLength % 4 )) ;
									csStr += (String.format("%02X", serGetText.getBytes().length + intStr.getBytes().length + 4 - dataLength % 4)) ;									
								} catch (NumberFormatException nfe) {  
									nfe.printStackTrace();
								} 
							}
							else{
								try {
									lineStr += (String.format("%02X", serGetText.getBytes().length + intStr.getBytes().length )) ;
									csStr += (String.format("%02X", serGetText.getBytes().length + intStr.getBytes().length )) ;
								} catch (NumberFormatException nfe) {  
									nfe.printStackTrace();
								} 
							}

							//<1> Record address four bytes  (Example 10008100)

							String serGetAddr = mixGetMap.get(serAddrIndex0) ;	
							
							// The pattern %-8s pads with trailing spaces, so the address must
							// already be eight hex digits to keep the record aligned.
							String reslutAddr = String.format("%-8s", serGetAddr);
							lineStr += reslutAddr ;
							csStr += reslutAddr ;
								
							//<2> Record Data (serial number length 4 bytes . 2*(4) byte = 8,
							//has the remainder of the 4 , Two cases
							//I. Remainer is zero ,  data length = 2*(4) ;
							//II. Remainer is non-zero  
							//  modulus = data % 4
							//  data length = 2*(4 - modulus)
							//<3> Record Address low byte and high byte, modulus != 0 may be add the erase 'CC'
							//<4> Record Checksum one byte	(The Content is dependent on control ,address ,data and logic)

							//since get the user defined name and text , we compute the modulus after get those
							//get the remainder of the 4(If it is not zero , we add 'cc')
							//record the data from serial code text
							if( dataLength % 4 != 0 ) {
								String cacLengStr = "" ;
								
								//In Case 10008111 address plus 4 bytes data length 
								//: just do the plus operator of 02 hexadecimal data length plus  two hexadecimal address 11 , that is 02 + 11 = 13 
								if( Integer.parseInt(reslutAddr,16) + dataLength < SAPGenerator.sapUserDataFlashAddress.intValue() ){
									cacLengStr = String.format("%d",
											Integer.parseInt(reslutAddr,16) + dataLength	);
								}
								else{
									cacLengStr = String.format("%d",
											Integer.parseInt(reslutAddr,16) + dataLength - SAPGenerator.sapUserDataFlashAddress.intValue()	);							
								} 
								
								//In Case 100081F9 address plus 07 data length
								//: just do the plus operator of 07 hexadecimal data length plus three hexadecimal address F9 , that is 07 + 101 = 108
								if(i==0){
									// The buffer is only resized on the first set. Its new size is
									// the offset plus 56 bytes minus the flash address.
									if( Integer.parseInt(cacLengStr) > 
									SAPGenerator.sapUserDataFlashAddress.intValue() + sapUserData.length 
									|| Integer.parseInt(cacLengStr) + 56 > 
									SAPGenerator.sapUserDataFlashAddress.intValue() + sapUserData.length ){

										//KILL OLD ARRAY
										sapUserDataContain.clear();
										sapUserDataContain = ByteBuffer.allocate(
												Integer.parseInt(cacLengStr) + 56 - SAPGenerator.sapUserDataFlashAddress.intValue() );
									}
								}
								// Padding bytes are taken from sapUserDataContain at the computed
								// offset. If the offset plus the padding lies beyond the buffer,
								// arraycopy throws and the run ends.
								System.arraycopy(sapUserDataContain.array(), Integer.parseInt(cacLengStr), attachData, 0, 4 - dataLength % 4 );
								try{
									lineStr += asciiToHex( serGetText ) ;
									csStr += asciiToHex( serGetText ) ;
								} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
								} catch ( BadInputStringException e1 ) {
										e1.printStackTrace();
								}
								try{
									lineStr += asciiToHex( intStr ) ;
									csStr += asciiToHex( intStr ) ;
								} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
								} catch ( BadInputStringException e1 ) {
										e1.printStackTrace();
								}
								hexString = bytesToHexString( attachData ) ;
								// Each padding byte takes two hex characters. A 10 byte serial
								// needs 2 padding bytes, which is 4 characters.
								hexString = hexString.substring(0 , (4 - dataLength % 4) * 2) ; //The difference remainder the 4 and multiply two
								lineStr += hexString ;
								csStr += hexString ;
								hexString = "" ;
							}
							else{
								try{
									lineStr += asciiToHex( serGetText ) ;
									csStr += asciiToHex( serGetText ) ;
								} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
								} catch ( BadInputStringException e1 ) {
										e1.printStackTrace();
								}
								try{
									lineStr += asciiToHex( intStr ) ;
									csStr += asciiToHex( intStr ) ;
								} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
								} catch ( BadInputStringException e1 ) {
										e1.printStackTrace();
								}
							}
									
							short ckSum = 0 ;
							//csStr.length() will skip the Cksum 
							for(int c = 0 ; c < csStr.length() ; c = c + 2){
								// Each pair of hex digits is one byte. The short may wrap, but
								// only its low byte is used.
								ckSum += Integer.parseInt(csStr.substring(c, c+2), 16) ;
							}
							//reboot the content of csstr
							csStr = "" ;
							
							// The short sum is promoted to int, and shifting left then unsigned
							// right by 24 keeps only its low byte. Subtracting from 256 gives the
							// two's complement checksum, and the second mask turns a result of 256
							// into 0. Example: a byte sum of 0x1F3 becomes 0xF3, then 256 - 243 =
							// 13, which is written as "0D".
							ckSum = (short) (ckSum<<24>>>24);//repstore the low one byte
							ckSum = (short)(256 - ckSum);
							ckSum = (short) (ckSum<<24>>>24);//repstore the low one byte
							lineStr += (String.format("%02X", Integer.parseInt(Integer.toHexString(ckSum), 16)));
									
							}
							else if(mixGetMap.get(typeIndex).equals("MAC")){
								int macCounts = 0 ;// 6*(number) bytes 
								//if mac_reset_mac value = 0
								if(Integer.parseInt(mixGetMap.get(macReSetMacIndex14)) == 0) {
									mixGetMap.put(macCountIndex11, mixGetMap.get(macCountIndex8)) ;
									mixGetMap.put(macCountIndex12, mixGetMap.get(macCountIndex9)) ;
									mixGetMap.put(macCountIndex13, mixGetMap.get(macCountIndex10)) ;
									mixGetMap.put(macReSetMacIndex14, "1") ;
							    }
								int macCount0 , macCount1 , macCount2 ;
								macCount0 = Integer.parseInt(mixGetMap.get(macCountIndex11)) ;
								// A MAC record is written only while all three running counters
								// fit in one byte. Otherwise this group adds nothing to the set.
								if(macCount0 < 0x100) {
									macCount1 = Integer.parseInt(mixGetMap.get(macCountIndex12)) ;
									if(macCount1 < 0x100) {
										macCount2 = Integer.parseInt(mixGetMap.get(macCountIndex13)) ;
									if(macCount2 < 0x100){
										
										lineStr += ":" ;
										lineStr += "00" ;
										crcCsStr += "00" ;
										//MAC Address total length is "08" hexadecimal
										lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(0x08), 16)) ;
										crcCsStr += String.format("%02X", Integer.parseInt(Integer.toHexString(0x08), 16)) ;
																		
										//<1> Record MAC address						
										String addrStr = String.format("%-8s", mixGetMap.get(macAddrIndex0));
										lineStr += addrStr ;
										crcCsStr += addrStr ;
										String macStr1 = String.format("%02X", Integer.parseInt( mixGetMap.get(macMACIndex1) , 16) );
										lineStr += macStr1 ;
										crcCsStr += macStr1 ;
										String macStr2 = String.format("%02X", Integer.parseInt( mixGetMap.get(macMACIndex2) , 16) ); 
										lineStr += macStr2 ;
										crcCsStr += macStr2 ;
										String macStr3 = String.format("%02X", Integer.parseInt( mixGetMap.get(macMACIndex3) , 16) ); 
										lineStr += macStr3 ;
										crcCsStr += macStr3 ;
											
										//<1-1> follow fourth mac byte to sixth mac byte for the macSets count of plus
										//need to do the MAC increase operator here
										
										//If mixGetMap.get(macReSetMacIndex14) is set to "1" , this mean that it is running next turn of mac file 
										//so follow the reset mac f3 f2 f1 (going to get the number of reset recored by macCountIndex11 ~ macCountIndex13) instead of getting the macCountIndex8 ~ macCountIndex10
										
										if(i == 0){
										//Attain the true three data bytes if the first time running the MAKE_mixFILE_FUNCTION
										macCount0 =  macCount0 + Integer.parseInt( mixGetMap.get(macMACIndex4) , 16) ;
										macCount1 =  macCount1 + Integer.parseInt( mixGetMap.get(macMACIndex5) , 16) ;
										macCount2 =  macCount2 + Integer.parseInt( mixGetMap.get(macMACIndex6) , 16) ;			
										
										//record the first time reset values to map macCountIndex11 ,3 bytes
										//record the values to map
										mixGetMap.put(macCountIndex11, String.valueOf(macCount0)) ;
										mixGetMap.put(macCountIndex12, String.valueOf(macCount1)) ;
										mixGetMap.put(macCountIndex13, String.valueOf(macCount2)) ;
										
										//<1-2> Record second-hexadecimal bytes
										fullMacAddr = String.format("%02X%02X%02X", macCount0, macCount1, macCount2) ;
										lineStr += String.format( "%06X", Integer.parseInt(fullMacAddr, 16) ) ;
										crcCsStr += String.format( "%06X", Integer.parseInt(fullMacAddr, 16) ) ;
										}
										else{
										//Compute MAC address and print out to file
										fullMacAddr = String.format("%02X%02X%02X", macCount0, macCount1, macCount2) ;
										lineStr += String.format( "%06X", Integer.parseInt(fullMacAddr, 16) ) ;
										crcCsStr += String.format( "%06X", Integer.parseInt(fullMacAddr, 16) ) ;
										}
										macCounts++;			
										
										
										//<2> Record Data (serial number length 4 bytes . 2*4 byte = 8,
										//has the remainer of the 4 , two case
										//I.remainer is zero , data length = 2*(4) ;
										//II. remainder is nont-zero  
										//modulus = data % 4
										//data length = 2*(4 - modulus)
										//<3> Record Address low byte and high byte, modulus != 0 may be add the erase 'cc'
										//<4> Record Checksum one byte	(The Content is dependent on control ,address ,data and logic)
										//In case 0000016E address plus 02 data length
										//:  00000118 + 6 = 171
										//just do the plus operator of 06 hexadecimal data length plus two hexadecimal address 6E , that is 00 + 6E = 011E
										String cacLengStr = "" ;
										// The offset points just past the six MAC bytes. This is
										// where the two trailing bytes of the 8 byte record are
										// read from.
										if( Integer.parseInt(addrStr,16) + 6 < SAPGenerator.sapUserDataFlashAddress.intValue() ){
											cacLengStr = String.format("%d",
													Integer.parseInt(addrStr,16) + 6	);
										}
										else{
											cacLengStr = String.format("%d",
													Integer.parseInt(addrStr,16) + 6 - SAPGenerator.sapUserDataFlashAddress.intValue()	);							
										} 
										
										//In Case 100081F9 address plus 07 data length
										//:  xxxx0017 0018 + 6 = 001E
										//just do the plus operator of 06 hexadecimal data length plus three hexadecimal address F9 , that is 06 + F9 = 100101
										if(i==0){
											if( Integer.parseInt(cacLengStr) > 
											SAPGenerator.sapUserDataFlashAddress.intValue() + sapUserData.length 
											|| Integer.parseInt(cacLengStr) + 56 > 
											SAPGenerator.sapUserDataFlashAddress.intValue() + sapUserData.length ){

												//KILL OLD ARRAY
												sapUserDataContain.clear();
												sapUserDataContain = ByteBuffer.allocate(
														Integer.parseInt(cacLengStr) + 56 - SAPGenerator.sapUserDataFlashAddress.intValue() );
											}
										}
										System.arraycopy(sapUserDataContain.array(), Integer.parseInt(cacLengStr), attachMacData, 0, 2 );
										//  if additional data should add , the two additional data  
										hexString = bytesToHexString( attachMacData ) ;
										// Four hex characters are the two trailing bytes.
										hexString = hexString.substring(0 , 4 ) ;  
										lineStr += hexString ;
										crcCsStr += hexString ;
										hexString = "" ;
										
										//<4> Change the number , 	Ascending Order
										//recompute the next number compute and each times will follow the sequence count 
										String Index13count = String.format("%d",
												Integer.parseInt(mixGetMap.get(macCountIndex13)) + Integer.parseInt(mixGetMap.get(macSeqCntIndex7))	
												);
										mixGetMap.put(macCountIndex13, Index13count) ;
										// A low counter reaching 0xFF or more becomes 0 and
										// carries one into the middle counter. Any amount above
										// 0xFF is dropped. Example: low 0xFD plus seq_cnt 3 gives
										// 0x100, so low becomes 0 and middle rises by one.
										if(Integer.parseInt(mixGetMap.get(macCountIndex13)) >= 0xFF){
											String carryBit = String.format("%d",
													Integer.parseInt(mixGetMap.get(macCountIndex12))+1	);
											mixGetMap.put(macCountIndex12, carryBit) ;
											carryBit = String.format("%d",
													0	);
											mixGetMap.put(macCountIndex13,carryBit);
										}
										// The middle counter carries into the top counter with the
										// same 0xFF threshold. The top counter has no carry, so
										// once it passes 0xFF the check before the MAC record
										// stops this group from being written.
										if(Integer.parseInt(mixGetMap.get(macCountIndex12)) >= 0xFF){
											String carryBit = String.format("%d",
													Integer.parseInt(mixGetMap.get(macCountIndex11))+1	);
											mixGetMap.put(macCountIndex11, carryBit) ;
											carryBit = String.format("%d",
													0	);
											mixGetMap.put(macCountIndex12,carryBit);											
										}
										
										short cksum = 0 ;
										for(int c = 0 ; c < crcCsStr.length() ; c=c+2){
											cksum += Integer.parseInt(crcCsStr.substring(c, c+2), 16) ;
										}
										//reboot the content of csstr
										crcCsStr = "" ;
										
										cksum = (short) (cksum<<24>>>24);//repstore the low one byte
										cksum = (short)(256 - cksum);
										cksum = (short) (cksum<<24>>>24);//repstore the low one byte
										lineStr += (String.format("%02X", Integer.parseInt(Integer.toHexString(cksum), 16)));
										
										}
									}
								}
							}
						else if(mixGetMap.get(typeIndex).equals("CRC")){
							lineStr += ":" ;
							// Record type 0x21. The length 0x0C counts the three data words:
							// FFFFFFFF, start and end. The address is not included.
							lineStr += "21" ;
							crcCsStr += "21" ;
							//CRC Total Length 
							lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(0x0C), 16)) ;
							crcCsStr += String.format("%02X", Integer.parseInt(Integer.toHexString(0x0C), 16)) ;
													
							//<1> Return the first address
							String addrStr = String.format("%-8s", mixGetMap.get(crcAddrIndex0));
							lineStr += addrStr ;
							crcCsStr += addrStr ;
							  
							//<2> Record the first embedded 0xFFFFFFFF
							String dataStr = Integer.toHexString(0xffffffff).toUpperCase() ;
							lineStr += dataStr ;
							crcCsStr += dataStr ;
							
							//<3> Record the start address
							String startAddr = String.format("%-8s",  mixGetMap.get(crcAddrIndex1));
							lineStr += startAddr ;
							crcCsStr += startAddr ;
						  
							//<4> Record the last address
							String endAddr = String.format("%-8s",  mixGetMap.get(crcAddrIndex2));
							lineStr += endAddr;
							crcCsStr += endAddr ;
					
							//<5> Record the checksum of this line
							short finalCheckSum = 0 ;
							for(int c = 0 ; c < crcCsStr.length() ; c=c+2) {
								finalCheckSum += Integer.parseInt(crcCsStr.substring(c, c+2), 16) ;
							}
							//reboot the content of csstr
							crcCsStr = "" ;
							finalCheckSum = (short) (finalCheckSum<<24>>>24);//repstore the low one byte
							// Short.valueOf("100", 16) is 256, the same as in the SER and MAC
							// checksums.
							finalCheckSum = (short)(Short.valueOf("100", 16) - finalCheckSum);
							finalCheckSum = (short) (finalCheckSum<<24>>>24);//repstore the low one byte
							lineStr += (String.format("%02X", Integer.parseInt(Integer.toHexString(finalCheckSum), 16)));
						}
						else if(mixGetMap.get(typeIndex).equals("LIMIT")){
							lineStr += ":" ;
							// Record type 0x30. Its checksum uses its own accumulator, limitCsStr.
							lineStr += "30" ;
							limitCsStr += "30" ;
							//LIMIT Total Length 
							lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(0x08), 16)) ;
							limitCsStr += String.format("%02X", Integer.parseInt(Integer.toHexString(0x08), 16)) ;
													
							//<1> Return the first address
							String addrStr = String.format("%-8s", mixGetMap.get(limitDummyAddrIndex0));
							lineStr += addrStr ;
							limitCsStr += addrStr ;
							  
							//<2> Record the first embedded 0xFFFFFFFF
							String dataStr = Integer.toHexString(0xffffffff).toUpperCase() ;
							lineStr += dataStr ;
							limitCsStr += dataStr ;
							
							//<3> Record the checksum of this line
							short finalCheckSum = 0 ;
							for(int c = 0 ; c < limitCsStr.length() ; c=c+2) {
								finalCheckSum += Integer.parseInt(limitCsStr.substring(c, c+2), 16) ;
							}
							//reboot the content of csstr
							limitCsStr = "" ;
							finalCheckSum = (short) (finalCheckSum<<24>>>24);//repstore the low one byte
							finalCheckSum = (short)(Short.valueOf("100", 16) - finalCheckSum);
							finalCheckSum = (short) (finalCheckSum<<24>>>24);//repstore the low one byte
							lineStr += (String.format("%02X", Integer.parseInt(Integer.toHexString(finalCheckSum), 16)));
						}
					}
					//Judgement the length of line str scalability whether it is larger than 1024 (0x400)
					int requireBytes = (lineStr.length() / 2) - 14 ;
					if(requireBytes > 1024)
						return ;		
					 
					lineStr += "\r\n" ;
					// Each set is one text line that holds every group's records back to back.
					sets[i] = lineStr ;
					lineStr = "" ;
					}
					bb = new ByteBuffer[maxCounts] ;				
					//Plug the sets elements fill into bb, the array bb must to allocate first
					for(int i = 0 ; i < maxCounts ; i++){
						// The buffer is sized by character count. This matches getBytes only when
						// every character encodes to a single byte.
						bb[i] = ByteBuffer.allocate(sets[i].length());
			    		bb[i].put(sets[i].getBytes()) ;					   
						try {
							output.write(bb[i].array());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}//End of for() maxcounts times
					
					//reset macReSetMacIndex14 to be zero
					if(mixGetMap != null)
						mixGetMap.put(macReSetMacIndex14, "0") ;
					
					//close output stream
					try {
						output.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					//Exe the remake SAP automatically to adjust SAP address .
					reMakeSAP = false ;
					
					// Key "1" holds the start address of SER, MAC and CRC groups and the dummy
					// address of LIMIT groups.
					int i = mixGroupMap.size()-1 ;
					
					Map<String,String> getMap = new TreeMap<String,String>() ;
					String typeGetIndex = String.format("%d", i) ;
					getMap = (Map<String, String>) mixGroupMap.get(typeGetIndex) ;	
					String getMaxAddrIndex = String.format("%d", 1) ;//addr_start index 1
					if(getMap != null){
						maxGetAddr = getMap.get(getMaxAddrIndex) ;
						//if getted address is FFFFFFFF and the pre-element start address is larger than the user-defined section address , don't issue big address as address maximum	
						if(maxGetAddr.equals("FFFFFFFF"))
						{
							int j = mixGroupMap.size()-2 ;//the pre-element
							getMap = new TreeMap<String,String>() ;
							typeGetIndex = String.format("%d", j) ;
							getMap = null ;
							getMap = (Map<String, String>) mixGroupMap.get(typeGetIndex) ;
							getMaxAddrIndex = null ;
							getMaxAddrIndex = String.format("%d", 1) ;//addr_start index 1
							if(getMap != null){
								maxGetAddr = getMap.get(getMaxAddrIndex) ;
							}
						}
						if(!maxGetAddr.equals("FFFFFFFF")){
							// Regeneration is needed when the last start address plus 56 bytes
							// passes the end of the user data section. Example: flash address
							// 0x1000 with 32 bytes of user data and an address of 0x1010 gives
							// 0x1048 > 0x1020, so the new section is 72 bytes.
							if( (Integer.parseInt(maxGetAddr,16) > 
							SAPGenerator.sapUserDataFlashAddress.intValue() + sapUserData.length )
							|| (Integer.parseInt(maxGetAddr,16) + 56 > 
							SAPGenerator.sapUserDataFlashAddress.intValue() + sapUserData.length ) ){
									reMakeSAP = true ;
									//KILL OLD ARRAY
									reMakeUserDataSection = new byte[
									Integer.parseInt(maxGetAddr,16) + 56 - SAPGenerator.sapUserDataFlashAddress.intValue()]  ;

									// The generator is rebuilt from the current ApplicationView
									// settings.
									SAPGenerator sg = new SAPGenerator(ApplicationView.MCUname,ApplicationView.flashName,ApplicationView.fileSelected,
									ApplicationView.sapSelected, ApplicationView.startAddress);
									sg.cfgRAM(ApplicationView.startPC, ApplicationView.startSP, ApplicationView.szRAM);
									sg.cfgDevice(ApplicationView.reset1State, ApplicationView.reset2State, ApplicationView.voltageState);
									sg.cfgFlash(ApplicationView.eraseState, ApplicationView.progState, ApplicationView.verifyState, ApplicationView.resetState);
									sg.setVendor(ApplicationView.Vendor);
									sg.setFreescaleHexTrue(ApplicationView.hexTrue);
									sg.setFreescaleSrecTrue(ApplicationView.motTrue);
									sg.setFreescaleElfTrue(ApplicationView.elfTrue);
									sg.setFreescaleSecure(ApplicationView.secure);
									sg.setNXPSecure(ApplicationView.nxpSecureState);
									sg.setMakeSerData(ApplicationView.makeSerDataState);
									sg.setEncUserData(ApplicationView.encUserDataState);
									sg.setSTSecure(ApplicationView.stSecureState);
									sg.setSTOverwriteUserData(ApplicationView.stOverwriteUserData);
									sg.setSTSecureRDP(ApplicationView.stRDPState);
									sg.setSTSecureBOR(ApplicationView.stBORState);
									sg.setSTSecureWDG(ApplicationView.stUserWdgState);
									sg.setSTSecureRstStdby(ApplicationView.stUserRstStdbyState);
									sg.setSTSecureRstStop(ApplicationView.stUserRstStopState);
									sg.setSTSecureSector0(ApplicationView.stWPStateSector0);
									sg.setSTSecureSector1(ApplicationView.stWPStateSector1);
									sg.setSTSecureSector2(ApplicationView.stWPStateSector2);
									sg.setSTSecureSector3(ApplicationView.stWPStateSector3);
									sg.setSTSecureSector4(ApplicationView.stWPStateSector4);
									sg.setSTSecureSector5(ApplicationView.stWPStateSector5);
									sg.setSTSecureSector6(ApplicationView.stWPStateSector6);
									sg.setSTSecureSector7(ApplicationView.stWPStateSector7);
									sg.setSTSecureSector8(ApplicationView.stWPStateSector8);
									sg.setSTSecureSector9(ApplicationView.stWPStateSector9);
									sg.setSTSecureSector10(ApplicationView.stWPStateSector10);
									sg.setSTSecureSector11(ApplicationView.stWPStateSector11);
									if(ApplicationView.addrValue)
										sg.setNXPAV(ApplicationView.addrValue);
						
									try {
										sg.gensap();
									} catch (IOException e) 
									{
										e.printStackTrace();
									} catch (SizeException e)
									{
										e.printStackTrace();
									}	
							}
						}
					}
					System.out.println("done");
			
		}
		
	}
	


}
