package com.calberex.controller;

/**
 * Thrown when user data does not fit the space that the device or the SAP image leaves for it.
 */
public class SizeException extends Exception {
	public SizeException() {
		super();
	}
}
