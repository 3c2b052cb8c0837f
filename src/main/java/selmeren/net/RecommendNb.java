/*
 * Fetches recommended app entries changed since a given modification time and stores them locally.
 * The base class execute first calls writeRequest, which posts a <user> element with the user id,
 * the common device parameters and the modification cursor. It then calls parseResponse, which
 * reads the <Client> section and, when HttpState is "200", turns each apkData element into a
 * RecommendData, saves the batch and records the newest lastModifiedLong as the sync point. The
 * lastModifiedTime field links the two steps: it is sent first and then advanced while parsing.
 */
package selmeren.net;

import android.util.Xml;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.RecommendData;
import selmeren.data.TSData;
import selmeren.wysql.RecommendDataSqlD;
import selmeren.wysql.TSDataSql;

public class RecommendNb extends WYNetBase {
	
	/**
	 * User id written into the request as the mId element through writeUserParams.
	 */
	private long mId = -1;
	/**
	 * Cursor sent as lastModifiedLong; parseResponse raises it to the largest lastModifiedLong it
	 * reads, so a later execute on the same instance sends the advanced value.
	 */
	private long lastModifiedTime = 0;
	
	public RecommendNb(NetBusinessListener nListener, long cmId, long clastModifiedTime)
	{
		// Built from serviceUrl, while RegNb builds its address from baseUrl.
		url = SelmeRenMConst.serviceUrl + "/service/getrecommendapkex.php";
		name = "RecommendNb";
		listener = nListener;
		mId = cmId;
		lastModifiedTime = clastModifiedTime;
	}
	
	@Override
	public void writeRequest(HttpURLConnection conn) 
	{
		try
    	{
    		// Kept in the inherited field so the finally block below can close it however the
    		// serialization ends.
    		outputStream = conn.getOutputStream();
    		XmlSerializer xmlSer = Xml.newSerializer();
    		xmlSer.setOutput(outputStream, "utf-8");
    		xmlSer.startDocument("utf-8", false);
    		//生成xml文件开始
    		{
    			xmlSer.startTag("", "user");
    			{
    				// Writes mId first and then the common device parameters, so lastModifiedLong
    				// is the last child of <user>.
    				writeUserParams(xmlSer, mId);
    				
    				xmlSer.startTag("", "lastModifiedLong");
    				xmlSer.text(toUtf8(String.valueOf(lastModifiedTime)));
    				xmlSer.endTag("", "lastModifiedLong");
    			}
    			xmlSer.endTag("", "user");
    		}
    		xmlSer.endDocument();
    		
    		// Runs only after endDocument has flushed the whole body, and tells the listener
    		// through onEnd.
    		notifyRequestWritten();
    	}
    	catch (Exception e) { throw sneakyThrow(e); }
    	finally
    	{ 
			// A failure while closing is ignored so it cannot hide an exception already thrown
			// from the try block.
			if (null != outputStream)
			{	try {outputStream.close();} catch (IOException e) {} }
    	}
	}
	
	@Override
	public Object parseResponse(HttpURLConnection conn) 
	{
		try 
		{
			// Any status other than 200 throws here; execute catches it, calls onCancel and
			// returns its error string.
			int responseCode = conn.getResponseCode();
		    if (HttpURLConnection.HTTP_OK != responseCode)
		    {	throw new Exception(); }
		    inputStream = conn.getInputStream();
		    // Parses only the text from the first <Client> to the first </Client>, so bytes around
		    // that section are ignored.
		    Document xmlDoc = parseXmlSection(inputStream, "<Client>", "</Client>");//xml文档
		    Element rootElement = xmlDoc.getDocumentElement();
		    
		    //HttpState
		    String HttpState = "";
		    NodeList itemsHttpState = rootElement.getElementsByTagName("HttpState");
	        // Takes the text of the first HttpState element; if that element has no child node,
	        // item(0) is null and the exception goes on to execute.
	        if (itemsHttpState != null && itemsHttpState.getLength() > 0)
	        { HttpState = itemsHttpState.item(0).getChildNodes().item(0).getNodeValue(); }
	        
	        // Only the literal "200" leads to parsing and saving; for any other value the listener
	        // still gets the raw state text.
	        if (HttpState.length() > 0 && HttpState.equals("200"))
	        {
	        	//解析apkData
	        	ArrayList<RecommendData> recommendList = new ArrayList<RecommendData>();
				// getElementsByTagName matches apkData at any depth below the root, not just
				// direct children.
				NodeList itemApkData = rootElement.getElementsByTagName("apkData");
				if (itemApkData != null)
				{
					int i = 0;
					int iLength = itemApkData.getLength();
					for (i = 0; i < iLength; i++)
					{
						// Whitespace text nodes among the children have names such as "#text" and
						// match none of the branches below.
						NodeList itemE = itemApkData.item(i).getChildNodes();
						if (itemE != null) 
						{
					        // Each apkData adds one entry even when none of its children match,
					        // leaving RecommendData's own defaults in place.
					        RecommendData newLiveData = new RecommendData();
					        int j = 0;
					        int iLengthE = itemE.getLength();
							for (j = 0; j < iLengthE; j++) 
							{
								String nodeName = itemE.item(j).getNodeName();
								//-------------------------------------------------------------
								if (nodeName != null && nodeName.equals("mId")) 
								{
									// Each field has its own fallback: an empty element or text
									// such as "abc" gives appId -1 and does not stop the other
									// fields being read.
									try { newLiveData.appId = Integer.valueOf(itemE.item(j).getChildNodes().item(0).getNodeValue()); }
									catch (Exception e) {newLiveData.appId = -1;}
								}
								else if (nodeName != null && nodeName.equals("appName")) 
								{
									try { newLiveData.name = itemE.item(j).getChildNodes().item(0).getNodeValue(); }
									catch (Exception e) {newLiveData.name = "";}
								}
								else if (nodeName != null && nodeName.equals("aliasName")) 
								{
									try { newLiveData.aliasName = itemE.item(j).getChildNodes().item(0).getNodeValue(); }
									catch (Exception e) {newLiveData.aliasName = "";}
								}
								else if (nodeName != null && nodeName.equals("appVersion")) 
								{
									try { newLiveData.appVersion = itemE.item(j).getChildNodes().item(0).getNodeValue(); }
									catch (Exception e) {newLiveData.appVersion = "";}
								}
								else if (nodeName != null && nodeName.equals("appUrl")) 
								{
									try { newLiveData.downloadUrl = itemE.item(j).getChildNodes().item(0).getNodeValue(); }
									catch (Exception e) {newLiveData.downloadUrl = "";}
								}
								else if (nodeName != null && nodeName.equals("imgUrl")) 
								{
									try { newLiveData.iconUrl = itemE.item(j).getChildNodes().item(0).getNodeValue(); }
									catch (Exception e) {newLiveData.iconUrl = "";}
								}
								else if (nodeName != null && nodeName.equals("size")) 
								{
									try { newLiveData.size = Long.valueOf(itemE.item(j).getChildNodes().item(0).getNodeValue()); }
									catch (Exception e) {newLiveData.size = (long)0;}
								}	
								else if (nodeName != null && nodeName.equals("info")) 
								{
									try { newLiveData.description = itemE.item(j).getChildNodes().item(0).getNodeValue(); }
									catch (Exception e) {newLiveData.description = "";}
								}
								else if (nodeName != null && nodeName.equals("updateType")) 
								{
									// A missing or non-numeric updateType falls back to 3.
									try { newLiveData.updateType = Integer.valueOf(itemE.item(j).getChildNodes().item(0).getNodeValue()); }
									catch (Exception e) {newLiveData.updateType = 3;}
								}
								else if (nodeName != null && nodeName.equals("isDel")) 
								{
									try { newLiveData.isDel = Integer.valueOf(itemE.item(j).getChildNodes().item(0).getNodeValue()); }
									catch (Exception e) {newLiveData.isDel = 0;}
								}
								else if (nodeName != null && nodeName.equals("creatTime")) 
								{
									// A missing creation time becomes the fixed placeholder
									// string, in the same format as the one used for lastModified.
									try { newLiveData.createTime = itemE.item(j).getChildNodes().item(0).getNodeValue(); }
									catch (Exception e) {newLiveData.createTime = "1900-01-01_00-00-00_000000";}
								}
								else if (nodeName != null && nodeName.equals("lastModified")) 
								{
									try { newLiveData.updateTime = itemE.item(j).getChildNodes().item(0).getNodeValue(); }
									catch (Exception e) {newLiveData.updateTime = "1900-01-01_00-00-00_000000";}
								}
								else if (nodeName != null && nodeName.equals("creatTimeLong")) 
								{
									try { newLiveData.createTimeLong = Long.valueOf(itemE.item(j).getChildNodes().item(0).getNodeValue()); }
									catch (Exception e) {newLiveData.createTimeLong = (long)0;}
								}
								else if (nodeName != null && nodeName.equals("lastModifiedLong")) 
								{
									try { newLiveData.lastModifiedLong = Long.valueOf(itemE.item(j).getChildNodes().item(0).getNodeValue()); }
									catch (Exception e) {newLiveData.lastModifiedLong = (long)0;}
									// Keeps the running maximum: a cursor of 1000 with entries at
									// 1200 and 1100 ends at 1200, which is what gets stored below.
									if (newLiveData.lastModifiedLong > lastModifiedTime)
									{ lastModifiedTime = newLiveData.lastModifiedLong; }
								}
							}
							recommendList.add(newLiveData);
						}
					}
					
					// An empty list skips the database call completely.
					if (recommendList.size() > 0)
					{
						RecommendDataSqlD.getInstance().saveAll(recommendList);
					}
				}
				
				//记录同步时间
				TSData newTSData = new TSData();
				// The sync record is saved under the fixed userId 499 even when no apkData
				// arrived, in which case the cursor passed to the constructor is stored again.
				newTSData.userId = 499L;
				newTSData.syncCount = lastModifiedTime;
				TSDataSql.getInstance().saveOrUpdate(newTSData);
	        }
	        
	        // Receives the HttpState text, or an empty string if the element was missing.
	        if (null != listener)
	        { listener.onResult(this, HttpState); }
		}
		catch (Exception e) { throw sneakyThrow(e); }
    	finally
    	{ 
			if (null != inputStream)
			{	try {inputStream.close();} catch (IOException e) {} }
    	}
		
		// Always null, so execute returns null after a completed exchange.
		return null;
	}
	
	//不声明地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call sites, so checked exceptions escape
		// without a throws clause; the return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
