/*
 * Drives the maker window through the Gui helper: each test opens it over a temporary folder and
 * types values into the SER, MAC or CRC tab. It then clicks Add, Update or Delete and checks the
 * static row maps and row groups that AppView keeps. A refused Add or Update must raise a message
 * box and change no map. An accepted Add stores a map of string fields under an index and adds one
 * row group, and Delete removes both. Addresses are shared by all three tabs.
 */
package com.calberex.snMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.calberex.controller.SAPGenerator;

/** The SER, MAC and CRC tabs and the About box of the maker window. */
public class AppViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void open() throws Exception {
		Gui.openMaker(tmp.getRoot(), 256);
	}

	@After
	public void close() {
		// Disposing every shell, not just the maker's, also closes any message or Saving window
		// that a failed test left open.
		for (Shell s : Gui.display().getShells())
			s.dispose();
	}

	/** Clicks a tab's Add and checks that a message box refused the row. */
	private static void refused(Group tab, Map<Integer, Object> rows) {
		int before = rows.size();
		assertTrue("a message box", Gui.clickAnsweringBox(Gui.button(tab, "Add")));
		assertEquals(before, rows.size());
	}

	/** The text field in the given child group of a row. */
	private static Text field(Group row, int group) {
		// SER rows nest one group deeper, so callers pass a SER row's first child group; for MAC
		// and CRC rows the row itself holds the field groups.
		Control[] children = ((Group) row.getChildren()[group]).getChildren();
		return (Text) children[children.length - 1];
	}

	/** Clicks Update and waits until its "Saving..." window and its thread are gone. */
	private static void update(Group row) {
		Gui.click(Gui.button(row, "Update"));
		// One shell left means the Saving window closed; the second wait matches any thread whose
		// class name begins with AppView's, such as its nested classes, so maps are read only
		// after that work ends.
		assertTrue("Saving... window closed", Gui.waitFor(() -> Gui.display().getShells().length == 1, 5000));
		assertTrue("progress thread ended", Gui.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(AppView.class.getName())), 5000));
	}

	@Test
	public void aboutShowsTheAboutBox() {
		// The About item is the second entry of the Help submenu, and clicking it must open a box.
		MenuItem about = AppView.submenuHelp.getItems()[1];
		assertEquals("About CALBEREX SER Maker", about.getText());
		assertTrue(Gui.clickAnsweringBox(about));
	}

	@Test
	public void serRowIsAddedUpdatedAndDeleted() {
		Gui.ser("100", 2, 8, "AB", "42");
		Gui.click(Gui.button(AppView.snGroup, "Add"));
		// The length lands under "5" and the start number under "4", in a different order from the
		// ser arguments; the address is padded to eight hex digits.
		assertEquals(Map.of("0", "SER", "1", "00000100", "2", "2", "3", "AB", "4", "42", "5", "8"),
				AppView.delSerMap.get(0));
		Group row = AppView.serThirdGroups.get(0);
		assertEquals(AppView.serSubContainer, row.getParent());
		assertEquals("", AppView.snUserText.getText());

		((Text) ((Group) ((Group) row.getChildren()[0]).getChildren()[4]).getChildren()[0]).setText("50");
		// Its "Saving..." window closes itself and shows a "Save Okay" box.
		Gui.answeringBoxes(() -> update(row));
		assertEquals("50", ((Map<?, ?>) AppView.delSerMap.get(0)).get("4"));

		Gui.click(Gui.button(row, "Delete"));
		assertNull(AppView.delSerMap.get(0));
		assertTrue(row.isDisposed());
	}

	@Test
	public void serAddRefusesBadInput() {
		Gui.ser("100", 1, 8, "AB", "1");
		Gui.click(Gui.button(AppView.snGroup, "Add"));
		String[][] bad = { { "10G", "1", "8", "AB", "1" }, // not hex
				{ "102", "1", "8", "AB", "1" }, // not aligned to 4
				{ "100", "1", "8", "AB", "1" }, // address already used
				{ "10000", "1", "8", "AB", "1" }, // record ends past the device
				{ "200", "0", "8", "AB", "1" }, // step count 0
				{ "200", "1", "0", "AB", "1" }, // length 0
				{ "200", "1", "8", "", "1" }, // empty alphabet
				{ "200", "1", "8", "AB", "" }, // empty start number
				{ "200", "1", "8", "AB", "1x" }, // start number not decimal
				{ "200", "1", "4", "AB", "123" }, // alphabet and start number longer than Length
				{ "200", "1", "8", "A#", "1" } }; // illegal alphabet
		for (String[] in : bad) {
			Gui.ser(in[0], Integer.parseInt(in[1]), Integer.parseInt(in[2]), in[3], in[4]);
			refused(AppView.snGroup, AppView.delSerMap);
		}
		// The tooltip is the one left by the last refused input, the illegal alphabet.
		assertEquals("Please assign legal Alphatet!", AppView.snUserText.getToolTipText());
	}

	@Test
	public void macRowIsAddedUpdatedAndDeleted() {
		Gui.mac("200", 1, 0x00, 0x11, 0x22, 0x33, 0x44, 0x55);
		Gui.click(Gui.button(AppView.macGroup, "Add"));
		Map<?, ?> saved = (Map<?, ?>) AppView.delMacMap.get(0);
		assertEquals("00000200", saved.get("1"));
		// The six octets are kept as two-digit hex strings under "2" to "7", and the step count
		// under "8".
		assertEquals("00 11 22 33 44 55", String.join(" ", (CharSequence) saved.get("2"), (CharSequence) saved.get("3"),
				(CharSequence) saved.get("4"), (CharSequence) saved.get("5"), (CharSequence) saved.get("6"),
				(CharSequence) saved.get("7")));
		assertEquals("1", saved.get("8"));
		assertEquals("00", AppView.MAC1UserText.getText());

		Group row = AppView.macThirdGroups.get(0);
		field(row, 0).setText("204");
		update(row);
		assertEquals("00000204", ((Map<?, ?>) AppView.delMacMap.get(0)).get("1"));

		Gui.click(Gui.button(row, "Delete"));
		assertNull(AppView.delMacMap.get(0));
		assertTrue(row.isDisposed());
	}

	@Test
	public void macAddRefusesBadInput() {
		Gui.mac("200", 1, 0, 0, 1, 0, 0, 1);
		Gui.click(Gui.button(AppView.macGroup, "Add"));
		// From here the last octet is 2, so the used-address case below is refused for its address
		// alone. MACSpinner's only child is its Text, so writing ZZ into it makes getSelection
		// return -1.
		Gui.mac("300", 1, 0, 0, 1, 0, 0, 2);
		((Text) AppView.mac4SerOffSpin.getChildren()[0]).setText("ZZ"); // octet not hex
		refused(AppView.macGroup, AppView.delMacMap);
		Gui.mac("30G", 1, 0, 0, 1, 0, 0, 2); // address not hex
		refused(AppView.macGroup, AppView.delMacMap);
		Gui.mac("302", 1, 0, 0, 1, 0, 0, 2); // not aligned to 4
		refused(AppView.macGroup, AppView.delMacMap);
		Gui.mac("200", 1, 0, 0, 1, 0, 0, 2); // address already used
		refused(AppView.macGroup, AppView.delMacMap);
		Gui.mac("300", 0, 0, 0, 1, 0, 0, 2); // step count 0
		refused(AppView.macGroup, AppView.delMacMap);
		Gui.mac("300", 1, 0, 0, 0, 0, 0, 0); // all-zero MAC
		refused(AppView.macGroup, AppView.delMacMap);
	}

	@Test
	public void crcRowIsAddedUpdatedAndDeleted() {
		Gui.crc("300", "0", "FC");
		Gui.click(Gui.button(AppView.crcGroup, "Add"));
		// The address is padded to eight digits, but "FC" is stored as typed.
		assertEquals(Map.of("0", "CRC", "1", "00000300", "2", "0", "3", "FC"), AppView.delCrcMap.get(0));

		Group row = AppView.crcThirdGroups.get(0);
		field(row, 2).setText("1FC");
		update(row);
		assertEquals(Map.of("0", "CRC", "1", "00000300", "2", "0", "3", "1FC"), AppView.delCrcMap.get(0));

		Gui.click(Gui.button(row, "Delete"));
		assertNull(AppView.delCrcMap.get(0));
		assertTrue(row.isDisposed());
	}

	@Test
	public void crcAddRefusesBadInput() {
		Gui.crc("300", "0", "FC");
		Gui.click(Gui.button(AppView.crcGroup, "Add"));
		// Bad hex, misaligned, used and past-device addresses; a second field that is not hex or
		// is 2; third fields FG, FE and FFFF0; and all zeros.
		String[][] bad = { { "40G", "0", "FC" }, { "402", "0", "FC" }, { "300", "0", "FC" }, { "10000", "0", "FC" },
				{ "400", "1G", "FC" }, { "400", "2", "FC" }, { "400", "0", "FG" }, { "400", "0", "FE" },
				{ "400", "0", "FFFF0" }, { "0", "0", "0" } };
		for (String[] in : bad) {
			Gui.crc(in[0], in[1], in[2]);
			refused(AppView.crcGroup, AppView.delCrcMap);
		}
	}

	@Test
	public void anAddressIsUsedByOneTabOnly() {
		// One SER row at 100 blocks both MAC and CRC there, and a MAC row at 200 blocks SER.
		Gui.ser("100", 1, 8, "AB", "1");
		Gui.click(Gui.button(AppView.snGroup, "Add"));
		Gui.mac("100", 1, 0, 0, 1, 0, 0, 1);
		refused(AppView.macGroup, AppView.delMacMap);
		Gui.crc("100", "0", "FC");
		refused(AppView.crcGroup, AppView.delCrcMap);
		Gui.mac("200", 1, 0, 0, 1, 0, 0, 1);
		Gui.click(Gui.button(AppView.macGroup, "Add"));
		Gui.ser("200", 1, 8, "AB", "1");
		refused(AppView.snGroup, AppView.delSerMap);
	}

	@Test
	public void anAddBeforeUserDataIsLoadedIsRefused() {
		// With SAPGenerator.devdesc null, every tab's Add must raise a box.
		SAPGenerator.devdesc = null;
		Gui.ser("100", 1, 8, "AB", "1");
		refused(AppView.snGroup, AppView.delSerMap);
		Gui.mac("200", 1, 0, 0, 1, 0, 0, 1);
		refused(AppView.macGroup, AppView.delMacMap);
		Gui.crc("300", "0", "FC");
		refused(AppView.crcGroup, AppView.delCrcMap);
	}

	@Test
	public void addressesFrom80000000AreOutOfRange() {
		Gui.ser("80000000", 1, 8, "AB", "1");
		refused(AppView.snGroup, AppView.delSerMap);
		Gui.mac("80000000", 1, 0, 0, 1, 0, 0, 1);
		refused(AppView.macGroup, AppView.delMacMap);
		Gui.crc("80000000", "0", "FC");
		refused(AppView.crcGroup, AppView.delCrcMap);
		// The second CRC field is range-checked as well as the address.
		Gui.crc("0", "80000000", "FC");
		refused(AppView.crcGroup, AppView.delCrcMap);

		Gui.ser("100", 1, 8, "AB", "1");
		Gui.click(Gui.button(AppView.snGroup, "Add"));
		Gui.crc("300", "0", "FC");
		Gui.click(Gui.button(AppView.crcGroup, "Add"));
		Group ser = AppView.serThirdGroups.get(0), crc = AppView.crcThirdGroups.get(0);
		// An Update to an out-of-range address must be refused with a box and keep the old
		// address, with no Saving window left behind.
		field((Group) ser.getChildren()[0], 0).setText("80000000");
		assertTrue(Gui.clickAnsweringBox(Gui.button(ser, "Update")));
		assertEquals("00000100", ((Map<?, ?>) AppView.delSerMap.get(0)).get("1"));
		field(crc, 0).setText("80000000");
		assertTrue(Gui.clickAnsweringBox(Gui.button(crc, "Update")));
		assertEquals("00000300", ((Map<?, ?>) AppView.delCrcMap.get(0)).get("1"));
		assertEquals(1, Gui.display().getShells().length);
	}

	/** Adds the rows input(0), input(1)... until an Add is refused; it must leave nothing behind. */
	private static void fillUp(Group tab, Map<Integer, Object> rows, List<Group> groups, IntConsumer input) {
		// Each step adds a row further on until the total length runs out. After the refusal, the
		// rows, the groups, the container's children and the combined map must all count only the
		// i rows accepted.
		for (int i = 0;; i++) {
			input.accept(i);
			if (Gui.clickAnsweringBox(Gui.button(tab, "Add"))) {
				assertEquals(i, rows.size());
				assertEquals(i, groups.size());
				assertEquals(i, groups.get(0).getParent().getChildren().length);
				assertEquals(AppView.delSerMap.size() + AppView.delMacMap.size() + AppView.delCrcMap.size(),
						AppView.mixGroupMapAll.size());
				return;
			}
		}
	}

	@Test
	public void anAddOverTheTotalLengthLeavesNoRow() {
		// SER rows 32 long sit 0x40 apart from 0x100, so row 2 is at 0x180; MAC rows follow every
		// 0x10 from 0x1000 and CRC rows every 0x20 from 0x2000.
		fillUp(AppView.snGroup, AppView.delSerMap, AppView.serThirdGroups,
				i -> Gui.ser(Integer.toHexString(0x100 + 0x40 * i), 1, 32, "AB", "1"));
		fillUp(AppView.macGroup, AppView.delMacMap, AppView.macThirdGroups,
				i -> Gui.mac(Integer.toHexString(0x1000 + 0x10 * i), 1, 0, 0, 1, 0, 0, 1));
		fillUp(AppView.crcGroup, AppView.delCrcMap, AppView.crcThirdGroups,
				i -> Gui.crc(Integer.toHexString(0x2000 + 0x20 * i), "00000000", "000000FC"));
	}

	@Test
	public void anAddressStaysTakenAfterAnEarlierRowIsDeleted() {
		Gui.ser("100", 1, 8, "AB", "1");
		Gui.click(Gui.button(AppView.snGroup, "Add"));
		Gui.ser("200", 1, 8, "AB", "1");
		Gui.click(Gui.button(AppView.snGroup, "Add"));
		// Deleting the row at 100 must not free 200, which the second row still holds, for SER or
		// CRC.
		Gui.click(Gui.button(AppView.serThirdGroups.get(0), "Delete"));
		Gui.ser("200", 1, 8, "AB", "1");
		refused(AppView.snGroup, AppView.delSerMap);
		Gui.crc("200", "0", "FC");
		refused(AppView.crcGroup, AppView.delCrcMap);
	}

	@Test
	public void rowsFromIndex128AreUpdatedAndDeleted() {
		// Each pass adds one row per tab at the same address, and before pass 128 deletes it
		// again. Index keys keep rising, so afterwards each tab holds one row under key 128.
		for (int i = 0; i <= 128; i++) {
			Gui.ser("100", 1, 8, "AB", "1");
			Gui.click(Gui.button(AppView.snGroup, "Add"));
			Gui.mac("200", 1, 0, 0, 1, 0, 0, 1);
			Gui.click(Gui.button(AppView.macGroup, "Add"));
			Gui.crc("300", "0", "FC");
			Gui.click(Gui.button(AppView.crcGroup, "Add"));
			for (List<Group> rows : List.of(AppView.serThirdGroups, AppView.macThirdGroups, AppView.crcThirdGroups))
				if (i < 128)
					Gui.click(Gui.button(rows.get(0), "Delete"));
		}
		Group ser = AppView.serThirdGroups.get(0), mac = AppView.macThirdGroups.get(0), crc = AppView.crcThirdGroups.get(0);
		// Keys from 128 are past the -128 to 127 range for which Integer.valueOf returns shared
		// instances, so these rows are found only by value equality.
		field((Group) ser.getChildren()[0], 4).setText("50");
		Gui.answeringBoxes(() -> update(ser));
		assertEquals("50", ((Map<?, ?>) AppView.delSerMap.get(128)).get("4"));
		field(mac, 0).setText("204");
		update(mac);
		assertEquals("00000204", ((Map<?, ?>) AppView.delMacMap.get(128)).get("1"));
		for (Group row : new Group[] { ser, mac, crc }) {
			Gui.click(Gui.button(row, "Delete"));
			assertTrue(row.isDisposed());
		}
		assertTrue(AppView.delSerMap.isEmpty() && AppView.delMacMap.isEmpty() && AppView.delCrcMap.isEmpty());
	}
}
