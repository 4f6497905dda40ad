package com.calberex.snMaker;

import com.calberex.controller.SAPGenerator;
import com.calberex.controller.SizeException;
import com.calberex.view.ApplicationView;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the SER Maker window: a shell holding four tabs (SER, MAC, CRC and MAKE). Each of the
 * first three tabs has an input row, an Add button and a scrolling list of accepted records. All
 * state lives in static fields, so constructing a second AppView replaces every reference held
 * here.
 */
public class AppView {

	/**
	 * Every widget and counter below is static and public, so whichever AppView was built last is
	 * the one these fields point at.
	 */
	public static Shell shell;
	static TabFolder folder;
	static TabItem item;
	public static Spinner seqCntSpin;
	public static Spinner serLengthSpin;
	public static Spinner makeSerCntSpin;
	public static Spinner macCntSpin;
	static MCDefinedSpinner macSerCntSpin;
	public static Text numSerOffSpin;
	public static Text numSerOffSpinInput;
	public static Text feedbackText;

	public static MACSpinner mac3SerOffSpin;
	public static MACSpinner mac4SerOffSpin;
	public static MACSpinner mac5SerOffSpin;

	// create overall group for sn maker
	static Group snMakerGroup;
	// create overall group for mac maker
	static Group macMakerGroup;
	// create overall group for crc maker
	static Group crcMakerGroup;
	// create overall group for make maker
	static Group makeMakerGroup;
	static Group snGroup;
	static Group macGroup;
	static Group crcGroup;
	static Group makeGroup;

	// It will be dispose into Scroller group for every SN & MAC
	public static Group macThirdGroup;
	public static Group serThirdGroupTop;
	public static Group serThirdGroup;
	public static Group serThirdGroupBelow;
	public static Group crcThirdGroup;

	public static ArrayList<Group> serThirdGroups;
	public static ArrayList<Group> macThirdGroups;
	public static ArrayList<Group> crcThirdGroups;

	public static Text snUserText;
	public static Text snUserTextInput;

	public static MACSpinner MAC0UserText;
	public static MACSpinner MAC1UserText;
	public static MACSpinner MAC2UserText;

	// color definition
	static Color colorB;
	static Color colorF;
	// add menu bar items for Help
	static Menu menuBar, submenuHelp;
	// add text for flash space address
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
	/**
	 * Written into each MAC record as decimal text under keys 9 to 11 when the record is added.
	 */
	public static Integer mac3Counts = 0;
	public static Integer mac4Counts = 0;
	public static Integer mac5Counts = 0;

	/**
	 * Next row index for each tab. Each index is advanced by one only at the end of an accepted
	 * Add. The same value tags the row group, keys the del*Map entry, suffixes the userProp keys
	 * and is stored on the row's Update and Delete buttons.
	 */
	public static int serCounts = 0;
	public static int macCounts = 0;
	public static int crcCounts = 0;
	/**
	 * Recomputed from zero on every Add, so it holds the total of whichever tab added last, not a
	 * grand total.
	 */
	static int maxSize = 0;
	public static Color colorYellow;

	public static Spinner serCntSpin;
	public static Spinner serLenSpin;
	public static Composite serSidebar;
	public static ScrolledComposite serScroll;
	public static Composite serSubContainer;
	public static Composite macSubContainer;
	public static Composite crcSubContainer;
	static Composite sidebar;
	static Composite sidebar2;

	// map for SER
	public static String serMapType = String.format("%d", 0);
	/**
	 * Record maps use decimal strings as keys. The type key "0" is shared by SER, MAC and CRC
	 * records, so a record's kind is read from its value ("SER", "MAC" or "CRC"), not from its
	 * key.
	 */
	public static String serAddrIndex0 = String.format("%d", 1);
	public static String serSeqCntIndex1 = String.format("%d", 2);
	public static String serUserNameIndex2 = String.format("%d", 3);
	public static String serStartNumIndex3 = String.format("%d", 4);
	public static String serNumLengthIndex4 = String.format("%d", 5);

	// map for MAC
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

	// map for CRC
	public static String crcMapType = String.format("%d", 0);
	public static String crcAddrIndex0 = String.format("%d", 1);
	public static String crcAddrIndex1 = String.format("%d", 2);
	public static String crcAddrIndex2 = String.format("%d", 3);

	/**
	 * Holds every accepted record of all three kinds, keyed by flash address as an int. As a
	 * TreeMap it iterates in ascending key order. An address of 80000000 or above becomes a
	 * negative int key and therefore sorts first.
	 */
	public static Map<Integer, Object> mixGroupMapAll = new TreeMap<Integer, Object>();
	public static Map<String, String> serMap;
	public static Map<String, String> macMap;
	public static Map<String, String> crcMap;
	/**
	 * Keyed by row index. After a removal the index stays empty, which is why every reader checks
	 * get(i) for null.
	 */
	public static Map<Integer, Object> delSerMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delMacMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delCrcMap = new TreeMap<Integer, Object>();
	/**
	 * Display.getCurrent() runs when the class is loaded. The class must therefore first be
	 * touched on a thread that already owns a Display, or these initialisers fail.
	 */
	static final Color grayBackground = Display.getCurrent().getSystemColor(19);
	public static Color whiteBackground = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);

	/**
	 * Builds the whole UI, wires the Add listeners and opens the shell. Records are only created
	 * later, when an Add button is pressed.
	 */
	public AppView(Display display) {

		shell = new Shell(display, SWT.SHELL_TRIM);
		shell.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				shell.getClientArea();
			}
		});

		// The vertical FillLayout makes the single tab folder fill the shell's client area.
		FillLayout forShell = new FillLayout(SWT.VERTICAL);
		shell.setLayout(forShell);

		shell.setSize(1024, 800);

		// Centres the 1024x800 window on the display bounds. For example, on a 1920x1080 display,
		// left = (1920 - 1024) / 2 = 448 and top = (1080 - 800) / 2 = 140.
		Rectangle bds = shell.getDisplay().getBounds();
		Point p = shell.getSize();
		int nLeft = (bds.width - p.x) / 2;
		int nTop = (bds.height - p.y) / 2;
		Rectangle boundRect = new Rectangle(nLeft, nTop, p.x, p.y);
		shell.setBounds(boundRect);

		// Two light blues are created here. colorF is the tab folder background and colorB is the
		// background of every group and row.
		colorF = new Color(display, 190, 230, 253);
		colorB = new Color(display, 167, 217, 245);

		colorYellow = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);

		shell.setText("CALBEREX SER Maker");

		// create menu bar
		menuBar = new Menu(shell, SWT.BAR);

		MenuItem helpItem = new MenuItem(menuBar, SWT.CASCADE);
		helpItem.setText("About");

		// Create a drop down menu for menu item helpItem
		submenuHelp = new Menu(helpItem);
		new MenuItem(submenuHelp, SWT.SEPARATOR);

		// Create a new item in the help drop down menu
		MenuItem pushAbout = new MenuItem(submenuHelp, SWT.PUSH);
		pushAbout.setText("About CALBEREX SER Maker");
		pushAbout.addSelectionListener(new MySelectionAdapter(0));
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

		// Vertical FillLayout splits the SER tab between the input group on top and the scroller
		// of added rows below.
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
		snMakerGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		Composite image1 = new Composite(snMakerGroup, SWT.NONE);
		image1.setLayout(new GridLayout());
		GridData imagelayoutData = new GridData(GridData.FILL_HORIZONTAL);
		image1.setLayoutData(imagelayoutData);
		createMainFooter(image1);

		// group for sn
		snGroup = new Group(snMakerGroup, SWT.BORDER);
		snGroup.setLayout(new GridLayout(6, false));
		GridData snTopData = new GridData(GridData.FILL_HORIZONTAL);
		snGroup.setLayoutData(snTopData);
		snGroup.setBackground(colorB);
		snGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		snGroup.setText("Serial Number");

		// start address group
		Group snAddressGroup = new Group(snGroup, SWT.BORDER);
		// Zero spacing and margins keep the "0x" label and the address field tight together in one
		// row.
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
		Text prefix = new Text(snAddressGroup, 67108864);
		GridData gridLay = new GridData(SWT.FILL);
		gridLay.minimumWidth = 0;
		gridLay.horizontalSpan = 1;
		gridLay.horizontalAlignment = 0;
		snAddressGroup.setLayoutData(gridLay);
		prefix.setBackground(colorB);
		Font font = new Font(display, "Tahoma", 10, SWT.NORMAL);
		prefix.setFont(font);
		prefix.setBounds(new Rectangle(200, 200, 100, 100));
		prefix.setText("0x");

		// spinner/field for address
		snAddrText = new Text(snAddressGroup, SWT.BORDER);
		// Eight characters is the most a 32-bit hex address can need.
		snAddrText.setTextLimit(8);

		// "%08d" of 0 is "00000000". This fills the 8-character limit and parses as hex zero. Add
		// resets the field to the same value.
		String addStr = String.format("%08d", 0);
		snAddrText.setText(addStr);

		GridData gridAddrFlash = new GridData(GridData.FILL_HORIZONTAL);
		snAddrText.setLayoutData(gridAddrFlash);
		// With the 8-character default, left-justifying to 8 adds no spaces, so the parse below
		// succeeds.
		String snAddrCheck = String.format("%-8s", snAddrText.getText());
		new BigInteger(snAddrCheck, 16);

		// sequence count group
		Group sequenceCountGroup = new Group(snGroup, SWT.BORDER);
		sequenceCountGroup.setLayout(new GridLayout(1, false));
		sequenceCountGroup.setText("Step Count");
		sequenceCountGroup.setBackground(colorB);
		sequenceCountGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Step Count accepts -1000000000 to 1000000000 and starts at 1. Add rejects only zero, so
		// negative steps pass.
		seqCntSpin = new Spinner(sequenceCountGroup, SWT.BORDER);
		seqCntSpin.setTextLimit(10);
		seqCntSpin.setMaximum(1000000000);
		seqCntSpin.setMinimum(-1000000000);
		seqCntSpin.setSelection(1);

		// serial number length
		Group serialLengthGroup = new Group(snGroup, SWT.BORDER);
		serialLengthGroup.setLayout(new GridLayout(1, false));
		serialLengthGroup.setText("Length");
		serialLengthGroup.setBackground(colorB);
		serialLengthGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Length runs from 0 to 32. Zero is the reset value, and Add refuses it.
		serLengthSpin = new Spinner(serialLengthGroup, SWT.BORDER);
		serLengthSpin.setTextLimit(2);
		serLengthSpin.setMaximum(32);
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
		// The alphabet prefix is at most 13 characters. The Verify listener and the Add check both
		// restore this limit whenever every character is allowed.
		snUserText.setTextLimit(13);
		snUserText.setTopIndex(90);

		// Verify fires before the pending edit is applied, so getText() here returns the text
		// before the keystroke and the new characters are not examined. The event is never
		// cancelled. A disallowed character only greys the field and freezes its limit at the
		// current length.
		snUserText.addListener(SWT.Verify, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String input = ((Text) e.widget).getText();
				// Allowed characters are 0-9, A-Z, a-z, '-' and '&'. Any other character switches
				// to the grey state.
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
						// Setting the limit to the current length blocks further typing without
						// removing anything already in the field.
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
		// The start number may be up to 32 characters. That matches the largest Length, but Add
		// also requires that alphabet plus start number fit within Length.
		numSerOffSpin.setTextLimit(32);
		numSerOffSpin.setTopIndex(100);

		// Rows added by the SER Add button go into serSubContainer inside this scroller.
		serScroll = new ScrolledComposite(serSidebar, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		serScroll.setLayout(new FillLayout());
		serScroll.setExpandHorizontal(true);
		serScroll.setExpandVertical(true);

		// subcontainer inside scroller
		serSubContainer = new Composite(serScroll, SWT.NONE);
		serSubContainer.setLayout(new GridLayout(1, true));
		serScroll.setContent(serSubContainer);

		// The minimum size is reset to the content's preferred size on each resize, so scrollbars
		// appear once the rows outgrow the visible area.
		serScroll.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle r = serScroll.getClientArea();
				serScroll.setMinSize(serSubContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));

			}
		});

		Button serAddButton = new Button(snGroup, SWT.PUSH);
		serAddButton.setText("Add");

		// The list and the counter start empty for this tab, and the handler below appends to
		// both.
		serThirdGroups = new ArrayList<Group>();
		serCounts = 0;

		// no more than 1024 bytes & Address to be within .sap size

		serAddButton.addListener(SWT.Selection, new Listener() {
			// following are checks for SN address validity
			@Override
			public void handleEvent(Event event) {
				// The address is validated in this order: hex digits, 4-byte alignment, range,
				// then no clash with any SER, MAC or CRC address already added. Any failure shows
				// a box and returns before widgets or records are created.
				String input = snAddrText.getText();
				BigInteger snAddrInt = null;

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
				// bound and in the extra User Data check on the 8-digit path.
				if (input.length() > 0 && input.length() < 8) {
					snAddrInt = new BigInteger(input, 16);

					// intValue() keeps the low 32 bits, so the alignment test holds for every
					// 8-digit value. For example, 1002 gives 4098 % 4 = 2 and is refused, while
					// 1004 passes.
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

					// The upper bound is getMaxSapSize() plus devdesc entry 3. An address equal to
					// the bound still passes, because the test is strictly greater.
					if (snAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
						try {
							// The exception is thrown and caught on the spot, so it only routes
							// control to the warning and nothing propagates to the caller.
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
						// On the 8-digit path the limit is frozen at the current length while the
						// field is marked grey.
						snAddrText.setTextLimit(snAddrText.getText().length());

						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please assign address alignment of 4!");
						msgBox.setText("Flash Address Alignment Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							return;
						}

					}
					// devdesc must be loaded before the range check below reads entries 3 and 4.
					if (SAPGenerator.devdesc == null) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
						msgBox.setMessage("Please add User Data firstly!");
						msgBox.setText("User Data Warning");
						int response = msgBox.open();
						if (response == SWT.OK) {
							ApplicationView.numStep = 50;
							// Backs the progress value off by numStep * 100 / maxSteps in integer
							// arithmetic. For example, with maxSteps = 200, 50 * 100 / 200 = 25 is
							// subtracted. maxSteps must be nonzero here.
							ApplicationView.percentage = ApplicationView.percentage - ApplicationView.numStep * 100 / ApplicationView.maxSteps;
							return;
						}
					}
					// On this path the bound is devdesc entry 4 plus entry 3, instead of
					// getMaxSapSize() plus entry 3.
					if (snAddrInt.intValue() > SAPGenerator.devdesc.get(4).intValue() + SAPGenerator.devdesc.get(3).intValue()) {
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

				// The comparison is numeric, so "100" and "00000100" count as the same address.
				// Stored addresses are 8 uppercase hex digits, and the case of the typed text does
				// not matter.
				for (int i = 0; i < AppView.delSerMap.size(); i++) {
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

				for (int i = 0; i < AppView.delMacMap.size(); i++) {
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

				for (int i = 0; i < AppView.delCrcMap.size(); i++) {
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

				// Zero is the only Step Count refused. Negative values reach the record unchanged.
				if (seqCntSpin.getSelection() == 0) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign Step Count!");
					msgBox.setText("Step Count Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}

				}

				if (serLengthSpin.getSelection() == 0) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the Length of Serial Number!");
					msgBox.setText("Serial Number Length Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				// An empty prefix is refused here, before the per-character check below.
				if (snUserText.getText().isEmpty()) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the Alphabet ASCII!");
					msgBox.setText("Alphabet ASCII Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				// The same character rules as the Verify listener are checked again on the full
				// current text. This catches characters that listener never saw.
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

				String getNumStr = numSerOffSpin.getText();
				// Only decimal digits are accepted, with no sign, spaces or separators.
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

				// The prefix and start number together must fit in Length. For example, "AB-" (3)
				// plus "0042" (4) is 7, which passes with Length 8 and is refused with Length 6.
				if (snUserText.getText().length() + numSerOffSpin.getText().length() > serLengthSpin.getSelection()) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign Serial Number within the Length!");
					msgBox.setText("Serial Number Overflow Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				// This local map shadows the static serMap field, so AppView.serMap is not touched
				// by an Add.
				Map<String, String> serMap = new HashMap<String, String>();
				String serMapTypeStr = String.format("%s", "SER");

				// add show group
				serThirdGroupTop = new Group(serSubContainer, 2050);
				serThirdGroupTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				serThirdGroupTop.setLayout(new GridLayout(1, false));

				// The row group is tagged with its index so that code holding the group can find
				// its delSerMap entry and userProp keys.
				serThirdGroupTop.setData(serCounts);

				serThirdGroupTop.setBackground(colorB);
				serThirdGroupTop.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// The five input copies sit side by side in a 5-column grid, with the Update and
				// Delete buttons in the group below.
				serThirdGroup = new Group(serThirdGroupTop, 2050);
				GridData dataInfo = new GridData(GridData.FILL_HORIZONTAL);
				serThirdGroup.setLayoutData(dataInfo);
				serThirdGroup.setLayout(new GridLayout(5, false));
				serThirdGroup.setBackground(colorB);
				serThirdGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

				serThirdGroupBelow = new Group(serThirdGroupTop, 2);
				serThirdGroupBelow.setLayoutData(new GridData(3, 2, false, false));
				serThirdGroupBelow.setLayout(new GridLayout(2, false));
				serThirdGroupBelow.setBackground(colorB);
				serThirdGroupBelow.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// serCounts, settings
				String serCountProp = String.format("serCounts_%d", serCounts);
				// userProp keys follow "<field>_<index>". Every key for one row shares the
				// serCounts suffix.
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
				Text prefix = new Text(serAddrGroup, 67108864);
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
				// The row's address field starts as a copy of the top field. The top field is
				// reset once the row is accepted.
				serUpdateAddrText.setText(snAddrText.getText());
				serUpdateAddrText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

				// Normalises the address to 8 uppercase hex digits. For example, "1a0" becomes
				// "000001A0". This normalised form is what is stored and what later duplicate
				// checks parse.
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
				// The row spinner repeats the range of the top Step Count spinner, so copying its
				// selection cannot be clamped.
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
				// Both length spinners share the 0 to 32 range, so the copied value is kept as is.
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
				// Yellow marks the start-number field of an added row.
				numSerOffSpinInput.setBackground(colorYellow);

				String numSerOffSpinProp = String.format("numSerOffSpin_%d", serCounts);
				ApplicationView.userProp.setProperty(numSerOffSpinProp, numSerOffSpin.getText());
				// The record's end must not pass the range bound. The end is address + 2 + 4 +
				// prefix bytes + start-number bytes. For example, 256 + 2 + 4 + 2 ("AB") + 4
				// ("0042") = 268. The prefix and start number pass only ASCII characters, so their
				// byte counts equal their character counts.
				if (snAddrInt.intValue() + 2 + 4 + snUserText.getText().getBytes().length + numSerOffSpin.getText().getBytes().length > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the address within the MCU flash range!");
					msgBox.setText("Flash Address Range Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						if (serThirdGroup != null) {
							// The group is not in serThirdGroups yet, because it is added only
							// after this check, so remove finds nothing. dispose() takes the
							// half-built row off the screen.
							serThirdGroups.remove(serThirdGroupTop);
							serThirdGroupTop.dispose();
						}
						return;
					}
				}

				// From here the row counts as added. A rejection by the total-size check below
				// does not remove it from this list.
				serThirdGroups.add(serThirdGroupTop);

				serMap.put(serMapType, serMapTypeStr);
				// The address is stored normalised, while Step Count and Length are read back as
				// spinner text from the row copies.
				serMap.put(serAddrIndex0, serAddrStr);
				serMap.put(serSeqCntIndex1, serCntSpin.getText());
				serMap.put(serUserNameIndex2, snUserText.getText());
				serMap.put(serStartNumIndex3, numSerOffSpin.getText());
				serMap.put(serNumLengthIndex4, serLenSpin.getText());
				// The record is filed under the row index. Later duplicate checks and the size sum
				// read it from here.
				delSerMap.put(serCounts, serMap);

				// reset the input fields

				String addStr = String.format("%08d", 0);
				// The top inputs are cleared before the total-size check. A row refused there
				// still leaves the inputs empty.
				snAddrText.setText(addStr);

				snAddrText.setBackground(whiteBackground);
				seqCntSpin.setSelection(1);
				serLengthSpin.setSelection(0);
				snUserText.setText("");
				numSerOffSpin.setText("");

				BigInteger serInt = new BigInteger(serUpdateAddrText.getText(), 16);
				// The address key is the same normalised value stored under key "1".
				mixGroupMapAll.put(serInt.intValue(), serMap);

				int mixCount = 0;
				// To limit the maximum size
				maxSize = 0;
				// Only SER records are summed here. MAC and CRC totals are computed separately in
				// their own handlers.
				for (int i = 0; i < delSerMap.size(); i++) {
					String getSerCounts = String.format("%d", i);

					Map<String, String> serMapSer = new TreeMap<String, String>();
					serMapSer = (Map<String, String>) delSerMap.get(i);
					if (serMapSer != null) {
						// Each SER record costs 2 + address characters / 2 + Length bytes. With
						// the 8-digit address this is 6 + Length. For example, Length 8 gives 14
						// bytes, so 73 such records fit (1022) and the 74th reaches 1036.
						maxSize += 2 + (serMapSer.get(serAddrIndex0).length()) / 2 + Integer.parseInt(serMapSer.get(serNumLengthIndex4));
					}
				}

				// A total above 1024 refuses this record. A total of exactly 1024 is accepted.
				if (maxSize > 1024) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the total data length less than 1024 bytes!");
					msgBox.setText("Total Data Length Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						// The record and its userProp values are blanked. serCounts is not
						// advanced, so the next Add reuses this index and its keys.
						delSerMap.remove(serCounts);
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
				// Update and Delete each carry the row index as widget data. Their listeners
				// receive that index from the button.
				modifySerButton.setText("Update");
				modifySerButton.setLayoutData(new GridData(70, 35));
				modifySerButton.setData(serCounts);
				modifySerButton.addSelectionListener(new ModifySerListener());

				Button DeleteSerButton = new Button(serThirdGroupBelow, SWT.PUSH);
				DeleteSerButton.setText("Delete");
				DeleteSerButton.setLayoutData(new GridData(70, 35));
				DeleteSerButton.setData(serCounts);
				DeleteSerButton.addSelectionListener(new DeleteSerListener());

				// The counter is advanced only after every check has passed, so each accepted SER
				// row gets a distinct index.
				serCounts++;

				// Shrinking the shell by one pixel and restoring it fires a Resize that passes
				// through the FillLayouts to the scroller. Its listener then recomputes the
				// minimum size, so the new row becomes reachable.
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
		Text macprefix = new Text(macAddressGroup, 67108864);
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
		// Unlike the SER Step Count, the MAC Step Count cannot go below 0, and Add still refuses
		// 0.
		macCntSpin.setMinimum(0);
		macCntSpin.setSelection(1);

		// OUI of MAC address
		Group macUserGroup = new Group(macGroup, SWT.BORDER);
		macUserGroup.setLayout(new GridLayout(3, false));
		macUserGroup.setText("OUI of MAC Address");
		macUserGroup.setBackground(colorB);
		macUserGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// The first three octets come from these spinners and the last three from the NIC group.
		// Each octet's text must pass the hex check on Add.
		MAC0UserText = new MACSpinner(macUserGroup, SWT.BORDER);
		MAC1UserText = new MACSpinner(macUserGroup, SWT.BORDER);
		MAC2UserText = new MACSpinner(macUserGroup, SWT.BORDER);

		// MAC index address as offset

		Group macOffsetGroup = new Group(macGroup, SWT.BORDER);
		macOffsetGroup.setText("NIC of MAC Address");
		macOffsetGroup.setLayout(new GridLayout(3, false));
		macOffsetGroup.setBackground(colorB);
		macOffsetGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// These octets become the last three MAC bytes, stored as two hex digits each.
		mac3SerOffSpin = new MACSpinner(macOffsetGroup, SWT.BORDER);
		mac4SerOffSpin = new MACSpinner(macOffsetGroup, SWT.BORDER);

		mac5SerOffSpin = new MACSpinner(macOffsetGroup, SWT.BORDER);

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
				Rectangle r = macScroll.getClientArea();
				macScroll.setMinSize(macSubContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));

			}
		});

		// The MAC tab reuses the SER pattern: an input group on top, then a scroller of rows with
		// Update and Delete buttons.
		Button macAddButton = new Button(macGroup, SWT.PUSH);
		macAddButton.setText("Add");
		macThirdGroups = new ArrayList<Group>();
		macCounts = 0;

		macAddButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				BigInteger macAddrInt = null;
				// All six octets are checked as hex first, then the flash address. The address
				// then goes through the same alignment, range and clash checks as SER.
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

				// The range bound here is getMaxSapSize() plus devdesc entry 3 on both the short
				// and the 8-digit paths.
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
					// devdesc must be loaded before the range check below reads entry 3.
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
				}

				// The new MAC address is compared numerically against every SER, MAC and CRC
				// record still present, and any match refuses the Add.
				for (int i = 0; i < AppView.delSerMap.size(); i++) {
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

				for (int i = 0; i < AppView.delMacMap.size(); i++) {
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

				for (int i = 0; i < AppView.delCrcMap.size(); i++) {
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
				// All six octets at zero are refused. A MAC with even one nonzero octet is
				// accepted.
				if (Integer.parseInt(MAC0UserText.getText(), 16) == 0 && Integer.parseInt(MAC1UserText.getText(), 16) == 0 && Integer.parseInt(MAC2UserText.getText(), 16) == 0 && Integer.parseInt(mac3SerOffSpin.getText(), 16) == 0 && Integer.parseInt(mac4SerOffSpin.getText(), 16) == 0 && Integer.parseInt(mac5SerOffSpin.getText(), 16) == 0) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign meaningful MAC address!");
					msgBox.setText("MAC Address Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						return;
					}
				}

				// The static macMap is replaced on every Add. Older records remain reachable only
				// through delMacMap and mixGroupMapAll.
				macMap = new HashMap<String, String>();
				String macMapTypeStr = String.format("%s", "MAC");
				macMap.put(macMapType, macMapTypeStr);

				// add show group
				macThirdGroup = new Group(macSubContainer, 2050);
				GridData macdataInfo = new GridData(GridData.FILL_HORIZONTAL);
				macThirdGroup.setLayoutData(macdataInfo);
				macThirdGroup.setLayout(new GridLayout(6, false));

				// The row group carries its index, like SER rows.
				macThirdGroup.setData(macCounts);

				macThirdGroup.setBackground(colorB);
				macThirdGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// This MAC row joins the list before the range and size checks, which is why the
				// range failure path removes it again.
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
				Text prefix = new Text(macAddrGroup, 67108864);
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
				// Normalised to 8 uppercase hex digits, for example "200" becomes "00000200". This
				// is the form stored under key "1".
				String macAddrStr = String.format("%08X", transAddr);

				macMap.put(macAddrIndex0, macAddrStr);

				String macAddrTextProp = String.format("macAddrText_%d", macCounts);
				// The userProp value keeps the address text as typed, while the record map holds
				// the normalised form.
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
				// The map stores the top spinner's text, while userProp stores its numeric
				// selection.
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
				// Octets are written as two uppercase hex digits. For example, a selection of 10
				// becomes "0A".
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

				// A MAC record ends 2 + 4 + 6 bytes past its address. For example, 0x200 (512)
				// ends at 524, which must not pass the range bound.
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
								// The group was already listed, so it is both delisted and
								// disposed.
								macThirdGroups.remove(macThirdGroup);
								macThirdGroup.dispose();
							}
							return;
						}
					}
				}

				// Keys 2 to 7 hold the six octets in order, each as two uppercase hex digits.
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

				// The inputs are reset before the total-size check, and the Step Count returns to
				// 1.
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

				macMap.put(macCountIndex8, mac3Counts.toString());
				macMap.put(macCountIndex9, mac4Counts.toString());
				macMap.put(macCountIndex10, mac5Counts.toString());

				// Filed under the row index, like SER records.
				delMacMap.put(macCounts, macMap);

				BigInteger macInt = new BigInteger(macUpdateAddrText.getText(), 16);
				mixGroupMapAll.put(macInt.intValue(), macMap);

				int mixCount = 0;
				// To limit the maximum size
				maxSize = 0;
				// Only MAC records are summed here.
				for (int i = 0; i < delMacMap.size(); i++) {
					String getMacCounts = String.format("%d", i);

					Map<String, String> macMapMac = new TreeMap<String, String>();
					macMapMac = (Map<String, String>) delMacMap.get(i);
					if (macMapMac != null) {
						// Each MAC record costs 2 + 8 / 2 + 6 = 12 bytes. 85 records fit (1020)
						// and the 86th makes 1032.
						maxSize += 2 + (macMapMac.get(macAddrIndex0).length()) / 2 + 6;
					}
				}

				if (maxSize > 1024) {
					MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_QUESTION);
					msgBox.setMessage("Please assign the total data length less than 1024 bytes!");
					msgBox.setText("Total Data Length Warning");
					int response = msgBox.open();
					if (response == SWT.OK) {
						// The record and its userProp values are blanked. macCounts is not
						// advanced, so the next Add reuses this index.
						delMacMap.remove(macCounts);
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

				Button modifySerButton = new Button(macThirdGroup, SWT.PUSH);
				modifySerButton.setText("Update");
				// The row index travels with the button, as on the SER tab.
				modifySerButton.setData(macCounts);
				modifySerButton.addSelectionListener(new ModifyMacListener());

				Button DeleteSerButton = new Button(macThirdGroup, SWT.PUSH);
				DeleteSerButton.setText("Delete");
				DeleteSerButton.setData(macCounts);
				DeleteSerButton.addSelectionListener(new DeleteMacListener());

				// Advanced only after every check has passed.
				macCounts++;

				// Forces the relayout that lets the scroller show the new row, as on the SER tab.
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
		Text crcprefix = new Text(crcAddressGroup, 67108864);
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

		// All three CRC addresses default to "00000000" with an 8-character limit. Add refuses
		// them while all three are still zero.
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
		Text crcstartprefix = new Text(crcStartAddressGroup, 67108864);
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
		Text endprefix = new Text(crcEndAddressGroup, 67108864);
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
				Rectangle r = crcScroll.getClientArea();
				crcScroll.setMinSize(crcSubContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));

			}
		});

		Button crcAddButton = new Button(crcGroup, SWT.PUSH);
		crcAddButton.setText("Add");
		// The CRC tab keeps its own row list and counter.
		crcThirdGroups = new ArrayList<Group>();
		crcCounts = 0;

		crcAddButton.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				BigInteger crcAddrInt = null;

				// The flash address gets the full hex, alignment, range and clash checks. The data
				// start and end addresses get only the hex and alignment checks.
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

				// The range bound here is getMaxSapSize() plus devdesc entry 3 on both paths.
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
					// devdesc must be loaded before the range check below reads entry 3.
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
							msgBox.setText("Flash Start Address Alignment Warning");
							int response = msgBox.open();
							if (response == SWT.OK) {
								return;
							}
						}
					}
				}

				// Only the flash address is compared against existing records. Data start and end
				// addresses may repeat freely.
				for (int i = 0; i < AppView.delSerMap.size(); i++) {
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

				for (int i = 0; i < AppView.delMacMap.size(); i++) {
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

				for (int i = 0; i < AppView.delCrcMap.size(); i++) {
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

				// An empty start address skips both branches, and no alignment check is made on
				// it.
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

				// An empty end address likewise skips both branches.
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

				// Refused only when all three addresses are zero. Any one nonzero address lets the
				// record through.
				if (Integer.parseInt(crcFlashAddrText.getText(), 16) == 0 && Integer.parseInt(crcStartAddrText.getText(), 16) == 0 && Integer.parseInt(crcEndAddrText.getText(), 16) == 0) {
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

				// The row group carries its index, like SER and MAC rows.
				crcThirdGroup.setData(crcCounts);

				crcThirdGroup.setBackground(colorB);
				crcThirdGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// This CRC row joins the list before the range and size checks below.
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
				Text prefixone = new Text(crcFlashAddrGroup, 67108864);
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
				// The flash address is normalised to 8 uppercase hex digits. It is the form stored
				// under key "1" and the one compared by later clash checks.
				String crcAddrStr = String.format("%08X", transAddr);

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
				Text prefixtwo = new Text(crcStartAddressGroup, 67108864);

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
				// The data start address is stored as typed, so its length and case follow the
				// input. The userProp value below is the normalised form.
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
				Text prefix = new Text(crcEndAddressGroup, 67108864);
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
				// The data end address is also stored as typed, while userProp receives the
				// normalised form.
				crcMap.put(crcAddrIndex2, crcUpdateEndAddrText.getText());
				BigInteger transEndAddr = new BigInteger(crcUpdateEndAddrText.getText(), 16);

				String crcEndAddrStr = String.format("%08X", transEndAddr);
				String crcEndAddrTextProp = String.format("crcEndAddrText_%d", crcCounts);
				ApplicationView.userProp.setProperty(crcEndAddrTextProp, crcEndAddrStr);

				// All three inputs are cleared before the range checks. A record refused below
				// still leaves the fields reset to zeros.
				String crcFlashAddStr = String.format("%08d", 0);
				crcFlashAddrText.setText(crcFlashAddStr);
				crcFlashAddrText.setBackground(whiteBackground);

				String crcStartAddStr = String.format("%08d", 0);
				crcStartAddrText.setText(crcStartAddStr);

				String crcEndAddStr = String.format("%08d", 0);
				crcEndAddrText.setText(crcEndAddStr);

				crcAddrInt = new BigInteger(crcUpdateFlashAddrText.getText(), 16);
				// A CRC record ends 2 + 4 + 12 bytes past an address. For example, 0x100 (256)
				// ends at 274. Flash, data start and data end are each tested against the same
				// bound.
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
							// The group was already listed at creation, so it is both delisted and
							// disposed.
							if (crcThirdGroup != null) {
								crcThirdGroups.remove(crcThirdGroup);
								crcThirdGroup.dispose();
							}
							return;
						}
					}
				}

				crcAddrInt = new BigInteger(crcUpdateStartAddrText.getText(), 16);
				if (crcAddrInt.intValue() + 2 + 4 + 12 > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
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
				if (crcAddrInt.intValue() + 2 + 4 + 12 > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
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

				// The record is filed only after all three range checks have passed.
				delCrcMap.put(crcCounts, crcMap);

				// As with the other tabs, the flash address is the key in the combined map.
				BigInteger crcInt = new BigInteger(crcUpdateFlashAddrText.getText(), 16);
				mixGroupMapAll.put(crcInt.intValue(), crcMap);

				int mixCount = 0;
				// To limit the maximum size
				maxSize = 0;
				// Only CRC records are summed here.
				for (int i = 0; i < delCrcMap.size(); i++) {
					String getCrcCounts = String.format("%d", i);

					Map<String, String> crcMapCrc = new TreeMap<String, String>();
					crcMapCrc = (Map<String, String>) delCrcMap.get(i);
					if (crcMapCrc != null) {
						// Each CRC record costs 2 + 4, plus half the character length of each of
						// the three addresses. With three 8-digit addresses that is 2 + 4 + 4 + 4
						// + 4 = 18 bytes, so 56 records fit (1008) and the 57th makes 1026. A
						// shorter typed start or end address counts fewer bytes, for example "100"
						// counts 3 / 2 = 1.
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
						// The record and its userProp values are blanked. crcCounts is not
						// advanced, so the next Add reuses this index.
						delCrcMap.remove(crcCounts);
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
				// The row index travels with the button, as on the other tabs.
				modifySerButton.setData(crcCounts);
				modifySerButton.addSelectionListener(new ModifyCrcListener());

				Button DeleteSerButton = new Button(crcThirdGroup, SWT.PUSH);
				DeleteSerButton.setText("Delete");
				DeleteSerButton.setData(crcCounts);
				DeleteSerButton.addSelectionListener(new DeleteCrcListener());

				// Advanced only after every check has passed.
				crcCounts++;

				// Forces the relayout that lets the CRC scroller show the new row.
				shell.setSize(1023, 799);
				shell.setSize(1024, 800);
				shell.layout(true);

			}
		});

		// MAKE tab
		item = new TabItem(folder, SWT.BORDER);
		item.setText("MAKE");

		// The MAKE tab has no scroller. Its group is the tab control itself.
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
		// Sets runs from the spinner's default minimum of 0 up to 1000000000.
		makeSerCntSpin.setMaximum(1000000000);

		// This field is read-only. The constructor leaves it empty, so any feedback must be
		// written here through the public static feedbackText field.
		feedbackText = new Text(makeGroup, SWT.NONE);
		feedbackText.setBackground(colorB);
		feedbackText.setEditable(false);
		feedbackText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Text warningText = new Text(makeMakerGroup, SWT.NONE);
		warningText.setBackground(colorB);
		warningText.setEditable(false);
		warningText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The .ser and .sap outputs are paired by file name alone, so both must share the same
		// name.
		warningText.setText("Warning: Name of .ser file and .sap file has to be the same for MCP-100 to know they are to be used together.");
		
		// Shell.open() shows the window and returns at once without running the event loop, so the
		// message below prints when the window appears, not when it closes.
		shell.open();
		System.out.println("Close SER Maker!");

	}
}
