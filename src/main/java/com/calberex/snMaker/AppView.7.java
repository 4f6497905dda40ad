package com.calberex.snMaker;

import com.calberex.controller.SAPGenerator;
import com.calberex.controller.SizeException;
import com.calberex.view.ApplicationView;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class AppView 
{
	public static Shell shell;
	public static Display display;
	public static ArrayList<Group> macThirdGroups;
	public static Text macAddrText;
	public static Integer mac3Counts = 0;
	public static Integer mac4Counts = 0;
	public static Integer mac5Counts = 0;
	/**
	 * All keys are decimal strings. The address sits under "1" in SER, MAC and CRC maps alike, and
	 * "0" holds the type. In a TreeMap of strings, "10" and "11" sort before "2".
	 */
	public static String serAddrIndex0 = String.format("%d", 0x0 + 1);
	public static String macMapType = String.format("%d", 0x0);
	public static String macAddrIndex0 = String.format("%d", 0x0 + 1);
	public static String macMACIndex1 = String.format("%d", 0x0 + 2);
	public static String macMACIndex2 = String.format("%d", 0x0 + 3);
	public static String macMACIndex3 = String.format("%d", 0x0 + 4);
	public static String macMACIndex4 = String.format("%d", 0x0 + 5);
	public static String macMACIndex5 = String.format("%d", 0x0 + 6);
	public static String macMACIndex6 = String.format("%d", 0x0 + 7);
	public static String macSeqCntIndex7 = String.format("%d", 0x0 + 8);
	public static String macCountIndex8 = String.format("%d", 0x0 + 9);
	public static String macCountIndex9 = String.format("%d", 0x0 + 10);
	public static String macCountIndex10 = String.format("%d", 0x0 + 11);
	public static String crcAddrIndex0 = String.format("%d", 0x0 + 1);

	/**
	 * Keyed by flash address as an int, so entries of every kind stay in ascending address order.
	 */
	static final Map<Integer, Object > mixSortedGroupMap = new TreeMap<Integer, Object >();

	// Use TreeMap to put the data...
	public static Map<String, String> macMap;
	// Maps holding SER, MAC, and CRC Data for deleting...
	public static Map<Integer, Object> delSerMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delMacMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delCrcMap = new TreeMap<Integer, Object>();

	/**
	 * Display.getCurrent() returns null off the UI thread, so this class must first be loaded on
	 * the UI thread.
	 */
	static final Color grayBackground = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	// Color the background white....
	public static Color whiteBackground = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	
	/**
	 * Saves the edits of one MAC group. The button's data is an Integer index that matches the
	 * data of one group in macThirdGroups and the key of its entry in delMacMap.
	 */
	public static class ModifyMacListener implements SelectionListener
	{
		int value = 0;
		
		// Here handles the modified button...
		public void widgetSelected(SelectionEvent e)
		{
			Button removeFuncButton = (Button)e.widget;
			// Get the index stored on the button as Integer...
			Integer index = ((Integer)removeFuncButton.getData()).intValue();
			
			for (int i = 0; i < macThirdGroups.size(); i++){
				if (index == (Integer) macThirdGroups.get(i).getData()){

					// Get the children of the MAC group
					Control[] mac1 = macThirdGroups.get(i).getChildren();
		
					Group macone = (Group) mac1[0];
					Control[] maconechild = macone.getChildren();
					Text maconetext = (Text) maconechild[1];
					
					Group mactwo = (Group) mac1[1];
					Control[] mactwochild = mactwo.getChildren();
					Spinner mactwotext = (Spinner) mactwochild[0];
				
					Group macthree = (Group) mac1[2];
					Control[] macthreeochild = macthree.getChildren();
					// A fresh map is built on each save, so the map stored under the old address
					// is replaced rather than changed in place.
					Map<String, String> macMap = new TreeMap<String, String>();
					String macMapTypeStr = String.format("%s", "MAC");
					macMap.put(macMapType, macMapTypeStr);
					
					// If it is not Hex number, then display message for warning user...
					String input = maconetext.getText();
					BigInteger macAddrInt = null;
					if(!isHexNumber(input)){
						// Generates a dialog message box about input non-hex number!
						MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
						msgBox.setMessage("Please assign a hex number!");
						msgBox.setText("Type of Flash Address Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}
								// Check the alignment and range of the flash address...
								if (input.length() > 0 && input.length() < 8)
								{
									macAddrInt = new BigInteger(input, 16);
									// To make sure the flash address is 0, 4, 8, C
									if ((macAddrInt.intValue() % 0x4) != 0){
										macAddrText.setToolTipText("Please assign address alignment of 4!");
										macAddrText.setBackground(grayBackground);
										// Generates a dialog message box about flash address alignment!
										MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
										msgBox.setMessage("Please assign address alignment of 4!");
										msgBox.setText("Flash Address Alignment Warning");
										int response = msgBox.open();
										if (response == SWT.OK) {
											return;
										}
									}
									else {
										macAddrText.setToolTipText("OK, it's address alignment of 4!");
										macAddrText.setBackground(whiteBackground);
										// 8 hex digits is one 32-bit address.
										macAddrText.setTextLimit(8);
									}
									// Make sure the address should be in the range of max sap size
									// and the start sap address.
									if (macAddrInt.intValue() > (SAPGenerator.getMaxSapSize() + 
											SAPGenerator.devdesc.get(3).intValue()))
									{
										try
										{
											// The exception is caught at once. It only leads into
											// the dialog and never leaves the handler.
											throw new SizeException();
										}
										catch (SizeException event)
										{
											MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
											msgBox.setMessage("Please assign the address within the MCU flash range!");
											msgBox.setText("Flash Address Range Warning");
											int response = msgBox.open();
											if (response == SWT.OK) {
												return;
											}
										}
									}
								}
								// Full 8-digit address...
								else if (input.length() == 8)
								{
									macAddrInt = new BigInteger(input, 16);
									if ((macAddrInt.intValue() % 0x4) != 0){
										macAddrText.setToolTipText("Please assign address alignment of 4!");
										macAddrText.setBackground(grayBackground);
										macAddrText.setTextLimit(macAddrText.getText().length());
										// Generates a dialog message box about flash address alignment!
										MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
										msgBox.setMessage("Please assign address alignment of 4!");
										msgBox.setText("Flash Address Alignment Warning");
										int response = msgBox.open();
										if (response == SWT.OK) {
											return;
										}
									}
									if (macAddrInt.intValue() > (SAPGenerator.getMaxSapSize() + 
											SAPGenerator.devdesc.get(3).intValue()))
									{
										try
										{
											throw new SizeException();
										}
										catch (SizeException event)
										{
											MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
											msgBox.setMessage("Please assign the address within the MCU flash range!");
											msgBox.setText("Flash Address Range Warning");
											int response = msgBox.open();
											if (response == SWT.OK) {
												return;
											}
										}
									}
								}
							
								// Check whether the address is conflicting with other data
								// For Ser first...
								for (int n = 0; n < delSerMap.size(); n++){
									
									Map<String, String> serGetMap = new TreeMap<String, String>();
									serGetMap = (Map<String, String>)delSerMap.get(n);
								
									if (serGetMap != null){							
										String getSerAddrStr = (String)serGetMap.get(serAddrIndex0);
									
										if (Integer.parseInt(getSerAddrStr, 16) == Integer.parseInt(maconetext.getText(), 16)){						
											MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
											msgBox.setMessage("Please assign different address from SER!");
											msgBox.setText("The Same Flash Address Warning");
											int response = msgBox.open();
											if (response == SWT.OK) {
												return;
											}	
										}
									}
								}
							
								// For MAC next...
								for (int n = 0; n < delMacMap.size(); n++){

									Map<String, String> macGetMap = new TreeMap<String, String>();
									macGetMap = (Map<String, String>)delMacMap.get(n);	
								
									// This MAC entry's own index is skipped, so saving a group
									// without changing its address does not clash with itself.
									// Here index is unboxed, so the comparison is by value.
									if (macGetMap != null && index != n){							
										String getMacAddrStr = (String)macGetMap.get(macAddrIndex0);
									
										if (Integer.parseInt(getMacAddrStr, 16) == Integer.parseInt(maconetext.getText(), 16)){						
											MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
											msgBox.setMessage("Please assign different address from MAC!");
											msgBox.setText("The Same Flash Address Warning");
											int response = msgBox.open();
											if (response == SWT.OK) {
												return;
											}	
										}
									}
								}
												
								// For CRC last...
								for (int n = 0; n < delCrcMap.size(); n++){

									Map<String, String> crcGetMap = new TreeMap<String, String>();
									crcGetMap = (Map<String, String>)delCrcMap.get(n);
								
									if (crcGetMap != null){							
										String getCrcAddrStr = (String)crcGetMap.get(crcAddrIndex0);
									
										if (Integer.parseInt(getCrcAddrStr, 16) == Integer.parseInt(maconetext.getText(), 16)){						
											MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
											msgBox.setMessage("Please assign different address from CRC!");
											msgBox.setText("The Same Flash Address Warning");
											int response = msgBox.open();
											if (response == SWT.OK) {
												return;
											}	
										}
									}
								}
							
								// Check if Step Count as Zero...
								// Generates a dialog message box about Step Count as zero!
								if (Integer.parseInt(mactwotext.getText()) == 0){
									MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
									msgBox.setMessage("Please assign Step Count!");
									msgBox.setText("Step Count Warning");
									int response = msgBox.open();
									if (response == SWT.OK) {
										return;
									}
								}
								
								// The byte is formatted before the -1 check, but it is only stored
								// in macMap once the check has passed.
								String MAC0UserStr = String.format("%02X", ((MACSpinner) macthreeochild[0]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macthreeochild[0]).getSelection() == -1){
									// Generates a dialog message box about non-hex number!
									MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
									msgBox.setMessage("Please assign a hex number!");
									msgBox.setText("Type of MAC Address Warning");
									int response = msgBox.open();
									if (response == SWT.OK) {
										return;
									}
								}
								
								// Spinner children 0 to 5 go to keys "2" to "7" in that order.
								macMap.put(macMACIndex1, MAC0UserStr);
								String MAC1UserStr = String.format("%02X", ((MACSpinner) macthreeochild[1]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macthreeochild[1]).getSelection() == -1){
									// Generates a dialog message box about non-hex number!
									MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
									msgBox.setMessage("Please assign a hex number!");
									msgBox.setText("Type of MAC Address Warning");
									int response = msgBox.open();
									if (response == SWT.OK) {
										return;
									}
								}
								macMap.put(macMACIndex2, MAC1UserStr);
								
								String MAC2UserStr = String.format("%02X", ((MACSpinner) macthreeochild[2]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macthreeochild[2]).getSelection() == -1){
									// Generates a dialog message box about non-hex number!
									MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
									msgBox.setMessage("Please assign a hex number!");
									msgBox.setText("Type of MAC Address Warning");
									int response = msgBox.open();
									if (response == SWT.OK) {
										return;
									}
								}
								macMap.put(macMACIndex3, MAC2UserStr);
								
								String mac3UserStr = String.format("%02X", ((MACSpinner) macthreeochild[3]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macthreeochild[3]).getSelection() == -1){
									// Generates a dialog message box about non-hex number!
									MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
									msgBox.setMessage("Please assign a hex number!");
									msgBox.setText("Type of MAC Address Warning");
									int response = msgBox.open();
									if (response == SWT.OK) {
										return;
									}
								}
								macMap.put(macMACIndex4, mac3UserStr);
								
								String mac4UserStr = String.format("%02X", ((MACSpinner) macthreeochild[4]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macthreeochild[4]).getSelection() == -1){
									// Generates a dialog message box about non-hex number!
									MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
									msgBox.setMessage("Please assign a hex number!");
									msgBox.setText("Type of MAC Address Warning");
									int response = msgBox.open();
									if (response == SWT.OK) {
										return;
									}
								}
								macMap.put(macMACIndex5, mac4UserStr);
								
								String mac5UserStr = String.format("%02X", ((MACSpinner) macthreeochild[5]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macthreeochild[5]).getSelection() == -1){
									// Generates a dialog message box about non-hex number!
									MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
									msgBox.setMessage("Please assign a hex number!");
									msgBox.setText("Type of MAC Address Warning");
									int response = msgBox.open();
									if (response == SWT.OK) {
										return;
									}
								}
								macMap.put(macMACIndex6, mac5UserStr);
								
								// Get the stored data of this MAC group...
								Map<String, String> getMacMap = new TreeMap<String, String>();
								// The entry for this index must already be in delMacMap, or the
								// next line fails on a null map. The old address is read before
								// the entry is removed.
								getMacMap = (Map<String, String>)delMacMap.get(index);
						   
								// Get and translate the old address to Hex number...
								// Delete the duplicated one from mixSortedGroupMap if it is modified...
								BigInteger macInt = new BigInteger(getMacMap.get(macAddrIndex0).toString(), 16);
								// From here on the entry is absent from delMacMap until line 455
								// puts the new map back under the same index.
								delMacMap.remove(index);
								// Here do the progress bar...
								Shell shell = new Shell(display);
								GridLayout gridLayout = new GridLayout (1, true);
								shell.setLayout(gridLayout);
								shell.setText("Saving...");
						    	
								// Create the ProgressBar...
								final ProgressBar progressBar = new ProgressBar(shell, SWT.SMOOTH);
								progressBar.setMinimum(0);
								// With a maximum of 10, the paint listener fills up to (int)(10 *
								// 2.78) = 27 pixels.
								progressBar.setMaximum(10);
						    	
								// 1. Create separated thread to call the progress bar...
								Thread thread = new Thread(){
									int index = 0;
									public void run(){
										// here handle the progress bar and then works in background.
										float process = 200.0f;
										// The loop counter is the thread's own index field, which
										// hides the handler's index. The UI runnable raises it by
										// one per tick only while it is below the bar maximum of
										// 10.
										while(index != 100){
							    		  
											try{
												// Update the data of progress bar after a short sleep...
												Thread.sleep((int)process/18);
											}
											catch(InterruptedException e)
											{ }
											// to solve the Invalid thread access exception.
											shell.getDisplay().asyncExec(
													new Runnable(){
														public void run(){
															if(index < progressBar.getMaximum()){
																progressBar.setSelection(++index);
																progressBar.redraw();
															}
														}
							    			  
													}
											);
										}
									  
									}
								};
								// 2. Call thread started...
								thread.start();
								// 3. Give the dimension parameters...
								shell.setSize(300, 90);
								// 4. Call shell open
								shell.open();
								// 5. Add the paint listener afterwards in the event/timing dispatch thread
								progressBar.addPaintListener(new PaintListener(){
									public void paintControl(PaintEvent e){
										// Paint...
										e.gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
										e.gc.fillRectangle(0, 0, (int)(progressBar.getSelection()*2.78), 15);
									}});
								// for progress bar using...
								progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						    	
								// The stored address is normalised to 8 upper-case digits, for
								// example "1a0" becomes "000001A0".
								BigInteger transAddr = new BigInteger(maconetext.getText(), 16);
								// Translate to "%08X"...
								String macAddrStr = String.format("%08X", transAddr);
							 
								macMap.put(macAddrIndex0, macAddrStr);
							
								// Initialize step Count
								macMap.put(macSeqCntIndex7, mactwotext.getText());
								macMap.put(macMACIndex6, mac5UserStr);
							
								// Put the increased count as data to macMap...
								macMap.put(macCountIndex8, mac3Counts .toString());
								macMap.put(macCountIndex9, mac4Counts.toString());
								macMap.put(macCountIndex10, mac5Counts.toString());
							
								// Every property name carries the group index, for example
								// "macAddrText_2" for index 2. The value of macCounts_N is the
								// index itself.
								String macCountProp = String.format("macCounts_%d", index);
								ApplicationView.userProp.setProperty(macCountProp, String.format("%d", index));
								String macAddrTextProp = String.format("macAddrText_%d" , index);
								ApplicationView.userProp.setProperty(macAddrTextProp, macAddrStr);
								String macCntSpinProp = String.format("macCntSpin_%d", index);
								ApplicationView.userProp.setProperty(macCntSpinProp, mactwotext.getText());
								String MAC0UserTextProp = String.format("MAC0UserText_%d", index);
								ApplicationView.userProp.setProperty(MAC0UserTextProp, MAC0UserStr);
								String MAC1UserTextProp = String.format("MAC1UserText_%d", index);
								ApplicationView.userProp.setProperty(MAC1UserTextProp, MAC1UserStr);
								String MAC2UserTextProp = String.format("MAC2UserText_%d", index);
								ApplicationView.userProp.setProperty(MAC2UserTextProp, MAC2UserStr);
								String mac3SerOffSpinProp = String.format("mac3SerOffSpin_%d", index);
								ApplicationView.userProp.setProperty(mac3SerOffSpinProp, mac3UserStr);
								String mac4SerOffSpinProp = String.format("mac4SerOffSpin_%d", index);
								ApplicationView.userProp.setProperty(mac4SerOffSpinProp, mac4UserStr);
								String mac5SerOffSpinProp = String.format("mac5SerOffSpin_%d", index);
								ApplicationView.userProp.setProperty(mac5SerOffSpinProp, mac5UserStr);
								
								// Remove the original data...
								// After updating the new data in the list-group widget, then put the new data...
								mixSortedGroupMap.remove(macInt.intValue());
								macInt = new BigInteger(maconetext.getText(), 16);
								mixSortedGroupMap.put(macInt.intValue(), macMap);
								// To keep new data in delMacMap as well
								delMacMap.put(index, macMap);

							 
						}

					}
		}
        
		public void widgetDefaultSelected(SelectionEvent e) {}
	}
	
}
