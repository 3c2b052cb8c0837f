/*
 * Publishes an activity described by a YlqAtyData to publishylqaty.php and reports the outcome.
 * writeRequest emits one user element holding the base user params followed by fifteen child tags.
 * They cover the image, title, body, address and phone flag, the start and end times in text and
 * numeric form, the place text, two region ids and three coordinates. parseResponse leaves local
 * data untouched. It reads HttpState and, when that is not 200, errMsg, then hands both to the
 * listener in a HasMoreState.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YlqAtyData;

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

public class PublishYlqAtyNb extends WYNetBase{
	private SharedPreferences preferences = null;
	/**
	 * Only read, when building the request body.
	 */
	private YlqAtyData ylqAtyData = null;
	
	public PublishYlqAtyNb(NetBusinessListener listener,
			SharedPreferences preferences, YlqAtyData ylqAtyData) {
		super();
		this.url = SelmeRenMConst.baseUrl+"/service/publishylqaty.php";
		this.name = "PublishYlqAtyNb";
		this.listener = listener;
		this.preferences = preferences;
		this.ylqAtyData = ylqAtyData;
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
	        // imageUrl holds a single value and goes out under imgUrl.
	        serializer.text(toUtf8(ylqAtyData.imageUrl));
	        serializer.endTag("", "imgUrl");
	        
	        serializer.startTag("", "title");
	        serializer.text(toUtf8(ylqAtyData.title));
	        serializer.endTag("", "title");

			serializer.startTag("", "info");
	        // The body text goes out under the info tag.
	        serializer.text(toUtf8(ylqAtyData.content));
	        serializer.endTag("", "info");
	        
	        serializer.startTag("", "addr");
	        // address is sent under addr.
	        serializer.text(toUtf8(ylqAtyData.address));
	        serializer.endTag("", "addr");
	        
	        serializer.startTag("", "needPhone");
	        // Numeric values pass through String.valueOf before toUtf8. For example, a needPhone of 1
	        // is sent as "1".
	        serializer.text(toUtf8(String.valueOf(ylqAtyData.needPhone)));
	        serializer.endTag("", "needPhone");
	        
	        serializer.startTag("", "startTime");
	        // Start and end are each sent twice: as text in startTime and endTime, and as numbers
	        // in startTimeLong and endTimeLong. Each pair is copied as given.
	        serializer.text(toUtf8(ylqAtyData.startTime));
	        serializer.endTag("", "startTime");
	        
	        serializer.startTag("", "endTime");
	        serializer.text(toUtf8(ylqAtyData.endTime));
	        serializer.endTag("", "endTime");
	        
	        serializer.startTag("", "startTimeLong");
	        serializer.text(toUtf8(String.valueOf(ylqAtyData.startTimeLong)));
	        serializer.endTag("", "startTimeLong");
	        
	        serializer.startTag("", "endTimeLong");
	        serializer.text(toUtf8(String.valueOf(ylqAtyData.endTimeLong)));
	        serializer.endTag("", "endTimeLong");
	        
	        serializer.startTag("", "posStr");
	        // location is sent under posStr.
	        serializer.text(toUtf8(ylqAtyData.location));
	        serializer.endTag("", "posStr");
	        
	        serializer.startTag("", "province");
	        // cityId goes under the province tag, and areaId under the city tag.
	        serializer.text(toUtf8(String.valueOf(ylqAtyData.cityId)));
	        serializer.endTag("", "province");
	        
	        serializer.startTag("", "city");
	        serializer.text(toUtf8(String.valueOf(ylqAtyData.areaId)));
	        serializer.endTag("", "city");
	        
	        serializer.startTag("", "latitude");
	        // Coordinates are written as String.valueOf renders them for their type.
	        serializer.text(toUtf8(String.valueOf(ylqAtyData.latitude)));
	        serializer.endTag("", "latitude");
	        
	        serializer.startTag("", "longitude");
	        serializer.text(toUtf8(String.valueOf(ylqAtyData.longitude)));
	        serializer.endTag("", "longitude");
	        
	        serializer.startTag("", "altitude");
	        serializer.text(toUtf8(String.valueOf(ylqAtyData.altitude)));
	        serializer.endTag("", "altitude");
	        
            serializer.endTag("", "user");
            
            serializer.endDocument();
            
            // Sent only once the document has been fully serialized.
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
			// Lets any Throwable escape a method with no throws clause.
			throw rethrow(t);
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection httpConn) {
		try {
		notifyRequestStart();
		try{
			// A non-200 HTTP status throws before parsing; finally still closes inputStream.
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
			
			// Only failures need more parsing; a 200 state carries nothing else this method reads.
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
				// Reached on both outcomes; the listener checks hasMoreState.text against "200".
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
		// Always null; results go through the listener.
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
