/*
 * Sends a request to change the current user's nickname. When the server confirms the change, it
 * stores the new name and the server's modification times in two local user stores. writeRequest
 * streams an XML body to mnickname.php through the inherited outputStream. parseResponse reads the
 * reply through inputStream and judges success by the HttpState text inside it, not by the HTTP
 * status alone. The listener receives a HasMoreState that carries that text, plus an error message
 * when the state is not 200.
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
import selmeren.wysql.WYUserDataSqlD;

public class MNickNameNb extends WYNetBase{
	private SharedPreferences preferences = null;
	/**
	 * Updated in place and saved on success, so the caller's object also sees the new nickname and
	 * times.
	 */
	private WYUserData userData = null;
	/**
	 * Sent in the request, but copied into userData only after the server answers with state 200.
	 */
	private String nickName = null;
	
	public MNickNameNb(NetBusinessListener listener,
			SharedPreferences preferences, WYUserData userData, String nickName) {
		super();
		this.url = SelmeRenMConst.baseUrl+"/service/mnickname.php";
		this.name = "MNickNameNb";
		this.listener = listener;
		this.preferences = preferences;
		this.userData = userData;
		this.nickName = nickName;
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
	        
	        serializer.startTag("", "nickName");
	        serializer.text(toUtf8(nickName));
	        serializer.endTag("", "nickName");
	        
            serializer.endTag("", "user");
            
            serializer.endDocument();
            
            // Reached only after endDocument succeeds, so the written notice is never sent for a
            // body that failed halfway.
            notifyRequestWritten();
        }
        catch(Exception e) {
            throw e;
        }finally {
        	// A failure while closing is swallowed so it cannot replace the exception raised
        	// above.
        	try {
        		if (null != outputStream) {
					outputStream.close();
				}
        	} catch (IOException e) {
        		
        	}
        }
		} catch (Throwable t) {
			// rethrow lets any Throwable, checked or not, leave a method that declares none.
			throw rethrow(t);
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection httpConn) {
		try {
		notifyRequestStart();
		try{
			// Any HTTP status other than 200 aborts before the body is read; the finally block
			// still closes the stream and the exception reaches the caller.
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
					// An empty HttpState element has no child text node, so item(0) is null and
					// the call throws, leaving text as "".
					hasMoreState.text = tagList.item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {
					hasMoreState.text = "";
				}
			}
			
			// Only the exact string "200" counts as success; any other value, including "", takes
			// the error branch.
			if(hasMoreState.text.equals("200")){
				tagList = element.getElementsByTagName("lastModified");
				// If the tag is absent, updateTime keeps its previous value.
				if(null != tagList && tagList.getLength() > 0){
					try {
						userData.updateTime = tagList.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {
						// Present but empty or unreadable text gets a fixed placeholder timestamp.
						userData.updateTime = "1900-01-01_00-00-00_000000";
					}
				}
				
				tagList = element.getElementsByTagName("lastModifiedLong");
				if(null != tagList && tagList.getLength() > 0){
					try {
						// Empty or non-numeric text makes valueOf throw, and lastModifiedLong falls back to
						// 0.
						userData.lastModifiedLong = Long.valueOf(tagList.item(0).getChildNodes().item(0).getNodeValue());
					} catch (Exception e) {
						userData.lastModifiedLong = Long.valueOf(0);
					}
				}
				
				// The nickname is copied in only here, so a rejected change never reaches local
				// storage.
				userData.nickname = nickName;
				
				WYUserDataSqlD.getInstance().save(userData);
				// The same record is written to both stores, the general one first.
				YlqUserDataSqlD.getInstance2().save(userData);
			}
			else{
				tagList = element.getElementsByTagName("errMsg");
				if(null != tagList && tagList.getLength() > 0){
					try {
						hasMoreState.extra = tagList.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {
						hasMoreState.extra = "未知错误";
					}
				}
			}
			
			// Called on success and failure alike; the listener tells them apart by
			// hasMoreState.text.
			if(null != listener){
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
		// Results travel through the listener, so this method always returns null.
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
