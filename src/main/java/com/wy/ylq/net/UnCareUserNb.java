/*
 * Sends one followed user's id (careUId) with the caller's id to uncareuser.php and stores the
 * care record the server returns. writeRequest writes the XML body. parseResponse then reads the
 * <Client> section of the reply and, when HttpState is 200, fills a new CareData from the reply's
 * tags and saves it through YLQUtil.saveCareData. Each method closes the base stream it opened in
 * a finally block. The status is handed to the listener as a HasMoreState, and the method itself
 * always returns null.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.CareData;
import com.wy.ylq.util.YLQUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;

public class UnCareUserNb extends WYNetBase {
	private SharedPreferences preferences = null;
	/**
	 * Set once by the constructor and sent as the careUId element.
	 */
	private long careUserId = -1;
	
	public UnCareUserNb(NetBusinessListener netBusinessListener,SharedPreferences sharedPreferences, long wyUserId){
		url = SelmeRenMConst.baseUrl+"/service/uncareuser.php";
		name = "UnCareUserNb";
		listener = netBusinessListener;
		preferences = sharedPreferences;
		careUserId = wyUserId;
	}
	
	@Override
	public void writeRequest(HttpURLConnection myconnection) { // 写请求
		try {
			try {
				outputStream = myconnection.getOutputStream();
				XmlSerializer xmlSerializer = Xml.newSerializer();
				xmlSerializer.setOutput(outputStream, "utf-8");
				xmlSerializer.startDocument("utf-8", false);
				xmlSerializer.startTag("", "user");
				writeUserParams(xmlSerializer,preferences.getLong("MUserMId", -1));
				xmlSerializer.startTag("", "careUId");
				// The id goes out as decimal text, for example 1024 becomes "1024".
				xmlSerializer.text(toUtf8(String.valueOf(careUserId)));
				xmlSerializer.endTag("", "careUId");
				xmlSerializer.endTag("", "user");
				xmlSerializer.endDocument();
				notifyRequestWritten();
			} catch (Exception e) {
				throw e;
			} finally {
				// 释放资源
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (Exception e) {
			throw UnCareUserNb.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection myconnection) { // 解析返回值
		try {
			notifyRequestStart();
			Document dom = null;
			try {
				// A status other than 200 throws before any parsing, so neither saveCareData nor
				// the listener call happens.
				int code = myconnection.getResponseCode();
				if (200 == code) {
					inputStream = myconnection.getInputStream();
					dom = parseXmlSection(inputStream,"<Client>", "</Client>");
				} else {
					// 检查错误情况
					throw new Exception();
				}
				Element root = dom.getDocumentElement();

				NodeList nodelst_state = root.getElementsByTagName("HttpState");

				HasMoreState myret = new HasMoreState();

				if (null != nodelst_state && nodelst_state.getLength() > 0) {
					try {
						// An empty HttpState makes item(0) null and the lookup throws; the ""
						// fallback routes to the errMsg branch.
						myret.text = nodelst_state.item(0).getChildNodes()
								.item(0).getNodeValue();
					} catch (Exception e) {
						myret.text = "";
					}
				}

				if (myret.text.equals("200") == true) {
					Long returnTotalId = -1L;
					
					nodelst_state = root.getElementsByTagName("retTotal");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						try {
							// The value falls back to -1 when the tag is empty or not a number.
							returnTotalId = Long.valueOf(nodelst_state.item(0).getChildNodes().item(0).getNodeValue());
						} catch (Exception e) {
							returnTotalId = -1L;
						}
					}
					
					// Each tag below is optional, and a missing tag leaves that CareData field at
					// its default.
					CareData careData = new CareData();
					
					// ID
					nodelst_state = root.getElementsByTagName("mId");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						// Unlike retTotal, these conversions have no catch. An empty tag (null
						// child) or non-numeric text throws, which ends parseResponse before
						// saveCareData and the listener call. The exception then reaches the
						// caller through sneakyThrow.
						careData.id = Long.valueOf(nodelst_state.item(0).getChildNodes().item(0).getNodeValue());
					}
					// 创建者ID
					nodelst_state = root.getElementsByTagName("creatBy");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						careData.userId = Long.valueOf(nodelst_state.item(0).getChildNodes().item(0).getNodeValue());
					}
					// 关注的ID
					nodelst_state = root.getElementsByTagName("careUId");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						careData.careUserId = Long.valueOf(nodelst_state.item(0).getChildNodes().item(0).getNodeValue());
					}
					// 状态
					nodelst_state = root.getElementsByTagName("isDel");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						// isDel is parsed as an int, so "1" gives isDel 1.
						careData.isDel = Integer.valueOf(nodelst_state.item(0).getChildNodes().item(0).getNodeValue());
					}
					// 创建时间
					nodelst_state = root.getElementsByTagName("creatTime");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						// The server's text is stored unchanged, but an empty tag still throws
						// here because item(0) is null.
						careData.createTime = nodelst_state.item(0).getChildNodes().item(0).getNodeValue();
					}
					// 更新时间
					nodelst_state = root.getElementsByTagName("lastModified");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						careData.updateTime = nodelst_state.item(0).getChildNodes().item(0).getNodeValue();
					}
					// 创建时间
					nodelst_state = root.getElementsByTagName("creatTimeLong");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						// creatTimeLong and lastModifiedLong are stored as longs in createTimeLong
						// and lastModifiedLong, while the string stamps go to createTime and updateTime.
						careData.createTimeLong = Long.valueOf(nodelst_state.item(0).getChildNodes().item(0).getNodeValue());
					}
					// 更新时间
					nodelst_state = root.getElementsByTagName("lastModifiedLong");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						careData.lastModifiedLong = Long.valueOf(nodelst_state.item(0).getChildNodes().item(0).getNodeValue());
					}
								
					// The record is reached only on HttpState 200 and only after every present tag
					// has converted without error.
					YLQUtil.saveCareData(careData);
					
				} else {
					nodelst_state = root.getElementsByTagName("errMsg");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						try {
							myret.extra = nodelst_state.item(0).getChildNodes()
									.item(0).getNodeValue();
						} catch (Exception e) {
							// This is used when errMsg exists but has no text; with no errMsg tag,
							// extra keeps its default.
							myret.extra = "未知错误";
						}
					}
				}

				if (null != listener) {
					// Both HttpState branches reach the listener with the same HasMoreState,
					// carrying text and, on error, extra.
					listener.onResult(this, myret);
				}

			} catch (Exception e) {
				throw e;
			} finally {
				// 释放资源
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (Exception e) {
			// Checked exceptions leave unwrapped, so callers see the original type rather than a
			// wrapper.
			throw UnCareUserNb.<RuntimeException>sneakyThrow(e);
		}
		return null;
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so this throws the given object as is. The RuntimeException
		// return type only lets call sites be written as throw.
		throw (T) thrown;
	}
}
