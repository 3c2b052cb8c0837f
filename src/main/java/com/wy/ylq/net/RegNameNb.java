/*
 * Sends the account name and password held in a WYUserData, along with the user id, to
 * regname.php, then applies the reply to that same object. The networking base calls writeRequest
 * to write the XML body and then parseResponse to read the reply. Both use the base's shared
 * stream fields and close them in a finally block. When HttpState is 200, the server's
 * modification stamps go into the record, which is saved to two stores, and the account is stored
 * under "name" in preferences.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.WYUserData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.WYUserDataSqlD;

public class RegNameNb extends WYNetBase {
	private SharedPreferences preferences = null;
	/**
	 * Supplies the name and password for the body and receives the reply's stamps, so the caller's
	 * object is changed in place.
	 */
	private WYUserData userData = null;
	
	public RegNameNb(NetBusinessListener netBusinessListener,SharedPreferences sharedPreferences,WYUserData wyUserData){
		url = SelmeRenMConst.baseUrl+"/service/regname.php";
		name = "RegNameNb";
		listener = netBusinessListener;
		preferences = sharedPreferences;
		userData = wyUserData;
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
				// The id is read from preferences key "MUserMId" at write time; -1 is sent if it
				// was never stored.
				writeUserParams(xmlSerializer,preferences.getLong("MUserMId", -1));
				xmlSerializer.startTag("", "name");
				xmlSerializer.text(toUtf8(userData.account));
				xmlSerializer.endTag("", "name");
				xmlSerializer.startTag("", "passW");
				xmlSerializer.text(toUtf8(userData.password));
				xmlSerializer.endTag("", "passW");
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
			// sneakyThrow rethrows checked exceptions unwrapped, so callers see the original
			// IOException or parse error.
			throw RegNameNb.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection myconnection) { // 解析返回值
		try {
			notifyRequestStart();
			Document dom = null;
			try {
				// Any status other than 200 throws a bare Exception, so nothing is saved and the
				// listener is not called.
				int code = myconnection.getResponseCode();
				if (200 == code) {
					
					inputStream = myconnection.getInputStream();

					dom = parseXmlSection(inputStream,
							"<Client>", "</Client>");
				} else {
					// 检查错误情况
					throw new Exception();
				}
				Element root = dom.getDocumentElement();

				NodeList nodelst_state = root
						.getElementsByTagName("HttpState");

				HasMoreState myret = new HasMoreState();

				if (null != nodelst_state && nodelst_state.getLength() > 0) {
					try {
						// An empty HttpState element has no child, so item(0) is null and the
						// lookup throws; the "" fallback sends control to the error branch.
						myret.text = nodelst_state.item(0).getChildNodes()
								.item(0).getNodeValue();
					} catch (Exception e) {
						myret.text = "";
					}
				}

				if (myret.text.equals("200")) {

					nodelst_state = root.getElementsByTagName("lastModified");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						String retTemp = null;
						try {
							// getElementsByTagName searches every descendant of root, so the first
							// lastModified anywhere is used. An empty one gets the fixed stamp
							// below, and a missing one leaves updateTime unchanged.
							retTemp = nodelst_state.item(0).getChildNodes()
									.item(0).getNodeValue();
							userData.updateTime = retTemp;
						} catch (Exception e) {
							userData.updateTime = "1900-01-01_00-00-00_000000";
						}
					}
					
					nodelst_state = root.getElementsByTagName("lastModifiedLong");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						Long nRet = -1L;
						try {
							nRet = Long.valueOf(nodelst_state.item(0).getChildNodes()
									.item(0).getNodeValue());
							userData.lastModifiedLong = nRet;
						} catch (Exception e) {
							// An empty or non-numeric value gives 0 here. A missing tag keeps the
							// previous lastModifiedLong.
							userData.lastModifiedLong = 0L;
						}
					}
					
					// Both stores get the same object before onResult runs, and commit() below
					// writes "name" synchronously, so the listener sees persisted data.
					WYUserDataSqlD.getInstance().save(userData);
					YlqUserDataSqlD.getInstance2().save(userData);
					
					preferences.edit().putString("name", userData.account).commit();
					
				} else {
					nodelst_state = root.getElementsByTagName("errMsg");
					if (null != nodelst_state && nodelst_state.getLength() > 0) {
						try {
							myret.extra = nodelst_state.item(0).getChildNodes()
									.item(0).getNodeValue();
						} catch (Exception e) {
							// This is used when errMsg exists but is empty; with no errMsg tag,
							// extra keeps its HasMoreState default.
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
			throw RegNameNb.<RuntimeException>sneakyThrow(e);
		}
		return null;
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call, so no throws clause is needed. Erasure
		// makes the cast a no-op, so the original exception is thrown unchanged.
		throw (T) thrown;
	}
}
