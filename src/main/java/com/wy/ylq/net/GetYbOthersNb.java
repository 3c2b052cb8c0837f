/*
 * Sends one sync request for the posts created by the user `creatBy` and stores the returned rows
 * locally. The constructor fixes a direction, a timestamp, a known total and the creator.
 * `writeRequest` sends those values as an XML `user` document. `parseResponse` reads the reply
 * into `YbData` rows and saves them through `YbDataOthersSqlD`. While reading each row it widens a
 * running maximum and minimum of `lastModifiedLong`, which it then stores in `TSDataSql` as sync
 * points under `recordId` 0 (maximum) and `recordId` 1 (minimum).
 */
package com.wy.ylq.net;

import android.util.Xml;

import com.wy.ylq.data.YbData;
import com.wy.ylq.wysql.UserCntDataSqlD;
import com.wy.ylq.wysql.YbDataOthersSqlD;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

import selmeren.data.TSData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.TSDataSql;

/**
 * 获取其他用户的YbData列表
 */
public class GetYbOthersNb extends WYNetBase
{
	/**
	 * 存放应用参数
	 */
	private android.content.SharedPreferences prefs = null;
	//当前已同步的信息的最后一次更新时间
	private long lastModifiedLong = 0;
	//最小的【最后一次更新时间】
	private long minLastModifiedLong = 0;
	//当前已同步对象的总个数
	private long curTotal = 0;
	//创建者
	private long creatBy = 0;
	/**
	 * 构造方法
	 *
	 * @param listener 业务监听器
	 * @param prefs    存放应用参数
	 */
	public GetYbOthersNb(NetBusinessListener listener, android.content.SharedPreferences prefs, long timestamp, int direction, long curTotal, long creatBy)
	{
		this.url = selmeren.common.SelmeRenMConst.baseUrl + "/service/getybmine.php";
		this.name = "GetYbOthersNb";
		this.listener = listener;
		this.prefs = prefs;
		this.lastModifiedLong = timestamp;
		// Both bounds start at the caller's timestamp, so a page whose rows are all older leaves
		// the maximum unchanged, and a page whose rows are all newer leaves the minimum unchanged.
		this.minLastModifiedLong = timestamp;
		// The direction is kept in the inherited `retryCount` field. `parseResponse` acts only on
		// 0 (which uses and saves the maximum) and 1 (which saves the minimum).
		this.retryCount = direction;
		this.curTotal = curTotal;
		this.creatBy = creatBy;
	}
	@Override
	public void writeRequest(HttpURLConnection conn)
	{
		try
		{
			outputStream = conn.getOutputStream();
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(outputStream, "utf-8");
			xml.startDocument("utf-8", false);
			xml.startTag("", "user");
			// The user id comes from the preference `MUserMId`, and -1 is passed when that key is
			// absent.
			writeUserParams(xml, prefs.getLong("MUserMId", -1));
			
			xml.startTag("", "direction");
			xml.text(toUtf8(String.valueOf(this.retryCount)));
			xml.endTag("", "direction");
			xml.startTag("", "lastModifiedLong");
			xml.text(toUtf8(String.valueOf(this.lastModifiedLong)));
			xml.endTag("", "lastModifiedLong");
			xml.startTag("", "curTotal");
			xml.text(toUtf8(String.valueOf(this.curTotal)));
			xml.endTag("", "curTotal");
			xml.startTag("", "creatBy");
			xml.text(toUtf8(String.valueOf(this.creatBy)));
			xml.endTag("", "creatBy");
			
			xml.endTag("", "user");
			xml.endDocument();
			// This runs only after the whole document is written, so a serializer failure skips
			// the notification.
			notifyRequestWritten();
		}
		catch (Exception e)
		{
			// `sneakyThrow` rethrows the original exception unwrapped, even when it is checked.
			// The finally block still closes the stream first, and a failure while closing is
			// ignored so it cannot replace that exception.
			throw GetYbOthersNb.<RuntimeException>sneakyThrow(e);
		}
		finally
		{
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (java.io.IOException e)
				{
				}
			}
		}
	}
	@Override
	public Object parseResponse(HttpURLConnection conn)
	{
		notifyRequestStart();
		try
		{
			// A non-200 status throws a bare `Exception`, which the outer catch rethrows, so
			// nothing is saved and the listener is not called.
			if (java.net.HttpURLConnection.HTTP_OK != conn.getResponseCode())
			{
				// 响应码不为200时抛出异常
				throw new Exception();
			}
			// 获取响应输入流
			inputStream = conn.getInputStream();
			org.w3c.dom.Document xmlDoc;
			xmlDoc = parseXmlSection(inputStream, "<Client>", "</Client>");
			org.w3c.dom.Element xmlRoot = xmlDoc.getDocumentElement();
			// When `useFlag` is set, the method returns before any row, sync point or total is
			// written and without calling the listener.
			if (useFlag)
			{
				return null;
			}
			HasMoreState hasMoreState = new HasMoreState();
			// 正常返回时，解析XML数据
			org.w3c.dom.NodeList httpStateLst = xmlRoot.getElementsByTagName("HttpState");
			if (httpStateLst != null && httpStateLst.getLength() > 0)
			{
				try
				{
					// This takes the first text child of the first `HttpState` element. If that
					// element is empty, `item(0)` is null, the resulting exception is caught, and
					// the text becomes "".
					hasMoreState.text = httpStateLst.item(0).getChildNodes().item(0).getNodeValue();
				}
				catch (Exception e)
				{
					hasMoreState.text = "";
				}
			}
			org.w3c.dom.NodeList hasMoreLst = xmlRoot.getElementsByTagName("hasMore");
			if (hasMoreLst != null && hasMoreLst.getLength() > 0)
			{
				try
				{
					hasMoreState.count = hasMoreLst.item(0).getChildNodes().item(0).getNodeValue();
				}
				catch (Exception e)
				{
					// A missing or unreadable `hasMore` value counts as "0", meaning no further
					// page.
					hasMoreState.count = "0";
				}
			}
			// A value of -1 marks "no total". It changes only for direction 0 when `retTotal`
			// parses as a long, and only then is the creator's count stored.
			long retTotal = -1;
			//获取总数
			if(0 == this.retryCount)
			{
				org.w3c.dom.NodeList retTotalLst = xmlRoot.getElementsByTagName("retTotal");
				if (retTotalLst != null && retTotalLst.getLength() > 0)
				{
					try
					{
						retTotal = Long.valueOf(retTotalLst.item(0).getChildNodes().item(0).getNodeValue());
					}
					catch (Exception e)
					{
						retTotal = -1;
					}
				}
			}
			// Deletion and row parsing happen only when the status text is "200". The sync-point
			// writes further down run whatever the status; on another status the maximum is still
			// the constructor timestamp, so `recordId` 0 is rewritten with the same value.
			if(hasMoreState.text.equals("200"))
			{
				//hasMore为1且方向为0时，当前已同步的信息的最后一次更新时间清零
				if(hasMoreState.count.equals("1") && 0 == this.retryCount)
				{
					// With hasMore 1 and direction 0, this creator's local rows are deleted and
					// the maximum and minimum restart from 0 before the new rows are inserted. The
					// saved points then reflect this page only.
					lastModifiedLong = 0;
					minLastModifiedLong = 0;
					//清除该创建者对应的数据
					YbDataOthersSqlD.getInstance().deleteByCreator(creatBy);
				}
				//获取data中的所有内容
				ArrayList<YbData> vlst = new ArrayList<YbData>();
				org.w3c.dom.NodeList retRowLst = xmlRoot.getElementsByTagName("Data");
				if (retRowLst != null)
				{
					// Each `Data` element becomes one `YbData`. Any child whose name matches no
					// branch, such as a whitespace text node, is skipped, and a field with no
					// matching child keeps the default that `YbData` gives it.
					int total = retRowLst.getLength();
					for (int i = 0; i < total; i++)
					{
						org.w3c.dom.NodeList retChildLst = retRowLst.item(i).getChildNodes();
						if (retChildLst != null)
						{
							YbData data = new YbData();
							int count = retChildLst.getLength();
							for (int j = 0; j < count; j++)
							{
								String nodeName = retChildLst.item(j).getNodeName();
								if (nodeName != null && nodeName.equals("mId"))
								{
									try
									{
										// Each numeric field falls back to -1 (or -1.0, or 0 for
										// the flags) when the element is empty or not a number, so
										// a row is never dropped for a bad field.
										data.ybId = Long.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.ybId = -1L;
									}
								}
								else if (nodeName != null && nodeName.equals("creatBy"))
								{
									try
									{
										data.userId = Long.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.userId = -1L;
									}
								}
								else if (nodeName != null && nodeName.equals("imgUrl"))
								{
									try
									{
										data.imageUrls = retChildLst.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch (Exception e)
									{
										data.imageUrls = "";
									}
								}
								else if (nodeName != null && nodeName.equals("info"))
								{
									try
									{
										data.content = retChildLst.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch (Exception e)
									{
										data.content = "";
									}
								}
								else if (nodeName != null && nodeName.equals("posStr"))
								{
									try
									{
										data.position = retChildLst.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch (Exception e)
									{
										data.position = "";
									}
								}
								else if (nodeName != null && nodeName.equals("province"))
								{
									try
									{
										data.areaId = Long.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.areaId = -1L;
									}
								}
								else if (nodeName != null && nodeName.equals("city"))
								{
									try
									{
										data.cityCode = Long.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.cityCode = -1L;
									}
								}
								else if (nodeName != null && nodeName.equals("latitude"))
								{
									try
									{
										data.latitude = Double.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.latitude = -1.0;
									}
								}
								else if (nodeName != null && nodeName.equals("longitude"))
								{
									try
									{
										data.longitude = Double.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.longitude = -1.0;
									}
								}
								else if (nodeName != null && nodeName.equals("altitude"))
								{
									try
									{
										data.altitude = Double.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.altitude = -1.0;
									}
								}
								else if (nodeName != null && nodeName.equals("readCnt"))
								{
									try
									{
										data.viewCount = Long.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.viewCount = -1L;
									}
								}
								else if (nodeName != null && nodeName.equals("praiseCnt"))
								{
									try
									{
										data.praiseCount = Long.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.praiseCount = -1L;
									}
								}
								else if (nodeName != null && nodeName.equals("commentCnt"))
								{
									try
									{
										data.commentCount = Long.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.commentCount = -1L;
									}
								}
								else if (nodeName != null && nodeName.equals("extra"))
								{
									try
									{
										data.extra = retChildLst.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch (Exception e)
									{
										data.extra = "";
									}
								}
								else if (nodeName != null && nodeName.equals("isReport"))
								{
									try
									{
										data.isReport = Integer.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.isReport = 0;
									}
								}
								else if (nodeName != null && nodeName.equals("isDel"))
								{
									try
									{
										data.isDel = Integer.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.isDel = 0;
									}
								}
								else if (nodeName != null && nodeName.equals("creatTime"))
								{
									try
									{
										data.createTime = retChildLst.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch (Exception e)
									{
										// Unreadable timestamps get this fixed placeholder string
										// rather than null.
										data.createTime = "1900-01-01_00-00-00_000000";
									}
								}
								else if (nodeName != null && nodeName.equals("lastModified"))
								{
									try
									{
										data.updateTime = retChildLst.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch (Exception e)
									{
										data.updateTime = "1900-01-01_00-00-00_000000";
									}
								}
								else if (nodeName != null && nodeName.equals("creatTimeLong"))
								{
									try
									{
										data.createTimeLong = Long.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										data.createTimeLong = 0L;
									}
								}
								else if (nodeName != null && nodeName.equals("lastModifiedLong"))
								{
									try
									{
										data.lastModifiedLong = Long.valueOf(retChildLst.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch (Exception e)
									{
										// A missing or malformed value becomes 0. That row then
										// cannot raise the maximum, but it can drive the minimum
										// down to 0.
										data.lastModifiedLong = 0L;
									}
									//记录服务器返回的【最后一次更新时间】中最大的和最小的
									if(data.lastModifiedLong > this.lastModifiedLong)
									{
										this.lastModifiedLong = data.lastModifiedLong;
									}
									// A minimum of 0 or less counts as unset, so the next row's
									// value replaces it. For example, after the reset to 0, rows
									// 150 then 120 give a maximum of 150 and a minimum of 150 then
									// 120. With a start of 100 and direction 1, rows 90 then 80
									// leave the maximum at 100 and the minimum at 80.
									if(this.minLastModifiedLong <= 0)
									{
										this.minLastModifiedLong = data.lastModifiedLong;
									}
									if(data.lastModifiedLong < this.minLastModifiedLong)
									{
										this.minLastModifiedLong = data.lastModifiedLong;
									}
								}
							}
							// Rows are collected first and written in a single `saveAll` call
							// after the loop.
							vlst.add(data);
						}
					}
					//数据添加进数据库
					if(vlst.size() > 0)
					{
						// saveAll is called only for a non-empty list.
						YbDataOthersSqlD.getInstance().saveAll(vlst);
					}
				}
			}
			//更新同步条件：已同步的最大的最后一次更新时间
			if(0 == this.retryCount)
			{
				TSData tsData = new TSData();
				// Every sync point is stored under this fixed `userId`, together with the creator
				// as `targetId` and `recordId` 0 or 1 to tell the two bounds apart.
				tsData.userId = 517L;
				tsData.targetId = this.creatBy;
				tsData.recordId = 0;
				tsData.syncCount = this.lastModifiedLong;
				TSDataSql.getInstance().saveOrUpdate(tsData);
			}
			else if(1 == this.retryCount)
			{
				TSData tsData = new TSData();
				tsData.userId = 517L;
				tsData.targetId = this.creatBy;
				tsData.recordId = 1;
				tsData.syncCount = this.minLastModifiedLong;
				TSDataSql.getInstance().saveOrUpdate(tsData);
			}
			//hasMore为1且方向为0时，同时更新最小的最后一次更新时间
			if(hasMoreState.count.equals("1") && 0 == this.retryCount)
			{
				// After a direction-0 page with more data, the local rows were deleted, so the
				// lower bound in `recordId` 1 is also replaced with this page's minimum. Without
				// this, it would still point below rows that no longer exist locally.
				TSData tsData = new TSData();
				tsData.userId = 517L;
				tsData.targetId = this.creatBy;
				tsData.recordId = 1;
				tsData.syncCount = this.minLastModifiedLong;
				TSDataSql.getInstance().saveOrUpdate(tsData);
			}
			//保存总数
			if(-1 != retTotal)
			{
				// The total is stored per creator, separately from the rows themselves.
				UserCntDataSqlD.getInstance().setYbCnt(this.creatBy,retTotal);
			}
			//回调结果
			if (listener != null)
			{
				// The listener is called only after rows, sync points and total are all written,
				// so it sees the stored state, and it receives the status text and `hasMore`
				// count.
				listener.onResult(this, hasMoreState);
			}
		}
		catch (Exception e)
		{
			// Exceptions thrown while saving or from the listener also pass through here
			// unchanged, after the input stream is closed.
			throw GetYbOthersNb.<RuntimeException>sneakyThrow(e);
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (java.io.IOException e)
				{
				}
			}
		}
		// Results reach the caller only through the database and the listener, never through this
		// return value.
		return null;
	}
	/**
	 * 原样抛出异常（包括受检异常），无需在方法签名中声明
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Because of erasure the cast to `T` is not checked at run time, so the `Throwable` is
		// thrown as it is. The `RuntimeException` return type lets callers write `throw
		// sneakyThrow(e)` so the compiler treats that path as ending.
		throw (T) thrown;
	}
}
