/*
 * Fetches a page of posts for one city from the getybnew.php service, stores the posts and their
 * authors in local SQL tables, and records sync watermarks. The inherited request flow calls
 * writeRequest to send an XML body with the user, direction, watermark, running total and city,
 * then calls parseResponse to read the reply. parseResponse fills YbData and WYUserData objects
 * from each Data element and saves them in batches. While doing so it tracks the highest and
 * lowest lastModifiedLong seen in maxLastModifiedLong and minLastModifiedLong. Those watermarks
 * are then written to TSDataSql under recordId 0 or 1, depending on direction, and the listener
 * receives the parsed HasMoreState.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YbData;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.YbDataNewSqlD;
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
 * Only the two base-class hooks are overridden; the url, name, listener and retryCount fields they
 * use are inherited from WYNetBase and set in the constructor.
 */
public class GetYbNewNb extends WYNetBase{
	private SharedPreferences prefs = null;
	/**
	 * Sent unchanged in the cityKey element; parsing never filters records on it.
	 */
	private long cityKey = 0;
	/**
	 * Starts at the constructor key and only grows while parsing, unless it is reset to 0 at the
	 * start of a fresh direction-0 page.
	 */
	private long maxLastModifiedLong = 0;//最大的lastModifiedLong
	/**
	 * Starts at the constructor key; a value at or below 0 is replaced by the next
	 * lastModifiedLong read, after which it only shrinks.
	 */
	private long minLastModifiedLong = 0;//最小的lastModifiedLong
	/**
	 * Only echoed to the server in the request body.
	 */
	private long curTotal = 0;
	
	/**
	 * 构造函数
	 * @param l	NetBusinessListener 网络请求监听器
	 * @param p	SharedPreferences 首选项对象
	 * @param MaxLastModifiedLongKey 下载最大id的游帖进行排序参数.
	 * @param cur 方向
	 */
	public GetYbNewNb(NetBusinessListener l,SharedPreferences p
			,long MaxLastModifiedLongKey, int cur,long curTotalVlaue,long city) {
		super();
		// Built by appending the service path to the shared base URL.
		this.url = SelmeRenMConst.baseUrl + "/service/getybnew.php";//接口地址
		this.name = "GetYbNewNb";//接口名称
		this.listener = l;//监听器
		this.prefs = p;//首选项对象
		this.maxLastModifiedLong = MaxLastModifiedLongKey;
		// Both watermarks start from the same key, so a page whose values all lie above it leaves
		// min at the key, and one whose values all lie below it leaves max at the key.
		this.minLastModifiedLong = MaxLastModifiedLongKey;
		// The direction argument is kept in retryCount; it is written as the direction element and
		// later compared with 0 and 1 to choose which watermark to store.
		this.retryCount = cur;
		this.curTotal = curTotalVlaue;
		this.cityKey = city;
	}
	
	@Override
	public void writeRequest(HttpURLConnection request) {
		
		try {
			// outputStream is an inherited field, closed in the finally block whether or not
			// serialization succeeds.
			outputStream = request.getOutputStream();
			
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(outputStream, "utf-8");
			xmlSerializer.startDocument("utf-8", false);
			
			xmlSerializer.startTag("", "user");
			// The user id comes from preferences key MUserMId, and -1 is passed when no id was
			// saved; writeUserParams writes inside the open user element.
			writeUserParams(xmlSerializer,prefs.getLong("MUserMId",-1L));
			
			xmlSerializer.startTag("", "direction");
			xmlSerializer.text(toUtf8(String.valueOf(retryCount)));
			xmlSerializer.endTag("", "direction");
			
			xmlSerializer.startTag("", "lastModifiedLong");
			// Only the max watermark is sent; it still equals the constructor key when the request
			// is written before parsing.
			xmlSerializer.text(toUtf8(String.valueOf(maxLastModifiedLong)));
			xmlSerializer.endTag("", "lastModifiedLong");
			
			xmlSerializer.startTag("", "curTotal");
			xmlSerializer.text(toUtf8(String.valueOf(curTotal)));
			xmlSerializer.endTag("", "curTotal");
			
			xmlSerializer.startTag("", "cityKey");
			xmlSerializer.text(toUtf8(String.valueOf(cityKey)));
			xmlSerializer.endTag("", "cityKey");
			
			xmlSerializer.endTag("", "user");
			
			xmlSerializer.endDocument();
			// Reached only after the document is complete, so a serializer failure skips this
			// notification and surfaces through rethrowUnchecked.
			notifyRequestWritten();
		} catch (Exception e) {
			throw rethrowUnchecked(e);
		} finally {
			if(outputStream!=null) {
				try {
					outputStream.close();
				} catch (IOException ioexception) {
					// ignored
				}
			}
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection request) {
		// Start is signalled before the status check, so listeners see it even when the response
		// fails.
		notifyRequestStart();
		
		try {
			// Any status other than 200 becomes a bare Exception that the outer catch rethrows
			// unchanged, so nothing is parsed or stored.
			if(200!=request.getResponseCode()) {
				throw new Exception();
			}
			
			inputStream = request.getInputStream();
			Document document = parseXmlSection(inputStream, "<Client>", "</Client>");
		    Element root = document.getDocumentElement();
		    // When the inherited useFlag is set, the method returns right after building the
		    // document, without storing records, updating watermarks or notifying the listener.
		    if (useFlag) {
		    	return null;
		    }
		    
		    HasMoreState state = new HasMoreState();
		    
	    	NodeList nodes;
	    	NodeList nodes2;
		    
		    // getElementsByTagName searches the whole tree and only the first match is read; an
		    // element without a text child lands in the catch and yields an empty text.
		    nodes = root.getElementsByTagName("HttpState");
		    if(nodes!=null&&nodes.getLength()>0) {
				try {
					state.text = nodes.item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {
					state.text = "";
				}
			}
		    
		    // A hasMore element without a text child gives count "0", so it never triggers the
		    // reset below.
		    nodes = root.getElementsByTagName("hasMore");
		    if(nodes!=null&&nodes.getLength()>0) {
				try {
					state.count = nodes.item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {
					state.count = "0";
				}
			}
		    
		    // Records are read and stored only for HttpState 200; the watermark writes after this
		    // block run for any state, using the constructor values when nothing was parsed.
		    if (state.text.equals("200")) {//网络请求成功
		    	// The reset depends on the count and direction read above and happens before any
		    	// Data element is parsed.
		    	if (state.count.equals("1") && retryCount==0) {//hasMore为1且方向为0时，重置最大值
		    		// Starting from 0 makes the max watermark the newest lastModifiedLong in this
		    		// page, since YbDataNewSqlD is reset and this page is stored afresh. The min
		    		// watermark is reset as well, so it takes the oldest value in this page.
		    		maxLastModifiedLong = 0;
		    		minLastModifiedLong = 0;
		    		//重置数据库
			    	YbDataNewSqlD.getInstance().reset();
		    	}
		    	// Both lists live only for this response; nothing from earlier calls is carried
		    	// over.
		    	ArrayList<YbData> tempList = new ArrayList<YbData>();
		    	ArrayList<WYUserData> tempList2 = new ArrayList<WYUserData>();
		    	
		    	// Each Data element produces one YbData and one WYUserData; its children are
		    	// matched by node name, so whitespace text nodes, whose DOM name is #text, and
		    	// unknown elements are skipped.
		    	nodes = root.getElementsByTagName("Data");
			    if (nodes!=null) {
			    	int length = nodes.getLength();
				    for (int i = 0; i < length; i++) {
				    	nodes2 = nodes.item(i).getChildNodes();
				    	if (nodes2!=null) {
				    		YbData bean = new YbData();
			    			WYUserData userState = new WYUserData();
			    			int length2 = nodes2.getLength();
				    		for (int j = 0; j < length2; j++) {
				    			// Every branch reads the first child's node value and falls back
				    			// on failure: -1 for ids, counts and coordinates, 0 for flags and
				    			// long times, an empty string for text, and a fixed placeholder
				    			// for time strings.
				    			String nodename = nodes2.item(j).getNodeName();
				    			// Code that reads YbData and
				    			// WYUserData depends on this mapping, so both sides must change
				    			// together.
				    			if (null!=nodename&&nodename.equals("mId")) {//游帖id
				    				try {
				    					bean.ybId = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.ybId = -1L;
									}
				    			}else if (null!=nodename&&nodename.equals("creatBy")) {//游帖发布人id
				    				try {
				    					bean.userId = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
				    					// The user record takes its id from the post's creatBy, so
				    					// a failed parse gives both objects -1.
				    					userState.userId = bean.userId;
									} catch (Exception e) {
										bean.userId = -1L;
										userState.userId = -1L;
									}
				    			}else if (null!=nodename&&nodename.equals("imgUrl")) {//游帖图片相对地址
				    				try {
				    					bean.imageUrls = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										bean.imageUrls = "";
									}
				    			}else if (null!=nodename&&nodename.equals("info")) {//游帖info
				    				try {
				    					bean.content = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										bean.content = "";
									}
				    			}else if (null!=nodename&&nodename.equals("posStr")) {//游帖地点
				    				try {
				    					bean.position = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										bean.position = "";
									}
				    			}else if (null!=nodename&&nodename.equals("province")) {//游帖省份
				    				try {
				    					bean.areaId = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.areaId = -1L;
									}
				    			}else if (null!=nodename&&nodename.equals("city")) {//游帖城市
				    				try {
				    					bean.cityCode = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.cityCode = -1L;
									}
				    			}else if (null!=nodename&&nodename.equals("latitude")) {//游帖位置纬度
				    				try {
				    					bean.latitude = Double.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.latitude = -1D;
									}
				    			}else if (null!=nodename&&nodename.equals("longitude")) {//游帖位置经度
				    				try {
				    					bean.longitude = Double.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.longitude = -1D;
									}
				    			}else if (null!=nodename&&nodename.equals("altitude")) {//游帖位置海拔,半径
				    				try {
				    					bean.altitude = Double.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.altitude = -1D;
									}
				    			}else if (null!=nodename&&nodename.equals("readCnt")) {//游帖浏览量
				    				try {
				    					bean.viewCount = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.viewCount = -1L;
									}
				    			}else if (null!=nodename&&nodename.equals("praiseCnt")) {//游帖点赞量
				    				try {
				    					bean.praiseCount = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.praiseCount = -1L;
									}
				    			}else if (null!=nodename&&nodename.equals("commentCnt")) {//游帖评论量
				    				try {
				    					bean.commentCount = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.commentCount = -1L;
									}
				    			}else if (null!=nodename&&nodename.equals("extra")) {
				    				try {
				    					bean.extra = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										bean.extra = "";
									}
				    			}else if (null!=nodename&&nodename.equals("isReport")) {//游帖被举报量
				    				try {
				    					bean.isReport = Integer.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.isReport = 0;
									}
				    			}else if (null!=nodename&&nodename.equals("isDel")) {//游帖是否被删除
				    				try {
				    					bean.isDel = Integer.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.isDel = 0;
									}
				    			}else if (null!=nodename&&nodename.equals("creatTime")) {//游帖创建时间
				    				try {
				    					bean.createTime = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										bean.createTime = "1900-01-01_00-00-00_000000";
									}
				    			}else if (null!=nodename&&nodename.equals("lastModified")) {//游帖最后修改时间
				    				try {
				    					bean.updateTime = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										bean.updateTime = "1900-01-01_00-00-00_000000";
									}
				    			}else if (null!=nodename&&nodename.equals("creatTimeLong")) {
				    				try {
				    					bean.createTimeLong = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.createTimeLong = 0L;
									}
				    			}else if (null!=nodename&&nodename.equals("lastModifiedLong")) {//更新最大最小lastModifiedLong
				    				try {
				    					bean.lastModifiedLong = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										bean.lastModifiedLong = 0L;
									}
			    					// A missing or bad value leaves lastModifiedLong at 0, which can
			    					// pull min down to 0. Example: with key 0, values 520 then 510
			    					// give max 520 and min 510; with key 500, the same values give
			    					// max 520 and min 500.
			    					if (bean.lastModifiedLong>maxLastModifiedLong) {
				    					maxLastModifiedLong = bean.lastModifiedLong;
			    					}
			    					
			    					// Treats 0 or below as unset, so the first value read after a
			    					// reset, or with a key of 0, becomes the starting min.
			    					if (minLastModifiedLong<=0) {
										minLastModifiedLong = bean.lastModifiedLong;
			    					}
			    					if (bean.lastModifiedLong<minLastModifiedLong) {
										minLastModifiedLong = bean.lastModifiedLong;
			    					}
				    			}else if (null!=nodename&&nodename.equals("uName")) {//用户登录账户
				    				try {
				    					userState.account = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										userState.account = "";
									}
				    			}else if (null!=nodename&&nodename.equals("uNickName")) {//用户昵称
				    				try {
				    					userState.nickname = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										userState.nickname = "";
									}
				    			}else if (null!=nodename&&nodename.equals("uWebSite")) {
				    				try {
				    					userState.webSite = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										userState.webSite = "";
									}
				    			}else if (null!=nodename&&nodename.equals("uBirthDay")) {
				    				try {
				    					userState.birthDay = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										userState.birthDay = "";
									}
				    			}else if (null!=nodename&&nodename.equals("uAddr")) {
				    				try {
				    					userState.address = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										userState.address = "";
									}
				    			}else if (null!=nodename&&nodename.equals("uProvince")) {
				    				try {
				    					userState.areaId = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										userState.areaId = -1L;
									}
				    			}else if (null!=nodename&&nodename.equals("uCity")) {
				    				try {
				    					userState.cityCode = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										userState.cityCode = -1L;
									}
				    			}else if (null!=nodename&&nodename.equals("uSign")) {//用户人生签言
				    				try {
				    					userState.signature = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										userState.signature = "";
									}
				    			}else if (null!=nodename&&nodename.equals("uSex")) {//用户性别
				    				try {
				    					userState.gender = Integer.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										userState.gender = 0;
									}
				    			}else if (null!=nodename&&nodename.equals("uAge")) {//用户年龄
				    				try {
				    					userState.age = Integer.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										userState.age = 0;
									}
				    			}else if (null!=nodename&&nodename.equals("uIsVip")) {//用户是否VIP
				    				try {
				    					userState.isVip = Integer.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										userState.isVip = 0;
									}
				    			}else if (null!=nodename&&nodename.equals("uIsReport")) {//用户被举报次数
				    				try {
				    					userState.isReport = Integer.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										userState.isReport = 0;
									}
				    			}else if (null!=nodename&&nodename.equals("uImgUrl")) {//用户头像相对地址
				    				try {
				    					userState.avatarUrl = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										userState.avatarUrl = "";
									}
				    			}else if (null!=nodename&&nodename.equals("uCreatTime")) {//用户注册时间
				    				try {
				    					userState.createTime = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										userState.createTime = "1900-01-01_00-00-00_000000";
									}
				    			}else if (null!=nodename&&nodename.equals("uLastModified")) {//用户资料最后修改时间
				    				try {
				    					userState.updateTime = nodes2.item(j).getChildNodes().item(0).getNodeValue();
									} catch (Exception e) {
										userState.updateTime = "1900-01-01_00-00-00_000000";
									}
				    			}else if (null!=nodename&&nodename.equals("uCreatTimeLong")) {
				    				try {
				    					userState.createTimeLong = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										userState.createTimeLong = 0L;
									}
				    			}else if (null!=nodename&&nodename.equals("uLastModifiedLong")) {
				    				try {
				    					userState.lastModifiedLong = Long.valueOf(nodes2.item(j).getChildNodes().item(0).getNodeValue());
									} catch (Exception e) {
										userState.lastModifiedLong = 0L;
									}
				    			}
				    		}
				    		// A post is added even when none of its fields parsed, so every Data
				    		// element with a child list yields a row.
				    		tempList.add(bean);
				    		
				    		// Duplicates are checked only against users gathered in this response,
				    		// via YLQUtil.containsUser; users stored earlier are not consulted
				    		// here.
				    		if (YLQUtil.containsUser(userState, tempList2)) {} else {
				    			tempList2.add(userState);
							}
				    	}
				    }
				    
				    // saveAll is skipped for an empty page, so a reply with no Data elements
				    // leaves YbDataNewSqlD untouched apart from the reset above.
				    if (tempList.size()>0) {//如果下载到游帖，批量保存
						YbDataNewSqlD.getInstance().saveAll(tempList);
					}
				    if (tempList2.size()>0) {//如果有新的用户，将新的用户批量保存
				    	// Users go to the table returned by getInstance2 and are saved after the
				    	// posts.
				    	YlqUserDataSqlD.getInstance2().saveAll(tempList2);
					}
				}
			    
			    
			    
		    }
		    
		    //方向为0，更新最大值
			if (retryCount==0) {
				// Direction 0 stores max under recordId 0 and direction 1 stores min under
				// recordId 1, both with userId 503; any other direction stores neither.
				TSData syncTime = new TSData();	
				syncTime.userId = 503L;
				syncTime.recordId = 0L;
				syncTime.syncCount = maxLastModifiedLong;
				TSDataSql.getInstance().saveOrUpdate(syncTime);
			}else if (1==retryCount) {//方向为1，更新最小值
				TSData syncTime = new TSData();	
				syncTime.userId = 503L;
				syncTime.recordId = 1L;
				syncTime.syncCount = minLastModifiedLong;
				TSDataSql.getInstance().saveOrUpdate(syncTime);
			}
			
			if (state.count.equals("1") && retryCount==0) {//hasMore为1且方向为0时，同时保存最小值
				
				// After a direction-0 reset, recordId 1 is also refreshed with this page's oldest
				// value. Example: key 500, hasMore 1, page values 520 then 510; the reset makes
				// max and min 0, 520 sets both to 520, and 510 lowers min, so recordId 0 gets 520
				// and recordId 1 gets 510.
				TSData syncTime = new TSData();	
				syncTime.userId = 503L;
				syncTime.recordId = 1L;
				syncTime.syncCount = minLastModifiedLong;
				TSDataSql.getInstance().saveOrUpdate(syncTime);
	    	}
			
		    if (listener!=null) {
		    	// The listener receives the HasMoreState only after all storage has finished; the
		    	// method itself returns null on every path that does not throw.
		    	listener.onResult(this, state);
		    }
			
			return null;
		} catch (Exception e) {
			// Parse, database and status failures all leave here as the original exception type,
			// and the finally block closes inputStream in every case.
			throw rethrowUnchecked(e);
		} finally {
			if(inputStream!=null) {
				try {
					inputStream.close();
				} catch (IOException ioexception) {
					// ignored
				}
			}
		}
	}

	// 不声明受检异常而原样重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The unchecked cast to T is erased at runtime, so the original Throwable, checked or not,
		// is thrown unchanged; the RuntimeException return type only lets callers write throw so
		// the compiler treats the path as ending.
		throw (T) thrown;
	}

}
