/*
 * Checks the .sap images that SAPGenerator writes by parsing them back into a tag map and cutting
 * out the sections the tags point to. Each test writes its data file into a fresh temporary folder
 * and builds a generator on it. It then reads the written out.sap, or inspects the byte array that
 * singleUserDataGen or singleMultiDataGen returns. Refusals show up either as gensap returning
 * false or as a SizeException for oversized data.
 */
package com.calberex.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Builds .sap images from arms/project.properties and reads back what was written. */
public class SAPGeneratorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void display() throws Exception {
		// The user data section consults AppView, whose colours need a display on this thread.
		if (Display.getCurrent() == null)
			new Display();
		// Loaded here, so that a test run on a timeout thread finds it ready.
		Class.forName("com.calberex.snMaker.AppView");
	}

	/**
	 * Folder of the latest generator() call; every call moves it to a new folder, so input paths
	 * taken earlier point at the old one.
	 */
	private File dir;

	private SAPGenerator generator(String mcu, String flash, byte[] data) throws Exception {
		return generator(mcu, flash, "user.bin", data);
	}

	private SAPGenerator generator(String mcu, String flash, String name, byte[] data) throws Exception {
		dir = tmp.newFolder();
		File in = new File(dir, name);
		Files.write(in.toPath(), data);
		return new SAPGenerator(mcu, flash, new String[] { in.getPath(), null },
				new File(dir, "out.sap").getPath(), new String[] { "0", "0" });
	}

	private byte[] gensap(SAPGenerator g) throws Exception {
		assertTrue(g.gensap());
		return Files.readAllBytes(new File(dir, "out.sap").toPath());
	}

	/** Tag stream after the 4-byte magic: tag byte, (tag >> 6) + 1 value bytes low first, up to 0xFF. */
	private static Map<Integer, Integer> tags(byte[] sap) {
		Map<Integer, Integer> tags = new HashMap<Integer, Integer>();
		// Example: tag 131 is 0x83, so (131 >> 6) + 1 gives three value bytes; the inner loop
		// starts at the last of them, making it the high byte. Tags from 192, such as 206, carry
		// four bytes, and a repeated tag keeps its last value.
		for (int pos = 4; sap[pos] != (byte) 0xFF;) {
			int tag = sap[pos] & 0xFF, len = (tag >> 6) + 1, val = 0;
			for (int k = len; k > 0; k--)
				val = val << 8 | (sap[pos + k] & 0xFF);
			tags.put(tag, val);
			pos += len + 1;
		}
		return tags;
	}

	private static byte[] random(int n) {
		byte[] b = new byte[n];
		// Seeding with the length makes equal sizes give equal bytes, so a later random(64) or
		// random(40) rebuilds an earlier file's content for comparison.
		new Random(n).nextBytes(b);
		return b;
	}

	/** Sum of the eight vector words at the start of an image's data. */
	private static int vectorSum(byte[] image) {
		// Tag 131 gives the data offset; the eight little-endian words are summed with int
		// wrap-around, which the LPC test expects to come to zero.
		ByteBuffer vectors = ByteBuffer.wrap(image, tags(image).get(131), 32).order(ByteOrder.LITTLE_ENDIAN);
		int sum = 0;
		for (int i = 0; i < 8; i++)
			sum += vectors.getInt();
		return sum;
	}

	private static byte[] data(byte[] image) {
		int off = tags(image).get(131);
		return Arrays.copyOfRange(image, off, off + tags(image).get(132));
	}

	private static void assertFilledWithFF(byte[] sap, int from, int to) {
		for (int i = from; i < to; i++)
			assertEquals("byte " + i, (byte) 0xFF, sap[i]);
	}

	@Test
	public void gensapWritesHeaderCodePaddingAndData() throws Exception {
		byte[] data = random(100);
		byte[] sap = gensap(generator("CBX32F100", "CBX32F100_64.FLM", data));
		assertArrayEquals(new byte[] { 0x68, 0x61, (byte) 0x89, 0x16 }, Arrays.copyOf(sap, 4));
		Map<Integer, Integer> t = tags(sap);
		int offCode = t.get(129), szCode = t.get(130), offData = t.get(131);
		assertEquals(100, (int) t.get(132));
		// Data starts on a 16-byte boundary and is the last thing in the file, so the gap after
		// the code can only be padding.
		assertEquals(offData % 16, 0);
		assertEquals(offData + 100, sap.length);
		assertArrayEquals(data, Arrays.copyOfRange(sap, offData, sap.length));
		assertFilledWithFF(sap, offCode + szCode, offData);
	}

	@Test(expected = SizeException.class)
	public void dataLargerThanTheDeviceIsRefused() throws Exception {
		// Too much data is refused by exception, not by the false return seen in the LPC and
		// Freescale cases.
		generator("CBX32F100", "CBX32F100_64.FLM", new byte[140000]).gensap();
	}

	@Test
	public void encryptedDataIsWrittenAsTeaBlocks() throws Exception {
		SAPGenerator g = generator("CBX32F100", "CBX32F100_64.FLM", new byte[12]);
		g.setEncUserData(1);
		byte[] sap = gensap(g);
		Map<Integer, Integer> t = tags(sap);
		// Encryption shows in tag 76 as 0x8000, a two-byte tag since 76 >> 6 is 1.
		assertEquals(0x8000, (int) t.get(76));
		// 12 bytes are padded to two 8-byte blocks; a zero block under the zero key is 41EA3A0A 94BAA940.
		int offData = t.get(131);
		assertEquals(offData + 16, sap.length);
		// ByteBuffer reads big-endian by default, so each block word is checked high byte first,
		// unlike the tag values.
		ByteBuffer first = ByteBuffer.wrap(sap, offData, 8);
		assertEquals(0x41EA3A0A, first.getInt());
		assertEquals(0x94BAA940, first.getInt());
	}

	@Test
	public void flashFunctionChoicesLandInTag206() throws Exception {
		SAPGenerator g = generator("CBX32F100", "CBX32F100_64.FLM", random(16));
		// One generator is rebuilt three times; 0x10 stays in every result, while setFlashFunc
		// replaces the 0x02 left by the second cfgFlash with 0x01.
		g.cfgFlash(1, 1, 1, 1);
		assertEquals(0x08 | 0x04 | 0x10 | 0x20, (int) tags(gensap(g)).get(206));
		g.cfgFlash(0, -1, 0, -1);
		assertEquals(0x02 | 0x10, (int) tags(gensap(g)).get(206));
		g.setFlashFunc("EraseSector");
		assertEquals(0x01 | 0x10, (int) tags(gensap(g)).get(206));
	}

	@Test
	public void lpcSignatureMakesTheVectorsSumToZeroAndShortDataIsRefused() throws Exception {
		assertEquals(0, vectorSum(gensap(generator("LPC1114", "LPC1xxx_32.FLM", random(64)))));
		// 28 bytes are four short of the eight 4-byte vector words, and gensap returns false
		// rather than throwing.
		assertFalse(generator("LPC1114", "LPC1xxx_32.FLM", random(28)).gensap());
	}

	@Test
	public void kinetisFlexRamImageCountsTheAppendedCodeOnce() throws Exception {
		SAPGenerator g = generator("MKL25Z128xxx4", "MKL_128.FLM", random(32));
		// Written after the generator is made, so the helper file is looked for when gensap runs.
		Files.write(new File(dir, "multiEeprom.bin").toPath(), random(40));
		byte[] sap = gensap(g);
		Map<Integer, Integer> t = tags(sap);
		// szPrg's code size plus the eight CRC32 words
		assertEquals(224 + 8 * 4, (int) t.get(141));
		assertFilledWithFF(sap, t.get(129) + t.get(130), t.get(131));
	}

	@Test
	public void singleUserDataGenUsesTheCodeOfTheAlgorithmItIsGiven() throws Exception {
		// MKL_128.FLM appends eight words; CBX32F100_64.FLM appends six blank-check words more.
		SAPGenerator g = generator("MKL25Z128xxx4", "MKL_128.FLM", random(48));
		// Although the generator was made for MKL_128.FLM, the four bytes at code offset 52 and
		// the padding after the code follow the algorithm passed here.
		byte[] section = g.singleUserDataGen("CBX32F100_64.FLM", new String[] { new File(dir, "user.bin").getPath() });
		Map<Integer, Integer> t = tags(section);
		int offCode = t.get(129);
		assertArrayEquals(new byte[] { 0x70, 0x47, 0, 0 }, Arrays.copyOfRange(section, offCode + 52, offCode + 56));
		assertFilledWithFF(section, offCode + t.get(130), t.get(131));
	}

	@Test
	public void signatureFollowsTheAlgorithmASectionIsBuiltFor() throws Exception {
		// LPC1xxx_32.FLM signs the vectors and CBX32F100_64.FLM leaves them, whatever the generator was made for.
		SAPGenerator g = generator("CBX32F100", "CBX32F100_64.FLM", random(64));
		String[] in = { new File(dir, "user.bin").getPath() };
		assertEquals(0, vectorSum(g.singleUserDataGen("LPC1xxx_32.FLM", in)));
		g = generator("LPC1114", "LPC1xxx_32.FLM", random(64));
		// generator() made a new folder, so the input path is taken again.
		in[0] = new File(dir, "user.bin").getPath();
		assertArrayEquals(random(64), data(g.singleMultiDataGen("CBX32F100_64.FLM", in)));
	}

	@Test
	public void codeSizeTagIsTheSameOnEveryGeneration() throws Exception {
		SAPGenerator g = generator("CBX32F100", "CBX32F100_64.FLM", random(16));
		String[] in = { new File(dir, "user.bin").getPath() };
		// szPrg's code size plus eight CRC32 and six blank-check words
		int code = 224 + 14 * 4;
		assertEquals(code, (int) tags(gensap(g)).get(141));
		assertEquals(code, (int) tags(gensap(g)).get(141));
		g.singleUserDataGen("CBX32F100_64.FLM", in);
		assertEquals(code, (int) tags(gensap(g)).get(141));
		g.singleMultiDataGen("CBX32F100_64.FLM", in);
		assertEquals(code, (int) tags(gensap(g)).get(141));
	}

	@Test(timeout = 20000)
	public void emptyDataFileGivesAnImageWithNoData() throws Exception {
		// The timeout turns a hang on empty input into a failure; the data length tag must read 0.
		assertEquals(0, (int) tags(gensap(generator("CBX32F100", "CBX32F100_64.FLM", new byte[0]))).get(132));
	}

	@Test
	public void freescaleSecureByteNeedsDataPastIndex1036() throws Exception {
		SAPGenerator g = generator("MKL25Z128xxx4", "MKL_128.FLM", random(1036));
		g.setFreescaleSecure(true);
		// Exactly 1036 bytes are still too few for the secure byte, and gensap returns false on
		// both the plain and FlexRAM paths.
		assertFalse(g.gensap());
		// FlexRAM image: multiEeprom.bin is the data section
		g = generator("MKL25Z128xxx4", "MKL_128.FLM", random(32));
		Files.write(new File(dir, "multiEeprom.bin").toPath(), random(1036));
		g.setFreescaleSecure(true);
		assertFalse(g.gensap());
	}

	@Test
	public void helperFilesBesideADataFileNamedWithParenthesesAreFound() throws Exception {
		// The space and parentheses in the data file's name must not hide multiEeprom.bin beside
		// it; its 40 bytes become the data section.
		SAPGenerator g = generator("MKL25Z128xxx4", "MKL_128.FLM", "user (1).bin", random(32));
		Files.write(new File(dir, "multiEeprom.bin").toPath(), random(40));
		assertArrayEquals(random(40), data(gensap(g)));
	}

	@Test
	public void folderWithARegionTheMcuHasNoLoaderForIsRefused() throws Exception {
		dir = tmp.newFolder();
		File folder = new File(dir, "images");
		folder.mkdir();
		Files.write(new File(folder, "main.bin").toPath(), random(64));
		Files.write(new File(folder, "ER_IROM2.bin").toPath(), random(64));
		// The input is a folder holding a second region image, ER_IROM2.bin, beside main.bin; for
		// LPC1114 with this algorithm gensap returns false.
		assertFalse(new SAPGenerator("LPC1114", "LPC1xxx_32.FLM", new String[] { folder.getPath(), null },
				new File(dir, "out.sap").getPath(), new String[] { "0", "0" }).gensap());
	}
}
