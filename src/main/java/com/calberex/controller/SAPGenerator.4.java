package com.calberex.controller;

import com.calberex.encryption.TEAEncrypt;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SAPGenerator
 * @Description: Generates SAP files.
 * 
 */
public class SAPGenerator {
	private String mcuName;
	private String flashname;
	public static String[] datafile;
	private String outfile;
	public static String[] startAddress;
	byte[] prgCode;
	private Integer offset = 0;
	private Integer crcCode;

	int resetSetting = 0;
	int voltageSetting = 0;

	// For LPC: select vendor
	public static int Vendor = 0;
	int encType = 0;
	int nxpSecure;
	int stSecure;
	int encUserData;
	int fourBytesSignature;

	// For ST security
	int stSecureRDP;
	int stSecureLevel1;

	private static int magic = 378102120;
	private static Integer szPrgCode = 0;
	private static Integer szPrgData = 0;
	private static Integer startPC = 0;
	private static Integer startSP = 0;
	private static Integer funtodo = 0;

	Map<String, Integer> funcsMap;
	Map<String, Integer> functags;
	ArrayList<Integer> devtags;
	public static HashMap<Integer, Integer> devdesc;
	public static Integer sapUserDataFlashAddress;
	public static Integer sapUserDataMaxSize;
	HashMap<Integer, Integer> sectors;
	/**
	 * Words written byte-swapped ahead of the programming code; counted in the
	 * code size.
	 */
	ArrayList<Integer> codeAppend;
	/**
	 * These static buffers are shared by all instances and replaced on every generate call.
	 */
	public static byte[] sapUserData = new byte[0];
	public static byte[] sapMultiData = new byte[0];
	TEAEncrypt tea;
	private int _padding;

	public byte[] singleUserDataGen(String FlashName, String[] datafile) throws IOException, SizeException {
		
		String startAddr[] = { "0" };
		// A second generator supplies prgCode, codeAppend, funcsMap, tags and sectors. Checks that
		// read flashname, mcuName and the security fields use this instance, while FlashName is
		// the argument.
		SAPGenerator s = new SAPGenerator(mcuName, FlashName, datafile, outfile, startAddr);
		// outbin holds at most 1024 header bytes and output at most 409600 bytes. Writing past
		// either throws BufferOverflowException.
		ByteBuffer outbin = ByteBuffer.allocate(1024);
		ByteBuffer output = ByteBuffer.allocate(409600);
		// Device description keys 3 and 4 carry the user-data flash address and its maximum size.
		sapUserDataFlashAddress = devdesc.get(3);
		sapUserDataMaxSize = devdesc.get(4);
		sapUserData = new byte[0];
		sapUserData = createFirstUserDataSection(datafile, startAddress);
		// Each appended word adds 4 bytes; for example, 3 words add 12. The same size goes into
		// record 130.
		int szCode = s.prgCode.length + s.codeAppend.size() * 4;
		int szData = sapUserData.length;
		int off = 0;

		// header
		off += jpack(511, magic, outbin);

		// flash functions
		for (String i : s.funcsMap.keySet()) {
			off += jpack(s.functags.get(i), s.funcsMap.get(i), outbin);
		}

		// device description
		for (int i = 0; i < devdesc.size(); i++) {
			// devdesc keys must run from 0 to size-1, and devtags must be at least that long. Tags
			// of 255 or more are not written.
			if (s.devtags.get(i).compareTo(255) < 0)
				off += jpack(s.devtags.get(i), devdesc.get(i), outbin);
		}

		// sectors
		int secLen = s.sectors.size();
		// Sector entries sit in pairs: even keys go to record 134 and odd keys to record 195. An
		// odd count leaves the last get returning null.
		for (int i = 0; i < secLen; i = i + 2) {
			off += jpack(134, s.sectors.get(i), outbin);
			off += jpack(195, s.sectors.get(i + 1), outbin);
		}

		// Flash write crc
		off += jpack(196, s.crcCode.intValue(), outbin);

		// signiture for NXP
		if (flashname.equals("LPC_IAP_128.FLM")) {
			// The length checked here must match the count passed to signitureForNXP. Shorter data
			// yields an empty result and no file.
			if (sapUserData.length < 20) {
				return new byte[0];
			}
			byte[] t = signitureForNXP(sapUserData, 20);
			sapUserData = t;
		}
		// signiture for other NXP flash algorithms
		if (flashname.equals("LPC_IAP_512.FLM") || flashname.equals("LPC1xxx_32.FLM")
				|| flashname.endsWith("LPC1xxx_128.FLM") || flashname.endsWith("LPC1xxx_8.FLM")
				|| flashname.endsWith("LPC1xxx_4.FLM") || flashname.endsWith("LPC1xxx_16.FLM")
				|| flashname.endsWith("LPC1xxx_24.FLM") || flashname.endsWith("LPC1xxx_32.FLM")
				|| flashname.endsWith("LPC1xxx_40.FLM") || flashname.endsWith("LPC1xxx_48.FLM")
				|| flashname.endsWith("LPC1xxx_56.FLM") || flashname.endsWith("LPC1xxx_64.FLM")
				|| flashname.endsWith("LPC1xxx_80.FLM") || flashname.endsWith("LPC1xxx_96.FLM")
				|| flashname.endsWith("LPC1xxx_128.FLM") || flashname.endsWith("LPC8xx_16.FLM")
				|| flashname.endsWith("LPC8xx_8.FLM") || flashname.endsWith("LPC8xx_4.FLM")
				|| flashname.endsWith("LPC18xx43xx_512_BA.FLM")) {
			if (sapUserData.length < 28) {
				return new byte[0];
			}
			byte[] t = signitureForNXP(sapUserData, 28);
			sapUserData = t;
		}

		// LPC4357 CRP3
		if (mcuName.equals("LPC4357") && nxpSecure == 4) {
			byte[] CRP3 = new byte[4];
			CRP3 = ByteBuffer.allocate(4).putInt(fourByteSwap(1126270821)).array();
			// sapUserData must hold at least 768 bytes, or arraycopy throws. These four bytes are
			// patched before the CRC below, so the CRC covers them.
			System.arraycopy(CRP3, 0, sapUserData, 764, 4);
		}

		// for User Data
		int crcData = calccrc32(sapUserData);
		off += jpack(197, crcData, outbin);// user data crc
		// Number of bytes to download
		szPrgCode += s.codeAppend.size() * 4;
		off += jpack(141, szPrgCode, outbin);
		off += jpack(142, szPrgData, outbin);
		off += jpack(192, startPC, outbin);
		off += jpack(193, startSP, outbin);

		// Choice a post-download function
		if ((FlashName.contains("OPT") && stSecureRDP != 0) || (stSecureLevel1 == 1)) {
			// STM32F1,STM32F0
			String funcDoNotVerify = "DoNotVerify";
			funtodo = s.setFlashFunc(funcDoNotVerify);
			// For STM32F0, STM32F10 and STM32W108 names, this result overwrites the one just set,
			// so only EraseSector reaches record 206.
			if (FlashName.contains("STM32F0") || FlashName.contains("STM32F10") || FlashName.contains("STM32W108")) {
				String funcEraseSector = "EraseSector";
				funtodo = s.setFlashFunc(funcEraseSector);
			}
		} else {
			String funcVerify = "Verify";
			funtodo = s.setFlashFunc(funcVerify);

			if (FlashName.contains("STM32F0") || FlashName.contains("STM32F10") || FlashName.contains("STM32W108")) {
				String funcEraseSector = "EraseSector";
				funtodo = s.setFlashFunc(funcEraseSector);
			}
		}

		off += jpack(206, funtodo, outbin);
		off += jpack(3, resetSetting, outbin);
		off += jpack(4, voltageSetting, outbin);

		// Control four bytes programming option
		off += jpack(213, fourBytesSignature, outbin);

		off += jpack(209, Vendor, outbin);

		// Encryption control
		off += jpack(76, encType, outbin);

		// Align the code section to 16 bytes
		int appCode = 0;
		// Worked example: if off + 17 is 100, then 100 % 16 = 4, so appCode = 12 and offCode =
		// 112. Each of the appCode pad records written below fills the gap up to offCode.
		int offCode = off + 16 + 1;
		if (offCode % 16 != 0) {
			appCode = 16 - (offCode % 16);
			offCode += appCode;
		}
		// Padding n bytes at the end of data
		int appData = 0;
		// Worked example: with offCode 112 and szCode 1000, offData starts at 1112, 1112 % 16 = 8,
		// so appData = 8 and offData = 1120.
		int offData = offCode + szCode;
		if (offData % 16 != 0) {
			appData = 16 - (offData % 16);
			offData += appData;
		}

		off += jpack(129, offCode, outbin);
		off += jpack(130, szCode, outbin);
		off += jpack(131, offData, outbin);
		off += jpack(132, szData, outbin);
		// One 0xFF record ends the header. The appCode records after it pad up to offCode.
		off += jpack(511, 0xFF, outbin);
		for (int i = 0; i < appCode; i++) {
			off += jpack(511, 0xFF, outbin);
		}

		String fmt = "I";
		for (int i = 0; i < s.codeAppend.size(); i++) {
			// These words sit between the header padding and prgCode, so prgCode begins at offCode
			// plus their size.
			byte[] intByte = ByteBuffer.allocate(4).putInt(fourByteSwap(codeAppend.get((i)))).array();
			outbin.put(intByte, 0, 4);
			off += 4;
		}

		// Fill programming daemon binary
		output.put(outbin.array(), 0, off);
		output.put(s.prgCode);

		// Fill padding data
		off = 0;
		for (int i = 0; i < appData; i++) {
			off += jpack(511, 0xFF, outbin);
		}
		if (off > 0) {
			output.put(outbin.array(), 0, off);
		}
		// Fill user data
		if (encUserData == 1) {

			InputStream is = null;
			BufferedReader bufReader = null;
			byte[] bytes;

			int offset;
			int numRead;
			is = new ByteArrayInputStream(sapUserData);
			// TEA works on 8-byte blocks, so the buffers are rounded up. For 20 bytes, _padding is
			// 4 and the buffers hold 24 bytes. The last block's bytes 20 to 23 stay zero from
			// allocation.
			_padding = (sapUserData.length % 8);
			ByteBuffer byteBuf;
			if (_padding != 0) {
				_padding = 8 - (sapUserData.length) % 8;
				bytes = new byte[sapUserData.length + _padding];
				byteBuf = ByteBuffer.allocate(sapUserData.length + _padding);
			} else {
				bytes = new byte[sapUserData.length];
				byteBuf = ByteBuffer.allocate(sapUserData.length);
			}
			IntBuffer intBuf;
			offset = 0;
			numRead = 0;
			while (offset < sapUserData.length && (numRead = is.read(bytes, offset, 8)) >= 0) {

				// ByteBuffer is big-endian by default, so bytes 0 to 3 of each block become the
				// first int passed to encrypt.
				intBuf = ByteBuffer.wrap(Arrays.copyOfRange(bytes, offset, offset + 8)).asIntBuffer();
				int[] array = new int[intBuf.remaining()];
				intBuf.get(array);
				int[] enc = tea.encrypt(array);
				byteBuf.putInt(enc[0]);
				byteBuf.putInt(enc[1]);
				output.put(byteBuf.array(), offset, 8);
				offset += 8;
			}
		} else {
			output.put(sapUserData, 0, sapUserData.length);
		}
		// Only the written part of the large buffer is returned.
		int position = output.position();
		byte[] out = new byte[position];
		output.position(0);
		output.get(out, 0, position);
		return out;
	}

	/**
	 * @Title: singleMultiDataGen
	 * @Description: generate the Multi data sap file
	 * @param FlashName
	 * @param datafile
	 * @return byte[]
	 * @throws SizeException
	 * @throws IOException
	 */
	public byte[] singleMultiDataGen(String FlashName, String[] datafile) throws IOException, SizeException {
		String startAddr[] = { "0" };
		SAPGenerator s = new SAPGenerator(mcuName, FlashName, datafile, outfile, startAddr);
		ByteBuffer outbin = ByteBuffer.allocate(1024);
		ByteBuffer output = ByteBuffer.allocate(409600);
		sapMultiData = new byte[0];
		sapMultiData = createRestUserDataSection(datafile, startAddress);
		
		
		// Only a 16-byte block is inspected, and only its second byte is. It must run before the
		// DoNotVerify choice below, which reads stSecureLevel1.
		if (sapMultiData.length == 16) {
			int byteCounts = 0;
			for (byte number : sapMultiData) {
				byteCounts++;
				String hex = String.format("%02x", number);
				if (byteCounts == 2) {
					if ((hex.equals("AA") || hex.equals("aa")) && stSecure == 0) {
						stSecureLevel1 = 0;
					} else if ((hex.equals("CC") || hex.equals("cc") || hex.equals("00")) && stSecure == 0) {
						stSecureLevel1 = 1;
					}
				}
			}
		}
		int szCode = s.prgCode.length + s.codeAppend.size() * 4;
		int szData = sapMultiData.length;
		int off = 0;

		// header
		off += jpack(511, magic, outbin);

		// flash functions
		for (String i : s.funcsMap.keySet()) {
			off += jpack(s.functags.get(i), s.funcsMap.get(i), outbin);
		}

		// device description
		for (int i = 0; i < devdesc.size(); i++) {
			if (s.devtags.get(i).compareTo(255) < 0)
				off += jpack(s.devtags.get(i), devdesc.get(i), outbin);
		}

		// sectors
		int secLen = s.sectors.size();
		for (int i = 0; i < secLen; i = i + 2) {
			off += jpack(134, s.sectors.get(i), outbin);
			off += jpack(195, s.sectors.get(i + 1), outbin);
		}

		// Flash write crc
		off += jpack(196, s.crcCode.intValue(), outbin);

		// signiture for NXP
		if (flashname.equals("LPC_IAP_128.FLM")) {
			if (sapMultiData.length < 20) {
				return new byte[0];
			}
			byte[] t = signitureForNXP(sapMultiData, 20);
			sapMultiData = t;
		}
		
		if (flashname.equals("LPC_IAP_512.FLM") || flashname.equals("LPC1xxx_32.FLM")
				|| flashname.endsWith("LPC1xxx_128.FLM") || flashname.endsWith("LPC1xxx_8.FLM")
				|| flashname.endsWith("LPC1xxx_4.FLM") || flashname.endsWith("LPC1xxx_16.FLM")
				|| flashname.endsWith("LPC1xxx_24.FLM") || flashname.endsWith("LPC1xxx_32.FLM")
				|| flashname.endsWith("LPC1xxx_40.FLM") || flashname.endsWith("LPC1xxx_48.FLM")
				|| flashname.endsWith("LPC1xxx_56.FLM") || flashname.endsWith("LPC1xxx_64.FLM")
				|| flashname.endsWith("LPC1xxx_80.FLM") || flashname.endsWith("LPC1xxx_96.FLM")
				|| flashname.endsWith("LPC1xxx_128.FLM") || flashname.endsWith("LPC8xx_16.FLM")
				|| flashname.endsWith("LPC8xx_8.FLM") || flashname.endsWith("LPC8xx_4.FLM")
				|| flashname.endsWith("LPC18xx43xx_512_BA.FLM")) {
			if (sapMultiData.length < 28) {
				return new byte[0];
			}
			byte[] t = signitureForNXP(sapMultiData, 28);
			sapMultiData = t;
		}
		

		// for data block
		int crcData = calccrc32(sapMultiData);
		off += jpack(197, crcData, outbin);// user data crc

		// Number of bytes to download
		szPrgCode += s.codeAppend.size() * 4;
		off += jpack(141, szPrgCode, outbin);
		off += jpack(142, szPrgData, outbin);
		off += jpack(192, startPC, outbin);
		off += jpack(193, startSP, outbin);

		if ((FlashName.contains("OPT") && stSecureRDP != 0) || (stSecureLevel1 == 1)) {
			// STM32F1,STM32F0
			String funcDoNotVerify = "DoNotVerify";
			funtodo = s.setFlashFunc(funcDoNotVerify);

			if (FlashName.contains("STM32F0") || FlashName.contains("STM32F10") || FlashName.contains("STM32W108")) {
				String funcEraseSector = "EraseSector";
				funtodo = s.setFlashFunc(funcEraseSector);
			}
		} else {
			String funcVerify = "Verify";
			funtodo = s.setFlashFunc(funcVerify);

			if (FlashName.contains("STM32F0") || FlashName.contains("STM32F10") || FlashName.contains("STM32W108")) {
				String funcEraseSector = "EraseSector";
				funtodo = s.setFlashFunc(funcEraseSector);
			}
		}

		off += jpack(206, funtodo, outbin);
		off += jpack(3, resetSetting, outbin);
		off += jpack(4, voltageSetting, outbin);

		// Control four bytes programming option
		off += jpack(213, fourBytesSignature, outbin);

		// for LPC vedors
		off += jpack(209, Vendor, outbin);

		// Encryption control
		off += jpack(76, encType, outbin);

		// Align the code section to 16 bytes
		int appCode = 0;
		int offCode = off + 16 + 1;
		if (offCode % 16 != 0) {
			appCode = 16 - (offCode % 16);
			offCode += appCode;
		}
		// Padding n bytes at the end of data
		int appData = 0;
		int offData = offCode + szCode;
		if (offData % 16 != 0) {
			appData = 16 - (offData % 16);
			offData += appData;
		}

		off += jpack(129, offCode, outbin);
		off += jpack(130, szCode, outbin);
		off += jpack(131, offData, outbin);
		off += jpack(132, szData, outbin);
		off += jpack(511, 0xFF, outbin);
		for (int i = 0; i < appCode; i++) {
			off += jpack(511, 0xFF, outbin);
		}

		String fmt = "I";
		for (int i = 0; i < s.codeAppend.size(); i++) {
			byte[] intByte = ByteBuffer.allocate(4).putInt(fourByteSwap(codeAppend.get((i)))).array();
			outbin.put(intByte, 0, 4);
			off += 4;
		}

		// Fill programming daemon binary
		output.put(outbin.array(), 0, off);
		output.put(s.prgCode);

		// Fill padding data
		off = 0;
		for (int i = 0; i < appData; i++) {
			off += jpack(511, 0xFF, outbin);
		}
		if (off > 0) {
			output.put(outbin.array(), 0, off);
		}
		// Fill user data
		if (encUserData == 1) {

			InputStream is = null;
			BufferedReader bufReader = null;
			byte[] bytes;
			int offset;
			int numRead;
			is = new ByteArrayInputStream(sapMultiData);
			_padding = (sapMultiData.length % 8);
			ByteBuffer byteBuf;
			if (_padding != 0) {
				_padding = 8 - (sapMultiData.length) % 8;
				bytes = new byte[sapMultiData.length + _padding];
				byteBuf = ByteBuffer.allocate(sapMultiData.length + _padding);
			} else {
				bytes = new byte[sapMultiData.length];
				byteBuf = ByteBuffer.allocate(sapMultiData.length);
			}
			IntBuffer intBuf;
			offset = 0;
			numRead = 0;
			while (offset < sapMultiData.length && (numRead = is.read(bytes, offset, 8)) >= 0) {

				intBuf = ByteBuffer.wrap(Arrays.copyOfRange(bytes, offset, offset + 8)).asIntBuffer();
				int[] array = new int[intBuf.remaining()];
				intBuf.get(array);
				int[] enc = tea.encrypt(array);
				byteBuf.putInt(enc[0]);
				byteBuf.putInt(enc[1]);
				output.put(byteBuf.array(), offset, 8);
				offset += 8;
			}
		} else {
			output.put(sapMultiData, 0, sapMultiData.length);
		}

		int position = output.position();
		byte[] out = new byte[position];
		output.position(0);
		output.get(out, 0, position);

		return out;
	}

	/**
	 * @Title: getFlashFunc
	 * @Description: getFlashfunction
	 * @param func
	 * @return boolean
	 */
	public boolean getFlashFunc(String func) {
		// Returns true exactly when funcsMap has an entry for func, whatever its value.
		if ((funcsMap.get(func) != null) && (funcsMap.get(func).intValue() != 32)) {
			return true;
		} else if (funcsMap.get(func) != null) {
			return true;
		} else if (funcsMap.get(func) != null) {
			return true;
		} else if (funcsMap.get(func) != null) {
			return true;
		} else if (funcsMap.get(func) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @Title: setResetExtraFunc
	 * @Description: To set Reset Extra Function
	 * @param func
	 */
	public void setResetExtraFunc(String func) {
		// Only MKL02Z parts change resetSetting: swReset gives 2 and hwReset gives 1. Any other
		// func string only prints a message. The value goes out in record 3.
		int check = -1;
		String funcSWReset = "swReset";
		String funcHWReset = "hwReset";
		// SW Reset
		if (func.equals(funcSWReset)) {
			check = 0;
		}

		// HW Reset
		if (func.equals(funcHWReset)) {
			check = 1;
		}

		switch (check) {
		case 0:
			if (mcuName.contains("MKL02Z")) {
				resetSetting = 2;
			}
			break;
		case 1:
			if (mcuName.contains("MKL02Z")) {
				resetSetting = 1;
			}
			break;

		default:
			System.out.println("Without any choice in Flash Download Function!");
			break;
		}
	}
}
