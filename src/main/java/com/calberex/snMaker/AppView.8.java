package com.calberex.snMaker;

import com.calberex.controller.SAPGenerator;
import com.calberex.controller.SizeException;
import com.calberex.view.ApplicationView;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AppView {
   public static Shell shell;
   public static Display display;
   public static ArrayList<Group> crcThirdGroups;
   public static Text crcFlashAddrText;
   public static Text crcStartAddrText;
   public static Text crcEndAddrText;
   /**
    * These are map keys, not numbers; String.format("%d", 1) yields "1". SER and MAC entries keep
    * their flash address under "1", just as CRC entries do.
    */
   public static String serAddrIndex0 = String.format("%d", 1);
   public static String macAddrIndex0 = String.format("%d", 1);
   public static String crcMapType = String.format("%d", 0);
   public static String crcAddrIndex0 = String.format("%d", 1);
   public static String crcAddrIndex1 = String.format("%d", 2);
   public static String crcAddrIndex2 = String.format("%d", 3);
   /**
    * Ordered by flash address, whatever the entry type; the values are the per-entry string maps.
    */
   static final Map<Integer, Object> mixSortedGroupMap;
   public static Map<String, String> crcMap;
   /**
    * The delSerMap, delMacMap and delCrcMap maps are keyed by row index, and each value is a
    * Map<String, String> using the index keys above.
    */
   public static Map<Integer, Object> delSerMap;
   public static Map<Integer, Object> delMacMap;
   public static Map<Integer, Object> delCrcMap;
   static final Color grayBackground;
   public static Color whiteBackground;

   static {
      mixSortedGroupMap = new TreeMap();
      delSerMap = new TreeMap();
      delMacMap = new TreeMap();
      delCrcMap = new TreeMap();
      // Display.getCurrent() returns null off a UI thread, so this class must first be loaded on
      // the thread that owns the display, or these lines throw a NullPointerException.
      grayBackground = Display.getCurrent().getSystemColor(19);
      whiteBackground = Display.getCurrent().getSystemColor(1);
   }

   /**
    * This listener handles a CRC row's button. It checks the row's three addresses, rejects a
    * flash address already used by any SER, MAC or other CRC entry, and then stores the row in the
    * maps and in userProp.
    */
   public static class ModifyCrcListener implements SelectionListener {
      int value = 0;

      @Override
      public void widgetSelected(SelectionEvent e) {
         Button removeFuncButton = (Button)e.widget;
         Integer index = ((Integer)removeFuncButton.getData()).intValue();

         for(int i = 0; i < AppView.crcThirdGroups.size(); ++i) {
            // The button's data and the group's data both carry the same row index; that index is
            // how the button finds its group.
            if (index == (Integer)AppView.crcThirdGroups.get(i).getData()) {
               // The group must have three child Groups in the order flash, start, end. Each of
               // those must hold its Text at child index 1, because the casts below depend on that
               // layout.
               Control[] crc1 = AppView.crcThirdGroups.get(i).getChildren();
               Group crcone = (Group)crc1[0];
               Control[] crconechild = crcone.getChildren();
               Text crconetext = (Text)crconechild[1];
               Group crctwo = (Group)crc1[1];
               Control[] crctwochild = crctwo.getChildren();
               Text crctwotext = (Text)crctwochild[1];
               Group crc3 = (Group)crc1[2];
               Control[] crc3child = crc3.getChildren();
               Text crc3text = (Text)crc3child[1];
               // This local map shadows the static AppView.crcMap. Its keys are the strings "0"
               // (type), "1" (flash), "2" (start) and "3" (end).
               Map<String, String> crcMap = new HashMap();
               String crcMapTypeStr = String.format("%s", "CRC");
               crcMap.put(AppView.crcMapType, crcMapTypeStr);
               String input = crconetext.getText();
               BigInteger crcAddrInt = null;
               MessageBox msgBox;
               int response;
               if (!AppView.isHexNumber(input)) {
                  // Style 36 combines the OK button with the question icon, and 32 is the OK
                  // result. Pressing OK aborts the whole save; any other result lets validation
                  // continue.
                  msgBox = new MessageBox(AppView.shell, 36);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Flash Address Warning");
                  response = msgBox.open();
                  if (response == 32) {
                     return;
                  }
               }

               // Only lengths 1 to 7 and exactly 8 are checked. An empty field or one longer than
               // 8 digits skips both the alignment check and the range check.
               if (input.length() > 0 && input.length() < 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  // An address must be a multiple of 4. For example, "FFC" is 4092, which passes,
                  // while "1003" is 4099, which leaves remainder 3 and is rejected.
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(AppView.shell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  } else {
                     AppView.crcFlashAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.whiteBackground);
                     // After a valid address of up to 7 digits, the field is allowed to grow back
                     // to 8 characters.
                     AppView.crcFlashAddrText.setTextLimit(8);
                  }

                  // The upper bound is getMaxSapSize() plus devdesc entry 3. Only addresses
                  // strictly greater than that sum are rejected.
                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        // The exception is thrown and caught at once, only to reach the range
                        // warning dialog; it never leaves this method.
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               } else if (input.length() == 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     // An 8-digit address that fails alignment locks the field at its current
                     // length. Only the shorter-input branch raises the limit back to 8.
                     AppView.crcFlashAddrText.setTextLimit(AppView.crcFlashAddrText.getText().length());
                     msgBox = new MessageBox(AppView.shell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               }

               // The data start address goes through the same hex, alignment and range rules as
               // the flash address, but feedback goes to crcStartAddrText.
               String inputTwo = crctwotext.getText();
               if (!AppView.isHexNumber(inputTwo)) {
                  msgBox = new MessageBox(AppView.shell, 36);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Data Start Address Warning");
                  response = msgBox.open();
                  if (response == 32) {
                     return;
                  }
               }

               if (inputTwo.length() > 0 && inputTwo.length() < 8) {
                  crcAddrInt = new BigInteger(inputTwo, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcStartAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcStartAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(AppView.shell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  } else {
                     AppView.crcStartAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcStartAddrText.setBackground(AppView.whiteBackground);
                     AppView.crcStartAddrText.setTextLimit(8);
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               } else if (inputTwo.length() == 8) {
                  crcAddrInt = new BigInteger(inputTwo, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcStartAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcStartAddrText.setBackground(AppView.grayBackground);
                     AppView.crcStartAddrText.setTextLimit(AppView.crcStartAddrText.getText().length());
                     msgBox = new MessageBox(AppView.shell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               }

               // The data end address follows the same rules, with feedback on crcEndAddrText.
               String inputThree = crc3text.getText();
               if (!AppView.isHexNumber(inputThree)) {
                  msgBox = new MessageBox(AppView.shell, 36);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Data End Address Warning");
                  response = msgBox.open();
                  if (response == 32) {
                     return;
                  }
               }

               if (inputThree.length() > 0 && inputThree.length() < 8) {
                  crcAddrInt = new BigInteger(inputThree, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcEndAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcEndAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(AppView.shell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  } else {
                     AppView.crcEndAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcEndAddrText.setBackground(AppView.whiteBackground);
                     AppView.crcEndAddrText.setTextLimit(8);
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               } else if (inputThree.length() == 8) {
                  crcAddrInt = new BigInteger(inputThree, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcEndAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcEndAddrText.setBackground(AppView.grayBackground);
                     AppView.crcEndAddrText.setTextLimit(AppView.crcEndAddrText.getText().length());
                     msgBox = new MessageBox(AppView.shell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(AppView.shell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               }

               // These loops assume keys 0 to size()-1. Null slots from removed entries are
               // skipped, but entries stored above size()-1 are never reached.
               for(int n = 0; n < AppView.delSerMap.size(); ++n) {
                  Map<String, String> serGetMap = new TreeMap();
                  serGetMap = (Map)AppView.delSerMap.get(n);
                  if (serGetMap != null) {
                     String getSerAddrStr = serGetMap.get(AppView.serAddrIndex0);
                     // The comparison is numeric, not textual, so "0100" and "100" count as the
                     // same address. Integer.parseInt with radix 16 only accepts values up to
                     // 7FFFFFFF, and an empty string also throws here.
                     if (Integer.parseInt(getSerAddrStr, 16) == Integer.parseInt(crconetext.getText(), 16)) {
                        msgBox = new MessageBox(AppView.shell, 36);
                        msgBox.setMessage("Please assign different address from SER!");
                        msgBox.setText("The Same Flash Address Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               }

               for(int n = 0; n < AppView.delMacMap.size(); ++n) {
                  Map<String, String> macGetMap = new TreeMap();
                  macGetMap = (Map)AppView.delMacMap.get(n);
                  if (macGetMap != null) {
                     String getMacAddrStr = macGetMap.get(AppView.macAddrIndex0);
                     if (Integer.parseInt(getMacAddrStr, 16) == Integer.parseInt(crconetext.getText(), 16)) {
                        msgBox = new MessageBox(AppView.shell, 36);
                        msgBox.setMessage("Please assign different address from MAC!");
                        msgBox.setText("The Same Flash Address Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               }

               // The entry being edited is skipped by comparing its index with n. Without that
               // skip, an unchanged flash address would always match itself.
               for(int n = 0; n < AppView.delCrcMap.size(); ++n) {
                  Map<String, String> crcGetMap = new TreeMap();
                  crcGetMap = (Map)AppView.delCrcMap.get(n);
                  if (crcGetMap != null && index != n) {
                     String getCrcAddrStr = crcGetMap.get(AppView.crcAddrIndex0);
                     if (Integer.parseInt(getCrcAddrStr, 16) == Integer.parseInt(crconetext.getText(), 16)) {
                        msgBox = new MessageBox(AppView.shell, 36);
                        msgBox.setMessage("Please assign different address from CRC!");
                        msgBox.setText("The Same Flash Address Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               }

               Map<String, String> getCrcMap = new TreeMap();
               // The old flash address is read before the entry is removed, so its key can later
               // be taken out of mixSortedGroupMap.
               getCrcMap = (Map)AppView.delCrcMap.get(index);
               BigInteger crcInt = new BigInteger(getCrcMap.get(AppView.crcAddrIndex0).toString(), 16);
               AppView.delCrcMap.remove(index);
               // The save shell is created before the second validation pass, so the warnings
               // below use it as their parent.
               Shell saveShell = new Shell(AppView.display);
               GridLayout gridLayout = new GridLayout(1, true);
               saveShell.setLayout(gridLayout);
               saveShell.setText("Saving...");
               ProgressBar progressBar = new ProgressBar(saveShell, 65536);
               progressBar.setMinimum(0);
               progressBar.setMaximum(10);
               // The thread only drives the progress bar and the closing of the save shell. The
               // validation and saving below go on at the same time on the UI thread.
               Thread thread = new Thread() {
                  public void run() {
                     for(int i = 0; i < 10; ++i) {
                        final int j = i;
                        // Widgets may only be touched on the UI thread, so each step is posted
                        // through asyncExec. Ten steps with a 50 ms sleep make the bar run for
                        // about half a second.
                        AppView.display.asyncExec(new Runnable() {
                           public void run() {
                              progressBar.setSelection(j);
                           }
                        });

                        try {
                           Thread.sleep(50L);
                        } catch (InterruptedException ex) {
                           ex.printStackTrace();
                        }
                     }

                     // This runs on the worker thread, not the UI thread, and expects the shell
                     // data under "inner id" to be a Button. Event type 17 either has its first
                     // listener removed or gets a listener that closes the save shell. The notify
                     // below then fires whichever listeners remain.
                     if (((Button)saveShell.getData("inner id")).isListening(17)) {
                        ((Button)saveShell.getData("inner id")).removeListener(17, saveShell.getListeners(17)[0]);
                     } else {
                        ((Button)saveShell.getData("inner id")).addListener(17, new Listener() {
                           public void handleEvent(Event event) {
                              saveShell.close();
                           }
                        });
                     }

                     ((Button)saveShell.getData("inner id")).notifyListeners(17, (Event)null);
                  }
               };
               thread.start();
               saveShell.setSize(300, 90);
               saveShell.open();
               progressBar.addPaintListener(new PaintListener() {
                  public void paintControl(PaintEvent pe) {
                     progressBar.addPaintListener(new PaintListener() {
                        public void paintControl(PaintEvent pe) {
                           GC gc = pe.gc;
                           gc.drawString("谢谢使用！", saveShell.getBounds().width / 3, saveShell.getBounds().height / 5);
                        }
                     });
                  }
               });
               // Style 768 lets the bar fill and grab the horizontal space of the one-column grid.
               progressBar.setLayoutData(new GridData(768));
               BigInteger transAddr = new BigInteger(crconetext.getText(), 16);
               // The flash address is stored normalized to 8 uppercase hex digits; for example,
               // "1a0" becomes "000001A0". The start and end addresses are stored exactly as
               // typed.
               String crcAddrStr = String.format("%08X", transAddr);
               crcMap.put(AppView.crcAddrIndex0, crcAddrStr);
               input = crctwotext.getText();
               crcAddrInt = null;
               if (!AppView.isHexNumber(input)) {
                  msgBox = new MessageBox(saveShell, 36);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Flash Address Warning");
                  response = msgBox.open();
                  if (response == 32) {
                     return;
                  }
               }

               if (input.length() > 0 && input.length() < 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(saveShell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  } else {
                     AppView.crcFlashAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.whiteBackground);
                     AppView.crcFlashAddrText.setTextLimit(8);
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(saveShell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               } else if (input.length() == 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     AppView.crcFlashAddrText.setTextLimit(AppView.crcFlashAddrText.getText().length());
                     msgBox = new MessageBox(saveShell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(saveShell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               }

               crcMap.put(AppView.crcAddrIndex1, crctwotext.getText());
               input = crc3text.getText();
               crcAddrInt = null;
               if (!AppView.isHexNumber(input)) {
                  msgBox = new MessageBox(saveShell, 36);
                  msgBox.setMessage("Please assign a hex number!");
                  msgBox.setText("Type of Flash Address Warning");
                  response = msgBox.open();
                  if (response == 32) {
                     return;
                  }
               }

               if (input.length() > 0 && input.length() < 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     msgBox = new MessageBox(saveShell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  } else {
                     AppView.crcFlashAddrText.setToolTipText("OK, it's address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.whiteBackground);
                     AppView.crcFlashAddrText.setTextLimit(8);
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(saveShell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               } else if (input.length() == 8) {
                  crcAddrInt = new BigInteger(input, 16);
                  if (crcAddrInt.intValue() % 4 != 0) {
                     AppView.crcFlashAddrText.setToolTipText("Please assign address alignment of 4!");
                     AppView.crcFlashAddrText.setBackground(AppView.grayBackground);
                     AppView.crcFlashAddrText.setTextLimit(AppView.crcFlashAddrText.getText().length());
                     msgBox = new MessageBox(saveShell, 36);
                     msgBox.setMessage("Please assign address alignment of 4!");
                     msgBox.setText("Flash Address Alignment Warning");
                     response = msgBox.open();
                     if (response == 32) {
                        return;
                     }
                  }

                  if (crcAddrInt.intValue() > SAPGenerator.getMaxSapSize() + SAPGenerator.devdesc.get(3).intValue()) {
                     try {
                        throw new SizeException();
                     } catch (SizeException event) {
                        msgBox = new MessageBox(saveShell, 36);
                        msgBox.setMessage("Please assign the address within the MCU flash range!");
                        msgBox.setText("Flash Address Range Warning");
                        response = msgBox.open();
                        if (response == 32) {
                           return;
                        }
                     }
                  }
               }

               crcMap.put(AppView.crcAddrIndex2, crc3text.getText());
               // Each property name carries the row index as a suffix, such as crcFlashAddrText_3,
               // so each row keeps its own values in userProp.
               String crcCountProp = String.format("crcCounts_%d", index);
               ApplicationView.userProp.setProperty(crcCountProp, String.format("%d", index));
               String crcFlashAddrTextProp = String.format("crcFlashAddrText_%d", index);
               ApplicationView.userProp.setProperty(crcFlashAddrTextProp, crcAddrStr);
               String crcStartAddrTextProp = String.format("crcStartAddrText_%d", index);
               ApplicationView.userProp.setProperty(crcStartAddrTextProp, crctwotext.getText());
               String crcEndAddrTextProp = String.format("crcEndAddrText_%d", index);
               ApplicationView.userProp.setProperty(crcEndAddrTextProp, crc3text.getText());
               // mixSortedGroupMap is a TreeMap keyed by flash address, so it stays sorted
               // ascending. The old key goes first, then the new address is put in, so moving an
               // entry never leaves both keys behind.
               AppView.mixSortedGroupMap.remove(crcInt.intValue());
               crcInt = new BigInteger(crconetext.getText(), 16);
               AppView.mixSortedGroupMap.put(crcInt.intValue(), crcMap);
               // Storing the map back under the same index makes it visible to the duplicate
               // checks on the next edit.
               AppView.delCrcMap.put(index, crcMap);
            }
         }

      }

      /**
       * Default selection, such as pressing Enter, does nothing; only a normal selection edits the
       * row.
       */
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
   }
}
