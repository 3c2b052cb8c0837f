/*
 * Builds an XML request for pbcomment.php holding the user params, the target item id and the
 * comment text, then reads the XML reply. A reply whose HttpState is 200 may carry retTotal, which
 * replaces the item's comment count and is saved through YLQUtil. Any other state copies errMsg
 * into the HasMoreState. Either way the listener receives that HasMoreState, and parseResponse
 * returns null.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.CommentData;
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

/**
 * Posts a comment on the item named by commentData.ybId, then updates that item's local count
 * from the total the server returns.
 */
public class PbCommentNb extends WYNetBase{
	private SharedPreferences preferences = null;
	private CommentData commentData = null;
	/**
	 * May be null; in that case the total from the reply is ignored and nothing is saved.
	 */
	private YbDataShow ybData = null;

	public PbCommentNb(NetBusinessListener listener,
			SharedPreferences preferences, CommentData commentData, YbDataShow ybData) {
		super();
		this.url = SelmeRenMConst.baseUrl+"/service/pbcomment.php";
		this.name = "PbCommentNb";
		this.listener = listener;
		this.preferences = preferences;
		this.commentData = commentData;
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
	        super.writeUserParams(serializer,
					preferences.getLong("MUserMId", -1));
	        
	        serializer.startTag("", "ybId");
		        // The numeric id is turned into text with String.valueOf before toUtf8.
		        serializer.text(toUtf8(String.valueOf(commentData.ybId)));
	        serializer.endTag("", "ybId");
	        
	        serializer.startTag("", "info");
	        // The comment body goes out under the info tag.
	        serializer.text(toUtf8(commentData.content));
	        serializer.endTag("", "info");
	        
            serializer.endTag("", "user");
            
            serializer.endDocument();
            
            // Sent only once the whole document has been serialized.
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
			// A non-200 HTTP status throws here, skipping all parsing; the finally block still
			// closes inputStream.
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
			
			if(hasMoreState.text.equals("200")){
				tagList = element.getElementsByTagName("retTotal");
				// -1 means "no usable total". It stays -1 when the tag is missing and is restored
				// when parsing fails.
				long retTotal = -1;
				if(null != tagList && tagList.getLength() > 0){
					try {
						// For example, <retTotal>12</retTotal> yields 12, while text like 12a
						// makes valueOf throw and falls back to -1.
						retTotal = Long.valueOf(tagList.item(0).getChildNodes().item(0).getNodeValue());
					} catch (Exception e) {
						retTotal = -1;
					}
				}
				
				// With -1 or a null ybData the local count is left as it was, but the listener is
				// still told the state was 200.
				if(-1 != retTotal && null != ybData){
					ybData.commentCount = retTotal;
					YLQUtil.saveYbData(ybData);
				}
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
				// Reached on both branches; the listener compares hasMoreState.text with "200"
				// itself.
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
			// Rethrows checked exceptions without a throws clause.
			throw rethrow(t);
		}
	}

	// Lets checked exceptions through without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
