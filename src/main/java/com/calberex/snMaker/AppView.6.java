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

/**
 * Holds the shared widgets and maps for serial-number (SER) entries, and checks the SER address
 * against MAC and CRC entries. All state is static, so one window's entries share these maps.
 */
public class AppView {
	public static Shell shell;

	/** Checks an edited serial-number entry and saves it. **/
	public static class ModifySerListener implements SelectionListener {
		int value = 0;

		public void widgetSelected(SelectionEvent e) {
			Button removeFuncButton = (Button) e.widget; // called by which
															// button
			Integer index = ((Integer) removeFuncButton.getData()).intValue(); // index
																				// of
																				// the
																				// edited
																				// entry

			for (int i = 0; i < serThirdGroups.size(); i++) {
				// This relies on the child order the entry group was built with: group 0 holds
				// five sub-groups for address text, step spinner, length spinner, user text and
				// start number. Reordering those widgets breaks every cast below.
				if (index == serThirdGroups.get(i).getData()) {
					Control[] ser1 = serThirdGroups.get(i).getChildren();
					Group serone = (Group) ser1[0];
					Control[] serGroup = serone.getChildren();
					Group serOne = (Group) serGroup[0];
					Control[] serOneChild = serOne.getChildren();
					Text seronetext = (Text) serOneChild[1];

					Group serTwo = (Group) serGroup[1];
					Control[] serTwoChild = serTwo.getChildren();
					Spinner sertwotext = (Spinner) serTwoChild[0];

					Group serThree = (Group) serGroup[2];
					Control[] serThreeChild = serThree.getChildren();
					Spinner serthreetext = (Spinner) serThreeChild[0];

					Group serFour = (Group) serGroup[3];
					Control[] serFoutChild = serFour.getChildren();
					Text serfourtext = (Text) serFoutChild[0];

					Group serFive = (Group) serGroup[4];
					Control[] serFiveChild = serFive.getChildren();
					Text serfivetext = (Text) serFiveChild[0];

					Map<String, String> serMap = new TreeMap<String, String>();
					/** Put type of string, here is SER detecting information. **/
					String serMapTypeStr = String.format("%s", "SER");
					serMap.put(serMapType, serMapTypeStr); // 0-->SER

					/**
					 * address of flash address like 0x01234567, even is true
					 **/
					String input = seronetext.getText();
					BigInteger snAddrInt = null;
					/** Testing if the input char is hex nubmer ? **/
					if (!isHexNumber(input)) {
						MessageBox msgBox = new MessageBox(shell, 36);
						msgBox.setMessage("Please assign a hex number!");
						msgBox.setText("Type of Flash Address Warning");
						// Only a reply of 32 stops the save; any other reply lets the remaining
						// checks run. This holds for every warning box in this handler.
						int response = msgBox.open();
						if (response == 32) {
							return;
						}
					}

					/** Checking address alignment of 4, if it's even. **/
					if (input.length() > 0 && input.length() < 8) {
						snAddrInt = new BigInteger(input, 16);
						if ((snAddrInt.intValue() % 4) != 0) {
							snAddrText.setToolTipText("Please assign address alignment of 4!");
							snAddrText.setBackground(grayBackground);
							MessageBox msgBox = new MessageBox(shell, 36);
							msgBox.setMessage("Please assign address alignment of 4!");
							msgBox.setText("Flash Address Alignment Warning");
							int response = msgBox.open();
							if (response == 32) {
								return;
							}
						} else {
							snAddrText.setToolTipText("OK, it's address alignment of 4!");
							snAddrText.setBackground(whiteBackground);
							snAddrText.setTextLimit(8);
						}
						/** Address must lie within the MCU flash range. **/
						if ((snAddrInt.intValue()) > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
							try {
								// The exception is caught at once, so it only leads to the range
								// warning.
								throw new SizeException();
							} catch (SizeException event) {
								MessageBox msgBox = new MessageBox(shell, 36);
								msgBox.setMessage("Please assign the address within the MCU flash range!");
								msgBox.setText("Flash Address Range Warning");
								int response = msgBox.open();
								if (response == 32) {
									return;
								}
							}
						}
					} else if (input.length() == 8) {
						snAddrInt = new BigInteger(input, 16);
						if ((snAddrInt.intValue() % 4) != 0) {
							snAddrText.setToolTipText("Please assign address alignment of 4!");
							snAddrText.setBackground(grayBackground);
							// Capping the limit at the current length stops further typing until
							// the text is shortened.
							snAddrText.setTextLimit(snAddrText.getText().length());
							MessageBox msgBox = new MessageBox(shell, 36);
							msgBox.setMessage("Please assign address alignment of 4!");
							msgBox.setText("Flash Address Alignment Warning");
							int response = msgBox.open();
							if (response == 32) {
								return;
							}
						}

						/** Address must lie within the MCU flash range. **/
						if ((snAddrInt.intValue()) > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
							try {
								throw new SizeException();
							} catch (SizeException event) {
								MessageBox msgBox = new MessageBox(shell, 36);
								msgBox.setMessage("Please assign the address within the MCU flash range!");
								msgBox.setText("Flash Address Range Warning");
								int response = msgBox.open();
								if (response == 32) {
									return;
								}
							}
						}
					}
					/** Steps of Serial Number will be increased. **/
					if (Integer.parseInt(sertwotext.getText()) == 0) {
						MessageBox msgBox = new MessageBox(shell, 36);
						msgBox.setMessage("Please assign Step Count!");
						msgBox.setText("Step Count Warning");
						int response = msgBox.open();
						if (response == 32) {
							return;
						}
					}
					/**
					 * User text may hold only digits, letters, '-' and '&'.
					 **/
					String checkInput = serfourtext.getText();
					// Each bad character opens its own box, so a reply other than 32 moves on to
					// the next character.
					for (int s = 0; s < serfourtext.getText().length(); s++) {
						if (checkInput.charAt(s) >= '0' && checkInput.charAt(s) <= '9') {
							serfourtext.setBackground(whiteBackground);
							serfourtext.setTextLimit(13);
						} else if (checkInput.charAt(s) >= 'A' && checkInput.charAt(s) <= 'Z') {
							serfourtext.setBackground(whiteBackground);
							serfourtext.setTextLimit(13);
						} else if (checkInput.charAt(s) >= 'a' && checkInput.charAt(s) <= 'z') {
							serfourtext.setBackground(whiteBackground);
							serfourtext.setTextLimit(13);
						} else if (checkInput.charAt(s) == '-') {
							serfourtext.setBackground(whiteBackground);
							serfourtext.setTextLimit(13);
						} else if (checkInput.charAt(s) == '&') {
							serfourtext.setBackground(whiteBackground);
							serfourtext.setTextLimit(13);
						} else {
							serfourtext.setToolTipText("Please assign legal Alphatet!");
							serfourtext.setBackground(grayBackground);
							serfourtext.setTextLimit(serfourtext.getText().length());
							MessageBox msgBox = new MessageBox(shell, 36);
							msgBox.setMessage("Please assign legal Alphatet!");
							msgBox.setText("Alphabet ASCII Warning");
							int response = msgBox.open();
							if (response == 32) {
								return;
							}
						}
					}
					/**
					 * Start number may hold only decimal digits.
					 **/
					String getNumStr = serfivetext.getText();
					for (int n = 0; n < serfivetext.getText().length(); n++) {
						if (getNumStr.charAt(n) >= '0' && getNumStr.charAt(n) <= '9') {
							serfivetext.setBackground(whiteBackground);
							serfivetext.setTextLimit(13);
						} else {
							MessageBox msgBox = new MessageBox(shell, 36);
							msgBox.setMessage("Please assign legal number!");
							msgBox.setText("Start Number Warning");
							int response = msgBox.open();
							if (response == 32) {
								return;
							}
						}
					}
					// The end of the record must also fit in flash: address + 2 + 4 + user-text
					// bytes + start-number bytes. For example, address 0x100 with user text "AB"
					// and start "001" gives 256 + 2 + 4 + 2 + 3 = 267.
					if (Integer.parseInt(seronetext.getText(), 16) + 2 + 4 + serfourtext.getText().getBytes().length
							+ serfivetext.getText().getBytes().length > SAPGenerator.getMaxSapSize()
									+ SAPGenerator.devdesc.get(3).intValue()) {
						MessageBox msgBox = new MessageBox(shell, 36);
						msgBox.setMessage("Please assign the address within the MCU flash range!");
						msgBox.setText("Flash Address Range Warning");
						int response = msgBox.open();
						if (response == 32) {
							return;
						}
					}

					// The user text and start number together may not exceed the length spinner.
					// For example, "AB" plus "0001" is 6, which fails a length of 5.
					if (serfourtext.getText().length() + serfivetext.getText().length() > serthreetext.getSelection()) {
						MessageBox msgBox = new MessageBox(shell, 36);
						msgBox.setMessage("Please assign the total length\nof Serial Number within the range of Length!");
						msgBox.setText("Total Length of Serial Number Warning");
						int response = msgBox.open();
						if (response == 32) {
							return;
						}
					}
					/** Consistency of Serial Addresses. Part I Start **/
					for (int n = 0; n < delSerMap.size(); n++) {
						Map<String, String> serGetMap = new TreeMap<String, String>();
						serGetMap = (Map<String, String>) delSerMap.get(n);
						if (serGetMap == null) {
							continue;
						}
						// The entry's own stored address is skipped, so saving an unchanged
						// address is not flagged as a clash.
						if (index != n) {
							String getSerAddrStr = serGetMap.get(serAddrIndex0);
							// Addresses are compared as hex numbers, so "0100" and "100" count as
							// the same address.
							if (Integer.parseInt(getSerAddrStr, 16) == Integer.parseInt(seronetext.getText(), 16)) {
								MessageBox msgBox = new MessageBox(shell, 36);
								msgBox.setMessage("Please assign different address from SER!");
								msgBox.setText("The Same Flash Address Warning");
								int response = msgBox.open();
								if (response == 32) {
									return;
								}
							}
						} /** Consistency of Serial Addresses. Part I End **/
					}
					/** Consistency of Serial Addresses. Part II Start **/
					for (int n = 0; n < delMacMap.size(); n++) {
						Map<String, String> macGetMap = new TreeMap<String, String>();
						macGetMap = (Map<String, String>) delMacMap.get(n);
						if (macGetMap == null) {
							continue;
						}
						// MAC and CRC entries are all checked, since none can be this SER entry.
						if (true) {
							String getMacAddrStr = macGetMap.get(macAddrIndex0);
							if (Integer.parseInt(getMacAddrStr, 16) == Integer.parseInt(seronetext.getText(), 16)) {
								MessageBox msgBox = new MessageBox(shell, 36);
								msgBox.setMessage("Please assign different address from MAC!");
								msgBox.setText("The Same Flash Address Warning");
								int response = msgBox.open();
								if (response == 32) {
									return;
								}
							}
						} /** Consistency of Serial Addresses. Part II End **/
					}
					/** Consistency of Serial Addresses. Part III Start **/
					for (int n = 0; n < delCrcMap.size(); n++) {
						Map<String, String> crcGetMap = new TreeMap<String, String>();
						crcGetMap = (Map<String, String>) delCrcMap.get(n);
						if (crcGetMap == null) {
							continue;
						}
						if (true) {
							String getCrcAddrStr = crcGetMap.get(crcAddrIndex0);
							if (Integer.parseInt(getCrcAddrStr, 16) == Integer.parseInt(seronetext.getText(), 16)) {
								MessageBox msgBox = new MessageBox(shell, 36);
								msgBox.setMessage("Please assign different address from CRC!");
								msgBox.setText("The Same Flash Address Warning");
								int response = msgBox.open();
								if (response == 32) {
									return;
								}
							} /**
								 * Consistency of Serial Addresses. Part III
								 * End
								 **/
						}
					}
					// The old address is read before the entry is removed, so its key in
					// mixSortedGroupMap can still be dropped below.
					Map<String, String> getSerMap = new TreeMap<String, String>();
					getSerMap = (Map<String, String>) delSerMap.get(index);
					BigInteger serInt = new BigInteger(getSerMap.get(serAddrIndex0).toString(), 16);
					delSerMap.remove(index);

					// This local shell hides the static one; the save message at 342 names
					// AppView.shell because this window is closed first.
					Shell shell = new Shell(display);
					GridLayout gridLayout = new GridLayout(1, true);
					shell.setLayout(gridLayout);
					shell.setText("Saving...");

					final ProgressBar progressBar = new ProgressBar(shell, 65536);
					progressBar.setMinimum(0);
					progressBar.setMaximum(10);
					Thread thread = new Thread() {
						public void run() {
							// asyncExec runs the loop on the UI thread, so the sleeps hold up the
							// UI for about 1.2 seconds.
							shell.getDisplay().asyncExec(new Runnable() {
								public void run() {
									if (progressBar.isDisposed())
										return;
									for (int i = 0; i < 12; i++) {
										progressBar.setSelection(i);
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
					};
					thread.start();
					shell.setSize(300, 90);
					shell.open();
					progressBar.addPaintListener(new PaintListener() {
						public void paintControl(PaintEvent event) {
							// Selection 0 to 10 is shown as a percentage; selection 9 shows 90%.
							event.gc.drawString(String.format("%d%%", progressBar.getSelection() * 10), 5, 5);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Reaching selection 9 closes the progress window and shows the save
							// message.
							if (progressBar.getSelection() == 9) {
								shell.close();
								MessageBox msgBox = new MessageBox(AppView.shell, SWT.ICON_INFORMATION | SWT.RETRY);
								msgBox.setMessage("Serial Number: Save Okay!");
								msgBox.setText("Serial Number");

								int response = msgBox.open();
								if (response == SWT.RETRY) {
									return;
								}
							}
						}
					});

					progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

					BigInteger transAddr = new BigInteger(seronetext.getText(), 16);

					// The address is zero-padded to 8 hex digits: 1A0 becomes "000001A0".
					String serAddrStr = String.format("%08X", transAddr);
					serMap.put(serAddrIndex0, serAddrStr);
					serMap.put(serSeqCntIndex1, sertwotext.getText());
					serMap.put(serUserNameIndex2, serfourtext.getText());
					serMap.put(serStartNumIndex3, serfivetext.getText());
					serMap.put(serNumLengthIndex4, serthreetext.getText());

					// ser set propertis here
					String serCountProp = String.format("serCounts_%d", index);
					ApplicationView.userProp.setProperty(serCountProp, String.format("%d", index));
					String serAddrProp = String.format("snAddrText_%d", index);
					ApplicationView.userProp.setProperty(serAddrProp, serAddrStr);
					String serCntSpinProp = String.format("serCntSpin_%d", index);
					ApplicationView.userProp.setProperty(serCntSpinProp, sertwotext.getText());
					String serLenSpinProp = String.format("serLenSpin_%d", index);
					ApplicationView.userProp.setProperty(serLenSpinProp, serthreetext.getText());
					String snUserTextInputProp = String.format("snUserTextInput_%d", index);
					ApplicationView.userProp.setProperty(snUserTextInputProp, serfourtext.getText());
					String numSerOffSpinProp = String.format("numSerOffSpin_%d", index);
					ApplicationView.userProp.setProperty(numSerOffSpinProp, serfivetext.getText());

					// The old key must be removed before the new one is put; when the address is
					// unchanged, the reverse order would delete the new map.
					mixSortedGroupMap.remove(serInt.intValue());
					serInt = new BigInteger(seronetext.getText(), 16);
					mixSortedGroupMap.put(serInt.intValue(), serMap);
					delSerMap.put(index, serMap);
				}
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
	/**
	 * The map keys are the decimal strings "0" to "5". The TreeMap keeps them in this order
	 * because each is a single digit.
	 */
	public static String serMapType = String.format("%d", 0);
	public static String serAddrIndex0 = String.format("%d", 1);
	public static String serSeqCntIndex1 = String.format("%d", 2);
	public static String serUserNameIndex2 = String.format("%d", 3);
	public static String serStartNumIndex3 = String.format("%d", 4);
	public static String serNumLengthIndex4 = String.format("%d", 5);

	/**
	 * MAC and CRC maps keep their address under the same key "1" that SER uses.
	 */
	public static String macAddrIndex0 = String.format("%d", 1);
	public static String crcAddrIndex0 = String.format("%d", 1);
	public static Map<String, String> serMap;
	public static Display display;
	public static Text snAddrText;
	/**
	 * Display.getCurrent() runs when the class loads, so AppView must first be touched on a thread
	 * that owns a Display; on any other thread it returns null.
	 */
	public static Color whiteBackground = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	/**
	 * Maps an entry index to its SER map. Null values are allowed, and the checks above skip them.
	 */
	public static Map<Integer, Object> delSerMap = new TreeMap<Integer, Object>();
	final static Color grayBackground = Display.getCurrent().getSystemColor(19);
	static Group serGroup;
	public static ArrayList<Group> serThirdGroups;
	/**
	 * Maps a start address to the SER map saved there, kept in address order.
	 */
	final static Map<Integer, Object> mixSortedGroupMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delMacMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delCrcMap = new TreeMap<Integer, Object>();
}
