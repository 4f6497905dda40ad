/*
 * Starts the whole program through ApplicationView.main with a temporary user.bin and .sap path.
 * Because main runs the event loop until its window closes, each test queues a display timer
 * beforehand. That timer waits until the maker window is visible, acts inside the windows, and
 * closes the main window so main returns. The tests check the .sap's header bytes and data tail,
 * check that the main window's target-limit checkbox adds or drops the limit record, and check
 * that three arguments only print usage.
 */
package com.calberex.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.calberex.snMaker.AppView;
import com.calberex.snMaker.Gui;

/**
 * Starts the program through main. main disposes its display at the end; the usage test needs no
 * display, so either order is safe, and the order is fixed to keep runs alike.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApplicationViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainMakesTheSapAndOpensBothWindows() throws Exception {
		byte[] data = new byte[100];
		// A fixed seed keeps the user data, and so the expected .sap tail, the same on every run.
		new Random(5).nextBytes(data);
		File in = tmp.newFile("user.bin");
		Files.write(in.toPath(), data);
		File sap = new File(tmp.getRoot(), "user.sap");
		boolean[] makerShown = { false };
		Display display = Display.getDefault();
		// Polls every 100 ms, at most 100 times, for a visible maker window, records whether it
		// appeared, then closes the main window so main can return.
		Runnable close = new Runnable() {
			int tries;

			public void run() {
				boolean ready = AppView.shell != null && !AppView.shell.isDisposed()
						&& AppView.shell.isVisible();
				if (!ready && ++tries < 100) {
					display.timerExec(100, this);
					return;
				}
				makerShown[0] = ready;
				if (ApplicationView.shell != null && !ApplicationView.shell.isDisposed())
					ApplicationView.shell.close();
			}
		};
		display.timerExec(300, close);

		ApplicationView.main(new String[] { "CBX32F100", "CBX32F100_64.FLM", in.getPath(), sap.getPath() });

		assertTrue("maker window open while the main window ran", makerShown[0]);
		assertTrue(ApplicationView.shell.isDisposed());
		assertTrue(AppView.shell.isDisposed());
		byte[] written = Files.readAllBytes(sap.toPath());
		// The .sap must open with these four bytes and end with the user data unchanged.
		assertArrayEquals(new byte[] { 0x68, 0x61, (byte) 0x89, 0x16 }, Arrays.copyOf(written, 4));
		assertArrayEquals(data, Arrays.copyOfRange(written, written.length - data.length, written.length));
	}

	@Test
	public void turningTargetLimitOffInTheMainWindowDropsTheLimitRecord() throws Exception {
		File in = tmp.newFile("user.bin");
		Files.write(in.toPath(), new byte[256]);
		File ser = new File(tmp.getRoot(), "user.ser");
		String[][] saved = new String[2][];
		Display display = Display.getDefault();
		// Retries every 100 ms until the maker window is visible, then drives both windows from
		// inside main's event loop.
		display.timerExec(300, new Runnable() {
			public void run() {
				if (AppView.shell == null || AppView.shell.isDisposed() || !AppView.shell.isVisible()) {
					display.timerExec(100, this);
					return;
				}
				try {
					Gui.ser("00000010", 1, 8, "SN", "1");
					Gui.clickAnsweringBox(Gui.button(AppView.shell, "Add"));
					AppView.makeSerCntSpin.setSelection(2);
					Button limit = Gui.button(ApplicationView.shell, "Target limit, sets:");
					// setSelection fires no event, so the click sends the Selection that the
					// checkbox's listener reacts to.
					limit.setSelection(true);
					Gui.click(limit);
					ApplicationView.limitCntSpin.setSelection(2);
					Button save = Gui.button(ApplicationView.shell, "Save");
					saved[0] = Gui.save(save, ser, 2);
					limit.setSelection(false);
					Gui.click(limit);
					saved[1] = Gui.save(save, ser, 2);
				} finally {
					// Closing in finally lets main return even when an assertion inside the timer
					// fails.
					ApplicationView.shell.close();
				}
			}
		});

		ApplicationView.main(new String[] { "CBX32F100", "CBX32F100_64.FLM", in.getPath(),
				new File(tmp.getRoot(), "user.sap").getPath() });

		// With the limit on, each line is the SER record followed by the limit record; after it is
		// turned off, the SER record must stand alone.
		for (String line : saved[0])
			assertTrue(line, line.matches(":000800000010\\w+:3004FFFFFFFFFFFFFFFFD4"));
		for (String line : saved[1])
			assertTrue("SER record alone: " + line, line.matches(":000800000010\\w+"));
	}

	@Test
	public void tooFewArgumentsPrintUsageOnly() throws Exception {
		File in = tmp.newFile("user.bin");
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			ApplicationView.main(new String[] { "CBX32F100", "CBX32F100_64.FLM", in.getPath() });
		} finally {
			System.setOut(out);
		}
		assertTrue(captured.toString(), captured.toString().startsWith("Usage: ApplicationView <MCU name>"));
		assertEquals("only the data file", Arrays.asList("user.bin"), Arrays.asList(tmp.getRoot().list()));
		// With three arguments main must print usage before making a display, so no window or
		// extra file appears.
		assertNull("no display made, so no window", Display.getCurrent());
		assertTrue(ApplicationView.shell == null || ApplicationView.shell.isDisposed());
	}
}
