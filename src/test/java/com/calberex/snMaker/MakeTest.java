/*
 * Exercises the MAKE job end to end. Each test opens the maker window over a temporary user.bin
 * whose byte i is i and remakes user.sap from it. It also builds a minimal main-window shell
 * holding only the limit spinner and a Save button wired to AppView.SaveSERFile. Rows go into the
 * SER, MAC and CRC tabs through the Gui helpers and their Add buttons, then Save is clicked. Each
 * user.ser line is then split into records whose checksums are verified. The windows live in
 * static fields of AppView and ApplicationView, so close disposes both after every test.
 */
package com.calberex.snMaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.calberex.view.ApplicationView;

/** The MAKE job: Save in the main window writes user.ser beside user.sap. */
public class MakeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Paths beside the temporary folder's user.bin, set by open; ser is the file Save writes and
	 * the assertions read.
	 */
	private File ser, sap;
	/**
	 * The patterned user data, kept so tests can compare the remade .sap's tail against it.
	 */
	private byte[] data;
	private Button save;

	/** Opens the maker on user data whose byte i is i, and the main window's part that Save uses. */
	private void open(int size) throws Exception {
		Gui.openMaker(tmp.getRoot(), size);
		data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte) i;
		// openMaker wrote zeros; rewriting with the pattern and running gensap again makes padding
		// bytes read from user data show their own offsets, so offset 0x46 yields 46.
		Files.write(new File(tmp.getRoot(), "user.bin").toPath(), data);
		assertTrue(AppView.createSAPGenerator().gensap());
		sap = new File(tmp.getRoot(), "user.sap");
		ser = new File(tmp.getRoot(), "user.ser");
		// Assigned to the static field so close disposes this shell together with the maker's.
		Shell s = ApplicationView.shell = new Shell(Gui.display());
		s.setLayout(new GridLayout(2, false));
		ApplicationView.limitCntSpin = new Spinner(s, SWT.BORDER);
		// SWT spinners default to a maximum of 100, which would clamp the 1000 used by the limit
		// test.
		ApplicationView.limitCntSpin.setMaximum(1000000000);
		save = new Button(s, SWT.PUSH);
		save.setText("Save");
		save.addSelectionListener(new AppView.SaveSERFile());
		s.pack();
		s.open();
	}

	@After
	public void close() {
		// Either shell may be null or already disposed when a test failed early or main closed it.
		for (Shell s : new Shell[] { ApplicationView.shell, AppView.shell })
			if (s != null && !s.isDisposed())
				s.dispose();
	}

	private static void add(Composite group) {
		// A successful Add shows no message box, so the event loop must not have run during the
		// click.
		assertFalse("Add refused the row", Gui.clickAnsweringBox(Gui.button(group, "Add")));
	}

	private static void ser(int addr, int step, int length, String text, String start) {
		// Addresses are typed as eight uppercase hex digits, so 0x10 becomes 00000010.
		Gui.ser(String.format("%08X", addr), step, length, text, start);
		add(AppView.snGroup);
	}

	private static void mac(int addr, int step, int... octets) {
		Gui.mac(String.format("%08X", addr), step, octets);
		add(AppView.macGroup);
	}

	private static void crc(int addr, int start, int end) {
		Gui.crc(String.format("%08X", addr), String.format("%08X", start), String.format("%08X", end));
		add(AppView.crcGroup);
	}

	/** Sets N on the MAKE tab, Save with serial data on, and the lines once the writer is done. */
	private String[] make(int sets) throws Exception {
		// Serial data on and target limit off, so each line holds only the rows' own records.
		AppView.setMakeSerData(1);
		AppView.setLimitTargetSets(0);
		AppView.makeSerCntSpin.setSelection(sets);
		return Gui.save(save, ser, sets);
	}

	/** The records of a line without their checksums, each checksum checked on the way. */
	private static List<String> records(String line) {
		// Every line starts with a colon, and each record follows its own colon.
		assertTrue(line, line.startsWith(":"));
		List<String> out = new ArrayList<String>();
		for (String r : line.substring(1).split(":")) {
			int sum = 0;
			for (int c = 0; c < r.length() - 2; c += 2)
				sum += Integer.parseInt(r.substring(c, c + 2), 16);
			// The last two digits make the byte sum zero modulo 256; bytes summing to 0x82C give
			// -0x82C & 0xFF = 0xD4.
			assertEquals("checksum of " + r, String.format("%02X", -sum & 0xFF), r.substring(r.length() - 2));
			out.add(r.substring(0, r.length() - 2));
		}
		return out;
	}

	private static String hex(String ascii) {
		StringBuilder b = new StringBuilder();
		// Each character becomes two uppercase hex digits, so SN becomes 534E.
		for (char c : ascii.toCharArray())
			b.append(String.format("%02X", (int) c));
		return b.toString();
	}

	@Test
	public void makeWritesOneLinePerSetWithSerMacAndCrcRecords() throws Exception {
		open(256);
		ser(0x10, 5, 8, "SN", "7");
		mac(0x40, 2, 0x00, 0x1A, 0x2B, 0x10, 0x20, 0x30);
		crc(0x80, 0x1000, 0x1FFC);

		AppView.setMakeSerData(1);
		AppView.makeSerCntSpin.setSelection(0);
		// Zero sets must raise a warning box and leave user.ser empty.
		assertTrue("Sets 0 warns", Gui.clickAnsweringBox(save));
		assertEquals("no set written", 0, ser.length());

		// Set i's serial is 7 + 5i in six digits, so set 1 holds SN000012, and the MAC low octet
		// is 0x30 + 2i. The six MAC bytes at 0x40 are padded to eight by user bytes 0x46 and 0x47,
		// giving 4647.
		String[] lines = make(3);
		for (int i = 0; i < 3; i++)
			assertEquals("set " + i, Arrays.asList(
					"000800000010" + hex(String.format("SN%06d", 7 + 5 * i)),
					"000800000040" + "001A2B" + String.format("1020%02X", 0x30 + 2 * i) + "4647",
					"210C00000080" + "FFFFFFFF" + "00001000" + "00001FFC"), records(lines[i]));
		assertEquals("Sets remaining:0", AppView.feedbackText.getText());
	}

	@Test
	public void makeGrowsTheSapWhenARowPlus56PassesItsUserData() throws Exception {
		open(64);
		ser(0x20, 1, 8, "SN", "1");
		long before = sap.length();
		make(1);
		// 0x20 + 56 = 88 bytes of user data instead of 64: the data, then erased flash.
		assertTrue("sap remade", Gui.waitFor(() -> sap.length() == before + 24, 10000));
		byte[] after = Files.readAllBytes(sap.toPath());
		// Arrays.copyOf pads with zeros past 64; those 24 bytes are then overwritten with 0xFF,
		// the erased-flash value.
		byte[] tail = Arrays.copyOf(data, 88);
		Arrays.fill(tail, 64, 88, (byte) 0xFF);
		assertArrayEquals(tail, Arrays.copyOfRange(after, after.length - 88, after.length));
	}

	@Test
	public void targetLimitWritesOneLimitLinePerCount() throws Exception {
		open(256);
		AppView.setMakeSerData(0);
		AppView.setLimitTargetSets(1);
		ApplicationView.limitCntSpin.setSelection(0);
		assertTrue("count 0 warns", Gui.clickAnsweringBox(save));
		assertEquals("no line written", 0, ser.length());

		ApplicationView.limitCntSpin.setSelection(4);
		Gui.click(save);
		for (String line : Gui.lines(ser, 4))
			assertEquals(":3004FFFFFFFFFFFFFFFFD4", line);
	}

	@Test
	public void bothChecksWriteTheSameSetsEndingInTheLimitRecordOnEverySave() throws Exception {
		open(256);
		ser(0x10, 1, 8, "SN-", "00050");
		mac(0x40, 3, 0, 0, 0, 0, 0, 0xF4);
		crc(0x80, 0x1000, 0x1FFC);
		AppView.setLimitTargetSets(1);
		AppView.setMakeSerData(1);
		ApplicationView.limitCntSpin.setSelection(1000);
		AppView.makeSerCntSpin.setSelection(3);
		// Every line must end in the limit record. Each of the four further saves must reproduce
		// the first file exactly, so counters restart from the typed values on each Save.
		String[] first = Gui.save(save, ser, 3);
		for (String line : first) {
			List<String> records = records(line);
			assertEquals(line, 4, records.size());
			assertEquals("3004FFFFFFFFFFFFFFFF", records.get(3));
		}
		for (int run = 0; run < 4; run++)
			assertArrayEquals("save " + run, first, Gui.save(save, ser, 3));
	}

	@Test
	public void serLengthIsRoundedToFourWithPaddingFromTheUserData() throws Exception {
		open(256);
		ser(0x10, 1, 8, "AB", "123456");
		// A length of 6 is written as 8 bytes, with the two extra bytes taken from user data at
		// 0x26 and 0x27 (2627); a length of 8 needs none.
		ser(0x20, 1, 6, "AB", "1234");
		assertEquals(Arrays.asList("000800000010" + hex("AB123456"), "000800000020" + hex("AB1234") + "2627"),
				records(make(1)[0]));
	}

	@Test
	public void serPaddingNearOrPastTheEndOfUserDataIsWhatTheSapHoldsThere() throws Exception {
		open(64);
		ser(0x20, 1, 6, "AB", "1234"); // padding at 0x26, inside the user data
		// Past the 64 bytes of user data the remade .sap holds erased flash, so the padding reads
		// FFFF.
		ser(0x50, 1, 6, "CD", "5678"); // padding at 0x56, erased flash in the remade .sap
		assertEquals(Arrays.asList("000800000020" + hex("AB1234") + "2627", "000800000050" + hex("CD5678") + "FFFF"),
				records(make(1)[0]));
	}

	@Test
	public void macCarriesFromOneOctetToTheNext() throws Exception {
		open(256);
		mac(0x40, 2, 0x00, 0x1A, 0x2B, 0x10, 0x05, 0xFE);
		mac(0x60, 2, 0x00, 0x1A, 0x2B, 0x12, 0xFF, 0xFE);
		String[] lines = make(3);
		// Adding 2 to 05FE gives 0600 and to 12FFFE gives 130000, so each overflow carries into
		// the next octet up.
		String[][] nic = { { "1005FE", "12FFFE" }, { "100600", "130000" }, { "100602", "130002" } };
		for (int i = 0; i < 3; i++)
			assertEquals("set " + i, Arrays.asList("000800000040001A2B" + nic[i][0] + "4647",
					"000800000060001A2B" + nic[i][1] + "6667"), records(lines[i]));
	}

	@Test
	public void aSerialOutgrowingItsLengthWarnsAlsoAfterAnEarlierRowIsDeleted() throws Exception {
		open(256);
		ser(0x10, 1, 8, "SN", "1");
		ser(0x20, 1, 4, "SN", "90");
		// Deleting the first row shifts the remaining row's index; the length check must still
		// apply to the 4-character row.
		Gui.click(Gui.button(AppView.serThirdGroups.get(0), "Delete"));
		AppView.setMakeSerData(1);
		AppView.setLimitTargetSets(0);
		AppView.makeSerCntSpin.setSelection(20);
		// Counting up from 90 over 20 sets reaches three-digit serials, too long for length 4, so
		// Save must refuse and write nothing.
		assertTrue("SN110 warns", Gui.clickAnsweringBox(save));
		assertEquals("no set written", 0, ser.length());
	}

	@Test
	public void macOctetsCountThroughFFAndCarryWhatPassesIt() throws Exception {
		open(256);
		// Save with the low octet spinner at F0: rows added afterwards count on from F0.
		Gui.mac("0", 1, 0, 0, 0, 0, 0, 0xF0);
		make(1);
		mac(0x40, 2, 0x00, 0x1A, 0x2B, 0x10, 0x05, 0x0D);
		mac(0x60, 1, 0x00, 0x1A, 0x2B, 0x12, 0xFF, 0x20);
		String[] lines = make(3);
		// Offsets add to F0: 0x0D becomes FD, then FF, then 0x101, which carries into 05 to make
		// 0601. 0x20 becomes 0x110, carrying through FF into 12 to make 130010.
		String[][] nic = { { "1005FD", "130010" }, { "1005FF", "130011" }, { "100601", "130012" } };
		for (int i = 0; i < 3; i++)
			assertEquals("set " + i, Arrays.asList("000800000040001A2B" + nic[i][0] + "4647",
					"000800000060001A2B" + nic[i][1] + "6667"), records(lines[i]));
	}

	@Test
	public void saveWritesBesideTheSelectedSapWhateverPathWasStored() throws Exception {
		open(256);
		ser(0x10, 1, 8, "SN", "1");
		// The stored path is removed, yet both the limit-only and serial saves must still write
		// user.ser beside the selected .sap.
		ApplicationView.userPathProp.remove("recordUserSapPath");
		AppView.setMakeSerData(0);
		AppView.setLimitTargetSets(1);
		ApplicationView.limitCntSpin.setSelection(1);
		Gui.click(save);
		assertArrayEquals(new String[] { ":3004FFFFFFFFFFFFFFFFD4" }, Gui.lines(ser, 1));
		ApplicationView.userPathProp.remove("recordUserSapPath");
		assertEquals(1, make(1).length);
		// Changing the selected .sap moves the output to other.ser.
		ApplicationView.sapSelected = new File(tmp.getRoot(), "other.sap").getPath();
		assertEquals(1, Gui.save(save, new File(tmp.getRoot(), "other.ser"), 1).length);
	}

	@Test
	public void saveSaysSoWhenTheSerFileCannotBeMade() throws Exception {
		open(256);
		ser(0x10, 1, 8, "SN", "1");
		// A directory at user.ser stops the file from being created, and both the serial and limit
		// modes must answer with a message box.
		assertTrue(ser.mkdir());
		AppView.setLimitTargetSets(0);
		AppView.setMakeSerData(1);
		AppView.makeSerCntSpin.setSelection(1);
		assertTrue("a message box", Gui.clickAnsweringBox(save));
		AppView.setMakeSerData(0);
		AppView.setLimitTargetSets(1);
		ApplicationView.limitCntSpin.setSelection(1);
		assertTrue("a message box", Gui.clickAnsweringBox(save));
	}

	@Test
	public void aSetOverTheLineLimitClosesTheFileAndSaysSo() throws Exception {
		open(256);
		for (int k = 1; k <= 68; k++) // a line of 68 SER records is 1054 bytes, past 1024 + 14
			ser(0x10 * k, 1, 8, "SN", "1");
		AppView.setLimitTargetSets(0);
		AppView.setMakeSerData(1);
		AppView.makeSerCntSpin.setSelection(1);
		Gui.click(save);
		assertTrue(Gui.waitFor(() -> AppView.feedbackText.getText().startsWith("A set exceeds"), 10000));
		// The writer must release the file after the refusal, and no partial line may remain.
		assertTrue("user.ser closed", Gui.waitFor(() -> !heldOpen(ser), 5000));
		assertEquals(0, ser.length());
	}

	/** Whether this process holds the file open. */
	private static boolean heldOpen(File f) {
		// Relies on /proc/self/fd, where each entry is a symbolic link to an open file; entries
		// that cannot be read are skipped.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(f.toPath()))
					return true;
			} catch (Exception e) {
			}
		return false;
	}

	@Test
	public void checksumIsZeroWhenTheByteSumIsAMultipleOf256() throws Exception {
		open(256);
		// 21 + 0C + 80 + 4 * FF + 01 + 56 = 0x500; start and end typed short are written as 8 digits
		Gui.crc("80", "100", "5600");
		add(AppView.crcGroup);
		// A byte sum of 0x500 leaves 00 as the checksum, and the short inputs 100 and 5600 come
		// out as 00000100 and 00005600.
		assertArrayEquals(new String[] { ":210C00000080FFFFFFFF000001000000560000" }, make(1));
	}
}
