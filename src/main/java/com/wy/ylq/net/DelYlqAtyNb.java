/*
 * Sends a delete request for one YlqAtyData item to delylqaty.php and handles the XML reply.
 * writeRequest must run first: it writes a user element with the user parameters and the item's id
 * as ylqatyId. parseResponse reads the Client section and takes the state from HttpState. On "200"
 * it passes the item to YLQUtil.saveYlqAtyData; otherwise it copies errMsg. Either way it reports
 * the state to the listener.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YlqAtyData;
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

public class DelYlqAtyNb extends WYNetBase{
	private SharedPreferences prefs = null;
	private YlqAtyData ylqAtyData = null;
	public DelYlqAtyNb(NetBusinessListener listener,SharedPreferences s,YlqAtyData ylqAtyData) {
		url = SelmeRenMConst.baseUrl + "/service/delylqaty.php";
		this.name = "DelYlqAtyNb";
		this.listener = listener;
		prefs = s;
		this.ylqAtyData = ylqAtyData;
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
			// An absent MUserMId preference sends -1 as the user id.
			writeUserParams(serializer, prefs.getLong("MUserMId", -1));
			serializer.startTag("", "ylqatyId");
			serializer.text(toUtf8(String.valueOf(ylqAtyData.id)));
			serializer.endTag("", "ylqatyId");
			serializer.endTag("", "user");
			serializer.endDocument();
			notifyRequestWritten();
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
		finally{
			// A failed close is ignored so it cannot replace the exception rethrown from the try
			// block.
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
			// A non-200 HTTP status throws and is rethrown unchanged, so no HasMoreState reaches
			// the listener.
			if (200 == connection.getResponseCode()) {//通讯成功
				inputStream = connection.getInputStream();
				// Only the text between Client tags is parsed, so the tag searches below run under
				// that root.
				Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");
				Element root = doc.getDocumentElement();
				NodeList stateNL = root.getElementsByTagName("HttpState");
				
				HasMoreState ms = new HasMoreState();
				if(stateNL != null && stateNL.getLength()>0){
					try {
						ms.text = stateNL.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {
						// An HttpState with no text child makes item(0) null. The exception is
						// caught and text becomes empty, which counts as failure below.
						ms.text = "";
					}
				}
				if(ms.text.equals("200")){//成功
					// Local storage is updated only when the server reports state "200".
					YLQUtil.saveYlqAtyData(ylqAtyData);
				}else{//失败
					NodeList retTotalNL = root.getElementsByTagName("errMsg");
					if (retTotalNL != null && retTotalNL.getLength() > 0) {
						try {
							ms.extra = retTotalNL.item(0).getChildNodes().item(0).getNodeValue();
						} catch (Exception e) {
							// This applies when errMsg has no text; if errMsg is missing entirely,
							// extra is left unset.
							ms.extra = "未知错误";
						}
					}
				}
				if(listener != null){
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
		// Results travel only through the listener, so a normal return always gives null.
		return null;
	}

	//原样抛出异常，不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets checked exceptions escape without wrapping or a throws clause.
		throw (T) thrown;
	}

}
