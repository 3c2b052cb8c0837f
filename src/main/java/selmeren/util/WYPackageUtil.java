/*
 * Singleton that returns the app's package name and the MD5 of its first signing certificate. It
 * yields "" instead of null when init has not run or the lookup fails.
 */
package selmeren.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * 本应用的包名与签名（请求中的 wyPackage / wyKey），不会返回 null。
 */
public class WYPackageUtil
{
	private static WYPackageUtil instance = null;
	private Context context = null;

	public static synchronized WYPackageUtil getInstance()
	{
		if (instance == null)
		{
			instance = new WYPackageUtil();
		}
		return instance;
	}

	public void init(Context ctx)
	{
		context = ctx.getApplicationContext();
	}

	public String getPackageName()
	{
		// Before init, context is null and "" is returned.
		return context == null ? "" : context.getPackageName();
	}

	/**
	 * 签名证书的 MD5（十六进制），取不到时为 ""。
	 */
	public String getSignature()
	{
		String ret = "";
		try
		{
			// With a null context or a lookup failure, the exception is caught and ret stays "".
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
			{
				// Masking with 0xff makes negative bytes print as two lowercase hex digits; for
				// example, -1 becomes "ff". A 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			ret = sb.toString();
		}
		catch (Exception e)
		{
		}
		return ret;
	}
}
