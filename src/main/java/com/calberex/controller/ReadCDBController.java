/*
 * Scans a binary device database loaded from the classpath one byte at a time and turns the vendor
 * and CPU records it recognises into key/value properties, which it writes to a fixed properties
 * file. The constructor does all the work. A 0xFD byte followed by a vendor header gives a vendor
 * name, and the next byte that IsVendorID accepts starts a CPU record. For that record the Find*
 * helpers read the name, the description header and the option text, in that order. Each helper
 * reads from the current file pointer, so the order of calls matters, and several of them seek
 * back when their bytes do not match. FindOptionName rebuilds the option bytes into text lines in
 * the shared cpuOptionText buffer, and the constructor then cuts CPU=, IRAM, IROM, XRAM, REGFILE=
 * and SFILE= values out of each line with strStr. Every value also goes into the VendorInfo and
 * CpuInfo builders, which pile up data across all records rather than holding one record each.
 */
package com.calberex.controller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Scanner;

/**
 * Each parsed value lands in two places: the prop keys written at the end of the constructor, and
 * the builders of vendorInfo and cpuInfo, which stay on this instance after construction.
 */
public class ReadCDBController {
	/**
	 * One-element arrays so that FindCpuDescriptionItem can hand back the description length and
	 * family through its parameters.
	 */
	Integer[] desclen = new Integer[1];  // Integer is a wrapper class of the primitive data type int. 
										 // So just like you can wrap the char data type into a Character object, you can wrap an int into an Integer object
	StringBuilder cpuOptionText = new StringBuilder(); // StringBuilder is supposed to be faster than StringBuffer, though StringBuilder is not thread safe
	/**
	 * Receives byte 4 of a matched description header as a signed value from -128 to 127; only 0
	 * lets the constructor go on to the end-block check and the option text.
	 */
	Integer[] family = new Integer[1];
	/**
	 * Newline-separated list of the vendor names seen so far; the constructor's duplicate check is
	 * a substring search on this text.
	 */
	VendorInfo vendorInfo;
	/**
	 * A single CpuInfo collects every CPU record: its builders gain text for each record and are
	 * never cleared, so name and Description hold all records run together with no separator.
	 */
	CpuInfo cpuInfo;
	
	/**
	 * Holds only a name builder; the constructor points cpuInfo.vendorinfo at the outer
	 * vendorInfo, so both refer to the same names.
	 */
	public class VendorInfo {
		StringBuilder name=new StringBuilder();
	}
	/**
	 * Accumulators per field: szCpu gets a "\0" per option block, szRegFile and szSFile a "\0" per
	 * option line, iram through xramEnd the bare hex digits with no separator, and familyindex a
	 * "0" per record whose family is zero.
	 */
	public class CpuInfo {
		VendorInfo vendorinfo;
		StringBuilder name=new StringBuilder();
		StringBuilder Description=new StringBuilder();
		StringBuilder szRegFile=new StringBuilder();
		StringBuilder szSFile=new StringBuilder();
		StringBuilder szCpu=new StringBuilder();
		StringBuilder iram=new StringBuilder();
		StringBuilder iramEnd=new StringBuilder();
		StringBuilder irom=new StringBuilder();
		StringBuilder iromEnd=new StringBuilder();
		StringBuilder xram=new StringBuilder();
		StringBuilder xramEnd=new StringBuilder();
		StringBuilder familyindex=new StringBuilder();
		/**
		 * Starts with its own VendorInfo, which the outer constructor replaces with the shared
		 * vendorInfo each time a CPU name is read.
		 */
		public CpuInfo(){
			this.vendorinfo=new VendorInfo();
		}
	}
	/**
	 * Building the object reads the whole resource and writes the properties file. An IOException
	 * is rethrown after the file is closed. Exceptions raised while cutting option text are
	 * printed, and the scan goes on.
	 */
	public ReadCDBController() throws IOException {
		// Keys are vendorInfo.name<n> for the n-th distinct vendor, vendorCPUCount<m> for the ID
		// byte of record m, and cpuInfo.<field><group>-<m> for CPU data. Here group is the number
		// tied to the ID byte (2, 3, 9, 12, 18, 19 or 27) and m is mcuCounts, so ID 0xC8 at count
		// 4 gives cpuInfo.name9-4.
		Properties prop = new Properties();
		this.vendorInfo=new VendorInfo();
		this.cpuInfo=new CpuInfo();
		String name="";
		Integer vendornamelen = 0;
		Integer cpunamelen = 0;
		// True from a 0xFD byte until the first byte IsVendorID accepts, so at most one CPU record
		// is handled for each 0xFD.
		boolean bcpu = false;
		RandomAccessFile raf = null;
		try {
		    // The resource must exist, because getResource returns null otherwise and getPath then
		    // throws. It must also resolve to a plain file on disk, because the URL path is used
		    // as a file name.
		    String src = ReadCDBController.class.getClassLoader().getResource("arms/UV4.cdb").getPath();
		    File file = new File(src);
			raf = new RandomAccessFile(new File(src), "r"); // "r" opens the file read-only
			raf.getFD();
			raf.seek(0);
			Byte ch;
			// Offsets returned by strStr, -1 when a tag is missing. pS indexes the whole line,
			// while the others are relative to text cut after an earlier offset, so each use adds
			// them back together.
			Integer pS=0;
			Integer pIRAM=0;
			Integer pIRA=0;
			Integer pIRO=0;
			Integer pIROM=0;
			Integer pXRA=0;
			Integer pXRAM=0;
			Integer pREG=0;
			Integer pREGF=0;
			Integer pSF=0;
			Integer pSFI=0;
			// vendorCount numbers distinct vendor names. mcuCounts counts every vendor header with
			// a positive length, duplicates included, and is the index in every CPU key.
			int vendorCount = 0;
			int mcuCounts = 0;

			// file.length() is read again on every pass. The position is taken at the top of each
			// pass, so a CPU branch that finds a non-zero family and continues early still ends the
			// loop at the end of the file.
			while ( raf.getFilePointer() != file.length() ){
				ch = raf.readByte();
				vendornamelen = 0;
				// Each 0xFD byte is tried as the start of a vendor header. When the next nine
				// bytes do not match, FindVendorItem puts the pointer back right after the 0xFD,
				// so those bytes are still scanned one by one.
				if(ch == -3/*0xFD*/) {
					vendornamelen = FindVendorItem(raf);
					// The length comes from a signed byte, so length bytes 0x80 to 0xFF arrive as
					// negative numbers and, like 0, are skipped. A length byte of 0x0C reads a
					// 12-byte name.
					if(vendornamelen.compareTo(0) > 0) {
						name = FindVendorName(raf,vendornamelen);
						// This is a substring test on the newline-joined list, so a name that
						// appears inside an earlier one counts as seen. With "ABCD" stored, "ABC"
						// gets no new key, though mcuCounts still rises below.
						if(!this.vendorInfo.name.toString().contains(name)) {
							this.vendorInfo.name.append(name);
							this.vendorInfo.name.append("\n");
							String vendorName = String.format("vendorInfo.name%d", vendorCount);
							prop.setProperty(vendorName, name);
							vendorCount++;
						}
						mcuCounts++;
					}
					// Set even when the header did not match. A CPU record after such a byte is
					// still handled with the unchanged mcuCounts, so its keys can replace those of
					// the record before it.
					bcpu = true;
				}else if(bcpu && IsVendorID(ch)) {
					// The value is the ID byte as unsigned lowercase hex without padding: 0x19
					// gives "19", 0x02 gives "2" and 0xC8, a negative byte, gives "c8".
					String vendorCPUCount = String.format("vendorCPUCount%d", mcuCounts);
					String vendorIDHex = String.format("%x", ch);
					prop.setProperty(vendorCPUCount, vendorIDHex);
					bcpu = false;
					// FindCpuItem consumes its six bytes whether or not they form a CPU header; on
					// a miss it returns 0 and the scan continues after them.
					cpunamelen = FindCpuItem(raf);
					if(cpunamelen.compareTo(0) > 0) {
						String cpuName = FindCpuName(raf,cpunamelen);
						this.cpuInfo.vendorinfo = this.vendorInfo;
						// Names from every accepted ID byte go into this builder with no
						// separator. Only the seven ID groups below also get a name key and the
						// rest of the parsing.
						this.cpuInfo.name.append(cpuName);
						String cpuInfoName = "";
						/***********************ch2************************/
						if(ch.equals((byte)25)/*0x19*/) {
							//cpuInfo.name2-
							cpuInfoName = String.format("cpuInfo.name2-%d", mcuCounts);
							// Group 2 is chosen by ID byte 0x19. Each later branch repeats these
							// steps with its own group number in the keys.
							prop.setProperty(cpuInfoName, cpuName);
							// One byte between the name and the description header is read and
							// dropped.
							ch = raf.readByte();
							// Both values are reset before the call because FindCpuDescriptionItem
							// leaves them untouched when no header is found. A miss therefore
							// reads as length 0 and family 0.
							this.desclen[0]=0;
							this.family[0]=0;
							FindCpuDescriptionItem(raf,this.desclen,this.family);
							// A positive length means the 46-byte header matched, and the
							// description bytes follow it directly.
							if(this.desclen[0]>0) { 
								String cpuDesc = FindCpuDescriptionName(raf,this.desclen[0]);
								this.cpuInfo.Description.append(cpuDesc);

								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description2-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, cpuDesc);

							} else {
								// append(0) adds the character "0" to the builder, while the
								// property gets an empty string.
								this.cpuInfo.Description.append(0);
								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description2-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, "");
							}
							// Only family 0 reaches the end-block check and the option text, so
							// familyindex only ever gains "0". A record with any other family gets
							// no familyindex or option keys.
							if (this.family[0]== 0){
								this.cpuInfo.familyindex.append(this.family[0]);
								/***check value***/
								String cpuInfoFamilyIndex = String.format("cpuInfo.familyindex2-%d", mcuCounts);
								prop.setProperty(cpuInfoFamilyIndex, this.family[0].toString());

								// FindEndBlock leaves the pointer five bytes before where it
								// started, match or not. FindOptionName then skips seven, so
								// option parsing starts two bytes after the description. When the
								// marker is found, the main loop instead rescans from those five
								// bytes back.
								if(!FindEndBlock(raf)) {
									try {
										// Fills cpuOptionText with this CPU's option text alone.
										// For each key, the last line that holds the tag sets the
										// stored value.
										FindOptionName(raf);

										// szCpu receives only this NUL; the CPU= text itself goes
										// only to the property.
										this.cpuInfo.szCpu.append("\0");
										// Entries end in "\n\r", which Scanner treats as two
										// separate line breaks, so an empty line sits between
										// entries. Empty lines match no tag but still add a NUL to
										// szRegFile and szSFile.
										Scanner scan = new Scanner(this.cpuOptionText.toString());
										while(scan.hasNextLine()) {
											String cpuStr = scan.nextLine();
											pS = strStr(cpuStr, new String("CPU="));
											if(pS != -1) {
												/***check value***/
												String cpuInfoszCpu = String.format("cpuInfo.szCpu2-%d", mcuCounts);
												// Stores everything from CPU= to the end of the
												// line, including any range tags.
												prop.setProperty(cpuInfoszCpu, cpuStr.substring(pS));

												// IRAM is searched only after CPU=, so a tag earlier
												// in the line is ignored; pS + pIRA is its position
												// in the whole line.
												pIRA = strStr(cpuStr.substring(pS), new String("IRAM"));
												if(pIRA != -1) {
													// The 5 skips the four tag letters plus the one
													// character after them; pIRAM is the distance to the
													// next ")".
													pIRAM = strStr(cpuStr.substring((pS + pIRA + 5)), ")");
													// Spaces and "(" are removed and the text is split
													// on "-": "IRAM(0x1000-0x1FFF)" cuts
													// "0x1000-0x1FFF", giving start "1000" and end
													// "1FFF".
													Scanner iraScanner = new Scanner((cpuStr.substring((pS + pIRA + 5),(pS + pIRA + 5+ pIRAM))).replace("(", "").replace(" ", ""));
													iraScanner.useDelimiter("-");
													
													String cpuInfoIRAMStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iram.append(cpuInfoIRAMStr);
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram2-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, cpuInfoIRAMStr);

													// A range without a "-" field has no second token,
													// so next() throws NoSuchElementException and the
													// catch below ends this record's option parsing.
													String cpuInfoIRAMEndStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iramEnd.append(cpuInfoIRAMEndStr);
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd2-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, cpuInfoIRAMEndStr);
												} else {
													this.cpuInfo.iram.append("");
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram2-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, "");
													
													this.cpuInfo.iramEnd.append("");
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd2-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, "");
												}
												
												pIRO = strStr(cpuStr.substring(pS), new String("IROM"));
												if(pIRO != -1) {
													pIROM = strStr(cpuStr.substring( (pS + pIRO + 5)), ")");
													Scanner iroScanner = new Scanner((cpuStr.substring((pS + pIRO + 5),(pS + pIRO + 5+ pIROM)).replace("(", "").replace(" ", "")));
													iroScanner.useDelimiter("-");
													
													String cpuInfoIROMStr = iroScanner.next().replace("0x", "");
													this.cpuInfo.irom.append(cpuInfoIROMStr);
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom2-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, cpuInfoIROMStr);
													
													// The end field is normalised in order: a literal
													// 0x????? becomes 0, then 0x is dropped, then 0?????
													// becomes 0. So "0x?????" and "0?????" both store
													// "0", and "0x0801FFFF" stores "0801FFFF".
													String cpuInfoIROMEndStr = iroScanner.next().replace("0x?????", "0").replace("0x", "").replace("0?????", "0");
													this.cpuInfo.iromEnd.append(cpuInfoIROMEndStr);
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd2-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, cpuInfoIROMEndStr);
												} else {
													this.cpuInfo.irom.append("");
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom2-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, "");
													
													this.cpuInfo.iromEnd.append("");
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd2-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, "");
												}

												pXRA = strStr(cpuStr.substring(pS), new String("XRAM"));
												if(pXRA != -1) {
													pXRAM = strStr(cpuStr.substring( (pS + pXRA + 5)), ")");
													// Unlike IRAM and IROM, this cut runs one character
													// further to include the ")", which is then stripped
													// from each field. With no ")" after the tag, pXRAM
													// is -1 and the cut is empty, so nothing is stored
													// for XRAM, not even empty keys.
													Scanner xraScanner = new Scanner((cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")));
													if( (cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")).equals("")){
														
													}else {
														xraScanner.useDelimiter("-");
														String cpuInfoXRAMStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xram.append(cpuInfoXRAMStr);
														/***check value***/
														String cpuInfoXRAM = String.format("cpuInfo.xram2-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAM, cpuInfoXRAMStr);
														String cpuInfoXRAMEndStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xramEnd.append(cpuInfoXRAMEndStr);
														/***check value***/
														String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd2-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAMEnd, cpuInfoXRAMEndStr);
													}
												} else {
													this.cpuInfo.xram.append("");
													/***check value***/
													String cpuInfoXRAM = String.format("cpuInfo.xram2-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAM, "");
													
													this.cpuInfo.xramEnd.append("");
													/***check value***/
													String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd2-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAMEnd, "");
												}
											}

											// One NUL per option line, added before and regardless
											// of any REGFILE= match.
											this.cpuInfo.szRegFile.append("\0");
											pREG = strStr(cpuStr, "REGFILE=");
											if(pREG != -1) {
												// 8 is the length of REGFILE=. The value runs
												// through the two extension characters, so
												// "REGFILE=ABC.H" stores "ABC.H". With neither
												// extension the key is stored empty; without the tag
												// no key is written.
												pREGF = strStr(cpuStr.substring(pREG + 8), ".H");
												if(pREGF == -1) {
													pREGF = strStr(cpuStr.substring(pREG + 8), ".h");
												}
												if(pREGF != -1) {
													this.cpuInfo.szRegFile.append(cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)));
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile2-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)) );
												} else {
													this.cpuInfo.szRegFile.append("");
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile2-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, "");
												}
											}

											this.cpuInfo.szSFile.append("\0");
											pSF = strStr(cpuStr, "SFILE=");
											if(pSF != -1) {
												// 6 is the length of SFILE=. The value is the text
												// up to the first "(" with quotes removed, so
												// SFILE="boot.s" ("x") stores boot.s followed by its
												// trailing space.
												pSFI = strStr(cpuStr.substring(pSF + 6), "(");
												if(pSFI != -1) {
													this.cpuInfo.szSFile.append(cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile2-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile, cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
												} else {
													this.cpuInfo.szSFile.append("");
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile2-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile,"");
												}
											}
										}
									}catch (Exception e) {
										// Covers both a failure inside FindOptionName, such as
										// reaching the end of the file, and a failure while
										// cutting a line. Either way, the lines not yet parsed are
										// dropped, keys already set stay, and the main loop
										// resumes from wherever the pointer was left.
										e.printStackTrace();
									}
								}
							} else {
								// non-zero family: go on without reading options
								continue;
							}
						}
						else if (ch.equals((byte)2/*0x02*/)) {
							// Group 3, chosen by ID byte 0x02, runs the same steps as group 2 with
							// 3 in every key; a record at mcuCounts 7 writes cpuInfo.name3-7.
							cpuInfoName = String.format("cpuInfo.name3-%d", mcuCounts);
							prop.setProperty(cpuInfoName, cpuName);
							ch = raf.readByte();
							this.desclen[0]=0;
							this.family[0]=0;
							FindCpuDescriptionItem(raf,this.desclen,this.family);
							if(this.desclen[0]>0) { 
								String cpuDesc = FindCpuDescriptionName(raf,this.desclen[0]);
								this.cpuInfo.Description.append(cpuDesc);

								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description3-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, cpuDesc);

							} else {
								this.cpuInfo.Description.append(0);
								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description3-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc,"" );
							}
							if (this.family[0]== 0){
								this.cpuInfo.familyindex.append(this.family[0]);
								/***check value***/
								String cpuInfoFamilyIndex = String.format("cpuInfo.familyindex3-%d", mcuCounts);
								prop.setProperty(cpuInfoFamilyIndex, this.family[0].toString());

								if(!FindEndBlock(raf)) {
									try {
										FindOptionName(raf);

										this.cpuInfo.szCpu.append("\0");
										Scanner scan = new Scanner(this.cpuOptionText.toString());
										while(scan.hasNextLine()) {
											String cpuStr = scan.nextLine();
											pS = strStr(cpuStr, new String("CPU="));
											if(pS != -1) {
												/***check value***/
												String cpuInfoszCpu = String.format("cpuInfo.szCpu3-%d", mcuCounts);
												prop.setProperty(cpuInfoszCpu, cpuStr.substring(pS));

												pIRA = strStr(cpuStr.substring(pS), new String("IRAM"));
												if(pIRA != -1) {
													pIRAM = strStr(cpuStr.substring((pS + pIRA + 5)), ")");
													Scanner iraScanner = new Scanner((cpuStr.substring((pS + pIRA + 5),(pS + pIRA + 5+ pIRAM))).replace("(", "").replace(" ", ""));
													iraScanner.useDelimiter("-");
													
													String cpuInfoIRAMStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iram.append(cpuInfoIRAMStr);
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram3-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, cpuInfoIRAMStr);

													String cpuInfoIRAMEndStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iramEnd.append(cpuInfoIRAMEndStr);
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd3-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, cpuInfoIRAMEndStr);
												} else {
													this.cpuInfo.iram.append("");
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram3-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, "");
													
													this.cpuInfo.iramEnd.append("");
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd3-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, "");
												}
												
												pIRO = strStr(cpuStr.substring(pS), new String("IROM"));
												if(pIRO != -1) {
													pIROM = strStr(cpuStr.substring( (pS + pIRO + 5)), ")");
													Scanner iroScanner = new Scanner((cpuStr.substring((pS + pIRO + 5),(pS + pIRO + 5+ pIROM)).replace("(", "").replace(" ", "")));
													iroScanner.useDelimiter("-");
													
													String cpuInfoIROMStr = iroScanner.next().replace("0x", "");
													this.cpuInfo.irom.append(cpuInfoIROMStr);
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom3-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, cpuInfoIROMStr);
													
													String cpuInfoIROMEndStr = iroScanner.next().replace("0x?????", "0").replace("0x", "").replace("0?????", "0");
													this.cpuInfo.iromEnd.append(cpuInfoIROMEndStr);
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd3-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, cpuInfoIROMEndStr);
												} else {
													this.cpuInfo.irom.append("");
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom3-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, "");
													
													this.cpuInfo.iromEnd.append("");
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd3-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, "");
												}

												pXRA = strStr(cpuStr.substring(pS), new String("XRAM"));
												if(pXRA != -1) {
													pXRAM = strStr(cpuStr.substring( (pS + pXRA + 5)), ")");
													// Worked case: "XRAM(0x0-0xFFFF)" has its ")" ten
													// characters after the skip, so the cut is
													// "0x0-0xFFFF)", giving start "0" and end "FFFF"
													// once 0x and ")" are removed.
													Scanner xraScanner = new Scanner((cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")));
													if( (cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")).equals("")){
														
													}else {
														xraScanner.useDelimiter("-");
														String cpuInfoXRAMStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xram.append(cpuInfoXRAMStr);
														/***check value***/
														String cpuInfoXRAM = String.format("cpuInfo.xram3-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAM, cpuInfoXRAMStr);
														String cpuInfoXRAMEndStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xramEnd.append(cpuInfoXRAMEndStr);
														/***check value***/
														String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd3-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAMEnd, cpuInfoXRAMEndStr);
													}
												} else {
													this.cpuInfo.xram.append("");
													/***check value***/
													String cpuInfoXRAM = String.format("cpuInfo.xram3-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAM, "");
													
													this.cpuInfo.xramEnd.append("");
													/***check value***/
													String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd3-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAMEnd, "");
												}
											}

											this.cpuInfo.szRegFile.append("\0");
											pREG = strStr(cpuStr, "REGFILE=");
											if(pREG != -1) {
												pREGF = strStr(cpuStr.substring(pREG + 8), ".H");
												if(pREGF == -1) {
													pREGF = strStr(cpuStr.substring(pREG + 8), ".h");
												}
												if(pREGF != -1) {
													this.cpuInfo.szRegFile.append(cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)));
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile3-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)) );
												} else {
													this.cpuInfo.szRegFile.append("");
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile3-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, "");
												}
											}

											this.cpuInfo.szSFile.append("\0");
											pSF = strStr(cpuStr, "SFILE=");
											if(pSF != -1) {
												pSFI = strStr(cpuStr.substring(pSF + 6), "(");
												if(pSFI != -1) {
													this.cpuInfo.szSFile.append(cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile3-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile, cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
												} else {
													this.cpuInfo.szSFile.append("");
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile3-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile,"");
												}
											}
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// non-zero family: go on without reading options
								continue;
							}
						}
						/***********************ch9************************/
						else if(ch.equals((byte)0xC8)) {
							//cpuInfo.name9-
							cpuInfoName = String.format("cpuInfo.name9-%d", mcuCounts);
							// Group 9, chosen by ID byte 0xC8, follows the group 2 steps with 9 in
							// every key.
							prop.setProperty(cpuInfoName, cpuName);
							ch = raf.readByte();
							this.desclen[0]=0;
							this.family[0]=0;
							FindCpuDescriptionItem(raf,this.desclen,this.family);
							if(this.desclen[0]>0) { 
								String cpuDesc = FindCpuDescriptionName(raf,this.desclen[0]);
								this.cpuInfo.Description.append(cpuDesc);

								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description9-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, cpuDesc);

							} else {
								this.cpuInfo.Description.append(0);
								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description9-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, "");
							}
							if (this.family[0]== 0){
								this.cpuInfo.familyindex.append(this.family[0]);
								/***check value***/
								String cpuInfoFamilyIndex = String.format("cpuInfo.familyindex9-%d", mcuCounts);
								prop.setProperty(cpuInfoFamilyIndex, this.family[0].toString());

								if(!FindEndBlock(raf)) {
									try {
										FindOptionName(raf);

										this.cpuInfo.szCpu.append("\0");
										Scanner scan = new Scanner(this.cpuOptionText.toString());
										while(scan.hasNextLine()) {
											String cpuStr = scan.nextLine();
											pS = strStr(cpuStr, new String("CPU="));
											if(pS != -1) {
												/***check value***/
												String cpuInfoszCpu = String.format("cpuInfo.szCpu9-%d", mcuCounts);
												prop.setProperty(cpuInfoszCpu, cpuStr.substring(pS));

												pIRA = strStr(cpuStr.substring(pS), new String("IRAM"));
												if(pIRA != -1) {
													pIRAM = strStr(cpuStr.substring((pS + pIRA + 5)), ")");
													// Spaces inside the parentheses are removed before
													// splitting: "IRAM( 0x100 - 0x1FF )" yields "100"
													// and "1FF".
													Scanner iraScanner = new Scanner((cpuStr.substring((pS + pIRA + 5),(pS + pIRA + 5+ pIRAM))).replace("(", "").replace(" ", ""));
													iraScanner.useDelimiter("-");
													
													String cpuInfoIRAMStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iram.append(cpuInfoIRAMStr);
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram9-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, cpuInfoIRAMStr);

													String cpuInfoIRAMEndStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iramEnd.append(cpuInfoIRAMEndStr);
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd9-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, cpuInfoIRAMEndStr);
												} else {
													this.cpuInfo.iram.append("");
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram9-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, "");
													
													this.cpuInfo.iramEnd.append("");
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd9-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, "");
												}
												
												pIRO = strStr(cpuStr.substring(pS), new String("IROM"));
												if(pIRO != -1) {
													pIROM = strStr(cpuStr.substring( (pS + pIRO + 5)), ")");
													Scanner iroScanner = new Scanner((cpuStr.substring((pS + pIRO + 5),(pS + pIRO + 5+ pIROM)).replace("(", "").replace(" ", "")));
													iroScanner.useDelimiter("-");
													
													String cpuInfoIROMStr = iroScanner.next().replace("0x", "");
													this.cpuInfo.irom.append(cpuInfoIROMStr);
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom9-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, cpuInfoIROMStr);
													
													String cpuInfoIROMEndStr = iroScanner.next().replace("0x?????", "0").replace("0x", "").replace("0?????", "0");
													this.cpuInfo.iromEnd.append(cpuInfoIROMEndStr);
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd9-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, cpuInfoIROMEndStr);
												} else {
													this.cpuInfo.irom.append("");
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom9-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, "");
													
													this.cpuInfo.iromEnd.append("");
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd9-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, "");
												}

												pXRA = strStr(cpuStr.substring(pS), new String("XRAM"));
												if(pXRA != -1) {
													pXRAM = strStr(cpuStr.substring( (pS + pXRA + 5)), ")");
													Scanner xraScanner = new Scanner((cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")));
													if( (cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")).equals("")){
														
													}else {
														xraScanner.useDelimiter("-");
														String cpuInfoXRAMStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xram.append(cpuInfoXRAMStr);
														/***check value***/
														String cpuInfoXRAM = String.format("cpuInfo.xram9-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAM, cpuInfoXRAMStr);
														String cpuInfoXRAMEndStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xramEnd.append(cpuInfoXRAMEndStr);
														/***check value***/
														String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd9-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAMEnd, cpuInfoXRAMEndStr);
													}
												} else {
													this.cpuInfo.xram.append("");
													/***check value***/
													String cpuInfoXRAM = String.format("cpuInfo.xram9-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAM, "");
													
													this.cpuInfo.xramEnd.append("");
													/***check value***/
													String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd9-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAMEnd, "");
												}
											}

											this.cpuInfo.szRegFile.append("\0");
											pREG = strStr(cpuStr, "REGFILE=");
											if(pREG != -1) {
												pREGF = strStr(cpuStr.substring(pREG + 8), ".H");
												if(pREGF == -1) {
													pREGF = strStr(cpuStr.substring(pREG + 8), ".h");
												}
												if(pREGF != -1) {
													this.cpuInfo.szRegFile.append(cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)));
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile9-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)) );
												} else {
													this.cpuInfo.szRegFile.append("");
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile9-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, "");
												}
											}

											this.cpuInfo.szSFile.append("\0");
											pSF = strStr(cpuStr, "SFILE=");
											if(pSF != -1) {
												pSFI = strStr(cpuStr.substring(pSF + 6), "(");
												if(pSFI != -1) {
													this.cpuInfo.szSFile.append(cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile9-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile, cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
												} else {
													this.cpuInfo.szSFile.append("");
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile9-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile,"");
												}
											}
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// non-zero family: go on without reading options
								continue;
							}
						}
						/***********************ch12************************/
						else if(ch.equals((byte)0x8C)) {
							//cpuInfo.name12-
							cpuInfoName = String.format("cpuInfo.name12-%d", mcuCounts);
							// Group 12, chosen by ID byte 0x8C, follows the group 2 steps with 12
							// in every key.
							prop.setProperty(cpuInfoName, cpuName);
							ch = raf.readByte();
							this.desclen[0]=0;
							this.family[0]=0;
							FindCpuDescriptionItem(raf,this.desclen,this.family);
							if(this.desclen[0]>0) { 
								String cpuDesc = FindCpuDescriptionName(raf,this.desclen[0]);
								this.cpuInfo.Description.append(cpuDesc);

								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description12-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, cpuDesc);

							} else {
								this.cpuInfo.Description.append(0);
								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description12-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, "");
							}
							if (this.family[0]== 0){
								this.cpuInfo.familyindex.append(this.family[0]);
								/***check value***/
								String cpuInfoFamilyIndex = String.format("cpuInfo.familyindex12-%d", mcuCounts);
								prop.setProperty(cpuInfoFamilyIndex, this.family[0].toString());

								if(!FindEndBlock(raf)) {
									try {
										FindOptionName(raf);

										this.cpuInfo.szCpu.append("\0");
										Scanner scan = new Scanner(this.cpuOptionText.toString());
										while(scan.hasNextLine()) {
											String cpuStr = scan.nextLine();
											pS = strStr(cpuStr, new String("CPU="));
											if(pS != -1) {
												/***check value***/
												String cpuInfoszCpu = String.format("cpuInfo.szCpu12-%d", mcuCounts);
												prop.setProperty(cpuInfoszCpu, cpuStr.substring(pS));

												pIRA = strStr(cpuStr.substring(pS), new String("IRAM"));
												if(pIRA != -1) {
													pIRAM = strStr(cpuStr.substring((pS + pIRA + 5)), ")");
													Scanner iraScanner = new Scanner((cpuStr.substring((pS + pIRA + 5),(pS + pIRA + 5+ pIRAM))).replace("(", "").replace(" ", ""));
													iraScanner.useDelimiter("-");
													
													String cpuInfoIRAMStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iram.append(cpuInfoIRAMStr);
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram12-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, cpuInfoIRAMStr);

													String cpuInfoIRAMEndStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iramEnd.append(cpuInfoIRAMEndStr);
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd12-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, cpuInfoIRAMEndStr);
												} else {
													this.cpuInfo.iram.append("");
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram12-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, "");
													
													this.cpuInfo.iramEnd.append("");
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd12-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, "");
												}
												
												pIRO = strStr(cpuStr.substring(pS), new String("IROM"));
												if(pIRO != -1) {
													pIROM = strStr(cpuStr.substring( (pS + pIRO + 5)), ")");
													Scanner iroScanner = new Scanner((cpuStr.substring((pS + pIRO + 5),(pS + pIRO + 5+ pIROM)).replace("(", "").replace(" ", "")));
													iroScanner.useDelimiter("-");
													
													String cpuInfoIROMStr = iroScanner.next().replace("0x", "");
													this.cpuInfo.irom.append(cpuInfoIROMStr);
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom12-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, cpuInfoIROMStr);
													
													String cpuInfoIROMEndStr = iroScanner.next().replace("0x?????", "0").replace("0x", "").replace("0?????", "0");
													this.cpuInfo.iromEnd.append(cpuInfoIROMEndStr);
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd12-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, cpuInfoIROMEndStr);
												} else {
													this.cpuInfo.irom.append("");
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom12-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, "");
													
													this.cpuInfo.iromEnd.append("");
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd12-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, "");
												}

												pXRA = strStr(cpuStr.substring(pS), new String("XRAM"));
												if(pXRA != -1) {
													pXRAM = strStr(cpuStr.substring( (pS + pXRA + 5)), ")");
													Scanner xraScanner = new Scanner((cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")));
													if( (cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")).equals("")){
														
													}else {
														xraScanner.useDelimiter("-");
														String cpuInfoXRAMStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xram.append(cpuInfoXRAMStr);
														/***check value***/
														String cpuInfoXRAM = String.format("cpuInfo.xram12-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAM, cpuInfoXRAMStr);
														String cpuInfoXRAMEndStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xramEnd.append(cpuInfoXRAMEndStr);
														/***check value***/
														String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd12-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAMEnd, cpuInfoXRAMEndStr);
													}
												} else {
													this.cpuInfo.xram.append("");
													/***check value***/
													String cpuInfoXRAM = String.format("cpuInfo.xram12-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAM, "");
													
													this.cpuInfo.xramEnd.append("");
													/***check value***/
													String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd12-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAMEnd, "");
												}
											}

											this.cpuInfo.szRegFile.append("\0");
											pREG = strStr(cpuStr, "REGFILE=");
											if(pREG != -1) {
												// ".H" is tried first over the whole rest of the
												// line, so "REGFILE=dev.h x.H" stores "dev.h x.H";
												// ".h" is used only when no ".H" follows the tag.
												pREGF = strStr(cpuStr.substring(pREG + 8), ".H");
												if(pREGF == -1) {
													pREGF = strStr(cpuStr.substring(pREG + 8), ".h");
												}
												if(pREGF != -1) {
													this.cpuInfo.szRegFile.append(cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)));
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile12-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)) );
												} else {
													this.cpuInfo.szRegFile.append("");
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile12-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, "");
												}
											}

											this.cpuInfo.szSFile.append("\0");
											pSF = strStr(cpuStr, "SFILE=");
											if(pSF != -1) {
												pSFI = strStr(cpuStr.substring(pSF + 6), "(");
												if(pSFI != -1) {
													this.cpuInfo.szSFile.append(cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile12-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile, cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
												} else {
													this.cpuInfo.szSFile.append("");
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile12-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile,"");
												}
											}
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// non-zero family: go on without reading options
								continue;
							}
						}
						/***********************ch18************************/
						else if(ch.equals((byte)0xF8)) {
							//cpuInfo.name18-
							cpuInfoName = String.format("cpuInfo.name18-%d", mcuCounts);
							// Group 18, chosen by ID byte 0xF8, follows the group 2 steps with 18
							// in every key.
							prop.setProperty(cpuInfoName, cpuName);
							ch = raf.readByte();
							this.desclen[0]=0;
							this.family[0]=0;
							FindCpuDescriptionItem(raf,this.desclen,this.family);
							if(this.desclen[0]>0) { 
								String cpuDesc = FindCpuDescriptionName(raf,this.desclen[0]);
								this.cpuInfo.Description.append(cpuDesc);

								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description18-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, cpuDesc);

							} else {
								this.cpuInfo.Description.append(0);
								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description18-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, "");
							}
							if (this.family[0]== 0){
								this.cpuInfo.familyindex.append(this.family[0]);
								/***check value***/
								String cpuInfoFamilyIndex = String.format("cpuInfo.familyindex18-%d", mcuCounts);
								prop.setProperty(cpuInfoFamilyIndex, this.family[0].toString());

								if(!FindEndBlock(raf)) {
									try {
										FindOptionName(raf);

										this.cpuInfo.szCpu.append("\0");
										Scanner scan = new Scanner(this.cpuOptionText.toString());
										while(scan.hasNextLine()) {
											String cpuStr = scan.nextLine();
											pS = strStr(cpuStr, new String("CPU="));
											if(pS != -1) {
												/***check value***/
												String cpuInfoszCpu = String.format("cpuInfo.szCpu18-%d", mcuCounts);
												prop.setProperty(cpuInfoszCpu, cpuStr.substring(pS));

												pIRA = strStr(cpuStr.substring(pS), new String("IRAM"));
												if(pIRA != -1) {
													pIRAM = strStr(cpuStr.substring((pS + pIRA + 5)), ")");
													Scanner iraScanner = new Scanner((cpuStr.substring((pS + pIRA + 5),(pS + pIRA + 5+ pIRAM))).replace("(", "").replace(" ", ""));
													iraScanner.useDelimiter("-");
													
													String cpuInfoIRAMStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iram.append(cpuInfoIRAMStr);
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram18-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, cpuInfoIRAMStr);

													String cpuInfoIRAMEndStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iramEnd.append(cpuInfoIRAMEndStr);
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd18-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, cpuInfoIRAMEndStr);
												} else {
													this.cpuInfo.iram.append("");
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram18-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, "");
													
													this.cpuInfo.iramEnd.append("");
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd18-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, "");
												}
												
												pIRO = strStr(cpuStr.substring(pS), new String("IROM"));
												if(pIRO != -1) {
													pIROM = strStr(cpuStr.substring( (pS + pIRO + 5)), ")");
													Scanner iroScanner = new Scanner((cpuStr.substring((pS + pIRO + 5),(pS + pIRO + 5+ pIROM)).replace("(", "").replace(" ", "")));
													iroScanner.useDelimiter("-");
													
													String cpuInfoIROMStr = iroScanner.next().replace("0x", "");
													this.cpuInfo.irom.append(cpuInfoIROMStr);
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom18-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, cpuInfoIROMStr);
													
													String cpuInfoIROMEndStr = iroScanner.next().replace("0x?????", "0").replace("0x", "").replace("0?????", "0");
													this.cpuInfo.iromEnd.append(cpuInfoIROMEndStr);
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd18-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, cpuInfoIROMEndStr);
												} else {
													this.cpuInfo.irom.append("");
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom18-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, "");
													
													this.cpuInfo.iromEnd.append("");
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd18-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, "");
												}

												pXRA = strStr(cpuStr.substring(pS), new String("XRAM"));
												if(pXRA != -1) {
													pXRAM = strStr(cpuStr.substring( (pS + pXRA + 5)), ")");
													Scanner xraScanner = new Scanner((cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")));
													if( (cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")).equals("")){
														
													}else {
														xraScanner.useDelimiter("-");
														String cpuInfoXRAMStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xram.append(cpuInfoXRAMStr);
														/***check value***/
														String cpuInfoXRAM = String.format("cpuInfo.xram18-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAM, cpuInfoXRAMStr);
														String cpuInfoXRAMEndStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xramEnd.append(cpuInfoXRAMEndStr);
														/***check value***/
														String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd18-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAMEnd, cpuInfoXRAMEndStr);
													}
												} else {
													this.cpuInfo.xram.append("");
													/***check value***/
													String cpuInfoXRAM = String.format("cpuInfo.xram18-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAM, "");
													
													this.cpuInfo.xramEnd.append("");
													/***check value***/
													String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd18-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAMEnd, "");
												}
											}

											this.cpuInfo.szRegFile.append("\0");
											pREG = strStr(cpuStr, "REGFILE=");
											if(pREG != -1) {
												pREGF = strStr(cpuStr.substring(pREG + 8), ".H");
												if(pREGF == -1) {
													pREGF = strStr(cpuStr.substring(pREG + 8), ".h");
												}
												if(pREGF != -1) {
													this.cpuInfo.szRegFile.append(cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)));
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile18-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)) );
												} else {
													this.cpuInfo.szRegFile.append("");
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile18-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, "");
												}
											}

											this.cpuInfo.szSFile.append("\0");
											pSF = strStr(cpuStr, "SFILE=");
											if(pSF != -1) {
												// Without a "(" after SFILE= the key is stored empty
												// even when a file name follows, so "SFILE=boot.s"
												// stores "".
												pSFI = strStr(cpuStr.substring(pSF + 6), "(");
												if(pSFI != -1) {
													this.cpuInfo.szSFile.append(cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile18-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile, cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
												} else {
													this.cpuInfo.szSFile.append("");
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile18-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile,"");
												}
											}
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// non-zero family: go on without reading options
								continue;
							}
						}
						/***********************ch19************************/
						else if(ch.equals((byte)0x8F)||ch.equals((byte)0x14)) {
							//cpuInfo.name19-
							cpuInfoName = String.format("cpuInfo.name19-%d", mcuCounts);
							// Group 19 is shared by ID bytes 0x8F and 0x14 and follows the group 2
							// steps with 19 in every key.
							prop.setProperty(cpuInfoName, cpuName);
							ch = raf.readByte();
							this.desclen[0]=0;
							this.family[0]=0;
							FindCpuDescriptionItem(raf,this.desclen,this.family);
							if(this.desclen[0]>0) { 
								String cpuDesc = FindCpuDescriptionName(raf,this.desclen[0]);
								this.cpuInfo.Description.append(cpuDesc);

								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description19-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, cpuDesc);

							} else {
								this.cpuInfo.Description.append(0);
								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description19-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, "");
							}
							if (this.family[0]== 0){
								this.cpuInfo.familyindex.append(this.family[0]);
								/***check value***/
								String cpuInfoFamilyIndex = String.format("cpuInfo.familyindex19-%d", mcuCounts);
								prop.setProperty(cpuInfoFamilyIndex, this.family[0].toString());

								if(!FindEndBlock(raf)) {
									try {
										FindOptionName(raf);

										this.cpuInfo.szCpu.append("\0");
										Scanner scan = new Scanner(this.cpuOptionText.toString());
										while(scan.hasNextLine()) {
											String cpuStr = scan.nextLine();
											pS = strStr(cpuStr, new String("CPU="));
											if(pS != -1) {
												/***check value***/
												String cpuInfoszCpu = String.format("cpuInfo.szCpu19-%d", mcuCounts);
												prop.setProperty(cpuInfoszCpu, cpuStr.substring(pS));

												pIRA = strStr(cpuStr.substring(pS), new String("IRAM"));
												if(pIRA != -1) {
													// With no ")" after the tag, pIRAM is -1, the cut
													// ends one character before it starts and substring
													// throws StringIndexOutOfBoundsException, which ends
													// this record's option parsing.
													pIRAM = strStr(cpuStr.substring((pS + pIRA + 5)), ")");
													Scanner iraScanner = new Scanner((cpuStr.substring((pS + pIRA + 5),(pS + pIRA + 5+ pIRAM))).replace("(", "").replace(" ", ""));
													iraScanner.useDelimiter("-");
													
													String cpuInfoIRAMStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iram.append(cpuInfoIRAMStr);
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram19-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, cpuInfoIRAMStr);

													String cpuInfoIRAMEndStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iramEnd.append(cpuInfoIRAMEndStr);
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd19-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, cpuInfoIRAMEndStr);
												} else {
													this.cpuInfo.iram.append("");
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram19-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, "");
													
													this.cpuInfo.iramEnd.append("");
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd19-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, "");
												}
												
												pIRO = strStr(cpuStr.substring(pS), new String("IROM"));
												if(pIRO != -1) {
													pIROM = strStr(cpuStr.substring( (pS + pIRO + 5)), ")");
													Scanner iroScanner = new Scanner((cpuStr.substring((pS + pIRO + 5),(pS + pIRO + 5+ pIROM)).replace("(", "").replace(" ", "")));
													iroScanner.useDelimiter("-");
													
													String cpuInfoIROMStr = iroScanner.next().replace("0x", "");
													this.cpuInfo.irom.append(cpuInfoIROMStr);
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom19-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, cpuInfoIROMStr);
													
													String cpuInfoIROMEndStr = iroScanner.next().replace("0x?????", "0").replace("0x", "").replace("0?????", "0");
													this.cpuInfo.iromEnd.append(cpuInfoIROMEndStr);
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd19-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, cpuInfoIROMEndStr);
												} else {
													this.cpuInfo.irom.append("");
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom19-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, "");
													
													this.cpuInfo.iromEnd.append("");
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd19-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, "");
												}

												pXRA = strStr(cpuStr.substring(pS), new String("XRAM"));
												if(pXRA != -1) {
													pXRAM = strStr(cpuStr.substring( (pS + pXRA + 5)), ")");
													Scanner xraScanner = new Scanner((cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")));
													if( (cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")).equals("")){
														
													}else {
														xraScanner.useDelimiter("-");
														String cpuInfoXRAMStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xram.append(cpuInfoXRAMStr);
														/***check value***/
														String cpuInfoXRAM = String.format("cpuInfo.xram19-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAM, cpuInfoXRAMStr);
														String cpuInfoXRAMEndStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xramEnd.append(cpuInfoXRAMEndStr);
														/***check value***/
														String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd19-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAMEnd, cpuInfoXRAMEndStr);
													}
												} else {
													this.cpuInfo.xram.append("");
													/***check value***/
													String cpuInfoXRAM = String.format("cpuInfo.xram19-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAM, "");
													
													this.cpuInfo.xramEnd.append("");
													/***check value***/
													String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd19-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAMEnd, "");
												}
											}

											this.cpuInfo.szRegFile.append("\0");
											pREG = strStr(cpuStr, "REGFILE=");
											if(pREG != -1) {
												pREGF = strStr(cpuStr.substring(pREG + 8), ".H");
												if(pREGF == -1) {
													pREGF = strStr(cpuStr.substring(pREG + 8), ".h");
												}
												if(pREGF != -1) {
													this.cpuInfo.szRegFile.append(cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)));
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile19-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)) );
												} else {
													this.cpuInfo.szRegFile.append("");
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile19-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, "");
												}
											}

											this.cpuInfo.szSFile.append("\0");
											pSF = strStr(cpuStr, "SFILE=");
											if(pSF != -1) {
												pSFI = strStr(cpuStr.substring(pSF + 6), "(");
												if(pSFI != -1) {
													this.cpuInfo.szSFile.append(cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile19-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile, cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
												} else {
													this.cpuInfo.szSFile.append("");
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile19-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile,"");
												}
											}
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// non-zero family: go on without reading options
								continue;
							}
						}
						/***********************ch27************************/
						else if(ch.equals((byte)0x7D)||ch.equals((byte)0xFB)||ch.equals((byte)0x9F)) {
							//cpuInfo.name27-
							cpuInfoName = String.format("cpuInfo.name27-%d", mcuCounts);
							// Group 27 is shared by ID bytes 0x7D, 0xFB and 0x9F and follows the
							// group 2 steps with 27 in every key.
							prop.setProperty(cpuInfoName, cpuName);
							ch = raf.readByte();
							this.desclen[0]=0;
							this.family[0]=0;
							FindCpuDescriptionItem(raf,this.desclen,this.family);
							if(this.desclen[0]>0) { 
								String cpuDesc = FindCpuDescriptionName(raf,this.desclen[0]);
								this.cpuInfo.Description.append(cpuDesc);

								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description27-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, cpuDesc);

							} else {
								this.cpuInfo.Description.append(0);
								/***check value***/
								String cpuInfoDesc = String.format("cpuInfo.Description27-%d", mcuCounts);
								prop.setProperty(cpuInfoDesc, "");
							}
							if (this.family[0]== 0){
								this.cpuInfo.familyindex.append(this.family[0]);
								/***check value***/
								String cpuInfoFamilyIndex = String.format("cpuInfo.familyindex27-%d", mcuCounts);
								prop.setProperty(cpuInfoFamilyIndex, this.family[0].toString());

								if(!FindEndBlock(raf)) {
									try {
										FindOptionName(raf);

										this.cpuInfo.szCpu.append("\0");
										Scanner scan = new Scanner(this.cpuOptionText.toString());
										while(scan.hasNextLine()) {
											String cpuStr = scan.nextLine();
											pS = strStr(cpuStr, new String("CPU="));
											if(pS != -1) {
												/***check value***/
												String cpuInfoszCpu = String.format("cpuInfo.szCpu27-%d", mcuCounts);
												prop.setProperty(cpuInfoszCpu, cpuStr.substring(pS));

												pIRA = strStr(cpuStr.substring(pS), new String("IRAM"));
												if(pIRA != -1) {
													pIRAM = strStr(cpuStr.substring((pS + pIRA + 5)), ")");
													Scanner iraScanner = new Scanner((cpuStr.substring((pS + pIRA + 5),(pS + pIRA + 5+ pIRAM))).replace("(", "").replace(" ", ""));
													iraScanner.useDelimiter("-");
													
													String cpuInfoIRAMStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iram.append(cpuInfoIRAMStr);
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram27-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, cpuInfoIRAMStr);

													String cpuInfoIRAMEndStr = iraScanner.next().replace("0x", "");
													this.cpuInfo.iramEnd.append(cpuInfoIRAMEndStr);
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd27-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, cpuInfoIRAMEndStr);
												} else {
													this.cpuInfo.iram.append("");
													/***check value***/
													String cpuInfoIRAM = String.format("cpuInfo.iram27-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAM, "");
													
													this.cpuInfo.iramEnd.append("");
													/***check value***/
													String cpuInfoIRAMEnd = String.format("cpuInfo.iramEnd27-%d", mcuCounts);
													prop.setProperty(cpuInfoIRAMEnd, "");
												}
												
												pIRO = strStr(cpuStr.substring(pS), new String("IROM"));
												if(pIRO != -1) {
													pIROM = strStr(cpuStr.substring( (pS + pIRO + 5)), ")");
													Scanner iroScanner = new Scanner((cpuStr.substring((pS + pIRO + 5),(pS + pIRO + 5+ pIROM)).replace("(", "").replace(" ", "")));
													iroScanner.useDelimiter("-");
													
													String cpuInfoIROMStr = iroScanner.next().replace("0x", "");
													this.cpuInfo.irom.append(cpuInfoIROMStr);
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom27-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, cpuInfoIROMStr);
													
													String cpuInfoIROMEndStr = iroScanner.next().replace("0x?????", "0").replace("0x", "").replace("0?????", "0");
													this.cpuInfo.iromEnd.append(cpuInfoIROMEndStr);
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd27-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, cpuInfoIROMEndStr);
												} else {
													this.cpuInfo.irom.append("");
													/***check value***/
													String cpuInfoIROM = String.format("cpuInfo.irom27-%d", mcuCounts);
													prop.setProperty(cpuInfoIROM, "");
													
													this.cpuInfo.iromEnd.append("");
													/***check value***/
													String cpuInfoIROMEnd = String.format("cpuInfo.iromEnd27-%d", mcuCounts);
													prop.setProperty(cpuInfoIROMEnd, "");
												}

												pXRA = strStr(cpuStr.substring(pS), new String("XRAM"));
												if(pXRA != -1) {
													pXRAM = strStr(cpuStr.substring( (pS + pXRA + 5)), ")");
													Scanner xraScanner = new Scanner((cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")));
													if( (cpuStr.substring((pS + pXRA + 5),(pS + pXRA + 5+ pXRAM +1)).replace("(", "").replace(" ", "")).equals("")){
														
													}else {
														xraScanner.useDelimiter("-");
														String cpuInfoXRAMStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xram.append(cpuInfoXRAMStr);
														/***check value***/
														String cpuInfoXRAM = String.format("cpuInfo.xram27-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAM, cpuInfoXRAMStr);
														String cpuInfoXRAMEndStr = xraScanner.next().replace("0x", "").replace(")", "");
														this.cpuInfo.xramEnd.append(cpuInfoXRAMEndStr);
														/***check value***/
														String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd27-%d", mcuCounts);
														prop.setProperty(cpuInfoXRAMEnd, cpuInfoXRAMEndStr);
													}
												} else {
													this.cpuInfo.xram.append("");
													/***check value***/
													String cpuInfoXRAM = String.format("cpuInfo.xram27-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAM, "");
													
													this.cpuInfo.xramEnd.append("");
													/***check value***/
													String cpuInfoXRAMEnd = String.format("cpuInfo.xramEnd27-%d", mcuCounts);
													prop.setProperty(cpuInfoXRAMEnd, "");
												}
											}

											// Across lines the builder becomes NUL-separated: a
											// line "REGFILE=a.h" followed by an empty line adds
											// "\0a.h\0".
											this.cpuInfo.szRegFile.append("\0");
											pREG = strStr(cpuStr, "REGFILE=");
											if(pREG != -1) {
												pREGF = strStr(cpuStr.substring(pREG + 8), ".H");
												if(pREGF == -1) {
													pREGF = strStr(cpuStr.substring(pREG + 8), ".h");
												}
												if(pREGF != -1) {
													this.cpuInfo.szRegFile.append(cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)));
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile27-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, cpuStr.substring(pREG + 8, ((pREG + 8) + pREGF +2)) );
												} else {
													this.cpuInfo.szRegFile.append("");
													/***check value***/
													String cpuInfoREG = String.format("cpuInfo.szRegFile27-%d", mcuCounts);
													prop.setProperty(cpuInfoREG, "");
												}
											}

											this.cpuInfo.szSFile.append("\0");
											pSF = strStr(cpuStr, "SFILE=");
											if(pSF != -1) {
												pSFI = strStr(cpuStr.substring(pSF + 6), "(");
												if(pSFI != -1) {
													this.cpuInfo.szSFile.append(cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile27-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile, cpuStr.substring(pSF + 6, (pSF + 6) + pSFI).replace("\"", ""));
												} else {
													this.cpuInfo.szSFile.append("");
													/***check value***/
													String cpuInfoSFile = String.format("cpuInfo.szSFile27-%d", mcuCounts);
													prop.setProperty(cpuInfoSFile,"");
												}
											}
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// non-zero family: go on without reading options
								continue;
							}
						}
					}
				}
			}
			// Reached only when the scan ends with the pointer exactly at the file length.
			raf.close();
			
			//Save properties
			try (FileOutputStream out = new FileOutputStream("C:\\Users\\user\\Desktop\\mcuProject.properties")) {
				// Properties.store writes one escaped key=value line per entry, in no fixed order,
				// to a fixed absolute path; a failure here is an IOException handled by the catch
				// below.
				prop.store(out, null);
			}
		}catch(IOException e) {
			// Any IOException in the loop lands here, including EOFException when a read runs past
			// the end. The properties are then not stored, and the caller gets the exception.
			System.out.println("ReadCDBController IO Exception");
			if (raf != null) raf.close();
			throw e;
		}
		
	}
	
	/**
	 * Returns the vendor name length with the pointer just past the nine-byte header, ready for
	 * FindVendorName. On a mismatch or read error it returns 0 with the pointer back where it
	 * started.
	 */
	public Integer FindVendorItem(RandomAccessFile raf) {
		Integer bfound=0;
		Integer vendornamelen=0;
		long savecurpos=0;
		try {
			savecurpos=raf.getFilePointer();
			byte[] buf= new byte[9];
			raf.read(buf, 0, 9);
			// Bytes 4 and 7 are not checked, and byte 7 is the length: 01 00 02 FC 33 00 01 05 00
			// matches and gives 5.
			if(buf[0]==0x1 && buf[1]==0x0 && buf[2]==0x2 && buf[3]==(byte)0xfc && buf[5]==0x0 && buf[6]==0x1 && buf[8]==0x0) {
				vendornamelen=(int)buf[7]; // signed byte value
				return vendornamelen;
			}
		}catch(IOException e) {
			e.printStackTrace();
		}
		try {
			// Restores the pointer to just after the 0xFD, so the main loop scans those nine bytes
			// again.
			raf.seek(savecurpos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bfound;
	}
	
	/**
	 * Matches a 46-byte description header at the pointer. On success it writes the length into
	 * len[0] and byte 4 into family[0], returns true and leaves the pointer after the header. On a
	 * mismatch it seeks back, returns false and leaves both arrays untouched.
	 */
	public boolean FindCpuDescriptionItem(RandomAccessFile raf, Integer[] len, Integer[] family) {
		boolean bfound = false;
		int[] length = new int[1];
		int[] familyIndex = new int[1];
		long savecurpos=0;
		try {
			savecurpos=raf.getFilePointer();
			byte[] buf= new byte[46];
			raf.read(buf, 0, 46);
			// Only bytes 0-3, 5 and 7 are checked; byte 4 is the family, and bytes 12, 44 and 45
			// feed the length.
			if(buf[0]==(byte)0xfc && buf[1]==0x4 && buf[2]==0x0 && buf[3]==0x3 && buf[5]==0x0 && buf[7]==(byte)0xfc) {
				length[0]=buf[44];
				length[0] = length[0] & 0xff; // JAVA byte is signed
				// The low byte is unsigned, and byte 12 adds 256 times its signed value only when
				// byte 45 is non-zero. Byte 44 = 0xC8 gives 200; with byte 45 = 1 and byte 12 = 2
				// it gives 712; with byte 12 = 0xFF it gives 200 - 256 = -56, masked to 65480.
				if(buf[45]!=0) {
					length[0] += buf[12]*256;
					length[0] = length[0] & 0xffff;
				}
				// Signed, so bytes 0x80 to 0xFF become -128 to -1; any non-zero value makes the
				// constructor skip the option text.
				familyIndex[0]=buf[4];
				len[0]= length[0];
				family[0]= familyIndex[0];
				return true;
			}
		}catch(IOException e) {
			e.printStackTrace();
		}
		try {
			raf.seek(savecurpos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bfound;
	}
	
	/**
	 * Reads len bytes at the pointer and decodes them with the platform default charset, leaving
	 * the pointer after them. If fewer bytes remain, the unread tail stays zero and decodes as NUL
	 * characters; on an IOException it returns null.
	 */
	public String FindVendorName(RandomAccessFile raf,Integer len) {
		byte[] buf = new byte[len];
		String s = null;
		try {
			raf.read(buf, 0, len);
			s = new String(buf);
		}catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * A CPU name has the same layout as a vendor name: raw bytes of the length read from the
	 * header before it.
	 */
	public String FindCpuName(RandomAccessFile raf,Integer len) {
		return this.FindVendorName(raf, len);
	}
	
	/**
	 * Same layout as a vendor name. len comes from FindCpuDescriptionItem and can reach 65535.
	 */
	public String FindCpuDescriptionName(RandomAccessFile raf,Integer len) {
		return this.FindVendorName(raf, len);
	}

	
	/**
	 * Returns true for exactly 27 byte values. Only ten of them (0x19, 0x02, 0xC8, 0x8C, 0xF8,
	 * 0x8F, 0x14, 0x7D, 0xFB, 0x9F) lead to a group branch in the constructor. The rest get only a
	 * vendorCPUCount key and a name appended to cpuInfo.name.
	 */
	public boolean IsVendorID(byte ch) {
		switch(ch) {
			case (byte)0x8C:
			case (byte)0x8F:
			case (byte)0x95:
			case (byte)0x9F:
			case (byte)0xAE:
			case (byte)0xB3:
			case (byte)0xC6:
			case (byte)0xC8:
			case (byte)0xF7:
			case (byte)0xF8:
			case (byte)0xF9:
			case (byte)0xFB:
			case (byte)0xFF:
			case 0x1:
			case 0x2:
			case 0x3:
			case 0x5:
			case 0xC:
			case 0x14:
			case 0x18:
			case 0x19:
			case 0x34:
			case 0x5A:
			case 0x5E:
			case 0x5F:
			case 0x7D:
			case 0x7E:
				return true;
			// These listed bytes return false exactly as the default case does.
			case (byte)0x81:
			case (byte)0x8D:
			case (byte)0x94:
			case (byte)0x97:
			case (byte)0xB9:
			case (byte)0xBF:
			case (byte)0xC1:
			case (byte)0xC3:
			case (byte)0xD2:
			case (byte)0xD9:
			case (byte)0xEB:
			case (byte)0xEF:
			case (byte)0xFC:
			case (byte)0xFE:
			case 0x7:
			case 0xA:
			case 0x12:
			case 0x13:
			case 0x15:
			case 0x16:
			case 0x1D:
			case 0x20:
			case 0x27:
			case 0x2D:
			case 0x36:
			case 0x44:
			case 0x45:
			case 0x4A:
			case 0x56:
			case 0x61:
			case 0x63:
			case 0x66:
			case 0x6C:
			case 0x6D:
			case 0x77:
			case 0x78:
				return false;
			default:
				return false;
		}
	}
	
	/**
	 * Returns byte 4, signed, as the CPU name length when bytes 0, 2, 3 and 5 are FC, 00, 02, 00,
	 * and otherwise 0. There is no seek back, so the pointer ends six bytes on either way, which
	 * on a match is where FindCpuName reads.
	 */
	public Integer FindCpuItem(RandomAccessFile raf) {
		Integer bfound = 0;
		Integer cpunamelen = 0;
		long savecurpos=0;
		try {
			savecurpos=raf.getFilePointer();
			raf.seek(savecurpos);
			byte[] buf= new byte[6];
			raf.read(buf, 0, 6);
			if(buf[0]!=(byte)0xfc || buf[2]!=0x0 || buf[3]!=0x2 || buf[5]!=0x0) {
				return bfound;
			}
			cpunamelen=(int)buf[4]; // signed byte value
			return cpunamelen;
		}catch(IOException e) {
			e.printStackTrace();
		}
		return bfound;
	}
	
	/**
	 * Tests for the marker FB 01 00 04 at the pointer, then seeks to five bytes before the
	 * starting position whatever the result; called at position 1000, it returns with the pointer
	 * at 995.
	 */
	public boolean FindEndBlock(RandomAccessFile raf) {
		boolean bret = false;
		long savecurpos=0;
		try {
			savecurpos=raf.getFilePointer();
			byte[] buf= new byte[4];
			raf.read(buf, 0, 4);
			if(buf[0]==(byte)0xfb && buf[1]==0x1 && buf[2]==0x0 && buf[3]==0x4) {
				bret=true;
			}
		}catch(IOException e) {
			e.printStackTrace();
		}
		try {
			raf.seek(savecurpos - 5);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * Rebuilds one record's option entries as text in cpuOptionText. It discards seven bytes, then
	 * reads byte by byte until the FB 01 00 04 marker or a 0xFF byte; running out of file first
	 * throws EOFException to the caller. Zero bytes are never copied: each is matched against
	 * three byte patterns just behind it, and the match edits the text already built. Always
	 * returns true.
	 */
	public boolean FindOptionName(RandomAccessFile raf) throws IOException {
		boolean matched=false;
		byte[] buf= new byte[8];
		raf.read(buf, 0, 7);
		this.cpuOptionText.setLength(0);
		long savecurpos=0;
		byte ch;
		// readByte returns a signed byte, so this test stops on a 0xFF data byte, not at the end
		// of the file.
		while((ch=raf.readByte()) != -1){
			savecurpos=raf.getFilePointer();
			// 0xFB bytes never reach the text: an FB not followed by 01 00 04 is dropped and
			// reading resumes with the byte after it.
			if(ch==(byte)0xfb) {
				byte[] buff= new byte[3];
				raf.read(buff, 0, 3);
				if(buff[0]==0x1 && buff[1]==0x0 && buff[2]==0x4) {
					// At the marker the last character is removed, and the pointer stays after the
					// four marker bytes.
					if(this.cpuOptionText.length()>=1) {
						this.cpuOptionText.delete(this.cpuOptionText.length()-1, this.cpuOptionText.length());
					}
					break;
				}
				else {
					raf.seek(savecurpos);
				}
			}
			else {
				if(ch==0) {
					// 0xff entries in the patterns match any byte
					byte[] entryEndPattern = {5,(byte)0xff,0};
					// savecurpos is just past the zero, so each test seeks back by its own pattern
					// length, and a full read ends again at savecurpos.
					raf.seek(savecurpos-3);
					matched=ReadNoBack(raf,entryEndPattern,3);
					if(matched) {
						// The two bytes before the zero were already added as characters and are
						// replaced by a line break: "X" followed by bytes 05 1A 00 becomes
						// "X\n\r".
						this.cpuOptionText.delete(this.cpuOptionText.length()-2, this.cpuOptionText.length());
						this.cpuOptionText.append("\n");
						this.cpuOptionText.append("\r");
						continue;
					}
					byte[] dropPattern = {(byte)0xff,(byte)0xfc,(byte)0xff,0};
					raf.seek(savecurpos-4);
					matched=ReadNoBack(raf,dropPattern,4);
					if(matched) {
						// The three bytes before the zero are removed from the text: "ab" followed
						// by bytes 63 FC 07 00 returns to "ab".
						if(this.cpuOptionText.length()>=3) {
							this.cpuOptionText.delete(this.cpuOptionText.length()-3,this.cpuOptionText.length());
						}
						continue;
					}
					byte[] equalsPattern = {(byte)0xff,0};
					raf.seek(savecurpos-2);
					// The only fixed byte here is the zero just read, so this test always passes.
					// Every zero that matches neither pattern above turns the previous character
					// into "=": "CPU" followed by bytes 09 00 becomes "CPU=".
					matched=ReadNoBack(raf,equalsPattern,2);
					if(matched) {
						this.cpuOptionText.delete(this.cpuOptionText.length()-1, this.cpuOptionText.length());
						this.cpuOptionText.append("=");
						continue;
					}
				}
				// Because the zero tests always end in continue, only non-zero bytes get here.
				// Bytes 0x80 and above decode as the U+FFFD replacement character under US-ASCII.
				this.cpuOptionText.append(new String(new byte[] {ch},StandardCharsets.US_ASCII));
			}
		}
		return true;
	}
	
	/**
	 * Reads len bytes at the pointer and compares them with arr, where a 0xFF in arr matches any
	 * byte. The pointer stays after the bytes read, so callers seek before each call.
	 */
	public boolean ReadNoBack(RandomAccessFile raf,byte[] arr,Integer len) {
		byte[] buf = new byte[len];
		try {
			raf.read(buf, 0, len);
			for(int i=0;i<len;i++) {
				if(arr[i]!=(byte)0xff && arr[i]!=buf[i]) {
					return false;
				}
			}
			return true;
		}catch(IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Returns the index of the first occurrence of needle, or -1, like String.indexOf except that
	 * an empty needle gives -1 rather than 0; strStr("AB CPU=x", "CPU=") returns 3.
	 */
	public Integer strStr(String haystack, String needle) {
        for(int i = 0; i < haystack.length(); i++) {
            int j = 0;
            // 一步一步看haystack的部分能否与needle匹配
            for(; j < needle.length(); j++) {
                // 某一位置上字符不等,退出本次子循环，进入下一层外层循环
            	if(i + j >= haystack.length()) {
            		// The continue also skips the full-match test, so a match cut short by the end
            		// of haystack is never returned: "xCP" with needle "CPU" gives -1.
            		continue; // 当剩下的haystack的长度小于needle的长度时，避免溢出查询的越界异常
            	}
                if(needle.charAt(j) != haystack.charAt(i + j)) {
                    break;
                }
                // haystack从i开始长度为needle.length()的部分与needle完全匹配
                if(j == needle.length() - 1) {
                    return i;
                }
            }
        }
        return -1;
    }
};
