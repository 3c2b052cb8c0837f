/*
 * Requests one page of a user's fan list from the server's getfrans.php service and stores it
 * locally. The constructor fixes the paging inputs, and writeRequest sends them as a small XML
 * user document. parseResponse reads the reply, saves fan relations and fan profiles to their
 * tables, records sync markers and hands a HasMoreState to the listener. The direction value, kept
 * in retryCount, picks the sync path: 0 records the newest lastModifiedLong seen and may rebuild
 * the local table, while 1 records the oldest. Failures in either step are rethrown unchecked
 * through sneakyThrow.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.CareData;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.MyFransDataSqlD;
import com.wy.ylq.wysql.UserCntDataSqlD;
import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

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

public class GetMyFransNb extends WYNetBase {
	private SharedPreferences prefs = null; 
	/**
	 * Newest lastModifiedLong known; starts at the constructor value, is raised by each parsed
	 * row, and is saved as sync record 0 when direction is 0.
	 */
	private long lastModifiedLong = 0;
	/**
	 * Oldest lastModifiedLong known; starts at the constructor value, is replaced by the first
	 * parsed row if it is 0 or less, is lowered by each smaller row, and is saved as sync record
	 * 1.
	 */
	private long minLastModified = 0;
	private long curTotal = 0;  //当前获取的总数量
	private long careUId = -1;  //被查询粉丝的用户id
	
	//构造方法
	public GetMyFransNb(NetBusinessListener vListener, SharedPreferences prefs,
			long lastModifiedLong, int direction, long curTotal,long careUId) {
		this.url = SelmeRenMConst.baseUrl + "/service/getfrans.php";
		this.name = "GetMyFransNb";
		this.listener = vListener;
		this.prefs = prefs;
		this.lastModifiedLong = lastModifiedLong;
		// Both bounds start at the same value, so a page with no rows saves the passed value
		// unchanged as max or min.
		this.minLastModified = lastModifiedLong;
		// The direction is kept in the inherited retryCount field; every later branch on 0 or 1
		// reads it there, and it is also sent as the direction element.
		this.retryCount = direction;
		this.curTotal = curTotal;
		this.careUId = careUId;
	}

	//写入请求参数
	@Override
	public void writeRequest(HttpURLConnection connection)
	{
		XmlSerializer serializer;
		try {
			this.outputStream = connection.getOutputStream();
			serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", false);
			serializer.startTag("", "user");
			
			// The signed-in user id comes from the preferences key MUserMId, or -1 if it is
			// absent, and writeUserParams writes it before the paging fields.
			long uId = prefs.getLong("MUserMId", -1);
			writeUserParams(serializer,uId);
			
			serializer.startTag("", "direction");
			serializer.text(toUtf8(String.valueOf(retryCount)));
			serializer.endTag("", "direction");
			
			serializer.startTag("", "lastModifiedLong");
			serializer.text(toUtf8(String.valueOf(lastModifiedLong)));
			serializer.endTag("", "lastModifiedLong");
			
			serializer.startTag("", "curTotal");
			serializer.text(toUtf8(String.valueOf(curTotal)));
			serializer.endTag("", "curTotal");
			
			serializer.startTag("", "careUId");
			serializer.text(toUtf8(String.valueOf(careUId)));
			serializer.endTag("", "careUId");
			
			serializer.endTag("", "user");
			serializer.endDocument();

			// Reached only after endDocument, so listeners hear of the request once the whole body
			// is written; any exception skips it.
			notifyRequestWritten();

		} catch (Exception e) {
			throw sneakyThrow(e);

		} finally {
			// The stream is closed whether or not writing succeeded, and a failure to close is
			// ignored.
			if (null != this.outputStream) {
				try {this.outputStream.close();
				} catch (IOException e) {}
			}
		}
	}

	//解析返回的数据，并且执行后续操作
	@Override
	public Object parseResponse(HttpURLConnection connection)
	{
		// Signalled before the status check, so listeners are told of the start even when the
		// reply later fails.
		notifyRequestStart();
		Document dom = null;
		try {
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()){
				this.inputStream = connection.getInputStream();
				// Only the text between <Client> and </Client> is parsed into the DOM.
				dom = this.parseXmlSection(this.inputStream, "<Client>", "</Client>");
				Element root = dom.getDocumentElement();
				// With useFlag set, the reply is dropped: nothing is saved and the listener is not
				// called, though the finally block still closes the stream.
				if(this.useFlag)return null;
				HasMoreState result = new HasMoreState();
				//提取html状态参数
				NodeList items = root.getElementsByTagName("HttpState");
				if(items != null&&items.getLength()>0)
				{
					try{
						result.text = items.item(0).getChildNodes().item(0).getNodeValue();
					}catch(Exception e)
					{
						result.text = "";
					}
				}
				//提取hasMore参数
				items = root.getElementsByTagName("hasMore");
				if(items != null&&items.getLength()>0)
				{
					try{result.count = items.item(0).getChildNodes().item(0).getNodeValue();
					}catch(Exception e){result.count = "0";}
				}
				//提取总数参数
				long retTotal = -1;
				// The total is read only for direction 0; otherwise retTotal stays -1 and the
				// stored fan count is left untouched.
				if(0 == retryCount)
				{
					items = root.getElementsByTagName("retTotal");
					if(items != null&&items.getLength()>0)
					{
						// A missing or non-numeric value also leaves -1.
						try{retTotal = Long.valueOf(items.item(0).getChildNodes().item(0).getNodeValue());
						}catch(Exception e){retTotal = -1;}
					}
				}
				//处理数据
				if(result.text.equals(String.valueOf(HttpURLConnection.HTTP_OK)))
				{
					//如果有更多的新数据，重置本地最大值为0并重置本地数据
					if(result.count.equals("1")&& 0 == retryCount )
					{
						// When direction is 0 and the server says more exists, the local table is
						// cleared and the max and min restart from 0. The saved max then comes only from
						// this page, e.g. passed 500 with rows 300 and 200 saves 300, not 500.
						this.lastModifiedLong =0;
						this.minLastModified = 0;
						MyFransDataSqlD.getInstance().reset();
					}
					//取得数据并保存
					ArrayList<CareData> careList = new ArrayList<CareData>();
					ArrayList<WYUserData> usersList = new ArrayList<WYUserData>();//用于保存粉丝的用户信息
					items = root.getElementsByTagName("Data");
					if(null != items){
						int size = items.getLength();
						// Each Data element becomes one CareData and one WYUserData. Children are
						// matched by name and unknown names are ignored, so a field whose element
						// is absent keeps the object's default.
						for(int i=0;i< size;i++)
						{
							NodeList userItems = items.item(i).getChildNodes();
							if(userItems == null)continue;
							CareData care = new CareData();
							WYUserData user = new WYUserData();
							int len = userItems.getLength();
							String nodeName;
							for(int j=0;j<len;j++)
							{
								nodeName = userItems.item(j).getNodeName();
								if(nodeName != null && nodeName.equals("mId"))
								{
									// Every field parse falls back on failure: ids and area codes
									// to -1, flags, counts and long times to 0, text to empty, and
									// time strings to a fixed earliest-time string.
									try{
										care.id = Long.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e)
									{
										care.id = -1;
									}
								}else if(nodeName != null && nodeName.equals("creatBy"))//好友id
								{
									try{
										user.userId = care.userId = Long.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e)
									{
										user.userId = care.userId = -1;
									}
								}else if(nodeName != null && nodeName.equals("careUId"))
								{
									try{
										care.careUserId = Long.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e)
									{
										care.careUserId = -1;
									}
								}else if(nodeName != null && nodeName.equals("isDel"))
								{
									try{
										care.isDel= Integer.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e)
									{
										care.isDel = 0;
									}
								}else if(nodeName != null && nodeName.equals("creatTime"))
								{
									try{
										care.createTime= userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e)
									{
										care.createTime = "1900-01-01_00-00-00_000000";
									}
								}else if(nodeName != null && nodeName.equals("lastModified"))
								{
									try{care.updateTime=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){care.updateTime = "1900-01-01_00-00-00_000000";
									}
								}else if(nodeName != null && nodeName.equals("creatTimeLong"))
								{
									try{
										care.createTimeLong=Long.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e)
									{
										care.createTimeLong = 0;
									}
								}else if(nodeName != null && nodeName.equals("lastModifiedLong"))
								{
									try{
										care.lastModifiedLong = Long.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e)
									{
										care.lastModifiedLong = 0;
									}
									//记录最大和最小的lastModifiedLong，用于保存同步信息
									if(care.lastModifiedLong > this.lastModifiedLong) this.lastModifiedLong = care.lastModifiedLong;
									if(this.minLastModified <=0)this.minLastModified = care.lastModifiedLong;
									if(care.lastModifiedLong<this.minLastModified)this.minLastModified = care.lastModifiedLong;
									
								}else if(nodeName != null && nodeName.equals("uName"))
								{
									try{user.account=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){user.account="";}
								}else if(nodeName != null && nodeName.equals("uNickName"))
								{
									try{user.nickname=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){user.nickname="";}
								}else if(nodeName != null && nodeName.equals("uWebSite"))
								{
									try{user.webSite=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){user.webSite="";}
								}else if(nodeName != null && nodeName.equals("uBirthDay"))
								{
									try{user.birthDay=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){user.birthDay="";}
								}else if(nodeName != null && nodeName.equals("uAddr"))
								{
									try{user.address=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){user.address="";}
								}else if(nodeName != null && nodeName.equals("uProvince"))
								{
									try{user.areaId=Long.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e){user.areaId=-1;}
								}else if(nodeName != null && nodeName.equals("uCity"))
								{
									try{user.cityCode=Long.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e){user.cityCode=-1;}
								}else if(nodeName != null && nodeName.equals("uSign"))
								{
									try{user.signature=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){user.signature="";}
								}else if(nodeName != null && nodeName.equals("uSex"))
								{
									try{user.gender=Integer.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e){user.gender=0;}
								}else if(nodeName != null && nodeName.equals("uAge"))
								{
									try{user.age=Integer.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e){user.age=0;}
								}else if(nodeName != null && nodeName.equals("uIsVip"))
								{
									try{user.isVip=Integer.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e){user.isVip=0;}
								}else if(nodeName != null && nodeName.equals("uIsReport"))
								{
									try{user.isReport=Integer.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e){user.isReport=0;}
								}else if(nodeName != null && nodeName.equals("uImgUrl"))
								{
									try{user.avatarUrl=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){user.avatarUrl="";}
								}else if(nodeName != null && nodeName.equals("uCreatTime"))
								{
									try{user.createTime=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){user.createTime = "1900-01-01_00-00-00_000000";}
								}else if(nodeName != null && nodeName.equals("uLastModified"))
								{
									try{user.updateTime=userItems.item(j).getChildNodes().item(0).getNodeValue();
									}catch(Exception e){user.updateTime = "1900-01-01_00-00-00_000000";}
								}else if(nodeName != null && nodeName.equals("uCreatTimeLong"))
								{
									try{user.createTimeLong=Long.valueOf(userItems.item(j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e){user.createTimeLong=0;}
								}else if(nodeName != null && nodeName.equals("uLastModifiedLong"))
								{
									try{user.lastModifiedLong=Long.valueOf(userItems.item( j).getChildNodes().item(0).getNodeValue());
									}catch(Exception e){user.lastModifiedLong=0L;}
								}
							}
							//获取一条列表信息
							careList.add(care);//获取关注关系信息
							// A relation is always added, but a user is added only if
							// YLQUtil.containsUser does not report it already in usersList, so a
							// profile repeated across rows is saved once.
							if(!YLQUtil.containsUser(user, usersList))usersList.add(user);//获取关注者信息
						}
						// Empty lists skip the database calls.
						if(careList.size()>0) MyFransDataSqlD.getInstance().saveAll(careList);
						if(usersList.size()>0) YlqUserDataSqlD.getInstance2().saveAll(usersList);
					}
					
				}
				
				//更新dataSync信息
				if(0 == retryCount)
				{
					// These sync records are written even when HttpState is not 200; in that case
					// no row was parsed, and the saved values are the ones passed to the
					// constructor.
					TSData data = new TSData();
					data.userId = 521;
					data.recordId = 0;
					data.syncCount = this.lastModifiedLong;
					TSDataSql.getInstance().saveOrUpdate(data);
				}else if(1 == retryCount)
				{
					TSData data = new TSData();
					data.userId = 521;
					data.recordId = 1;
					data.syncCount = this.minLastModified;
					TSDataSql.getInstance().saveOrUpdate(data);
				}
				// When direction 0 found more data and the table was reset, record 1 is also
				// rewritten with this page's minimum, so the oldest-row marker matches the rebuilt
				// table rather than rows the reset removed.
				if(result.count.equals("1")&& 0 == retryCount )
				{
					TSData data = new TSData();
					data.userId = 521;
					data.recordId = 1;
					data.syncCount = this.minLastModified;
					TSDataSql.getInstance().saveOrUpdate(data);
				}
				// The server total is stored as the fan count of careUId, the user whose fans were
				// requested.
				if(-1 != retTotal) UserCntDataSqlD.getInstance().setFansCnt(this.careUId, retTotal);
				
				// The result reaches callers only through the listener, because the method itself
				// returns null.
				if (null != this.listener)this.listener.onResult(this, result);
			} else {
				// Any status other than 200 becomes an exception, which is rethrown unchecked
				// below.
				throw new Exception();
			}
		} catch (Exception e){
			throw sneakyThrow(e);
		}finally {
			if (null != this.inputStream) {
				try {this.inputStream.close();
				} catch (IOException e) {}
			}
		}
		return null;
	}

	//不经包装直接重新抛出异常（包括受检异常）
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is unchecked and erased, so checked exceptions pass
		// through without wrapping or a throws clause. The method never returns; its
		// RuntimeException return type only lets callers write throw sneakyThrow(e) so the
		// compiler sees the path end.
		throw (T) thrown;
	}

}
