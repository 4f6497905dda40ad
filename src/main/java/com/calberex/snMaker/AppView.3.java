package com.calberex.snMaker;

import com.calberex.controller.SAPGenerator;
import com.calberex.view.ApplicationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class AppView{
	public static Shell shell;
	static int limitTargetSets;
	static int makeSerData;
	public static Spinner makeSerCntSpin;
	public static MACSpinner mac3SerOffSpin;
	public static MACSpinner mac4SerOffSpin;
	public static MACSpinner mac5SerOffSpin;
	static ByteBuffer  bb[];
	static String lineStr = "";
	static String csStr = "";
	static String crcCsStr = "";
	static String limitCsStr = "";
	public static Integer mac3Counts = 0;
	public static Integer mac4Counts = 0;
	public static Integer mac5Counts = 0;
	static Composite c;
	static String sapSelected = "";
	static String hexString = "";
	public static String serAddrIndex0 = String.format("%d",1);           
	public static String serSeqCntIndex1 = String.format("%d",2);
	public static String serUserNameIndex2 = String.format("%d",3);
	public static String serStartNumIndex3 = String.format("%d",4);
	public static String serNumLengthIndex4 = String.format("%d",5);
	
	public static String macAddrIndex0 = String.format("%d",1);             
	public static String crcAddrIndex0 = String.format("%d",1);      
	
	public static String limitMapType = String.format("%d",0);
	public static String limitDummyAddrIndex0 = String.format("%d",1);
	public static String limitDummyDataIndex1 = String.format("%d",2);
	
	
	/**
	 * Keyed by block start address, so SER, MAC, CRC and LIMIT blocks come out in one ascending
	 * address order; a later block with the same address replaces the earlier one.
	 */
	static final Map<Integer,Object> mixSortedGroupMap = new TreeMap<Integer, Object>();
	static Map<String,Object> mixGroupMap;
	public static Map<String,String> limitMap;
	/**
	 * These maps are keyed by block index, and a null value marks an empty block.
	 */
	public static Map<Integer, Object> delSerMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delMacMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delCrcMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delLimitMap = new TreeMap<Integer, Object>();
	
	
	/**
	 * Save handler. limitTargetSets and makeSerData each start their own writer, and both may run
	 * on the same click.
	 */
	public static class SaveSERFile implements SelectionListener {

		@Override
		public void widgetSelected(SelectionEvent e) {
			// Stays null if FileOutputStream fails; the failure is only printed.
			OutputStream output;
			//Target Limit Area
			
			if(limitTargetSets == 1){
				
				ApplicationView.sapSelected.split(".sap");
				
				File getSapFileName = new File(ApplicationView.sapSelected);
				File getFileName = null;
				if(ApplicationView.userPathProp.get("recordUserSapPath") != null){
					//absent on first use
					getFileName = new File(ApplicationView.userPathProp.getProperty("recordUserSapPath"));//get original path
				}				
				
				String recordUserSapPath = ApplicationView.sapSelected;
				ApplicationView.userPathProp.setProperty("recordUserSapPath", recordUserSapPath);//user select path
				
				String rightFileName = String.format("%s", getSapFileName.getName().replace(".sap", ".ser") );
				// Whatever precedes the previously stored file name in its path is taken as the
				// folder, then joined with a backslash.
				String folderStr =  ApplicationView.userPathProp.getProperty("recordUserSapPath").split(getFileName.getName())[0];
				output = null;
				try {
					//attention the direcory path format "D:\\A\\B"   properties---> direcory path format "D:\A\B"
					output = new FileOutputStream(folderStr+"\\" + rightFileName);  //specify file name         
				} catch (FileNotFoundException e3) {
					e3.printStackTrace();
				}	

				lineStr = "";
				limitCsStr = "";
				int numCounts = 0;
				int maxCounts = 0;
				if (ApplicationView.limitCntSpin != null && !ApplicationView.limitCntSpin.isDisposed()) {
					maxCounts = ApplicationView.limitCntSpin.getSelection();
					// The count is stored in the properties before it is validated, so 0 is kept
					// as well.
					ApplicationView.userProp.setProperty("limitCntSpin", String.format("%d", ApplicationView.limitCntSpin.getSelection()));
					if(maxCounts == 0 && !ApplicationView.limitCntSpin.isDisposed()){
						MessageBox msgBox = new MessageBox(ApplicationView._s, SWT.ICON_QUESTION | SWT.OK);
						msgBox.setMessage("Please assign the limit number of Sets!");
						msgBox.setText("Data Sets Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							if(output != null ){
								try {
									output.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							return;
				        }
					}
				}
				
				
					// The file is written on a separate thread, so the handler returns to the UI
					// at once.
					MakeTargetLimit make = new MakeTargetLimit(maxCounts, output);
			        //Start the thread
					new Thread(make).start();

			}
			
			
			
			//End Target Limit Area
			
			if(makeSerData == 1){
				//mixSortedGroupMap order
				
				Map<String,String> SerMapser = new TreeMap<String, String>();
				Iterator<Integer> itser = delSerMap.keySet().iterator();
		        while(itser.hasNext()){
		        	Integer key = (Integer)itser.next();
		        	SerMapser = (Map<String, String>) delSerMap.get(key);
		        	
		        	if(SerMapser != null) {//ignore empty block sets
			        	BigInteger serInt = new BigInteger(SerMapser.get(serAddrIndex0), 16); 
			        	// Insertion order is SER, MAC, CRC, then LIMIT, so on an address clash the
			        	// later type wins.
			        	mixSortedGroupMap.put(serInt.intValue(), SerMapser);
		        	}
		        }
		        
		        
		        Map<String,String> MacMapmac = new TreeMap<String, String>();
				Iterator<Integer> itmac = delMacMap.keySet().iterator();
		        while(itmac.hasNext()){
		        	Integer key = (Integer)itmac.next();
		        	MacMapmac = (Map<String, String>) delMacMap.get(key);
		        	
		        	if(MacMapmac != null) {//ignore empty block sets
			        	BigInteger macInt = new BigInteger(MacMapmac.get(macAddrIndex0), 16); 
			        	mixSortedGroupMap.put(macInt.intValue(), MacMapmac);
		        	}
		        }
				
		        Map<String,String> CrcMapcrc = new TreeMap<String, String>();
				Iterator<Integer> itcrc = delCrcMap.keySet().iterator();
		        while(itcrc.hasNext()){
		        	Integer key = (Integer)itcrc.next();
		        	CrcMapcrc = (Map<String, String>) delCrcMap.get(key);
		        	
		        	if(CrcMapcrc != null) {//ignore empty block sets
			        	BigInteger crcInt = new BigInteger(CrcMapcrc.get(crcAddrIndex0), 16); 
			        	mixSortedGroupMap.put(crcInt.intValue(), CrcMapcrc);
		        	}
		        }
		        
		        
		        Map<String,String> limitMapLimit = new TreeMap<String, String>();
				Iterator<Integer> itlimit = delLimitMap.keySet().iterator();
		        while(itlimit.hasNext()){
		        	Integer key = (Integer)itlimit.next();
		        	limitMapLimit = (Map<String, String>) delLimitMap.get(key);
		        	
		        	if(limitMapLimit != null) {//ignore empty block sets
		        		
			        	BigInteger limitInt = new BigInteger(limitMapLimit.get(limitDummyAddrIndex0), 16);
			        	if(limitInt.intValue() == -1){
			        		// BigInteger("FFFFFFFF", 16).intValue() is -1, which would sort first;
			        		// mapping it to 0x7FFFFFFF puts the dummy limit entry after every real
			        		// address.
			        		limitInt = new BigInteger("7FFFFFFF", 16);
			        	}
			        	mixSortedGroupMap.put(limitInt.intValue(), limitMapLimit);
		        	}
		        }
		        ApplicationView.sapSelected.split(".sap");
				
				File getSapFileName = new File(ApplicationView.sapSelected);
				File getFileName = null;
				if(ApplicationView.userPathProp.get("recordUserSapPath") != null){
					//absent on first use
					getFileName = new File(ApplicationView.userPathProp.getProperty("recordUserSapPath"));//get original path
				}				
				
				String recordUserSapPath = ApplicationView.sapSelected;
				ApplicationView.userPathProp.setProperty("recordUserSapPath", recordUserSapPath);//user select path
				
				String rightFileName = String.format("%s", getSapFileName.getName().replace(".sap", ".ser") );
				String folderStr =  ApplicationView.userPathProp.getProperty("recordUserSapPath").split(getFileName.getName())[0];
				output = null;
				try {
					//attention the direcory path format "D:\\A\\B"   properties---> direcory path format "D:\A\B"
					output = new FileOutputStream(folderStr+"\\" + rightFileName);  //specify file name         
				} catch (FileNotFoundException e3) {
					e3.printStackTrace();
				}
		        
		        mixGroupMap = new TreeMap<String, Object>();
		        int mixCount = 0;
		        Iterator<Integer> itmix = mixSortedGroupMap.keySet().iterator();
		        while(itmix.hasNext()){
		        	Integer key = (Integer)itmix.next();
		        	mixCount ++;
		        	
		        	Map<String,String> mixSortedMap = new TreeMap<String, String>();
		        	mixSortedMap = (Map<String, String>) mixSortedGroupMap.get(key);
		        	
		        	// Renumbers the address-ordered blocks as "0", "1", ... Lookups always use
		        	// String.format("%d", pos), so the lexical order of these string keys ("10"
		        	// before "2") never matters.
		        	mixGroupMap.put(String.format("%d",mixCount - 1 ),mixSortedMap);
		        	
		        }
		        
		        if(mac3SerOffSpin != null  && !mac3SerOffSpin.isDisposed()){
					mac3Counts = mac3SerOffSpin.getSelection();
					
				}
				if(mac4SerOffSpin != null  && !mac4SerOffSpin.isDisposed()){
					mac4Counts = mac4SerOffSpin.getSelection();
				}
				if(mac5SerOffSpin != null  && !mac5SerOffSpin.isDisposed()){
					mac5Counts = mac5SerOffSpin.getSelection();
				}
		      //End  mixSortedGroupMap order
				lineStr = "";
				csStr = "";
				crcCsStr = "";
				limitCsStr = "";
				hexString = "";
				int numCounts = 0;
				int maxCounts = 0;
				if(makeSerCntSpin != null  && !makeSerCntSpin.isDisposed()){
					maxCounts = makeSerCntSpin.getSelection();
					// The count is stored before validation, so 0 is persisted here too.
					ApplicationView.userProp.setProperty("makeSerCntSpin", String.format("%d", makeSerCntSpin.getSelection()));
					if(maxCounts == 0 && !makeSerCntSpin.isDisposed() && shell != null ){
						MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
						msgBox.setMessage("Please assign the number of Sets!");
						msgBox.setText("Data Sets Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							if(output != null ){
								try {
									output.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							return;
				        }
					}
				}
				// Only block indexes 0 to size-1 are checked; null entries are empty blocks and
				// are skipped.
				for(int i = 0; i < delSerMap.size(); i++){
					
					Integer getMaxLength = 0;
					String getMapIndex = String.format("%d", i);
					Map<String,String> serMapSer = new TreeMap<String, String>();
					serMapSer = (Map<String, String>) delSerMap.get(i);
					if(serMapSer != null) {//ignore the empty block sets
						getMaxLength = 2+serMapSer.get(serAddrIndex0).length()/2 + Integer.parseInt(serMapSer.get(serNumLengthIndex4));
						
						
						//check the max length warning message
						String seqCntStr = serMapSer.get(serSeqCntIndex1);
						// The highest serial is start + sets * step. Example: start 100, step 2,
						// 50 sets gives 200.
						long addIntStr = makeSerCntSpin.getSelection()*Integer.parseInt(seqCntStr);
						
						BigInteger addInteger = BigInteger.valueOf(addIntStr);  
						BigInteger bigInteger = new BigInteger(serMapSer.get(serStartNumIndex3));
						bigInteger = bigInteger.add(addInteger);
								
						String getUserDefinedText = serMapSer.get(serUserNameIndex2);
						String getNumLength = serMapSer.get(serNumLengthIndex4); //dec
						String intStr = String.valueOf(bigInteger);
						// Zero-pads the number so text plus number fill the field. Example: length
						// 10, text "AB", number 200 gives "00000200".
						while(intStr.length() < Integer.parseInt(getNumLength) - getUserDefinedText.length()){
							intStr = "0" + intStr;
						}
					
						String serGetText = serMapSer.get(serUserNameIndex2);
						int dataLength = 0;
						dataLength = (serGetText.getBytes().length) + (intStr.getBytes().length);
						
						// Padding alone never passes the limit, so this triggers only when the
						// number itself is too long or the text holds multi-byte characters.
						if(dataLength > Integer.parseInt(getNumLength)){
							MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
					        msgBox.setMessage("The ultimate data length of SER exceeds the maximum length.\nPlease rearrange the data of serial number!");
					        msgBox.setText("SER Data Warning");
					        int response = msgBox.open();
					        if (response == SWT.OK) {
								// Both dialog answers abort the same way: flag the return and take
								// numStep back off the progress percentage.
								ApplicationView.returnAction = true;
								ApplicationView.numStep = 50;
								ApplicationView.percentage -=  ApplicationView.numStep*100/ApplicationView.maxSteps;
								if(output != null ){
									try {
										output.close();
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								return;
							}else{
								ApplicationView.returnAction = true;
								ApplicationView.numStep = 50;
								ApplicationView.percentage -=  ApplicationView.numStep*100/ApplicationView.maxSteps;
								if(output != null ){
									try {
										output.close();
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								return;
							}
						}
					}
				}

				
				MakeMixfile make = new MakeMixfile(maxCounts, output);
		        //Start the thread
				new Thread(make).start();
			}
			
			
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			
			
		}
		
		
	}
	   //**------------------------------------------------------------------------------------------------**//
	  //**---------------------------------------loading to make ser file------------------------------------**//
	
	public static class MakeTargetLimit implements Runnable {
		
		int maxCounts;
		String[] sets;
	    OutputStream output;
	    Map<String, String> mixGetMap;

	    public MakeTargetLimit(int maxCounts, OutputStream output) {
	        this.maxCounts = maxCounts;			
			this.output = output;
			// One slot per set; with 0 sets the writer only closes the file.
			sets = new String[maxCounts];
	    }
	
	    public void run() {
	    	
	    	if(SAPGenerator.transferFourBytesSignature != null){
	    		lineStr += (SAPGenerator.transferFourBytesSignature+"\r\n");
	    	}
	    	// "%08X" of -1 gives "FFFFFFFF", the same marker the sorting step remaps.
	    	String limitAddrStr = String.format("%08X", -1); //dummy limit addr 
	    	String limitStartAddrStr = String.format("%08X", -1); //dummy limit start addr 
	    	
	    	limitMap = new HashMap<String,String>();
			String limitMapTypeStr = String.format("%s","LIMIT");
			
			limitMap.put(limitMapType, limitMapTypeStr );//0
			limitMap.put(limitDummyAddrIndex0, limitAddrStr );//1
			limitMap.put(limitDummyDataIndex1, limitStartAddrStr );//2
			
			// The limit entry always sits at key 0 and replaces any earlier one.
			delLimitMap.put(0, limitMap);
			//resort print groupMap buffer
	        
			Map<String,String> limitMapLimit = new TreeMap<String, String>();
			Iterator<Integer> itlimit = delLimitMap.keySet().iterator();
	        while(itlimit.hasNext()){
	        	Integer key = (Integer)itlimit.next();
	        	limitMapLimit = (Map<String, String>) delLimitMap.get(key);
	        	
	        	if(limitMapLimit != null) {//ignore empty block sets
	        		
		        	BigInteger limitInt = new BigInteger(limitMapLimit.get(limitDummyAddrIndex0), 16);
		        	if(limitInt.intValue() == -1){
		        		// Same remap as the save handler: the dummy address "FFFFFFFF" becomes key
		        		// 0x7FFFFFFF, so the LIMIT record sorts after every real block.
		        		limitInt = new BigInteger("7FFFFFFF", 16);
		        	}
		        	mixSortedGroupMap.put(limitInt.intValue(), limitMapLimit);
	        	}
	        }
	        
	        //mixSortedGroupMap order
	        
	        mixGroupMap = new TreeMap<String, Object>();
	        int mixCount = 0;
	        Iterator<Integer> itmix = mixSortedGroupMap.keySet().iterator();
	        while(itmix.hasNext()){
	        	Integer key = (Integer)itmix.next();
	        	mixCount ++;
	        	
	        	Map<String,String> mixSortedMap = new TreeMap<String, String>();
	        	mixSortedMap = (Map<String, String>) mixSortedGroupMap.get(key);
	        	
	        	mixGroupMap.put(String.format("%d",mixCount - 1 ),mixSortedMap);
	        	
	        }
	        
	        //End  mixSortedGroupMap order

	    	int setsCnt = 0;
	    	while(setsCnt<maxCounts){
	    		for(int pos = 0; pos < mixGroupMap.size(); pos++){
	    			mixGetMap = new TreeMap<String, String>();
	    			String getMapIndex = String.format("%d", pos);
	            	mixGetMap = (Map<String, String>) mixGroupMap.get(getMapIndex);
	            	
	            	String typeMap = String.format("%d", 0 );
	                String typeMapStr = "";
	            	typeMapStr = (String) mixGetMap.get(typeMap);
				                if(typeMapStr.equals("LIMIT")){
				                    //get parameters from the map
									lineStr += ":";//segement:
									lineStr += "30";//type 30
									limitCsStr += "30";//type 30
									
									
									// Always "08": a 4-byte address plus 4 bytes of data.
									lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(8),16)); //write the size to the buffer
									limitCsStr += String.format("%02X", Integer.parseInt(Integer.toHexString(8),16)); //write the size to the buffer
									//------packet line	start--------------------------------------------
									//packet data
									String flashAddr = String.format("%-8s", mixGetMap.get(limitDummyAddrIndex0));
									lineStr += flashAddr; //write the data to the buffer
									limitCsStr += flashAddr; //write the data to the buffer
										
			                        // toHexString(0xFFFFFFFF) gives "ffffffff", so the data field
			                        // is "FFFFFFFF".
			                        String fixedDataStr = Integer.toHexString(0xFFFFFFFF).toUpperCase();//fixed data
			                        
									 lineStr += fixedDataStr;
									 limitCsStr += fixedDataStr;
									//fill the checksum
									short checksum = 0;
									// Sums each byte (two hex chars) from the type field through
									// the data. Example: 0x30 + 0x08 + 8 * 0xFF = 0x830.
									for(int c=0;c<limitCsStr.length();c+=2){	
										checksum += Integer.parseInt(limitCsStr.substring(c,c+2), 16);   
									}
									// Cleared here so the next record's checksum starts from its
									// own type byte.
									limitCsStr = ""; //reset
					
									checksum = (short) (checksum&0xFF);
	
									// Two's complement of the low byte. Example: 0x830 & 0xFF =
									// 0x30, and 0xFF - 0x30 + 1 = 0xD0.
									checksum = (short) ((short) 0x00FF - checksum + 1);//fill the checksum
									// Masks again so a low byte of 0x00 yields 0x00 instead of
									// 0x100.
									checksum = (short) (checksum&0xFF);//8bit	
									
									lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(checksum),16));
									//------packet line	end--------------------------------------------
								}
		                        
				}
	    		
	    	// Once the buffered line exceeds the length bound, run returns before any set is
	    	// written.
	    	if((lineStr.length()/2) - 14  >  1024 ){//lineLength < 1024
		        	return;
	    	}
	    	//---line ending buffer
			lineStr += "\r\n";	//new line flush the line content
			// lineStr started with the signature line, so only sets[0] carries it.
			sets[setsCnt] = lineStr;//fill line to sets buffer
			lineStr = "";//reset buffer ,next clear
	    	++setsCnt;
			}
	    	
		bb = new ByteBuffer[maxCounts];
		for(int i = 0; i < maxCounts; i++){
			// Content is hex digits, ':' and CR/LF, so each char is one byte and the buffer fits
			// exactly.
			bb[i] = ByteBuffer.allocate(sets[i].length());
			bb[i].put((sets[i]).getBytes());
		
			//write the buffer(1 putLine to buffer ) to outputstream datas
        	try {
				output.write(bb[i].array());
			} catch (IOException e) {
				e.printStackTrace();
			}
        	}
	        
        //make close 
        try {
        	output.close(); //close file for not in used
		} catch (IOException e) {
			e.printStackTrace();
		}
	    }
	}
	
		
		
		/**
		 * Holds the set count and stream for the mixed SER/MAC/CRC file, plus the SAP user-data
		 * buffers.
		 */
		public static class MakeMixfile implements Runnable {
			
			int maxCounts;
			Map<String, String> mixGetMap;
	        Integer countDown = 0;
			String[] sets;
	        OutputStream output;
	        
	        String feedback = "";
			/**
			 * The user data is copied, then 0xFF fills the rest up to sapUserDataMaxSize. Example:
			 * max 256 with 200 bytes of data adds 56 0xFF bytes.
			 */
			ByteBuffer sapUserDataContain = ByteBuffer.allocate(SAPGenerator.sapUserDataMaxSize);
			byte[] sapUserData = SAPGenerator.sapUserData;
			byte[] attachData = ByteBuffer.allocate(SAPGenerator.sapUserDataMaxSize).array();
			byte[] attachMacData = ByteBuffer.allocate(SAPGenerator.sapUserDataMaxSize).array();
			byte ffByte = (byte) 0xFF;

	        public MakeMixfile(int maxCounts, OutputStream output) {
	            this.maxCounts = maxCounts;
				this.output = output;
				sets = new String[maxCounts];
				// Without sapUserData the buffer is left as allocated.
				if(sapUserData != null){
				sapUserDataContain.put(sapUserData);
					for(int i = 0; i < SAPGenerator.sapUserDataMaxSize - SAPGenerator.sapUserData.length; i++){
						sapUserDataContain.put(ffByte);
					}
				}
	        }
		}

}
