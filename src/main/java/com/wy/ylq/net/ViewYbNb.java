/*
 * Sends one item's ybId with the user id to viewyb.php and applies the reply. writeRequest posts
 * the XML body. When HttpState is 200, parseResponse copies retTotal into the item's viewCount,
 * passes the item to YLQUtil.refreshYbData and saves a ViewYbData pairing the user and the item.
 * The status is then given to the listener as a HasMoreState.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.ViewYbData;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.ViewYbDataSqlD;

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

public class ViewYbNb extends WYNetBase {
	private SharedPreferences preferences = null;
	private YbDataShow ybData = null;
	/**
	 * This is read once from "MUserMId" in the constructor (-1 when absent). The request body and
	 * the saved ViewYbData therefore carry the same id, even if the preference changes later.
	 */
	private long userMId = -1;
	
	public ViewYbNb(NetBusinessListener netBusinessListener,SharedPreferences sharedPreferences, YbDataShow myupData){
		url = SelmeRenMConst.baseUrl+"/service/viewyb.php";
		name = "ViewYbNb";
		listener = netBusinessListener;
		preferences = sharedPreferences;
		ybData = myupData;
		userMId = preferences.getLong("MUserMId", -1);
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
				writeUserParams(xmlSerializer, userMId);
				xmlSerializer.startTag("", "ybId");
				xmlSerializer.text(toUtf8(String.valueOf(ybData.ybId)));
				xmlSerializer.endTag("", "ybId");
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
			throw ViewYbNb.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection myconnection) { // 解析返回值
		try {
			notifyRequestStart();
			Document dom = null;
			try {
				// A status other than 200 throws, which skips the view-count update, the local
				// save and the listener.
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
							// For example, <retTotal>42</retTotal> gives 42. An empty or
							// non-numeric value, or no tag at all, leaves -1.
							returnTotalId = Long.valueOf(nodelst_state.item(0).getChildNodes().item(0).getNodeValue());
						} catch (Exception e) {
							returnTotalId = -1L;
						}
					}
					
					// -1 means no count, so viewCount changes only when the server sent a number,
					// and refreshYbData receives the updated object.
					if(-1 != returnTotalId && null != ybData){
						ybData.viewCount = returnTotalId;
						
						YLQUtil.refreshYbData(ybData);
					}
					
					ViewYbData viewYbData = new ViewYbData();
					viewYbData.userId = userMId;
					viewYbData.ybId = ybData.ybId;
					// This save happens on every HttpState 200, whether or not retTotal was
					// usable.
					ViewYbDataSqlD.getInstance().save(viewYbData);
					
				} else {
					nodelst_state = root.getElementsByTagName("errMsg");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						try {
							myret.extra = nodelst_state.item(0).getChildNodes()
									.item(0).getNodeValue();
						} catch (Exception e) {
							// This is the fallback when an errMsg tag has no text.
							myret.extra = "未知错误";
						}
					}
				}

				if (null != listener) {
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
			throw ViewYbNb.<RuntimeException>sneakyThrow(e);
		}
		return null;
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast a no-op, so the original exception is thrown, and the return type
		// lets callers write throw.
		throw (T) thrown;
	}
}
