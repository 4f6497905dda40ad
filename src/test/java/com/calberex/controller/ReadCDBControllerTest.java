package com.calberex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Reads the class-path resource arms/UV4.cdb and checks the properties file it is turned into. */
public class ReadCDBControllerTest {
	/** The output path named in ReadCDBController; outside Windows it is a file in the working directory. */
	private static final File OUT = new File("C:\\Users\\user\\Desktop\\mcuProject.properties");
	private byte[] before;
	private ReadCDBController controller;

	@Before
	public void keepOldOutput() throws IOException {
		before = OUT.exists() ? Files.readAllBytes(OUT.toPath()) : null;
	}

	@After
	public void restoreOldOutput() throws IOException {
		if (before != null) Files.write(OUT.toPath(), before);
		else Files.deleteIfExists(OUT.toPath());
	}

	private Properties run() throws IOException {
		controller = new ReadCDBController();
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(OUT)) {
			p.load(in);
		}
		return p;
	}

	/** Runs on a database made from the shipped one; it shadows it from the test classes' folder. */
	private Properties runOn(byte[] cdb) throws Exception {
		File dir = new File(ReadCDBControllerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File file = new File(dir, "arms/UV4.cdb");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), cdb);
		try {
			return run();
		} finally {
			Files.delete(file.toPath());
		}
	}

	private static byte[] shipped() throws IOException {
		return Files.readAllBytes(new File("src/main/resources/arms/UV4.cdb").toPath());
	}

	private static int indexOf(byte[] b, String s) {
		byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
		for (int i = 0; ; i++)
			if (Arrays.equals(Arrays.copyOfRange(b, i, i + t.length), t)) return i;
	}

	private static void cpu(Map<String, String> m, String key, String id, String name, String desc, String opts,
			String[] ranges, String reg, String sfile) {
		String n = key.substring(0, key.indexOf('-')), i = key.substring(key.indexOf('-') + 1);
		m.put("vendorCPUCount" + i, id);
		m.put("cpuInfo.name" + key, name);
		m.put("cpuInfo.Description" + key, desc);
		m.put("cpuInfo.familyindex" + key, "0");
		m.put("cpuInfo.szCpu" + key, "CPU=" + opts);
		String[] fields = {"iram", "iramEnd", "irom", "iromEnd", "xram", "xramEnd"};
		for (int f = 0; f < fields.length; f++) m.put("cpuInfo." + fields[f] + n + "-" + i, ranges[f]);
		m.put("cpuInfo.szRegFile" + key, reg);
		m.put("cpuInfo.szSFile" + key, sfile);
	}

	@Test
	public void writesVendorsAndEveryCpuOfTheDatabase() throws IOException {
		Map<String, String> expected = new TreeMap<>();
		expected.put("vendorInfo.name0", "Nordal");
		expected.put("vendorInfo.name1", "Vexic");
		cpu(expected, "2-1", "19", "NX100A", "NX100A 64KB Flash 8KB RAM",
				"IRAM(0x20000000-0x20001FFF) IROM(0x08000000-0x0800FFFF) XRAM(0x60000000-0x6000FFFF) CLOCK(8000000)",
				new String[] {"20000000", "20001FFF", "08000000", "0800FFFF", "60000000", "6000FFFF"},
				"NX100A.H", "STARTUP_NX100.S");
		cpu(expected, "3-2", "2", "VX20", "VX20 32KB Flash 4KB RAM",
				"IRAM(0x10000000-0x10000FFF) IROM(0x00000000-0x00007FFF) CLOCK(12000000)",
				new String[] {"10000000", "10000FFF", "00000000", "00007FFF", "", ""}, "vx20.h", "startup_vx20.s");
		cpu(expected, "9-3", "c8", "NX200B", "NX200B 128KB Flash 16KB RAM",
				"IRAM(0x20000000 - 0x20003FFF) IROM (0x08000000 - 0x0801FFFF) XRAM( 0x64000000 - 0x6400FFFF ) CLOCK(16000000)",
				new String[] {"20000000", "20003FFF", "08000000", "0801FFFF", "64000000", "6400FFFF"},
				"NX200B.H", "STARTUP_NX200.S");
		assertEquals(expected, new TreeMap<>(run()));
	}

	@Test
	public void rangesWithSpacesAreJoinedAndMissingXramIsEmpty() throws IOException {
		Properties p = run();
		// "IRAM(0x20000000 - 0x20003FFF)", "IROM (...)" and "XRAM( ... )" lose every space and the 0x.
		assertEquals("20000000|20003FFF", p.getProperty("cpuInfo.iram9-3") + "|" + p.getProperty("cpuInfo.iramEnd9-3"));
		assertEquals("08000000|0801FFFF", p.getProperty("cpuInfo.irom9-3") + "|" + p.getProperty("cpuInfo.iromEnd9-3"));
		assertEquals("64000000|6400FFFF", p.getProperty("cpuInfo.xram9-3") + "|" + p.getProperty("cpuInfo.xramEnd9-3"));
		// VX20 has no XRAM: both keys are written empty, not left with the previous CPU's range.
		assertEquals("|", p.getProperty("cpuInfo.xram3-2") + "|" + p.getProperty("cpuInfo.xramEnd3-2"));
	}

	@Test
	public void vendorNamedTwiceIsListedOnceButStillCountsItsCpu() throws IOException {
		Properties p = run();
		assertEquals("Nordal\nVexic\n", controller.vendorInfo.name.toString());
		assertEquals("Nordal", p.getProperty("vendorInfo.name0"));
		assertEquals("Vexic", p.getProperty("vendorInfo.name1"));
		assertNull(p.getProperty("vendorInfo.name2"));
		assertEquals("c8", p.getProperty("vendorCPUCount3"));
		assertEquals("NX200B", p.getProperty("cpuInfo.name9-3"));
	}

	@Test
	public void aCpuWithoutRegFileGetsNoneFromTheCpuBefore() throws Exception {
		byte[] b = shipped();
		String reg = "REGFILE\u0001\u0000vx20.h\u0005\u0001\u0000";
		int at = indexOf(b, reg);
		byte[] cut = new byte[b.length - reg.length()];
		System.arraycopy(b, 0, cut, 0, at);
		System.arraycopy(b, at + reg.length(), cut, at, cut.length - at);
		Properties p = runOn(cut);
		assertNull(p.getProperty("cpuInfo.szRegFile3-2"));
		assertEquals("startup_vx20.s", p.getProperty("cpuInfo.szSFile3-2"));
		assertEquals("NX200B.H", p.getProperty("cpuInfo.szRegFile9-3"));
	}

	@Test
	public void aDatabaseEndingInsideACpuRecordFails() throws Exception {
		byte[] b = shipped();
		byte[] cut = Arrays.copyOf(b, indexOf(b, "NX200B") + 6);
		Files.deleteIfExists(OUT.toPath());
		assertThrows(EOFException.class, () -> runOn(cut));
		assertFalse(OUT.exists());
	}
}
