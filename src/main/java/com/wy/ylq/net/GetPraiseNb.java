/*
 * Sends one praise-list request for a single post held in a YbDataShow, then stores what the
 * server returns. writeRequest posts an XML body built from the stored user id, the pull direction
 * (kept in retryCount), a time mark, the local total and the post id. parseResponse reads the
 * reply's Client section and saves each Data element as a PraiseData plus a WYUserData in the
 * local databases. It also records newest or oldest sync marks through TSDataSql, may overwrite
 * the post's praise count, and then calls the listener. The two marks lastModified and
 * minLastModified are set in the constructor, widened while parsing, and read back when the sync
 * marks are saved.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.PraiseData;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.PraiseDataSqlD;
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

/**
 * 获取动态点赞列表业务处理类
 */
public class GetPraiseNb extends WYNetBase
{
	private SharedPreferences preferences = null;  //本地保存用户信息数据
	/**
	 * Sent as lastModifiedLong in the request; parsing raises it to the largest lastModifiedLong
	 * seen, and a direction-0 reply saves it as the recordId 0 sync mark.
	 */
	private long lastModified = 0l;  //最近修改时间戳
	/**
	 * Starts equal to lastModified; parsing lowers it to the smallest lastModifiedLong seen, and
	 * it is saved as the recordId 1 sync mark.
	 */
	private long minLastModified = 0l;  // 单次获取的最小修改时间戳
	/**
	 * Only echoed to the server as curTotal; parsing never changes it.
	 */
	private long curTotal=0;    //本地点赞总数
	/**
	 * Supplies ybId for the request, the deletion and the sync marks; its praiseCount is
	 * overwritten when the reply carries retTotal.
	 */
	private YbDataShow ybData = null; //微语动态

	/**
	 * 构造函数
	 * @param listener   数据处理回调监听器
	 * @param preferences   本地保存用户信息数据
	 * @param lastModifiedLong   本地点赞列表最近的修改时间戳
	 * @param retryCount   拉取记录方向
     * @param curTotal   本地点赞总数
	 * @param ybData   微语动态
	 */
	public GetPraiseNb(NetBusinessListener listener,SharedPreferences preferences,long lastModifiedLong,int retryCount,long curTotal,YbDataShow ybData)
	{
		this.url = SelmeRenMConst.baseUrl +"/service/getpraise.php";
		this.name = "GetPraiseNb";
		this.listener = listener;
		this.preferences = preferences;
		this.lastModified = lastModifiedLong;
		// Both marks start from the same value, so each one moves in only one direction. Example:
		// start 100, items 80 and 120 give lastModified 120 and minLastModified 80.
		this.minLastModified = lastModifiedLong;
		// Written as the direction element; parseResponse handles only the values 0 and 1
		// specially.
		this.retryCount = retryCount;
		this.curTotal = curTotal;
		this.ybData = ybData;
	}

	/**
	 * 发送请求
	 * @param httpConn Http连接
	 */
	@Override
	public void writeRequest(HttpURLConnection httpConn)
	{
		try
		{
			// The body is one XML document: a user element wrapping the base user parameters,
			// direction, lastModifiedLong, curTotal and ybId.
			this.outputStream = httpConn.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(this.outputStream, "utf-8");
			serializer.startDocument("utf-8",false);
			serializer.startTag("","user");
			// The user id comes from preferences, or -1 when none is stored.
			writeUserParams(serializer,preferences.getLong("MUserMId",-1l));
			serializer.startTag("", "direction");
			serializer.text(toUtf8(String.valueOf(this.retryCount)));
			serializer.endTag("", "direction");
			serializer.startTag("", "lastModifiedLong");
			serializer.text(toUtf8(String.valueOf(this.lastModified)));
			serializer.endTag("", "lastModifiedLong");
			serializer.startTag("", "curTotal");
			serializer.text(toUtf8(String.valueOf(this.curTotal)));
			serializer.endTag("", "curTotal");
			serializer.startTag("", "ybId");
			serializer.text(toUtf8(String.valueOf(this.ybData.ybId)));
			serializer.endTag("", "ybId");
			serializer.endTag("","user");
			serializer.endDocument();
			// Reached only after the whole document is written; any earlier exception skips this
			// notice.
			this.notifyRequestWritten();
		} catch (Exception e)
		{
			// Checked exceptions leave unwrapped through sneakyThrow, so the override needs no
			// throws clause.
			throw sneakyThrow(e);
		} finally
		{
			// Runs on success and failure alike; an error while closing is ignored so it cannot
			// hide the first exception.
			if(this.outputStream != null)
			{
				try
				{
					this.outputStream.close();
				} catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * 处理响应数据
	 * @param httpConn Http连接
	 */
	@Override
	public Object parseResponse(HttpURLConnection httpConn)
	{
		this.notifyRequestStart();
		try
		{
			int res = httpConn.getResponseCode();
			// Any status other than 200 reaches the else branch, which throws a bare Exception to
			// the caller.
			if (HttpURLConnection.HTTP_OK == res)
			{
				this.inputStream = httpConn.getInputStream();
				// Only the text between the Client tags is parsed into the DOM.
				Document document = this.parseXmlSection(this.inputStream, "<Client>", "</Client>");
				Element root = document.getDocumentElement();
				// When useFlag is set, nothing is read or stored, no sync mark is saved and the
				// listener is not called.
				if(this.useFlag)
				{
					return null;
				}
				// Carries the HttpState text and the hasMore count to the listener.
				HasMoreState hm = new HasMoreState();
				NodeList nodeState = root.getElementsByTagName("HttpState");
				if(nodeState!=null && nodeState.getLength()>0)
				{
					try
					{
						// An empty element has no child text node, which throws here and yields
						// the empty string.
						hm.text = nodeState.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e)
					{
						hm.text = "";
					}
				}
				NodeList nodeHasMore = root.getElementsByTagName("hasMore");
				if(nodeHasMore!=null && nodeHasMore.getLength()>0)
				{
					try
					{
						// An unreadable hasMore becomes "0", so it never triggers the reset or the
						// extra oldest mark below.
						hm.count = nodeHasMore.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e)
					{
						hm.count = "0";
					}
				}
				// -1 means no total. retTotal is read only for direction 0, so direction 1 never
				// changes praiseCount.
				long curTotal_Get =-1;
				if(this.retryCount==0)
				{
					NodeList nodeTotal = root.getElementsByTagName("retTotal");
					if(nodeTotal!=null && nodeTotal.getLength()>0)
					{
						try
						{
							curTotal_Get = Long.valueOf(nodeTotal.item(0).getChildNodes().item(0).getNodeValue());
						} catch (Exception e)
						{
							curTotal_Get = -1l;
						}
					}
				}
				// Praises and users are stored only when HttpState is 200. Other states still go
				// on to the sync marks and the listener.
				if(hm.text.equals("200"))
				{
					// A direction-0 reply with more pending replaces the local list for this item.
					// Stored praises are deleted and lastModified and minLastModified restart from 0,
					// so the saved newest and oldest marks come only from this page.
					if(hm.count.equals("1") && this.retryCount==0)
					{
						this.lastModified = 0;
						this.minLastModified = 0;
						PraiseDataSqlD.getInstance().deleteByYbId(this.ybData.ybId);
					}
					ArrayList<PraiseData> list = new ArrayList<PraiseData>();  //新点赞信息
					ArrayList<WYUserData> users = new ArrayList<WYUserData>();   //新用户信息
					NodeList nds = root.getElementsByTagName("Data");
					if(nds!=null)
					{
						int nLenTmp = nds.getLength();
						for (int i = 0; i < nLenTmp; i++)
						{
							// Child nodes can include text nodes between elements; names that
							// match no branch are skipped.
							NodeList nodeList = nds.item(i).getChildNodes();
							if (nodeList != null)
							{
								int nLen = nodeList.getLength();
								// Each Data element yields one praise and one user. Missing or
								// unparsable fields keep sentinel values: -1 for ids, 0 for long
								// times, and a fixed 1900 string for text times.
								PraiseData praiseData = new PraiseData();
								WYUserData ui = new WYUserData();
								for (int j = 0; j < nLen; j++)
								{
									String nodeName = nodeList.item(j).getNodeName();
									if (nodeName != null && nodeName.equals("mId"))
									{
										try
										{
											praiseData.id = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											praiseData.id = -1L;
										}
									} else if (nodeName != null && nodeName.equals("creatBy"))
									{
										try
										{
											praiseData.userId = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
											// The creator id is copied into the user so the stored
											// user matches the praise's userId; on failure both
											// become -1.
											ui.userId = praiseData.userId;
										} catch (Exception e)
										{
											praiseData.userId = -1L;
											ui.userId = -1L;
										}
									} else if (nodeName != null && nodeName.equals("ybId"))
									{
										try
										{
											praiseData.ybId = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											praiseData.ybId = -1L;
										}
									} else if (nodeName != null && nodeName.equals("isDel"))
									{
										try
										{
											praiseData.isDel = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											praiseData.isDel = 0;
										}
									} else if (nodeName != null && nodeName.equals("creatTime"))
									{
										try
										{
											praiseData.createTime = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											praiseData.createTime = "1900-01-01_00-00-00_000000";
										}
									} else if (nodeName != null && nodeName.equals("lastModified"))
									{
										try
										{
											praiseData.updateTime = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											praiseData.updateTime = "1900-01-01_00-00-00_000000";
										}
									} else if (nodeName != null && nodeName.equals("creatTimeLong"))
									{
										try
										{
											praiseData.createTimeLong = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											praiseData.createTimeLong =0l;
										}
									} else if (nodeName != null && nodeName.equals("lastModifiedLong"))
									{
										try
										{
											praiseData.lastModifiedLong = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											praiseData.lastModifiedLong =0l;
										}
										// Example after a reset: items with 50 and then 30 move
										// lastModified from 0 to 50. minLastModified takes 50
										// through the check below and then drops to 30.
										if(praiseData.lastModifiedLong>lastModified)
										{
											lastModified = praiseData.lastModifiedLong;
										}
										// A mark of 0 or less means none is set yet, so the first
										// value replaces it rather than the 0 staying as a false
										// minimum.
										if(minLastModified<=0)
										{
											minLastModified = praiseData.lastModifiedLong;
										}
										if(praiseData.lastModifiedLong<minLastModified)
										{
											minLastModified = praiseData.lastModifiedLong;
										}
									}else if (nodeName != null && nodeName.equals("uName"))
									{
										try
										{
											ui.account = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											ui.account ="";
										}
									}else if (nodeName != null && nodeName.equals("uNickName"))
									{
										try
										{
											ui.nickname = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											ui.nickname ="";
										}
									}else if (nodeName != null && nodeName.equals("uWebSite"))
									{
										try
										{
											ui.webSite = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											ui.webSite ="";
										}
									}else if (nodeName != null && nodeName.equals("uBirthDay"))
									{
										try
										{
											ui.birthDay = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											ui.birthDay ="";
										}
									}else if (nodeName != null && nodeName.equals("uAddr"))
									{
										try
										{
											ui.address = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											ui.address ="";
										}
									}else if (nodeName != null && nodeName.equals("uProvince"))
									{
										try
										{
											ui.areaId = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											ui.areaId =-1l;
										}
									}else if (nodeName != null && nodeName.equals("uCity"))
									{
										try
										{
											ui.cityCode = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											ui.cityCode =-1l;
										}
									}else if (nodeName != null && nodeName.equals("uSign"))
									{
										try
										{
											ui.signature = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											ui.signature ="";
										}
									}else if (nodeName != null && nodeName.equals("uSex"))
									{
										try
										{
											ui.gender = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											ui.gender =0;
										}
									}else if (nodeName != null && nodeName.equals("uAge"))
									{
										try
										{
											ui.age = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											ui.age =0;
										}
									}else if (nodeName != null && nodeName.equals("uIsVip"))
									{
										try
										{
											ui.isVip = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											ui.isVip =0;
										}
									}else if (nodeName != null && nodeName.equals("uIsReport"))
									{
										try
										{
											ui.isReport = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											ui.isReport =0;
										}
									}else if (nodeName != null && nodeName.equals("uImgUrl"))
									{
										try
										{
											ui.avatarUrl = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											ui.avatarUrl ="";
										}
									}else if (nodeName != null && nodeName.equals("uCreatTime"))
									{
										try
										{
											ui.createTime = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											ui.createTime ="1900-01-01_00-00-00_000000";
										}
									} else if (nodeName != null && nodeName.equals("uLastModified"))
									{
										try
										{
											ui.updateTime = nodeList.item(j).getChildNodes().item(0).getNodeValue();
										} catch (Exception e)
										{
											ui.updateTime ="1900-01-01_00-00-00_000000";
										}
									} else if (nodeName != null && nodeName.equals("uCreatTimeLong"))
									{
										try
										{
											ui.createTimeLong = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											ui.createTimeLong =0L;
										}
									} else if (nodeName != null && nodeName.equals("uLastModifiedLong"))
									{
										try
										{
											ui.lastModifiedLong = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e)
										{
											ui.lastModifiedLong =0L;
										}
									}
								}
								// Each Data element is added even when every field is missing and
								// only sentinels remain.
								list.add(praiseData);

								// A user already collected from an earlier Data element in this
								// reply, as judged by YLQUtil.containsUser, is not added twice.
								if(!YLQUtil.containsUser(ui,users))
								{
									users.add(ui);
								}
							}
						}
						// The database saves run only for non-empty lists, once per reply rather
						// than once per element.
						if(list.size()>0)
						{
							PraiseDataSqlD.getInstance().saveAll(list);
						}
						if(users.size()>0)
						{
							YlqUserDataSqlD.getInstance2().saveAll(users);
						}
					}
				}
				// Direction 0 saves the newest mark under recordId 0, and direction 1 saves the
				// oldest under recordId 1. Any other direction saves no mark. These run whenever
				// the HTTP status was 200 and useFlag was clear, whatever HttpState said.
				if(this.retryCount==0)
				{
					TSData ts = new TSData();
					ts.userId = 515L;
					ts.targetId = this.ybData.ybId;
					ts.recordId = 0;
					ts.syncCount = this.lastModified;
					TSDataSql.getInstance().saveOrUpdate(ts);
				}else if(1==this.retryCount)
				{
					TSData ts = new TSData();
					ts.userId = 515L;
					ts.targetId = this.ybData.ybId;
					ts.recordId = 1;
					ts.syncCount = this.minLastModified;
					TSDataSql.getInstance().saveOrUpdate(ts);
				}
				// On a direction-0 reply with hasMore 1, the oldest mark is also saved under
				// recordId 1, so a later direction-1 pull continues below this page.
				if(hm.count.equals("1") && this.retryCount==0)
				{
					TSData ts = new TSData();
					ts.userId = 515L;
					ts.targetId = this.ybData.ybId;
					ts.recordId = 1;
					ts.syncCount = this.minLastModified;
					TSDataSql.getInstance().saveOrUpdate(ts);
				}
				// Only a parsed retTotal changes the count; a server value of -1 is
				// indistinguishable from a missing total and is ignored.
				if(-1!=curTotal_Get)
				{
					this.ybData.praiseCount = curTotal_Get;
					YLQUtil.updateYbData(this.ybData);
				}
				if(this.listener!=null)
				{
					// Called after every database write, so the listener can read the stored rows
					// at once.
					this.listener.onResult(this, hm);
				}
			}
			else
			{
				throw new Exception();
			}
			// Results reach callers only through the listener and the databases; the return value
			// is always null.
			return null;
		} catch (Exception e)
		{
			throw sneakyThrow(e);
		} finally
		{
			// The input stream is closed on every path, including the useFlag early return and
			// thrown exceptions.
			if(this.inputStream!=null)
			{
				try
				{
					this.inputStream.close();
				}catch (IOException e)
				{
				}
			}
		}
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is erased at run time, so this cast never fails and the original throwable is thrown
		// as is. The RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
