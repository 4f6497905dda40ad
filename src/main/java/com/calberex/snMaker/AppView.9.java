package com.calberex.snMaker;
import com.calberex.view.ApplicationView;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

// Shared view state, the listeners that delete serial, MAC, CRC and limit entries, and small helpers.
public class AppView {
	public static Shell shell;

	static int makeSerData;

	public static ArrayList<Group> serThirdGroups;
	public static ArrayList<Group> macThirdGroups;
	public static ArrayList<Group> crcThirdGroups;
	public static ArrayList<Group> limitThirdGroups;

	public static int limitCounts = 0;
	static int limitTargetSets;
	static int maxSize = 0;

	public static Composite serSidebar;
	static Composite sidebar;
	static Composite sidebar2;

	/**
	 * These are the decimal string keys ("1", "3", "4") of the fields inside each entry's map.
	 */
	public static String serAddrIndex0 = String.format("%d", 1);
	public static String serUserNameIndex2 = String.format("%d", 3);
	public static String serStartNumIndex3 = String.format("%d", 4);
	public static String macAddrIndex0 = String.format("%d", 1);
	public static String crcAddrIndex0 = String.format("%d", 1);
	public static String limitDummyAddrIndex0 = String.format("%d", 1);


	/**
	 * TreeMap keeps entries ordered by their int address key.
	 */
	static final Map<Integer, Object> mixSortedGroupMap = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> mixGroupMapAll = new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delSerMap =  new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delMacMap =  new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delCrcMap =  new TreeMap<Integer, Object>();
	public static Map<Integer, Object> delLimitMap =  new TreeMap<Integer, Object>();


public static class DeleteSerListener implements SelectionListener {

	public void widgetSelected(SelectionEvent event) {
		Button removeFuncButton = (Button) event.widget;
		// Button data holds the entry's index, which is matched against each group's data to find
		// the group to delete.
		Integer index = ((Integer)removeFuncButton.getData()).intValue();

		for(int i=0; i<serThirdGroups.size(); i++) {
			if(index == (Integer)serThirdGroups.get(i).getData()) {
				String serCountProp = String.format("serCounts_%d", index);
				// Per-entry properties are blanked to empty strings, not removed.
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

				// The mix maps are keyed by the hex address as an int. intValue keeps only the low
				// 32 bits, so longer addresses share keys.
				BigInteger serInt = new BigInteger(getSerMap.get(serAddrIndex0).toString(), 16);

				mixGroupMapAll.remove(serInt.intValue());
				mixSortedGroupMap.remove(serInt.intValue());

				// Each field is a hex string, so two characters make one byte, plus 2 bytes of
				// overhead. For example, an 8-character address, 4-character name and 6-character
				// start number give 2 + 4 + 2 + 3 = 11 bytes.
				maxSize = maxSize - (2 + (getSerMap.get(serAddrIndex0).length()/2 + getSerMap.get(serUserNameIndex2).length()/2 + getSerMap.get(serStartNumIndex3).length()/2));

				delSerMap.remove(index);

				// The group is disposed through get(i) before remove(i), because after the removal
				// index i refers to a different group.
				serThirdGroups.get(i).dispose();
				serThirdGroups.remove(i);

				// The size is changed by one pixel and then restored, so that a real resize
				// happens and the space of the removed group is laid out again. Setting the same
				// size alone would not change it.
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

public static class DeleteMacListener implements SelectionListener {

	public void widgetSelected(SelectionEvent event) {
		Button removeFuncButton = (Button) event.widget;
		Integer index = ((Integer)removeFuncButton.getData()).intValue();

		for(int i=0; i<macThirdGroups.size(); i++) {
			if(index == (Integer)macThirdGroups.get(i).getData()) {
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

				// This is 2 bytes of overhead, the address bytes and 6 bytes of MAC. For example,
				// an 8-character address gives 2 + 4 + 6 = 12.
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

public static class DeleteCrcListener implements SelectionListener {

	public void widgetSelected(SelectionEvent event) {
		Button removeFuncButton = (Button) event.widget;
		Integer index = ((Integer)removeFuncButton.getData()).intValue();

		for(int i=0; i<crcThirdGroups.size(); i++) {
			if(index == (Integer)crcThirdGroups.get(i).getData()) {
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

				// Each CRC entry has a fixed size of 18 bytes.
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

public static class DeleteLimitListener implements SelectionListener {

	public void widgetSelected(SelectionEvent event) {
		Button removeFuncButton = (Button) event.widget;
		Integer index = ((Integer)removeFuncButton.getData()).intValue();

		for(int i=0; i<limitThirdGroups.size(); i++) {
			if(index == (Integer)limitThirdGroups.get(i).getData()) {
				String limitCountProp = String.format("limitCounts_%d", index);
				ApplicationView.userProp.setProperty( limitCountProp,  "");

				String limitDummyAddrTextProp = String.format("limitDummyAddrText_%d", index);
				ApplicationView.userProp.setProperty( limitDummyAddrTextProp,  "");

				String limitDummyDataTextProp = String.format("limitDummyDataText_%d", index);
				ApplicationView.userProp.setProperty( limitDummyDataTextProp,  "");

				Map<String, String> getLimitMap = new TreeMap<String, String>();
				getLimitMap = (Map<String, String>) delLimitMap.get(index);

				BigInteger limitInt = new BigInteger(getLimitMap.get(limitDummyAddrIndex0).toString(), 16);
				// An address of FFFFFFFF turns into -1 as an int, so it is looked up under
				// 7FFFFFFF (2147483647) instead. Entries must be stored under that same key, or
				// this removal misses them.
				if(limitInt.intValue()==-1) limitInt = new BigInteger("7FFFFFFF", 16);

				mixGroupMapAll.remove(limitInt.intValue());
				mixSortedGroupMap.remove(limitInt.intValue());

				// Each limit entry has a fixed size of 10 bytes, and the limit count drops with
				// it.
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
	 * This is true only when Long.parseLong accepts the string in base 16. A leading minus passes,
	 * while null, empty or more than 16 significant digits fail.
	 */
	public static boolean isHexNumber(String str) {
		  try {
		    Long.parseLong(str, 16);
		    return true;
		  } catch (NumberFormatException ex) {
		    return false;
		  }
    }

	public static String bytesToHexString(byte[] bytes) {
	    final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	    char[] hexChars = new char[bytes.length * 2];
	    for (int j = 0; j < bytes.length; j++) {
	        // The mask makes negative bytes 0 to 255, so the table index is never negative. For
	        // example, {0x0A, (byte)0xFF} gives "0AFF".
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}

	public static void setMakeSerData(int serMake) {
		makeSerData = serMake;
	}

	public static void setLimitTargetSets(int limitTarget) {
		limitTargetSets = limitTarget;
	}

	public static void disposeAppView() {
		// shell must be assigned before this is called.
		shell.dispose();
	}

}
