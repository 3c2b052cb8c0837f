/*
 * Registers the device with the server and reads back an optional app update notice and the new
 * account record. writeRequest posts a <user> element with only the common device parameters.
 * parseResponse, which the base class execute calls next, reads the <Client> section. An
 * updateType other than "0" builds an AppUpdate, and an HttpState of "200" builds a WYUserData
 * that is saved locally and whose id is written to the given preferences. The listener gets the
 * AppUpdate when one exists, otherwise the HttpState text.
 */
package selmeren.net;

import android.content.SharedPreferences;
import android.util.Xml;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.AppUpdate;
import selmeren.data.WYUserData;
import selmeren.wysql.WYUserDataSqlD;

public class RegNb extends WYNetBase {
	
	/**
	 * Optional; when null the new user id is saved only to the database table.
	 */
	private SharedPreferences prefs = null;
	
	public RegNb(NetBusinessListener nListener, SharedPreferences cprefs)
	{
		url = SelmeRenMConst.baseUrl + "/service/reg.php";
		name = "RegNb";
		listener = nListener;
		prefs = cprefs;
	}
	
	@Override
	public void writeRequest(HttpURLConnection conn) 
	{
		try
    	{
    		outputStream = conn.getOutputStream();
    		XmlSerializer xmlSer = Xml.newSerializer();
    		xmlSer.setOutput(outputStream, "utf-8");
    		xmlSer.startDocument("utf-8", false);
    		//生成xml文件开始
    		{
    			// Unlike the other requests, the body has no mId because the id is assigned by
    			// this response.
    			xmlSer.startTag("", "user");
    			{
    				writeCommonParams(xmlSer);
    			}
    			xmlSer.endTag("", "user");
    		}
    		xmlSer.endDocument();
    		
    		// Signals the listener through onEnd once the full body has been written.
    		notifyRequestWritten();
    	}
    	catch (Exception e) { throw sneakyThrow(e); }
    	finally
    	{ 
			if (null != outputStream)
			{	try {outputStream.close();} catch (IOException e) {} }
    	}
	}
	
	@Override
	public Object parseResponse(HttpURLConnection conn) 
	{
		try 
		{
			// Calls the listener through notifyRequestStart, which goes to onFail with a null
			// argument, before the status is read.
			notifyRequestStart();
			
			int responseCode = conn.getResponseCode();
		    // A non-200 status ends up in execute's catch block, which calls onCancel.
		    if (HttpURLConnection.HTTP_OK != responseCode)
		    {	throw new Exception(); }
		    inputStream = conn.getInputStream();
		    Document xmlDoc = parseXmlSection(inputStream, "<Client>", "</Client>");//xml文档
		    Element rootElement = xmlDoc.getDocumentElement();
		    
		    //updateType
		    String updateType = "";
		    NodeList itemsupdateType = rootElement.getElementsByTagName("updateType");
	        if (itemsupdateType != null && itemsupdateType.getLength() > 0)
	        { updateType = itemsupdateType.item(0).getChildNodes().item(0).getNodeValue(); }
	        
	        AppUpdate newAppUpdate = null;
		    // Any value other than "0" builds an update, including the empty string left when
		    // updateType is missing.
		    if (!updateType.equals("0"))
		    {
		    	newAppUpdate = new AppUpdate();
		    	// The version field receives the updateType text itself, not appVersion.
		    	newAppUpdate.version = updateType;
		    	
		    	//appUrl
			    String appUrl = "";
			    NodeList itemsappUrl = rootElement.getElementsByTagName("appUrl");
		        if (itemsappUrl != null && itemsappUrl.getLength() > 0)
		        { appUrl = itemsappUrl.item(0).getChildNodes().item(0).getNodeValue(); }
		        newAppUpdate.downloadUrl = appUrl;
		        
		        //appVersion
			    String appVersion = "";
			    NodeList itemsappVersion = rootElement.getElementsByTagName("appVersion");
		        if (itemsappVersion != null && itemsappVersion.getLength() > 0)
		        { appVersion = itemsappVersion.item(0).getChildNodes().item(0).getNodeValue(); }
		        // appVersion text becomes the title and info below becomes the content.
		        newAppUpdate.title = appVersion;
		        
		        //info
			    String info = "";
			    NodeList itemsinfo = rootElement.getElementsByTagName("info");
		        if (itemsinfo != null && itemsinfo.getLength() > 0)
		        { info = itemsinfo.item(0).getChildNodes().item(0).getNodeValue(); }
		        newAppUpdate.content = info;
		    }
		    
		    //HttpState
		    String HttpState = "";
		    NodeList itemsHttpState = rootElement.getElementsByTagName("HttpState");
	        if (itemsHttpState != null && itemsHttpState.getLength() > 0)
	        { HttpState = itemsHttpState.item(0).getChildNodes().item(0).getNodeValue(); }
	        
	        // The update notice above is built whatever HttpState says; only saving the account
	        // depends on "200".
	        if (HttpState.equals("200"))
	        {
	        	//mId
	        	long mId = -1;
			    NodeList itemsmId = rootElement.getElementsByTagName("mId");
		        if (itemsmId != null && itemsmId.getLength() > 0)
		        { mId = Long.valueOf(itemsmId.item(0).getChildNodes().item(0).getNodeValue()); }
		        
		        //passW
		        String passW = "";
		        NodeList itemspassW = rootElement.getElementsByTagName("passW");
		        if (itemspassW != null && itemspassW.getLength() > 0)
		        { passW = itemspassW.item(0).getChildNodes().item(0).getNodeValue(); }
		        
		        //lastLoginTime
		        String lastLoginTime = "";
		        NodeList itemslastLoginTime = rootElement.getElementsByTagName("lastLoginTime");
		        if (itemslastLoginTime != null && itemslastLoginTime.getLength() > 0)
		        { lastLoginTime = itemslastLoginTime.item(0).getChildNodes().item(0).getNodeValue(); }
		                
		        //lastLoginTimeLong
		        long lastLoginTimeLong = 0;
		        NodeList itemslastLoginTimeLong = rootElement.getElementsByTagName("lastLoginTimeLong");
		        if (itemslastLoginTimeLong != null && itemslastLoginTimeLong.getLength() > 0)
		        { lastLoginTimeLong = Long.valueOf(itemslastLoginTimeLong.item(0).getChildNodes().item(0).getNodeValue()); }
		        
		        //creatTime
		        String creatTime = "";
		        NodeList itemscreatTime = rootElement.getElementsByTagName("creatTime");
		        if (itemscreatTime != null && itemscreatTime.getLength() > 0)
		        { creatTime = itemscreatTime.item(0).getChildNodes().item(0).getNodeValue(); }
		        
		        //lastModified
		        String lastModified = "";
		        NodeList itemslastModified = rootElement.getElementsByTagName("lastModified");
		        if (itemslastModified != null && itemslastModified.getLength() > 0)
		        { lastModified = itemslastModified.item(0).getChildNodes().item(0).getNodeValue(); }
		        
		        //creatTimeLong
		        long creatTimeLong = 0;
		        NodeList itemscreatTimeLong = rootElement.getElementsByTagName("creatTimeLong");
		        if (itemscreatTimeLong != null && itemscreatTimeLong.getLength() > 0)
		        { creatTimeLong = Long.valueOf(itemscreatTimeLong.item(0).getChildNodes().item(0).getNodeValue()); }
		        
		        //lastModifiedLong
		        long lastModifiedLong = 0;
		        NodeList itemslastModifiedLong = rootElement.getElementsByTagName("lastModifiedLong");
		        if (itemslastModifiedLong != null && itemslastModifiedLong.getLength() > 0)
		        { lastModifiedLong = Long.valueOf(itemslastModifiedLong.item(0).getChildNodes().item(0).getNodeValue()); }
		        
		        // Elements missing from the response leave -1 for the id, 0 for the long times and
		        // empty strings for the rest.
		        WYUserData newUserData = new WYUserData();
		        
		        newUserData.userId = mId;
		        newUserData.password = passW;
		        newUserData.lastLoginTime = lastLoginTime;
		        newUserData.lastLoginTimeLong = lastLoginTimeLong;
		        newUserData.createTime = creatTime;
		        newUserData.updateTime = lastModified;
		        newUserData.createTimeLong = creatTimeLong;
		        newUserData.lastModifiedLong = lastModifiedLong;
		        
		        // Saved before the preferences are updated, so the table already holds the account
		        // when MUserMId changes.
		        WYUserDataSqlD.getInstance().save(newUserData);
		        
		        if (null != prefs)
		        {
		        	// commit writes synchronously on this thread and its boolean result is not
		        	// checked.
		        	prefs.edit().putLong("MUserMId", newUserData.userId).commit();//记录用户id
		        }
	        }
	        
	        // The listener must check the type it receives: an AppUpdate wins over the state
	        // string, even when HttpState is "200".
	        if (null != newAppUpdate)
	        {
	        	if (null != listener)
	    	    { listener.onResult(this, newAppUpdate); }
	        }
	        else
	        {
	        	if (null != listener)
		        { listener.onResult(this, HttpState); }
	        }
		}
		catch (Exception e) { throw sneakyThrow(e); }
    	finally
    	{ 
			if (null != inputStream)
			{	try {inputStream.close();} catch (IOException e) {} }
    	}
		
		// Always null; results reach the caller only through the listener and the stores.
		return null;
	}
	
	//不声明地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
