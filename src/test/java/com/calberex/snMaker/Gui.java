package com.calberex.snMaker;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

import com.calberex.controller.SAPGenerator;
import com.calberex.view.ApplicationView;

/** Drives the windows on the test thread as a user would. */
public class Gui {
	public static Display display() {
		return Display.getDefault();
	}

	/**
	 * Makes folder/user.sap from a user data file of the given size, as the main window does, and
	 * opens the maker window.
	 */
	public static void openMaker(File folder, int userDataSize) throws Exception {
		display();
		File data = new File(folder, "user.bin");
		Files.write(data.toPath(), new byte[userDataSize]);
		ApplicationView.MCUname = "CBX32F100";
		ApplicationView.flashName = "CBX32F100_64.FLM";
		ApplicationView.fileSelected = new String[] { data.getPath(), null };
		ApplicationView.sapSelected = new File(folder, "user.sap").getPath();
		ApplicationView.startAddress = new String[] { "0", "0" };
		ApplicationView.userPathProp.setProperty("recordUserSapPath", ApplicationView.sapSelected);
		AppView.createSAPGenerator().gensap();
		for (java.util.Map<?, ?> m : new java.util.Map<?, ?>[] { AppView.delSerMap, AppView.delMacMap,
				AppView.delCrcMap, AppView.delLimitMap, AppView.mixSortedGroupMap, AppView.mixGroupMapAll })
			m.clear();
		new AppView(display());
	}

	/** Fills the SER tab's inputs. */
	public static void ser(String addr, int step, int length, String alphabet, String start) {
		AppView.snAddrText.setText(addr);
		AppView.seqCntSpin.setSelection(step);
		AppView.serLengthSpin.setSelection(length);
		AppView.snUserText.setText(alphabet);
		AppView.numSerOffSpin.setText(start);
	}

	/** Fills the MAC tab's inputs. */
	public static void mac(String addr, int step, int... octets) {
		AppView.macAddrText.setText(addr);
		AppView.macCntSpin.setSelection(step);
		MACSpinner[] spinners = { AppView.MAC0UserText, AppView.MAC1UserText, AppView.MAC2UserText,
				AppView.mac3SerOffSpin, AppView.mac4SerOffSpin, AppView.mac5SerOffSpin };
		for (int i = 0; i < 6; i++)
			spinners[i].setSelection(octets[i]);
	}

	/** Fills the CRC tab's inputs. */
	public static void crc(String flash, String start, String end) {
		AppView.crcFlashAddrText.setText(flash);
		AppView.crcStartAddrText.setText(start);
		AppView.crcEndAddrText.setText(end);
	}

	/** The first button with this text under parent, depth first. */
	public static Button button(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && text.equals(((Button) c).getText()))
				return (Button) c;
			if (c instanceof Composite) {
				Button b = button((Composite) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	public static void click(Widget w) {
		w.notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks and answers with Enter the message box the click opens; false when none opened. */
	public static boolean clickAnsweringBox(Widget w) {
		return answeringBoxes(() -> click(w));
	}

	/**
	 * Runs the action while pressing Enter every half second, for the message boxes it opens; true
	 * when the event loop ran meanwhile, as it does inside a message box.
	 */
	public static boolean answeringBoxes(Runnable action) {
		boolean[] answered = { false };
		Runnable enter = new Runnable() {
			public void run() {
				answered[0] = true;
				pressEnter();
				display().timerExec(500, this);
			}
		};
		display().timerExec(500, enter);
		action.run();
		display().timerExec(-1, enter);
		return answered[0];
	}

	public static void pressEnter() {
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event e = new Event();
			e.type = type;
			e.keyCode = SWT.CR;
			e.character = '\r';
			display().post(e);
		}
	}

	/** Clicks Save on a fresh .ser and returns its n lines once MAKE's writer is done. */
	public static String[] save(Button save, File ser, int n) {
		ser.delete();
		AppView.feedbackText.setText("");
		click(save);
		assertTrue(waitFor(() -> "Sets remaining:0".equals(AppView.feedbackText.getText()), 10000));
		return lines(ser, n);
	}

	/** The file's n lines once it holds them, each ended by CR LF. */
	public static String[] lines(File f, int n) {
		assertTrue(f.getName() + " with " + n + " lines", waitFor(() -> text(f).split("\r\n", -1).length == n + 1, 10000));
		String all = text(f);
		assertTrue(all.endsWith("\r\n"));
		return all.split("\r\n");
	}

	public static String text(File f) {
		try {
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), "US-ASCII") : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** Runs the event loop until the condition holds or the time is up; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display().readAndDispatch()) {
				display().timerExec(20, () -> {});
				display().sleep();
			}
		}
		return condition.getAsBoolean();
	}
}
