/*
 * Fetches one page of the signed-in user's care (follow) list from the server, in either
 * direction, and stores it locally. writeRequest posts an XML body holding the user, direction, a
 * last-modified timestamp bound, the current count and the creator id, then parseResponse reads
 * the Client section of the reply. It saves each care record and its deduplicated user profiles,
 * tracks the newest and oldest lastModifiedLong seen, and saves those bounds as sync points. The
 * status and has-more flag reach the listener through a HasMoreState object, while both methods
 * return nothing useful.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.CareData;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.MyCareDataSqlD;
import com.wy.ylq.wysql.UserCntDataSqlD;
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

/*
获取关注信息，列表类，后台请求功能类
*/
public class GetMyCareNb extends WYNetBase
{
	/**
	 * Source of the current user id: writeRequest reads the "MUserMId" key from it, falling back
	 * to -1 when the key is missing.
	 */
	private SharedPreferences preferences = null;
	/**
	 * Largest lastModifiedLong seen so far. It is sent as the request bound, raised while parsing
	 * and saved as the forward sync point for direction 0.
	 */
	private long	maxLastModified = 0;
	/**
	 * Smallest lastModifiedLong seen. It starts equal to the constructor's bound and only falls
	 * while parsing, and it is saved as the backward sync point.
	 */
	private long	minLastModified = 0;
	/**
	 * Count the caller already holds, sent as curTotal.
	 */
	private long currentTotal = 0;
	/**
	 * Whose care list is asked for. It is sent as creatBy and is the key under which a returned
	 * total is stored.
	 */
	private long creatorId = -1;

	/*
	构造函数
	*/
	public GetMyCareNb(NetBusinessListener	listener,
	                   SharedPreferences	preference,
	                   long	maxLastModified,
	                   int	direction,
	                   long currentTotal,
	                   long creatorId)
	{
		// Every instance posts to the same service path under the shared base URL.
		this.url = SelmeRenMConst.baseUrl + "/service/getcare.php";
		this.name = "GetMyCareNb";
		this.listener = listener;
		this.preferences = preference;
		this.maxLastModified = maxLastModified;
		// Both bounds start from the same value. For example, with a bound of 1000 and returned
		// records at 1200 and 900, parsing ends with max 1200 and min 900, but if every record is
		// 1200 the min stays 1000.
		this.minLastModified = maxLastModified;
		// The direction argument is kept in the inherited retryCount field, so every later test of
		// retryCount is a test of direction (0 and 1 are the values acted on below).
		this.retryCount = direction;
		this.currentTotal = currentTotal;
		this.creatorId = creatorId;
	}

	//重写，请求发送函数
	@Override
	public void writeRequest(HttpURLConnection connection) throws Exception
	{
		try
		{
			outputStream = connection.getOutputStream();
			// The body is a single user element whose child elements carry all parameters as text.
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", false);
			serializer.startTag("", "user");
			// Writes the shared user parameters for the id from preferences.
			writeUserParams(serializer,
			                preferences.getLong("MUserMId", -1));

			serializer.startTag("", "direction");
			serializer.text(toUtf8(String.valueOf(retryCount)));
			serializer.endTag("", "direction");
			serializer.startTag("", "lastModifiedLong");
			serializer.text(toUtf8(String.valueOf(maxLastModified)));
			serializer.endTag("", "lastModifiedLong");
			serializer.startTag("", "curTotal");
			serializer.text(toUtf8(String.valueOf(currentTotal)));
			serializer.endTag("", "curTotal");
			serializer.startTag("", "creatBy");
			serializer.text(toUtf8(String.valueOf(creatorId)));
			serializer.endTag("", "creatBy");
			serializer.endTag("", "user");
			// The document is ended before notifyRequestWritten, so listeners hear of completion
			// only after the whole body has been written.
			serializer.endDocument();

			//通知请求发送完成
			notifyRequestWritten();
		}
		finally
		{
			try
			{
				// The stream is closed in finally even when serialization throws. A close failure
				// is swallowed so it cannot hide the original exception.
				if (null != outputStream)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
			}
		}
	}

	//重写，处理返回函数
	@Override
	public Object parseResponse(HttpURLConnection connection) throws Exception
	{
		//通知请求开始
		notifyRequestStart();

		try
		{
			// 200正常处理
			if (HttpURLConnection.HTTP_OK !=
			    (connection.getResponseCode()))
			{
				// A non-200 status aborts with a bare exception before anything is read or stored.
				// The finally block still closes any stream.
				throw new Exception();
			}

			inputStream = connection.getInputStream();
			// Only the Client section of the response is parsed, and its root element is the base
			// for every lookup below.
			Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");
			Element	root = doc.getDocumentElement();

			// When useFlag is set, the reply is parsed but dropped: nothing is stored and the
			// listener is not called.
			if (useFlag)
			{
				return null;
			}

			HasMoreState	rs = new HasMoreState();
			NodeList nodes = root.getElementsByTagName("HttpState");
			if (null != nodes && nodes.getLength() > 0)
			{
				try
				{
					// The value is the first child of the first HttpState element. A missing child
					// throws and leaves the status as an empty string, which never equals "200".
					rs.text = nodes.item(0).getChildNodes().item(0).getNodeValue();
				}
				catch (Exception ex)
				{
					rs.text = "";
				}
			}

			nodes = root.getElementsByTagName("hasMore");
			if (null != nodes && nodes.getLength() > 0)
			{
				try
				{
					// A missing or empty hasMore value falls back to "0", which never triggers the
					// reset below.
					rs.count = nodes.item(0).getChildNodes().item(0).getNodeValue();
				}
				catch (Exception ex)
				{
					rs.count = "0";
				}
			}

			// 0 == retryCount 时，返回总数
			long	retTotal = -1;
			// The total is only read for direction 0, so other directions leave retTotal at -1 and
			// never overwrite the stored count.
			if (0 == retryCount)
			{
				nodes = root.getElementsByTagName("retTotal");
				if (null != nodes && nodes.getLength() > 0)
				{
					try
					{
						// A missing or non-numeric total becomes -1, the sentinel that skips
						// saving it.
						retTotal = Long.valueOf(
									   nodes.item(0).getChildNodes().item(0).getNodeValue());
					}
					catch (Exception ex)
					{
						retTotal = -1;
					}
				}
			}

			// Records are stored only for status "200". The sync points below are still written
			// for other statuses, with the bounds as they were passed in.
			if (rs.text.equals("200"))
			{
				// 是否重置本地数据
				if (rs.count.equals("1") && 0 == retryCount)
				{
					// On a reset, both bounds restart at 0, so they are rebuilt only from this
					// response. The first record's lastModifiedLong then sets the min because min
					// is 0 or less.
					maxLastModified	= 0;
					minLastModified	= 0;
					//初始化本地数据
					MyCareDataSqlD.getInstance().reset();
				}

				ArrayList<CareData>	datas =
				    new ArrayList<CareData>();
				ArrayList<WYUserData> users =
				    new ArrayList<WYUserData>();

				// Each Data element yields one CareData and one WYUserData. Child elements with
				// other names, including whitespace text nodes, match no branch and are ignored.
				NodeList pnodes = root.getElementsByTagName("Data");
				if (null != pnodes)
				{
					int length = pnodes.getLength();

					//解析关注信息
					for (int i = 0; i < length; i++)
					{
						NodeList cnodes = pnodes.item(i).getChildNodes();
						if (null == cnodes)
						{
							continue;
						}

						// Fields whose elements are absent keep the defaults of these new objects.
						// Fields whose element exists but cannot be parsed get the fallback from
						// the matching catch.
						CareData data = new CareData();
						WYUserData user = new WYUserData();
						int cLength = cnodes.getLength();

						for (int j = 0; j < cLength; j++)
						{
							String name = cnodes.item(j).getNodeName();

							if (null != name && name.equals("mId"))
							{
								try
								{
									data.id = Long.valueOf(cnodes.item(j).
												   getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									data.id = -1;
								}
							}
							else if (null != name && name.equals("creatBy"))
							{
								try
								{
									data.userId = Long.valueOf(cnodes.item(j).
													getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									data.userId = -1;
								}
							}
							else if (null != name && name.equals("careUId"))
							{
								try
								{
									data.careUserId = Long.valueOf(cnodes.item(j).
													getChildNodes().item(0).getNodeValue());
									// The user object is keyed by the cared-for user's id, so the
									// profile fields that follow describe that user and not the
									// creator.
									user.userId = data.careUserId;
								}
								catch (Exception ex)
								{
									data.careUserId = -1;
									user.userId = -1;
								}
							}
							else if (null != name && name.equals("isDel"))
							{
								try
								{
									data.isDel = Integer.valueOf(cnodes.item(j).
												  getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									data.isDel = 0;
								}
							}
							else if (null != name && name.equals("creatTime"))
							{
								try
								{
									data.createTime = cnodes.item(j).
													  getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									data.createTime = "1900-01-01_00-00-00_000000";
								}
							}
							else if (null != name && name.equals("lastModified"))
							{
								try
								{
									data.updateTime = cnodes.item(j).
													  getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									data.updateTime = "1900-01-01_00-00-00_000000";
								}
							}
							else if (null != name && name.equals("creatTimeLong"))
							{
								try
								{
									data.createTimeLong = Long.valueOf(cnodes.item(j).
														getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									data.createTimeLong = 0;
								}
							}
							else if (null != name && name.equals("lastModifiedLong"))
							{
								try
								{
									data.lastModifiedLong = Long.valueOf(cnodes.item(j).
												 getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									data.lastModifiedLong = 0;
								}

								// The running max and min are updated as each lastModifiedLong
								// element is met, using 0 when the value did not parse.
								if (data.lastModifiedLong > maxLastModified)
								{
									maxLastModified = data.lastModifiedLong;
								}

								// 保存更新时间最小值，用来取数据使用
								if (minLastModified <= 0)
								{
									minLastModified = data.lastModifiedLong;
								}

								if (data.lastModifiedLong < minLastModified)
								{
									minLastModified = data.lastModifiedLong;
								}
							}
							else if (null != name && name.equals("uName"))
							{
								try
								{
									user.account = cnodes.item(j).
												   getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									user.account = "";
								}
							}
							else if (null != name && name.equals("uNickName"))
							{
								try
								{
									user.nickname = cnodes.item(j).
													getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									user.nickname = "";
								}
							}
							else if (null != name && name.equals("uWebSite"))
							{
								try
								{
									user.webSite = cnodes.item(j).
												  getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									user.webSite = "";
								}
							}
							else if (null != name && name.equals("uBirthDay"))
							{
								try
								{
									user.birthDay = cnodes.item(j).
													 getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									user.birthDay = "";
								}
							}
							else if (null != name && name.equals("uAddr"))
							{
								try
								{
									user.address = cnodes.item(j).
												 getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									user.address = "";
								}
							}
							else if (null != name && name.equals("uProvince"))
							{
								try
								{
									user.areaId = Long.valueOf(cnodes.item(j).
													getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									user.areaId = -1;
								}
							}
							else if (null != name && name.equals("uCity"))
							{
								try
								{
									user.cityCode = Long.valueOf(cnodes.item(j).
													 getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									user.cityCode = -1;
								}
							}
							else if (null != name && name.equals("uSign"))
							{
								try
								{
									user.signature = cnodes.item(j).
												   getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									user.signature = "";
								}
							}
							else if (null != name && name.equals("uSex"))
							{
								try
								{
									user.gender = Integer.valueOf(cnodes.item(j).
												  getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									user.gender = 0;
								}
							}
							else if (null != name && name.equals("uAge"))
							{
								try
								{
									user.age = Integer.valueOf(cnodes.item(j).
											   getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									user.age = 0;
								}
							}
							else if (null != name && name.equals("uIsVip"))
							{
								try
								{
									user.isVip = Integer.valueOf(cnodes.item(j).
												  getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									user.isVip = 0;
								}
							}
							else if (null != name && name.equals("uIsReport"))
							{
								try
								{
									user.isReport = Integer.valueOf(cnodes.item(j).
												  getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									user.isReport = 0;
								}
							}
							else if (null != name && name.equals("uImgUrl"))
							{
								try
								{
									user.avatarUrl = cnodes.item(j).
												   getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									user.avatarUrl = "";
								}
							}
							else if (null != name && name.equals("uCreatTime"))
							{
								try
								{
									user.createTime = cnodes.item(j).
														getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									user.createTime = "1900-01-01_00-00-00_000000";
								}
							}
							else if (null != name && name.equals("uLastModified"))
							{
								try
								{
									user.updateTime = cnodes.item(j).
													  getChildNodes().item(0).getNodeValue();
								}
								catch (Exception ex)
								{
									user.updateTime = "1900-01-01_00-00-00_000000";
								}
							}
							else if (null != name && name.equals("uCreatTimeLong"))
							{
								try
								{
									user.createTimeLong = Long.valueOf(cnodes.item(j).
												 getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									user.createTimeLong = 0;
								}
							}
							else if (null != name && name.equals("uLastModifiedLong"))
							{
								try
								{
									user.lastModifiedLong = Long.valueOf(cnodes.item(j).
												  getChildNodes().item(0).getNodeValue());
								}
								catch (Exception ex)
								{
									user.lastModifiedLong = 0;
								}
							}
						}

						// Every record is kept, while a user is added only if containsUser finds
						// no match already in the list, so a user shared by several records is
						// saved once.
						datas.add(data);
						if (!YLQUtil.containsUser(user, users))
						{
							users.add(user);
						}
					}

					// 保存并合并数据
					if (datas.size() > 0)
					{
						// The database is written only when at least one record or user was
						// parsed, so an empty page leaves stored data untouched.
						MyCareDataSqlD.getInstance().saveAll(datas);
					}

					// 缓存用户信息
					if (users.size() > 0)
					{
						YlqUserDataSqlD.getInstance2().saveAll(users);
					}
				}
			}

			// 更新同步时间
			if (0 == retryCount)
			{
				// Direction 0 stores the max under recordId 0 and direction 1 stores the min under
				// recordId 1. Any other direction stores neither.
				TSData item	= new TSData();
				item.userId	= 523;
				item.recordId	= 0;
				item.syncCount = maxLastModified;
				TSDataSql.getInstance().saveOrUpdate(item);
			}
			else if (1 == retryCount)
			{
				TSData item	= new TSData();
				item.userId	= 523;
				item.recordId	= 1;
				item.syncCount = minLastModified;
				TSDataSql.getInstance().saveOrUpdate(item);
			}

			// 重置本地数据时，同时更新向后取数据的时间
			if (rs.count.equals("1") && 0 == retryCount)
			{
				// After a reset, the backward point under recordId 1 is also replaced with the new
				// min, so paging back starts from the freshly loaded data.
				TSData item	= new TSData();
				item.userId	= 523;
				item.recordId	= 1;
				item.syncCount = minLastModified;
				TSDataSql.getInstance().saveOrUpdate(item);
			}
			// -1 means no usable total was read, so the stored care count is left as it was.
			if (-1 != retTotal)
			{
				// 保存关注总数
				UserCntDataSqlD.getInstance().setCareCnt(creatorId, retTotal);
			}

			if (null != listener)
			{
				// The listener gets the status and has-more flag. This is the only way results
				// reach the caller, because the method returns null in every case.
				listener.onResult(this, rs);
			}
		}
		finally
		{
			try
			{
				if (null != inputStream)
				{
					inputStream.close();
				}
			}
			catch (IOException e)
			{
			}
		}

		return null;
	}
}
