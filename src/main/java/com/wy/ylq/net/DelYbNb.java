/*
 * Sends a delete request for one YbDataShow record to delyb.php and handles the XML reply.
 * writeRequest must run first: it sends a user element with the user parameters and ybId.
 * parseResponse then reads the Client section of the reply and builds a HasMoreState from
 * HttpState and errMsg. It removes the record locally only on state "200" and reports to the
 * listener.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.util.YLQUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;

public class DelYbNb extends WYNetBase{
	private SharedPreferences prefs = null;
	private YbDataShow ybData = null;
	public DelYbNb(NetBusinessListener listener,SharedPreferences s,YbDataShow ds) {
		url = SelmeRenMConst.baseUrl + "/service/delyb.php";
		this.name = "DelYbNb";
		this.listener = listener;
		prefs = s;
		ybData = ds;
	}
	@Override
	public void writeRequest(HttpURLConnection connection) {//请求报文
		try
		{
			outputStream = connection.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			//开始写报文
			serializer.startDocument("utf-8", false);
			serializer.startTag("", "user");
			// The user id comes from preferences under MUserMId, and -1 is sent when the key is
			// absent.
			writeUserParams(serializer, prefs.getLong("MUserMId", -1));
			serializer.startTag("", "ybId");
			serializer.text(toUtf8(String.valueOf(ybData.ybId)));
			serializer.endTag("", "ybId");
			serializer.endTag("", "user");
			serializer.endDocument();
			// This is reached only after endDocument succeeds, so any serialization failure skips
			// the notification.
			notifyRequestWritten();
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
		finally{
			// Closing in finally frees the stream either way, and a close error is swallowed so it
			// cannot hide the rethrown exception.
			try {
				if(outputStream != null)
					outputStream.close();
			} catch (IOException e) {
			}
		}
	};
	@Override
	public Object parseResponse(HttpURLConnection connection) {//返回报文
		notifyRequestStart();
		try {
			// Any HTTP status other than 200 throws, so the listener is not called.
			if (200 == connection.getResponseCode()) {//通讯成功
				inputStream = connection.getInputStream();
				Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");
				Element root = doc.getDocumentElement();
				NodeList stateNL = root.getElementsByTagName("HttpState");
				
				HasMoreState ms = new HasMoreState();
				if(stateNL != null && stateNL.getLength()>0){
					try {
						// An empty HttpState element makes item(0) null, and the resulting
						// exception sets text to an empty string, which the check below treats as
						// failure.
						ms.text = stateNL.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {
						ms.text = "";
					}
				}
				if(ms.text.equals("200")){//成功
					long retTotal = -1;
					NodeList retTotalNL = root.getElementsByTagName("retTotal");
					if (retTotalNL != null && retTotalNL.getLength() > 0) {
						try {
							// retTotal stays -1 if the element is missing or its text is not a
							// valid long.
							retTotal = Long.valueOf(retTotalNL.item(0).getChildNodes().item(0).getNodeValue());
						} catch (Exception e) {
						}
					}
					// The local record is removed only after the server confirms, so a failed
					// delete leaves it in place.
					YLQUtil.removeYbData(ybData);
				}else{//失败
					NodeList retTotalNL = root.getElementsByTagName("errMsg");
					if (retTotalNL != null && retTotalNL.getLength() > 0) {
						try {
							ms.extra = retTotalNL.item(0).getChildNodes().item(0).getNodeValue();
						} catch (Exception e) {
							// The errMsg element exists but has no text, so a fixed "unknown
							// error" message is used.
							ms.extra = "未知错误";
						}
					}
				}
				if(listener != null){
					// Success and failure both reach the listener, which must check ms.text to
					// tell them apart.
					listener.onResult(this, ms);
				}
			}else{
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
		finally{
			try {
				if(inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	//原样抛出异常，不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked exceptions pass through
		// undeclared. The return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
