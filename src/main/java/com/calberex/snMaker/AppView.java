package com.calberex.snMaker;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Main SER Maker window: shared window handles, widgets, groups, counters,
 * data maps and the index strings used as map keys, together with the menu
 * selection handler.
 */
public class AppView {

	public static Shell shell;
	static Shell sershell;
	static Shell macshell;
	static Shell crcshell;

	public static Display display;

	/**
	 * This is the same flag set as SWT.SHELL_TRIM: a titled, closable, resizable window with
	 * minimize and maximize.
	 */
	public static final int SHELL_TRIM = SWT.TITLE | SWT.CLOSE | SWT.MIN
			| SWT.MAX | SWT.RESIZE;
	public static String maxGetAddr;
	static int limitTargetSets = 0;
	static int makeSerData = 0;
	public static boolean reMakeSAP = false;
	/**
	 * This starts as an empty array rather than null, so its length can be read before anything is
	 * stored.
	 */
	public static byte[] reMakeUserDataSection = new byte[0];

	static int pageNum = 0;

	static TabFolder folder;
	static TabItem item;
	static Composite pageComposite;
	static Composite macComposite;

	static MCSpinner snSpin;
	static MCSpinner macSpin;
	static MCSpinner crcSpin;
	static MCSpinner makeSpin;
	public static Spinner seqCntSpin;
	public static Spinner serLengthSpin;
	public static Spinner makeSerCntSpin;
	public static Spinner macCntSpin;
	static MCDefinedSpinner numSerCntSpin;
	static MCDefinedSpinner macSerCntSpin;
	static MCDefinedSpinner crcSerCntSpin;
	public static Text numSerOffSpin;
	public static Text numSerOffSpinInput;
	public static String feedback = "";
	public static Text feedbackText;

	public static MACSpinner mac3SerOffSpin;
	public static MACSpinner mac4SerOffSpin;
	public static MACSpinner mac5SerOffSpin;

	static Group homeMakerGroup;
	static Group snMakerGroup;
	static Group serGroup;
	static Group macMakerGroup;
	static Group crcMakerGroup;
	static Group limitMakerGroup;
	static Group makeMakerGroup;
	static Group snGroup;
	static Group snUpperGroup;
	static Group macGroup;
	static Group crcGroup;
	static Group limitGroup;
	static Group makeGroup;
	public static Group macThirdGroup;
	public static Group serThirdGroupTop;
	public static Group serThirdGroup;
	public static Group serThirdGroupBelow;
	public static Group crcThirdGroup;
	public static Group limitThirdGroup;

	public static ArrayList<Group> serThirdGroups;
	public static ArrayList<Group> macThirdGroups;
	public static ArrayList<Group> crcThirdGroups;
	public static ArrayList<Group> limitThirdGroups;

	static ArrayList<Text> serflash;
	static ArrayList<Spinner> sersequence; // SER sequence count
	static ArrayList<Text> sername;
	static ArrayList<Spinner> serstart; // SER Series start
	public static Text snUserText;
	public static Text snUserTextInput;
	static Text setupMACText;
	public static MACSpinner MAC0UserText;
	public static MACSpinner MAC1UserText;
	public static MACSpinner MAC2UserText;

	static Color colorB;
	static Color colorF;

	static ScrollBar hBar;

	static Group saveSNGroup;

	static Menu menuBar;
	static Menu submenuHelp;
	static MCText snText;
	static MCText macText;
	private static int minimum;
	private static int maximum;
	static final int BUTTON_WIDTH = 40;
	// GUI initial setting displays
	public static Text snAddrText;
	public static Text serUpdateAddrText;
	public static Text macAddrText;
	public static Text macUpdateAddrText;
	public static Text crcFlashAddrText;
	public static Text crcStartAddrText;
	public static Text crcEndAddrText;
	public static Text crcUpdateFlashAddrText;
	public static Text crcUpdateStartAddrText;
	public static Text crcUpdateEndAddrText;
	public static Text limitDummyAddrText;
	public static Text limitDummyDataText;
	public static Text limitEndAddrText;
	public static Text limitUpdateDummyAddrText;
	public static Text limitUpdateDummyDataText;
	static ByteBuffer[] bb;
	static String lineStr = "";
	static String csStr = ""; // SER check sum data string
	static String crcCsStr = "";
	static String limitCsStr = "";
	static String fullMacAddr = null;
	/**
	 * These are boxed values, so compare them with equals() or after unboxing; == on Integer
	 * compares references once values leave the cached range -128..127.
	 */
	public static Integer mac3Counts = 0;
	public static Integer mac4Counts = 0;
	public static Integer mac5Counts = 0;

	static Composite c;

	public static int serCounts = 0;
	public static int macCounts = 0;
	public static int crcCounts = 0;
	public static int limitCounts = 0;

	static boolean serSet = false;
	static boolean macSet = false;
	static boolean crcSet = false;

	static int maxSize = 0;
	static int removeserindex;

	public static Color colorYellow;

	static String sapSelected = "";
	static String hexString = "";
	public static Spinner serCntSpin;
	public static Spinner serLenSpin;
	public static Composite serSidebar;
	public static ScrolledComposite serScroll;
	public static Composite serSubContainer;
	public static Composite macSubContainer;
	public static Composite crcSubContainer;
	public static Composite limitSubContainer;
	static Composite sidebar;
	static Composite sidebar2;

	/**
	 * Each family's keys are decimal strings, with the type entry at "0" and fields from "1". For
	 * example, serNumLengthIndex4 is "5" and macReSetMacIndex14 is "15". Families reuse the same
	 * keys, so they can share no map.
	 */
	public static String serMapType = String.format("%d", 0);
	public static String serAddrIndex0 = String.format("%d", 1);
	public static String serSeqCntIndex1 = String.format("%d", 2);
	public static String serUserNameIndex2 = String.format("%d", 3);
	public static String serStartNumIndex3 = String.format("%d", 4);
	public static String serNumLengthIndex4 = String.format("%d", 5);

	public static String macMapType = String.format("%d", 0);
	public static String macAddrIndex0 = String.format("%d", 1);
	public static String macMACIndex1 = String.format("%d", 2);
	public static String macMACIndex2 = String.format("%d", 3);
	public static String macMACIndex3 = String.format("%d", 4);
	public static String macMACIndex4 = String.format("%d", 5);
	public static String macMACIndex5 = String.format("%d", 6);
	public static String macMACIndex6 = String.format("%d", 7);
	public static String macSeqCntIndex7 = String.format("%d", 8);
	public static String macCountIndex8 = String.format("%d", 9);
	public static String macCountIndex9 = String.format("%d", 10);
	public static String macCountIndex10 = String.format("%d", 11);
	public static String macCountIndex11 = String.format("%d", 12);
	public static String macCountIndex12 = String.format("%d", 13);
	public static String macCountIndex13 = String.format("%d", 14);
	public static String macReSetMacIndex14 = String.format("%d", 15);

	public static String crcMapType = String.format("%d", 0);
	public static String crcAddrIndex0 = String.format("%d", 1);
	public static String crcAddrIndex1 = String.format("%d", 2);
	public static String crcAddrIndex2 = String.format("%d", 3);

	public static String limitMapType = String.format("%d", 0);
	public static String limitDummyAddrIndex0 = String.format("%d", 1);
	public static String limitDummyDataIndex1 = String.format("%d", 2);

	/**
	 * The sorted maps use Integer keys, so a TreeMap walks them in numeric order (2 before 10),
	 * which String keys would not give. The HashMaps keep no order.
	 */
	final Map<String, Object> serGroupMap = new HashMap<String, Object>();
	final Map<Integer, Object> serSortedGroupMap = new TreeMap<Integer, Object>();
	final Map<String, Object> macGroupMap = new HashMap<String, Object>();
	final Map<Integer, Object> macSortedGroupMap = new TreeMap<Integer, Object>();
	final Map<String, Object> crcGroupMap = new HashMap<String, Object>();
	final Map<Integer, Object> crcSortedGroupMap = new TreeMap<Integer, Object>();
	/**
	 * This map is static, unlike the per-instance maps above, so every AppView shares it. Only the
	 * reference is final; its contents still change.
	 */
	final static Map<Integer, Object> mixSortedGroupMap = new TreeMap<Integer, Object>();

	public static Map<Integer, Object> mixGroupMapAll = new TreeMap<Integer, Object>();
	static Map<String, Object> mixGroupMap;

	public static Map<String, String> serMap;
	public static Map<String, String> macMap;
	public static Map<String, String> crcMap;
	public static Map<String, String> limitMap;

	/**
	 * TreeMaps keep these pending-delete entries in ascending key order.
	 */
	public static Map<Integer, Object> delSerMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delMacMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delCrcMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delLimitMap = new TreeMap<Integer, Object>();

	/**
	 * These colors are fetched while the class loads, so AppView must first be touched on the UI
	 * thread after a Display exists; otherwise Display.getCurrent() returns null and class loading
	 * fails. They are system colors owned by the display and must not be disposed here.
	 */
	static final Color grayBackground = Display.getCurrent()
			.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	final Color redBackground = Display.getCurrent().getSystemColor(
			SWT.COLOR_RED);
	public static Color whiteBackground = Display.getCurrent().getSystemColor(
			SWT.COLOR_WHITE);

	// Selection Adapter
	class MySelectionAdapter extends SelectionAdapter {

		/**
		 * These are compile-time constants, which this inner class may declare and which the case
		 * labels require. Each value must stay unique.
		 */
		final static int ABOUT = 0;
		final static int PASTE = 1;
		final static int Delete = 2;
		final static int SELECT_ALL = 3;
		final static int FIND = 4;
		final static int OPEN = 5;
		final static int SAVE = 6;
		final static int SAVE_AS = 7;
		final static int SAVE_SELECTION_AS = 8;
		final static int EXIT = 9;
		final static int CUT = 10;
		final static int COPY = 11;
		final static int GO_TO = 12;
		final static int GUIDELOCAL = 13;
		final static int GUIDEONLINE = 14;
		final static int NEW = 15;
		final static int PREFERENCES = 16;
		final static int REDO = 17;
		final static int TRIM = 18;
		final static int UNDO = 19;
		final static int UPDATE_POSITION_TEXT = 20;
		final static int SELECT_BLOCK = 21;

		/**
		 * The constructor always overwrites this. Left at -1, it would match no case.
		 */
		int myAction = -1;

		MySelectionAdapter(int action) {
			myAction = action;
		}

		public void widgetSelected(SelectionEvent ev) {

			// Only ABOUT is handled. Any other action code leaves the selection with no effect.
			switch (myAction) {

			case ABOUT:
				// The box is parented to the static shell, so shell must be set and not disposed
				// before this item can fire.
				MessageBox about = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				about.setText("About Northwind SER Maker");
				about.setMessage("Northwind SER Maker for MCP-100 Series, Copyright(c) 2013.\n" + 
				"Released under the terms of the Northwind General Public License.\n" +
				"Version v0.0.11.");
				// This blocks until the user closes the box.
				about.open();

				break;
			} // end sw

		}// end action

	}// end adapter

}
