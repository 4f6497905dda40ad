package com.calberex.controller;

import com.calberex.view.ApplicationView;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Packs two or three per-region binaries from one folder into a single image: a table of contents,
 * then each region padded with 0xFF.
 */
public class SAPGenerator {

	int fileState;

	public void setFileState(int fileState) {
		this.fileState = fileState;
	}

	private String mcuName;
	private String flashname;
	private String outfile; // File name to be flashed
	private Integer offset = 0x0000;


	/**
	 * When 1, the option-byte region is built from the optBytes argument instead of the 16-byte
	 * file found in the folder.
	 */
	int stOverwriteUserData;

	/**
	 * Returns false when the folder does not hold exactly 2 or 3 entries, or when mcuName matches
	 * no loader for a region; otherwise writes outfile and returns true.
	 */
	private boolean multiGen(File folder, byte[] optBytes) throws IOException, SizeException
	{
		File[] files = folder.listFiles();
		if(files.length != 2)
		{
			if(files.length == 3)
			{
				byte[][] users = new byte[3][];
				String[][] userdatanames = new String[3][];
				File readFile = null;

				for(int i=0; i<3; i++)
				{
					users[i] = read(files[i].getAbsolutePath());
					userdatanames[i] = new String[1];
					userdatanames[i][0] = files[i].getAbsolutePath();
				}

				byte[][] SAPs = new byte[3][];
				String optFlash = null;
				for(int i=0; i<3; i++)
				{
					readFile = new File(userdatanames[i][0].toString());

					// A 16-byte file counts as option bytes whatever its name. This test comes
					// before the address-name tests, so a 16-byte file named with an address still
					// lands here.
					if(users[i].length == 0x10)
					{
						if(mcuName.contains("STM32F0"))
							optFlash = "STM32F0xx_OPT.FLM";
						else if(mcuName.contains("STM32F10"))
							optFlash = "STM32F10x_OPT.FLM";
						else if(mcuName.contains("STM32F2"))
							optFlash = "STM32F2xx_OPT.FLM";
						else if(mcuName.contains("STM32F3"))
							optFlash = "STM32F3xx_OPT.FLM";
						else if(mcuName.contains("STM32F4"))
							optFlash = "STM32F4xx_OPT.FLM";
						else if(mcuName.contains("STM32W108"))
							optFlash = "STM32W108_OPT.FLM";
						else if(mcuName.contains("STM32L15"))
							optFlash = "STM32L15x_OPT.FLM";
						else
							return false;
						// OPT값과 관련된 바이너리를 optBytes 값으로 대체.
						File getFilePath = new File(folder.getAbsolutePath());
						// Splitting the folder path at the folder name (read as a regex) keeps
						// only the text before its first occurrence, so multiOpt.bin is written
						// beside the folder, not inside it.
						String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(folder.getName())[0], "multiOpt.bin");
						File getNewFile = new File(newFile);
						FileOutputStream fos  = new FileOutputStream(newFile);
						fos.write(optBytes);
						fos.close();

						String [] optData = new String[1];
						optData[0] = getNewFile.getAbsolutePath();
						if(stOverwriteUserData == 1)
							SAPs[2] = singleMultiDataGen(optFlash, optData);
						else
							SAPs[2] = singleMultiDataGen(optFlash, userdatanames[i]);
					}
					else if(readFile.getAbsolutePath().contains("1FFF7800"))
					{
						String otpFlash = null;
						if(mcuName.contains("STM32F2"))
							otpFlash = "STM32F2xx_OTP.FLM";
						else if(mcuName.contains("STM32F4"))
							otpFlash = "STM32F4xx_OTP.FLM";
						else
							return false;

						SAPs[1] = singleMultiDataGen(otpFlash, userdatanames[i]);
					}
					else if(readFile.getAbsolutePath().contains("08080000"))
					{
						String eepromFlash = null;
						if(mcuName.contains("STM32L15"))
							eepromFlash = "STM32L15x_EEPROM.FLM";
						else
							return false;
						SAPs[1] = singleMultiDataGen(eepromFlash, userdatanames[i]);
					}
					else if(readFile.getAbsolutePath().contains("10000000"))
					{
						System.out.println("Containing 10000000");
						String eepromFlash = null;
						if(mcuName.contains("MKE02Z64xxx2") || mcuName.contains("MKE02Z32xxx2") || mcuName.contains("MKE02Z16xxx2"))
							eepromFlash = "MKE02Zxxx_EE256B.FLM";
						else
							return false;
						SAPs[1] = singleMultiDataGen(eepromFlash, userdatanames[i]);
					}

					// Any file not caught by the size or address-name tests is taken as the main
					// flash image and fills slot 0.
					if( users[i].length != 0x10 )
					{
						if(!readFile.getAbsolutePath().contains("1FFF7800") && !readFile.getAbsolutePath().contains("08080000") )
						{
							SAPs[0] = singleUserDataGen(flashname, userdatanames[i]);
						}
					}
				}

				// Array declaration
				ByteBuffer multiSAP = ByteBuffer.allocate(0x0640000);
				// Slot order in the image: offset[1] main flash, offset[2] OTP/EEPROM, offset[3]
				// option bytes. offset[0] is the end of the last section, which equals the total
				// image length.
				int[] offset = new int[4];
				offset[1] = 0x40;

				// Each section takes (len/16+1)*16 bytes, so there is always at least one pad
				// byte. For example, length 0x25 takes 0x30 bytes and length 0x20 also takes 0x30.
				// Every slot must be filled by the loop above, or this throws.
				offset[2] = offset[1] + ((SAPs[0].length/0x10)+1)*0x10;
				offset[3] = offset[2] + ((SAPs[1].length/0x10)+1)*0x10;
				offset[0] = offset[3] + ((SAPs[2].length/0x10)+1)*0x10;

				// Header entry: 1byte index /3byte reserved /4byte offset /4byte size
				byte[] zeros = new byte[3];
				// Entry i holds the start of section i and the length of SAPs[i-1]. Each entry is
				// 12 bytes, so three entries take 36 bytes.
				for(byte i=1; i<4; i++)
				{
					multiSAP.put(i);
					multiSAP.put(zeros);
					multiSAP.putInt(fourByteSwap(offset[i]));
					multiSAP.putInt(fourByteSwap(SAPs[i-1].length));
				}
				// The closing entry has index 0 and the end offset, and its size field holds the
				// checksum instead. That brings the header to 48 bytes.
				multiSAP.put((byte)0x00);
				multiSAP.put(zeros);
				multiSAP.putInt(fourByteSwap(offset[0]));
				int checkSum=0;
				// Sums 32-bit words across the header. Bytes not yet written are still zero in the
				// new buffer, so words past byte 44 add nothing. The int sum wraps on overflow.
				for(int i=0; i < offset[1] - 0x4; i += 4) {
					checkSum += fourByteSwap(multiSAP.getInt(i));
				}
				multiSAP.putInt(fourByteSwap(checkSum));
				// 나머지 부분을 FF로 채움
				byte ff = (byte)0xFF;
				// 48 header bytes plus 16 fill bytes reach the 0x40 start of the first section.
				int fillsize = 0x10;
				for(int i=0; i<fillsize; i++) multiSAP.put(ff);

				multiSAP.put(SAPs[0]);
				// Pads to the same length that the offset formula assumed: a length that is
				// already a multiple of 16 gets a full 16 bytes of 0xFF.
				for(int i=0; i<0x10 - SAPs[0].length % 0x10; i++)
					multiSAP.put(ff);
				multiSAP.put(SAPs[1]);
				for(int i=0; i<0x10 - SAPs[1].length % 0x10; i++)
					multiSAP.put(ff);
				multiSAP.put(SAPs[2]);
				for(int i=0; i<0x10 - SAPs[2].length % 0x10; i++)
					multiSAP.put(ff);

				// Only the bytes written so far are saved. The whole image must fit in the
				// 0x640000-byte buffer, or put throws before this point.
				OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
				output.write(multiSAP.array(),0,multiSAP.position());
				output.close();

				// 파일 삭제
				if(ApplicationView.makeSerDataState != 1 && readFile != null)
				{
					// Temporary files are looked up in the directory of the last file read, and
					// each one is deleted only if it exists.
					File getFilePath = readFile;
					File getTmpFile = null;
					String tmpFile = "";

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOpt.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOtp.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();

					tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin");
					getTmpFile = new File(tmpFile);
					if(getTmpFile.getAbsoluteFile().exists())
						getTmpFile.delete();
				}
				return true;
			}
			else
				return false;
		}
		else
		{
			// With two entries, a subdirectory is rejected here. The three-entry path does not
			// make this check.
			if(files[0].isDirectory() || files[1].isDirectory())
				return false;
			byte[][] users = new byte[2][];
			String[][] userdatanames = new String[2][];
			File readFile = null;

			for(int i=0; i<2; i++)
			{
				users[i] = read(files[i].getAbsolutePath());
				userdatanames[i] = new String[1];
				userdatanames[i][0] = files[i].getAbsolutePath();
			}

			byte[][] SAPs = new byte[2][];
			String optFlash = null;
			for(int i=0; i<2; i++)
			{
				readFile = new File(userdatanames[i][0].toString());

				// Same classification as the three-file path, with only two slots: slot 1 takes
				// whichever secondary region is found.
				if(users[i].length == 0x10)
				{
					if(mcuName.contains("STM32F0"))
						optFlash = "STM32F0xx_OPT.FLM";
					else if(mcuName.contains("STM32F10"))
						optFlash = "STM32F10x_OPT.FLM";
					else if(mcuName.contains("STM32F2"))
						optFlash = "STM32F2xx_OPT.FLM";
					else if(mcuName.contains("STM32F3"))
						optFlash = "STM32F3xx_OPT.FLM";
					else if(mcuName.contains("STM32F4"))
						optFlash = "STM32F4xx_OPT.FLM";
					else if(mcuName.contains("STM32W108"))
						optFlash = "STM32W108_OPT.FLM";
					else if(mcuName.contains("STM32L15"))
						optFlash = "STM32L15x_OPT.FLM";
					else
						return false;
					// OPT값과 관련된 바이너리를 optBytes 값으로 대체.
					File getFilePath = new File(folder.getAbsolutePath());
					String newFile = String.format("%s%s", getFilePath.getAbsolutePath().split(folder.getName())[0], "multiOpt.bin");
					File getNewFile = new File(newFile);
					FileOutputStream fos  = new FileOutputStream(newFile);
					fos.write(optBytes);
					fos.close();

					String [] optData = new String[1];
					optData[0] = getNewFile.getAbsolutePath();
					if(stOverwriteUserData == 1)
						SAPs[1] = singleMultiDataGen(optFlash, optData);
					else
						SAPs[1] = singleMultiDataGen(optFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("1FFF7800"))
				{
					String otpFlash = null;
					if(mcuName.contains("STM32F2"))
						otpFlash = "STM32F2xx_OTP.FLM";
					else if(mcuName.contains("STM32F4"))
						otpFlash = "STM32F4xx_OTP.FLM";
					else
						return false;

					SAPs[1] = singleMultiDataGen(otpFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("08080000"))
				{
					String eepromFlash = null;
					if(mcuName.contains("STM32L15"))
						eepromFlash = "STM32L15x_EEPROM.FLM";
					else
						return false;
					SAPs[1] = singleMultiDataGen(eepromFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("10000000"))
				{
					System.out.println("Containing 10000000");
					String eepromFlash = null;
					if(mcuName.contains("MKE02Z64xxx2") || mcuName.contains("MKE02Z32xxx2") || mcuName.contains("MKE02Z16xxx2"))
						eepromFlash = "MKE02Zxxx_EE256B.FLM";
					else
						return false;
					SAPs[1] = singleMultiDataGen(eepromFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("1FFFFFF0"))
				{
					String secFlash = null;
					if(mcuName.contains("SAM3N"))
						secFlash = "ATSAM3N_GPNVM.FLM";
					else if(mcuName.contains("SAM3S"))
						secFlash = "ATSAM3S_GPNVM.FLM";
					else if(mcuName.contains("SAM3U"))
						secFlash = "ATSAM3U_GPNVM.FLM";
					else if(mcuName.contains("SAM3X"))
						secFlash = "ATSAM3X_GPNVM.FLM";
					else if(mcuName.contains("SAM4S") || mcuName.contains("SAM4E") || mcuName.contains("SAM4L") || mcuName.contains("SAM4N"))
						secFlash = "ATSAM4S_GPNVM.FLM";
					else
						return false;
					SAPs[1] = singleMultiDataGen(secFlash, userdatanames[i]);
				}
				else if(readFile.getAbsolutePath().contains("ER_IROM2"))
				{
					String irom2Flash = null;
					if(mcuName.contains("LPC1833") || mcuName.contains("LPC1853"))
						irom2Flash = "LPC18xx43xx_256_BB.FLM";
					else if(mcuName.contains("LPC1837") || mcuName.contains("LPC1857"))
						irom2Flash = "LPC18xx43xx_512_BB.FLM";
					SAPs[1] = singleMultiDataGen(irom2Flash, userdatanames[i]);
				}

				if( users[i].length != 0x10 )
				{
					// GPNVM (1FFFFFF0) and ER_IROM2 files are kept out of the main-flash slot, in
					// addition to the OTP and EEPROM names.
					if(!readFile.getAbsolutePath().contains("1FFF7800") && !readFile.getAbsolutePath().contains("08080000") && !readFile.getAbsolutePath().contains("1FFFFFF0")) {
						if(!readFile.getAbsolutePath().contains("ER_IROM2"))
							SAPs[0] = singleUserDataGen(flashname, userdatanames[i]);
					}
				}
			}

			// Array declaration
			ByteBuffer multiSAP = ByteBuffer.allocate(0x0640000);
			// With two sections the header is 0x30 bytes. offset[0] is again the total image
			// length.
			int[] offset = new int[3];
			offset[1] = 0x30;

			offset[2] = offset[1] + ((SAPs[0].length/0x10)+1)*0x10;
			offset[0] = offset[2] + ((SAPs[1].length/0x10)+1)*0x10;

			// Header entry: 1byte index /3byte reserved /4byte offset /4byte size
			byte[] zeros = new byte[3];
			for(byte i=1; i<3; i++)
			{
				multiSAP.put(i);
				multiSAP.put(zeros);
				multiSAP.putInt(fourByteSwap(offset[i]));
				multiSAP.putInt(fourByteSwap(SAPs[i-1].length));
			}
			// The closing entry carries the end offset, and the checksum goes in its size field.
			// Two 12-byte entries plus 8 bytes give 32 bytes, and the checksum brings that to 36.
			multiSAP.put((byte)0x00);
			multiSAP.put(zeros);
			multiSAP.putInt(fourByteSwap(offset[0]));
			int checkSum=0;
			for(int i=0; i < offset[1] - 0x4; i += 4) {
				checkSum += fourByteSwap(multiSAP.getInt(i));
			}
			multiSAP.putInt(fourByteSwap(checkSum));
			// 나머지 부분을 FF로 채움
			byte ff = (byte)0xFF;
			// 36 header bytes plus 12 fill bytes reach the 0x30 start of the first section.
			int fillsize = 0xC;
			for(int i=0; i<fillsize; i++) multiSAP.put(ff);

			multiSAP.put(SAPs[0]);
			for(int i=0; i<0x10 - SAPs[0].length % 0x10; i++)
				multiSAP.put(ff);
			multiSAP.put(SAPs[1]);
			for(int i=0; i<0x10 - SAPs[1].length % 0x10; i++)
				multiSAP.put(ff);

			OutputStream output = new BufferedOutputStream(new FileOutputStream(outfile));
			output.write(multiSAP.array(),0,multiSAP.position());
			output.close();

			// 파일 삭제
			if(ApplicationView.makeSerDataState != 1 && readFile != null)
			{
				File getFilePath = readFile;
				File getTmpFile = null;
				String tmpFile = "";

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOpt.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "comboUserOtp.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOpt.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "userOtp.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiEeprom.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOtp.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiOpt.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();

				tmpFile = String.format("%s%s", getFilePath.getAbsolutePath().split(getFilePath.getName())[0], "multiFlash.bin");
				getTmpFile = new File(tmpFile);
				if(getTmpFile.getAbsoluteFile().exists())
					getTmpFile.delete();
			}
			return true;
		}
	}
}
