/*
 * Fetches shop records near the device from the getlocalshops.php service and stores them in
 * LocalShopDataSqlD. The base class calls writeRequest to send an XML body with user, city,
 * location, a direction flag and sync marks, then parseResponse to read the XML reply. Timestamps
 * from the reply are tracked in maxLastModified and minLastModified and saved as TSData records 0
 * and 1, so later requests can resume from them. The HttpState and hasMore values are passed back
 * through listener.onResult; parseResponse itself always returns null.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.ShopData;
import com.wy.ylq.wysql.LocalShopDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.TSData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.wysql.TSDataSql;

public class GetLocalShopsNb extends WYNetBase
{

	private SharedPreferences preferences = null;
	private long              cityCode    = -1;

	/**
	 * Newest lastModifiedLong seen so far; it starts from the caller's value and only grows during
	 * parsing, unless a full reset sets it back to zero.
	 */
	private long              maxLastModified = 0;
	/**
	 * Oldest lastModifiedLong seen in this response; zero means no value has been recorded yet.
	 */
	private long minLastModified = 0;
	private long              curTotal        = 0;
	
	/**
	 * retryCountT is sent as the "direction" element and chooses which sync record is updated (0
	 * for the newer end, 1 for the older end); curTotalT is echoed to the server.
	 */
	public GetLocalShopsNb(NetBusinessListener listener, SharedPreferences preferencesT, long maxLastModifiedT, int retryCountT, long curTotalT)
	{
		this.url = SelmeRenMConst.baseUrl+"/service/getlocalshops.php";
		this.name = "GetLocalShopsNb";
		this.listener = listener;
		this.preferences = preferencesT;
		this.maxLastModified = maxLastModifiedT;
		this.retryCount = retryCountT;
		this.curTotal = curTotalT;
		
		// Uses the parentId of the area that WYAreaUtil finds for the current city name, read once
		// at construction, so later location changes do not alter cityKey.
		this.cityCode = WYAreaUtil.getInstance().findByName(WYLocationUtil.getInstance().getCity()).parentId;
	}

	@Override
	public void writeRequest(HttpURLConnection conn)
	{
		try
		{
			// 开始建立网络连接
			this.outputStream = conn.getOutputStream();
			// 创建 XmlSerializer服务用户产生 xml
			XmlSerializer xmlSerializer = Xml.newSerializer();
			// 指明输出文件
			xmlSerializer.setOutput(this.outputStream, "utf-8");
			// 写内容
			xmlSerializer.startDocument("utf-8", false);
			// upload root tag
			xmlSerializer.startTag("", "user");

			// The user id comes from preferences and defaults to -1 when the "MUserMId" key is
			// absent.
			this.writeUserParams(xmlSerializer, preferences.getLong("MUserMId", -1));

			// cityKey
			xmlSerializer.startTag("", "cityKey");
			xmlSerializer.text(this.toUtf8(String.valueOf(cityCode)));
			xmlSerializer.endTag("", "cityKey");
			
			xmlSerializer.startTag("", "latitude");
			xmlSerializer.text(this.toUtf8(String.valueOf(WYLocationUtil.getInstance().getLatitude())));
			xmlSerializer.endTag("", "latitude");
			xmlSerializer.startTag("", "longitude");
			xmlSerializer.text(this.toUtf8(String.valueOf(WYLocationUtil.getInstance().getLongitude())));
			xmlSerializer.endTag("", "longitude");
			xmlSerializer.startTag("", "altitude");
			xmlSerializer.text(this.toUtf8(String.valueOf(WYLocationUtil.getInstance().getAltitude())));
			xmlSerializer.endTag("", "altitude");
			
			// The element is named "direction" but carries retryCount, the 0/1 flag the server
			// uses to tell which way to page.
			xmlSerializer.startTag("", "direction");
			xmlSerializer.text(this.toUtf8(String.valueOf(this.retryCount)));
			xmlSerializer.endTag("", "direction");
			
			// maxLastModified is sent as the sync mark, so the server can return records changed
			// after it.
			xmlSerializer.startTag("", "lastModifiedLong");
			xmlSerializer.text(this.toUtf8(String.valueOf(maxLastModified)));
			xmlSerializer.endTag("", "lastModifiedLong");
			xmlSerializer.startTag("", "curTotal");
			xmlSerializer.text(this.toUtf8(String.valueOf(curTotal)));
			xmlSerializer.endTag("", "curTotal");
			
			
			xmlSerializer.endTag("", "user");
			xmlSerializer.endDocument();

			// Runs only after endDocument has succeeded, because any failure above jumps straight
			// to the catch block.
			this.notifyRequestWritten();
		}
		catch(Exception e)
		{
			// The caught exception is rethrown unchanged, so the caller sees the original type
			// even though writeRequest declares no checked exceptions.
			throw rethrow(e);
		}
		finally
		{
			// 关闭流对象
			if(this.outputStream != null)
			{
				// The stream is closed whether writing succeeded or not; an error while closing is
				// ignored so it cannot hide an earlier exception.
				try
				{
					this.outputStream.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection conn)
	{
		String str = "";

		this.notifyRequestStart();

		try
		{

			// Any status other than 200 throws a bare Exception, which the catch below rethrows,
			// so the listener is not called.
			if(200 != conn.getResponseCode())
			{
				throw new Exception();
			}
			// 如果网络连接已经建立, 则创建输入流
			this.inputStream = conn.getInputStream();

			// Only the text between <Client> and </Client> is parsed as the XML document.
			Element servers = this.parseXmlSection(this.inputStream, "<Client>", "</Client>").getDocumentElement();
			// When useFlag is set, the parsed reply is dropped: nothing is stored and the listener
			// is not called.
			if(this.useFlag)
			{
				return null;
			}

			HasMoreState state = new HasMoreState();
			NodeList n1 = servers.getElementsByTagName("HttpState");
			if(n1 != null && n1.getLength() > 0)
			{
				try
				{
					Node n2 = n1.item(0);
					// Reads the first child text node; a missing child makes this throw, and the
					// catch turns it into an empty string.
					str = n2.getChildNodes().item(0).getNodeValue();
					state.text = str;
				}
				catch(Exception e)
				{
					state.text = "";
				}
			}
			// A missing or unreadable hasMore value falls back to "0", so no reset happens.
			n1 = servers.getElementsByTagName("hasMore");
			if(n1 != null && n1.getLength() > 0)
			{
				try
				{
					Node n2 = n1.item(0);
					str = n2.getChildNodes().item(0).getNodeValue();
					state.count = str;
				}
				catch(Exception e)
				{
					state.count = "0";
				}
			}


			// Shops are parsed and saved only when HttpState is "200"; the sync records and
			// listener below are handled whatever the status.
			if(state.text.equals("200"))
			{
				// 读取列表
				if(state.count.equals("1") && retryCount == 0)
				{
					// When hasMore is "1" on a direction-0 request, the local shop table is
					// cleared and maxLastModified is set to zero, so the new max comes only from
					// this reply.
					maxLastModified = 0;
					LocalShopDataSqlD.getInstance().reset();
				}

				ArrayList<ShopData> listTemp = new ArrayList<ShopData>();
				n1 = servers.getElementsByTagName("Data");
				if(n1 != null)
				{
					int len1 = n1.getLength();
					// Each <Data> element becomes one ShopData; a child whose name matches no
					// branch below is skipped.
					for(int i = 0; i < len1; i++ )
					{
						NodeList n2 = n1.item(i).getChildNodes();
						if(n2 != null)
						{
							ShopData data = new ShopData();
							int len2 = n2.getLength();
							for(int j = 0; j < len2; j++ )
							{
								Node node = n2.item(j);
								String nodeName = node.getNodeName();
								// Each field is read from the first child text node; a missing or
								// unparsable value drops into its catch and gets a fixed default,
								// so one bad field never drops the whole shop.
								if(nodeName != null && nodeName.equals("mId"))
								{
									try
									{
										data.shopId = Long.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.shopId = 0L;
									}
								}
								else if(nodeName != null && nodeName.equals("name"))
								{
									try
									{
										data.name = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.name = "";
									}
								}
								else if(nodeName != null && nodeName.equals("imgUrl"))
								{
									try
									{
										data.logo = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.logo = "";
									}
								}
								else if(nodeName != null && nodeName.equals("intro"))
								{
									try
									{
										data.intro = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.intro = "";
									}
								}
								else if(nodeName != null && nodeName.equals("province"))
								{
									try
									{
										data.province = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.province = "";
									}
								}
								else if(nodeName != null && nodeName.equals("provinceCode"))
								{
									try
									{
										data.provinceCode = Long.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.provinceCode = -1L;
									}
								}
								else if(nodeName != null && nodeName.equals("city"))
								{
									try
									{
										data.city = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.city = "";
									}
								}
								else if(nodeName != null && nodeName.equals("cityCode"))
								{
									try
									{
										data.cityCode = Long.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.cityCode = -1L;
									}
								}
								else if(nodeName != null && nodeName.equals("latitude"))
								{
									try
									{
										data.latitude = Double.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.latitude = -1d;
									}
								}
								else if(nodeName != null && nodeName.equals("longitude"))
								{
									try
									{
										data.longitude = Double.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.longitude = -1d;
									}
								}
								else if(nodeName != null && nodeName.equals("altitude"))
								{
									try
									{
										data.altitude = Double.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.altitude = -1d;
									}
								}
								else if(nodeName != null && nodeName.equals("setProvince"))
								{
									try
									{
										data.setProvince = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.setProvince = "";
									}
								}
								else if(nodeName != null && nodeName.equals("setProvinceCode"))
								{
									try
									{
										data.setProvinceCode = Long.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.setProvinceCode = -1L;
									}
								}
								else if(nodeName != null && nodeName.equals("setCity"))
								{
									try
									{
										data.setCity = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.setCity = "";
									}
								}
								else if(nodeName != null && nodeName.equals("setCityCode"))
								{
									try
									{
										data.setCityCode = Long.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.setCityCode = -1L;
									}
								}
								else if(nodeName != null && nodeName.equals("addr"))
								{
									try
									{
										data.address = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.address = "";
									}
								}
								else if(nodeName != null && nodeName.equals("setAddr"))
								{
									try
									{
										data.setAddress = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.setAddress = "";
									}
								}
								else if(nodeName != null && nodeName.equals("phone"))
								{
									try
									{
										data.phone = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.phone = "";
									}
								}
								else if(nodeName != null && nodeName.equals("isDel"))
								{
									try
									{
										data.isDel = Integer.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.isDel = 0;
									}
								}
								else if(nodeName != null && nodeName.equals("creatTime"))
								{
									try
									{
										data.createTime = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										// A missing creation time gets a fixed timestamp string in
										// the same underscore format.
										data.createTime = "1900-01-01_00-00-00_000000";
									}
								}
								else if(nodeName != null && nodeName.equals("lastModified"))
								{
									try
									{
										data.updateTime = n2.item(j).getChildNodes().item(0).getNodeValue();
									}
									catch(Exception e)
									{
										data.updateTime = "1900-01-01_00-00-00_000000";
									}
								}
								else if(nodeName != null && nodeName.equals("creatTimeLong"))
								{
									try
									{
										data.createTimeLong = Long.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.createTimeLong = 0L;
									}
								}
								else if(nodeName != null && nodeName.equals("lastModifiedLong"))
								{
									try
									{
										data.lastModifiedLong = Long.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.lastModifiedLong = 0L;
									}
									// Example: if maxLastModified arrives as 400 and the reply
									// carries 300 and 700, it ends at 700.
									if(data.lastModifiedLong > maxLastModified)
									{
										maxLastModified = data.lastModifiedLong;
									}
									// While minLastModified is still zero or below, the first
									// value read becomes the start; a value of 0 leaves it at
									// zero, so the next value takes its place.
									if(minLastModified <= 0)
									{
										minLastModified = data.lastModifiedLong;
									}
									// With the values 500, 300 and 700 in that order,
									// minLastModified goes 500, then 300, and stays at 300.
									if(data.lastModifiedLong<minLastModified)
									{
										minLastModified = data.lastModifiedLong;
									}
									
									
								}
								else if(nodeName != null && nodeName.equals("isReport"))
								{
									try
									{
										data.isReport = Integer.valueOf(n2.item(j).getChildNodes().item(0).getNodeValue());
									}
									catch(Exception e)
									{
										data.isReport = 0;
									}
								}
							}
							// Added even if no known field was found, in which case the shop keeps
							// ShopData's default values.
							listTemp.add(data);
						}
					}
					// saveAll is called only when at least one <Data> element was read, so an
					// empty reply leaves the table alone.
					if(listTemp.size() > 0)
					{
						LocalShopDataSqlD.getInstance().saveAll(listTemp);
					}
				}
			}

			// A direction-0 request saves the newest mark as record 0; a direction-1 request saves
			// the oldest mark as record 1.
			if(retryCount == 0)
			{
				TSData ts = new TSData();
				ts.userId = 531L;
				ts.recordId = 0;
				ts.syncCount = maxLastModified;
				TSDataSql.getInstance().saveOrUpdate(ts);
			}
			else if(1==retryCount)
			{
				// If no lastModifiedLong was read, minLastModified is still zero, and zero is what
				// gets stored.
				TSData ts = new TSData();
				ts.userId = 531L;
				ts.recordId = 1;
				ts.syncCount = minLastModified;
				TSDataSql.getInstance().saveOrUpdate(ts);
				
			}
			
			// After a full reset on a direction-0 request, record 1 is also set to this reply's
			// oldest mark, so both sync ends start from the new data.
			if(state.count.equals("1") && retryCount==0)
			{
				TSData ts = new TSData();
				ts.userId = 531L;
				ts.recordId = 1;
				ts.syncCount = minLastModified;
				TSDataSql.getInstance().saveOrUpdate(ts);
			}
			
		
			
			// The state carries HttpState as text and hasMore as count, and the caller decides
			// from these whether to ask again.
			if(listener != null)
			{
				listener.onResult(this, state);
			}
		}
		catch(Exception e)
		{
			throw rethrow(e);
		}
		finally
		{
			// 关闭流对象
			if(this.inputStream != null)
			{
				try
				{
					this.inputStream.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		// The shops go to the database and the state goes to the listener, so the return value
		// carries nothing.
		return null;
	}

	// Rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast lets a checked exception pass through unchanged; the declared
		// RuntimeException return lets callers write "throw rethrow(e)", so the compiler treats
		// that path as ending.
		throw (T) thrown;
	}

}
