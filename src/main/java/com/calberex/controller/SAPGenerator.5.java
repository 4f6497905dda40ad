package com.calberex.controller;
import com.calberex.snMaker.AppView;

import gen.GeneralFunc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.python.core.PyObject;

/**
 * Assembles the SAP image. The data file list, size limits, device description and flash flags are
 * shared static state.
 */
public class SAPGenerator {

	public static String[] datafile = null;
	public static String[] startAddress = null;
	byte[] prgCode;
	private Integer offset = 0; // the number of bytes before the user data
							 // section.

	private Integer crcCode;

	public static int MaxSAPSize;
    
    int resetSetting = 0, voltageSetting = 0;
    int encUserData, makeSerData;

	/**
	 * Packed first, under tag 511, ahead of every other record.
	 */
	private static int magic = 378102120;
	private static Integer szPrgCode = 0, szPrgData = 0, startPC = 0, startSP = 0,
			funtodo = 0;

	Map<String, Integer> funcsMap;
	Map<String, Integer> functags;

	ArrayList<Integer> devtags;
	public static HashMap<Integer, Integer> devdesc;

	public static Integer sapUserDataMaxSize = null;
	HashMap<Integer, Integer> sectors;
	ArrayList<Integer> codeAppend;

	public static byte[] userDataSection = new byte[0];
    
    public int getResetExtraFunc(){
        return resetSetting;
    }
    
	// sets or clears the flash function bits for the named function
	public int setFlashFunc(String func) {
		int check = -1;

		final String funcEraseChip = "EraseChip";
		final String funcBlankCheck = "BlankCheck";
		final String funcDoNotBlankCheck = "DoNotBlankCheck";
		final String funcEraseSector = "EraseSector";
		final String funcDoNotErase = "DoNotErase";
		final String funcProgram = "ProgramPage";
		final String funcDoNotProgram = "DoNotProgram";
		final String funcVerify = "Verify";
		final String funcDoNotVerify = "DoNotVerify";
		final String funcResetRun = "ResetRun";
		final String funcDoNotResetRun = "DoNotResetRun";

		final int DO_BLANKCHECK = 0x0008;
		final int DO_ERASECHIP = 0x0002;
		final int DO_ERASESECTOR = 0x0001;
		final int DO_PROGRAM = 0x0004;
		final int DO_VERIFY = 0x0010;
		final int DO_RESETRUN = 0x0020;

		if (func.equals(funcBlankCheck))
			check = 0;
		if (func.equals(funcEraseChip))
			check = 1;
		if (func.equals(funcEraseSector))
			check = 2;
		if (func.equals(funcDoNotErase))
			check = 3;
		if (func.equals(funcProgram))
			check = 4;
		if (func.equals(funcDoNotProgram))
			check = 5;
		if (func.equals(funcVerify))
			check = 6;
		if (func.equals(funcDoNotVerify))
			check = 7;
		if (func.equals(funcResetRun))
			check = 8;
		if (func.equals(funcDoNotResetRun))
			check = 9;

		// The three erase choices (blank check, chip erase, sector erase) clear each other, so at
		// most one stays set. The other flags are independent. funtodo is static, so flags persist
		// across calls and instances.
		switch (check) {
		case 0:
			funtodo = funtodo & (~DO_ERASECHIP & ~0x0000);
			funtodo = funtodo & (~DO_ERASESECTOR & ~0x0000);
			funtodo = funtodo | DO_BLANKCHECK;
			break;
		case 1:
			funtodo = funtodo & (~DO_ERASESECTOR & ~0x0000);
			funtodo = funtodo & (~DO_BLANKCHECK & ~0x0000);
			funtodo = funtodo | DO_ERASECHIP;
			break;
		case 2:
			funtodo = funtodo & (~DO_ERASECHIP & ~0x0000);
			funtodo = funtodo & (~DO_BLANKCHECK & ~0x0000);
			funtodo = funtodo | DO_ERASESECTOR;
			break;
		case 3:
			funtodo = funtodo & (~DO_ERASECHIP & ~0x0000);
			funtodo = funtodo & (~DO_ERASESECTOR & ~0x0000);
			funtodo = funtodo & (~DO_BLANKCHECK & ~0x0000);
			break;
		case 4:
			funtodo = funtodo | DO_PROGRAM;
			break;
		case 5:
			funtodo = funtodo & (~DO_PROGRAM & ~0x0000);
			break;
		case 6:
			funtodo = funtodo | DO_VERIFY;
			break;
		case 7:
			funtodo = funtodo & (~DO_VERIFY & ~0x0000);
			break;
		case 8:
			funtodo = funtodo | DO_RESETRUN;
			break;
		case 9:
			funtodo = funtodo & (~DO_RESETRUN & ~0x0000);
			break;
		// An unknown name leaves funtodo unchanged.
		default:
			System.out.println("Without any choice in Flash Download Function!");
			break;
		}

		return funtodo;
	}
    
    // the following two functions return the last index of the user data section built from the data files
    public Integer calcAddress() throws IOException, SizeException{
        byte[] userDataCheck = createFirstUserDataSection(datafile, startAddress);
        // Returns the last valid index of the section, which is one less than its length.
        return userDataCheck.length - 1;
    }
    
    public Integer calcRestAddress() throws IOException, SizeException{
        byte[] userDataCheck = createRestUserDataSection(datafile, startAddress);
        return userDataCheck.length - 1;
    }
    
	// delete the directory
	public static boolean deleteDirectory(File directory) {
		if (directory.exists()) {
			File[] files = directory.listFiles();
			if (null != files) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		return (directory.delete());
	}

	// array of stop - start entries, each set to -1
	public int[] range(int start, int stop) {
		// Throws NegativeArraySizeException when stop < start.
		int result[] = new int[stop - start];
		for (int i = 0; i < stop - start; i++) {
			result[i] = -1;
		}
		return result;
	}

	public PyObject[] listtoarray(ArrayList<PyObject> a) {
		PyObject[] results = new PyObject[a.size()];
		int iter = 0;
		for (PyObject pt : a) {
			results[iter] = pt;
			iter++;
		}
		return results;
	}

	// read file into a byte array
	public byte[] read(String _inputFilename) {
		File file = new File(_inputFilename);
		byte[] result = new byte[(int) file.length()];

		try {
			InputStream input = null;
			try {
				int totalBytesRead = 0;
				input = new BufferedInputStream(new FileInputStream(file));
				// read may return 0, so the loop continues until the whole length is filled.
				while (totalBytesRead < result.length) {
					int bytesRemaining = result.length - totalBytesRead;
					// input.read() returns -1, 0, or more :
					int bytesRead = input.read(result, totalBytesRead,
							bytesRemaining);
					if (bytesRead > 0) {
						totalBytesRead = totalBytesRead + bytesRead;
					}
				}
			} finally {
				if (input != null) {
					input.close();
				}
			}
		} catch (FileNotFoundException ex) {
			System.out.println("File not found.");
		} catch (IOException ex) {
			System.out.println(ex);
		}
		return result;
	}

	// write the bytes to a file
	void write(byte[] anInput, String anOutputFilename) {
		try {
			OutputStream output = null;
			try {
				// Truncates an existing file.
				output = new BufferedOutputStream(new FileOutputStream(
						anOutputFilename));
				output.write(anInput);
			} finally {
				if (output != null) {
					output.close();
				}
			}
		} catch (FileNotFoundException ex) {
			System.out.println("File not found.");
		} catch (IOException ex) {
			System.out.println(ex);
		}
	}

	public static int getMaxSapSize() {
		return MaxSAPSize;
	}

	/**
	 * returns the initial user data section as a byte array
	 * 
	 * @return userDataSection
	 * @throws SizeException
	 * 
	 */
	private byte[] createFirstUserDataSection(String datafile[],
			String[] startAddress) throws SizeException {
		// With no files, a one-byte array is returned, so calcAddress yields 0.
		if (datafile[0] == null) {
			byte[] empty = new byte[1];
			return empty;
		}

		for (int n = 0; n < datafile.length; n++) {

			if (datafile[n] == null)
				break;

			File readFile = new File(datafile[n]);
			// Waits until the file exists, and then re-reads it until it is non-empty.
			while (!readFile.getAbsoluteFile().exists())
				;

			byte[] newData = read(readFile.getAbsolutePath());
			while (newData.length == 0 && !readFile.isDirectory())
				newData = read(readFile.getAbsolutePath());

			// if this is the first chosen file, just make a new user data
			// section
			if (n == 0) {
				// A pending reMake section is used once, and then the flag and its buffer are
				// reset.
				if (AppView.reMakeSAP) {
					userDataSection = AppView.reMakeUserDataSection;
					AppView.reMakeUserDataSection = new byte[0];
					AppView.reMakeSAP = false;
				} else {
					userDataSection = new byte[newData.length
							+ Integer.parseInt(startAddress[n], 16)];
				}

				// sapUserDataMaxSize, when set, takes priority over MaxSAPSize.
				if (null != sapUserDataMaxSize) {
					if (userDataSection.length > sapUserDataMaxSize) {
						throw new SizeException();
					}
				} else {
					if (userDataSection.length > MaxSAPSize) {
						throw new SizeException();
					}
				}
				userDataSection = createCanvas(userDataSection);

				System.arraycopy(newData, 0, userDataSection,
						Integer.parseInt(startAddress[n], 16), newData.length);
			} else {
				// if this is not the first chosen file, we should check whether
				// the user data section is large enough
				if ((Integer.parseInt(startAddress[n], 16) + newData.length) > userDataSection.length) {
					int newSize = (Integer.parseInt(startAddress[n], 16) + newData.length);

					if (null != sapUserDataMaxSize) {
						if (newSize > sapUserDataMaxSize) {
							throw new SizeException();
						}
					} else {
						if (newSize > MaxSAPSize) {
							throw new SizeException();
						}
					}

					// On growth, the old content is copied over the 0xFF-filled canvas before the
					// new file is placed.
					byte[] temp = new byte[newSize];
					temp = createCanvas(temp);
					System.arraycopy(userDataSection, 0, temp, 0,
							userDataSection.length);
					System.arraycopy(newData, 0, temp,
							Integer.parseInt(startAddress[n], 16),
							newData.length);
					userDataSection = temp;
				} else {
					// the user data section is large enough so just move on
					System.arraycopy(newData, 0, userDataSection,
							Integer.parseInt(startAddress[n], 16),
							newData.length);
				}
			}

		}
		return userDataSection;

	}
    
    /**
     * returns other FlashBin as a byte array
     *
     * @return userDataSection
     * @throws SizeException
     * 
     */
    private byte[] createRestUserDataSection(String datafile[],
                                             String[] startAddress) throws SizeException {
        
        // When the first entry is null, the loop ends at once and the static userDataSection from
        // an earlier call is returned unchanged.
        for (int n = 0; n < datafile.length; n++) {
            
            if (datafile[n] == null)
                break;
            
            File readFile = new File(datafile[n]);
            while (!readFile.getAbsoluteFile().exists())
                ;
            
            byte[] newData = read(readFile.getAbsolutePath());
            while (newData.length == 0 && !readFile.isDirectory())
                newData = read(readFile.getAbsolutePath());
            
            // if this is the first chosen file, just make a new user data
            // section
            if (n == 0) {
                userDataSection = new byte[newData.length
                                           + Integer.parseInt(startAddress[n], 16)];
                
                if (null != sapUserDataMaxSize) {
                    if (userDataSection.length > sapUserDataMaxSize) {
                        throw new SizeException();
                    }
                } else {
                    if (userDataSection.length > MaxSAPSize) {
                        throw new SizeException();
                    }
                }
                
                userDataSection = createCanvas(userDataSection);
                
                System.arraycopy(newData, 0, userDataSection,
                                 Integer.parseInt(startAddress[n], 16), newData.length);
            } else {
                // if this is not the first chosen file, we should check whether
                // the user data section is large enough
                if ((Integer.parseInt(startAddress[n], 16) + newData.length) > userDataSection.length) {
                    int newSize = (Integer.parseInt(startAddress[n], 16) + newData.length);
                    
                    if (null != sapUserDataMaxSize) {
                        if (newSize > sapUserDataMaxSize) {
                            throw new SizeException();
                        }
                    } else {
                        if (newSize > MaxSAPSize) {
                            throw new SizeException();
                        }
                    }
                    
                    byte[] temp = new byte[newSize];
                    temp = createCanvas(temp);
                    System.arraycopy(userDataSection, 0, temp, 0,
                                     userDataSection.length);
                    System
                        .arraycopy(newData, 0, temp, Integer.parseInt(
                            startAddress[n], 16), newData.length);
                    userDataSection = temp;
                } else {
                    // the user data section is large enough so just move on
                    System.arraycopy(newData, 0, userDataSection,
                                     Integer.parseInt(startAddress[n], 16), newData.length);
                }
            }            
            
        }
        
        return userDataSection;
    }

	/**
	 * Fills the array in place with 0xFF bytes and returns the same array.
	 */
	public static byte[] createCanvas(byte[] in) {
		for (int i = 0; i < in.length; i++) {
			in[i] = -1;
		}
		return in;
	}
    
    /**
     * Each argument must be 0 to 2, or the array lookup throws. For example, re1 = 1 and re2 = 2
     * give resetSetting 1 + 32 = 33.
     */
    public void cfgDevice(int re1, int re2, int vol){
        int reset1[] = {2, 1, 4};
        int reset2[] = {0, 16, 32};
        resetSetting = reset1[re1] + reset2[re2];
        
        int voltageValue[] = {0, 4, 8};
        voltageSetting = voltageValue[vol];
    }
    
    public void cfgFlash(int erase, int program, int verify, int reset){
        final String funcEraseChip = "EraseChip";
        final String funcBlankCheck = "BlankCheck";
        final String funcDoNotBlankCheck = "DoNotBlankCheck";
        final String funcEraseSector = "EraseSector";
        final String funcDoNotErase = "DoNotErase";
        final String funcProgram = "ProgramPage";
        final String funcDoNotProgram = "DoNotProgram";
        final String funcVerify = "Verify";
        final String funcDoNotVerify = "DoNotVerify";
        final String funcResetRun = "ResetRun";
        final String funcDoNotResetRun = "DoNotResetRun";
        
        // 0 selects chip erase and 1 selects blank check. The numbers do not follow the order of
        // the check codes inside setFlashFunc.
        switch (erase) {
            case 0:
                this.setFlashFunc(funcEraseChip);
                break;
                
            case 1:
                this.setFlashFunc(funcBlankCheck);
                break;
                
            case 2:
                this.setFlashFunc(funcEraseSector);
                break;
                
            case 3:
                this.setFlashFunc(funcDoNotErase);
                break;
                
            default:
                System.out.println("No Erase Function Chosen!");
                break;
        }
        
        // Only 1 sets and -1 clears. Any other value, including 0, leaves the previous flag as it
        // is.
        switch (program) {
            case -1:
                this.setFlashFunc(funcDoNotProgram);
                break;
                
            case 1:
                this.setFlashFunc(funcProgram);
                break;
                
            default:
                System.out.println("No Program Function Chosen!");
                break;
        }
        
        switch (verify) {
            case -1:
                this.setFlashFunc(funcDoNotVerify);
                break;
                
            case 1:
                this.setFlashFunc(funcVerify);
                break;
                
            default:
                System.out.println("No Verify Function Chosen!");
                break;
        }
        
        switch (reset) {
            case -1:
                this.setFlashFunc(funcDoNotResetRun);
                break;
                
            case 1:
                this.setFlashFunc(funcResetRun);
                break;
                
            default:
                System.out.println("No Reset Function Chosen!");
                break;
        }
        
    }

	/**
	 * This subroutine calculates the address of where the user data section
	 * begins.
	 * 
	 * @return offset
	 */
	private int calcOffset() {

		// All records, padding and appended code words must fit in 1024 bytes, or put throws
		// BufferOverflowException.
		ByteBuffer outbin = ByteBuffer.allocate(1024);

		int szCode = prgCode.length + codeAppend.size() * 4;
		int szData = 0;
		for (int n = 0; n < SAPGenerator.datafile.length; n++) {

			if (SAPGenerator.datafile[n] == null)
				break;

			File calcDataFile = new File(SAPGenerator.datafile[n]);
			szData += (int) calcDataFile.length();
		}

		Integer off = 0;
		offset = 0;

		// first magic number
		off += jpack(511, magic, outbin);
		for (String i : funcsMap.keySet()) {
			off += jpack(functags.get(i), funcsMap.get(i), outbin);
		}

		for (int i = 0; i < devdesc.size(); i++) {
			// Only tags below 0xff are packed. The loop runs over devdesc.size(), so devtags needs
			// at least that many entries.
			if (devtags.get(i).compareTo(0xff) < 0) {

				off += jpack(devtags.get(i), devdesc.get(i), outbin);

			}
		}

		int secLen = sectors.size();

		// sectors holds key pairs (i, i + 1). An odd count makes get(i + 1) return null, and
		// unboxing it throws.
		for (int i = 0; i < secLen; i += 2) {
			off += jpack(134, sectors.get(i), outbin);

			off += jpack(195, sectors.get(i + 1), outbin);
		}

		off += jpack(196, crcCode.intValue(), outbin);
		off += jpack(197, 100, outbin);

		/* Run time information */
		szPrgCode += codeAppend.size() * 4;
		off += jpack(141, szPrgCode, outbin);
		off += jpack(142, szPrgData, outbin);
		off += jpack(192, startPC, outbin);
		off += jpack(193, startSP, outbin);
		off += jpack(206, funtodo, outbin);

		int appCode = 0;
		// The code start is rounded up to a multiple of 16. For example, off = 40 gives 57, which
		// rounds up to 64 with appCode = 7. With szCode = 100, offData = 164 rounds up to 176 with
		// appData = 12.
		int offCode = off + 16 + 1;
		if (offCode % 16 != 0) {
			appCode = 16 - offCode % 16;
			offCode += appCode; // alignment.
		}

		int appData = 0;
		int offData = offCode + szCode;

		if (offData % 16 != 0) {
			appData = 16 - offData % 16;
			offData += appData;
		}

		off += jpack(129, offCode, outbin);
		off += jpack(130, szCode, outbin);
		off += jpack(131, offData, outbin);
		off += jpack(132, szData, outbin);

		// delimiter
		off += jpack(511, 0xff, outbin);

		// padding to align the code
		for (int i = 0; i < appCode; i++) {
			off += jpack(511, 0xff, outbin);
		}

		// appending the code words, byte swapped
		String fmt = "I";
		for (int i = 0; i < codeAppend.size(); i++) {

			byte[] intByte = ByteBuffer.allocate(4).putInt(
					fourByteSwap(codeAppend.get(i))).array();
			outbin.put(intByte, 0, 4);
			off += 4;
		}
		// The offset counts the header, the appended words, prgCode and the data padding. Bytes
		// written after this line are counted separately in off.
		offset += off + prgCode.length;

		off = 0;

		// padding to align the data
		for (int i = 0; i < appData; i++) {
			off += jpack(511, 0xff, outbin);
		}

		offset += off;
		return offset;
	}

	/**
	 * Makes the eight 32-bit words of userSignature sum to zero modulo 2^32 by writing the negated
	 * sum of the other seven words into the word at sigAddress. userSignature must hold at least
	 * 32 bytes. Any address other than 0x14 or 0x1C returns null and leaves the array unchanged.
	 */
	public byte[] signitureForNXP(byte[] userSignature, int sigAddress) {

		Integer n = 0;
		byte[] sig = new byte[4];
		byte temp[][] = new byte[8][4];
		int Int[] = new int[8];

		switch (sigAddress) {

		case 0x14:
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 4; j++) {
					temp[i][j] = userSignature[i * 4 + j];
				}
			}
			for (int i = 0; i < 8; i++) {
				Int[i] = fourByteSwap(GeneralFunc.byteArrayToInt(temp[i]));
			}

			// Word 5 (bytes 0x14 to 0x17) is left out because it is the slot being overwritten.
			for (int i = 0; i < 5; i++) {
				n += Int[i];
			}
			for (int i = 6; i < 8; i++) {
				n += Int[i];
			}

			// Integer addition wraps, so the negation works modulo 2^32. For example, if the other
			// words sum to 0x10, the stored word is 0xFFFFFFF0 before the swap.
			n = fourByteSwap(0x00 - n);
			sig = ByteBuffer.allocate(4).putInt(n).array();
			System.arraycopy(sig, 0, userSignature, 0x14, 4);
			return userSignature;

		case 0x1C:
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 4; j++) {
					temp[i][j] = userSignature[i * 4 + j];
				}
			}
			for (int i = 0; i < 8; i++) {
				Int[i] = fourByteSwap(GeneralFunc.byteArrayToInt(temp[i]));
			}

			// Only words 0 to 6 are summed, because word 7 (bytes 0x1C to 0x1F) is the slot being
			// overwritten.
			for (int i = 0; i < 7; i++) {
				n += Int[i];
			}
			n = fourByteSwap(0x00 - n);
			sig = ByteBuffer.allocate(4).putInt(n).array();
			System.arraycopy(sig, 0, userSignature, 0x1c, 4);

			return userSignature;
		default:
			System.out.println("should not be here");
			return null;
		}
	}
	
    public void setEncUserData(int dataEnc) {
        this.encUserData = dataEnc;
	}
    
    public void setMakeSerData(int serMake){
        this.makeSerData = serMake;
    }
}
