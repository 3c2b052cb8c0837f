package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.JoinAtyData;
import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.JoinAtyDataSqlD;
import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.TSData;
import selmeren.data.WYUserData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.TSDataSql;

//获取Ylq活动详情交易
public class GetYlqAtyDetailNb extends WYNetBase
{
 /**
  * Supplies the current user's id, read in writeRequest under the key "MUserMId"; when no id is
  * stored the default -1 is sent instead.
  */
 private SharedPreferences prefs=null;
 /**
  * Sent as the atyId element of the request, and reused after parsing as the targetId of the
  * TSData record saved for this request.
  */
 private long atyId=-1;
 /**
  * May be null; only when it is non-null and a numeric retTotal arrives does parseResponse
  * overwrite its joinCount and persist it.
  */
 private YlqAtyData atyData=null;
	
 /**
  * Only stores the endpoint, name, listener and request inputs in fields; no network work happens
  * until the base class calls writeRequest and then parseResponse.
  */
 public GetYlqAtyDetailNb(NetBusinessListener listener,SharedPreferences spf,long id,YlqAtyData data)
 {
	 super();
	 
	 this.url=SelmeRenMConst.baseUrl+"/service/getylqatyd.php";
	 this.name="GetYlqAtyDetailNb";
	 this.listener=listener;
	 this.prefs=spf;
	 this.atyId=id;
	 this.atyData=data;
 }
	
 @Override
 public void writeRequest(HttpURLConnection urlConnection) throws Exception
 {
	 try
	 {
       // Builds a utf-8 XML body shaped as a user root holding the shared user parameters from
       // writeUserParams followed by an atyId element, so the order of startTag and endTag calls
       // must stay balanced.
       outputStream=urlConnection.getOutputStream();
       XmlSerializer xml=Xml.newSerializer();
       xml.setOutput(outputStream,"utf-8");
       xml.startDocument("utf-8",false);
       
       xml.startTag("","user");
       
       long userId=prefs.getLong("MUserMId",-1);
       writeUserParams(xml,userId);//公共参数
       
   	   xml.startTag("","atyId");
	   xml.text(toUtf8(String.valueOf(atyId)));
	   xml.endTag("","atyId");
       
       xml.endTag("","user");
       
       xml.endDocument();
       
       // Signals completion only after endDocument succeeds; any exception above skips this and is
       // rethrown to the caller.
       notifyRequestWritten();
	 }
	 catch(Exception e)
	 {
		 throw e;
	 }
	 finally
	 {
		// The output stream is closed whether writing succeeded or failed, and an error while
		// closing is ignored so it cannot hide the original exception.
		if(outputStream!=null)
		  try{outputStream.close();}catch(IOException e){} 
     }
   
	return;
 }
	
 @Override
 public Object parseResponse(HttpURLConnection urlConnection) throws Exception
 {
	// Reads the response, stores every joined record and its user in the local databases, records
	// a TSData entry and updates the join count, then reports the HttpState to the listener.
	// Results reach callers through the database and the listener, not the return value.
	notifyRequestStart();
	
	try
	{
	   // Any HTTP status other than 200 aborts with a bare exception, so nothing is saved and the
	   // listener is not called.
	   if(200!=urlConnection.getResponseCode())
	     throw new Exception();
	  
   	   inputStream=urlConnection.getInputStream();
   	
   	   String xmlSection="<Client>";
	   String xmlEndFlag="</Client>";
	  
	   // Only the section between the <Client> and </Client> markers is parsed into a DOM, and its
	   // root element is the starting point for every lookup below.
	   Element ele=parseXmlSection(inputStream,xmlSection,xmlEndFlag).getDocumentElement();
	   
	   // When the inherited useFlag is set, parsing stops here and returns null with no database
	   // writes and no listener callback.
	   if(useFlag)
	     return null;
	   
	   HasMoreState state=new HasMoreState();
	   
	   NodeList nodeList=null;
	   
	   nodeList=ele.getElementsByTagName("HttpState");
 		if(nodeList!=null&&nodeList.getLength()>0) 
 		  try
 		  {
 			 // An empty HttpState element has no child, so item(0) yields null and the resulting
 			 // exception sets the text to an empty string.
 			 state.text=nodeList.item(0).getChildNodes().item(0).getNodeValue();
 		  }
 		  catch(Exception e)
 		  {
 			 state.text="";
 		  }
	   
 		long retTotal=-1;
 		nodeList=ele.getElementsByTagName("retTotal");
 		if(nodeList!=null&&nodeList.getLength()>0) 
 		  try
 		  {
 			 // A missing text child or a non-numeric value both leave retTotal at -1, which later
 			 // means "do not touch joinCount".
 			 retTotal=Long.valueOf(nodeList.item(0).getChildNodes().item(0).getNodeValue());
 		  }
 		  catch(Exception e)
 		  {
 			 retTotal=-1;
 		  }
 		
 		// Records are parsed and saved only when the server state is exactly "200"; any other
 		// state skips straight to the TSData save and the listener callback.
 		if(state.text.equals("200"))
 		{
		 ArrayList<JoinAtyData> atyJoinList=new ArrayList<JoinAtyData>();
		 ArrayList<WYUserData> retUserList=new ArrayList<WYUserData>(); 
		   
	     // getElementsByTagName matches Data elements at any depth under the root, in document
	     // order, so each one found becomes one join record.
	     nodeList=ele.getElementsByTagName("Data");
	     if(nodeList!=null)
	     {
	      int count=nodeList.getLength();
	   	 
		  for(int i=0;i<count;i++)
	      {
		   // Child nodes include whitespace text nodes, whose names such as "#text" match none of
		   // the branches below and are skipped.
		   NodeList dataNodeList=nodeList.item(i).getChildNodes();
	  	   
	       if(dataNodeList!=null)
	       {
	        // Each Data element fills one join record and one user record; fields whose element is
	        // absent keep the defaults set by those classes' constructors.
	        JoinAtyData atyJoin=new JoinAtyData();
	        
	        WYUserData writeUser=new WYUserData();
	          
		    int c=dataNodeList.getLength();
		  	 
		    for(int j=0;j<c;j++)
		    {
			  String nodeName=dataNodeList.item(j).getNodeName();
			  // Every branch follows one pattern: it reads the first child's text, and a missing
			  // child or a parse error falls back to a default. For example, <isDel>abc</isDel>
			  // throws NumberFormatException and isDel becomes 0.
			  if(nodeName!=null&&nodeName.equals("mId"))
			  {
				try
				{
				  atyJoin.id=Long.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  atyJoin.id=-1L;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("creatBy"))
			  {
				try
				{
				  atyJoin.userId=Long.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				  // The creatBy id is copied to the user record as well, which ties that user to
				  // the join record; on a parse failure both get -1.
				  writeUser.userId=atyJoin.userId;
				}
				catch(Exception e)
				{
				  atyJoin.userId=-1L;
				  writeUser.userId=-1L;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("atyId"))
			  {
				try
				{
				  atyJoin.atyId=Long.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  atyJoin.atyId=-1L;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("info"))
			  {
				try
				{
				  atyJoin.remark=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  atyJoin.remark="";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("phone"))
			  {
				try
				{
					atyJoin.phone=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
					atyJoin.phone="";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("isDel"))
			  {
				try
				{
				  atyJoin.isDel=Integer.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  atyJoin.isDel=0;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("creatTime"))
			  {
				try
				{
				  atyJoin.createTime=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  // Unparseable or empty text timestamps get this fixed fallback string, and the
				  // Long timestamps below fall back to 0 instead.
				  atyJoin.createTime="1900-01-01_00-00-00_000000";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("lastModified"))
			  {
				try
				{
				  atyJoin.updateTime=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  atyJoin.updateTime="1900-01-01_00-00-00_000000";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("creatTimeLong"))
			  {
				try
				{
				  atyJoin.createTimeLong=Long.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  atyJoin.createTimeLong=0L;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("lastModifiedLong"))
			  {
				try
				{
				  atyJoin.lastModifiedLong=Long.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  atyJoin.lastModifiedLong=0L;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uName"))
			  {
				try
				{
				  writeUser.account=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  writeUser.account="";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uNickName"))
			  {
				try
				{
				  writeUser.nickname=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  writeUser.nickname="";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uWebSite"))
			  {
				try
				{
				  writeUser.webSite=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  writeUser.webSite="";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uBirthDay"))
			  {
				try
				{
				  writeUser.birthDay=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  writeUser.birthDay="";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uAddr"))
			  {
				try
				{
				  writeUser.address=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  writeUser.address="";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uProvince"))
			  {
				try
				{
				  // uProvince is stored as areaId and uCity as cityCode, and both fall back to -1
				  // when missing or not numeric.
				  writeUser.areaId=Long.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  writeUser.areaId=-1L;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uCity"))
			  {
				try
				{
			      writeUser.cityCode=Long.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  writeUser.cityCode=-1L;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uSign"))
			  {
				try
				{
				  writeUser.signature=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  writeUser.signature="";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uSex"))
			  {
				try
				{
				  writeUser.gender=Integer.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  writeUser.gender=0;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uAge"))
			  {
				try
				{
			      writeUser.age=Integer.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  writeUser.age=0;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uIsVip"))
			  {
				try
				{
			      writeUser.isVip=Integer.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  writeUser.isVip=0;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uIsReport"))
			  {
				try
				{
			      writeUser.isReport=Integer.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  writeUser.isReport=0;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uImgUrl"))
			  {
				try
				{
					writeUser.avatarUrl=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
					writeUser.avatarUrl="";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uCreatTime"))
			  {
				try
				{
				  writeUser.createTime=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  writeUser.createTime="1900-01-01_00-00-00_000000";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uLastModified"))
			  {
				try
				{
				  writeUser.updateTime=dataNodeList.item(j).getChildNodes().item(0).getNodeValue();
				}
				catch(Exception e)
				{
				  writeUser.updateTime="1900-01-01_00-00-00_000000";
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uCreatTimeLong"))
			  {
				try
				{
				  writeUser.createTimeLong=Long.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  writeUser.createTimeLong=0L;
				}
			  }
			  else if(nodeName!=null&&nodeName.equals("uLastModifiedLong"))
			  {
				try
				{
				  writeUser.lastModifiedLong=Long.valueOf(dataNodeList.item(j).getChildNodes().item(0).getNodeValue());
				}
				catch(Exception e)
				{
				  writeUser.lastModifiedLong=0L;
				}
			  }
		    }
		    
		    // The join record is added even when every field fell back to its default.
		    atyJoinList.add(atyJoin);
		    
		    // A user is appended only when YLQUtil.containsUser reports it is not already in the
		    // list, so one person with several join records is saved once.
		    if(!YLQUtil.containsUser(writeUser,retUserList))
		      retUserList.add(writeUser);
	       }
	      }
		  
		  // Both saves run only for non-empty lists, so a "200" reply with no Data elements writes
		  // nothing to these tables.
		  if(atyJoinList.size()>0)
			 JoinAtyDataSqlD.getInstance().saveAll(atyJoinList);
		  
		  if(retUserList.size()>0)
		  {
		  	YlqUserDataSqlD.getInstance2().saveAll(retUserList); 
			
		  }
	     }
 		}
 		
 		// This record is saved on every path that gets past the useFlag check, whether or not the
 		// state was "200", with the fixed userId 525 and the requested atyId as targetId.
 		TSData tsData=new TSData();
 		tsData.userId=525;
 		tsData.targetId=atyId;
 		TSDataSql.getInstance().saveOrUpdate(tsData);
 		
 		// retTotal stays -1 when the element is missing or not numeric, which leaves joinCount
 		// unchanged. For example, <retTotal>12</retTotal> sets joinCount to 12 and saves
 		// atyData.
 		if(-1!=retTotal&&null!=atyData)
 		{
 			atyData.joinCount=retTotal;
 			YLQUtil.updateYlqAtyData(atyData);
 		}
 		
 		// The listener receives this request object and the parsed state, including any non-"200"
 		// state, so callers must check state.text themselves.
 		if(listener!=null)
 		  listener.onResult(this,state);
  }
  catch(Exception e)
  {
    // Parsing and database errors are rethrown unchanged; the finally block still closes the input
    // stream.
    throw e;
  }
  finally
  {
	if(inputStream!=null) 
     try{inputStream.close();}catch(IOException e){}
  }
	
  // Every path that completes returns null.
  return null;
 }
}
