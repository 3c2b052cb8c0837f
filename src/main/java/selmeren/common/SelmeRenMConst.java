/*
 * Holds shared static settings: a debug flag, server URLs, storage directories under the external
 * storage root, and paired prefix and suffix strings. Most fields are non-final statics, so any
 * code can reassign them at runtime.
 */
package selmeren.common;

import android.os.Environment;

import java.io.File;

/**
 * 定义WYToolM使用的常量，注意：手机端定义和服务器一致的东西，建议最好还是在后面加个M
 */
public class SelmeRenMConst {

	public static boolean debugEnabled = false;

	/**
	 * Evaluated once when the class loads, so the path reflects the external storage root reported
	 * at that moment.
	 */
	public final static String appRootDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "ylq";

	public static String baseUrl = "http://app.example/ylq";

	/**
	 * rootDir equals appRootDir; resDir is built with File.separator, while photosDir uses a
	 * literal slash.
	 */
	public final static String rootDir = appRootDir;
	public final static String resDir = rootDir + File.separator + "res";
	public final static String photosDir = rootDir + "/photos";

	public static String wymPrefix = "WYM(";
	public static String wymSuffix = ")WYM";
	
	public static String wydPrefix = "WYD(";
	public static String wydSuffix = ")WYD";
	

	public static String wynPrefix = "WYN(";
	public static String wynSuffix = ")WYN";
	
	public static String wycPrefix = "WYC(";
	public static String wycSuffix = ")WYC";

	public static String wytPrefix = "WYT(";
	public static String wytSuffix = ")WYT";

	public static String serviceUrl = "http://wyservice.example/wyservice";

}
