/*
 * Sends a recommended app's id, name and version to the service's downloadapk endpoint.
 * writeRequest posts the user params and, when a RecommendData is given, those three app fields.
 * parseResponse reads HttpState from the Client section and calls the listener only when that
 * state is "200". The address is built from serviceUrl rather than baseUrl.
 */
package selmeren.net;

import android.util.Xml;

import java.net.HttpURLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.RecommendData;

public class RecommendActNb extends WYNetBase{
	private long userId = -1;
	private RecommendData recommendData = null;

	public RecommendActNb(NetBusinessListener listener,long userId, RecommendData data) {
		this.url = SelmeRenMConst.serviceUrl   + "/service/downloadapk.php";
		this.name = "RecommendActNb";
		this.listener = listener;
		this.userId = userId;
		this.recommendData = data;		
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
			writeUserParams(serializer, userId); // user id

			// With no RecommendData, only the user params are sent.
			if (recommendData != null) {				
				serializer.startTag("", "dlApkId");
				serializer.text(toUtf8(String.valueOf(recommendData.appId)));
				serializer.endTag("", "dlApkId");
				
				serializer.startTag("", "dlAppName");
				serializer.text(toUtf8(recommendData.name));
				serializer.endTag("", "dlAppName");
			
				serializer.startTag("", "dlAppVersion");
				// The appVersion field is what is sent as dlAppVersion.
				serializer.text(toUtf8(recommendData.appVersion));
				serializer.endTag("", "dlAppVersion");		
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

	
	@Override
	public Object parseResponse(HttpURLConnection con) {
		
		// Runs before the status check, so it happens even for a reply that is then rejected.
		notifyRequestStart();
		
		try {
			if (HttpURLConnection.HTTP_OK != con.getResponseCode()) {
				// A non-OK HTTP status throws and skips the state check entirely.
				throw new Exception();
			}

			inputStream = con.getInputStream();
			String xmlSection = "<Client>";
			String xmlSection2 = "</Client>";
			Document doc = parseXmlSection(inputStream, xmlSection, xmlSection2);
			Element rootElement = doc.getDocumentElement();
			
			//解析服务器回复的 statement
			
			NodeList nodes = rootElement.getElementsByTagName("HttpState");
			String state = "";
		
			if (nodes != null && nodes.getLength() > 0) {
				state =  nodes.item(0).getChildNodes().item(0).getNodeValue();
			}
		
			// Any state other than 200, or none at all, ends quietly: there is no callback and
			// null is returned.
			if (state.length() > 0) {
				if (state.equals("200")){
					//下载记录成功建立
					if (listener != null){
						// The state string itself, always "200" here, is the result payload.
						listener.onResult(RecommendActNb.this, state);
					}
				}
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
