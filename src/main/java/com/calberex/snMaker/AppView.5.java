package com.calberex.snMaker;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class AppView {
	public static Display display;
	public static String feedback = "";	
	static String lineStr = "";
	static String csStr = "";
	static String crcCsStr = "";
	static String fullMacAddr = null;
	static Composite c;
	public static int macCounts = 0;
	static boolean macSet = false;
	static boolean crcSet = false;
	
	/**
	 * These decimal strings are the keys inside each group's map.
	 */
	public static String serAddrIndex0 = String.format("%d", 1);	//序列号起始地址
	public static String serSeqCntIndex1 = String.format("%d", 2);	//序列号序列数量
	public static String serUserNameIndex2 = String.format("%d", 3);//序列号用户信息
	public static String serStartNumIndex3 = String.format("%d", 4);//序列号起始序列号

	public static String macAddrIndex0 = String.format("%d", 1);	//mac地址起始地址
	public static String macMACIndex1 = String.format("%d", 2);		//mac头三位地址码
	public static String macMACIndex2 = String.format("%d", 3);
	public static String macMACIndex3 = String.format("%d", 4);
	public static String macMACIndex4 = String.format("%d", 5);		//mac尾三位地址码
	public static String macMACIndex5 = String.format("%d", 6);
	public static String macMACIndex6 = String.format("%d", 7);
	public static String macSeqCntIndex7 = String.format("%d", 8);	//mac序列数量
	public static String macCountIndex8 = String.format("%d", 9);	//mac记录累加
	public static String macCountIndex9 = String.format("%d", 10);	//mac记录累加
	public static String macCountIndex10 = String.format("%d", 11);	//mac记录累加
	
	public static String crcAddrIndex0 = String.format("%d", 1);	//crc起始地址
	public static String crcAddrIndex1 = String.format("%d", 2);	//crc烧录起始地址
	public static String crcAddrIndex2 = String.format("%d", 3);	//crc烧录结束地址
	
	final Map<String, Object> serGroupMap = new HashMap<String,Object>();
	final Map<String,Object> macGroupMap = new HashMap<String,Object>();
	final Map<String,Object> crcGroupMap = new HashMap<String,Object>();
	
	public static Composite createMainFooter(Composite shell) {
		Composite footer = new Composite(shell, 33554432);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.heightHint = 100;
		footer.setLayoutData(gridData);
		Image calberex = new Image(display, AppView.class.
				getClassLoader().getResourceAsStream("com/calberex/snMaker/images/calberex.png"));
		footer.setBackgroundImage(calberex);
		footer.layout(true);
		
		return footer;
	}

	static class BadInputStringException extends Exception {
		public BadInputStringException(String message) {
			super(message);
		}
	}
	private static String ENCODING = "utf-8"; //默认编码
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			 '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * 0-15的HEX数字转代表的字符('0'-'F')
	 * 
	 */
	private static char intToHexDigit(int b) {
		// The assert runs only with assertions enabled. Otherwise an out-of-range value fails on
		// the array index.
		assert(b >= 0 && b < 16);
		return HEX_DIGITS[b];
	}

	/**
	 * 16进制代表的字符('0'-'F')转0-15的HEX数
	 * 
	 */
	private static int hexDigitToInt(char hexDigit) throws BadInputStringException {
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
		byte[] encoded = ascii.getBytes(ENCODING);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < encoded.length; i++) {
			byte b = encoded[i];
			// The mask is needed because bytes are signed. Without it, a byte of 0x80 or above
			// would shift in ones and fall outside 0 to 15.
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
		// Each byte takes exactly two digits, so an odd length cannot be decoded.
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
	
	public void snMake(int i) {
		// Group maps are keyed "1" to size with no gaps. A missing key yields null here.
		for (int s = 1; s <= serGroupMap.size(); s++) {
    		Map<String,String> serGetMap = new TreeMap<String,String>();
			String key = String.format("%d", s);
			serGetMap = (Map<String, String>) serGroupMap.get(key);

			// lineStr is static and keeps growing across groups and calls, so the caller must
			// clear it between runs.
			lineStr += ":";			//行起始
			lineStr += "00";		//类型			
			csStr += "00";			//参与求和校验和起始
			BigInteger bigInteger = new BigInteger(serGetMap.get(serStartNumIndex3));		//起始序列号
			String seqCntStr = serGetMap.get(serSeqCntIndex1);								//序列记录量
			// The serial is the start number plus i times the per-step count. For example, start
			// 1000, count 5 and i = 3 give 1015.
			long addIntStr = i * Integer.parseInt(seqCntStr);
			BigInteger addInteger = BigInteger.valueOf(addIntStr);//类型转换			
			bigInteger = bigInteger.add(addInteger);
			String intStr = String.valueOf(bigInteger);
			String serGetText = serGetMap.get(serUserNameIndex2);							//序列用户
			//拼接长度 = 用户+序列  
			try {
				// The length byte counts user bytes plus serial digits, so it must stay within 255
				// to fit two hex digits. For example, "AB" with "1015" gives 06.
				lineStr += String.format("%02X", serGetText.getBytes().length + intStr.getBytes().length);
				csStr += String.format("%02X", serGetText.getBytes().length + intStr.getBytes().length);
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
			}

			String serGetAddr = serGetMap.get(serAddrIndex0);			//起始地址
			// The address must already be 8 hex digits. A shorter value is padded with spaces, and
			// the checksum loop cannot parse those.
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
	        // Each two-character slice is one byte of the record, so the sum covers type, length,
	        // address and data but not the ':' prefix. Short overflow only disturbs the upper
	        // bits, and those are masked off below.
	        for (int c = 0; c < csStr.length(); c += 2) {
	            checksum += Integer.parseInt(csStr.substring(c, c + 2), 16);
	        }
	        // The sum is cleared so the next group's checksum starts from zero.
	        csStr = "";
	        checksum &= 0XFF;
	        // This is the two's complement of the low byte. For example, the bytes 00 06 sum to 6
	        // and give FA. A low byte of 00 gives 0x100, which the next mask brings back to 00.
	        checksum = (short)(0x100 - checksum);
	        checksum &= 0XFF;			
			lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(checksum) ,16));	//补码
		}
	}
	
	public void macMake() {
		for (int s = 1; s <= macGroupMap.size(); s++) {
    		Map<String,String> macGetMap = new TreeMap<String,String>();
			String key = String.format("%d", s);
			macGetMap = (Map<String, String>) macGroupMap.get(key);
			// 本组计数, 覆盖同名静态字段
			int macCounts = 0;
			//十进制码转换成两位16进制 检测是否超过255
			int macCount8Value = Integer.parseInt(macGetMap.get(macCountIndex8));
			// A group is emitted only while all three counters are below 256. Otherwise it
			// produces no line and keeps its counters.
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
						
						// The last three MAC bytes are the base plus the counters, and the
						// sequence count is then added to the combined 24-bit value. For example,
						// base 00 00 10, counters 0,0,5 and count 1 give 000015 and then 000016.
						fullMacAddr = String.format("%02X%02X%02X", Integer.parseInt(macGetMap.get(macMACIndex4), 16) + macCount8Value, 
								Integer.parseInt(macGetMap.get(macMACIndex5), 16) + macCount9Value, 
								Integer.parseInt(macGetMap.get(macMACIndex6), 16) + macCount10Value);
						lineStr += String.format("%06X", Integer.parseInt(fullMacAddr, 16) + Integer.parseInt(macGetMap.get(macSeqCntIndex7)));
						crcCsStr += String.format("%06X", Integer.parseInt(fullMacAddr, 16) + Integer.parseInt(macGetMap.get(macSeqCntIndex7)));

						//把每次累加值记录在Map<String, String>中
						String macGetCntAddRds = String.format("%d", Integer.parseInt(macGetMap.get(macCountIndex10)) + Integer.parseInt(macGetMap.get(macSeqCntIndex7)));
						macGetMap.put(macCountIndex10, macGetCntAddRds);
						
						if(Integer.parseInt(macGetMap.get(macCountIndex10)) >= 255) {
							//第9位+1
							String macGetCntAddRds9 = String.format("%d", Integer.parseInt(macGetMap.get(macCountIndex9)) + 1);
							macGetMap.put(macCountIndex9, macGetCntAddRds9);
							//第10位清零
							macGetCntAddRds = String.format("%d", 0);
							macGetMap.put(macCountIndex10, macGetCntAddRds);
						}
						if (Integer.parseInt(macGetMap.get(macCountIndex9)) >= 255) {
							//第8位+1
							String macGetCntAddRds8 = String.format("%d", Integer.parseInt(macGetMap.get(macCountIndex8)) + 1);
							macGetMap.put(macCountIndex8, macGetCntAddRds8);
							//第9位清零
							String macGetCntAddRds9 = String.format("%d", 0);
							macGetMap.put(macCountIndex9, macGetCntAddRds9);
						}
						
						//计算和校验码
				        short checksum = 0;
				        for (int c = 0; c < crcCsStr.length(); c += 2) {
				            checksum += Integer.parseInt(crcCsStr.substring(c, c + 2), 16);
				        }
				        // crcCsStr is shared with crcMake, so it must be empty again after each
				        // record.
				        crcCsStr = "";
				        checksum &= 0XFF;
				        checksum = (short)(0x100 - checksum);
				        checksum &= 0XFF;			
						lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(checksum) ,16));	//补码
					}
				}
			}
			// macCounts is reset for every group and rises at most once, so this only sets macSet
			// and stops when the map holds a single group.
			if (macCounts == macGroupMap.size()) {
				macSet = true;
				break;
			}
		}
	}
	
	public void crcMake() {
		for (int s = 1; s <= crcGroupMap.size(); s++) {
    		Map<String,String> crcGetMap = new TreeMap<String,String>();
			String key = String.format("%d", s);
			crcGetMap = (Map<String, String>) crcGroupMap.get(key);
			
			lineStr += ":";
			lineStr += "21";
			crcCsStr += "21";
			// The 12 data bytes are the FFFFFFFF field, the burn start and the burn end, four
			// bytes each.
			lineStr += String.format("%02X", Integer.parseInt(Integer.toHexString(12) ,16));	//数据长度固定12字节
			crcCsStr += String.format("%02X", Integer.parseInt(Integer.toHexString(12) ,16));
			
			String CrcFlashAddr = String.format("%-8s", crcGetMap.get(crcAddrIndex0));
			lineStr += CrcFlashAddr;
			crcCsStr += CrcFlashAddr;
			
			// Integer.toHexString(-1) is "ffffffff", which is uppercased to match the rest of the
			// record.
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
		// This is set even when the map is empty and no record was written.
		crcSet = true;
	}
	
	public void mixMake(int i) {
		
	}
	
	public static void updateFeedback(String fb) {
		feedback = fb;
	}
	
}
