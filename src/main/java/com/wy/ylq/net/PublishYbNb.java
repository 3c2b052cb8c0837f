/*
 * Publishes a new post described by a YbData, sending its images, text, place and coordinates as
 * XML to publishyb.php. writeRequest nests every field under one user element after the base user
 * params. parseResponse changes nothing locally. It only reports status: the listener gets a
 * HasMoreState whose text is the reply's HttpState and whose extra holds errMsg when that state is
 * not 200.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YbData;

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

public class PublishYbNb extends WYNetBase{
	private SharedPreferences preferences = null;
	/**
	 * Only read, when building the request body.
	 */
	private YbData ybData = null;
	
	public PublishYbNb(NetBusinessListener listener,
			SharedPreferences preferences, YbData ybData) {
		super();
		this.url = SelmeRenMConst.baseUrl+"/service/publishyb.php";
		this.name = "PublishYbNb";
		this.listener = listener;
		this.preferences = preferences;
		this.ybData = ybData;
	}

	@Override
	public void writeRequest(HttpURLConnection httpConn) {
		try {
		try {
			outputStream = httpConn.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
	        serializer.setOutput(outputStream, "utf-8");
	        serializer.startDocument("utf-8", false);
	        
	        serializer.startTag("", "user");
	        // The user id comes from the MUserMId preference, or -1 when it is not set.
	        super.writeUserParams(serializer,
					preferences.getLong("MUserMId", -1));
	        
	        serializer.startTag("", "imgUrl");
	        // imageUrls is sent as the text of a single imgUrl element.
	        serializer.text(toUtf8(ybData.imageUrls));
	        serializer.endTag("", "imgUrl");
	        
	        serializer.startTag("", "info");
	        serializer.text(toUtf8(ybData.content));
	        serializer.endTag("", "info");
	        
	        serializer.startTag("", "posStr");
	        // The position text goes out under posStr.
	        serializer.text(toUtf8(ybData.position));
	        serializer.endTag("", "posStr");
	        
	        serializer.startTag("", "province");
	        // areaId is sent under province, and cityCode under city.
	        serializer.text(toUtf8(String.valueOf(ybData.areaId)));
	        serializer.endTag("", "province");
	        
	        serializer.startTag("", "city");
	        serializer.text(toUtf8(String.valueOf(ybData.cityCode)));
	        serializer.endTag("", "city");
	        
	        serializer.startTag("", "latitude");
	        // Each coordinate is written as whatever String.valueOf gives for its type.
	        serializer.text(toUtf8(String.valueOf(ybData.latitude)));
	        serializer.endTag("", "latitude");
	        
	        serializer.startTag("", "longitude");
	        serializer.text(toUtf8(String.valueOf(ybData.longitude)));
	        serializer.endTag("", "longitude");
	        
	        serializer.startTag("", "altitude");
	        serializer.text(toUtf8(String.valueOf(ybData.altitude)));
	        serializer.endTag("", "altitude");
	        
            serializer.endTag("", "user");
            
            serializer.endDocument();
            
            // Reached only after endDocument succeeds.
            notifyRequestWritten();
        }
        catch(Exception e) {
            throw e;
        }finally {
        	try {
        		if (null != outputStream) {
					outputStream.close();
				}
        	} catch (IOException e) {
        		
        	}
        }
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection httpConn) {
		try {
		notifyRequestStart();
		try{
			// Any HTTP status other than 200 aborts here; the stream is still closed in finally.
			if (HttpURLConnection.HTTP_OK != httpConn.getResponseCode()) {throw new Exception();}
			inputStream = httpConn.getInputStream();
			Document document = parseXmlSection(inputStream, "<Client>", "</Client>");
			Element element = document.getDocumentElement();
			
			NodeList tagList;
			HasMoreState hasMoreState;
			
			tagList = element.getElementsByTagName("HttpState");
			hasMoreState = new HasMoreState();
			if(null != tagList && tagList.getLength() > 0){
				try {
					// An empty HttpState has no text child, so this throws and text becomes "".
					hasMoreState.text = tagList.item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {
					hasMoreState.text = "";
				}
			}
			
			// A 200 state needs no further parsing; only the failure case reads errMsg.
			if(!hasMoreState.text.equals("200")){
				tagList = element.getElementsByTagName("errMsg");
				if(null != tagList && tagList.getLength() > 0){
					try {
						hasMoreState.extra = tagList.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {
						// Used when errMsg is present but empty or unreadable.
						hasMoreState.extra = "未知错误";
					}
				}
			}
			
			if(null != listener){
				// The listener tells success from failure by hasMoreState.text.
				listener.onResult(this, hasMoreState);
			}
		}
		catch(Exception e){
			throw e;
		}
		finally{
			try {
				if (null != inputStream) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		// Always null; the outcome goes to the listener.
		return null;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Lets checked exceptions through without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
