/*
 * Requests from the server the list of users who follow a given user, then parses the XML reply
 * and stores it locally. writeRequest builds an XML body with the requesting user's id from
 * preferences, the direction, the sync timestamp, the current total and the target user id.
 * parseResponse reads the status, the hasMore flag and an optional total, then turns each Data
 * record into a CareData and a WYUserData and saves both in batches. It then stores sync bounds as
 * TSData rows keyed by the target user, with record id 0 or 1. lastSyncTime and minLastModified
 * are shared state: the request sends their starting value, and parsing widens or resets them
 * before they are saved.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.CareData;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.OthersFransDataSqlD;
import com.wy.ylq.wysql.UserCntDataSqlD;
import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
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
 * 获取其他用户的粉丝列表
 *
 */
public class GetOthersFransNb extends WYNetBase {
	/**
	 * Supplies the requesting user's id under "MUserMId"; if the key is absent, -1 is sent.
	 */
	private SharedPreferences prefs = null;
	/**
	 * Starts at the constructor's lastSyncTime and only grows while records are parsed, unless a
	 * full refresh resets it to 0.
	 */
	private long lastSyncTime = 0;		// 本次请求 最后更新时间的最大值
	/**
	 * Starts equal to lastSyncTime and only shrinks while records are parsed; a value of 0 or
	 * below is replaced by the next record's timestamp.
	 */
	private long minLastModified = 0;   // 本次请求 最后更新时间的最小值
	/**
	 * Sent to the server as is and never changed here.
	 */
	private long curTotal = 0;			// 当前的总数
	/**
	 * Selects whose followers are fetched. It is also the key for the local delete, the TSData
	 * target and the follower count update.
	 */
	private long careUserId = -1;

	/**
	 * The direction is kept in the inherited retryCount. Later, 0 or 1 decides whether the total
	 * is read and which sync bound is recorded.
	 */
	public GetOthersFransNb(NetBusinessListener listener
			, SharedPreferences prefs, long lastSyncTime, int direction, long curTotal, long careUserId) {
		url = SelmeRenMConst.baseUrl + "/service/getfrans.php";
		name = "GetOthersFransNb";

		this.listener = listener;
		this.prefs = prefs;
		this.lastSyncTime = lastSyncTime;
		this.minLastModified = lastSyncTime;
		// No separate direction field exists, so every later direction check reads retryCount.
		this.retryCount = direction;
		this.curTotal = curTotal;
		this.careUserId = careUserId;
	}

	@Override
	public void writeRequest(HttpURLConnection connection) throws Exception {
		try {
			outputStream = connection.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", false);

			serializer.startTag("", "user");
			// The caller's id comes from preferences at write time, not from the constructor.
			long mUserNo = prefs.getLong("MUserMId", -1);

			writeUserParams(serializer, mUserNo);
			serializer.startTag("", "direction");
			// Every numeric value is sent as its decimal string, for example direction 1 becomes
			// "1".
			serializer.text(toUtf8(String.valueOf(retryCount)));
			serializer.endTag("", "direction");
			serializer.startTag("", "lastModifiedLong");
			serializer.text(toUtf8(String.valueOf(lastSyncTime)));
			serializer.endTag("", "lastModifiedLong");

			serializer.startTag("", "curTotal");
			serializer.text(toUtf8(String.valueOf(curTotal)));
			serializer.endTag("", "curTotal");

			// 被关注的用户 id
			serializer.startTag("", "careUId");
			serializer.text(toUtf8(String.valueOf(careUserId)));
			serializer.endTag("", "careUId");

			serializer.endTag("", "user");
			serializer.endDocument();

			// Listeners are told only after the document is closed; if serializing throws, this is
			// skipped.
			notifyRequestWritten();
		} catch (Exception ex) {
			// The exception is rethrown unchanged, and the finally block still closes the stream.
			throw ex;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection connection) throws Exception {
		// Listeners are told the request started before the status code is checked, so they are
		// told even when the call then fails.
		notifyRequestStart();

		try {
			// Any status other than 200 throws before anything is parsed, stored or reported to
			// the listener.
			if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
				throw new Exception();
			}

			inputStream = connection.getInputStream();
			// Only the text between the <Client> and </Client> markers is parsed as the document.
			Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");
			Element response = doc.getDocumentElement();
			// When useFlag is set, the method returns before anything is stored or the listener is
			// called.
			if (useFlag) {
				return null;
			}
			HasMoreState state = new HasMoreState();

			NodeList stateList = response.getElementsByTagName("HttpState");
			if (stateList != null && stateList.getLength() > 0) {
				try {
					// If HttpState has no text child, the lookup throws and the status becomes "",
					// so the data block below is skipped.
					state.text = stateList.item(0).getChildNodes().item(0).getNodeValue();
				} catch(Exception exSt) {
					state.text = "";
				}
			}
			NodeList moreList = response.getElementsByTagName("hasMore");
			if (moreList != null && moreList.getLength() > 0) {
				try {
					// A missing or empty hasMore value counts as "0", meaning no full refresh.
					state.count = moreList.item(0).getChildNodes().item(0).getNodeValue();
				} catch(Exception exMore) {
					state.count = "0";
				}
			}
			// -1 means there is no total to store. retTotal is read only when the direction is 0;
			// for example "37" stores 37, while "abc" falls back to -1 and is ignored.
			long retTotal = -1;
			if(retryCount == 0) {
				NodeList totalList = response.getElementsByTagName("retTotal");
				if (totalList != null && totalList.getLength() > 0) {
					try {
						retTotal = Long.valueOf(totalList.item(0).getChildNodes().item(0).getNodeValue());
					} catch(Exception exTotal) {
						retTotal = -1;
					}
				}
			}

			// Records are saved only when the status is "200"; the sync rows below are still
			// written for other statuses.
			if (state.text.equals("200")) {
				// On direction 0 with hasMore "1", the cached followers of this user are deleted
				// and both bounds reset to 0. The loop then rebuilds the bounds from this page
				// alone.
				if (state.count.equals("1") && retryCount == 0) {
					lastSyncTime = 0;
					minLastModified = 0;
					OthersFransDataSqlD.getInstance().deleteByCareUser(careUserId);
				}

				ArrayList<CareData> careMfiltList = new ArrayList<CareData>();
				ArrayList<WYUserData> mUserDataList = new ArrayList<WYUserData>();

				NodeList resultList = response.getElementsByTagName("Data");
				if (resultList != null) {

					int youListLen = resultList.getLength();
					// Each Data element is one follower record, parsed into a fresh pair of
					// objects.
					for(int i = 0; i < youListLen; i++) {		// 一条数据一条数据解析
						Node youtuoNameNode = resultList.item(i);
						NodeList youtuoList = youtuoNameNode.getChildNodes();
						if (youtuoList == null) {
							continue;
						}

						CareData careMfiltData = new CareData();
						WYUserData tmpUserData = new WYUserData();

						int youLen = youtuoList.getLength();
						// Children are matched by tag name; unknown names, including text nodes,
						// fall through all branches and are ignored.
						for(int uno = 0; uno < youLen; uno++) {
							Node nodeRes = youtuoList.item(uno);
							String nodeName = nodeRes.getNodeName();
							if (nodeName != null && nodeName.equals("mId")) {
								try {
									careMfiltData.id = Long.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch(Exception exc) {
									careMfiltData.id = -1;
								}
							} else if (nodeName != null && nodeName.equals("creatBy")) {
								try {
									careMfiltData.userId = Long.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
									// The follower's id is copied into the user object so both
									// tables refer to the same user.
									tmpUserData.userId = careMfiltData.userId;
								} catch(Exception exc) {
									careMfiltData.userId = -1;
									tmpUserData.userId = -1;
								}
							} else if (nodeName != null && nodeName.equals("careUId")) {
								try {
									careMfiltData.careUserId = Long.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch(Exception exc) {
									careMfiltData.careUserId = -1;
								}
							} else if (nodeName != null && nodeName.equals("isDel")) {	// 删除标记
								try {
									careMfiltData.isDel = Integer.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch(Exception exTime) {
									careMfiltData.isDel = 0;
								}
							} else if (nodeName != null && nodeName.equals("creatTime")) { // 创建日期
								try {
									careMfiltData.createTime = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch (Exception e) {
									careMfiltData.createTime = "1900-01-01_00-00-00_000000";
								}
							} else if (nodeName != null && nodeName.equals("lastModified")) {// 最后 数据修改日期
								try {
									careMfiltData.updateTime = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch (Exception e) {
									careMfiltData.updateTime = "1900-01-01_00-00-00_000000";
								}
							} else if (nodeName != null && nodeName.equals("creatTimeLong")) { // 创建日期 long 类型
								try {
									careMfiltData.createTimeLong = Long.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									careMfiltData.createTimeLong = 0;
								}
							} else if (nodeName != null && nodeName.equals("lastModifiedLong")) { // 最后 数据修改日期 long 类型
								try {
									careMfiltData.lastModifiedLong = Long.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									careMfiltData.lastModifiedLong = 0;
								}

								// For example, with both bounds at 100 and records at 150 and 90,
								// lastSyncTime becomes 150 and minLastModified becomes 90.
								if(careMfiltData.lastModifiedLong > lastSyncTime) {
									lastSyncTime = careMfiltData.lastModifiedLong;
								}

								// After a reset to 0, this seeds the minimum from the first
								// record, for example 120; otherwise the check below could never
								// lower it from 0.
								if(minLastModified <= 0) {
									minLastModified = careMfiltData.lastModifiedLong;
								}

								// 记录最小值
								if(careMfiltData.lastModifiedLong < minLastModified) {
									minLastModified = careMfiltData.lastModifiedLong;
								}
							}
							// 用户相关 部分
							else if (nodeName != null && nodeName.equals("uName")) {// 用户名
								try {
									tmpUserData.account = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch(Exception exc) {
									tmpUserData.account = "";
								}
							} else if (nodeName != null && nodeName.equals("uNickName")) {// 用户昵称
								try {
									tmpUserData.nickname = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch(Exception exc) {
									tmpUserData.nickname = "";
								}
							} else if (nodeName != null && nodeName.equals("uWebSite")) {
								try {
									tmpUserData.webSite = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch(Exception exTime) {
									tmpUserData.webSite = "";
								}
							} else if (nodeName != null && nodeName.equals("uBirthDay")) {
								try {
									tmpUserData.birthDay = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch (Exception e) {
									tmpUserData.birthDay = "";
								}
							} else if (nodeName != null && nodeName.equals("uAddr")) {
								try {
									tmpUserData.address = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch (Exception e) {
									tmpUserData.address = "";
								}
							} else if (nodeName != null && nodeName.equals("uProvince")) {
								try {
									tmpUserData.areaId = Long.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									tmpUserData.areaId = -1;
								}
							} else if (nodeName != null && nodeName.equals("uCity")) {
								try {
									tmpUserData.cityCode = Long.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									tmpUserData.cityCode = -1;
								}
							} else if (nodeName != null && nodeName.equals("uSign")) { // 用户的 签名
								try {
									tmpUserData.signature = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch (Exception e) {
									tmpUserData.signature = "";
								}
							} else if (nodeName != null && nodeName.equals("uSex")) {  // 用户的 性别
								try {
									tmpUserData.gender = Integer.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									tmpUserData.gender = 0;
								}
							} else if (nodeName != null && nodeName.equals("uAge")) {
								try {
									tmpUserData.age = Integer.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									tmpUserData.age = 0;
								}
							} else if (nodeName != null && nodeName.equals("uIsVip")) {
								try {
									tmpUserData.isVip = Integer.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									tmpUserData.isVip = 0;
								}
							} else if (nodeName != null && nodeName.equals("uIsReport")) {
								try {
									tmpUserData.isReport = Integer.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									tmpUserData.isReport = 0;
								}
							} else if (nodeName != null && nodeName.equals("uImgUrl")) {
								try {
									tmpUserData.avatarUrl = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch (Exception e) {
									tmpUserData.avatarUrl = "";
								}
							} else if (nodeName != null && nodeName.equals("uCreatTime")) { // 用户的 创建时间
								try {
									tmpUserData.createTime = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch (Exception e) {
									tmpUserData.createTime = "1900-01-01_00-00-00_000000";
								}
							} else if (nodeName != null && nodeName.equals("uLastModified")) { // 用户 最近一次更新的时间
								try {
									tmpUserData.updateTime = nodeRes.getChildNodes().item(0).getNodeValue();
								} catch (Exception e) {
									tmpUserData.updateTime = "1900-01-01_00-00-00_000000";
								}
							} else if (nodeName != null && nodeName.equals("uCreatTimeLong")) { // 用户的 创建时间 long 类型
								try {
									tmpUserData.createTimeLong = Long.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									tmpUserData.createTimeLong = 0;
								}
							} else if (nodeName != null && nodeName.equals("uLastModifiedLong")) { // 用户 最近一次更新的时间 long 类型
								try {
									tmpUserData.lastModifiedLong = Long.valueOf(nodeRes.getChildNodes().item(0).getNodeValue());
								} catch (Exception e) {
									tmpUserData.lastModifiedLong = 0;
								}
							}
						}

						// 数据的添加
						careMfiltList.add(careMfiltData);
						// Care records are always kept, but a user already in the list is added
						// only once.
						if(!YLQUtil.containsUser(tmpUserData, mUserDataList)) {
							mUserDataList.add(tmpUserData);
						}
					}

					// Each table is written in one batch call, and only when there is something to
					// save.
					if(careMfiltList.size() > 0) {
						OthersFransDataSqlD.getInstance().saveAll(careMfiltList);
					}

					if(mUserDataList.size() > 0) {
						YlqUserDataSqlD.getInstance2().saveAll(mUserDataList);
					}
				}
			}

			// 同步时间写入数据库
			if(retryCount == 0) {
				TSData tsData = new TSData();
				tsData.userId = 519;
				tsData.targetId = careUserId;
				tsData.recordId = 0;
				tsData.syncCount = lastSyncTime;
				TSDataSql.getInstance().saveOrUpdate(tsData);
			} else if(1 == retryCount) {
				TSData tsData = new TSData();
				tsData.userId = 519;
				tsData.targetId = careUserId;
				tsData.recordId = 1;
				tsData.syncCount = minLastModified;
				TSDataSql.getInstance().saveOrUpdate(tsData);
			}

			// 数据更新的 补记录
			if(state.count.equals("1") && retryCount == 0) {
				TSData tsData = new TSData();
				tsData.userId = 519;
				tsData.targetId = careUserId;
				tsData.recordId = 1;
				tsData.syncCount = minLastModified;
				TSDataSql.getInstance().saveOrUpdate(tsData);
			}

			// 更新粉丝总数
			if(-1 != retTotal) {
				UserCntDataSqlD.getInstance().setFansCnt(careUserId, retTotal);
			}

			if (listener != null) {
				// The listener receives the parsed status and hasMore flag; the method itself
				// returns null.
				listener.onResult(this, state);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
}
