package com.calberex.snMaker;

/**
 * Declared as a field type in AppView; no control of this kind is created.
 */
public class MCDefinedSpinner {
}
