package com.calberex.snMaker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The entry for one MAC octet: a text field holding two hex digits.
 */
public class MACSpinner extends Composite {
	private final Text text;

	public MACSpinner(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		text = new Text(this, style);
		text.setTextLimit(2);
		setSelection(0);
	}

	public String getText() {
		return text.getText();
	}

	/**
	 * The octet's value, or -1 when the text is not a hex number.
	 */
	public int getSelection() {
		try {
			return Integer.parseInt(text.getText(), 16);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void setSelection(int value) {
		text.setText(String.format("%02X", value));
	}
}
