package gen;

/**
 * General helpers shared by the generators.
 */
public class GeneralFunc {
	/**
	 * Reads the first four bytes as one big-endian int.
	 */
	public static int byteArrayToInt(byte[] b) {
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
	}
}
