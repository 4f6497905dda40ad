/*
 * Builds one .sap file from the command line, then opens a small window for the serial-data
 * options. main copies four or five arguments into the public static fields and runs a first
 * SAPGenerator only to learn the MCU's vendor. It then asks AppView for a generator, and that
 * generator's gensap result decides whether any window appears. The check boxes push their states
 * into AppView, whose own window shares this display and event loop until this shell closes.
 */
package com.calberex.view;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

import com.calberex.controller.SAPGenerator;
import com.calberex.snMaker.AppView;

/**
 * The main window. It makes the .sap file for one MCU and flash algorithm from a user data file,
 * opens the SER maker and holds the settings that the SAP generator and the maker share.
 */
public class ApplicationView {
	/**
	 * Public static, so other classes reach the window and settings without an instance; fields
	 * that main leaves alone keep the defaults written here, such as progState and verifyState at
	 * 1.
	 */
	public static Shell shell;
	public static Spinner limitCntSpin;
	public static Properties userProp = new Properties();
	public static Properties userPathProp = new Properties();
	public static int numStep, percentage, maxSteps = 1;
	public static boolean returnAction;

	public static String MCUname, flashName, sapSelected;
	public static String[] fileSelected, startAddress;
	public static String[] headFlashText = new String[0];
	public static Integer startPC = 0, startSP = 0, szRAM = 0;
	public static int reset1State, reset2State, voltageState;
	public static int eraseState, progState = 1, verifyState = 1, resetState;
	public static int Vendor;
	public static boolean hexTrue, motTrue, elfTrue, secure, addrValue;
	public static Integer makeSerDataState = 1;
	public static int nxpSecureState, encUserDataState, stSecureState, stOverwriteUserData;
	public static int stRDPState, stBORState, stUserWdgState, stUserRstStdbyState, stUserRstStopState;
	public static int stWPStateSector0, stWPStateSector1, stWPStateSector2, stWPStateSector3,
			stWPStateSector4, stWPStateSector5, stWPStateSector6, stWPStateSector7,
			stWPStateSector8, stWPStateSector9, stWPStateSector10, stWPStateSector11;

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.out.println("Usage: ApplicationView <MCU name> <flash algorithm> <user data file> <output .sap> [<start offset, hex>]");
			return;
		}
		MCUname = args[0];
		flashName = args[1];
		fileSelected = new String[] { args[2], null };
		sapSelected = args[3];
		// The offset is "0" when the fifth argument is absent; both arrays carry a second slot,
		// null or "0", beside the one the arguments fill.
		startAddress = new String[] { args.length > 4 ? args[4] : "0", "0" };

		// AppView reads the display while its class loads, so the display comes first.
		Display display = Display.getDefault();
		// An empty flash algorithm name makes the generator stop after finding the MCU's vendor.
		new SAPGenerator(MCUname, "", fileSelected, sapSelected, startAddress);
		Vendor = SAPGenerator.Vendor;
		// A false result ends main before any shell exists, so the window opens only over a .sap
		// file that was made.
		if (!AppView.createSAPGenerator().gensap()) {
			System.out.println("The .sap file could not be made for " + MCUname + " and " + flashName);
			return;
		}
		userPathProp.setProperty("recordUserSapPath", sapSelected);
		// Starts AppView at 1 to agree with the Serial data box, which is created already checked.
		AppView.setMakeSerData(makeSerDataState);

		shell = new Shell(display);
		shell.setText("CALBEREX SAP Maker: " + sapSelected);
		shell.setLayout(new GridLayout(2, false));
		Button serialCheck = new Button(shell, SWT.CHECK);
		serialCheck.setText("Serial data");
		serialCheck.setSelection(true);
		serialCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				makeSerDataState = serialCheck.getSelection() ? 1 : 0;
				AppView.setMakeSerData(makeSerDataState);
			}
		});
		// The empty label fills the second column of the two-column grid, so the limit check box
		// starts a new row beside its spinner.
		new Label(shell, SWT.NONE);
		Button limitCheck = new Button(shell, SWT.CHECK);
		limitCheck.setText("Target limit, sets:");
		limitCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				AppView.setLimitTargetSets(limitCheck.getSelection() ? 1 : 0);
			}
		});
		limitCntSpin = new Spinner(shell, SWT.BORDER);
		limitCntSpin.setMaximum(1000000000);
		Button save = new Button(shell, SWT.PUSH);
		save.setText("Save");
		save.addSelectionListener(new AppView.SaveSERFile());
		shell.pack();
		shell.open();

		// AppView opens on the same display once this shell is shown; the loop serves both and
		// ends only when this shell is disposed, and then AppView is released before the display.
		new AppView(display);
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		AppView.disposeAppView();
		display.dispose();
	}
}
