package com.wy.ylq;

import android.content.SharedPreferences;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

import com.wy.ylq.data.CommentData;
import com.wy.ylq.data.YbData;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.net.LoginNameNb;
import com.wy.ylq.net.PbCommentNb;
import com.wy.ylq.net.PublishYbNb;
import com.wy.ylq.net.RegNameNb;
import com.wy.ylq.wysql.MSqlBase;

import selmeren.common.SelmeRenMConst;
import selmeren.data.WYUserData;
import selmeren.net.RegNb;
import selmeren.wysql.WYUserDataSqlD;

/**
 * Test set-up through the app's own requests (run synchronously): a registered device, named
 * users, a blog and comments on the stand-in server.
 */
public class DetailJobFixture
{
	public static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("MSet", 0);
	}

	/**
	 * The database connection is static and outlives a test, so each test starts by emptying
	 * every table (MSqlBase drops or clears them; binding re-creates them).
	 */
	static void clearLocalData()
	{
		MSqlBase base = MSqlBase.getInstance(RuntimeEnvironment.getApplication());
		base.createTables();
		base.bindDatabases();
	}

	/** Registers the device (RegNb) and returns the new user's id. */
	static long registerDevice()
	{
		new RegNb(null, prefs()).execute(null);
		return prefs().getLong("MUserMId", -1L);
	}

	/** A new device user who takes the name (RegNameNb) and so is logged in; returns the id. */
	public static long signUp(String name)
	{
		long id = registerDevice();
		WYUserData u = WYUserDataSqlD.getInstance().load(id);
		u.account = name;
		u.password = "pw-" + name;
		new RegNameNb(null, prefs(), u).execute(null);
		return id;
	}

	/** Logs in as an earlier signed-up user (LoginNameNb). */
	static void logIn(String name)
	{
		WYUserData u = WYUserDataSqlD.getInstance().load(prefs().getLong("MUserMId", -1L));
		u.account = name;
		u.password = "pw-" + name;
		new LoginNameNb(null, prefs(), u).execute(null);
	}

	/** The current user publishes a blog (PublishYbNb). */
	static void publishYb(String text, String place)
	{
		YbData d = new YbData();
		d.content = text;
		d.position = place;
		new PublishYbNb(null, prefs(), d).execute(null);
	}

	/** The current user comments on the blog (PbCommentNb). */
	static void comment(YbDataShow yb, String text)
	{
		CommentData c = new CommentData();
		c.ybId = yb.ybId;
		c.content = text;
		new PbCommentNb(null, prefs(), c, yb).execute(null);
	}

	/** The stand-in server's raw XML reply to one service call (to look at what was stored). */
	static String serverXml(String service, String params) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(SelmeRenMConst.baseUrl + "/service/" + service + ".php").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("<?xml version='1.0'?><user>" + params + "</user>").getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The blog as the list screens hand it to the detail screen. */
	public static YbDataShow blog(long ybId, long ownerId, String text, String tags)
	{
		YbDataShow yb = new YbDataShow();
		yb.ybId = ybId;
		yb.userId = ownerId;
		yb.content = text;
		yb.imageUrls = tags;
		return yb;
	}
}
