/*
 * Logs a user in and applies the reply. writeRequest posts the user params, plus a checkUpdate
 * flag when that field is set. parseResponse stores any redirect host and service in the given
 * preferences and updates the current user's login time and VIP value in both user stores. It then
 * builds an AppUpdate from the update tags and passes it to the listener. A null prefs skips only
 * the redirect writes; the current user is still loaded with it.
 */
package selmeren.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.net.HttpURLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.AppUpdate;
import selmeren.data.WYUserData;
import selmeren.wysql.WYUserDataSqlD;

public class LoginNb extends WYNetBase{
	private long userId = -1;
	/**
	 * The constructor sets this false, so the checkUpdate element carrying 1 is written only if
	 * the flag is true when writeRequest runs.
	 */
	private boolean checkUpdate = false;
	private SharedPreferences prefs = null;

	public LoginNb(NetBusinessListener listener,long userId, SharedPreferences prefs) {
		this.url = SelmeRenMConst.baseUrl + "/service/login.php";
		this.name = "LoginNb";
		this.listener = listener;
		this.userId = userId;
		this.checkUpdate = false;
		this.prefs = prefs;
	}
	

	@Override
	public void writeRequest(HttpURLConnection con) {
		try {
			outputStream = con.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", false); // <?xml version='1.0'
														// encoding='utf-8'
			// standalone='no' ?>
			serializer.startTag("", "user"); // <user>
			writeUserParams(serializer,userId); // user id
			

			if (this.checkUpdate) {
				serializer.startTag("", "checkUpdate");
				serializer.text("1");
				serializer.endTag("", "checkUpdate");
			}

			serializer.endTag("", "user"); // </user>
			serializer.endDocument();
			
			notifyRequestWritten();

		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {
			if (outputStream != null){
				try {
					outputStream.close();
				} catch (java.io.IOException e2) {
				}
			}
		}

	}

	public boolean isCheckUpdate() {
		return checkUpdate;
	}

	@Override
	public Object parseResponse(HttpURLConnection con) {
		
		notifyRequestStart();
		
		try {
			// A non-OK status throws before the preferences or user data are touched.
			if (HttpURLConnection.HTTP_OK != con.getResponseCode()) {
				throw new Exception();
			}

			inputStream = con.getInputStream();
			String xmlSection = "<Client>";
			String xmlSection2 = "</Client>";
			Document doc = parseXmlSection(inputStream, xmlSection, xmlSection2);
			Element rootElement = doc.getDocumentElement();
			NodeList nodes = null;

			// 重定向地址
	
			nodes = rootElement.getElementsByTagName("redirectWYHost");
			if (nodes != null && nodes.getLength() > 0) {
				// getTextContent joins all text under the element. An empty result leaves the
				// stored preference as it was.
				String redirectHost = nodes.item(0)
						.getTextContent();

				if (redirectHost != null && redirectHost.length() > 0) {
					if (prefs != null){
						SharedPreferences.Editor editor = prefs.edit();	
					    // commit writes the preference synchronously before parsing goes on.
					    editor.putString("redirectWYHost", redirectHost).commit();			     					   
					}
				}			
			}
			
			nodes = rootElement.getElementsByTagName("redirectWYService");
			if (nodes != null && nodes.getLength() > 0) {
				String redirectService= nodes.item(0)
						.getTextContent();

				if (redirectService != null && redirectService.length() > 0) {
					if (prefs != null){
						SharedPreferences.Editor editor = prefs.edit();	
					    editor.putString("redirectWYService", redirectService).commit();			     					   
					}
				}			
			}
			// 读取数据
			
			WYUserData userNow = WYUserDataSqlD.getInstance().loadCurrentUser(prefs);
			// With no current user, the login fields are ignored and neither user store is
			// written.
			if (userNow != null){
				String lastLoginDate = "";
				long loginCount = 0;
				//登陆信息
				nodes = rootElement.getElementsByTagName("lastLoginTime");
				// A field is overwritten only when its tag is present, and an empty or bad value
				// uses the fallback.
				if (nodes != null && nodes.getLength() > 0) {			
					try {
						lastLoginDate = nodes.item(0)
								.getChildNodes().item(0).getNodeValue();
						
					} catch (Exception e) {
						lastLoginDate = "1900-01-01_00-00-00_000000";
					}
					userNow.lastLoginTime = lastLoginDate;
				}
		
				nodes = rootElement.getElementsByTagName("lastLoginTimeLong");
				if (nodes != null && nodes.getLength() > 0) {			
					try {
						loginCount = Long.valueOf(nodes.item(0)
								.getChildNodes().item(0).getNodeValue());
					} catch (Exception e) {
						loginCount = 0;
					}
					userNow.lastLoginTimeLong = loginCount;
				}
				
				int isVip = 0;
				nodes = rootElement.getElementsByTagName("isVip");
				if (nodes != null && nodes.getLength() > 0) {			
					try {
						isVip = Integer.valueOf(nodes.item(0)
								.getChildNodes().item(0).getNodeValue());
						
					} catch (Exception e) {
						isVip = 0;
					}
					userNow.isVip = isVip;
				
				}
				WYUserDataSqlD.getInstance().save(userNow);
				// The same updated user object is saved to the second store as well.
				YlqUserDataSqlD.getInstance2().save(userNow);
			}
			
			
		
			nodes = rootElement.getElementsByTagName("updateType");
		
			String updateType = "";
		
			if (nodes != null && nodes.getLength() > 0) {
			
				updateType =  nodes.item(0).getChildNodes().item(0).getNodeValue();
			
			}

			AppUpdate data = new AppUpdate();		
			data.version = updateType;

			// Only the exact string 0 skips the update tags. A missing updateType leaves "" and so
			// still reads appUrl, appVersion and info. If those tags are also absent, the result
			// has version "" with empty downloadUrl, title and content.
			if (!updateType.equals("0")) {	
					
					// This local url hides the inherited url field, so the request address set in
					// the constructor is not changed.
					String url = "";
					nodes = rootElement.getElementsByTagName("appUrl");
					if (nodes != null && nodes.getLength() > 0) {
						url = nodes.item(0).getChildNodes().item(0).getNodeValue();
					}
					
					data.downloadUrl = url;
					
					String title = "";
					nodes = rootElement.getElementsByTagName("appVersion");
					if (nodes != null && nodes.getLength() > 0) {
						title = nodes.item(0).getChildNodes().item(0).getNodeValue();
					}
					
					data.title = title;
					
					String apkURL = "";
					// The info tag fills content, while appUrl goes to downloadUrl and appVersion
					// to title.
					nodes = rootElement.getElementsByTagName("info");
					if (nodes != null && nodes.getLength() > 0) {
						apkURL = nodes.item(0).getChildNodes().item(0).getNodeValue();
					}
					data.content = apkURL;
			}
		
			if (listener != null){
				// The listener receives the AppUpdate on every successful parse, whether or not an
				// update is offered; data.version tells which.
				listener.onResult(LoginNb.this,data);
			}
			
			
		} catch(Exception e){
			throw sneakyThrow(e);		
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (java.io.IOException e2) {
				}
			}
		}

		return null;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
