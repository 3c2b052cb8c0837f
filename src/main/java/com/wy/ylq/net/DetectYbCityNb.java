/*
 * Asks detectybcity.php whether the server has insurance-policy data for one city id. writeRequest
 * must run first: it sends the user parameters and the id in a city element. parseResponse reads
 * the Client section of the reply. When HttpState is "200" it records the city through
 * YbCityDataSqlD, otherwise it takes errMsg, and it passes the resulting HasMoreState to the
 * listener.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.wysql.YbCityDataSqlD;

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

/**
 * 询问服务器是否存在此城市的医保政策
 *
 */
public class DetectYbCityNb extends WYNetBase{
	private SharedPreferences prefs = null;
	/**
	 * The city id stays fixed for the life of the request and is used both in the request body and
	 * when recording a positive answer.
	 */
	private long cityId = -1;
	public DetectYbCityNb(NetBusinessListener listener,SharedPreferences s,long cityId) {
		url = SelmeRenMConst.baseUrl + "/service/detectybcity.php";
		this.name = "DetectYbCityNb";
		this.listener = listener;
		prefs = s;
		this.cityId = cityId;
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
			// The user id is read from MUserMId, with -1 when the preference is missing.
			writeUserParams(serializer, prefs.getLong("MUserMId", -1));
			serializer.startTag("", "city");
			// The id is sent as decimal text, e.g. 110100 becomes "110100".
			serializer.text(toUtf8(String.valueOf(cityId)));
			serializer.endTag("", "city");
			serializer.endTag("", "user");
			serializer.endDocument();
			// Runs only after the whole document is serialized.
			notifyRequestWritten();
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
		finally{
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
			// Any other HTTP status ends in a thrown exception rather than a listener call.
			if (200 == connection.getResponseCode()) {//通讯成功
				inputStream = connection.getInputStream();
				Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");
				Element root = doc.getDocumentElement();
				NodeList stateNL = root.getElementsByTagName("HttpState");
				
				HasMoreState ms = new HasMoreState();
				if(stateNL != null && stateNL.getLength()>0){
					try {
						// Reads the first text child of the first HttpState element. An empty
						// element throws here and leaves text as an empty string.
						ms.text = stateNL.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {
						ms.text = "";
					}
				}
				if(ms.text.equals("200")){//成功
					// The city is added locally only on a "200" state, so failed or unanswered
					// checks store nothing.
					YbCityDataSqlD.getInstance().addCity(cityId);
				}else{//失败
					NodeList retTotalNL = root.getElementsByTagName("errMsg");
					if (retTotalNL != null && retTotalNL.getLength() > 0) {
						try {
							ms.extra = retTotalNL.item(0).getChildNodes().item(0).getNodeValue();
						} catch (Exception e) {
							// Used when errMsg exists but holds no text.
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
				// inputStream is closed in finally even when parsing throws; close errors are
				// dropped.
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
		// The generic cast rethrows the original exception object, checked or not, without
		// wrapping.
		throw (T) thrown;
	}

}
