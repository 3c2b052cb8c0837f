/*
 * Sends a praise for one item to pbpraise.php and, on a 200 state, updates the item's praise count
 * and records that this user praised it. The user id is read once at construction and reused in
 * both the request and the local record. The reply's retTotal, when it parses, replaces
 * ybData.praiseCount and goes through YLQUtil.updateYbData. Non-200 states carry errMsg instead,
 * and the listener gets the HasMoreState in every case that gets past the HTTP check.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.BePraisedData;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.BePraisedDataSqlD;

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

public class PbPraiseNb extends WYNetBase{
	private SharedPreferences preferences = null;
	private YbDataShow ybData = null;
	/**
	 * Fixed at construction from MUserMId (-1 if unset), so the request and the saved praise
	 * record always use the same id.
	 */
	private long userId = -1;

	public PbPraiseNb(NetBusinessListener listener,
			SharedPreferences preferences, YbDataShow ybData) {
		super();
		this.url = SelmeRenMConst.baseUrl+"/service/pbpraise.php";
		this.name = "PbPraiseNb";
		this.listener = listener;
		this.preferences = preferences;
		this.ybData = ybData;
		userId = this.preferences.getLong("MUserMId", -1);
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
	        // Uses the stored userId rather than reading preferences again.
	        super.writeUserParams(serializer, userId);
	        
	        serializer.startTag("", "ybId");
	        // Only the item id is sent besides the user params.
	        serializer.text(toUtf8(String.valueOf(ybData.ybId)));
	        serializer.endTag("", "ybId");
	        
            serializer.endTag("", "user");
            
            serializer.endDocument();
            
            // Signals only after a complete document has been written.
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
			// Passes any Throwable on without a throws clause.
			throw rethrow(t);
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection httpConn) {
		try {
		notifyRequestStart();
		try{
			// A non-200 HTTP status throws before any parsing; the finally block still closes the
			// stream.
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
					// An empty HttpState element makes this throw, so text becomes "".
					hasMoreState.text = tagList.item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {
					hasMoreState.text = "";
				}
			}
			
			if(hasMoreState.text.equals("200")){
				tagList = element.getElementsByTagName("retTotal");
				long retTotal = -1;
				if(null != tagList && tagList.getLength() > 0){
					try {
						// For example, "7" gives 7; empty or non-numeric text throws and leaves
						// -1.
						retTotal = Long.valueOf(tagList.item(0).getChildNodes().item(0).getNodeValue());
					} catch (Exception e) {
						retTotal = -1;
					}
				}
				
				// With -1 the stored praiseCount is kept rather than overwritten.
				if(-1 != retTotal && null != ybData){
					ybData.praiseCount = retTotal;
					YLQUtil.updateYbData(ybData);
				}

				// A praise record is passed to saveIfAbsent on every 200 reply, even when retTotal
				// was missing or did not parse.
				BePraisedData bePraisedData = new BePraisedData();
				bePraisedData.userId = userId;
				bePraisedData.ybId = ybData.ybId;
				BePraisedDataSqlD.getInstance().saveIfAbsent(bePraisedData);
			}
			else{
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
				// Called on success and failure alike.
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
