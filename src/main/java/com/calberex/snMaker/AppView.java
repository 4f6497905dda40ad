/*
 * Builds an SWT window whose SER, MAC and CRC tabs collect flash records and whose MAKE tab sets
 * how many sets to write, then turns those records into a .ser text file beside the selected .sap
 * file. Each Add handler validates its fields and adds a row with Update and Delete buttons tagged
 * by a per-type counter index. It stores the record as a string map in delSerMap, delMacMap or
 * delCrcMap, in mixGroupMapAll by address, and in ApplicationView.userProp. The Update and Delete
 * listeners find a row by that index and rewrite or remove the same entries. SaveSERFile, steered
 * by the flags from setMakeSerData and setLimitTargetSets, merges the stored maps into
 * mixSortedGroupMap in address order, renumbers them into mixGroupMap and hands them to
 * MakeTargetLimit or MakeMixfile, which build one line of checksummed records per set, write the
 * lines and may rebuild the .sap through createSAPGenerator.
 */
package com.calberex.snMaker;

import com.calberex.controller.SAPGenerator;
import com.calberex.controller.SizeException;
import com.calberex.view.ApplicationView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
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
	/**
	 * Main window; the Add and Update handlers parent their warning boxes on it, the save message
	 * of the SER update names it explicitly, and disposeAppView disposes it.
	 */
	public static Shell shell;
	static Shell sershell;
	static Shell macshell;
	static Shell crcshell;
	/**
	 * Set first thing in the constructor; createMainFooter, updateFeedback and the progress
	 * threads of the update handlers all reach the display through this static field, so nothing
	 * that uses it may run before construction.
	 */
	public static Display display;
	public static final int SHELL_TRIM = SWT.TITLE | SWT.CLOSE | SWT.MIN
			| SWT.MAX | SWT.RESIZE;
	/**
	 * Address text of the highest record written by MakeMixfile.run, read from key "1" of the last
	 * mixGroupMap entry, or of the entry before it when the last one is the "FFFFFFFF" LIMIT
	 * placeholder.
	 */
	public static String maxGetAddr;
	/**
	 * 1 makes SaveSERFile write LIMIT records through MakeTargetLimit; set through
	 * setLimitTargetSets, which also removes the placeholder entry when the value goes back to 0.
	 */
	static int limitTargetSets = 0;
	/**
	 * 1 makes SaveSERFile build the mixed SER/MAC/CRC/LIMIT file through MakeMixfile, and also
	 * makes the limit writer run on the calling thread instead of its own; set through
	 * setMakeSerData.
	 */
	static int makeSerData = 0;
	/**
	 * Cleared at the end of every MakeMixfile run and set true just before the .sap is regenerated
	 * because the highest record lies past the current user data section.
	 */
	public static boolean reMakeSAP = false;
	/**
	 * Replaced in MakeMixfile.run by a fresh zero-filled array whose length is the highest record
	 * address plus 56 minus the user data flash address; example: base 0x10008000 and highest
	 * address 0x100080E0 give 0xE0 + 56 = 280 bytes.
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
	/**
	 * Last text handed to updateFeedback; stored at once on the calling thread, while the widget
	 * text is set later on the UI thread.
	 */
	public static String feedback = "";
	/**
	 * Read-only line on the MAKE tab where MakeMixfile reports how many sets remain;
	 * updateFeedback skips it once it is null or disposed.
	 */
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
	/**
	 * One entry per SER row: the outer group whose data is the row's index. Update and Delete scan
	 * this list for the group whose data equals the index carried by the pressed button.
	 */
	public static ArrayList<Group> serThirdGroups;
	/**
	 * MAC rows, matched by index the same way; each group holds the address, step and octet groups
	 * followed by its two buttons.
	 */
	public static ArrayList<Group> macThirdGroups;
	/**
	 * CRC rows, matched by index the same way; each holds the flash, start and end groups and then
	 * the two buttons.
	 */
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
	/**
	 * Reassigned on every SER Add to the newest row's address field, so after several adds it
	 * refers only to the last row created; the Add handler parses it for the map key and extent
	 * check.
	 */
	public static Text serUpdateAddrText;
	/**
	 * Top MAC address field; the Add handler validates it, copies it into the new row and resets
	 * it to "00000000".
	 */
	public static Text macAddrText;
	public static Text macUpdateAddrText;
	/**
	 * Top CRC fields for the flash, data start and data end addresses; the Add handler reads all
	 * three, copies them into the new row and resets each to "00000000".
	 */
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
	/**
	 * One buffer per set, rebuilt by each writer just before writing; slot i holds the bytes of
	 * set line i.
	 */
	static ByteBuffer[] bb;
	/**
	 * Text of the set line being built. MakeTargetLimit, MakeMixfile, snMake, macMake and crcMake
	 * append record text to it, and the two writers store it in their sets array and reset it
	 * after each line.
	 */
	static String lineStr = "";
	static String csStr = ""; // SER check sum data string
	/**
	 * Checksum text for the current MAC or CRC record: the same hex pairs appended to lineStr from
	 * the type field on, without the colon, cleared once the checksum is taken.
	 */
	static String crcCsStr = "";
	/**
	 * Checksum text for the current LIMIT record, filled and cleared the same way by both writers.
	 */
	static String limitCsStr = "";
	/**
	 * Six hex digits of the NIC part of the last MAC record built by MakeMixfile or macMake.
	 */
	static String fullMacAddr = null;
	/**
	 * Counts stored under keys "9", "10" and "11" of each MAC map at Add or Update time;
	 * SaveSERFile reloads them from the three NIC spinners whenever those spinners exist and are
	 * not disposed.
	 */
	public static Integer mac3Counts = 0;
	public static Integer mac4Counts = 0;
	public static Integer mac5Counts = 0;
	static Composite c;
	/**
	 * Next SER index to hand out. It grows by one per accepted Add and no delete lowers it, so no
	 * accepted record's index is reused and loops up to it visit every stored entry, skipping null
	 * ones.
	 */
	public static int serCounts = 0;
	/**
	 * Next MAC index, handed out and kept the same way as serCounts.
	 */
	public static int macCounts = 0;
	/**
	 * Next CRC index, handed out and kept the same way as serCounts.
	 */
	public static int crcCounts = 0;
	/**
	 * LIMIT row count; DeleteLimitListener lowers it by one for each row it removes.
	 */
	public static int limitCounts = 0;
	static boolean serSet = false;
	/**
	 * Set by macMake once its loop has counted a record for every MAC group.
	 */
	static boolean macSet = false;
	/**
	 * Set by crcMake after it has built a record for every CRC group.
	 */
	static boolean crcSet = false;
	/**
	 * Byte total of the stored records of one type, recomputed from scratch by that type's Add
	 * handler and compared with 1024; the Delete listeners subtract their entry's share from
	 * whatever value is left.
	 */
	static int maxSize = 0;
	static int removeserindex;
	public static Color colorYellow;
	static String sapSelected = "";
	/**
	 * Padding bytes as hex text while MakeMixfile builds a SER or MAC record; cleared after each
	 * use.
	 */
	static String hexString = "";
	/**
	 * Step spinner of the newest SER row; its text is what the Add handler stores under key "2".
	 */
	public static Spinner serCntSpin;
	/**
	 * Length spinner of the newest SER row; its text is what the Add handler stores under key "5".
	 */
	public static Spinner serLenSpin;
	public static Composite serSidebar;
	/**
	 * Scrolling area under the SER input group; its minimum size follows serSubContainer so rows
	 * past the visible area can be scrolled to.
	 */
	public static ScrolledComposite serScroll;
	/**
	 * Parent of every SER row, laid out as a single column so each new row lands below the
	 * previous one.
	 */
	public static Composite serSubContainer;
	public static Composite macSubContainer;
	public static Composite crcSubContainer;
	public static Composite limitSubContainer;
	static Composite sidebar;
	static Composite sidebar2;
	/**
	 * Keys of a SER map: "0" holds the tag "SER", "1" the flash address as eight hex digits, "2"
	 * the step count, "3" the alphabet text, "4" the decimal start number and "5" the serial
	 * length. The number in each field name is one less than its key.
	 */
	public static String serMapType = String.format("%d", 0);
	public static String serAddrIndex0 = String.format("%d", 1);
	public static String serSeqCntIndex1 = String.format("%d", 2);
	public static String serUserNameIndex2 = String.format("%d", 3);
	public static String serStartNumIndex3 = String.format("%d", 4);
	public static String serNumLengthIndex4 = String.format("%d", 5);
	/**
	 * Keys of a MAC map: "0" tag "MAC", "1" address, "2" to "7" the six octets as two hex digits,
	 * "8" the step count, "9" to "11" the stored counts, "12" to "14" the running counters for the
	 * three NIC bytes, highest first, and "15" the flag telling whether the running counters were
	 * loaded in this save.
	 */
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
	/**
	 * Keys of a CRC map: "0" tag "CRC", "1" flash address, "2" data start and "3" data end
	 * address. Every record type uses "0" for its tag and "1" for its address, which the writers
	 * and the highest-address lookup rely on.
	 */
	public static String crcMapType = String.format("%d", 0);
	public static String crcAddrIndex0 = String.format("%d", 1);
	public static String crcAddrIndex1 = String.format("%d", 2);
	public static String crcAddrIndex2 = String.format("%d", 3);
	/**
	 * Keys of a LIMIT map: "0" tag "LIMIT", "1" the address and "2" the data, both "FFFFFFFF" for
	 * the entry MakeTargetLimit creates.
	 */
	public static String limitMapType = String.format("%d", 0);
	public static String limitDummyAddrIndex0 = String.format("%d", 1);
	public static String limitDummyDataIndex1 = String.format("%d", 2);
	/**
	 * Source maps for snMake, macMake and crcMake, keyed "1" to "n" in the order the records are
	 * written.
	 */
	final Map<String, Object> serGroupMap = new HashMap<String, Object>();
	final Map<Integer, Object> serSortedGroupMap = new TreeMap<Integer, Object>();
	final Map<String, Object> macGroupMap = new HashMap<String, Object>();
	final Map<Integer, Object> macSortedGroupMap = new TreeMap<Integer, Object>();
	final Map<String, Object> crcGroupMap = new HashMap<String, Object>();
	final Map<Integer, Object> crcSortedGroupMap = new TreeMap<Integer, Object>();
	/**
	 * Every record to write, keyed by its address as an int so iteration runs in ascending order.
	 * An eight-digit address at or above 80000000 becomes a negative key and sorts first, which is
	 * why the LIMIT placeholder FFFFFFFF (int -1) is moved to 7FFFFFFF to sort last.
	 */
	final static Map<Integer, Object> mixSortedGroupMap = new TreeMap<Integer, Object>();
	/**
	 * Records keyed by int address, filled by the Add handlers and emptied again by their
	 * rejections and by the Delete listeners.
	 */
	public static Map<Integer, Object> mixGroupMapAll = new TreeMap<Integer, Object>();
	/**
	 * Renumbered copy of mixSortedGroupMap with keys "0", "1", ... in address order. The writers
	 * fetch entries by exact key, so the string order inside this TreeMap, where "10" precedes
	 * "2", does not matter.
	 */
	static Map<String, Object> mixGroupMap;
	public static Map<String, String> serMap;
	public static Map<String, String> macMap;
	public static Map<String, String> crcMap;
	public static Map<String, String> limitMap;
	/**
	 * Stored records by row index. A delete removes its key, so these maps can have gaps; readers
	 * loop up to the matching counter and skip nulls.
	 */
	public static Map<Integer, Object> delSerMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delMacMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delCrcMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delLimitMap = new TreeMap<Integer, Object>();
	/**
	 * Background of a field whose content failed a check.
	 */
	static final Color grayBackground = Display.getCurrent()
			.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	final Color redBackground = Display.getCurrent().getSystemColor(
			SWT.COLOR_RED);
	/**
	 * Background restored when a field passes its check.
	 */
	public static Color whiteBackground = Display.getCurrent().getSystemColor(
			SWT.COLOR_WHITE);
	// Selection Adapter
	class MySelectionAdapter extends SelectionAdapter {
		/**
		 * Action codes for the menu listener; widgetSelected handles only ABOUT, and every other
		 * code falls through the switch and does nothing.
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
		 * Chosen once in the constructor and switched on at every selection.
		 */
		int myAction = -1;
		MySelectionAdapter(int action) {
			myAction = action;
		}
		/**
		 * With ABOUT, opens a modal information box over the main window and returns once it is
		 * closed.
		 */
		public void widgetSelected(SelectionEvent ev) {

			switch (myAction) {

			case ABOUT:
				MessageBox about = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				about.setText("About Northwind SER Maker");
				about.setMessage("Northwind SER Maker for MCP-100 Series, Copyright(c) 2013.\n" + 
				"Released under the terms of the Northwind General Public License.\n" +
				"Version v0.0.11.");
				about.open();

				break;
			} // end sw

		}// end action
	}
	/**
	 * Builds the whole window in tab order SER, MAC, CRC, MAKE and opens it. Each data tab gets a
	 * fixed input group with an Add button and a scrolled container that receives one row group
	 * per accepted record. The constructor returns right after shell.open() and runs no event loop
	 * itself.
	 */
	public AppView(Display display) {

		// Must come first: createMainFooter builds its image from this static display, and every
		// tab calls it.
		AppView.display = display;
		shell = new Shell(display, SWT.SHELL_TRIM);
		shell.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				shell.getClientArea();
			}
		});

		// A vertical FillLayout makes the tab folder fill the whole client area of the window.
		FillLayout forShell = new FillLayout(SWT.VERTICAL);
		shell.setLayout(forShell);

		shell.setSize(1024, 800);

		Rectangle bds = shell.getDisplay().getBounds();
		Point p = shell.getSize();
		// Centres the window; example: a 1920 by 1080 display and the 1024 by 800 size give left
		// (1920 − 1024) / 2 = 448 and top (1080 − 800) / 2 = 140.
		int nLeft = (bds.width - p.x) / 2;
		int nTop = (bds.height - p.y) / 2;
		Rectangle boundRect = new Rectangle(nLeft, nTop, p.x, p.y);
		shell.setBounds(boundRect);

		// Two light blue shades: colorF for the folder, colorB for every group, field prefix and
		// row.
		colorF = new Color(display, 190, 230, 253);
		colorB = new Color(display, 167, 217, 245);

		// Background of the start-number field of each new SER row.
		colorYellow = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);

		shell.setText("CALBEREX SER Maker");

		// create menu bar
		menuBar = new Menu(shell, SWT.BAR);

		// Single cascade item; its drop-down holds a separator followed by the about entry.
		MenuItem helpItem = new MenuItem(menuBar, SWT.CASCADE);
		helpItem.setText("About");

		// Create a drop down menu for menu item helpItem
		submenuHelp = new Menu(helpItem);
		new MenuItem(submenuHelp, SWT.SEPARATOR);

		// Create a new item in the help drop down menu
		MenuItem pushAbout = new MenuItem(submenuHelp, SWT.PUSH);
		pushAbout.setText("About CALBEREX SER Maker");
		// The action code picks the only handled branch of MySelectionAdapter.
		pushAbout.addSelectionListener(new MySelectionAdapter(MySelectionAdapter.ABOUT));
		helpItem.setMenu(submenuHelp);

		// draw the menu bar on the shell
		shell.setMenuBar(menuBar);

		// folders SER, MAC, CRC & MAKE

		folder = new TabFolder(shell, SWT.NONE);

		GridData gds = new GridData(GridData.FILL_HORIZONTAL);
		folder.setLayoutData(gds);
		folder.setBackground(colorF);

		// item SN

		item = new TabItem(folder, SWT.BORDER);
		item.setText("SER");

		// Holds the input group and the scrolling row area; FillLayout gives both children the
		// same height.
		serSidebar = new Composite(folder, SWT.BORDER);

		FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		serSidebar.setLayout(fillLayout);

		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);

		serSidebar.setLayoutData(gd);
		serSidebar.setBackground(colorB);

		item.setControl(serSidebar);

		// group for SN maker
		snMakerGroup = new Group(serSidebar, SWT.BORDER);
		GridLayout bigGl = new GridLayout(1, false);
		bigGl.marginBottom = 0;
		snMakerGroup.setLayout(bigGl);
		GridData snMakerDt = new GridData(GridData.FILL_HORIZONTAL);
		snMakerGroup.setLayoutData(snMakerDt);
		snMakerGroup.setBackground(colorB);
		// INHERIT_DEFAULT lets child controls take the group's background unless they set their
		// own.
		snMakerGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		Composite image1 = new Composite(snMakerGroup, SWT.NONE);
		image1.setLayout(new GridLayout());
		GridData imagelayoutData = new GridData(GridData.FILL_HORIZONTAL);
		image1.setLayoutData(imagelayoutData);
		// Adds the 100-pixel image strip at the top of the tab; every tab repeats this call with
		// its own composite.
		createMainFooter(image1);

		// group for sn
		snGroup = new Group(snMakerGroup, SWT.BORDER);
		// Six columns hold the five input groups and the Add button in one row.
		snGroup.setLayout(new GridLayout(6, false));
		GridData snTopData = new GridData(GridData.FILL_HORIZONTAL);
		snGroup.setLayoutData(snTopData);
		snGroup.setBackground(colorB);
		snGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		snGroup.setText("Serial Number");

		// start address group
		Group snAddressGroup = new Group(snGroup, SWT.BORDER);
		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 0;
		gl.marginBottom = 1;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginTop = 0;
		gl.verticalSpacing = 0;
		snAddressGroup.setLayout(gl);
		snAddressGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		snAddressGroup.setText("Flash Start Address");
		snAddressGroup.setBackground(colorB);
		snAddressGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Address
		Text prefix = new Text(snAddressGroup, SWT.RIGHT_TO_LEFT);
		GridData gridLay = new GridData(SWT.FILL);
		gridLay.minimumWidth = 0;
		gridLay.horizontalSpan = 1;
		gridLay.horizontalAlignment = 0;
		snAddressGroup.setLayoutData(gridLay);
		prefix.setBackground(colorB);
		Font font = new Font(display, "Tahoma", 10, SWT.NORMAL);
		prefix.setFont(font);
		prefix.setBounds(new Rectangle(200, 200, 100, 100));
		// The "0x" text marks the field beside it as hex; the field itself holds only the digits.
		prefix.setText("0x");

		// spinner/field for address
		snAddrText = new Text(snAddressGroup, SWT.BORDER);
		// Eight hex digits cover a 32-bit address, so the Add handler only ever sees lengths 0 to
		// 8.
		snAddrText.setTextLimit(8);

		// "%08d" of 0 gives "00000000", the same value every accepted Add restores.
		String addStr = String.format("%08d", 0);
		snAddrText.setText(addStr);

		GridData gridAddrFlash = new GridData(GridData.FILL_HORIZONTAL);
		snAddrText.setLayoutData(gridAddrFlash);
		String snAddrCheck = String.format("%-8s", snAddrText.getText());
		new BigInteger(snAddrCheck, 16);

		// sequence count group
		Group sequenceCountGroup = new Group(snGroup, SWT.BORDER);
		sequenceCountGroup.setLayout(new GridLayout(1, false));
		sequenceCountGroup.setText("Step Count");
		sequenceCountGroup.setBackground(colorB);
		sequenceCountGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		seqCntSpin = new Spinner(sequenceCountGroup, SWT.BORDER);
		seqCntSpin.setTextLimit(10);
		seqCntSpin.setMaximum(1000000000);
		seqCntSpin.setMinimum(-1000000000);
		// Range ±1,000,000,000 with 1 as default; the Add handler rejects 0, and since set i uses
		// start + i × step, a negative step makes later sets smaller.
		seqCntSpin.setSelection(1);

		// serial number length
		Group serialLengthGroup = new Group(snGroup, SWT.BORDER);
		serialLengthGroup.setLayout(new GridLayout(1, false));
		serialLengthGroup.setText("Length");
		serialLengthGroup.setBackground(colorB);
		serialLengthGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		serLengthSpin = new Spinner(serialLengthGroup, SWT.BORDER);
		serLengthSpin.setTextLimit(2);
		serLengthSpin.setMaximum(32);
		// 0 to 32 characters; the Add handler rejects 0 and requires the alphabet length plus the
		// start-number length to fit within it.
		serLengthSpin.setMinimum(0);

		// alphabet group
		Group snUserGroup = new Group(snGroup, SWT.BORDER);
		snUserGroup.setLayout(new GridLayout(1, false));
		snUserGroup.setText("Alphabet as ASCII");
		snUserGroup.setBackground(colorB);
		snUserGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		snUserText = new Text(snUserGroup, SWT.BORDER);
		GridData gridSnUserText = new GridData(GridData.FILL_HORIZONTAL);
		snUserText.setLayoutData(gridSnUserText);
		// At most 13 characters; the checks lower the limit to the current length when a bad
		// character is found, so no further characters can be typed until it is fixed.
		snUserText.setTextLimit(13);
		snUserText.setTopIndex(90);

		// Runs on every edit before the text changes, so getText returns the old text. Allowed are
		// digits, letters, '-' and '&'. Each character sets the state in turn and the last one
		// wins: for "AB#C" the '#' turns the field gray and fixes the limit at 4, then 'C'
		// restores white and 13.
		snUserText.addListener(SWT.Verify, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String input = ((Text) e.widget).getText();
				for (int i = 0; i < snUserText.getText().length(); i++) {
					if (input.charAt(i) >= '0' && input.charAt(i) <= '9') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else if (input.charAt(i) >= 'A' && input.charAt(i) <= 'Z') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else if (input.charAt(i) >= 'a' && input.charAt(i) <= 'z') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else if (input.charAt(i) == '-') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else if (input.charAt(i) == '&') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else {
						snUserText.setToolTipText("Please assign legal Alphatet!");
						snUserText.setBackground(grayBackground);
						snUserText.setTextLimit(snUserText.getText().length());
					}
				}
			}
		});

		// start number group
		Group numOffsetGroup = new Group(snGroup, SWT.BORDER);
		numOffsetGroup.setText("Start Number as Decimal");
		numOffsetGroup.setLayout(new GridLayout(1, false));
		numOffsetGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		numOffsetGroup.setBackground(colorB);
		numOffsetGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		numSerOffSpin = new Text(numOffsetGroup, SWT.BORDER);
		GridData gridNumSerOffSpin = new GridData(GridData.FILL_HORIZONTAL);
		numSerOffSpin.setLayoutData(gridNumSerOffSpin);
		// Up to 32 decimal digits; the value is kept as text and read later with BigInteger, so it
		// is not bound by the range of long.
		numSerOffSpin.setTextLimit(32);
		numSerOffSpin.setTopIndex(100);

		// Both scroll bars appear as needed; expandHorizontal and expandVertical stretch
		// serSubContainer to the visible area, and the minimum size set in the listener below
		// decides when scrolling starts.
		serScroll = new ScrolledComposite(serSidebar, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		serScroll.setLayout(new FillLayout());
		serScroll.setExpandHorizontal(true);
		serScroll.setExpandVertical(true);

		// subcontainer inside scroller
		serSubContainer = new Composite(serScroll, SWT.NONE);
		serSubContainer.setLayout(new GridLayout(1, true));
		serScroll.setContent(serSubContainer);

		serScroll.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// Whenever the scroller is resized its minimum size becomes the preferred size of
				// all rows, so rows beyond the visible area become reachable by scrolling.
				serScroll.setMinSize(serSubContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));

			}
		});

		Button serAddButton = new Button(snGroup, SWT.PUSH);
		serAddButton.setText("Add");

		// The row list and counter start empty each time the window is built.
		serThirdGroups = new ArrayList<Group>();
		serCounts = 0;

		// no more than 1024 bytes & Address to be within .sap size

		serAddButton.addListener(SWT.Selection, new Listener() {
			// following are checks for SN address validity
			@Override
			public void handleEvent(Event event) {
				// Checks run in this order and a failure shows a box and returns on OK: hex
				// address, alignment, user data loaded, flash range, address clash with stored
				// SER, MAC and CRC records, non-zero step and length, alphabet present and legal,
				// start number present and decimal, and combined length. Only then is the row
				// built and the record stored.
				String input = snAddrText.getText();
				BigInteger snAddrInt = null;

				// Long.parseLong rejects the empty string, so an empty address field lands in this
				// warning; with the text limit of 8 the branches below handle lengths 1 to 8.
				if (!isHexNumber(input)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Type of Flash Address Format Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}
				// Lengths 1 to 7 and exactly 8 take separate branches. They differ in the range
				// bound and in the limit set on a misaligned address.
				if (input.length() > 0 && input.length() < 8) {
					snAddrInt = new BigInteger(input, 16);

					// For eight digits at or above 80000000 intValue is negative, yet the
					// remainder is still 0 exactly when the address is a multiple of 4, so both
					// halves of the address space share this alignment test.
					if (snAddrInt.intValue() % 4 != 0) {
						// add warning message for validity of address
						snAddrText.setToolTipText("Please assign address alignment of 4!");
						snAddrText.setBackground(grayBackground);

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Flash Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}

					} else {
						snAddrText.setToolTipText("OK, it's address alignment of 4!");
						snAddrText.setBackground(whiteBackground);
						snAddrText.setTextLimit(8);
					}

					// devdesc is needed by the range check next. Without it the handler sets
					// numStep to 50 and lowers ApplicationView.percentage by numStep × 100 /
					// maxSteps in integer arithmetic, for example by 25 when maxSteps is 200, and
					// returns.
					if (SAPGenerator.devdesc == null) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please add User Data firstly!");
						msgBox.setText("User Data Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							ApplicationView.numStep = 50;
							ApplicationView.percentage = ApplicationView.percentage - ApplicationView.numStep * 100 / ApplicationView.maxSteps;
							return;
						}
					}
					// The address may not exceed getMaxSapSize() plus devdesc entry 3. The
					// SizeException is thrown and caught on the spot only to reach the message
					// box.
					if (snAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
						try {
							throw new SizeException();
						} catch (SizeException e) {
							// Show a message Box
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign the address within the MCU flash range!");
							msgBox.setText("Flash Address Range Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}

				} else if (input.length() == 8) {
					snAddrInt = new BigInteger(input, 16);

					if (snAddrInt.intValue() % 4 != 0) {
						// add warning message for validity of address
						snAddrText.setToolTipText("Please assign address alignment of 4!");
						snAddrText.setBackground(grayBackground);
						snAddrText.setTextLimit(snAddrText.getText().length());

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Flash Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}

					}
					if (SAPGenerator.devdesc == null) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please add User Data firstly!");
						msgBox.setText("User Data Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							ApplicationView.numStep = 50;
							ApplicationView.percentage = ApplicationView.percentage - ApplicationView.numStep * 100 / ApplicationView.maxSteps;
							return;
						}
					}
					// The eight-digit branch compares longValue with devdesc entries 4 plus 3, so
					// an address such as 80000000 counts as 2,147,483,648 rather than as a
					// negative int.
					if (snAddrInt.longValue() > SAPGenerator.devdesc.get(4).intValue() + SAPGenerator.devdesc.get(3).intValue()) {
						try {
							throw new SizeException();
						} catch (SizeException e) {
							// Show a message Box
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign the address within the MCU flash range!");
							msgBox.setText("Flash Address Range Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}

				}

				// Rejects an address already used by any stored SER, MAC or CRC record; null slots
				// are deleted entries. Values are compared as parsed ints, so "100" and "00000100"
				// count as the same address.
				for (int i = 0; i < serCounts; i++) {
					Map<String, String> serGetMap = new TreeMap<String, String>();
					serGetMap = (Map<String, String>) delSerMap.get(i);
					if (serGetMap != null) {
						String getSerAddrStr = serGetMap.get(AppView.serAddrIndex0);
						if (Integer.parseInt(getSerAddrStr, 16) == Integer.parseInt(snAddrText.getText(), 16)) {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign different address from SER!");
							msgBox.setText("The Same Flash Address Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}

						}
					}
				}

				for (int i = 0; i < macCounts; i++) {
					Map<String, String> macGetMap = new TreeMap<String, String>();
					macGetMap = (Map<String, String>) delMacMap.get(i);
					if (macGetMap != null) {
						String getMacAddrStr = macGetMap.get(AppView.macAddrIndex0);
						if (Integer.parseInt(getMacAddrStr, 16) == Integer.parseInt(snAddrText.getText(), 16)) {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign different address from MAC!");
							msgBox.setText("The Same Flash Address Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				for (int i = 0; i < crcCounts; i++) {
					Map<String, String> crcGetMap = new TreeMap<String, String>();
					crcGetMap = (Map<String, String>) delCrcMap.get(i);
					if (crcGetMap != null) {
						String getCrcAddrStr = crcGetMap.get(AppView.crcAddrIndex0);
						if (Integer.parseInt(getCrcAddrStr, 16) == Integer.parseInt(snAddrText.getText(), 16)) {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign different address from CRC!");
							msgBox.setText("The Same Flash Address Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				// With a step of 0, start + i × step would be the same for every set, and the
				// handler refuses it.
				if (seqCntSpin.getSelection() == 0) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign Step Count!");
					msgBox.setText("Step Count Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}

				}

				// A Length of 0 is refused; the combined length check further down measures
				// against this value.
				if (serLengthSpin.getSelection() == 0) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the Length of Serial Number!");
					msgBox.setText("Serial Number Length Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				if (snUserText.getText().isEmpty()) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the Alphabet ASCII!");
					msgBox.setText("Alphabet ASCII Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				// Same character rule as the Verify listener, but a bad character also opens a
				// box; a reply other than OK moves on to the next character.
				String checkInput = snUserText.getText();
				for (int i = 0; i < snUserText.getText().length(); i++) {
					if (checkInput.charAt(i) >= '0' && checkInput.charAt(i) <= '9') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else if (checkInput.charAt(i) >= 'A' && checkInput.charAt(i) <= 'Z') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else if (checkInput.charAt(i) >= 'a' && checkInput.charAt(i) <= 'z') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else if (checkInput.charAt(i) == '-') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else if (checkInput.charAt(i) == '&') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else {
						snUserText.setToolTipText("Please assign legal Alphatet!");
						snUserText.setBackground(grayBackground);
						snUserText.setTextLimit(snUserText.getText().length());

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign legal Alphatet!");
						msgBox.setText("Alphabet ASCII Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}
				}

				if (numSerOffSpin.getText().isEmpty()) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign Start Number!");
					msgBox.setText("Start Number Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				// Only the digits 0 to 9 pass, so signs, spaces and separators are refused; each
				// bad character opens its own box.
				String getNumStr = numSerOffSpin.getText();
				for (int i = 0; i < numSerOffSpin.getText().length(); i++) {
					if (getNumStr.charAt(i) >= '0' && getNumStr.charAt(i) <= '9') {
						snUserText.setBackground(whiteBackground);
						snUserText.setTextLimit(13);

					} else {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign legal number!");
						msgBox.setText("Start Number Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}
				}

				// Alphabet plus start-number digits must fit in Length: "AB" and "123" need 5, so
				// Length 4 is refused and Length 8 passes.
				if (snUserText.getText().length() + numSerOffSpin.getText().length() > serLengthSpin.getSelection()) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign Serial Number within the Length!");
					msgBox.setText("Serial Number Overflow Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				// Filled below with the six SER keys and stored under the current serCounts index.
				Map<String, String> serMap = new HashMap<String, String>();
				String serMapTypeStr = String.format("%s", "SER");

				// add show group
				serThirdGroupTop = new Group(serSubContainer, 2050);
				serThirdGroupTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				serThirdGroupTop.setLayout(new GridLayout(1, false));

				// The Update and Delete buttons get the same index as data, which is how their
				// listeners find this row.
				serThirdGroupTop.setData(serCounts);

				serThirdGroupTop.setBackground(colorB);
				serThirdGroupTop.setBackgroundMode(SWT.INHERIT_DEFAULT);

				serThirdGroup = new Group(serThirdGroupTop, 2050);
				GridData dataInfo = new GridData(GridData.FILL_HORIZONTAL);
				serThirdGroup.setLayoutData(dataInfo);
				serThirdGroup.setLayout(new GridLayout(5, false));
				serThirdGroup.setBackground(colorB);
				serThirdGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

				serThirdGroupBelow = new Group(serThirdGroupTop, 2);
				serThirdGroupBelow.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false));
				serThirdGroupBelow.setLayout(new GridLayout(2, false));
				serThirdGroupBelow.setBackground(colorB);
				serThirdGroupBelow.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// serCounts, settings
				String serCountProp = String.format("serCounts_%d", serCounts);
				// Each value is saved under a key ending in the row index, e.g. serCounts_0 or
				// snAddrText_0; DeleteSerListener clears the same keys to empty strings.
				ApplicationView.userProp.setProperty(serCountProp, String.format("%d", serCounts));

				// start address group
				Group serAddrGroup = new Group(serThirdGroup, 2050);
				GridLayout gl = new GridLayout(2, false);
				gl.horizontalSpacing = 0;
				gl.marginBottom = 1;
				gl.marginLeft = 0;
				gl.marginRight = 0;
				gl.marginTop = 0;
				gl.verticalSpacing = 0;
				serAddrGroup.setLayout(gl);
				serAddrGroup.setBackground(colorB);
				serAddrGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
				serAddrGroup.setText("Flash Start Address");

				// Address
				Text prefix = new Text(serAddrGroup, SWT.RIGHT_TO_LEFT);
				GridData gridLay = new GridData(SWT.FILL);
				gridLay.minimumWidth = 0;
				gridLay.horizontalSpan = 1;
				gridLay.horizontalAlignment = 0;
				serAddrGroup.setLayoutData(gridLay);
				prefix.setBackground(colorB);
				Font font = new Font(display, "Tahoma", 10, SWT.NORMAL);
				prefix.setFont(font);
				prefix.setBounds(new Rectangle(200, 200, 100, 100));
				prefix.setText("0x");

				serUpdateAddrText = new Text(serAddrGroup, SWT.BORDER);
				serUpdateAddrText.setTextLimit(8);
				serUpdateAddrText.setText(snAddrText.getText());
				serUpdateAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

				// "%08X" normalises the typed address: "100" becomes "00000100" and "abc" becomes
				// "00000ABC"; this form goes into the map and into userProp.
				BigInteger transAddr = new BigInteger(serUpdateAddrText.getText(), 16);
				String serAddrStr = String.format("%08X", transAddr);
				String serAddrProp = String.format("snAddrText_%d", serCounts);
				ApplicationView.userProp.setProperty(serAddrProp, serAddrStr);

				// sequence count group
				Group serCntGroup = new Group(serThirdGroup, 2050);
				serCntGroup.setLayout(new GridLayout(1, false));
				serCntGroup.setBackground(colorB);
				serCntGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
				serCntGroup.setText("Step Count");

				serCntSpin = new Spinner(serCntGroup, SWT.BORDER);
				serCntSpin.setTextLimit(10);
				serCntSpin.setMaximum(1000000000);
				serCntSpin.setMinimum(-1000000000);
				// The row's spinners copy the top values; Update later reads the row's widgets,
				// not the top fields.
				serCntSpin.setSelection(seqCntSpin.getSelection());

				String serCntSpinProp = String.format("serCntSpin_%d", serCounts);
				ApplicationView.userProp.setProperty(serCntSpinProp, String.format("%d", seqCntSpin.getSelection()));

				// serial number length
				Group serLengthGroup = new Group(serThirdGroup, 2050);
				serLengthGroup.setLayout(new GridLayout(1, false));
				serLengthGroup.setBackground(colorB);
				serLengthGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

				serLengthGroup.setText("Length");

				serLenSpin = new Spinner(serLengthGroup, SWT.BORDER);
				serLenSpin.setTextLimit(2);
				serLenSpin.setMaximum(32);
				serLenSpin.setMinimum(0);
				serLenSpin.setSelection(serLengthSpin.getSelection());

				String serLenSpinProp = String.format("serLenSpin_%d", serCounts);
				ApplicationView.userProp.setProperty(serLenSpinProp, String.format("%d", serLengthSpin.getSelection()));

				// serial number alphabet
				Group snUserGroupInput = new Group(serThirdGroup, SWT.BORDER);
				snUserGroupInput.setLayout(new GridLayout(1, false));
				snUserGroupInput.setText("Alphabet as ASCII");
				snUserGroupInput.setBackground(colorB);
				snUserGroupInput.setBackgroundMode(SWT.INHERIT_DEFAULT);

				snUserTextInput = new Text(snUserGroupInput, SWT.BORDER);
				GridData gridSnUserTextInput = new GridData(GridData.FILL_HORIZONTAL);
				snUserTextInput.setLayoutData(gridSnUserTextInput);
				snUserTextInput.setTextLimit(13);
				snUserTextInput.setTopIndex(90);
				snUserTextInput.setText(snUserText.getText());

				String snUserTextInputProp = String.format("snUserTextInput_%d", serCounts);
				ApplicationView.userProp.setProperty(snUserTextInputProp, snUserText.getText());

				// numbers
				Group numOffsetGroupInput = new Group(serThirdGroup, 2050);
				numOffsetGroupInput.setText("Start Number as Decimal");
				numOffsetGroupInput.setLayout(new GridLayout(1, false));
				numOffsetGroupInput.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				numOffsetGroupInput.setBackground(colorB);
				numOffsetGroupInput.setBackgroundMode(SWT.INHERIT_DEFAULT);

				numSerOffSpinInput = new Text(numOffsetGroupInput, SWT.BORDER);
				GridData gridNumSerOffSpinInput = new GridData(GridData.FILL_HORIZONTAL);
				numSerOffSpinInput.setLayoutData(gridNumSerOffSpinInput);
				numSerOffSpinInput.setTextLimit(32);
				numSerOffSpinInput.setText(numSerOffSpin.getText());
				// Marks the start-number field of the row in yellow.
				numSerOffSpinInput.setBackground(colorYellow);

				String numSerOffSpinProp = String.format("numSerOffSpin_%d", serCounts);
				ApplicationView.userProp.setProperty(numSerOffSpinProp, numSerOffSpin.getText());
				// The record's far end must stay in range: address plus 2 + 4 plus the alphabet
				// and start-number bytes. Example: 0x1000 with "AB" and "123" reaches 0x100B. On
				// rejection the row is disposed; it is not yet in serThirdGroups.
				if (snAddrInt.intValue() + 2 + 4 + snUserText.getText().getBytes().length + numSerOffSpin.getText().getBytes().length > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the address within the MCU flash range!");
					msgBox.setText("Flash Address Range Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						if (serThirdGroup != null) {
							serThirdGroups.remove(serThirdGroupTop);
							serThirdGroupTop.dispose();
						}
						return;
					}
				}

				// From here the row counts as added. A rejection by the total-size check below
				// removes it from this list again.
				serThirdGroups.add(serThirdGroupTop);

				// These keys match the layout read by SaveSERFile and MakeMixfile; step and length
				// come from the row spinners just copied from the top fields.
				serMap.put(serMapType, serMapTypeStr);
				serMap.put(serAddrIndex0, serAddrStr);
				serMap.put(serSeqCntIndex1, serCntSpin.getText());
				serMap.put(serUserNameIndex2, snUserText.getText());
				serMap.put(serStartNumIndex3, numSerOffSpin.getText());
				serMap.put(serNumLengthIndex4, serLenSpin.getText());
				// From here the record is live for saving, so the total-size rejection below has
				// to take it out of delSerMap again.
				delSerMap.put(serCounts, serMap);

				// reset the input fields

				String addStr = String.format("%08d", 0);
				// The top fields go back to their defaults so the next record starts from
				// "00000000", step 1 and Length 0.
				snAddrText.setText(addStr);

				snAddrText.setBackground(whiteBackground);
				seqCntSpin.setSelection(1);
				serLengthSpin.setSelection(0);
				snUserText.setText("");
				numSerOffSpin.setText("");

				BigInteger serInt = new BigInteger(serUpdateAddrText.getText(), 16);
				// Keyed by the int value of the address; a record stored at the same int key would
				// be replaced by this one.
				mixGroupMapAll.put(serInt.intValue(), serMap);

				// To limit the maximum size
				maxSize = 0;
				// Sums every stored SER record as 2 + 8 address digits / 2 + Length, so 6 + Length
				// each. With Length 10 that is 16 bytes: 64 records make exactly 1024 and a 65th
				// (1040) is refused. Only SER records count here.
				for (int i = 0; i <= serCounts; i++) {
					Map<String, String> serMapSer = new TreeMap<String, String>();
					serMapSer = (Map<String, String>) delSerMap.get(i);
					if (serMapSer != null) {
						maxSize += 2 + (serMapSer.get(serAddrIndex0).length()) / 2 + Integer.parseInt(serMapSer.get(serNumLengthIndex4));
					}
				}

				if (maxSize > 1024) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the total data length less than 1024 bytes!");
					msgBox.setText("Total Data Length Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						// The record, its row and its userProp values are taken back. serCounts
						// is not advanced, so the next Add reuses this index and its keys.
						delSerMap.remove(serCounts);
						mixGroupMapAll.remove(serInt.intValue());
						serThirdGroups.remove(serThirdGroupTop);
						serThirdGroupTop.dispose();
						serCountProp = String.format("serCounts_%d", serCounts);
						ApplicationView.userProp.setProperty(serCountProp, "");
						serAddrProp = String.format("snAddrText_%d", serCounts);
						ApplicationView.userProp.setProperty(serAddrProp, "");
						serCntSpinProp = String.format("serCntSpin_%d", serCounts);
						ApplicationView.userProp.setProperty(serCntSpinProp, "");
						serLenSpinProp = String.format("serLenSpin_%d", serCounts);
						ApplicationView.userProp.setProperty(serLenSpinProp, "");
						snUserTextInputProp = String.format("snUserTextInput_%d", serCounts);
						ApplicationView.userProp.setProperty(snUserTextInputProp, "");
						numSerOffSpinProp = String.format("numSerOffSpin_%d", serCounts);
						ApplicationView.userProp.setProperty(numSerOffSpinProp, "");
						return;
					}
				}

				// modify button & delete button in ScrollBar

				Button modifySerButton = new Button(serThirdGroupBelow, SWT.PUSH);
				modifySerButton.setText("Update");
				modifySerButton.setLayoutData(new GridData(70, 35));
				modifySerButton.setData(serCounts);
				modifySerButton.addSelectionListener(new ModifySerListener());

				Button DeleteSerButton = new Button(serThirdGroupBelow, SWT.PUSH);
				DeleteSerButton.setText("Delete");
				DeleteSerButton.setLayoutData(new GridData(70, 35));
				DeleteSerButton.setData(serCounts);
				DeleteSerButton.addSelectionListener(new DeleteSerListener());

				// Advanced only after every check passed, so a rejected Add leaves the index free
				// for the next try.
				serCounts++;

				// Shrinking the window by one pixel and restoring it forces the layouts to run,
				// which shows the new row and fires the scroller's resize listener to refresh its
				// minimum size; the MAC and CRC handlers end the same way.
				shell.setSize(1023, 799);
				shell.setSize(1024, 800);
				shell.layout(true);
			}
		});

		// MAC tab

		item = new TabItem(folder, SWT.NONE);
		item.setText("MAC");

		// frame the bar
		sidebar = new Composite(folder, SWT.BORDER);
		// Same split as the SER tab: input group on top, scrolling rows below, equal heights.
		FillLayout fillLayoutMac = new FillLayout(SWT.VERTICAL);
		sidebar.setLayout(fillLayoutMac);

		GridData gdMac = new GridData(SWT.LEFT, SWT.CENTER, false, false);

		sidebar.setLayoutData(gdMac);
		sidebar.setBackground(colorB);

		item.setControl(sidebar);

		macMakerGroup = new Group(sidebar, SWT.BORDER);
		macMakerGroup.setLayout(new GridLayout(1, false));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		macMakerGroup.setLayoutData(gridData);
		macMakerGroup.setBackground(colorB);
		macMakerGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		Composite image = new Composite(macMakerGroup, SWT.NONE);
		image.setLayout(new GridLayout());
		GridData imageLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		image.setLayoutData(imageLayoutData);
		createMainFooter(image);

		// group for mac maker
		macGroup = new Group(macMakerGroup, SWT.BORDER);
		// Five columns: address, step, OUI, NIC and the Add button.
		macGroup.setLayout(new GridLayout(5, false));
		GridData macTopData = new GridData(GridData.FILL_HORIZONTAL);
		macGroup.setLayoutData(macTopData);
		macGroup.setBackground(colorB);
		macGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		macGroup.setText("MAC Address");

		// start address group
		Group macAddressGroup = new Group(macGroup, SWT.BORDER);
		GridLayout macgl = new GridLayout(2, false);
		macgl.horizontalSpacing = 0;
		macgl.marginBottom = 1;
		macgl.marginLeft = 0;
		macgl.marginRight = 0;
		macgl.marginTop = 0;
		macgl.verticalSpacing = 0;

		macAddressGroup.setLayout(macgl);
		macAddressGroup.setText("Flash Start Address");
		macAddressGroup.setBackground(colorB);
		macAddressGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Address
		Text macprefix = new Text(macAddressGroup, SWT.RIGHT_TO_LEFT);
		GridData macgridLay = new GridData(SWT.FILL);
		macgridLay.minimumWidth = 0;
		macgridLay.horizontalSpan = 1;
		macgridLay.horizontalAlignment = 0;
		macAddressGroup.setLayoutData(macgridLay);
		macprefix.setBackground(colorB);
		Font macfont = new Font(display, "Tahoma", 10, SWT.NORMAL);
		macprefix.setFont(macfont);
		macprefix.setBounds(new Rectangle(200, 200, 100, 100));
		macprefix.setText("0x");

		// spinner/field for address
		macAddrText = new Text(macAddressGroup, SWT.BORDER);
		macAddrText.setTextLimit(8);

		GridData macAddrData = new GridData(GridData.FILL_HORIZONTAL);

		macAddrText.setLayoutData(macAddrData);
		String addrStr = String.format("%08d", 0);
		macAddrText.setText(addrStr);
		macAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// sequence count group
		Group seqCountGroup = new Group(macGroup, SWT.BORDER);
		seqCountGroup.setLayout(new GridLayout(1, false));
		seqCountGroup.setText("Step Count");
		seqCountGroup.setBackground(colorB);
		seqCountGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		macCntSpin = new Spinner(seqCountGroup, SWT.BORDER);
		macCntSpin.setTextLimit(10);
		macCntSpin.setMaximum(1000000000);
		macCntSpin.setMinimum(0);
		// Minimum 0 here, unlike the SER step, so MAC values only go up from set to set; 0 itself
		// is refused on Add.
		macCntSpin.setSelection(1);

		// OUI of MAC address
		Group macUserGroup = new Group(macGroup, SWT.BORDER);
		macUserGroup.setLayout(new GridLayout(3, false));
		macUserGroup.setText("OUI of MAC Address");
		macUserGroup.setBackground(colorB);
		macUserGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// First three octets; the Add handler checks their text as hex and stores their selections
		// as two hex digits.
		MAC0UserText = new MACSpinner(macUserGroup, SWT.BORDER);
		MAC1UserText = new MACSpinner(macUserGroup, SWT.BORDER);
		MAC2UserText = new MACSpinner(macUserGroup, SWT.BORDER);

		// MAC index address as offset

		Group macOffsetGroup = new Group(macGroup, SWT.BORDER);
		macOffsetGroup.setText("NIC of MAC Address");
		macOffsetGroup.setLayout(new GridLayout(3, false));
		macOffsetGroup.setBackground(colorB);
		macOffsetGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Last three octets; their selections become the starting NIC value of the record, and
		// SaveSERFile also reads them into mac3Counts to mac5Counts.
		mac3SerOffSpin = new MACSpinner(macOffsetGroup, SWT.BORDER);
		mac4SerOffSpin = new MACSpinner(macOffsetGroup, SWT.BORDER);

		mac5SerOffSpin = new MACSpinner(macOffsetGroup, SWT.BORDER);

		// Kept local; after construction only its resize listener needs it.
		ScrolledComposite macScroll = new ScrolledComposite(sidebar, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		macScroll.setLayout(new FillLayout());
		macScroll.setExpandHorizontal(true);
		macScroll.setExpandVertical(true);

		// subcontainer inside scroller
		macSubContainer = new Composite(macScroll, SWT.NONE);
		macSubContainer.setLayout(new GridLayout(1, true));
		macScroll.setContent(macSubContainer);

		macScroll.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				macScroll.setMinSize(macSubContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));

			}
		});

		Button macAddButton = new Button(macGroup, SWT.PUSH);
		macAddButton.setText("Add");
		macThirdGroups = new ArrayList<Group>();
		macCounts = 0;

		macAddButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Check order: six octets as hex, address as hex, alignment, user data loaded,
				// range, address clash with stored records, non-zero step, and not all octets
				// zero. The row is built only after these pass.
				BigInteger macAddrInt = null;
				String macInput = MAC0UserText.getText();

				if (!isHexNumber(macInput)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Data type of MAC address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}
				macInput = MAC1UserText.getText();

				if (!isHexNumber(macInput)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Data Type of MAC Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}
				macInput = MAC2UserText.getText();

				if (!isHexNumber(macInput)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Data Type of MAC Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				macInput = mac3SerOffSpin.getText();
				if (!isHexNumber(macInput)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Data Type of MAC Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				macInput = mac4SerOffSpin.getText();
				if (!isHexNumber(macInput)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Data Type of MAC Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				macInput = mac5SerOffSpin.getText();
				if (!isHexNumber(macInput)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Data Type of MAC Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				String input = macAddrText.getText();
				if (!isHexNumber(input)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Data Type of MAC Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				if (input.length() > 0 && input.length() < 8) {
					macAddrInt = new BigInteger(input, 16);
					if (macAddrInt.intValue() % 4 != 0) {
						macAddrText.setToolTipText("Please assign address alignment of 4!");
						macAddrText.setBackground(grayBackground);

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Flash Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					} else {
						macAddrText.setToolTipText("OK, it's address alignment of 4!");
						macAddrText.setBackground(whiteBackground);
						macAddrText.setTextLimit(8);
					}

					if (SAPGenerator.devdesc == null) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please add User Data firstly!");
						msgBox.setText("User Data Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							ApplicationView.numStep = 50;
							ApplicationView.percentage = ApplicationView.percentage - ApplicationView.numStep * 100 / ApplicationView.maxSteps;
							return;
						}
					}
					if (macAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
						try {
							throw new SizeException();
						} catch (SizeException e) {
							// Show a message Box
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign the address within the MCU flash range!");
							msgBox.setText("Flash Address Range Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				} else if (input.length() == 8) {
					macAddrInt = new BigInteger(input, 16);

					if (macAddrInt.intValue() % 4 != 0) {
						macAddrText.setToolTipText("Please assign address alignment of 4!");
						macAddrText.setBackground(grayBackground);
						macAddrText.setTextLimit(macAddrText.getText().length());

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Flash Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}

					}
					if (SAPGenerator.devdesc == null) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please add User Data firstly!");
						msgBox.setText("User Data Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							ApplicationView.numStep = 50;
							ApplicationView.percentage = ApplicationView.percentage - ApplicationView.numStep * 100 / ApplicationView.maxSteps;
							return;
						}
					}

					// Unlike the SER handler, the eight-digit branch here uses the same
					// getMaxSapSize() bound as the short branch, compared as a long.
					if (macAddrInt.longValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
						try {
							throw new SizeException();
						} catch (SizeException e) {
							// Show a message Box
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign the address within the MCU flash range!");
							msgBox.setText("Flash Address Range Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				for (int i = 0; i < serCounts; i++) {
					Map<String, String> serGetMap = new TreeMap<String, String>();
					serGetMap = (Map<String, String>) delSerMap.get(i);
					if (serGetMap != null) {
						String getSerAddrStr = serGetMap.get(AppView.serAddrIndex0);
						if (Integer.parseInt(getSerAddrStr, 16) == Integer.parseInt(macAddrText.getText(), 16)) {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign different address from SER!");
							msgBox.setText("The Same Flash Address Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				for (int i = 0; i < macCounts; i++) {
					Map<String, String> macGetMap = new TreeMap<String, String>();
					macGetMap = (Map<String, String>) delMacMap.get(i);
					if (macGetMap != null) {
						String getMacAddrStr = macGetMap.get(AppView.macAddrIndex0);
						if (Integer.parseInt(getMacAddrStr, 16) == Integer.parseInt(macAddrText.getText(), 16)) {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign different address from MAC!");
							msgBox.setText("The Same Flash Address Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				for (int i = 0; i < crcCounts; i++) {
					Map<String, String> crcGetMap = new TreeMap<String, String>();
					crcGetMap = (Map<String, String>) delCrcMap.get(i);
					if (crcGetMap != null) {
						String getCrcAddrStr = crcGetMap.get(AppView.crcAddrIndex0);
						if (Integer.parseInt(getCrcAddrStr, 16) == Integer.parseInt(macAddrText.getText(), 16)) {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign different address from CRC!");
							msgBox.setText("The Same Flash Address Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				if (macCntSpin.getSelection() == 0) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign Step Count!");
					msgBox.setText("Step Count Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}

				}
				// An all-zero MAC, 00:00:00:00:00:00, is refused.
				if (Integer.parseInt(MAC0UserText.getText(), 16) == 0 && Integer.parseInt(MAC1UserText.getText(), 16) == 0 && Integer.parseInt(MAC2UserText.getText(), 16) == 0 && Integer.parseInt(mac3SerOffSpin.getText(), 16) == 0 && Integer.parseInt(mac4SerOffSpin.getText(), 16) == 0 && Integer.parseInt(mac5SerOffSpin.getText(), 16) == 0) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign meaningful MAC address!");
					msgBox.setText("MAC Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				// The static macMap field is replaced by a new map for this record;
				// ModifyMacListener builds its own local map instead.
				macMap = new HashMap<String, String>();
				String macMapTypeStr = String.format("%s", "MAC");
				macMap.put(macMapType, macMapTypeStr);

				// add show group
				macThirdGroup = new Group(macSubContainer, 2050);
				GridData macdataInfo = new GridData(GridData.FILL_HORIZONTAL);
				macThirdGroup.setLayoutData(macdataInfo);
				macThirdGroup.setLayout(new GridLayout(6, false));

				macThirdGroup.setData(macCounts);

				macThirdGroup.setBackground(colorB);
				macThirdGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// Listed before the range check so that a rejection below can remove it again.
				macThirdGroups.add(macThirdGroup);

				// macCounts, settings
				String macCountProp = String.format("macCounts_%d", macCounts);
				ApplicationView.userProp.setProperty(macCountProp, String.format("%d", macCounts));

				// start address group
				Group macAddrGroup = new Group(macThirdGroup, 2050);
				GridLayout gl = new GridLayout(2, false);
				gl.horizontalSpacing = 0;
				gl.marginBottom = 1;
				gl.marginLeft = 0;
				gl.marginRight = 0;
				gl.marginTop = 0;
				gl.verticalSpacing = 0;
				macAddrGroup.setLayout(gl);
				macAddrGroup.setBackground(colorB);
				macAddrGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
				macAddrGroup.setText("Flash Start Address");

				// Address
				Text prefix = new Text(macAddrGroup, SWT.RIGHT_TO_LEFT);
				GridData gridLay = new GridData(SWT.FILL);
				gridLay.minimumWidth = 0;
				gridLay.horizontalSpan = 1;
				gridLay.horizontalAlignment = 0;
				macAddrGroup.setLayoutData(gridLay);
				prefix.setBackground(colorB);
				Font font = new Font(display, "Tahoma", 10, SWT.NORMAL);
				prefix.setFont(font);
				prefix.setBounds(new Rectangle(200, 200, 100, 100));
				prefix.setText("0x");

				macUpdateAddrText = new Text(macAddrGroup, SWT.BORDER);
				macUpdateAddrText.setTextLimit(8);
				macUpdateAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				macUpdateAddrText.setText(macAddrText.getText());
				BigInteger transAddr = new BigInteger(macUpdateAddrText.getText(), 16);
				String macAddrStr = String.format("%08X", transAddr);

				macMap.put(macAddrIndex0, macAddrStr);

				String macAddrTextProp = String.format("macAddrText_%d", macCounts);
				// The property keeps the address as typed, while the map gets the "%08X" form.
				ApplicationView.userProp.setProperty(macAddrTextProp, macAddrText.getText());

				// sequence count group
				Group macSerCntGroup = new Group(macThirdGroup, 2050);
				macSerCntGroup.setLayout(new GridLayout(1, false));
				macSerCntGroup.setBackground(colorB);
				macSerCntGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
				macSerCntGroup.setText("Step Count");

				Spinner macSerCntSpin = new Spinner(macSerCntGroup, SWT.BORDER);
				macSerCntSpin.setTextLimit(10);
				macSerCntSpin.setMaximum(1000000000);
				macSerCntSpin.setMinimum(0);
				macSerCntSpin.setSelection(macCntSpin.getSelection());
				macMap.put(macSeqCntIndex7, macCntSpin.getText());
				String macCntSpinProp = String.format("macCntSpin_%d", macCounts);
				ApplicationView.userProp.setProperty(macCntSpinProp, String.format("%d", macCntSpin.getSelection()));

				// MAC address group

				Group macDataGroup = new Group(macThirdGroup, 2050);
				macDataGroup.setLayout(new GridLayout(6, false));
				macDataGroup.setBackground(colorB);
				macDataGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
				macDataGroup.setText("MAC Address");

				MACSpinner macThird1 = null;
				MACSpinner macThird2 = null;
				MACSpinner macThird3 = null;

				MACSpinner macThird4 = null;
				MACSpinner macThird5 = null;
				MACSpinner macThird6 = null;

				macThird1 = new MACSpinner(macDataGroup, SWT.BORDER);
				macThird2 = new MACSpinner(macDataGroup, SWT.BORDER);
				macThird3 = new MACSpinner(macDataGroup, SWT.BORDER);

				macThird4 = new MACSpinner(macDataGroup, SWT.BORDER);
				macThird5 = new MACSpinner(macDataGroup, SWT.BORDER);
				macThird6 = new MACSpinner(macDataGroup, SWT.BORDER);

				macThird1.setSelection(MAC0UserText.getSelection());
				String MAC0UserTextProp = String.format("MAC0UserText_%d", macCounts);
				// Each octet is saved as two uppercase hex digits, e.g. a selection of 10 becomes
				// "0A".
				ApplicationView.userProp.setProperty(MAC0UserTextProp, String.format("%02X", MAC0UserText.getSelection()));

				macThird2.setSelection(MAC1UserText.getSelection());
				String MAC1UserTextProp = String.format("MAC1UserText_%d", macCounts);
				ApplicationView.userProp.setProperty(MAC1UserTextProp, String.format("%02X", MAC1UserText.getSelection()));

				macThird3.setSelection(MAC2UserText.getSelection());
				String MAC2UserTextProp = String.format("MAC2UserText_%d", macCounts);
				ApplicationView.userProp.setProperty(MAC2UserTextProp, String.format("%02X", MAC2UserText.getSelection()));

				macThird4.setSelection(mac3SerOffSpin.getSelection());
				String mac3SerOffSpinProp = String.format("mac3SerOffSpin_%d", macCounts);
				ApplicationView.userProp.setProperty(mac3SerOffSpinProp, String.format("%02X", mac3SerOffSpin.getSelection()));

				macThird5.setSelection(mac4SerOffSpin.getSelection());
				String mac4SerOffSpinProp = String.format("mac4SerOffSpin_%d", macCounts);
				ApplicationView.userProp.setProperty(mac4SerOffSpinProp, String.format("%02X", mac4SerOffSpin.getSelection()));

				macThird6.setSelection(mac5SerOffSpin.getSelection());
				String mac5SerOffSpinProp = String.format("mac5SerOffSpin_%d", macCounts);
				ApplicationView.userProp.setProperty(mac5SerOffSpinProp, String.format("%02X", mac5SerOffSpin.getSelection()));

				// A MAC record covers 6 data bytes; the address plus 2 + 4 + 6 must stay in range,
				// e.g. 0x2000 reaches 0x200C. On rejection the row is taken out of the list and
				// disposed.
				if (macAddrInt.intValue() + 2 + 4 + 6 > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
					try {
						throw new SizeException();
					} catch (SizeException e) {
						// Show a message Box
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign the address within the MCU flash range!");
						msgBox.setText("Flash Address Range Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							if (macThirdGroup != null) {
								macThirdGroups.remove(macThirdGroup);
								macThirdGroup.dispose();
							}
							return;
						}
					}
				}

				String MAC0UserStr = String.format("%02X", MAC0UserText.getSelection());
				macMap.put(macMACIndex1, MAC0UserStr);

				String MAC1UserStr = String.format("%02X", MAC1UserText.getSelection());
				macMap.put(macMACIndex2, MAC1UserStr);

				String MAC2UserStr = String.format("%02X", MAC2UserText.getSelection());
				macMap.put(macMACIndex3, MAC2UserStr);

				String mac3UserStr = String.format("%02X", mac3SerOffSpin.getSelection());
				macMap.put(macMACIndex4, mac3UserStr);

				String mac4UserStr = String.format("%02X", mac4SerOffSpin.getSelection());
				macMap.put(macMACIndex5, mac4UserStr);

				String mac5UserStr = String.format("%02X", mac5SerOffSpin.getSelection());
				macMap.put(macMACIndex6, mac5UserStr);

				String addrStr = String.format("%08d", 0);
				macAddrText.setText(addrStr);
				macAddrText.setBackground(whiteBackground);

				MAC0UserText.setSelection(0);
				MAC1UserText.setSelection(0);
				MAC2UserText.setSelection(0);

				mac3SerOffSpin.setSelection(0);
				mac4SerOffSpin.setSelection(0);
				mac5SerOffSpin.setSelection(0);
				macCntSpin.setSelection(1);

				// Stored counts for this record, taken from the statics at Add time; MakeMixfile
				// starts the NIC value from these plus the octets.
				macMap.put(macCountIndex8, mac3Counts.toString());
				macMap.put(macCountIndex9, mac4Counts.toString());
				macMap.put(macCountIndex10, mac5Counts.toString());

				delMacMap.put(macCounts, macMap);

				BigInteger macInt = new BigInteger(macUpdateAddrText.getText(), 16);
				mixGroupMapAll.put(macInt.intValue(), macMap);

				// To limit the maximum size
				maxSize = 0;
				// Each MAC record counts 2 + 4 + 6 = 12 bytes, so 85 records (1020) pass and an
				// 86th (1032) is refused. Only MAC records count here.
				for (int i = 0; i <= macCounts; i++) {
					Map<String, String> macMapMac = new TreeMap<String, String>();
					macMapMac = (Map<String, String>) delMacMap.get(i);
					if (macMapMac != null) {
						maxSize += 2 + (macMapMac.get(macAddrIndex0).length()) / 2 + 6;
					}
				}

				if (maxSize > 1024) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the total data length less than 1024 bytes!");
					msgBox.setText("Total Data Length Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						// The record, its row and its userProp values are taken back. macCounts
						// is not advanced, so the next Add reuses this index.
						delMacMap.remove(macCounts);
						mixGroupMapAll.remove(macInt.intValue());
						macThirdGroups.remove(macThirdGroup);
						macThirdGroup.dispose();
						macCountProp = String.format("macCounts_%d", macCounts);
						ApplicationView.userProp.setProperty(macCountProp, "");
						macAddrTextProp = String.format("macAddrText_%d", macCounts);
						ApplicationView.userProp.setProperty(macAddrTextProp, "");
						macCntSpinProp = String.format("macCntSpin_%d", macCounts);
						ApplicationView.userProp.setProperty(macCntSpinProp, "");
						MAC0UserTextProp = String.format("MAC0UserText_%d", macCounts);
						ApplicationView.userProp.setProperty(MAC0UserTextProp, "");
						MAC1UserTextProp = String.format("MAC1UserText_%d", macCounts);
						ApplicationView.userProp.setProperty(MAC1UserTextProp, "");
						MAC2UserTextProp = String.format("MAC2UserText_%d", macCounts);
						ApplicationView.userProp.setProperty(MAC2UserTextProp, "");
						mac3SerOffSpinProp = String.format("mac3SerOffSpin_%d", macCounts);
						ApplicationView.userProp.setProperty(mac3SerOffSpinProp, "");
						mac4SerOffSpinProp = String.format("mac4SerOffSpin_%d", macCounts);
						ApplicationView.userProp.setProperty(mac4SerOffSpinProp, "");
						mac5SerOffSpinProp = String.format("mac5SerOffSpin_%d", macCounts);
						ApplicationView.userProp.setProperty(mac5SerOffSpinProp, "");
						return;
					}
				}

				// The buttons sit in the row itself, after the three value groups.
				Button modifySerButton = new Button(macThirdGroup, SWT.PUSH);
				modifySerButton.setText("Update");
				modifySerButton.setData(macCounts);
				modifySerButton.addSelectionListener(new ModifyMacListener());

				Button DeleteSerButton = new Button(macThirdGroup, SWT.PUSH);
				DeleteSerButton.setText("Delete");
				DeleteSerButton.setData(macCounts);
				DeleteSerButton.addSelectionListener(new DeleteMacListener());

				macCounts++;

				shell.setSize(1023, 799);
				shell.setSize(1024, 800);
				shell.layout(true);
			}
		});

		// ---------------------------__CRC__----------------------------------------

		item = new TabItem(folder, SWT.BORDER);
		item.setText("CRC");

		// frame the bar
		sidebar2 = new Composite(folder, SWT.BORDER);
		FillLayout fillLayout2 = new FillLayout(SWT.VERTICAL);
		sidebar2.setLayout(fillLayout2);

		GridData gd2 = new GridData(SWT.LEFT, SWT.CENTER, false, false);

		sidebar2.setLayoutData(gd2);
		sidebar2.setBackground(colorB);

		item.setControl(sidebar2);

		crcMakerGroup = new Group(sidebar2, SWT.BORDER);
		crcMakerGroup.setLayout(new GridLayout(1, false));
		crcMakerGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		crcMakerGroup.setBackground(colorB);
		crcMakerGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		Composite image3 = new Composite(crcMakerGroup, SWT.NONE);
		image3.setLayout(new GridLayout());
		GridData imageLayoutData3 = new GridData(GridData.FILL_HORIZONTAL);
		image3.setLayoutData(imageLayoutData3);
		createMainFooter(image3);

		// group for crc maker
		crcGroup = new Group(crcMakerGroup, SWT.BORDER);

		// Four columns: flash, data start, data end and the Add button.
		crcGroup.setLayout(new GridLayout(4, false));

		crcGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		crcGroup.setBackground(colorB);
		crcGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		crcGroup.setText("CRC");

		// flash address
		Group crcAddressGroup = new Group(crcGroup, SWT.BORDER);

		GridLayout crcgl = new GridLayout(2, false);
		crcgl.horizontalSpacing = 0;
		crcgl.marginBottom = 1;
		crcgl.marginLeft = 0;
		crcgl.marginRight = 0;
		crcgl.marginTop = 0;
		crcgl.verticalSpacing = 0;

		crcAddressGroup.setLayout(crcgl);
		crcAddressGroup.setText("Flash Start Address");
		crcAddressGroup.setBackground(colorB);
		crcAddressGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Address
		Text crcprefix = new Text(crcAddressGroup, SWT.RIGHT_TO_LEFT);
		GridData crcgridLay = new GridData(SWT.FILL);
		crcgridLay.minimumWidth = 0;
		crcgridLay.horizontalSpan = 1;
		crcgridLay.horizontalAlignment = 0;
		crcAddressGroup.setLayoutData(crcgridLay);
		crcprefix.setBackground(colorB);
		Font crcfont = new Font(display, "Tahoma", 10, SWT.NORMAL);
		crcprefix.setFont(crcfont);
		crcprefix.setBounds(new Rectangle(200, 200, 100, 100));
		crcprefix.setText("0x");

		// spinner/field for address
		crcFlashAddrText = new Text(crcAddressGroup, SWT.BORDER);

		crcFlashAddrText.setTextLimit(8);
		crcFlashAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String crcAddStr = String.format("%08d", 0);
		crcFlashAddrText.setText(crcAddStr);

		// Data start address

		Group crcStartAddressGroup = new Group(crcGroup, SWT.BORDER);

		GridLayout crcstartgl = new GridLayout(2, false);
		crcstartgl.horizontalSpacing = 0;
		crcstartgl.marginBottom = 1;
		crcstartgl.marginLeft = 0;
		crcstartgl.marginRight = 0;
		crcstartgl.marginTop = 0;
		crcstartgl.verticalSpacing = 0;

		crcStartAddressGroup.setLayout(crcstartgl);
		crcStartAddressGroup.setText("Data Start Address");
		crcStartAddressGroup.setBackground(colorB);
		crcStartAddressGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Address
		Text crcstartprefix = new Text(crcStartAddressGroup, SWT.RIGHT_TO_LEFT);
		GridData crcstart = new GridData(SWT.FILL);
		crcstart.minimumWidth = 0;
		crcstart.horizontalSpan = 1;
		crcstart.horizontalAlignment = 0;
		crcStartAddressGroup.setLayoutData(crcstart);
		crcstartprefix.setBackground(colorB);
		Font crcstartfont = new Font(display, "Tahoma", 10, SWT.NORMAL);
		crcstartprefix.setFont(crcstartfont);
		crcstartprefix.setBounds(new Rectangle(200, 200, 100, 100));
		crcstartprefix.setText("0x");

		// spinner/field for address
		crcStartAddrText = new Text(crcStartAddressGroup, SWT.BORDER);

		crcStartAddrText.setTextLimit(8);
		crcStartAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String crcStartAddStr = String.format("%08d", 0);
		crcStartAddrText.setText(crcStartAddStr);

		// Data end address

		Group crcEndAddressGroup = new Group(crcGroup, SWT.BORDER);

		GridLayout crcendtgl = new GridLayout(2, false);
		crcendtgl.horizontalSpacing = 0;
		crcendtgl.marginBottom = 1;
		crcendtgl.marginLeft = 0;
		crcendtgl.marginRight = 0;
		crcendtgl.marginTop = 0;
		crcendtgl.verticalSpacing = 0;

		crcEndAddressGroup.setLayout(crcendtgl);
		crcEndAddressGroup.setText("Data End Address");
		crcEndAddressGroup.setBackground(colorB);
		crcEndAddressGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Address
		Text endprefix = new Text(crcEndAddressGroup, SWT.RIGHT_TO_LEFT);
		GridData endgridLay = new GridData(SWT.FILL);
		endgridLay.minimumWidth = 0;
		endgridLay.horizontalSpan = 1;
		endgridLay.horizontalAlignment = 0;
		crcEndAddressGroup.setLayoutData(endgridLay);
		endprefix.setBackground(colorB);
		Font endfont = new Font(display, "Tahoma", 10, SWT.NORMAL);
		endprefix.setFont(endfont);
		endprefix.setBounds(new Rectangle(200, 200, 100, 100));
		endprefix.setText("0x");

		// spinner/field for address
		crcEndAddrText = new Text(crcEndAddressGroup, SWT.BORDER);

		crcEndAddrText.setTextLimit(8);
		crcEndAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String crcEndAddStr = String.format("%08d", 0);
		crcEndAddrText.setText(crcEndAddStr);

		ScrolledComposite crcScroll = new ScrolledComposite(sidebar2, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		crcScroll.setLayout(new FillLayout());
		crcScroll.setExpandHorizontal(true);
		crcScroll.setExpandVertical(true);

		// subcontainer inside scroller
		crcSubContainer = new Composite(crcScroll, SWT.NONE);
		crcSubContainer.setLayout(new GridLayout(1, true));
		crcScroll.setContent(crcSubContainer);

		crcScroll.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				crcScroll.setMinSize(crcSubContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));

			}
		});

		Button crcAddButton = new Button(crcGroup, SWT.PUSH);
		crcAddButton.setText("Add");
		crcThirdGroups = new ArrayList<Group>();
		crcCounts = 0;

		crcAddButton.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Check order: flash address as hex, alignment, user data loaded, range, clash
				// with stored records, then start and end as hex with alignment, then not all
				// zero. The range of start and end is checked after the row is built.
				BigInteger crcAddrInt = null;

				String input = crcFlashAddrText.getText();
				if (!isHexNumber(input)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Type of Flash Start Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				if (input.length() > 0 && input.length() < 8) {
					crcAddrInt = new BigInteger(input, 16);

					if (crcAddrInt.intValue() % 4 != 0) {
						crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
						crcFlashAddrText.setBackground(grayBackground);

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Flash Start Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					} else {
						crcFlashAddrText.setToolTipText("OK, it's address alignment of 4!");
						crcFlashAddrText.setBackground(whiteBackground);
						crcFlashAddrText.setTextLimit(8);
					}

					if (SAPGenerator.devdesc == null) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please add User Data firstly!");
						msgBox.setText("User Data Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							ApplicationView.numStep = 50;
							ApplicationView.percentage = ApplicationView.percentage - ApplicationView.numStep * 100 / ApplicationView.maxSteps;
							return;
						}
					}
					if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
						try {
							throw new SizeException();
						} catch (SizeException e) {
							// Show a message Box
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign the address within the MCU flash range!");
							msgBox.setText("Flash Start Address Range Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				} else if (input.length() == 8) {
					crcAddrInt = new BigInteger(input, 16);

					if (crcAddrInt.intValue() % 4 != 0) {
						crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
						crcFlashAddrText.setBackground(grayBackground);
						crcFlashAddrText.setTextLimit(crcFlashAddrText.getText().length());

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Flash Start Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}
					if (SAPGenerator.devdesc == null) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please add User Data firstly!");
						msgBox.setText("User Data Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							ApplicationView.numStep = 50;
							ApplicationView.percentage = ApplicationView.percentage - ApplicationView.numStep * 100 / ApplicationView.maxSteps;
							return;
						}
					}
					if (crcAddrInt.longValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
						try {
							throw new SizeException();
						} catch (SizeException e) {
							// Show a message Box
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign the address within the MCU flash range!");
							msgBox.setText("Flash Start Address Alignment Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				for (int i = 0; i < serCounts; i++) {
					Map<String, String> serGetMap = new TreeMap<String, String>();
					serGetMap = (Map<String, String>) delSerMap.get(i);
					if (serGetMap != null) {
						String getSerAddrStr = serGetMap.get(AppView.serAddrIndex0);
						if (Integer.parseInt(getSerAddrStr, 16) == Integer.parseInt(crcFlashAddrText.getText(), 16)) {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign different address from SER!");
							msgBox.setText("The Same Flash Address Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				for (int i = 0; i < macCounts; i++) {
					Map<String, String> macGetMap = new TreeMap<String, String>();
					macGetMap = (Map<String, String>) delMacMap.get(i);
					if (macGetMap != null) {
						String getMacAddrStr = macGetMap.get(AppView.macAddrIndex0);
						if (Integer.parseInt(getMacAddrStr, 16) == Integer.parseInt(crcFlashAddrText.getText(), 16)) {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign different address from MAC!");
							msgBox.setText("The Same Flash Address Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				for (int i = 0; i < crcCounts; i++) {
					Map<String, String> crcGetMap = new TreeMap<String, String>();
					crcGetMap = (Map<String, String>) delCrcMap.get(i);
					if (crcGetMap != null) {
						String getCrcAddrStr = crcGetMap.get(AppView.crcAddrIndex0);
						if (Integer.parseInt(getCrcAddrStr, 16) == Integer.parseInt(crcFlashAddrText.getText(), 16)) {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign different address from CRC!");
							msgBox.setText("The Same Flash Address Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				// Data start only needs hex and 4-byte alignment at this point; its range check
				// comes after the row exists.
				String inputStart = crcStartAddrText.getText();
				if (!isHexNumber(inputStart)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Type of Data Start Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				if (inputStart.length() > 0 && inputStart.length() < 8) {
					crcAddrInt = new BigInteger(inputStart, 16);

					if (crcAddrInt.intValue() % 4 != 0) {
						crcStartAddrText.setToolTipText("Please assign address alignment of 4!");
						crcStartAddrText.setBackground(grayBackground);

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Data Start Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					} else {
						crcStartAddrText.setToolTipText("OK, it's address alignment of 4!");
						crcStartAddrText.setBackground(whiteBackground);
						crcStartAddrText.setTextLimit(8);
					}
				} else if (inputStart.length() == 8) {
					crcAddrInt = new BigInteger(inputStart, 16);

					if (crcAddrInt.intValue() % 4 != 0) {
						crcStartAddrText.setToolTipText("Please assign address alignment of 4!");
						crcStartAddrText.setBackground(grayBackground);
						crcStartAddrText.setTextLimit(crcStartAddrText.getText().length());

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Data Start Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}
				}

				String inputEnd = crcEndAddrText.getText();
				if (!isHexNumber(inputEnd)) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign a hex number!");
					msgBox.setText("Type of Data End Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				if (inputEnd.length() > 0 && inputEnd.length() < 8) {
					crcAddrInt = new BigInteger(inputEnd, 16);

					if (crcAddrInt.intValue() % 4 != 0) {
						crcEndAddrText.setToolTipText("Please assign address alignment of 4!");
						crcEndAddrText.setBackground(grayBackground);

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Data End Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					} else {
						crcEndAddrText.setToolTipText("OK, it's address alignment of 4!");
						crcEndAddrText.setBackground(whiteBackground);
						crcEndAddrText.setTextLimit(8);
					}
				} else if (inputEnd.length() == 8) {
					crcAddrInt = new BigInteger(inputEnd, 16);

					if (crcAddrInt.intValue() % 4 != 0) {
						crcEndAddrText.setToolTipText("Please assign address alignment of 4!");
						crcEndAddrText.setBackground(grayBackground);
						crcEndAddrText.setTextLimit(crcEndAddrText.getText().length());

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Data End Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}
				}

				// All three addresses zero is refused; start and end are parsed as long so eight
				// digits at or above 80000000 parse.
				if (Integer.parseInt(crcFlashAddrText.getText(), 16) == 0 && Long.parseLong(crcStartAddrText.getText(), 16) == 0 && Long.parseLong(crcEndAddrText.getText(), 16) == 0) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign meaningful address!");
					msgBox.setText("CRC Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				crcMap = new HashMap<String, String>();
				String crcMapTypeStr = String.format("%s", "CRC");
				crcMap.put(crcMapType, crcMapTypeStr);

				// add show group
				crcThirdGroup = new Group(crcSubContainer, 2050);
				GridData crcdataInfo = new GridData(GridData.FILL_HORIZONTAL);
				crcThirdGroup.setLayoutData(crcdataInfo);
				crcThirdGroup.setLayout(new GridLayout(6, false));

				crcThirdGroup.setData(crcCounts);

				crcThirdGroup.setBackground(colorB);
				crcThirdGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

				crcThirdGroups.add(crcThirdGroup);

				// crcCounts, settings
				String crcCountProp = String.format("crcCounts_%d", crcCounts);
				ApplicationView.userProp.setProperty(crcCountProp, String.format("%d", crcCounts));

				// flash start address group
				Group crcFlashAddrGroup = new Group(crcThirdGroup, 2050);
				GridLayout glone = new GridLayout(2, false);

				glone.horizontalSpacing = 0;
				glone.marginBottom = 1;
				glone.marginLeft = 0;
				glone.marginRight = 0;
				glone.marginTop = 0;
				glone.verticalSpacing = 0;

				crcFlashAddrGroup.setLayout(glone);
				crcFlashAddrGroup.setBackground(colorB);
				crcFlashAddrGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
				crcFlashAddrGroup.setText("Flash Start Address");

				// Address
				Text prefixone = new Text(crcFlashAddrGroup, SWT.RIGHT_TO_LEFT);
				GridData gridLayone = new GridData(SWT.FILL);
				gridLayone.minimumWidth = 0;
				gridLayone.horizontalSpan = 1;
				gridLayone.horizontalAlignment = 0;
				crcFlashAddrGroup.setLayoutData(gridLayone);
				prefixone.setBackground(colorB);
				Font fontone = new Font(display, "Tahoma", 10, SWT.NORMAL);
				prefixone.setFont(fontone);
				prefixone.setBounds(new Rectangle(200, 200, 100, 100));
				prefixone.setText("0x");

				crcUpdateFlashAddrText = new Text(crcFlashAddrGroup, SWT.BORDER);

				crcUpdateFlashAddrText.setTextLimit(8);
				crcUpdateFlashAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				crcUpdateFlashAddrText.setText(crcFlashAddrText.getText());
				BigInteger transAddr = new BigInteger(crcUpdateFlashAddrText.getText(), 16);
				String crcAddrStr = String.format("%08X", transAddr);

				// The flash address is stored as "%08X"; start and end below go into the map as
				// typed and into userProp in "%08X" form.
				crcMap.put(crcAddrIndex0, crcAddrStr);

				String crcFlashAddrTextProp = String.format("crcFlashAddrText_%d", crcCounts);
				ApplicationView.userProp.setProperty(crcFlashAddrTextProp, crcAddrStr);

				// crc start address group
				Group crcStartAddressGroup = new Group(crcThirdGroup, SWT.BORDER);
				GridLayout two = new GridLayout(2, false);
				two.horizontalSpacing = 0;
				two.marginBottom = 1;
				two.marginLeft = 0;
				two.marginRight = 0;
				two.marginTop = 0;
				two.verticalSpacing = 0;

				crcStartAddressGroup.setLayout(two);
				crcStartAddressGroup.setText("Data Start Address");
				crcStartAddressGroup.setBackground(colorB);
				crcStartAddressGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// Address
				Text prefixtwo = new Text(crcStartAddressGroup, SWT.RIGHT_TO_LEFT);

				GridData gridLaytwo = new GridData(SWT.FILL);
				gridLaytwo.minimumWidth = 0;
				gridLaytwo.horizontalSpan = 1;
				gridLaytwo.horizontalAlignment = 0;
				crcStartAddressGroup.setLayoutData(gridLaytwo);
				prefixtwo.setBackground(colorB);

				Font fonttwo = new Font(display, "Tahoma", 10, SWT.NORMAL);
				prefixtwo.setFont(fonttwo);
				prefixtwo.setBounds(new Rectangle(200, 200, 100, 100));
				prefixtwo.setText("0x");

				crcUpdateStartAddrText = new Text(crcStartAddressGroup, SWT.BORDER);
				crcUpdateStartAddrText.setTextLimit(8);
				crcUpdateStartAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				crcUpdateStartAddrText.setText(crcStartAddrText.getText());
				// Typed text, e.g. "1000"; MakeMixfile reformats it to eight digits when writing
				// the record.
				crcMap.put(crcAddrIndex1, crcUpdateStartAddrText.getText());
				BigInteger transStartAddr = new BigInteger(crcUpdateStartAddrText.getText(), 16);

				String crcStartAddrStr = String.format("%08X", transStartAddr);
				String crcStartAddrTextProp = String.format("crcStartAddrText_%d", crcCounts);
				ApplicationView.userProp.setProperty(crcStartAddrTextProp, crcStartAddrStr);

				// crc end address group

				Group crcEndAddressGroup = new Group(crcThirdGroup, SWT.BORDER);

				GridLayout gl = new GridLayout(2, false);
				gl.horizontalSpacing = 0;
				gl.marginBottom = 1;
				gl.marginLeft = 0;
				gl.marginRight = 0;
				gl.marginTop = 0;
				gl.verticalSpacing = 0;

				crcEndAddressGroup.setLayout(gl);
				crcEndAddressGroup.setText("Data End Address");
				crcEndAddressGroup.setBackground(colorB);
				crcEndAddressGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// Address
				Text prefix = new Text(crcEndAddressGroup, SWT.RIGHT_TO_LEFT);
				GridData gridLay = new GridData(SWT.FILL);
				gridLay.minimumWidth = 0;
				gridLay.horizontalSpan = 1;
				gridLay.horizontalAlignment = 0;
				crcEndAddressGroup.setLayoutData(gridLay);
				prefix.setBackground(colorB);
				Font font = new Font(display, "Tahoma", 10, SWT.NORMAL);
				prefix.setFont(font);
				prefix.setBounds(new Rectangle(200, 200, 100, 100));
				prefix.setText("0x");

				crcUpdateEndAddrText = new Text(crcEndAddressGroup, SWT.BORDER);
				crcUpdateEndAddrText.setTextLimit(8);
				crcUpdateEndAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				crcUpdateEndAddrText.setText(crcEndAddrText.getText());
				crcMap.put(crcAddrIndex2, crcUpdateEndAddrText.getText());
				BigInteger transEndAddr = new BigInteger(crcUpdateEndAddrText.getText(), 16);

				String crcEndAddrStr = String.format("%08X", transEndAddr);
				String crcEndAddrTextProp = String.format("crcEndAddrText_%d", crcCounts);
				ApplicationView.userProp.setProperty(crcEndAddrTextProp, crcEndAddrStr);

				String crcFlashAddStr = String.format("%08d", 0);
				crcFlashAddrText.setText(crcFlashAddStr);
				crcFlashAddrText.setBackground(whiteBackground);

				String crcStartAddStr = String.format("%08d", 0);
				crcStartAddrText.setText(crcStartAddStr);

				String crcEndAddStr = String.format("%08d", 0);
				crcEndAddrText.setText(crcEndAddStr);

				crcAddrInt = new BigInteger(crcUpdateFlashAddrText.getText(), 16);
				// Each of the three addresses plus 2 + 4 + 12 must stay in range; a failure takes
				// the row out of the list and disposes it.
				if (crcAddrInt.intValue() + 2 + 4 + 12 > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
					try {
						throw new SizeException();
					} catch (SizeException e) {
						// Show a message Box
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign the address within the MCU flash range!");
						msgBox.setText("Flash Address Range Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							if (crcThirdGroup != null) {
								crcThirdGroups.remove(crcThirdGroup);
								crcThirdGroup.dispose();
							}
							return;
						}
					}
				}

				crcAddrInt = new BigInteger(crcUpdateStartAddrText.getText(), 16);
				if (crcAddrInt.longValue() + 2 + 4 + 12 > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
					try {
						throw new SizeException();
					} catch (SizeException e) {
						// Show a message Box
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign the address within the MCU flash range!");
						msgBox.setText("Data Start Address Range Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							if (crcThirdGroup != null) {
								crcThirdGroups.remove(crcThirdGroup);
								crcThirdGroup.dispose();
							}
							return;
						}
					}
				}

				crcAddrInt = new BigInteger(crcUpdateEndAddrText.getText(), 16);
				if (crcAddrInt.longValue() + 2 + 4 + 12 > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
					try {
						throw new SizeException();
					} catch (SizeException e) {
						// Show a message Box
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign the address within the MCU flash range!");
						msgBox.setText("Data End Address Range Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							if (crcThirdGroup != null) {
								crcThirdGroups.remove(crcThirdGroup);
								crcThirdGroup.dispose();
							}
							return;
						}
					}
				}

				// Stored only after all three range checks passed.
				delCrcMap.put(crcCounts, crcMap);

				BigInteger crcInt = new BigInteger(crcUpdateFlashAddrText.getText(), 16);
				mixGroupMapAll.put(crcInt.intValue(), crcMap);

				// To limit the maximum size
				maxSize = 0;
				for (int i = 0; i <= crcCounts; i++) {
					Map<String, String> crcMapCrc = new TreeMap<String, String>();
					crcMapCrc = (Map<String, String>) delCrcMap.get(i);
					if (crcMapCrc != null) {
						// A CRC record counts 2 + 4 + 4 plus half the digits of start and end as
						// typed: "00001000" twice gives 18, "1000" twice gives 14. Only CRC
						// records count here.
						maxSize += 2 + (crcMapCrc.get(crcAddrIndex0).length()) / 2 + 4 + (crcMapCrc.get(crcAddrIndex1)).length() / 2 + (crcMapCrc.get(crcAddrIndex2)).length() / 2;
					}
				}

				// limit the maximum size
				if (maxSize > 1024) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the total data length less than 1024 bytes!");
					msgBox.setText("Total Data Length Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						// The record, its row and its userProp values are taken back. crcCounts
						// is not advanced, so the next Add reuses this index.
						delCrcMap.remove(crcCounts);
						mixGroupMapAll.remove(crcInt.intValue());
						crcThirdGroups.remove(crcThirdGroup);
						crcThirdGroup.dispose();
						crcCountProp = String.format("crcCounts_%d", crcCounts);
						ApplicationView.userProp.setProperty(crcCountProp, "");
						crcFlashAddrTextProp = String.format("crcFlashAddrText_%d", crcCounts);
						ApplicationView.userProp.setProperty(crcFlashAddrTextProp, "");
						crcStartAddrTextProp = String.format("crcStartAddrText_%d", crcCounts);
						ApplicationView.userProp.setProperty(crcStartAddrTextProp, "");
						crcEndAddrTextProp = String.format("crcEndAddrText_%d", crcCounts);
						ApplicationView.userProp.setProperty(crcEndAddrTextProp, "");
						return;
					}
				}

				Button modifySerButton = new Button(crcThirdGroup, SWT.PUSH);
				modifySerButton.setText("Update");
				modifySerButton.setData(crcCounts);
				modifySerButton.addSelectionListener(new ModifyCrcListener());

				Button DeleteSerButton = new Button(crcThirdGroup, SWT.PUSH);
				DeleteSerButton.setText("Delete");
				DeleteSerButton.setData(crcCounts);
				DeleteSerButton.addSelectionListener(new DeleteCrcListener());

				crcCounts++;

				shell.setSize(1023, 799);
				shell.setSize(1024, 800);
				shell.layout(true);

			}
		});

		// MAKE tab
		item = new TabItem(folder, SWT.BORDER);
		item.setText("MAKE");

		// The MAKE tab is a single group holding the sets spinner and the feedback line, with no
		// scrolling rows.
		makeMakerGroup = new Group(folder, SWT.BORDER);
		makeMakerGroup.setLayout(new GridLayout(1, false));
		makeMakerGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		makeMakerGroup.setBackground(colorB);
		makeMakerGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		item.setControl(makeMakerGroup);

		Composite image5 = new Composite(makeMakerGroup, SWT.NONE);
		image5.setLayout(new GridLayout());
		GridData imageLayoutData5 = new GridData(GridData.FILL_HORIZONTAL);
		image5.setLayoutData(imageLayoutData5);
		createMainFooter(image5);

		// group for make maker
		makeGroup = new Group(makeMakerGroup, SWT.BORDER);
		makeGroup.setLayout(new GridLayout(2, false));
		GridData makeTopData = new GridData(GridData.FILL_HORIZONTAL);
		makeGroup.setLayoutData(makeTopData);
		makeGroup.setBackground(colorB);
		makeGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		makeGroup.setText("MAKE");

		// sets group
		Group makeLengthGroup = new Group(makeGroup, SWT.BORDER);
		makeLengthGroup.setText("Sets");
		makeLengthGroup.setLayout(new GridLayout(1, false));
		makeLengthGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		makeLengthGroup.setBackground(colorB);
		makeLengthGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		makeSerCntSpin = new Spinner(makeLengthGroup, SWT.BORDER);
		makeSerCntSpin.setTextLimit(10);
		// The minimum stays at the spinner's default of 0; SaveSERFile refuses 0 sets.
		makeSerCntSpin.setMaximum(1000000000);

		// Not editable; updateFeedback writes the remaining-sets count here while MakeMixfile
		// runs.
		feedbackText = new Text(makeGroup, SWT.NONE);
		feedbackText.setBackground(colorB);
		feedbackText.setEditable(false);
		feedbackText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Text warningText = new Text(makeMakerGroup, SWT.NONE);
		warningText.setBackground(colorB);
		warningText.setEditable(false);
		warningText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		warningText.setText("Warning: Name of .ser file and .sap file has to be the same for MCP-100 to know they are to be used together.");
		
		shell.open();
		System.out.println("Close SER Maker!");

	}
	/**
	 * Save handler. With limitTargetSets 1 it writes LIMIT records through MakeTargetLimit; with
	 * makeSerData 1 it collects every stored record and writes the mixed file through MakeMixfile.
	 * Both write the .ser beside ApplicationView.sapSelected.
	 */
	public static class SaveSERFile implements SelectionListener {
		/**
		 * Each enabled part opens its own FileOutputStream on the same file name, which truncates
		 * the file; the stream is handed to the writer, which closes it.
		 */
		@Override
		public void widgetSelected(SelectionEvent e) {
			// If FileOutputStream fails, a message box says so and the handler returns.
			OutputStream output;
			//Target Limit Area
			
			if(limitTargetSets == 1){
				
				ApplicationView.sapSelected.split(".sap");
				
				// The .sap path picked in ApplicationView fixes both the output folder and the
				// base name.
				File getSapFileName = new File(ApplicationView.sapSelected);
				File getFileName = null;
				if(ApplicationView.userPathProp.get("recordUserSapPath") != null){
					//absent on first use
					getFileName = new File(ApplicationView.userPathProp.getProperty("recordUserSapPath"));//get original path
				}				
				
				String recordUserSapPath = ApplicationView.sapSelected;
				// The chosen path is remembered in userPathProp under recordUserSapPath.
				ApplicationView.userPathProp.setProperty("recordUserSapPath", recordUserSapPath);//user select path
				
				// "board.sap" becomes "board.ser".
				String rightFileName = String.format("%s", getSapFileName.getName().replace(".sap", ".ser") );
				// The .ser goes into the folder of the selected .sap.
				String folderStr =  getSapFileName.getAbsoluteFile().getParent();
				output = null;
				try {
					output = new FileOutputStream(new File(folderStr, rightFileName));  //specify file name
				} catch (FileNotFoundException e3) {
					e3.printStackTrace();
					MessageBox msgBox = new MessageBox(ApplicationView.shell, SWT.ICON_ERROR | SWT.OK);
					msgBox.setMessage("The SER file can not be made:\n" + e3.getMessage());
					msgBox.setText("Save Error");
					msgBox.open();
					return;
				}	

				// The shared buffers are cleared before the limit writer starts appending.
				lineStr = "";
				limitCsStr = "";
				int maxCounts = 0;
				// If the limit spinner is missing or disposed, maxCounts stays 0 and the writer
				// produces no set lines.
				if (ApplicationView.limitCntSpin != null && !ApplicationView.limitCntSpin.isDisposed()) {
					maxCounts = ApplicationView.limitCntSpin.getSelection();
					ApplicationView.userProp.setProperty("limitCntSpin", String.format("%d", ApplicationView.limitCntSpin.getSelection()));
					// Zero sets: the opened stream is closed and nothing more is written.
					if(maxCounts == 0 && !ApplicationView.limitCntSpin.isDisposed()){
						MessageBox msgBox = new MessageBox(ApplicationView.shell, SWT.ICON_QUESTION | SWT.OK);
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
				
				
					// With Serial data on, the limit writer finishes here, so its LIMIT entry is
					// in place before MAKE's writer rewrites the .ser. Alone, the file is written
					// on a separate thread, so the handler returns to the UI at once.
					MakeTargetLimit make = new MakeTargetLimit(maxCounts, output);
					if(makeSerData == 1)
						make.run();
					else
			        //Start the thread
					new Thread(make).start();

			}
			
			
			
			//End Target Limit Area
			
			if(makeSerData == 1){
				//mixSortedGroupMap order
				
				Map<String,String> SerMapser = new TreeMap<String, String>();
				// Copies every stored record into mixSortedGroupMap keyed by int address; a record
				// whose key is already present replaces the older value.
				Iterator<Integer> itser = delSerMap.keySet().iterator();
		        while(itser.hasNext()){
		        	Integer key = itser.next();
		        	SerMapser = (Map<String, String>) delSerMap.get(key);
		        	
		        	if(SerMapser != null) {//ignore empty block sets
			        	BigInteger serInt = new BigInteger(SerMapser.get(serAddrIndex0), 16); 
			        	mixSortedGroupMap.put(serInt.intValue(), SerMapser);
		        	}
		        }
		        
		        
		        Map<String,String> MacMapmac = new TreeMap<String, String>();
				Iterator<Integer> itmac = delMacMap.keySet().iterator();
		        while(itmac.hasNext()){
		        	Integer key = itmac.next();
		        	MacMapmac = (Map<String, String>) delMacMap.get(key);
		        	
		        	if(MacMapmac != null) {//ignore empty block sets
			        	BigInteger macInt = new BigInteger(MacMapmac.get(macAddrIndex0), 16); 
			        	mixSortedGroupMap.put(macInt.intValue(), MacMapmac);
		        	}
		        }
				
		        Map<String,String> CrcMapcrc = new TreeMap<String, String>();
				Iterator<Integer> itcrc = delCrcMap.keySet().iterator();
		        while(itcrc.hasNext()){
		        	Integer key = itcrc.next();
		        	CrcMapcrc = (Map<String, String>) delCrcMap.get(key);
		        	
		        	if(CrcMapcrc != null) {//ignore empty block sets
			        	BigInteger crcInt = new BigInteger(CrcMapcrc.get(crcAddrIndex0), 16); 
			        	mixSortedGroupMap.put(crcInt.intValue(), CrcMapcrc);
		        	}
		        }
		        
		        
		        Map<String,String> limitMapLimit = new TreeMap<String, String>();
				Iterator<Integer> itlimit = delLimitMap.keySet().iterator();
		        while(itlimit.hasNext()){
		        	Integer key = itlimit.next();
		        	limitMapLimit = (Map<String, String>) delLimitMap.get(key);
		        	
		        	if(limitMapLimit != null) {//ignore empty block sets
		        		
			        	// The placeholder address FFFFFFFF is int -1; 7FFFFFFF puts it after every
			        	// non-negative address.
			        	BigInteger limitInt = new BigInteger(limitMapLimit.get(limitDummyAddrIndex0), 16);
			        	if(limitInt.intValue() == -1){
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
				String folderStr =  getSapFileName.getAbsoluteFile().getParent();
				output = null;
				try {
					output = new FileOutputStream(new File(folderStr, rightFileName));  //specify file name
				} catch (FileNotFoundException e3) {
					e3.printStackTrace();
					MessageBox msgBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
					msgBox.setMessage("The SER file can not be made:\n" + e3.getMessage());
					msgBox.setText("Save Error");
					msgBox.open();
					return;
				}
		        
		        // Renumbers in address order; mixCount is raised before use, so keys start at "0".
		        // Example: SER at 0x100, MAC at 0x200 and the LIMIT placeholder become "0", "1"
		        // and "2".
		        mixGroupMap = new TreeMap<String, Object>();
		        int mixCount = 0;
		        Iterator<Integer> itmix = mixSortedGroupMap.keySet().iterator();
		        while(itmix.hasNext()){
		        	Integer key = itmix.next();
		        	mixCount ++;
		        	
		        	Map<String,String> mixSortedMap = new TreeMap<String, String>();
		        	mixSortedMap = (Map<String, String>) mixSortedGroupMap.get(key);
		        	
		        	mixGroupMap.put(String.format("%d",mixCount - 1 ),mixSortedMap);
		        	
		        }
		        
		        // The NIC spinners' current selections become the counts that later Add and Update
		        // actions store; records already stored keep the counts they were given.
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
				// All checksum and line buffers start empty for the new file.
				csStr = "";
				crcCsStr = "";
				limitCsStr = "";
				hexString = "";
				int maxCounts = 0;
				// maxCounts is the number of set lines to write, taken from the MAKE tab and saved
				// to userProp.
				if(makeSerCntSpin != null  && !makeSerCntSpin.isDisposed()){
					maxCounts = makeSerCntSpin.getSelection();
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
				// Every block index handed out so far is checked; null entries are empty blocks
				// and are skipped.
				for(int i = 0; i < serCounts; i++){
					
					Integer getMaxLength = 0;
					Map<String,String> serMapSer = new TreeMap<String, String>();
					// Checks each SER record at start + sets × step. Example: start 95, step 2 and
					// 3 sets give 101, padded with zeros to Length minus alphabet length; with
					// "AB" and Length 4, "AB" plus "101" is 5 bytes, more than 4, so the save is
					// refused.
					serMapSer = (Map<String, String>) delSerMap.get(i);
					if(serMapSer != null) {//ignore the empty block sets
						getMaxLength = 2+serMapSer.get(serAddrIndex0).length()/2 + Integer.parseInt(serMapSer.get(serNumLengthIndex4));
						
						
						//check the max length warning message
						String seqCntStr = serMapSer.get(serSeqCntIndex1);
						long addIntStr = makeSerCntSpin.getSelection()*Integer.parseInt(seqCntStr);
						
						BigInteger addInteger = BigInteger.valueOf(addIntStr);  
						BigInteger bigInteger = new BigInteger(serMapSer.get(serStartNumIndex3));
						bigInteger = bigInteger.add(addInteger);
								
						String getUserDefinedText = serMapSer.get(serUserNameIndex2);
						String getNumLength = serMapSer.get(serNumLengthIndex4); //dec
						String intStr = String.valueOf(bigInteger);
						// Zero-padding to Length minus the alphabet length, e.g. Length 8 with
						// "AB" pads 101 to "000101".
						while(intStr.length() < Integer.parseInt(getNumLength) - getUserDefinedText.length()){
							intStr = "0" + intStr;
						}
					
						String serGetText = serMapSer.get(serUserNameIndex2);
						int dataLength = 0;
						dataLength = (serGetText.getBytes().length) + (intStr.getBytes().length);
						
						if(dataLength > Integer.parseInt(getNumLength)){
							MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
					        msgBox.setMessage("The ultimate data length of SER exceeds the maximum length.\nPlease rearrange the data of serial number!");
					        msgBox.setText("SER Data Warning");
					        int response = msgBox.open();
					        if (response == SWT.OK) {
								// Refusal: sets returnAction, lowers the progress percentage as
								// the user-data check does, closes the stream and returns; both
								// replies take the same path.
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

				
				// Runs on its own thread; the handler returns to the UI at once and progress comes
				// back through updateFeedback.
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
		/**
		 * Number of set lines to write; every line repeats each LIMIT record found in mixGroupMap.
		 */
		int maxCounts;
		String[] sets;
	    OutputStream output;
	    Map<String, String> mixGetMap;
	    public MakeTargetLimit(int maxCounts, OutputStream output) {
	        this.maxCounts = maxCounts;			
			this.output = output;
			// One string per set, all filled by run before any byte is written.
			sets = new String[maxCounts];
	    }
	    /**
	     * Adds the LIMIT placeholder to delLimitMap and mixSortedGroupMap, renumbers mixGroupMap,
	     * builds maxCounts identical lines holding only the LIMIT records, then writes them and
	     * closes the stream. SER, MAC and CRC entries present in the maps produce nothing here.
	     */
	    public void run() {
	    	
	    	// The signature line, when present, is placed before the first set line.
	    	if(SAPGenerator.transferFourBytesSignature != null){
	    		lineStr += (SAPGenerator.transferFourBytesSignature+"\r\n");
	    	}
	    	// "%08X" of -1 is "FFFFFFFF", used for both the address and the data.
	    	String limitAddrStr = String.format("%08X", -1); //dummy limit addr 
	    	String limitStartAddrStr = String.format("%08X", -1); //dummy limit start addr 
	    	
	    	limitMap = new HashMap<String,String>();
			String limitMapTypeStr = String.format("%s","LIMIT");
			
			limitMap.put(limitMapType, limitMapTypeStr );//0
			limitMap.put(limitDummyAddrIndex0, limitAddrStr );//1
			limitMap.put(limitDummyDataIndex1, limitStartAddrStr );//2
			
			// Always stored under key 0, the key setLimitTargetSets removes when the option is
			// turned off.
			delLimitMap.put(0, limitMap);
			//resort print groupMap buffer
	        
			Map<String,String> limitMapLimit = new TreeMap<String, String>();
			Iterator<Integer> itlimit = delLimitMap.keySet().iterator();
	        while(itlimit.hasNext()){
	        	Integer key = itlimit.next();
	        	limitMapLimit = (Map<String, String>) delLimitMap.get(key);
	        	
	        	if(limitMapLimit != null) {//ignore empty block sets
	        		
		        	BigInteger limitInt = new BigInteger(limitMapLimit.get(limitDummyAddrIndex0), 16);
		        	if(limitInt.intValue() == -1){
		        		limitInt = new BigInteger("7FFFFFFF", 16);
		        	}
		        	mixSortedGroupMap.put(limitInt.intValue(), limitMapLimit);
	        	}
	        }
	        
	        //mixSortedGroupMap order
	        
	        mixGroupMap = new TreeMap<String, Object>();
	        // Same renumbering as in SaveSERFile, so a later MakeMixfile run also finds the LIMIT
	        // entry.
	        int mixCount = 0;
	        Iterator<Integer> itmix = mixSortedGroupMap.keySet().iterator();
	        while(itmix.hasNext()){
	        	Integer key = itmix.next();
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
	            	typeMapStr = mixGetMap.get(typeMap);
				                // LIMIT record: ":" then type 30, length 04, eight address digits,
				                // FFFFFFFF and the checksum; with the placeholder the line reads
				                // ":3004FFFFFFFFFFFFFFFF" followed by the checksum.
				                if(typeMapStr.equals("LIMIT")){
				                    //get parameters from the map
									lineStr += ":";//segement:
									lineStr += "30";//type 30
									limitCsStr += "30";//type 30
									
									
									// Always "04": as in the other records, the length counts
									// the data after the address, here 4 bytes.
									lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(4),16)); //write the size to the buffer
									limitCsStr += String.format("%02X", Integer.parseInt(Integer.toHexString(4),16)); //write the size to the buffer
									//------packet line	start--------------------------------------------
									//packet data
									String flashAddr = String.format("%-8s", mixGetMap.get(limitDummyAddrIndex0));
									// The address was formatted with "%-8s", which pads a shorter
									// value with spaces on the right; the placeholder always has
									// eight digits.
									lineStr += flashAddr; //write the data to the buffer
									limitCsStr += flashAddr; //write the data to the buffer
										
			                        // toHexString gives "ffffffff", which is upper-cased to
			                        // "FFFFFFFF".
			                        String fixedDataStr = Integer.toHexString(0xFFFFFFFF).toUpperCase();//fixed data
			                        
									 lineStr += fixedDataStr;
									 limitCsStr += fixedDataStr;
									//fill the checksum
									short checksum = 0;
									// Sums each byte (two hex chars) from the type field through
									// the data. Example: 0x30 + 0x04 + 8 * 0xFF = 0x82C.
									for(int c=0;c<limitCsStr.length();c+=2){	
										checksum += Integer.parseInt(limitCsStr.substring(c,c+2), 16);   
									}
									limitCsStr = ""; //reset
					
									checksum = (short) (checksum&0xFF);
	
									// Two's complement of the low byte. Example: 0x82C & 0xFF =
									// 0x2C, and 0xFF - 0x2C + 1 = 0xD4.
									checksum = (short) (0x00FF - checksum + 1);//fill the checksum
									checksum = (short) (checksum&0xFF);//8bit	
									
									// Two uppercase hex digits, e.g. 0xD4 becomes "D4".
									lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(checksum),16));
									//------packet line	end--------------------------------------------
								}
		                        
				}
	    		
	    	// Once the buffered line exceeds the length bound, run closes the file and returns
	    	// before any set is written.
	    	if((lineStr.length()/2) - 14  >  1024 ){//lineLength < 1024
	    		lineStr = "";
	    		try {
	    			output.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
		        	return;
	    	}
	    	//---line ending buffer
			lineStr += "\r\n";	//new line flush the line content
			// The line, ended with CRLF, is kept for this set and the buffer is emptied for the
			// next set.
			sets[setsCnt] = lineStr;//fill line to sets buffer
			lineStr = "";//reset buffer ,next clear
	    	++setsCnt;
			}
	    	
		bb = new ByteBuffer[maxCounts];
		for(int i = 0; i < maxCounts; i++){
			// Sized from the char count; the record text here is hex digits and ':', one byte
			// each.
			bb[i] = ByteBuffer.allocate(sets[i].length());
			bb[i].put((sets[i]).getBytes());
		
			//write the buffer(1 putLine to buffer ) to outputstream datas
        	try {
				// A failed write prints the trace and the loop goes on with the next set.
				output.write(bb[i].array());
			} catch (IOException e) {
				e.printStackTrace();
			}
        	}
	        
        //make close 
        try {
        	// The writer owns the stream and closes it after the last set.
        	output.close(); //close file for not in used
		} catch (IOException e) {
			e.printStackTrace();
		}
	    }
	}
		/**
		 * Writes the mixed file: for every set i it builds one line holding a record for each
		 * mixGroupMap entry in address order, then writes all lines and closes the stream. SER
		 * numbers grow by i × step and MAC NIC values by the step per set, and short records are
		 * padded with bytes read from a copy of the .sap user data.
		 */
		public static class MakeMixfile implements Runnable {
			int maxCounts;
			Map<String, String> mixGetMap;
	        /**
	         * Sets still to build, shown through updateFeedback.
	         */
	        Integer countDown = 0;
			String[] sets;
	        OutputStream output;
	        String feedback = "";
			/**
			 * Copy of SAPGenerator.sapUserData padded with 0xFF up to sapUserDataMaxSize; SER and
			 * MAC padding bytes are read from it at the record's offset.
			 */
			ByteBuffer sapUserDataContain = ByteBuffer.allocate(SAPGenerator.sapUserDataMaxSize);
			byte[] sapUserData = SAPGenerator.sapUserData;
			/**
			 * Scratch for the 1 to 3 SER padding bytes copied from the image copy.
			 */
			byte[] attachData = ByteBuffer.allocate(SAPGenerator.sapUserDataMaxSize).array();
			/**
			 * Scratch for the 2 MAC padding bytes.
			 */
			byte[] attachMacData = ByteBuffer.allocate(SAPGenerator.sapUserDataMaxSize).array();
			byte ffByte = (byte) 0xFF;
	        /**
	         * Example: a max size of 1024 and 1000 data bytes give 24 trailing 0xFF bytes. Without
	         * sapUserData the buffer keeps the zeros ByteBuffer.allocate gives it.
	         */
	        public MakeMixfile(int maxCounts, OutputStream output) {
	            this.maxCounts = maxCounts;
				this.output = output;
				sets = new String[maxCounts];
				if(sapUserData != null){
				sapUserDataContain.put(sapUserData);
					for(int i = 0; i < SAPGenerator.sapUserDataMaxSize - SAPGenerator.sapUserData.length; i++){
						sapUserDataContain.put(ffByte);
					}
				}
	        }
		/**
		 * The image copy at the given size: its bytes are kept and new bytes are 0xFF, as in the
		 * remade .sap, so padding read from it is what the image holds there.
		 */
		private ByteBuffer resize(ByteBuffer image, int size) {
			// Arrays.copyOf cuts the array when size is smaller and pads zeros when larger; the
			// loop then turns the new tail into 0xFF. Example: capacity 1024 and size 1100 make
			// bytes 1024 to 1099 0xFF.
			byte[] bytes = Arrays.copyOf(image.array(), size);
			for (int i = image.capacity(); i < size; i++)
				bytes[i] = ffByte;
			return ByteBuffer.wrap(bytes);
		}
		/**
		 * Runs on the thread started by SaveSERFile and reads mixGroupMap, lineStr and the
		 * checksum buffers, all of them static.
		 */
		@Override
		public void run() {
			//Low endian and four bytes
			if( SAPGenerator.transferFourBytesSignature != null )
				lineStr += SAPGenerator.transferFourBytesSignature + "\r\n" ;
			
				for(int i = 0 ; i < maxCounts ; i++){
					
					// Example: maxCounts 5 shows 4 remaining while the first set is built and 0
					// for the last.
					countDown = maxCounts - i - 1;
					feedback = "Sets remaining:" + countDown.toString();
					updateFeedback(feedback);

					//s is every sets
					for(int s = 0 ; s < mixGroupMap.size() ; s++){
						
						mixGetMap = new TreeMap<String,String>() ;
						
						String typeIndex = String.format("%d", s) ;
						mixGetMap = (Map<String, String>) mixGroupMap.get(typeIndex) ;
						// On the first set every entry gets flag "15" set to "0", so the MAC
						// branch reloads its running counters from the stored counts in each save.
						if(i == 0)
							mixGetMap.put(macReSetMacIndex14, "0") ;
						int typeMap = 0 ;
						typeIndex = String.format("%d", typeMap) ;
						// SER record: ":" then 00, the length byte, eight address digits, alphabet
						// and number as ASCII hex, padding and the checksum.
						if(mixGetMap.get(typeIndex).equals("SER"))
						{
							lineStr += ":" ;
							lineStr += "00" ;
							csStr += "00" ;
							BigInteger bi0 ;

							// An empty start number counts from 0.
							if( "".equals(mixGetMap.get(serStartNumIndex3)) ){
								long init = 0 ;
								bi0 = BigInteger.valueOf(init) ;
							}
							else
								bi0 = new BigInteger( mixGetMap.get(serStartNumIndex3) ) ;
							String seqCntStr = mixGetMap.get(serSeqCntIndex1) ;
								
							// Number for set i is start + i × step, e.g. start 100 and step 5 give
							// 115 in set 3.
							long addIntStr = i * Integer.parseInt(seqCntStr) ;
							BigInteger b0 = BigInteger.valueOf(addIntStr) ;
							bi0 = bi0.add(b0) ;
								
							String getStartNum = mixGetMap.get(serStartNumIndex3) ;
							String getUserDefined = mixGetMap.get(serUserNameIndex2) ;  
							String getNumLength = mixGetMap.get(serNumLengthIndex4);  
								
							String intStr = String.valueOf(bi0) ;
								
							// Zero-pads the number to Length minus alphabet length: Length 8 with
							// "AB" and 115 gives "000115".
							while(intStr.length() < ( Integer.parseInt(getNumLength) - getUserDefined.length() ) )
								intStr = "0" + intStr ;
							//serial number length = user-defined name length + number length 
							String serGetText = mixGetMap.get(serUserNameIndex2) ;  //serial number string
							int dataLength = 0 ;
							
							dataLength = serGetText.getBytes().length + intStr.getBytes().length ;
							
							// The length byte is rounded up to a multiple of 4: 8 bytes stay "08",
							// and 6 bytes become 6 + 4 − 2 = 8, also "08".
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
							
							// Eight address digits; "%-8s" pads a shorter value with spaces.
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
								// Offset into the image copy of the byte right after the data: if
								// address plus length is below sapUserDataFlashAddress it is used
								// as is, otherwise the flash address is subtracted. Example: base
								// 0x10008000, address 0x10008100 and 6 bytes give 0x106, which is
								// 262.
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
									// The buffer is only resized on the first set. The offset is
									// counted from the start of the user data, so it is compared
									// with the data's length, and the new size is the offset plus
									// 56 bytes.
									if( Integer.parseInt(cacLengStr) > 
									sapUserData.length 
									|| Integer.parseInt(cacLengStr) + 56 > 
									sapUserData.length ){

										sapUserDataContain = resize(sapUserDataContain,
												Integer.parseInt(cacLengStr) + 56 );
									}
								}
								// Copies 4 − length % 4 bytes from that offset, e.g. 2 bytes from
								// offset 262 for a 6-byte serial, so the padding matches what the
								// image holds there.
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
								// Two hex digits per padding byte, so 2 bytes give 4 characters.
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
								// Adds each byte of the record from the type field on; the colon
								// is not in csStr.
								ckSum += Integer.parseInt(csStr.substring(c, c+2), 16) ;
							}
							//reboot the content of csstr
							csStr = "" ;
							
							// Shifting left 24 and then unsigned right 24 keeps the low 8 bits;
							// 256 minus that, masked again, is the two's complement. Example: sum
							// 0x1E3 gives 0xE3 and then 0x1D; a low byte of 0 gives 256, masked to
							// 0.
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
								// Each running counter must be below 0x100; otherwise no record is
								// written for this entry in this set.
								if(macCount0 < 0x100) {
									macCount1 = Integer.parseInt(mixGetMap.get(macCountIndex12)) ;
									if(macCount1 < 0x100) {
										macCount2 = Integer.parseInt(mixGetMap.get(macCountIndex13)) ;
									if(macCount2 < 0x100){
										
										// Length 08 follows: six MAC bytes plus two padding bytes.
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
										// On the first set the NIC octets are added to the counts.
										// Example: NIC 00 00 FE with counts 0, 0, 5 gives 0, 0,
										// 0x103, which the carry turns into 0, 1, 3, written as
										// "000103".
										macCount1 =  macCount1 + Integer.parseInt( mixGetMap.get(macMACIndex5) , 16) ;
										macCount2 =  macCount2 + Integer.parseInt( mixGetMap.get(macMACIndex6) , 16) ;			
										// A byte that passes FF carries into the byte above, as in
										// one 24-bit number.
										macCount1 =  macCount1 + macCount2 / 0x100 ;
										macCount2 =  macCount2 % 0x100 ;
										macCount0 =  macCount0 + macCount1 / 0x100 ;
										macCount1 =  macCount1 % 0x100 ;
										
										//record the first time reset values to map macCountIndex11 ,3 bytes
										//record the values to map
										mixGetMap.put(macCountIndex11, String.valueOf(macCount0)) ;
										// The carried values become the running counters, so the
										// following sets start from the first set's NIC value.
										mixGetMap.put(macCountIndex12, String.valueOf(macCount1)) ;
										mixGetMap.put(macCountIndex13, String.valueOf(macCount2)) ;
										
										//<1-2> Record second-hexadecimal bytes
										fullMacAddr = String.format("%02X%02X%02X", macCount0, macCount1, macCount2) ;
										// Six hex digits, two per counter; parsing and reprinting
										// as "%06X" keeps the same digits.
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
										// Offset of the byte after the 6 MAC bytes, found as in
										// the SER branch: base 0x10008000 and address 0x10008200
										// give 0x206.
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
											// Same growth rule as the SER branch, taken only in
											// the first set.
											if( Integer.parseInt(cacLengStr) > 
											sapUserData.length 
											|| Integer.parseInt(cacLengStr) + 56 > 
											sapUserData.length ){

												sapUserDataContain = resize(sapUserDataContain,
														Integer.parseInt(cacLengStr) + 56 );
											}
										}
										// The two image bytes at that offset become the record's
										// padding.
										System.arraycopy(sapUserDataContain.array(), Integer.parseInt(cacLengStr), attachMacData, 0, 2 );
										//  if additional data should add , the two additional data  
										hexString = bytesToHexString( attachMacData ) ;
										hexString = hexString.substring(0 , 4 ) ;  
										lineStr += hexString ;
										crcCsStr += hexString ;
										hexString = "" ;
										
										//<4> Change the number , 	Ascending Order
										//recompute the next number compute and each times will follow the sequence count 
										String Index13count = String.format("%d",
												Integer.parseInt(mixGetMap.get(macCountIndex13)) + Integer.parseInt(mixGetMap.get(macSeqCntIndex7))	
												);
										// Advances the low running counter by the step for the
										// next set.
										mixGetMap.put(macCountIndex13, Index13count) ;
										// A low counter past 0xFF keeps its low byte and carries
										// the rest into the middle counter. Example: low 0xFE plus
										// seq_cnt 3 gives 0x101, so low becomes 0x01 and middle
										// rises by one.
										if(Integer.parseInt(mixGetMap.get(macCountIndex13)) > 0xFF){
											String carryBit = String.format("%d",
													Integer.parseInt(mixGetMap.get(macCountIndex12)) + Integer.parseInt(mixGetMap.get(macCountIndex13)) / 0x100	);
											mixGetMap.put(macCountIndex12, carryBit) ;
											carryBit = String.format("%d",
													Integer.parseInt(mixGetMap.get(macCountIndex13)) % 0x100	);
											mixGetMap.put(macCountIndex13,carryBit);
										}
										// The middle counter carries into the top counter the same
										// way. The top counter has no carry, so once it passes
										// 0xFF the check before the MAC record stops this group
										// from being written.
										if(Integer.parseInt(mixGetMap.get(macCountIndex12)) > 0xFF){
											String carryBit = String.format("%d",
													Integer.parseInt(mixGetMap.get(macCountIndex11)) + Integer.parseInt(mixGetMap.get(macCountIndex12)) / 0x100	);
											mixGetMap.put(macCountIndex11, carryBit) ;
											carryBit = String.format("%d",
													Integer.parseInt(mixGetMap.get(macCountIndex12)) % 0x100	);
											mixGetMap.put(macCountIndex12,carryBit);											
										}
										
										// Checksum over crcCsStr, which this branch uses for MAC
										// records, taken as in the SER branch.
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
							// CRC record: ":" then 21, length 0C (12 bytes), the flash address,
							// FFFFFFFF, data start and data end as eight digits each, and the
							// checksum.
							lineStr += ":" ;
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
							
							//<3> Record the start address, stored as typed, as eight hex digits
							String startAddr = String.format("%08X",  Long.parseLong(mixGetMap.get(crcAddrIndex1), 16));
							// The typed start text is parsed and reprinted, so "1000" becomes
							// "00001000"; the end address gets the same treatment.
							lineStr += startAddr ;
							crcCsStr += startAddr ;
						  
							//<4> Record the last address
							String endAddr = String.format("%08X",  Long.parseLong(mixGetMap.get(crcAddrIndex2), 16));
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
							// Short.valueOf("100", 16) is 256, so this is the same two's
							// complement as the SER checksum.
							finalCheckSum = (short)(Short.valueOf("100", 16) - finalCheckSum);
							finalCheckSum = (short) (finalCheckSum<<24>>>24);//repstore the low one byte
							lineStr += (String.format("%02X", Integer.parseInt(Integer.toHexString(finalCheckSum), 16)));
						}
						else if(mixGetMap.get(typeIndex).equals("LIMIT")){
							// LIMIT record with the same layout as in MakeTargetLimit.
							lineStr += ":" ;
							lineStr += "30" ;
							limitCsStr += "30" ;
							//LIMIT Total Length: the four data bytes after the address
							lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(0x04), 16)) ;
							limitCsStr += String.format("%02X", Integer.parseInt(Integer.toHexString(0x04), 16)) ;
													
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
					// Half the characters approximate the line's bytes, and 14 is subtracted
					// before comparing with 1024. Example: 2100 characters give 1050 − 14 = 1036,
					// which is too long.
					if(requireBytes > 1024){
						lineStr = "" ;
						try {
							output.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						updateFeedback("A set exceeds 1024 bytes, no set written") ;
						return ;		
					}
					 
					// CRLF ends the set, and lineStr is cleared for the next set.
					lineStr += "\r\n" ;
					sets[i] = lineStr ;
					lineStr = "" ;
					}
					// All sets are built first and written afterwards, in set order.
					bb = new ByteBuffer[maxCounts] ;				
					//Plug the sets elements fill into bb, the array bb must to allocate first
					for(int i = 0 ; i < maxCounts ; i++){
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
					
					// The last renumbered entry has the highest sorted address; key "1" is the
					// address for every record type.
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
							// The LIMIT placeholder sorts last, so the record before it gives the
							// highest real address.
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
						// The .sap is rebuilt when the highest address plus 56 lies beyond
						// sapUserDataFlashAddress plus sapUserData.length. Example: base
						// 0x10008000, 0x100 data bytes and highest 0x100080E0 give 0xE0 + 56 =
						// 0x118, more than 0x100.
						if(!maxGetAddr.equals("FFFFFFFF")){
							if( (Integer.parseInt(maxGetAddr,16) > 
							SAPGenerator.sapUserDataFlashAddress.intValue() + sapUserData.length )
							|| (Integer.parseInt(maxGetAddr,16) + 56 > 
							SAPGenerator.sapUserDataFlashAddress.intValue() + sapUserData.length ) ){
									reMakeSAP = true ;
									//KILL OLD ARRAY
									reMakeUserDataSection = new byte[
									Integer.parseInt(maxGetAddr,16) + 56 - SAPGenerator.sapUserDataFlashAddress.intValue()]  ;

									// reMakeSAP stays true while gensap runs; its errors are
									// printed and the run still ends normally.
									SAPGenerator sg = createSAPGenerator();
						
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
	/**
	 * A generator for the MCU, flash algorithm, data files and settings held by ApplicationView.
	 */
	public static SAPGenerator createSAPGenerator() {
		// The constructor takes the MCU, flash algorithm, data file, .sap path and start address;
		// the cfg and set calls then pass RAM, device, flash and vendor-specific options over one
		// by one.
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
		// The address value option is passed only when ApplicationView.addrValue is true.
		if(ApplicationView.addrValue)
			sg.setNXPAV(ApplicationView.addrValue);
		return sg;
	}
	/**
	 * Thrown by hexDigitToInt and hextoAscii for text that is not valid hex.
	 */
	static class BadInputStringException extends Exception{
		public BadInputStringException(String s){
			super(s) ;
		}
	}
	/**
	 * The parameter named shell is the parent composite and hides the static shell. Each call
	 * loads a new Image from the classpath resource and sets it as the footer background; the
	 * 100-pixel height hint keeps the strip fixed while it fills the width.
	 */
	public static Composite createMainFooter(Composite shell) {
		Composite footer = new Composite(shell, SWT.LEFT_TO_RIGHT);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.heightHint = 100;
		footer.setLayoutData(gridData);
		Image calberex = new Image(display, AppView.class.
				getClassLoader().getResourceAsStream("com/calberex/snMaker/images/calberex.png"));
		footer.setBackgroundImage(calberex);
		footer.layout(true);
		
		return footer;
	}
	/**
	 * Encoding for asciiToHex and hextoAscii; a non-ASCII character turns into several bytes, e.g.
	 * 'é' into C3 A9, so byte counts can exceed character counts.
	 */
	private static String ENCODING = "utf-8"; //默认编码
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			 '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * 0-15的HEX数字转代表的字符('0'-'F')
	 * 
	 */
	private static char intToHexDigit(int b) {
		// The assert runs only with assertions enabled; otherwise a value outside 0 to 15 fails on
		// the array index.
		assert(b >= 0 && b < 16);
		return HEX_DIGITS[b];
	}
	/**
	 * 16进制代表的字符('0'-'F')转0-15的HEX数
	 * 
	 */
	private static int hexDigitToInt(char hexDigit) throws BadInputStringException {
		// Example: 'b' and 'B' both give 11; anything outside 0-9, a-f and A-F throws
		// BadInputStringException.
		if (hexDigit >= '0' && hexDigit <= '9') {
			return hexDigit - '0';
		} else if (hexDigit >= 'a' && hexDigit <= 'f') {
			return hexDigit - 'a' + 10;
		} else if (hexDigit >= 'A' && hexDigit <= 'F') {
			return hexDigit - 'A' + 10;
		} else {
			throw new BadInputStringException("Invaid hex digit: " + hexDigit);
		}
	}
	/**
	 * 字符串转换成十六进制字符串
	 * 
	 */
	private static String asciiToHex(String ascii)  throws UnsupportedEncodingException, BadInputStringException {
		// Each byte becomes two uppercase digits, high nibble first: "AB1" gives "414231". Masking
		// with 0x0F after the shift keeps negative bytes in range.
		byte[] encoded = ascii.getBytes(ENCODING);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < encoded.length; i++) {
			byte b = encoded[i];
			sb.append(intToHexDigit((b >> 4) & 0x0F));
			sb.append(intToHexDigit(b & 0x0F));
		}
		return sb.toString();
	}
	/**
	 * 将十六进制串转化成字符串
	 * 
	 */
	private String hextoAscii(String hex) throws UnsupportedEncodingException, BadInputStringException  {
		// Two digits per byte, so odd lengths are refused; "4142" gives "AB".
		if ((hex.length() & 1) != 0) {
			throw new BadInputStringException(
					"The hex string must contain even number of digits!");
		}
		int encoded_len = hex.length() / 2;
		byte[] encoded = new byte[encoded_len];
		for (int i = 0; i < encoded_len; i++) {
			encoded[i] = (byte) (hexDigitToInt(hex.charAt(i * 2)) << 4 |
				hexDigitToInt(hex.charAt(i * 2 + 1)));
		}
		return new String(encoded, ENCODING);
	}
	/**
	 * Builds one SER record per serGroupMap entry for set i, with the layout MakeMixfile uses but
	 * without padding: the length byte is the raw text length, e.g. "AB" and "105" give "05".
	 */
	public void snMake(int i) {
		for (int s = 1; s <= serGroupMap.size(); s++) {
    		Map<String,String> serGetMap = new TreeMap<String,String>();
			String key = String.format("%d", s);
			serGetMap = (Map<String, String>) serGroupMap.get(key);

			lineStr += ":";			//行起始
			lineStr += "00";		//类型			
			csStr += "00";			//参与求和校验和起始
			BigInteger bigInteger = new BigInteger(serGetMap.get(serStartNumIndex3));		//起始序列号
			String seqCntStr = serGetMap.get(serSeqCntIndex1);								//序列记录量
			long addIntStr = i * Integer.parseInt(seqCntStr);
			BigInteger addInteger = BigInteger.valueOf(addIntStr);//类型转换			
			bigInteger = bigInteger.add(addInteger);
			String intStr = String.valueOf(bigInteger);
			String serGetText = serGetMap.get(serUserNameIndex2);							//序列用户
			//拼接长度 = 用户+序列  
			try {
				lineStr += String.format("%02X", serGetText.getBytes().length + intStr.getBytes().length);
				csStr += String.format("%02X", serGetText.getBytes().length + intStr.getBytes().length);
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
			}

			String serGetAddr = serGetMap.get(serAddrIndex0);			//起始地址
			String hexStr = String.format("%-8s", serGetAddr);			//字符填充
			lineStr += hexStr;
			csStr += hexStr;
			try {
				lineStr += asciiToHex(serGetText);						//字符转义
				csStr += asciiToHex(serGetText);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (BadInputStringException e1) {
				e1.printStackTrace();
			}
			try {
				lineStr += asciiToHex(intStr);							//字符转义
				csStr += asciiToHex(intStr);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (BadInputStringException e1) {
				e1.printStackTrace();
			}
			//计算和校验码
	        short checksum = 0;
	        for (int c = 0; c < csStr.length(); c += 2) {
	            checksum += Integer.parseInt(csStr.substring(c, c + 2), 16);
	        }
	        csStr = "";
	        // Low byte, then 0x100 minus it, masked again: sum 0x2A5 gives 0xA5 and then 0x5B.
	        checksum &= 0XFF;
	        checksum = (short)(0x100 - checksum);
	        checksum &= 0XFF;			
			lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(checksum) ,16));	//补码
		}
	}
	/**
	 * Builds one 6-byte MAC record per macGroupMap entry whose three counts are below 256, then
	 * advances the low count by the step with carry into the middle and top counts.
	 */
	public void macMake() {
		// 已写出的组数, 覆盖同名静态字段
		int macCounts = 0;
		for (int s = 1; s <= macGroupMap.size(); s++) {
    		Map<String,String> macGetMap = new TreeMap<String,String>();
			String key = String.format("%d", s);
			macGetMap = (Map<String, String>) macGroupMap.get(key);
			//十进制码转换成两位16进制 检测是否超过255
			int macCount8Value = Integer.parseInt(macGetMap.get(macCountIndex8));
			if (macCount8Value < 256) {
				int macCount9Value = Integer.parseInt(macGetMap.get(macCountIndex9));
				if (macCount9Value < 256) {
					int macCount10Value = Integer.parseInt(macGetMap.get(macCountIndex10));
					if (macCount10Value < 256) {
						macCounts++;
						
						lineStr += ":";
						lineStr += "00";
						crcCsStr += "00";
						lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(6), 16));		//数据长度6固定
						crcCsStr += String.format("%02X", Integer.parseInt(Integer.toHexString(6), 16));
						
						String macGetAddr = String.format("%-8s", macGetMap.get(macAddrIndex0));			//起始地址
						lineStr += macGetAddr;
						crcCsStr += macGetAddr;
						String macGetMAC0 = String.format("%02X", Integer.parseInt(macGetMap.get(macMACIndex1), 16));
						lineStr += macGetMAC0;								//MAC0
						crcCsStr += macGetMAC0;
						
						String macGetMAC1 = String.format("%02X", Integer.parseInt(macGetMap.get(macMACIndex2), 16));
						lineStr += macGetMAC1;								//MAC1
						crcCsStr += macGetMAC1;
						
						String macGetMAC2 = String.format("%02X", Integer.parseInt(macGetMap.get(macMACIndex3), 16));
						lineStr += macGetMAC2;								//MAC2
						crcCsStr += macGetMAC2;
						
						// NIC value is octets 4 to 6 plus the counts as one 24-bit number, then
						// plus the step. Example: octets 00 00 10, counts 0, 0, 2 and step 1 give
						// 0x12 + 1 = 0x13, written "000013".
						fullMacAddr = String.format("%06X", (Integer.parseInt(macGetMap.get(macMACIndex4), 16) + macCount8Value) * 0x10000 + 
								(Integer.parseInt(macGetMap.get(macMACIndex5), 16) + macCount9Value) * 0x100 + 
								Integer.parseInt(macGetMap.get(macMACIndex6), 16) + macCount10Value);
						lineStr += String.format("%06X", Integer.parseInt(fullMacAddr, 16) + Integer.parseInt(macGetMap.get(macSeqCntIndex7)));
						crcCsStr += String.format("%06X", Integer.parseInt(fullMacAddr, 16) + Integer.parseInt(macGetMap.get(macSeqCntIndex7)));

						//把每次累加值记录在Map<String, String>中
						String macGetCntAddRds = String.format("%d", Integer.parseInt(macGetMap.get(macCountIndex10)) + Integer.parseInt(macGetMap.get(macSeqCntIndex7)));
						macGetMap.put(macCountIndex10, macGetCntAddRds);
						
						// Carry example: a count of 254 plus step 3 gives 257, which keeps 1 and
						// adds 1 to the middle count.
						if(Integer.parseInt(macGetMap.get(macCountIndex10)) > 255) {
							//第9位进位
							String macGetCntAddRds9 = String.format("%d", Integer.parseInt(macGetMap.get(macCountIndex9)) + Integer.parseInt(macGetMap.get(macCountIndex10)) / 256);
							macGetMap.put(macCountIndex9, macGetCntAddRds9);
							//第10位留低字节
							macGetCntAddRds = String.format("%d", Integer.parseInt(macGetMap.get(macCountIndex10)) % 256);
							macGetMap.put(macCountIndex10, macGetCntAddRds);
						}
						if (Integer.parseInt(macGetMap.get(macCountIndex9)) > 255) {
							//第8位进位
							String macGetCntAddRds8 = String.format("%d", Integer.parseInt(macGetMap.get(macCountIndex8)) + Integer.parseInt(macGetMap.get(macCountIndex9)) / 256);
							macGetMap.put(macCountIndex8, macGetCntAddRds8);
							//第9位留低字节
							String macGetCntAddRds9 = String.format("%d", Integer.parseInt(macGetMap.get(macCountIndex9)) % 256);
							macGetMap.put(macCountIndex9, macGetCntAddRds9);
						}
						
						//计算和校验码
				        short checksum = 0;
				        for (int c = 0; c < crcCsStr.length(); c += 2) {
				            checksum += Integer.parseInt(crcCsStr.substring(c, c + 2), 16);
				        }
				        crcCsStr = "";
				        checksum &= 0XFF;
				        checksum = (short)(0x100 - checksum);
				        checksum &= 0XFF;			
						lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(checksum) ,16));	//补码
					}
				}
			}
			// macSet is set once every group has written its record.
			if (macCounts == macGroupMap.size()) {
				macSet = true;
				break;
			}
		}
	}
	/**
	 * Builds one CRC record per crcGroupMap entry: ":" then 21, length 0C, flash address,
	 * FFFFFFFF, data start, data end and checksum; crcSet is set after the loop.
	 */
	public void crcMake() {
		for (int s = 1; s <= crcGroupMap.size(); s++) {
    		Map<String,String> crcGetMap = new TreeMap<String,String>();
			String key = String.format("%d", s);
			crcGetMap = (Map<String, String>) crcGroupMap.get(key);
			
			lineStr += ":";
			lineStr += "21";
			crcCsStr += "21";
			lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(12) ,16));	//数据长度固定12字节
			crcCsStr += String.format("%02X", Integer.parseInt(Integer.toHexString(12) ,16));
			
			String CrcFlashAddr = String.format("%-8s", crcGetMap.get(crcAddrIndex0));
			lineStr += CrcFlashAddr;
			crcCsStr += CrcFlashAddr;
			
			// toHexString(-1) is "ffffffff", upper-cased to "FFFFFFFF".
			String fixedData = Integer.toHexString(-1).toUpperCase();//固定字段FFFFFFFF
			lineStr += fixedData;
			crcCsStr += fixedData;
			
			String CrcBurnStart = String.format("%-8s", crcGetMap.get(crcAddrIndex1));		//烧录起始
			lineStr += CrcBurnStart;
			crcCsStr += CrcBurnStart;
			
			String CrcBurnEnd = String.format("%-8s", crcGetMap.get(crcAddrIndex2));		//烧录结束
			lineStr += CrcBurnEnd;
			crcCsStr += CrcBurnEnd;

			//计算和校验码
	        short checksum = 0;
	        for (int c = 0; c < crcCsStr.length(); c += 2) {
	            checksum += Integer.parseInt(crcCsStr.substring(c, c + 2), 16);
	        }
	        crcCsStr = "";
	        checksum &= 0XFF;
	        checksum = (short)(0x100 - checksum);
	        checksum &= 0XFF;			
			lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(checksum) ,16));	//补码
		}
		crcSet = true;
	}
	public void mixMake(int i) {
		
	}
	/**
	 * The text is kept in the static field right away; the widget is updated later on the UI
	 * thread and skipped if it is gone.
	 */
	public static void updateFeedback(String fb) {
		feedback = fb;
		// The writer runs on its own thread, so the text is shown from the UI thread.
		display.asyncExec(new Runnable() {
			public void run() {
				if (feedbackText != null && !feedbackText.isDisposed())
					feedbackText.setText(fb);
			}
		});
	}
	/** Checks an edited serial-number entry and saves it. **/
	public static class ModifySerListener implements SelectionListener {
		int value = 0;
		/**
		 * Finds the row whose group data equals the button's index, revalidates its widgets, then
		 * replaces the stored record under the same index and shows a short save window.
		 */
		public void widgetSelected(SelectionEvent e) {
			Button modifyButton = (Button) e.widget; // called by which
															// button
			Integer index = ((Integer) modifyButton.getData()).intValue(); // index
																				// of
																				// the
																				// edited
																				// entry

			for (int i = 0; i < serThirdGroups.size(); i++) {
				if (index.equals(serThirdGroups.get(i).getData())) {
					// Fixed widget path: outer group, child 0 is the value group, whose children
					// are the address, step, length, alphabet and start-number groups; each
					// address group holds the "0x" prefix at 0 and the field at 1.
					Control[] ser1 = serThirdGroups.get(i).getChildren();
					Group serone = (Group) ser1[0];
					Control[] serGroup = serone.getChildren();
					Group serOne = (Group) serGroup[0];
					Control[] serOneChild = serOne.getChildren();
					Text addrText = (Text) serOneChild[1];

					Group serTwo = (Group) serGroup[1];
					Control[] serTwoChild = serTwo.getChildren();
					Spinner stepSpin = (Spinner) serTwoChild[0];

					Group serThree = (Group) serGroup[2];
					Control[] serThreeChild = serThree.getChildren();
					Spinner lengthSpin = (Spinner) serThreeChild[0];

					Group serFour = (Group) serGroup[3];
					Control[] serFoutChild = serFour.getChildren();
					Text alphabetText = (Text) serFoutChild[0];

					Group serFive = (Group) serGroup[4];
					Control[] serFiveChild = serFive.getChildren();
					Text startNumText = (Text) serFiveChild[0];

					Map<String, String> serMap = new TreeMap<String, String>();
					/** Put type of string, here is SER detecting information. **/
					String serMapTypeStr = String.format("%s", "SER");
					serMap.put(serMapType, serMapTypeStr); // 0-->SER

					/**
					 * address of flash address like 0x01234567, even is true
					 **/
					String input = addrText.getText();
					BigInteger snAddrInt = null;
					/** Testing if the input char is hex nubmer ? **/
					if (!isHexNumber(input)) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign a hex number!");
						msgBox.setText("Type of Flash Address Warning");
						// Only a reply of SWT.OK stops the save; any other reply lets the remaining
						// checks run. This holds for every warning box in this handler.
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}

					/** Checking address alignment of 4, if it's even. **/
					if (input.length() > 0 && input.length() < 8) {
						snAddrInt = new BigInteger(input, 16);
						if ((snAddrInt.intValue() % 4) != 0) {
							addrText.setToolTipText("Please assign address alignment of 4!");
							addrText.setBackground(grayBackground);
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign address alignment of 4!");
							msgBox.setText("Flash Address Alignment Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						} else {
							addrText.setToolTipText("OK, it's address alignment of 4!");
							addrText.setBackground(whiteBackground);
							addrText.setTextLimit(8);
						}
						/** Address must lie within the MCU flash range. **/
						if ((snAddrInt.intValue()) > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
							try {
								throw new SizeException();
							} catch (SizeException event) {
								MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
								msgBox.setMessage("Please assign the address within the MCU flash range!");
								msgBox.setText("Flash Address Range Warning");
								int response = msgBox.open();
								if (response == SWT.OK) {
									return;
								}
							}
						}
					} else if (input.length() == 8) {
						snAddrInt = new BigInteger(input, 16);
						if ((snAddrInt.intValue() % 4) != 0) {
							addrText.setToolTipText("Please assign address alignment of 4!");
							addrText.setBackground(grayBackground);
							addrText.setTextLimit(addrText.getText().length());
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign address alignment of 4!");
							msgBox.setText("Flash Address Alignment Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}

						/** Address must lie within the MCU flash range. **/
						if ((snAddrInt.longValue()) > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
							try {
								throw new SizeException();
							} catch (SizeException event) {
								MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
								msgBox.setMessage("Please assign the address within the MCU flash range!");
								msgBox.setText("Flash Address Range Warning");
								int response = msgBox.open();
								if (response == SWT.OK) {
									return;
								}
							}
						}
					}
					/** Steps of Serial Number will be increased. **/
					if (Integer.parseInt(stepSpin.getText()) == 0) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign Step Count!");
						msgBox.setText("Step Count Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}
					/**
					 * User text may hold only digits, letters, '-' and '&'.
					 **/
					String checkInput = alphabetText.getText();
					// Each bad character opens its own box, so a reply other than SWT.OK moves on to
					// the next character.
					for (int s = 0; s < alphabetText.getText().length(); s++) {
						if (checkInput.charAt(s) >= '0' && checkInput.charAt(s) <= '9') {
							alphabetText.setBackground(whiteBackground);
							alphabetText.setTextLimit(13);
						} else if (checkInput.charAt(s) >= 'A' && checkInput.charAt(s) <= 'Z') {
							alphabetText.setBackground(whiteBackground);
							alphabetText.setTextLimit(13);
						} else if (checkInput.charAt(s) >= 'a' && checkInput.charAt(s) <= 'z') {
							alphabetText.setBackground(whiteBackground);
							alphabetText.setTextLimit(13);
						} else if (checkInput.charAt(s) == '-') {
							alphabetText.setBackground(whiteBackground);
							alphabetText.setTextLimit(13);
						} else if (checkInput.charAt(s) == '&') {
							alphabetText.setBackground(whiteBackground);
							alphabetText.setTextLimit(13);
						} else {
							alphabetText.setToolTipText("Please assign legal Alphatet!");
							alphabetText.setBackground(grayBackground);
							alphabetText.setTextLimit(alphabetText.getText().length());
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign legal Alphatet!");
							msgBox.setText("Alphabet ASCII Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
					/**
					 * Start number may hold only decimal digits.
					 **/
					String getNumStr = startNumText.getText();
					for (int n = 0; n < startNumText.getText().length(); n++) {
						if (getNumStr.charAt(n) >= '0' && getNumStr.charAt(n) <= '9') {
							startNumText.setBackground(whiteBackground);
							startNumText.setTextLimit(13);
						} else {
							MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
							msgBox.setMessage("Please assign legal number!");
							msgBox.setText("Start Number Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
					// The far end of the record must stay in range: address + 2 + 4 plus the
					// alphabet and start-number bytes, as in the Add handler.
					if (Integer.parseInt(addrText.getText(), 16) + 2 + 4 + alphabetText.getText().getBytes().length
							+ startNumText.getText().getBytes().length > SAPGenerator.getMaxSapSize()
									+ SAPGenerator.devdesc.get(3).intValue()) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign the address within the MCU flash range!");
						msgBox.setText("Flash Address Range Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}

					if (alphabetText.getText().length() + startNumText.getText().length() > lengthSpin.getSelection()) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign the total length\nof Serial Number within the range of Length!");
						msgBox.setText("Total Length of Serial Number Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}
					}
					/** Consistency of Serial Addresses. Part I Start **/
					for (int n = 0; n < serCounts; n++) {
						Map<String, String> serGetMap = new TreeMap<String, String>();
						serGetMap = (Map<String, String>) delSerMap.get(n);
						if (serGetMap == null) {
							continue;
						}
						// Only the SER loop skips this row's own index; any stored MAC or CRC
						// record at the address is a clash.
						if (index != n) {
							String getSerAddrStr = serGetMap.get(serAddrIndex0);
							if (Integer.parseInt(getSerAddrStr, 16) == Integer.parseInt(addrText.getText(), 16)) {
								MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
								msgBox.setMessage("Please assign different address from SER!");
								msgBox.setText("The Same Flash Address Warning");
								int response = msgBox.open();
								if (response == SWT.OK) {
									return;
								}
							}
						} /** Consistency of Serial Addresses. Part I End **/
					}
					/** Consistency of Serial Addresses. Part II Start **/
					for (int n = 0; n < macCounts; n++) {
						Map<String, String> macGetMap = new TreeMap<String, String>();
						macGetMap = (Map<String, String>) delMacMap.get(n);
						if (macGetMap == null) {
							continue;
						}
						if (true) {
							String getMacAddrStr = macGetMap.get(macAddrIndex0);
							if (Integer.parseInt(getMacAddrStr, 16) == Integer.parseInt(addrText.getText(), 16)) {
								MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
								msgBox.setMessage("Please assign different address from MAC!");
								msgBox.setText("The Same Flash Address Warning");
								int response = msgBox.open();
								if (response == SWT.OK) {
									return;
								}
							}
						} /** Consistency of Serial Addresses. Part II End **/
					}
					/** Consistency of Serial Addresses. Part III Start **/
					for (int n = 0; n < crcCounts; n++) {
						Map<String, String> crcGetMap = new TreeMap<String, String>();
						crcGetMap = (Map<String, String>) delCrcMap.get(n);
						if (crcGetMap == null) {
							continue;
						}
						if (true) {
							String getCrcAddrStr = crcGetMap.get(crcAddrIndex0);
							if (Integer.parseInt(getCrcAddrStr, 16) == Integer.parseInt(addrText.getText(), 16)) {
								MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
								msgBox.setMessage("Please assign different address from CRC!");
								msgBox.setText("The Same Flash Address Warning");
								int response = msgBox.open();
								if (response == SWT.OK) {
									return;
								}
							} /**
								 * Consistency of Serial Addresses. Part III
								 * End
								 **/
						}
					}
					// The old address is read first so its mixSortedGroupMap key can be removed
					// further down.
					Map<String, String> getSerMap = new TreeMap<String, String>();
					getSerMap = (Map<String, String>) delSerMap.get(index);
					BigInteger serInt = new BigInteger(getSerMap.get(serAddrIndex0).toString(), 16);
					// From here the record is missing from delSerMap until the new map is put back
					// at the end.
					delSerMap.remove(index);

					// This local shell hides the static one; the save message below names
					// AppView.shell because this window is closed first.
					Shell shell = new Shell(display);
					GridLayout gridLayout = new GridLayout(1, true);
					shell.setLayout(gridLayout);
					shell.setText("Saving...");

					final ProgressBar progressBar = new ProgressBar(shell, SWT.SMOOTH);
					progressBar.setMinimum(0);
					progressBar.setMaximum(10);
					// The thread posts one runnable; its 12 steps with 100 ms sleeps run on the UI
					// thread, about 1.2 seconds, after which the window closes and the save box
					// opens.
					Thread thread = new Thread() {
						public void run() {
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
									// The full bar closes the progress window and shows the save
									// message.
									shell.close();
									MessageBox msgBox = new MessageBox(AppView.shell, SWT.ICON_INFORMATION | SWT.RETRY);
									msgBox.setMessage("Serial Number: Save Okay!");
									msgBox.setText("Serial Number");

									int response = msgBox.open();
									if (response == SWT.RETRY) {
										return;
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
							// Draws the selection times ten as a percentage, e.g. selection 7
							// shows "70%".
							event.gc.drawString(String.format("%d%%", progressBar.getSelection() * 10), 5, 5);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});

					progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

					BigInteger transAddr = new BigInteger(addrText.getText(), 16);

					// Address normalised with "%08X"; the other values come straight from the row
					// widgets.
					String serAddrStr = String.format("%08X", transAddr);
					serMap.put(serAddrIndex0, serAddrStr);
					serMap.put(serSeqCntIndex1, stepSpin.getText());
					serMap.put(serUserNameIndex2, alphabetText.getText());
					serMap.put(serStartNumIndex3, startNumText.getText());
					serMap.put(serNumLengthIndex4, lengthSpin.getText());

					// ser set propertis here
					String serCountProp = String.format("serCounts_%d", index);
					// The userProp keys for this index are rewritten with the new values.
					ApplicationView.userProp.setProperty(serCountProp, String.format("%d", index));
					String serAddrProp = String.format("snAddrText_%d", index);
					ApplicationView.userProp.setProperty(serAddrProp, serAddrStr);
					String serCntSpinProp = String.format("serCntSpin_%d", index);
					ApplicationView.userProp.setProperty(serCntSpinProp, stepSpin.getText());
					String serLenSpinProp = String.format("serLenSpin_%d", index);
					ApplicationView.userProp.setProperty(serLenSpinProp, lengthSpin.getText());
					String snUserTextInputProp = String.format("snUserTextInput_%d", index);
					ApplicationView.userProp.setProperty(snUserTextInputProp, alphabetText.getText());
					String numSerOffSpinProp = String.format("numSerOffSpin_%d", index);
					ApplicationView.userProp.setProperty(numSerOffSpinProp, startNumText.getText());

					// The old address key is dropped and the new one added; SaveSERFile rebuilds
					// this map from delSerMap on the next save, so the re-put record is what gets
					// written.
					mixSortedGroupMap.remove(serInt.intValue());
					serInt = new BigInteger(addrText.getText(), 16);
					mixSortedGroupMap.put(serInt.intValue(), serMap);
					delSerMap.put(index, serMap);
				}
			}
		}
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
	/**
	 * Update handler for a MAC row: validates address, step and the six octet spinners, then
	 * replaces the stored record, its userProp keys and its mixSortedGroupMap entry under the same
	 * index.
	 */
	public static class ModifyMacListener implements SelectionListener
	{
		int value = 0;
		// Here handles the modified button...
		public void widgetSelected(SelectionEvent e)
		{
			Button modifyButton = (Button)e.widget;
			// Get the index stored on the button as Integer...
			Integer index = ((Integer)modifyButton.getData()).intValue();
			
			for (int i = 0; i < macThirdGroups.size(); i++){
				if (index.equals(macThirdGroups.get(i).getData())){

					// Get the children of the MAC group
					Control[] mac1 = macThirdGroups.get(i).getChildren();
		
					Group macone = (Group) mac1[0];
					Control[] maconechild = macone.getChildren();
					Text addrText = (Text) maconechild[1];
					
					Group mactwo = (Group) mac1[1];
					Control[] mactwochild = mactwo.getChildren();
					Spinner stepSpin = (Spinner) mactwochild[0];
				
					Group macthree = (Group) mac1[2];
					Control[] macOctets = macthree.getChildren();
					Map<String, String> macMap = new TreeMap<String, String>();
					String macMapTypeStr = String.format("%s", "MAC");
					macMap.put(macMapType, macMapTypeStr);
					
					// If it is not Hex number, then display message for warning user...
					String input = addrText.getText();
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
										macAddrText.setTextLimit(8);
									}
									// Make sure the address should be in the range of max sap size
									// and the start sap address.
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
									if (macAddrInt.longValue() > (SAPGenerator.getMaxSapSize() + 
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
								for (int n = 0; n < serCounts; n++){
									
									Map<String, String> serGetMap = new TreeMap<String, String>();
									serGetMap = (Map<String, String>)delSerMap.get(n);
								
									if (serGetMap != null){							
										String getSerAddrStr = serGetMap.get(serAddrIndex0);
									
										if (Integer.parseInt(getSerAddrStr, 16) == Integer.parseInt(addrText.getText(), 16)){						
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
								for (int n = 0; n < macCounts; n++){

									Map<String, String> macGetMap = new TreeMap<String, String>();
									macGetMap = (Map<String, String>)delMacMap.get(n);	
								
									// The row's own index is skipped only in the MAC loop.
									if (macGetMap != null && index != n){							
										String getMacAddrStr = macGetMap.get(macAddrIndex0);
									
										if (Integer.parseInt(getMacAddrStr, 16) == Integer.parseInt(addrText.getText(), 16)){						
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
								for (int n = 0; n < crcCounts; n++){

									Map<String, String> crcGetMap = new TreeMap<String, String>();
									crcGetMap = (Map<String, String>)delCrcMap.get(n);
								
									if (crcGetMap != null){							
										String getCrcAddrStr = crcGetMap.get(crcAddrIndex0);
									
										if (Integer.parseInt(getCrcAddrStr, 16) == Integer.parseInt(addrText.getText(), 16)){						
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
								if (Integer.parseInt(stepSpin.getText()) == 0){
									MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
									msgBox.setMessage("Please assign Step Count!");
									msgBox.setText("Step Count Warning");
									int response = msgBox.open();
									if (response == SWT.OK) {
										return;
									}
								}
								
								// Octets are read as selections, and a selection of -1 is treated
								// as not hex.
								String MAC0UserStr = String.format("%02X", ((MACSpinner) macOctets[0]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macOctets[0]).getSelection() == -1){
									// Generates a dialog message box about non-hex number!
									MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK);
									msgBox.setMessage("Please assign a hex number!");
									msgBox.setText("Type of MAC Address Warning");
									int response = msgBox.open();
									if (response == SWT.OK) {
										return;
									}
								}
								
								macMap.put(macMACIndex1, MAC0UserStr);
								String MAC1UserStr = String.format("%02X", ((MACSpinner) macOctets[1]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macOctets[1]).getSelection() == -1){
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
								
								String MAC2UserStr = String.format("%02X", ((MACSpinner) macOctets[2]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macOctets[2]).getSelection() == -1){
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
								
								String mac3UserStr = String.format("%02X", ((MACSpinner) macOctets[3]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macOctets[3]).getSelection() == -1){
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
								
								String mac4UserStr = String.format("%02X", ((MACSpinner) macOctets[4]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macOctets[4]).getSelection() == -1){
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
								
								String mac5UserStr = String.format("%02X", ((MACSpinner) macOctets[5]).getSelection());
								// Check whether it is Hex number or not...
								if (((MACSpinner) macOctets[5]).getSelection() == -1){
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
								// The old record is fetched for its address before it is removed.
								getMacMap = (Map<String, String>)delMacMap.get(index);
						   
								// Get and translate the old address to Hex number...
								// Delete the duplicated one from mixSortedGroupMap if it is modified...
								BigInteger macInt = new BigInteger(getMacMap.get(macAddrIndex0).toString(), 16);
								// From here on the entry is absent from delMacMap until the last statement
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
								progressBar.setMaximum(10);
						    	
								// 1. Create separated thread to call the progress bar...
								Thread thread = new Thread(){
									volatile int index = 0;
									public void run(){
										// here handle the progress bar and then works in background.
										float process = 200.0f;
										// The loop counter is the thread's own index field, which
										// hides the handler's index. The UI runnable raises it by
										// one per tick up to the bar maximum of 10, where it closes
										// the window and the loop ends.
										while(index < 10){
							    		  
											// (int)process is cast before the division, so each
											// pause lasts 200 / 18 = 11 ms.
											try{
												// Update the data of progress bar after a short sleep...
												Thread.sleep((int)process/18);
											}
											catch(InterruptedException e)
											{ }
											// to solve the Invalid thread access exception.
											display.asyncExec(
													new Runnable(){
														public void run(){
															if(progressBar.isDisposed())
																return;
															if(index < progressBar.getMaximum()){
																// Raised on the UI thread; the window closes when it
																// reaches the maximum of 10.
																progressBar.setSelection(++index);
																progressBar.redraw();
															}
															if(index == progressBar.getMaximum())
																shell.close();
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
										e.gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
										// Fills a red bar 2.78 pixels per step, 27 pixels at the
										// maximum of 10.
										e.gc.fillRectangle(0, 0, (int)(progressBar.getSelection()*2.78), 15);
									}});
								// for progress bar using...
								progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						    	
								BigInteger transAddr = new BigInteger(addrText.getText(), 16);
								// Translate to "%08X"...
								String macAddrStr = String.format("%08X", transAddr);
							 
								macMap.put(macAddrIndex0, macAddrStr);
							
								// Initialize step Count
								macMap.put(macSeqCntIndex7, stepSpin.getText());
								macMap.put(macMACIndex6, mac5UserStr);
							
								// Put the increased count as data to macMap...
								macMap.put(macCountIndex8, mac3Counts .toString());
								// The stored counts come from the statics, as in the Add handler,
								// not from the old record.
								macMap.put(macCountIndex9, mac4Counts.toString());
								macMap.put(macCountIndex10, mac5Counts.toString());
							
								String macCountProp = String.format("macCounts_%d", index);
								ApplicationView.userProp.setProperty(macCountProp, String.format("%d", index));
								String macAddrTextProp = String.format("macAddrText_%d" , index);
								ApplicationView.userProp.setProperty(macAddrTextProp, macAddrStr);
								String macCntSpinProp = String.format("macCntSpin_%d", index);
								ApplicationView.userProp.setProperty(macCntSpinProp, stepSpin.getText());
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
								macInt = new BigInteger(addrText.getText(), 16);
								mixSortedGroupMap.put(macInt.intValue(), macMap);
								// To keep new data in delMacMap as well
								delMacMap.put(index, macMap);

							 
						}

					}
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	}
   /**
    * Update handler for a CRC row: validates the flash, start and end addresses for alignment and
    * range, checks clashes, then stores a new record under the same index while a half-second save
    * window runs.
    */
   public static class ModifyCrcListener implements SelectionListener {
      int value = 0;
      @Override
      public void widgetSelected(SelectionEvent e) {
         Button modifyButton = (Button)e.widget;
         Integer index = ((Integer)modifyButton.getData()).intValue();

         for(int i = 0; i < AppView.crcThirdGroups.size(); ++i) {
            if (index.equals(AppView.crcThirdGroups.get(i).getData())) {
               // Each address group holds the prefix at 0 and the field at 1.
               Control[] crc1 = AppView.crcThirdGroups.get(i).getChildren();
               Group crcone = (Group)crc1[0];
               Control[] crconechild = crcone.getChildren();
               Text flashAddrText = (Text)crconechild[1];
               Group crctwo = (Group)crc1[1];
               Control[] crctwochild = crctwo.getChildren();
               Text startAddrText = (Text)crctwochild[1];
               Group crc3 = (Group)crc1[2];
               Control[] crc3child = crc3.getChildren();
               Text endAddrText = (Text)crc3child[1];
               Map<String, String> crcMap = new HashMap();
               String crcMapTypeStr = String.format("%s", "CRC");
               crcMap.put(AppView.crcMapType, crcMapTypeStr);
               String input = flashAddrText.getText();
               BigInteger crcAddrInt = null;
               MessageBox msgBox;
               int response;
               if (!AppView.isHexNumber(input)) {
                  // The box has the OK button and the question icon. Pressing OK aborts the whole
                  // save; any other result lets validation continue.
                  msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Flash Address Warning");
                  response = msgBox.open();
                  if (response == SWT.OK) {
                     return;
                  }
               }

               if (input.length() > 0 && input.length() < 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  } else {
                     AppView.crcFlashAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.whiteBackground);
                     AppView.crcFlashAddrText.setTextLimit(8);
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               } else if (input.length() == 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     AppView.crcFlashAddrText.setTextLimit(AppView.crcFlashAddrText.getText().length());
                     msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  }

                  if (crcAddrInt.longValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               }

               String inputTwo = startAddrText.getText();
               if (!AppView.isHexNumber(inputTwo)) {
                  msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Data Start Address Warning");
                  response = msgBox.open();
                  if (response == SWT.OK) {
                     return;
                  }
               }

               if (inputTwo.length() > 0 && inputTwo.length() < 8) {
                  crcAddrInt = new BigInteger(inputTwo, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcStartAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcStartAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  } else {
                     AppView.crcStartAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcStartAddrText.setBackground(AppView.whiteBackground);
                     AppView.crcStartAddrText.setTextLimit(8);
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               } else if (inputTwo.length() == 8) {
                  crcAddrInt = new BigInteger(inputTwo, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcStartAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcStartAddrText.setBackground(AppView.grayBackground);
                     AppView.crcStartAddrText.setTextLimit(AppView.crcStartAddrText.getText().length());
                     msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  }

                  if (crcAddrInt.longValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               }

               String inputThree = endAddrText.getText();
               if (!AppView.isHexNumber(inputThree)) {
                  msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Data End Address Warning");
                  response = msgBox.open();
                  if (response == SWT.OK) {
                     return;
                  }
               }

               if (inputThree.length() > 0 && inputThree.length() < 8) {
                  crcAddrInt = new BigInteger(inputThree, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcEndAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcEndAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  } else {
                     AppView.crcEndAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcEndAddrText.setBackground(AppView.whiteBackground);
                     AppView.crcEndAddrText.setTextLimit(8);
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               } else if (inputThree.length() == 8) {
                  crcAddrInt = new BigInteger(inputThree, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcEndAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcEndAddrText.setBackground(AppView.grayBackground);
                     AppView.crcEndAddrText.setTextLimit(AppView.crcEndAddrText.getText().length());
                     msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  }

                  if (crcAddrInt.longValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               }

               // These loops run over every index handed out so far. Null slots from removed
               // entries are skipped.
               for(int n = 0; n < serCounts; ++n) {
                  Map<String, String> serGetMap = new TreeMap();
                  serGetMap = (Map)AppView.delSerMap.get(n);
                  if (serGetMap != null) {
                     String getSerAddrStr = serGetMap.get(AppView.serAddrIndex0);
                     if (Integer.parseInt(getSerAddrStr, 16) == Integer.parseInt(flashAddrText.getText(), 16)) {
                        msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign different address from SER!");
                        msgBox.setText("The Same Flash Address Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               }

               for(int n = 0; n < macCounts; ++n) {
                  Map<String, String> macGetMap = new TreeMap();
                  macGetMap = (Map)AppView.delMacMap.get(n);
                  if (macGetMap != null) {
                     String getMacAddrStr = macGetMap.get(AppView.macAddrIndex0);
                     if (Integer.parseInt(getMacAddrStr, 16) == Integer.parseInt(flashAddrText.getText(), 16)) {
                        msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign different address from MAC!");
                        msgBox.setText("The Same Flash Address Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               }

               for(int n = 0; n < crcCounts; ++n) {
                  Map<String, String> crcGetMap = new TreeMap();
                  crcGetMap = (Map)AppView.delCrcMap.get(n);
                  // Only the CRC loop skips this row's own index.
                  if (crcGetMap != null && index != n) {
                     String getCrcAddrStr = crcGetMap.get(AppView.crcAddrIndex0);
                     if (Integer.parseInt(getCrcAddrStr, 16) == Integer.parseInt(flashAddrText.getText(), 16)) {
                        msgBox = new MessageBox(AppView.shell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign different address from CRC!");
                        msgBox.setText("The Same Flash Address Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               }

               Map<String, String> getCrcMap = new TreeMap();
               getCrcMap = (Map)AppView.delCrcMap.get(index);
               // The old flash address is read before the record is removed, for the
               // mixSortedGroupMap swap at the end.
               BigInteger crcInt = new BigInteger(getCrcMap.get(AppView.crcAddrIndex0).toString(), 16);
               AppView.delCrcMap.remove(index);
               Shell saveShell = new Shell(AppView.display);
               GridLayout gridLayout = new GridLayout(1, true);
               saveShell.setLayout(gridLayout);
               saveShell.setText("Saving...");
               ProgressBar progressBar = new ProgressBar(saveShell, SWT.SMOOTH);
               progressBar.setMinimum(0);
               progressBar.setMaximum(10);
               // Ten steps 50 ms apart, about half a second, each posted to the UI thread; a last
               // post closes the window if it is still open.
               Thread thread = new Thread() {
                  public void run() {
                     for(int i = 0; i < 10; ++i) {
                        final int j = i;
                        AppView.display.asyncExec(new Runnable() {
                           public void run() {
                              if (!progressBar.isDisposed())
                                 progressBar.setSelection(j);
                           }
                        });

                        try {
                           Thread.sleep(50L);
                        } catch (InterruptedException ex) {
                           ex.printStackTrace();
                        }
                     }

                     // The save shell is closed on the UI thread once the bar has run.
                     AppView.display.asyncExec(new Runnable() {
                        public void run() {
                           if (!saveShell.isDisposed())
                              saveShell.close();
                        }
                     });
                  }
               };
               thread.start();
               saveShell.setSize(300, 90);
               saveShell.open();
               progressBar.addPaintListener(new PaintListener() {
                  public void paintControl(PaintEvent pe) {
                     progressBar.addPaintListener(new PaintListener() {
                        public void paintControl(PaintEvent pe) {
                           GC gc = pe.gc;
                           gc.drawString("谢谢使用！", saveShell.getBounds().width / 3, saveShell.getBounds().height / 5);
                        }
                     });
                  }
               });
               // FILL_HORIZONTAL lets the bar fill and grab the horizontal space of the one-column grid.
               progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
               BigInteger transAddr = new BigInteger(flashAddrText.getText(), 16);
               String crcAddrStr = String.format("%08X", transAddr);
               // The flash address is normalised; start and end go into the map as typed.
               crcMap.put(AppView.crcAddrIndex0, crcAddrStr);
               // The start address is checked again, with boxes parented on the save window,
               // before it is stored.
               input = startAddrText.getText();
               crcAddrInt = null;
               if (!AppView.isHexNumber(input)) {
                  msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Flash Address Warning");
                  response = msgBox.open();
                  if (response == SWT.OK) {
                     return;
                  }
               }

               if (input.length() > 0 && input.length() < 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  } else {
                     AppView.crcFlashAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.whiteBackground);
                     AppView.crcFlashAddrText.setTextLimit(8);
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               } else if (input.length() == 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     AppView.crcFlashAddrText.setTextLimit(AppView.crcFlashAddrText.getText().length());
                     msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  }

                  if (crcAddrInt.longValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               }

               crcMap.put(AppView.crcAddrIndex1, startAddrText.getText());
               // The end address gets the same second check before it is stored.
               input = endAddrText.getText();
               crcAddrInt = null;
               if (!AppView.isHexNumber(input)) {
                  msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Flash Address Warning");
                  response = msgBox.open();
                  if (response == SWT.OK) {
                     return;
                  }
               }

               if (input.length() > 0 && input.length() < 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  } else {
                     AppView.crcFlashAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.whiteBackground);
                     AppView.crcFlashAddrText.setTextLimit(8);
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               } else if (input.length() == 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     AppView.crcFlashAddrText.setTextLimit(AppView.crcFlashAddrText.getText().length());
                     msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == SWT.OK) {
                        return;
                     }
                  }

                  if (crcAddrInt.longValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(saveShell, SWT.OK | SWT.ICON_QUESTION);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == SWT.OK) {
                           return;
                        }
                     }
                  }
               }

               crcMap.put(AppView.crcAddrIndex2, endAddrText.getText());
               String crcCountProp = String.format("crcCounts_%d", index);
               ApplicationView.userProp.setProperty(crcCountProp, String.format("%d", index));
               String crcFlashAddrTextProp = String.format("crcFlashAddrText_%d", index);
               ApplicationView.userProp.setProperty(crcFlashAddrTextProp, crcAddrStr);
               String crcStartAddrTextProp = String.format("crcStartAddrText_%d", index);
               ApplicationView.userProp.setProperty(crcStartAddrTextProp, startAddrText.getText());
               String crcEndAddrTextProp = String.format("crcEndAddrText_%d", index);
               ApplicationView.userProp.setProperty(crcEndAddrTextProp, endAddrText.getText());
               // The old key is dropped and the new one added, as in the other update handlers.
               AppView.mixSortedGroupMap.remove(crcInt.intValue());
               crcInt = new BigInteger(flashAddrText.getText(), 16);
               AppView.mixSortedGroupMap.put(crcInt.intValue(), crcMap);
               AppView.delCrcMap.put(index, crcMap);
            }
         }

      }
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
   }
/**
 * Delete handler for a SER row: clears its userProp keys, removes the record from delSerMap,
 * mixGroupMapAll and mixSortedGroupMap, lowers maxSize and disposes the row. serCounts stays as it
 * is, so the other rows keep their indices.
 */
public static class DeleteSerListener implements SelectionListener {
	public void widgetSelected(SelectionEvent event) {
		Button removeFuncButton = (Button) event.widget;
		Integer index = ((Integer)removeFuncButton.getData()).intValue();

		for(int i=0; i<serThirdGroups.size(); i++) {
			if(index.equals(serThirdGroups.get(i).getData())) {
				String serCountProp = String.format("serCounts_%d", index);
				ApplicationView.userProp.setProperty( serCountProp,  "");

				String serAddrProp = String.format("snAddrText_%d", index);
				ApplicationView.userProp.setProperty( serAddrProp,  "");

				String serCntSpinProp = String.format("serCntSpin_%d", index);
				ApplicationView.userProp.setProperty( serCntSpinProp,  "");

				String serLenSpinProp = String.format("serLenSpin_%d", index);
				ApplicationView.userProp.setProperty( serLenSpinProp,  "");

				String snUserTextInputProp = String.format("snUserTextInput_%d", index);
				ApplicationView.userProp.setProperty( snUserTextInputProp,  "");

				String numSerOffSpinProp = String.format("numSerOffSpin_%d", index);
				ApplicationView.userProp.setProperty( numSerOffSpinProp,  "");

				Map<String, String> getSerMap = new TreeMap<String, String>();
				getSerMap = (Map<String, String>) delSerMap.get(index);

				BigInteger serInt = new BigInteger(getSerMap.get(serAddrIndex0).toString(), 16);

				mixGroupMapAll.remove(serInt.intValue());
				mixSortedGroupMap.remove(serInt.intValue());

				// Subtracts 2 plus half the address, alphabet and start-number lengths:
				// "00000100", "AB" and "123" give 2 + 4 + 1 + 1 = 8.
				maxSize = maxSize - (2 + (getSerMap.get(serAddrIndex0).length()/2 + getSerMap.get(serUserNameIndex2).length()/2 + getSerMap.get(serStartNumIndex3).length()/2));

				// Removing the key leaves a gap that the loops over serCounts skip.
				delSerMap.remove(index);

				serThirdGroups.get(i).dispose();
				serThirdGroups.remove(i);

				// Shrinking the sidebar by one pixel and restoring it makes the layout run again
				// so the remaining rows close the gap.
				Point p =serSidebar.getSize();
				p.x--;
				p.y--;
				serSidebar.setSize(p);
				p.x++;
				p.y++;
				serSidebar.setSize(p);

			}
		}
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
/**
 * Delete handler for a MAC row, working as for SER; its share is 2 + 4 + 6 = 12 bytes, the amount
 * the Add handler counts per MAC record.
 */
public static class DeleteMacListener implements SelectionListener {
	public void widgetSelected(SelectionEvent event) {
		Button removeFuncButton = (Button) event.widget;
		Integer index = ((Integer)removeFuncButton.getData()).intValue();

		for(int i=0; i<macThirdGroups.size(); i++) {
			if(index.equals(macThirdGroups.get(i).getData())) {
				String macCountProp = String.format("macCounts_%d", index);
				ApplicationView.userProp.setProperty( macCountProp,  "");

				String macAddrTextProp = String.format("macAddrText_%d", index);
				ApplicationView.userProp.setProperty( macAddrTextProp,  "");

				String macCntSpinProp = String.format("macCntSpin_%d", index);
				ApplicationView.userProp.setProperty( macCntSpinProp,  "");

				String MAC0UserTextProp = String.format("MAC0UserText_%d", index);
				ApplicationView.userProp.setProperty( MAC0UserTextProp,  "");

				String MAC1UserTextProp = String.format("MAC1UserText_%d", index);
				ApplicationView.userProp.setProperty( MAC1UserTextProp,  "");

				String MAC2UserTextProp = String.format("MAC2UserText_%d", index);
				ApplicationView.userProp.setProperty( MAC2UserTextProp,  "");

				String mac3SerOffSpinProp = String.format("mac3SerOffSpin_%d", index);
				ApplicationView.userProp.setProperty( mac3SerOffSpinProp,  "");

				String mac4SerOffSpinProp = String.format("mac4SerOffSpin_%d", index);
				ApplicationView.userProp.setProperty( mac4SerOffSpinProp,  "");

				String mac5SerOffSpinProp = String.format("mac5SerOffSpin_%d", index);
				ApplicationView.userProp.setProperty( mac5SerOffSpinProp,  "");

				Map<String, String> getMacMap = new TreeMap<String, String>();
				getMacMap = (Map<String, String>) delMacMap.get(index);

				BigInteger macInt = new BigInteger(getMacMap.get(macAddrIndex0).toString(), 16);

				mixGroupMapAll.remove(macInt.intValue());
				mixSortedGroupMap.remove(macInt.intValue());

				maxSize = maxSize - (2 + (getMacMap.get(macAddrIndex0).length()/2 + 6));

				delMacMap.remove(index);

				macThirdGroups.get(i).dispose();
				macThirdGroups.remove(i);

				Point p =sidebar.getSize();
				p.x--;
				p.y--;
				sidebar.setSize(p);
				p.x++;
				p.y++;
				sidebar.setSize(p);
			}
		}
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
/**
 * Delete handler for a CRC row; it subtracts a fixed 18, the share of a record whose start and end
 * have eight digits each.
 */
public static class DeleteCrcListener implements SelectionListener {
	public void widgetSelected(SelectionEvent event) {
		Button removeFuncButton = (Button) event.widget;
		Integer index = ((Integer)removeFuncButton.getData()).intValue();

		for(int i=0; i<crcThirdGroups.size(); i++) {
			if(index.equals(crcThirdGroups.get(i).getData())) {
				String crcCountProp = String.format("crcCounts_%d", index);
				ApplicationView.userProp.setProperty( crcCountProp,  "");

				String crcFlashAddrTextProp = String.format("crcFlashAddrText_%d", index);
				ApplicationView.userProp.setProperty( crcFlashAddrTextProp,  "");

				String crcStartAddrTextProp = String.format("crcStartAddrText_%d", index);
				ApplicationView.userProp.setProperty( crcStartAddrTextProp,  "");

				String crcEndAddrTextProp = String.format("crcEndAddrText_%d", index);
				ApplicationView.userProp.setProperty( crcEndAddrTextProp,  "");

				Map<String, String> getCrcMap = new TreeMap<String, String>();
				getCrcMap = (Map<String, String>) delCrcMap.get(index);

				BigInteger crcInt = new BigInteger(getCrcMap.get(crcAddrIndex0).toString(), 16);
				mixGroupMapAll.remove(crcInt.intValue());
				mixSortedGroupMap.remove(crcInt.intValue());

				maxSize = maxSize - 18;
				delCrcMap.remove(index);

				crcThirdGroups.get(i).dispose();
				crcThirdGroups.remove(i);

				Point p =sidebar2.getSize();
				p.x--;
				p.y--;
				sidebar2.setSize(p);
				p.x++;
				p.y++;
				sidebar2.setSize(p);

			}
		}
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
/**
 * Delete handler for a LIMIT row: the placeholder FFFFFFFF is mapped to 7FFFFFFF as everywhere
 * else, maxSize loses 10 and limitCounts loses one.
 */
public static class DeleteLimitListener implements SelectionListener {
	public void widgetSelected(SelectionEvent event) {
		Button removeFuncButton = (Button) event.widget;
		Integer index = ((Integer)removeFuncButton.getData()).intValue();

		for(int i=0; i<limitThirdGroups.size(); i++) {
			if(index.equals(limitThirdGroups.get(i).getData())) {
				String limitCountProp = String.format("limitCounts_%d", index);
				ApplicationView.userProp.setProperty( limitCountProp,  "");

				String limitDummyAddrTextProp = String.format("limitDummyAddrText_%d", index);
				ApplicationView.userProp.setProperty( limitDummyAddrTextProp,  "");

				String limitDummyDataTextProp = String.format("limitDummyDataText_%d", index);
				ApplicationView.userProp.setProperty( limitDummyDataTextProp,  "");

				Map<String, String> getLimitMap = new TreeMap<String, String>();
				getLimitMap = (Map<String, String>) delLimitMap.get(index);

				BigInteger limitInt = new BigInteger(getLimitMap.get(limitDummyAddrIndex0).toString(), 16);
				if(limitInt.intValue()==-1) limitInt = new BigInteger("7FFFFFFF", 16);

				mixGroupMapAll.remove(limitInt.intValue());
				mixSortedGroupMap.remove(limitInt.intValue());

				maxSize = maxSize - 10;
				limitCounts--;
				delLimitMap.remove(index);

				limitThirdGroups.get(i).dispose();
				limitThirdGroups.remove(i);

				Point p =sidebar2.getSize();
				p.x--;
				p.y--;
				sidebar2.setSize(p);
				p.x++;
				p.y++;
				sidebar2.setSize(p);
			}

		}
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
	/**
	 * True when Long.parseLong accepts the text in base 16: "1A0" passes, while "", "0x1A" and
	 * values too large for a long fail. parseLong also accepts a leading sign, so "-4" and "+4"
	 * pass.
	 */
	public static boolean isHexNumber(String str) {
		  try {
		    Long.parseLong(str, 16);
		    return true;
		  } catch (NumberFormatException ex) {
		    return false;
		  }
    }
	/**
	 * Two uppercase digits per byte, high nibble first; & 0xFF makes negative bytes positive, so
	 * {0x0A, (byte) 0xFF} gives "0AFF".
	 */
	public static String bytesToHexString(byte[] bytes) {
	    final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	    char[] hexChars = new char[bytes.length * 2];
	    for (int j = 0; j < bytes.length; j++) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	/**
	 * 1 turns on the mixed-file part of SaveSERFile; any other value turns it off.
	 */
	public static void setMakeSerData(int serMake) {
		makeSerData = serMake;
	}
	public static void setLimitTargetSets(int limitTarget) {
		// Turning the option on only stores the flag; the LIMIT entry is created by
		// MakeTargetLimit on the next save.
		limitTargetSets = limitTarget;
		// Turning Target limit off takes MakeTargetLimit's LIMIT entry (key 0, sorted under
		// 7FFFFFFF) out of the maps, as DeleteLimitListener does.
		if(limitTarget == 0 && delLimitMap.remove(0) != null){
			mixGroupMapAll.remove(0x7FFFFFFF);
			mixSortedGroupMap.remove(0x7FFFFFFF);
		}
	}
	/**
	 * Disposing the shell also disposes every widget in it, so the static widget fields refer to
	 * disposed controls afterwards.
	 */
	public static void disposeAppView() {
		shell.dispose();
	}
}

