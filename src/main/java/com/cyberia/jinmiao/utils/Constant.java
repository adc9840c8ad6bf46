/*
 * Shared constants: a 2048-byte IO buffer size and one key string.
 */
package com.cyberia.jinmiao.utils;

public class Constant {

	public static final int IO_BUFFER_SIZE = 2 * 1024;

	public static final String HBG = "HBGTitle";

}
