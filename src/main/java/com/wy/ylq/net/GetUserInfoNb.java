/*
 * Fetches one user's profile from the getuserinfo service and stores it locally. writeRequest
 * posts an XML "user" body naming the requester and the target uId. parseResponse reads back the
 * "Client" section; when HttpState is "200" it fills a WYUserData and saves it through
 * YlqUserDataSqlD, and otherwise it copies errMsg into the state. The listener receives the
 * HasMoreState in both cases, while an HTTP error or parse failure is rethrown instead.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.WYUserData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;

public class GetUserInfoNb extends WYNetBase {

	private SharedPreferences preferences = null;
	/**
	 * The user whose profile is requested, separate from the requester id read from preferences.
	 */
	private long userId = -1;
	
	public GetUserInfoNb(NetBusinessListener listener, SharedPreferences preferences,
			long userId) {
		super();
		url = SelmeRenMConst.baseUrl + "/service/getuserinfo.php";
		name = "GetUserInfoNb";
		this.listener = listener;
		this.preferences = preferences;
		this.userId = userId;
	}

	@Override
	public void writeRequest(HttpURLConnection urlConnection) {
		try {
			outputStream = urlConnection.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", false);
			serializer.startTag("", "user");
			// The requester comes from the stored "MUserMId" preference, or is -1 when that
			// preference is absent.
			writeUserParams(serializer, preferences.getLong("MUserMId", -1));
			
			serializer.startTag("", "uId");
			serializer.text(toUtf8(String.valueOf(userId)));
			serializer.endTag("", "uId");
			
			serializer.endTag("", "user");
			serializer.endDocument();
			// Reached only after the document is complete; on failure the exception propagates and
			// the listener is not told.
			notifyRequestWritten();
		} catch (Exception e) {
			// Rethrows the caught exception itself, checked or not, although the method declares
			// none.
			throw sneakyThrow(e);
		} finally {
			// Errors while closing are ignored, so the original exception, if any, is the one that
			// propagates.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection urlConnection) {
		// Called before the status check, so a start is reported even for a response that then
		// fails.
		notifyRequestStart();
		Object ret = null;
		try {
			// Any status other than 200 throws, so nothing is saved and onResult is not called.
			if (HttpURLConnection.HTTP_OK != urlConnection.getResponseCode())
				throw new Exception();
			inputStream = urlConnection.getInputStream();
			Document document = this.parseXmlSection(inputStream, "<Client>", "</Client>");
			Element client = document.getDocumentElement();
			//服务器返回结果
			NodeList xmlNodes = client.getElementsByTagName("HttpState");
			HasMoreState state = new HasMoreState();
	    	if (xmlNodes != null && xmlNodes.getLength() > 0) {
        		try {
        			// An empty HttpState element makes item(0) null, and the resulting exception
        			// sets the text to "".
        			state.text = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
        		} catch (Exception e) {
        			state.text = "";
        		}
        	}
        
    		//解析返回结果
			if (state.text.equals("200")) {
				// A field whose element is missing keeps WYUserData's default. An empty or
				// unparsable element falls back to -1 for ids and area codes, 0 for flags, numbers
				// and long times, "" for text, and a fixed placeholder for time strings.
				WYUserData userData = new WYUserData();
				xmlNodes = client.getElementsByTagName("mId");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.userId = Long.valueOf(xmlNodes.item(0).getChildNodes().item(0).getNodeValue());
	        		} catch (Exception e) {
	        			userData.userId = -1l;
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("name");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.account = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			userData.account = "";
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("nickName");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.nickname = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			userData.nickname = "";
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("webSite");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.webSite = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			userData.webSite = "";
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("birthDay");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.birthDay = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			userData.birthDay = "";
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("addr");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.address = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			userData.address = "";
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("province");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			// The province element is read as a number into areaId, so a non-numeric
	        			// value stores -1.
	        			userData.areaId = Long.valueOf(xmlNodes.item(0).getChildNodes().item(0).getNodeValue());
	        		} catch (Exception e) {
	        			userData.areaId = -1l;
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("city");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			// Likewise, the city element must be numeric; otherwise cityCode becomes
	        			// -1.
	        			userData.cityCode = Long.valueOf(xmlNodes.item(0).getChildNodes().item(0).getNodeValue());
	        		} catch (Exception e) {
	        			userData.cityCode = -1l;
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("sign");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.signature = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			userData.signature = "";
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("sex");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			// Numeric fields such as sex pass through Integer.valueOf, so a value with
	        			// surrounding spaces, such as "1 ", fails and becomes 0.
	        			userData.gender = Integer.valueOf(xmlNodes.item(0).getChildNodes().item(0).getNodeValue());
	        		} catch (Exception e) {
	        			userData.gender = 0;
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("age");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.age = Integer.valueOf(xmlNodes.item(0).getChildNodes().item(0).getNodeValue());
	        		} catch (Exception e) {
	        			userData.age = 0;
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("isVip");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.isVip = Integer.valueOf(xmlNodes.item(0).getChildNodes().item(0).getNodeValue());
	        		} catch (Exception e) {
	        			userData.isVip = 0;
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("isReport");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.isReport = Integer.valueOf(xmlNodes.item(0).getChildNodes().item(0).getNodeValue());
	        		} catch (Exception e) {
	        			userData.isReport = 0;
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("imgUrl");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.avatarUrl = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			userData.avatarUrl = "";
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("creatTime");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.createTime = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			userData.createTime = "1900-01-01_00-00-00_000000";
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("lastModified");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.updateTime = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			userData.updateTime = "1900-01-01_00-00-00_000000";
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("creatTimeLong");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.createTimeLong = Long.valueOf(xmlNodes.item(0).getChildNodes().item(0).getNodeValue());
	        		} catch (Exception e) {
	        			userData.createTimeLong = 0l;
	        		}
	        	}
				xmlNodes = client.getElementsByTagName("lastModifiedLong");
				if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			userData.lastModifiedLong = Long.valueOf(xmlNodes.item(0).getChildNodes().item(0).getNodeValue());
	        		} catch (Exception e) {
	        			userData.lastModifiedLong = 0l;
	        		}
	        	}
				// Saved once, after every field has been read, and only on the "200" path.
				YlqUserDataSqlD.getInstance2().save(userData);
			} else {
		    	// On any other HttpState, including "" from an empty element, the server's errMsg
		    	// becomes state.extra. If errMsg is absent, extra keeps its default; if it is
		    	// empty, a fixed fallback message is used.
		    	xmlNodes = client.getElementsByTagName("errMsg");
		    	if (xmlNodes != null && xmlNodes.getLength() > 0) {
	        		try {
	        			state.extra = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
	        		} catch (Exception e) {
	        			state.extra = "未知错误";
	        		}
		    	}
			}
			// Called both for success and for a server-reported error; state.text distinguishes
			// the two.
			if (listener != null)
				listener.onResult(this, state);
		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		// ret is never assigned, so the method returns null whenever it does not throw.
		return ret;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast to T does nothing at run time, so the original throwable propagates
		// unchanged. The RuntimeException return type only lets callers write "throw
		// sneakyThrow(e)".
		throw (T) thrown;
	}
	
}
