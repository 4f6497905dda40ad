package com.calberex.encryption;

/**
 * Tiny Encryption Algorithm: encrypts one 64-bit block, given as two 32-bit words, with a
 * 128-bit key of four words.
 */
public class TEAEncrypt {
	private static final int DELTA = 0x9E3779B9;
	private static final int ROUNDS = 32;
	private final int[] key;

	public TEAEncrypt(int[] key) {
		this.key = key.clone();
	}

	public int[] encrypt(int[] v) {
		int v0 = v[0], v1 = v[1], sum = 0;
		for (int i = 0; i < ROUNDS; i++) {
			sum += DELTA;
			v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
			v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
		}
		return new int[] { v0, v1 };
	}
}
