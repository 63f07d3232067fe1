/*
 * Shared settings: a mutable skip flag and the dialog width in dp.
 */
package com.zennedex.yuelm.utils;

public class Constant {

	public static boolean Isskip = false;/***是否跳过*/

	public static final int width = 300;
}
