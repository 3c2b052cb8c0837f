/*
 * Sends a request to the getybpraise.php service and caches the YbData praise rows it returns,
 * along with the users who created them. writeRequest serializes the current user id, a direction
 * flag, a last-modified checkpoint, a running total and a city key as an XML body. parseResponse
 * reads the Client section and builds one YbData and one WYUserData per Data element. It saves
 * both through the two SQL helpers and records timestamp checkpoints in TSDataSql. The max and min
 * last-modified fields are shared by both methods: the request sends the max, and parsing widens
 * both from the rows. The listener then receives a HasMoreState holding the server status and the
 * hasMore flag.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YbData;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.YbDataPraiseSqlD;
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

/**
 * 获取元宝点赞信息
 * 
 */
public class GetYbPraiseNb extends WYNetBase {
	/**
	 * Supplies the "MUserMId" value for the request body, with -1 used when that key is absent.
	 */
	private SharedPreferences preferences = null;
	/**
	 * Sent as the request's lastModifiedLong. parseResponse raises it to the highest row stamp
	 * seen and, on a forward fetch, stores it under checkpoint record 0.
	 */
	private long maxLastModifiedLong = 0;
	/**
	 * Lowered by parseResponse to the oldest row stamp seen and stored under checkpoint record 1.
	 */
	private long minLastModifiedLong = 0;
	/**
	 * Sent unchanged as curTotal; the response code here never reads it.
	 */
	private long curTotal = 0;
	/**
	 * Sent unchanged as cityKey; parsing does not filter rows by it.
	 */
	private long cityKey = 0;
	public GetYbPraiseNb(NetBusinessListener listener,SharedPreferences preferences,long maxLastModifiedLong,int direction,long curTotal,long cityKey) {
		super();
		this.url = SelmeRenMConst.baseUrl + "/service/getybpraise.php";
		this.name = "GetYbPraiseNb";
		this.listener = listener;
		this.preferences = preferences;
		this.maxLastModifiedLong = maxLastModifiedLong;
		// Both bounds start at the caller's value, so on a backward fetch the min can only move
		// down from it and the max only up.
		this.minLastModifiedLong = maxLastModifiedLong;
		// The direction is kept in the inherited retryCount field. parseResponse treats 0 as a
		// forward fetch and 1 as backward; any other value writes no checkpoint.
		this.retryCount = direction;
		this.curTotal = curTotal;
		this.cityKey = cityKey;
	}
	
	@Override
	public void writeRequest(HttpURLConnection conn) {
		// Every failure, I/O included, leaves through sneakyThrow as an unchecked exception, and
		// the finally block closes the stream either way.
		try {
			outputStream = conn.getOutputStream();
			XmlSerializer serialize = Xml.newSerializer();
			serialize.setOutput(outputStream, "utf-8");
			serialize.startDocument("utf-8", false);
			
			serialize.startTag("", "user");
			
			// The id is passed to the inherited writeUserParams, which writes its fields inside
			// the open user element before the paging values.
			long mId = preferences.getLong("MUserMId", -1L);
			writeUserParams(serialize, mId);
			
			serialize.startTag("", "direction");
			// Each number is turned into a string and then passed through the inherited toUtf8
			// before being written as element text.
			serialize.text(toUtf8(retryCount + ""));
			serialize.endTag("", "direction");
			
			serialize.startTag("", "lastModifiedLong");
			// The max is sent even on a backward fetch; because the constructor sets both bounds
			// equal, this is the caller's checkpoint.
			serialize.text(toUtf8(maxLastModifiedLong + ""));
			serialize.endTag("", "lastModifiedLong");
			
			serialize.startTag("", "curTotal");
			serialize.text(toUtf8(curTotal + ""));
			serialize.endTag("", "curTotal");
			
			serialize.startTag("", "cityKey");
			serialize.text(toUtf8(cityKey + ""));
			serialize.endTag("", "cityKey");

			serialize.endTag("", "user");
			
			serialize.endDocument();
			
			// Reached only after endDocument succeeds, so a serializer failure skips the
			// notification.
			notifyRequestWritten();
		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {		
			// An IOException from close is swallowed, so an exception already thrown in the try
			// block is the one that propagates.
			if (null != outputStream) {
				try {
					outputStream.close();
				}catch (IOException ex) {
				}
			}		
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection conn) {
		try {
			// Fires before the status check, so it is sent for non-200 responses too.
			notifyRequestStart();
	
			int responseCode = conn.getResponseCode();
			// Any other status reaches the bare Exception below, which is rethrown unchecked.
			if (HttpURLConnection.HTTP_OK == responseCode) {
				// 得到服务器的返回数据
				inputStream = conn.getInputStream();
	
				// 将inputStream解析成XML文档
				Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");
		        Element element = doc.getDocumentElement();
		        
				// When the inherited useFlag is set, the method returns null after parsing but
				// before any status check, save or listener call.
				if (useFlag) {
					return null;
				}
				
				//解析元宝点赞批量信息状态
				HasMoreState state = new HasMoreState();

				// If HttpState is missing, state.text keeps the HasMoreState default. If it is
				// present but empty, item(0) is null, the NullPointerException is caught and the
				// text becomes "".
				NodeList httpState = element.getElementsByTagName("HttpState");
				if (null != httpState && httpState.getLength() > 0) {
					try {
						state.text = httpState.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {
						state.text = "";
					}
				}

				// An empty hasMore element gives "0"; only "1" triggers the extra checkpoint
				// below.
				NodeList hasMore = element.getElementsByTagName("hasMore");
				if (null != hasMore && hasMore.getLength() > 0) {
					try {
						state.count = hasMore.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {
						state.count = "0";
					}
				}
				
				// Rows are reset and saved only when the status text is exactly "200". Other
				// statuses still fall through to the checkpoint writes and the listener call.
				if(state.text.equals("200")){
					//业务操作情况数据
					if(retryCount == 0){
						// On a forward fetch the cached rows are cleared and the maximum and
						// minimum restart at 0. The saved checkpoints then reflect only this
						// response, e.g. rows 500, 300 and 400 give 500 and 300.
						maxLastModifiedLong = 0;
						minLastModifiedLong = 0;
						// The reset happens before any row is read, so a forward response with no
						// Data elements leaves the cache empty.
						YbDataPraiseSqlD.getInstance().reset();
					}
					
					ArrayList<YbData> data_list = new ArrayList<YbData>();
					ArrayList<WYUserData> user_list = new ArrayList<WYUserData>();
					// getElementsByTagName searches all descendants, so Data elements at any depth
					// are collected in document order.
					NodeList nl = element.getElementsByTagName("Data");
					YbData ybData = null;
					WYUserData userData = null;
					if(null != nl){
						String nodename = "";
						int size = nl.getLength();
						for(int i = 0; i<size; i++){//元宝点赞数据循环
							// The children include whitespace text nodes named "#text". These
							// match no branch and are skipped.
							NodeList nl_data = nl.item(i).getChildNodes();
							if(null != nl_data){
								// New objects are made for each Data element, so a field with no
								// matching child keeps the default set by YbData or WYUserData.
								ybData = new YbData();
								userData = new WYUserData();
								
								int size_d = nl_data.getLength();
								for(int j = 0; j<size_d; j++){//遍历元宝点赞数据单个节点
									nodename = nl_data.item(j).getNodeName();
									// Each value comes from the element's first child. An empty
									// element such as mId with no text has none, so the resulting
									// NullPointerException is caught and ybId falls back to -1.
									// Every branch below follows this pattern with its own
									// fallback.
									if(null != nodename && nodename.equals("mId")){
										try {
											ybData.ybId = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.ybId = -1L;
										}
									}else if(null != nodename && nodename.equals("creatBy")){
										try {
											ybData.userId = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
											// This is the only value copied into both objects, and
											// it links each row to its creator's user entry.
											userData.userId = ybData.userId;
										} catch (Exception e) {
											ybData.userId = -1L;
											userData.userId = -1L;
										}
									}else if(null != nodename && nodename.equals("imgUrl")){
										try {
											ybData.imageUrls = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											ybData.imageUrls = "";
										}
									}else if(null != nodename && nodename.equals("info")){
										try {
											ybData.content = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											ybData.content = "";
										}
									}else if(null != nodename && nodename.equals("posStr")){
										try {
											ybData.position = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											ybData.position = "";
										}
									}else if(null != nodename && nodename.equals("province")){
										try {
											ybData.areaId = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.areaId = -1L;
										}
									}else if(null != nodename && nodename.equals("city")){
										try {
											ybData.cityCode = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.cityCode = -1L;
										}
									}else if(null != nodename && nodename.equals("latitude")){
										try {
											ybData.latitude = Double.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.latitude = -1.0;
										}
									}else if(null != nodename && nodename.equals("longitude")){
										try {
											ybData.longitude = Double.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.longitude = -1.0;
										}
									}else if(null != nodename && nodename.equals("altitude")){
										try {
											ybData.altitude = Double.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.altitude = -1.0;
										}
									}else if(null != nodename && nodename.equals("readCnt")){
										try {
											ybData.viewCount = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.viewCount = -1L;
										}
									}else if(null != nodename && nodename.equals("praiseCnt")){
										try {
											ybData.praiseCount = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.praiseCount = -1L;
										}
									}else if(null != nodename && nodename.equals("commentCnt")){
										try {
											ybData.commentCount = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.commentCount = -1L;
										}
									}else if(null != nodename && nodename.equals("extra")){
										try {
											ybData.extra = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											ybData.extra = "";
										}
									}else if(null != nodename && nodename.equals("isReport")){
										try {
											ybData.isReport = Integer.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.isReport = 0;
										}
									}else if(null != nodename && nodename.equals("isDel")){
										try {
											ybData.isDel = Integer.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.isDel = 0;
										}
									}else if(null != nodename && nodename.equals("creatTime")){
										try {
											ybData.createTime = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											// Missing or empty time strings fall back to a fixed
											// placeholder string. The Long time fields below fall
											// back to 0, not -1.
											ybData.createTime = "1900-01-01_00-00-00_000000";
										}
									}else if(null != nodename && nodename.equals("lastModified")){
										try {
											ybData.updateTime = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											ybData.updateTime = "1900-01-01_00-00-00_000000";
										}
									}else if(null != nodename && nodename.equals("creatTimeLong")){
										try {
											ybData.createTimeLong = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.createTimeLong = 0L;
										}
									}else if(null != nodename && nodename.equals("lastModifiedLong")){
										try {
											ybData.lastModifiedLong = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											ybData.lastModifiedLong = 0L;
										}
										// For example, a backward fetch started with 1000 that
										// returns rows 900 and 800 leaves the max at 1000.
										if(ybData.lastModifiedLong > maxLastModifiedLong){
											maxLastModifiedLong = ybData.lastModifiedLong;
										}
										
										// On a forward fetch the min was reset to 0, so the first
										// row's stamp seeds it. On the backward fetch above, 1000
										// is positive, so 900 and then 800 replace it, and 800 is
										// saved under record 1.
										if(minLastModifiedLong <= 0){
											minLastModifiedLong = ybData.lastModifiedLong;
										}
										if(ybData.lastModifiedLong < minLastModifiedLong){
											minLastModifiedLong = ybData.lastModifiedLong;
										}
									}else if(null != nodename && nodename.equals("uName")){
										try {
											userData.account = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											userData.account = "";
										}
									}else if(null != nodename && nodename.equals("uNickName")){
										try {
											userData.nickname = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											userData.nickname = "";
										}
									}else if(null != nodename && nodename.equals("uWebSite")){
										try {
											userData.webSite = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											userData.webSite = "";
										}
									}else if(null != nodename && nodename.equals("uBirthDay")){
										try {
											userData.birthDay = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											userData.birthDay = "";
										}
									}else if(null != nodename && nodename.equals("uAddr")){
										try {
											userData.address = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											userData.address = "";
										}
									}else if(null != nodename && nodename.equals("uProvince")){
										try {
											userData.areaId = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											userData.areaId = -1L;
										}
									}else if(null != nodename && nodename.equals("uCity")){
										try {
											userData.cityCode = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											userData.cityCode = -1L;
										}
									}else if(null != nodename && nodename.equals("uSign")){
										try {
											userData.signature = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											userData.signature = "";
										}
									}else if(null != nodename && nodename.equals("uSex")){
										try {
											userData.gender = Integer.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											userData.gender = 0;
										}
									}else if(null != nodename && nodename.equals("uAge")){
										try {
											userData.age = Integer.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											userData.age = 0;
										}
									}else if(null != nodename && nodename.equals("uIsVip")){
										try {
											userData.isVip = Integer.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											userData.isVip = 0;
										}
									}else if(null != nodename && nodename.equals("uIsReport")){
										try {
											userData.isReport = Integer.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											userData.isReport = 0;
										}
									}else if(null != nodename && nodename.equals("uImgUrl")){
										try {
											userData.avatarUrl = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											userData.avatarUrl = "";
										}
									}else if(null != nodename && nodename.equals("uCreatTime")){
										try {
											userData.createTime = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											userData.createTime = "1900-01-01_00-00-00_000000";
										}
									}else if(null != nodename && nodename.equals("uLastModified")){
										try {
											userData.updateTime = nl_data.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											userData.updateTime = "1900-01-01_00-00-00_000000";
										}
									}else if(null != nodename && nodename.equals("uCreatTimeLong")){
										try {
											userData.createTimeLong = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											userData.createTimeLong = 0L;
										}
									}else if(null != nodename && nodename.equals("uLastModifiedLong")){
										try {
											userData.lastModifiedLong = Long.valueOf(nl_data.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											userData.lastModifiedLong = 0L;
										}
									}
								}//end for 元宝点赞数据单个节点
								// Each Data element adds a row, even one whose fields all fell
								// back. Rows sharing a ybId are not filtered here.
								data_list.add(ybData);
								// A user is skipped when YLQUtil.containsUser reports a match in
								// user_list, so the first occurrence is the one saved.
								if(!YLQUtil.containsUser(userData, user_list)){
									user_list.add(userData);
								}
							}
						}//end for 元宝点赞数据循环
	
						//保存元宝点赞数据
						if(data_list.size() > 0){
							// Empty lists are not saved at all. On a forward fetch, the reset
							// above has already cleared the cache.
							YbDataPraiseSqlD.getInstance().saveAll(data_list);
						}
						//保存用户数据
						if(user_list.size() > 0){
							YlqUserDataSqlD.getInstance2().saveAll(user_list);
						}
					}//end for 元宝点赞数据
				}//end for 业务操作情况数据

				// Checkpoints are written under TSData userId 509: record 0 gets the max after a
				// forward fetch and record 1 gets the min after a backward one. This runs even
				// when the status text is not "200", and then both values are still the
				// constructor's.
				if(retryCount == 0){
					TSData tsData = new TSData();
					tsData.userId = 509L;
					tsData.recordId = 0L;
					tsData.syncCount = maxLastModifiedLong;
					TSDataSql.getInstance().saveOrUpdate(tsData);
				}else if(1 == retryCount){
					TSData tsData = new TSData();
					tsData.userId = 509L;
					tsData.recordId = 1L;
					tsData.syncCount = minLastModifiedLong;
					TSDataSql.getInstance().saveOrUpdate(tsData);
				}
				
				// A forward fetch that reports hasMore "1" also writes this response's oldest
				// stamp to record 1, so both records are set from one response.
				if(state.count.equals("1") && retryCount == 0){//有更多数据，且为前向获取数据
					TSData tsData = new TSData();
					tsData.userId = 509L;
					tsData.recordId = 1L;
					tsData.syncCount = minLastModifiedLong;
					TSDataSql.getInstance().saveOrUpdate(tsData);
				}
				
				// The listener receives the HasMoreState, and the method itself returns null.
				if (null != listener)
					listener.onResult(this, state);
			} // end if获取返回数据正常
			else {
				// The bare Exception carries no message; callers see it unchecked through
				// sneakyThrow.
				throw new Exception();
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {
			// The inherited inputStream is closed on every path, including thrown ones, and close
			// errors are ignored.
			if (null != inputStream)
				try {
					inputStream.close();
				} catch (IOException e) {
				}
		}
		// Reached only after a 200 response; results travel through the listener, not this return
		// value.
		return null;
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so callers need no throws clause.
		// Because of erasure, the cast does nothing at runtime and the original checked exception
		// is thrown unchanged. The method never returns, and the throw sneakyThrow(e) form lets
		// the compiler see that the path ends.
		throw (T) thrown;
	}
}
