/*
 * Requests one batch of "hot" YbData items for a city and stores them, together with their
 * creators' user records, in local databases. writeRequest sends an XML body with the user
 * parameters, the direction, a timestamp cursor, the local item count and the city key.
 * parseResponse reads the HttpState and hasMore values, then turns each Data element into a YbData
 * and a WYUserData and saves both lists. While parsing it tracks the newest and oldest
 * lastModifiedLong seen and saves them as the TSData cursor rows used for later requests. The
 * listener then receives the HasMoreState.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YbData;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.YbDataHotSqlD;
import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Document;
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

//通过这个更新热点定位的数据
public class GetYbHotNb extends WYNetBase
{
	/**
	 * Only writeRequest reads this, to get the saved MUserMId for the user parameters.
	 */
	private SharedPreferences prefs =  null; 
	/**
	 * Starts as the constructor's lastModified and is sent as lastModifiedLong. Parsing can only
	 * raise it, except that a direction 0 response with HttpState 200 first resets it to 0. In
	 * direction 0 it becomes the syncCount of cursor record 0.
	 */
	private long  maxLastModified =  0;//请求来了的最大值，要记录起来
	/**
	 * Starts equal to maxLastModified and is lowered by parsed items. It becomes the syncCount of
	 * cursor record 1 in direction 1, and also in direction 0 when hasMore is "1".
	 */
	private long  minLastModified =  0;//请求来了的最小值，要记录起来
	
	/**
	 * Sent unchanged in the curTotal tag; parsing never reads it.
	 */
	private long   curTotal =  0;//本地当前已有的数量
	/**
	 * Sent unchanged in the cityKey tag; parsing never reads it.
	 */
	private long cityKey = 0;//城市key
	/**
	 * The direction argument is stored in retryCount, and every later direction test reads that
	 * field. A value other than 0 or 1 is still sent, but then the cache is not reset and no
	 * cursor row is saved.
	 */
	public GetYbHotNb(NetBusinessListener   Listener,SharedPreferences  prefs,long lastModified,int direction,long  total,long  cityKey) 
	{
		super();
		// The request goes to the fixed getybhot.php service under SelmeRenMConst.baseUrl.
		this.url = SelmeRenMConst.baseUrl+ "/service/getybhot.php";
		this.name = "GetYbHotNb";
		this.listener = Listener;
		this.prefs =   prefs;
		this.maxLastModified =  lastModified;
		// Both cursors start from the same request timestamp, so a batch with no lastModifiedLong
		// values saves that timestamp back unchanged.
		this.minLastModified =  maxLastModified;
		this.retryCount =   direction;
		this.curTotal = total;
		this.cityKey =   cityKey;
	}
	
	 @Override
	    public void writeRequest(HttpURLConnection connection) throws Exception
	    {
	        try 
	        {
	            // Stored in the inherited field so the finally block can close it even if
	            // serializing fails partway.
	            outputStream = connection.getOutputStream();
	            XmlSerializer localXmlSerializer =   Xml.newSerializer();
	            localXmlSerializer.setOutput(outputStream, "utf-8");
	            // The body is UTF-8 XML with standalone set to false, and a single user root
	            // element holds every parameter.
	            localXmlSerializer.startDocument("utf-8",false);
        	    localXmlSerializer.startTag("", "user");
        	    // If no MUserMId has been saved, -1 is sent as the user id.
        	    writeUserParams(localXmlSerializer,prefs.getLong("MUserMId", -1));
        	    localXmlSerializer.startTag("","direction");
        	    // The direction is sent as its decimal text, for example "0" or "1".
        	    localXmlSerializer.text(toUtf8(retryCount + ""));
        	    localXmlSerializer.endTag("","direction");
        	    localXmlSerializer.startTag("","lastModifiedLong");
        	    // This is still the constructor's timestamp, because nothing has changed it before
        	    // the response is parsed.
        	    localXmlSerializer.text(toUtf8(maxLastModified+""));
        	    localXmlSerializer.endTag("","lastModifiedLong");
        	    
        	    localXmlSerializer.startTag("","curTotal");
        	    localXmlSerializer.text(toUtf8(curTotal+""));
        	    localXmlSerializer.endTag("","curTotal");
        	    
        	    localXmlSerializer.startTag("","cityKey");
        	    localXmlSerializer.text(toUtf8(cityKey+""));//本地当前城市ID
        	    localXmlSerializer.endTag("","cityKey");
        	    
        	    
        	    
			    localXmlSerializer.endTag("", "user");
		        // endDocument closes any open tags and flushes the output. The written
		        // notification is only sent after the whole document has been produced.
		        localXmlSerializer.endDocument();
		        notifyRequestWritten();
	        } 
	        catch (Exception e) 
	        {
	        	// Rethrown unchanged so the caller sees the failure; the finally block still
	        	// closes the stream.
	        	throw e;
	        } 
	        finally
	        {
	            // Errors from closing are ignored so they cannot hide the result or the original
	            // exception.
	            if (outputStream != null)
	            {
	                try 
	                {
	                    outputStream.close();
	                } 
	                catch(IOException e)
	                {
	                }
	            }
	        }
	    }

	 @Override
	    public Object parseResponse(HttpURLConnection connection) throws Exception
	    {
	        // The start notification is sent before the status is checked, so it is sent even for
	        // failed responses.
	        notifyRequestStart();
	        try 
	        {
	        	int localInt = connection.getResponseCode();
	        	// Any status other than 200 throws a message-less Exception before the body is
	        	// read, so neither the cache nor the cursors are touched.
	        	if( 200 != localInt)
	        	{
	        		throw new  Exception();
	            }
	        	inputStream =  connection.getInputStream();
        		// The base-class helper parses only the section between the Client tags into a DOM
        		// document; rootEL is that section's root.
        		Document d = parseXmlSection(inputStream,"<Client>", "</Client>");
	        	   Element rootEL =    d.getDocumentElement();
	        	   // Results are handled only while useFlag is false. Otherwise the method returns
	        	   // null without saving anything or calling the listener.
	        	   if(!useFlag)//已被停止，不再处理结果
	        	   {
	        		   HasMoreState  state  =   new HasMoreState();
	        		   NodeList  localNodeList = rootEL.getElementsByTagName("HttpState");
	        		   // If HttpState is absent, state.text keeps whatever default HasMoreState
	        		   // gives it.
	        		   if((localNodeList!=null) && (localNodeList.getLength()>0))
	        	       {
	        			 try
	        			 {
	        		        // An empty HttpState element has no child, so item(0) is null and
	        		        // getNodeValue throws. The catch turns that into "".
	        		        state.text = localNodeList.item(0).getChildNodes().item(0).getNodeValue();
	        			 }catch(Exception e)
	        			 {
	        				 state.text ="";
	        			 }
	        	       }
	        		   NodeList  localNodeList2 = rootEL.getElementsByTagName("hasMore");
	        		   if((localNodeList2!=null) && (localNodeList2.getLength()>0))
	        		   {
	        			 try
	        			 {
	        			    // Only the text "1" is treated as more data later. A missing or
	        			    // unreadable value becomes "0", or keeps the HasMoreState default when
	        			    // the tag is absent.
	        			    state.count = localNodeList2.item(0).getChildNodes().item(0).getNodeValue();
	        			 }catch(Exception e)
	        			 {
	        				 state.count = "0";
	        			 }
	        		   }
	        		   // Items are parsed and saved only for HttpState "200". For any other state,
	        		   // the cursor rows below are still written with their unchanged values.
	        		   if(state.text.equals("200"))
	        		   {
	        			   if(retryCount ==0)//0 表示往新数据搜寻 1 往老数据搜寻
	        			   {
	        				   // In direction 0 both cursors and the hot table are cleared first,
	        				   // so this batch replaces the cache. For example, a request at 1500
	        				   // whose newest item is 1400 saves 1400 rather than 1500.
	        				   maxLastModified = 0;
	        				   minLastModified = 0;
	        				   YbDataHotSqlD.getInstance().reset();
	        			   }
	        			   ArrayList<YbData>   list   =   new ArrayList<YbData>();
	        			   ArrayList<WYUserData>   list2   =   new ArrayList<WYUserData>();
	        			   // getElementsByTagName matches Data elements at any depth under the
	        			   // root, in document order.
	        			   NodeList   objectNL  =  rootEL.getElementsByTagName("Data");
	        			   if(null!=objectNL)
	        			   {
	        				   int nLength   =   objectNL.getLength();
	        				   for(int j =0; j < nLength;j++)
	        				   {
			        			    // Child nodes also include whitespace text nodes. Their node
			        			    // name is "#text", which matches no branch, so they are
			        			    // skipped.
			        			    NodeList addressNL =   objectNL.item(j).getChildNodes();
			        		        if(null!= addressNL)
			        		        {
			        		        	// A fresh pair is built for each Data element. Tags that
			        		        	// are missing leave whatever defaults YbData and
			        		        	// WYUserData set.
			        		        	YbData  localYbData  =   new YbData();
			        		        	WYUserData  localWYUserData  =  new WYUserData();
			        		        	int k = addressNL.getLength();
				            	        for(int i = 0; i < k; i++)
				            	        {
				            	          	   String  sTagName  =  addressNL.item(i).getNodeName();
				            	        	   // Every branch reads the tag's first child node. An
				            	        	   // empty tag gives a null child and throws, and a
				            	        	   // non-numeric value makes valueOf throw. Either way
				            	        	   // the catch stores the fallback value. If a tag
				            	        	   // repeats, the later value overwrites the earlier
				            	        	   // one.
				            	        	   if( (null!= sTagName) && (sTagName.equals("mId")))
				            	        	   {
				            	        		    try{
				            	        		    	 localYbData.ybId = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
					      				              }catch(Exception e){
					      				            	 localYbData.ybId = -1L;
					      				              }
				            	        	   }
				            	        	   else if( (null!= sTagName) && (sTagName.equals("creatBy"))) 
					            	           {
					            	        	   try{ 
		      				            	        // The creator id is assigned to both the item and
		      				            	        // its user record in one chained assignment. On
		      				            	        // failure, both get -1.
		      				            	        localWYUserData.userId = localYbData.userId = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
				      				              }catch(Exception e){
				      				            	localYbData.userId = -1L;
				      				            	localWYUserData.userId = -1L;
				      				              }
					            	           }
				            	        	   
				            	           else   if( (null!= sTagName) && (sTagName.equals("imgUrl"))) 
				            	           {
				            	        	   try{
				            	        		    // Image URLs, info text and position text fall back
				            	        		    // to an empty string when the tag has no text.
				            	        		    localYbData.imageUrls = addressNL.item(i).getChildNodes().item(0).getNodeValue();
					      				              }catch(Exception e){
					      				            	localYbData.imageUrls = "";
					      				              }
				            	           }
				            	           else   if( (null!= sTagName) && (sTagName.equals("info"))) 
				            	           {
				            	        	   try{
				            	        		    localYbData.content = addressNL.item(i).getChildNodes().item(0).getNodeValue();
					      				              }catch(Exception e){
					      				            	localYbData.content = "";
					      				              }
				            	           }
				            	           else   if( (null!= sTagName) && (sTagName.equals("posStr"))) 
				            	           {
				            	        	   try{
				            	        		    localYbData.position = addressNL.item(i).getChildNodes().item(0).getNodeValue();
					      				        }catch(Exception e){
					      				            localYbData.position = "";
					      				        }
				            	           }
				            	           else   if( (null!= sTagName) && (sTagName.equals("province"))) 
				            	           {
				            	        	   try{
				            	        		    // Province and city codes fall back to -1 when the
				            	        		    // value is missing or not numeric.
				            	        		    localYbData.areaId = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
					      				              }catch(Exception e){
					      				            localYbData.areaId = -1L;
					      				              }
				            	           }
				            	           else   if( (null!= sTagName) && (sTagName.equals("city"))) 
				            	           {
				            	        	   try{
				            	        		    localYbData.cityCode = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
					      				              }catch(Exception e){
					      				            localYbData.cityCode = -1L;
					      				              }
				            	           }
				            	           else   if( (null!= sTagName) && (sTagName.equals("latitude"))) 
				            	           {
			      				        	   try 
			      				        	   {
			      				        		    localYbData.latitude = Double.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue()).doubleValue();
		      				              }catch(Exception e){
		      				            // The long -1 is widened to the double -1.0. Longitude and
		      				            // altitude use the same fallback.
		      				            localYbData.latitude = -1L;
		      				              }
				            	           }
				            	           else if( (null!= sTagName) && (sTagName.equals("longitude")) )
				            	           {
				            	        	   try 
				            	        	   {
				            	        		    localYbData.longitude = Double.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue()).doubleValue();
					      				              }catch(Exception e){
					      				            localYbData.longitude = -1L;
					      				              }
				            	           }
				            	           
			            	        	   else if( (null!= sTagName) && (sTagName.equals("altitude")) )
				            	           {
				            	        	   try 
				            	        	   {
				            	        		    localYbData.altitude = Double.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue()).doubleValue();
					      				              }catch(Exception e){
					      				            localYbData.altitude = -1L;
					      				              }
				            	           }
			            	        	     
			            	        	  
			            	        	   else if( (null!= sTagName) && (sTagName.equals("readCnt")) )
				            	           {
				            	        	   try 
				            	        	   {
				            	        		    // View, praise and comment counts fall back to -1,
				            	        		    // so a missing count can be told apart from a real
				            	        		    // 0.
				            	        		    localYbData.viewCount = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
					      				              }catch(Exception e){
					      				            localYbData.viewCount = -1L;
					      				              }
				            	           }
			            	        	   
			            	        	   else if( (null!= sTagName) && (sTagName.equals("praiseCnt")) )
				            	           {
				            	        	   try 
				            	        	   {
				            	        		    localYbData.praiseCount = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
					      				              }catch(Exception e){
					      				            localYbData.praiseCount = -1L;
					      				              }
				            	           }
			            	        	   else if( (null!= sTagName) && (sTagName.equals("commentCnt")) )
				            	           {
				            	        	   try 
				            	        	   {
				            	        		   localYbData.commentCount = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
					      				   }catch(Exception e){
					      					   localYbData.commentCount = -1L;
					      				   }
				            	           }
			            	        	   
			            	           
			            	           else if( (null!= sTagName) && (sTagName.equals("extra")) )
			            	           {
			            	        	   try {
			            	        		   localYbData.extra = addressNL.item(i).getChildNodes().item(0).getNodeValue();
			            	        	   } catch (Exception e) {
			            	        		   localYbData.extra = "";
			            	        	   }
			            	           }
			            	       
			            	           
			            	           else if( (null!= sTagName) && (sTagName.equals("isReport")) )
			            	           {
			            	        	   try 
				            	           {
			            	        		   // The isReport and isDel flags fall back to 0 when
			            	        		   // they cannot be parsed.
			            	        		   localYbData.isReport= Integer.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
				      				    }catch(Exception e){
				      				    	localYbData.isReport= 0;
				      				    }
			            	           }
			            	       
			            	           
			            	           else if( (null!= sTagName) && (sTagName.equals("isDel")) )
			            	           {
			            	        	   try 
				            	           {
				      				    	   localYbData.isDel= Integer.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
				      				    }catch(Exception e){
				      				    	localYbData.isDel= 0;
				      				    }
			            	           }
			            	             
			            	           else if( (null!= sTagName) && (sTagName.equals("creatTime")) )
			            	           {
			            	        	   try 
				            	           {
		      				    	      localYbData.createTime= addressNL.item(i).getChildNodes().item(0).getNodeValue();
		      				    }catch(Exception e){
		      				    	// When the text is missing, the fixed "1900-01-01" string is
		      				    	// stored as the timestamp. Update times and user times use the
		      				    	// same fallback.
		      				    	localYbData.createTime= "1900-01-01_00-00-00_000000";
		      				    }
			            	           }
			            	           
			            	           else if( (null!= sTagName) && (sTagName.equals("lastModified")) )
			            	           {
			            	        	   try 
				            	           {
		      				    	      localYbData.updateTime= addressNL.item(i).getChildNodes().item(0).getNodeValue();
		      				    }catch(Exception e){
		      				    	localYbData.updateTime= "1900-01-01_00-00-00_000000";
		      				    }
			            	           }
			            	           
			            	           else if( (null!= sTagName) && (sTagName.equals("creatTimeLong")) )
			            	           {
			            	        	   try 
				            	           {
		      				    	      localYbData.createTimeLong= Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
		      				    }catch(Exception e){
		      				    	// The numeric creation time falls back to 0.
		      				    	localYbData.createTimeLong= 0L;
		      				    }
			            	           }
			            	           
			            	           else if( (null!= sTagName) && (sTagName.equals("lastModifiedLong")) )
			            	           {
			            	        	   try 
				            	           {
		      				    	      localYbData.lastModifiedLong= Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
		      				    }catch(Exception e){
		      				    	// A failed parse stores 0, and that 0 then feeds into the
		      				    	// cursor checks below, just like a real 0 value.
		      				    	localYbData.lastModifiedLong= 0L;
		      				    }
		      				    		
			            	        	   // For example, a direction 1 request at 1500 with items
			            	        	   // at 1600 and 1400 raises the maximum to 1600. A
			            	        	   // direction 0 batch with 1700 and 1600 gives 1700.
			            	        	   if( localYbData.lastModifiedLong > maxLastModified)
			            	        	   {
			            	        		   maxLastModified =  localYbData.lastModifiedLong;
			            	        	   }
			            	        	   // minLastModified is reset to 0 for direction 0, so it
			            	        	   // follows this batch's oldest item. Otherwise it starts
			            	        	   // as the request timestamp, so while that value is
			            	        	   // positive the minimum never rises above it. For
			            	        	   // example, a direction 1 request with 1500 and items at
			            	        	   // 1600 and 1700 keep it at 1500. A request with 0 and items at
			            	        	   // 1700 then 1600 give 1700, then 1600. An item value of
			            	        	   // 0 drops it to 0, and the next item then replaces it.
			            	        	   if( minLastModified  <=0)
			            	        	   {
			            	        		   minLastModified = localYbData.lastModifiedLong;
			            	        	   }
			            	        	   if( localYbData.lastModifiedLong < minLastModified)
			            	        	   {
			            	        		   minLastModified =  localYbData.lastModifiedLong;
			            	        	   }
		      				    
			            	           }
			            	        	   
			            	           else if( (null!= sTagName) && (sTagName.equals("uName")) ) 
		            	        	   {
		            	        		   try
				            	           {
		      				    	        // User text fields, such as account, nickname, web
		      				    	        // site, birthday, address and signature, fall back to
		      				    	        // an empty string.
		      				    	        localWYUserData.account = addressNL.item(i).getChildNodes().item(0).getNodeValue();
		      				    }catch(Exception e){
		      				    	localWYUserData.account= "";
		      				    }
				            	        	   
		            	        	   }
			            	           else if( (null!= sTagName) && (sTagName.equals("uNickName")) ) 
		            	        	   {
		            	        		   try
				            	           {
		      				    	        localWYUserData.nickname = addressNL.item(i).getChildNodes().item(0).getNodeValue();
		      				    }catch(Exception e){
		      				    	localWYUserData.nickname= "";
		      				    }
				            	        	   
		            	        	   }
			            	           else if( (null!= sTagName) && (sTagName.equals("uWebSite")) )
			            	           { 
			            	        	   try
				            	           {
		      				    	        localWYUserData.webSite = addressNL.item(i).getChildNodes().item(0).getNodeValue();
		      				    }catch(Exception e){
		      				    	localWYUserData.webSite= "";
		      				    }
			            	           } 
			            	           else if( (null!= sTagName) && (sTagName.equals("uBirthDay")) ) 
			            	           {
			            	        	   
			            	        	   try
				            	           {
		      				    	        localWYUserData.birthDay = addressNL.item(i).getChildNodes().item(0).getNodeValue();
		      				    }catch(Exception e){
		      				    	localWYUserData.birthDay= "";
		      				    }
				            	        	   
			            	           }
			            	           else if( (null!= sTagName) && (sTagName.equals("uAddr")) ) 
				            	       {
			            	        	   
			            	        	   try
					            	       {
			      				    	    localWYUserData.address = addressNL.item(i).getChildNodes().item(0).getNodeValue();
			      				       }catch(Exception e){
			      				    	  localWYUserData.address= "";
			      				       }
					            	        	   
				            	       }
			            	           
			            	           else if( (null!= sTagName) && (sTagName.equals("uProvince")) ) 
		            	        	   {
		            	        		   try
		            	        		   {
		      				    	       // User province and city codes fall back to -1, the
		      				    	       // same as the item codes.
		      				    	       localWYUserData.areaId = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
		      				    	   }catch(Exception e){
		      				    	      localWYUserData.areaId= -1;
		      				    	   }
		            	        	   }
			            	           
			            	           else if( (null!= sTagName) && (sTagName.equals("uCity")) ) 
			            	           {
			            	        	   try
			            	        	   {
			      				    	    localWYUserData.cityCode = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
			      				       }catch(Exception e){
			      				    	localWYUserData.cityCode= -1;
			      				       }
			            	           }
			            	        	   
			            	        	   
			            	       
			            	           else if( (null!= sTagName) && (sTagName.equals("uSign")) ) 
			            	           {
			            	        	   try
			            	        	   {
		      				    	        localWYUserData.signature = addressNL.item(i).getChildNodes().item(0).getNodeValue();
		      				    }catch(Exception e){
		      				    	localWYUserData.signature= "";
		      				    }
			            	           }
			            	           else if( (null!= sTagName) && (sTagName.equals("uSex")) )
			            	           {
			            	        	   try
			            	        	   {
			      				    	      // Gender, age, VIP and report flags all fall back to
			      				    	      // 0 when they are missing or not integers.
			      				    	      localWYUserData.gender = Integer.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
			      				    }catch(Exception e){
			      				    	localWYUserData.gender= 0;
			      				    }
			            	           }
			            	           else if( (null!= sTagName) && (sTagName.equals("uAge")) )
		            	        	   {
		            	        		   try
		            	        		   {
		      				    	      localWYUserData.age = Integer.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
		      				    }catch(Exception e){
		      				    	localWYUserData.age= 0;
		      				    }
		            	        	   }
			            	           
			            	           else if( (null!= sTagName) && (sTagName.equals("uIsVip")) )
			            	           {
			            	        	   try
			            	        	   {
			      				    	      localWYUserData.isVip = Integer.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
			      				    }catch(Exception e){
			      				    	localWYUserData.isVip= 0;
			      				    }
			            	           }
			            	           else if( (null!= sTagName) && (sTagName.equals("uIsReport")) )
				            	       {
				            	        	try
				            	        	{
				      				    	   localWYUserData.isReport = Integer.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
				      				    	}catch(Exception e){
				      				    		localWYUserData.isReport= 0;
				      				    	}
				            	        }
		            	        	   else if( (null!= sTagName) && (sTagName.equals("uImgUrl")) ) 
		            	        	   {
		            	        		   try
		            	        		   {
		      				    	         localWYUserData.avatarUrl = addressNL.item(i).getChildNodes().item(0).getNodeValue();
		      				    }catch(Exception e){
		      				    	localWYUserData.avatarUrl= "";
		      				    }
		            	        	   }
				            	       else if( (null!= sTagName) && (sTagName.equals("uCreatTime")) )
				            	       {
				            	        	try
				            	        	{
				      				    	  localWYUserData.createTime = addressNL.item(i).getChildNodes().item(0).getNodeValue();
				      				  }catch(Exception e){
				      				    	  // User timestamps use the same fixed fallback
				      				    	  // strings and the same 0 fallback for numeric times
				      				    	  // as the items do.
				      				    	  localWYUserData.createTime= "1900-01-01_00-00-00_000000";
				      				  }
				            	       }
				            	  
		            	        	   else if( (null!= sTagName) && (sTagName.equals("uLastModified")) )
		            	        	   {
		            	        		   try
		      				    	   {
		      				    	      localWYUserData.updateTime = addressNL.item(i).getChildNodes().item(0).getNodeValue();
		      				    	}catch(Exception e){
		      				    	      localWYUserData.updateTime= "1900-01-01_00-00-00_000000";
		      				    	}
		            	        	   }
		            	        	   else if( (null!= sTagName) && (sTagName.equals("uCreatTimeLong")) )
				            	       {
				            	        	try
				            	        	{
				      				    	  localWYUserData.createTimeLong = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
				      				  }catch(Exception e){
				      				    	  localWYUserData.createTimeLong= 0L;
				      				  }
				            	       }
				            	  
		            	        	   else if( (null!= sTagName) && (sTagName.equals("uLastModifiedLong")) )
		            	        	   {
		            	        		   try
		      				    	   {
		      				    	      localWYUserData.lastModifiedLong = Long.valueOf(addressNL.item(i).getChildNodes().item(0).getNodeValue());
		      				    	}catch(Exception e){
		      				    	      localWYUserData.lastModifiedLong= 0L;
		      				    	}
		            	        	   }
			            	        	
			            	           
			            	    }//for
				            	
				            	
				            	// Each Data element adds one YbData, even if none of its tags
				            	// matched a branch.
				            	list.add(localYbData);
				            	// A user that YLQUtil.containsUser reports as already in list2 is
				            	// skipped, so repeated creators within one response are added
				            	// once, as judged by that helper.
				            	if(YLQUtil.containsUser(localWYUserData,list2)==false)
				            	{
				            	   list2.add(localWYUserData);
				            	}
				            	
			        		}
	        			   }
	        			   // Items go to the hot-data store and users go to the store from
	        			   // getInstance2. Each save runs only when its list is non-empty.
	        			   if( list.size() > 0)
	        			   {
	        				   YbDataHotSqlD.getInstance().saveAll(list);
	        			   }
	        			   if(list2.size() > 0)
	        			   {
	        				   YlqUserDataSqlD.getInstance2().saveAll(list2);
	        			   }
	        			   }
	        		   }

	        		   
		        	// These cursor writes run whenever the result is handled, even when HttpState
		        	// is not 200. Both cursor rows use userId 507, with recordId 0 for the newest
		        	// timestamp and recordId 1 for the oldest.
		        	if(this.retryCount ==0)
		        	{
		        	   TSData  ts1 =  new TSData();
		        	   ts1.userId = 507L;
		        	   ts1.recordId = 0L;
		        	   // For example, a direction 0 batch with items at 1700 and 1600 stores 1700
		        	   // in record 0.
		        	   ts1.syncCount = maxLastModified;
		        	   TSDataSql.getInstance().saveOrUpdate(ts1);
		        	}
		        	else if(1== this.retryCount )
		        	{
		        		TSData  ts1 =  new TSData();
		        		ts1.userId = 507L;
		        		ts1.recordId = 1L;
		        		// In direction 1, record 1 takes the lowest value reached. For example, a
		        		// request at 1500 with items at 1400 and 1300 stores 1300.
		        		ts1.syncCount = minLastModified;
			        	TSDataSql.getInstance().saveOrUpdate(ts1);	
		        	}
		        	
		        	// When a direction 0 refresh reports more data, record 1 is also set to the
		        	// oldest item of this batch, for example 1600, so a later direction 1 request
		        	// continues from there.
		        	if(state.count.equals("1") && (this.retryCount ==0))//有更多
		        	{
		        		TSData  ts2 =  new TSData();
		        		ts2.userId = 507L;
		        		ts2.recordId = 1L;
		        		ts2.syncCount = minLastModified;
			        	TSDataSql.getInstance().saveOrUpdate(ts2);
			        	
		        	}

	        		   
	        		   if(null!= listener)
	        	       {
	        	        	// The listener receives the parsed state only after both databases and
	        	        	// the cursors have been written. A null listener is skipped.
	        	        	listener.onResult(this, state);
	        	       }   
	        	   }//对应   if(!useFlag) 
	    	}catch (Exception e) {
	    		// Rethrown unchanged; the finally block still closes the input stream.
	    		throw e;
			} 
	        finally
	        {
	            // Close errors are ignored so they cannot replace the result or the original
	            // exception.
	            if (inputStream != null)
	            {
	                try 
	                {
	                    inputStream.close();
	                } 
	                catch (IOException e) 
	                {
	                }
	            }
	        }
	    	// The method always returns null. Its results are delivered through the databases and
	    	// the listener callback.
	    	return null;
	    }

}
