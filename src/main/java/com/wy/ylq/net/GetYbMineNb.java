/*
 * Posts the signed-in user's paging request for their own items as an XML document, then parses
 * the `<Client>` section of the reply into `YbData` rows saved through `YbDataMineSqlD`.
 * `writeRequest` must run before `parseResponse`, because it reads `userId` from the preferences
 * and the later step credits the returned total to that same id. The `direction` argument lives in
 * the inherited `retryCount`. Both lastModified bounds start from the caller's `last` value and
 * are widened while items are parsed. They are then stored in `TSDataSql` as sync markers, and the
 * listener finally receives a `HasMoreState`.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YbData;
import com.wy.ylq.wysql.UserCntDataSqlD;
import com.wy.ylq.wysql.YbDataMineSqlD;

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
import selmeren.wysql.TSDataSql;

public class GetYbMineNb extends WYNetBase {

	private SharedPreferences prefs = null;
	/**
	 * Highest lastModifiedLong seen; its starting value is what the request sends as
	 * lastModifiedLong, and a direction-0 pull stores its final value under recordId 0.
	 */
	private long maxLastModified = 0;
	/**
	 * Lowest lastModifiedLong seen, where a value of 0 or less counts as unset; a direction-1
	 * pull, or a full refresh, stores it under recordId 1.
	 */
	private long minLastModified = 0;
	private long curTotal = 0;
	/**
	 * Stays -1 until writeRequest reads the preference, and stays -1 there too if the key is
	 * absent.
	 */
	private long userId = -1;

	public GetYbMineNb(NetBusinessListener listener, SharedPreferences prefs,
			long last, int direction, long curTotal) {
		super();
		this.url = SelmeRenMConst.baseUrl + "/service/getybmine.php";
		this.name = "GetYbMineNb";
		this.listener = listener;
		this.prefs = prefs;
		this.maxLastModified = last;
		this.minLastModified = last;
		// The direction is kept in retryCount: 0 is the pull that may carry retTotal and may
		// trigger a full refresh, 1 is the pull that records the lower bound.
		this.retryCount = direction;
		this.curTotal = curTotal;
	}

	@Override
	public void writeRequest(HttpURLConnection connection) {
		try {
			outputStream = connection.getOutputStream();

			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			// <?xml version="1.0" encoding="UTF-8"?>
			serializer.startDocument("utf-8", false);

			serializer.startTag("", "user");

			// Stored in the field, not a local, so parseResponse can save the returned total for
			// the same user.
			userId = prefs.getLong("MUserMId", -1);
			// Inherited helper, called inside `<user>` so its output comes before the paging
			// elements below.
			writeUserParams(serializer, userId);

			// direction
			serializer.startTag("", "direction");
			serializer.text(toUtf8(String.valueOf(retryCount)));
			serializer.endTag("", "direction");
			// 本地最大的修改时间
			serializer.startTag("", "lastModifiedLong");
			serializer.text(toUtf8(String.valueOf(maxLastModified)));
			serializer.endTag("", "lastModifiedLong");

			// 本地当前数据量
			serializer.startTag("", "curTotal");
			serializer.text(toUtf8(String.valueOf(curTotal)));
			serializer.endTag("", "curTotal");
			// 本人的ID
			serializer.startTag("", "creatBy");
			serializer.text(toUtf8(String.valueOf(userId)));
			serializer.endTag("", "creatBy");
			serializer.endTag("", "user");
			serializer.endDocument();

			// Fires only after endDocument succeeds; a serializer or stream failure skips it and
			// goes straight to the catch.
			notifyRequestWritten();
		} catch (Exception e) {
			// Rethrows the original exception unchanged, so I/O and serializer errors escape a
			// method that declares no checked exceptions.
			throw sneakyThrow(e);
		} finally {
			// The output stream is closed even when writing fails, and errors from close are
			// swallowed so they cannot mask the first one.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ex) {
					// do nothing
				}
			}
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection connection) {
		Element root = null;
		NodeList data = null;
		notifyRequestStart();
		try {
			try {
				// Any status other than 200 becomes a bare exception, rethrown below, so no data
				// is stored and the listener is not called.
				if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
					throw new Exception();
				}

				inputStream = connection.getInputStream();

				// 截取<Client>部分并解析
				root = parseXmlSection(inputStream, "<Client>", "</Client>")
						.getDocumentElement();

				// When useFlag is set, the method returns after the `<Client>` section is parsed,
				// with no database writes and no listener callback.
				if (this.useFlag) {
					return null;
				}

				// 获取错误信息、数据数量
				HasMoreState status = new HasMoreState();
				// A missing or empty HttpState element falls back to "", which never equals "200",
				// so item parsing is skipped.
				data = root.getElementsByTagName("HttpState");
				if (data != null && data.getLength() > 0) {
					try {
						status.text = data.item(0).getChildNodes().item(0)
								.getNodeValue();
					} catch (Exception ex) {
						status.text = "";
					}
				}
				// hasMore is kept as a string; "1" on a direction-0 pull means the local list must
				// be rebuilt, and an unreadable value becomes "0".
				data = root.getElementsByTagName("hasMore");
				if (data != null && data.getLength() > 0) {
					try {
						status.count = data.item(0).getChildNodes().item(0)
								.getNodeValue();
					} catch (Exception ex) {
						status.count = "0";
					}
				}
				// -1 means no total was received; it is only read on direction 0, so direction-1
				// pulls never update the stored count.
				long retTotal = -1;
				if (0 == this.retryCount) {
					data = root.getElementsByTagName("retTotal");
					if (data != null && data.getLength() > 0) {
						try {
							retTotal = Long.valueOf(data.item(0)
									.getChildNodes().item(0).getNodeValue());
						} catch (Exception ex) {
							retTotal = -1;
						}
					}
				}

				// Only a "200" state parses items, but the sync markers and the listener call
				// below still run for any other state.
				if (status.text.equals("200")) {

					// 如果需要刷新列表,则删除本地数据
					if (status.count.equals("1") && 0 == this.retryCount) {
						// On a full refresh the local rows are dropped and both bounds restart
						// from 0, so they reflect only the items in this response.
						maxLastModified = 0;
						minLastModified = 0;
						// Local rows are cleared before any new item is parsed, so the saveAll
						// below fills an empty table.
						YbDataMineSqlD.getInstance().reset();
					}

					ArrayList<YbData> arr = new ArrayList<YbData>();
					/**
					 * 解析XML
					 */
					data = root.getElementsByTagName("Data");
					// Each Data element becomes one YbData; child elements with other names are
					// ignored, and fields with no matching child keep YbData's defaults.
					if (data != null) {
						int count = data.getLength();
						for (int i = 0; i < count; i++) {
							Node node = data.item(i);
							NodeList mesgAtr = node.getChildNodes();

							if (mesgAtr != null) {
								YbData p = new YbData();
								int attrCount = mesgAtr.getLength();

								for (int j = 0; j < attrCount; j++) {
									Node node2 = mesgAtr.item(j);
									String strAttrName = node2.getNodeName();// 获取属性名称
									// Element names map onto YbData fields. Any
									// unparseable value gets that field's default instead of
									// dropping the item.
									if ((strAttrName != null)
											&& strAttrName.equals("mId")) {
										try {
											p.ybId = Long.valueOf(mesgAtr
													.item(j).getChildNodes()
													.item(0).getNodeValue());
										} catch (Exception ex) {
											p.ybId = -1L;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("creatBy")) {
										try {
											p.userId = Long.valueOf(mesgAtr
													.item(j).getChildNodes()
													.item(0).getNodeValue());
										} catch (Exception ex) {
											p.userId = -1L;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("imgUrl")) {
										try {
											p.imageUrls = mesgAtr.item(j)
													.getChildNodes().item(0)
													.getNodeValue();
										} catch (Exception ex) {
											p.imageUrls = "";
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("info")) {
										try {
											p.content = mesgAtr.item(j)
													.getChildNodes().item(0)
													.getNodeValue();
										} catch (Exception ex) {
											p.content = "";
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("posStr")) {
										try {
											p.position = mesgAtr.item(j)
													.getChildNodes().item(0)
													.getNodeValue();
										} catch (Exception ex) {
											p.position = "";
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("province")) {
										try {
											p.areaId = Long.valueOf(mesgAtr
													.item(j).getChildNodes()
													.item(0).getNodeValue());
										} catch (Exception ex) {
											p.areaId = -1L;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("city")) {
										try {
											p.cityCode = Long.valueOf(mesgAtr
													.item(j).getChildNodes()
													.item(0).getNodeValue());
										} catch (Exception ex) {
											p.cityCode = -1L;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("latitude")) {
										try {
											p.latitude = Double.valueOf(mesgAtr
													.item(j).getChildNodes()
													.item(0).getNodeValue());
										} catch (Exception ex) {
											p.latitude = -1.0;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("longitude")) {
										try {
											p.longitude = Double.valueOf(mesgAtr
													.item(j).getChildNodes()
													.item(0).getNodeValue());
										} catch (Exception ex) {
											p.longitude = -1.0;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("altitude")) {
										try {
											p.altitude = Double.valueOf(mesgAtr
													.item(j).getChildNodes()
													.item(0).getNodeValue());
										} catch (Exception ex) {
											p.altitude = -1.0;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("readCnt")) {
										try {
											p.viewCount = Long
													.valueOf(mesgAtr.item(j)
															.getChildNodes()
															.item(0)
															.getNodeValue());
										} catch (Exception ex) {
											p.viewCount = -1L;
										}
									} else if ((strAttrName != null)
											&& strAttrName
													.equals("praiseCnt")) {
										try {
											p.praiseCount = Long
													.valueOf(mesgAtr.item(j)
															.getChildNodes()
															.item(0)
															.getNodeValue());
										} catch (Exception ex) {
											p.praiseCount = -1L;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("commentCnt")) {
										try {
											p.commentCount = Long
													.valueOf(mesgAtr.item(j)
															.getChildNodes()
															.item(0)
															.getNodeValue());
										} catch (Exception ex) {
											p.commentCount = -1L;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("extra")) {
										try {
											p.extra = mesgAtr.item(j)
													.getChildNodes().item(0)
													.getNodeValue();
										} catch (Exception ex) {
											p.extra = "";
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("isReport")) {
										try {
											p.isReport = Integer.valueOf(mesgAtr
													.item(j).getChildNodes()
													.item(0).getNodeValue());
										} catch (Exception ex) {
											p.isReport = 0;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("isDel")) {
										try {
											p.isDel = Integer.valueOf(mesgAtr
													.item(j).getChildNodes()
													.item(0).getNodeValue());
										} catch (Exception ex) {
											p.isDel = 0;
										}
									} else if ((strAttrName != null)
											&& strAttrName.equals("creatTime")) {
										try {
											p.createTime = mesgAtr.item(j)
													.getChildNodes().item(0)
													.getNodeValue();
										} catch (Exception ex) {
											// The fallback keeps the same underscore-separated
											// timestamp layout as the server strings, so later
											// code gets a parseable value.
											p.createTime = "1900-01-01_00-00-00_000000";
										}
									} else if ((strAttrName != null)
											&& strAttrName
													.equals("lastModified")) {
										try {
											p.updateTime = mesgAtr.item(j)
													.getChildNodes().item(0)
													.getNodeValue();
										} catch (Exception ex) {
											p.updateTime = "1900-01-01_00-00-00_000000";
										}
									} else if ((strAttrName != null)
											&& strAttrName
													.equals("creatTimeLong")) {
										try {
											p.createTimeLong = Long
													.valueOf(mesgAtr.item(j)
															.getChildNodes()
															.item(0)
															.getNodeValue());
										} catch (Exception ex) {
											p.createTimeLong = 0L;
										}
									} else if ((strAttrName != null)
											&& strAttrName
													.equals("lastModifiedLong")) {
										try {
											p.lastModifiedLong = Long
													.valueOf(mesgAtr.item(j)
															.getChildNodes()
															.item(0)
															.getNodeValue());
										} catch (Exception ex) {
											p.lastModifiedLong = 0L;
										}
										// 记录最大和最小修改时间
										if (p.lastModifiedLong > maxLastModified) {
											maxLastModified = p.lastModifiedLong;
										}
										if (minLastModified <= 0) {
											minLastModified = p.lastModifiedLong;
										}
										if (p.lastModifiedLong < minLastModified) {
											minLastModified = p.lastModifiedLong;
										}
									}
								}
								// Added even if none of its children matched a known name.
								arr.add(p);
							}
						}
						// An empty result leaves the table untouched, which after a refresh reset
						// means it stays empty.
						if (arr.size() > 0) {
							// 保存到本地数据库
							YbDataMineSqlD.getInstance().saveAll(arr);
						}
					}
				}

				// 记录同步时间
				if (0 == this.retryCount) {
					// Markers are keyed by the fixed userId 505L, with recordId 0 holding the
					// upper bound from direction 0 and recordId 1 holding the lower bound from
					// direction 1.
					TSData t = new TSData();
					t.userId = 505L;
					t.recordId = 0L;
					t.syncCount = maxLastModified;
					TSDataSql.getInstance().save(t);
				} else if (1 == this.retryCount) {
					TSData t = new TSData();
					t.userId = 505L;
					t.recordId = 1L;
					t.syncCount = minLastModified;
					TSDataSql.getInstance().save(t);
				}

				// 刷新时重置时间
				if (status.count.equals("1") && 0 == this.retryCount) {
					// A refresh also rewrites the lower marker, so both markers match the range
					// just downloaded instead of data that was deleted.
					TSData t = new TSData();
					t.userId = 505L;
					t.recordId = 1L;
					t.syncCount = minLastModified;
					TSDataSql.getInstance().save(t);
				}

				// 如果得到了总数,则记录下来
				if (-1 != retTotal) {
					// Saved under the userId captured in writeRequest, or -1 if that never ran.
					UserCntDataSqlD.getInstance().setYbCnt(userId, retTotal);
				}

				if (this.listener != null) {
					// Status is reported through the listener only; every exit path of this method
					// returns null or throws.
					this.listener.onResult(this, status);
				}

			} catch (Exception e) {
				// The exception is rethrown unchecked, so a bad response reaches the caller
				// instead of being silently dropped.
				throw sneakyThrow(e);
			}
		} finally {
			// The stream is closed on every exit, including the early useFlag return and
			// exceptions.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					// do nothing
				}
			}
		}
		return null;
	}

	// 抛出未声明的受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as is; the
		// declared RuntimeException return is never produced and only lets callers write `throw
		// sneakyThrow(e)`.
		throw (T) thrown;
	}
}
