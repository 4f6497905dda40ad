package com.calberex.view;

import java.util.Properties;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * The main window. It holds the settings that the SAP generator and the maker window share.
 */
public class ApplicationView {
	public static Shell _s;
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
	public static int eraseState, progState, verifyState, resetState;
	public static int Vendor;
	public static boolean hexTrue, motTrue, elfTrue, secure, addrValue;
	public static Integer makeSerDataState = 1;
	public static int nxpSecureState, encUserDataState, stSecureState, stOverwriteUserData;
	public static int stRDPState, stBORState, stUserWdgState, stUserRstStdbyState, stUserRstStopState;
	public static int stWPStateSector0, stWPStateSector1, stWPStateSector2, stWPStateSector3,
			stWPStateSector4, stWPStateSector5, stWPStateSector6, stWPStateSector7,
			stWPStateSector8, stWPStateSector9, stWPStateSector10, stWPStateSector11;
}
