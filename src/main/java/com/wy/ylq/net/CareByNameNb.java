/*
 * Posts a user name to the carebyname service and stores the care record the reply describes.
 * writeRequest serializes a <user> element with the signed-in user's parameters and a <name>
 * child; parseResponse reads the reply's <Client> element. When HttpState is "200", its fields are
 * copied into a CareData and saved through YLQUtil.saveCareData; any other state puts errMsg into
 * the result's extra. The HasMoreState reaches the listener in both cases, and checked exceptions
 * leave both methods unchecked.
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

public class CareByNameNb extends WYNetBase {
	/**
	 * Source of the signed-in user's id under MUserMId, read when the request body is written.
	 */
	private SharedPreferences prefs = null;
	/**
	 * Name sent in the <name> element, passed through toUtf8 before writing.
	 */
	private String userName = "";

	public CareByNameNb(NetBusinessListener l, SharedPreferences prefs, String name) {
		url = SelmeRenMConst.baseUrl + "/service/carebyname.php";
		this.name = "CareByNameNb";
		listener = l;
		this.prefs = prefs;
		this.userName = name;
	}

	@Override
	public void writeRequest(HttpURLConnection conn) {
		try {
			outputStream = conn.getOutputStream();
			XmlSerializer xmls = Xml.newSerializer();
			xmls.setOutput(outputStream, "utf-8");
			xmls.startDocument("utf-8", false);
			xmls.startTag("", "user");
			// Without a stored MUserMId, the value passed to writeUserParams is -1.
			writeUserParams(xmls, prefs.getLong("MUserMId", -1));
			xmls.startTag("", "name");
			xmls.text(toUtf8(userName));
			xmls.endTag("", "name");
			xmls.endTag("", "user");
			xmls.endDocument();
			// The written notice comes only after endDocument, so an exception while serializing
			// skips it.
			notifyRequestWritten();
		} catch (Exception e) {
			throw rethrowUnchecked(e);
		} finally {
			// The stream is closed on every path, and a failure to close is swallowed so it cannot
			// replace the exception already in flight.
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				
			}
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection conn) {
		notifyRequestStart();
		try {
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				inputStream = conn.getInputStream();
				Document doc = parseXmlSection(inputStream, "<Client>",
						"</Client>");
				Element cli = doc.getDocumentElement();
				NodeList hstN = cli.getElementsByTagName("HttpState");
				HasMoreState st = new HasMoreState();
				if (hstN != null && hstN.getLength() > 0) {
					try {
						// The first child of HttpState holds its text. For an empty <HttpState/>,
						// item(0) returns null, getNodeValue throws, and text becomes an empty
						// string that fails the "200" test.
						st.text = hstN.item(0).getChildNodes().item(0)
								.getNodeValue();
					} catch (Exception ei) {
						st.text = "";
					}
				}
				if (st.text.equals("200")) {
					long total = -1;
					NodeList retTotal = cli
							.getElementsByTagName("retTotal");
					if (retTotal != null && retTotal.getLength() > 0) {
						try {
							total = Long.valueOf(retTotal.item(0)
									.getChildNodes().item(0).getNodeValue());
						} catch (Exception et) {
							// total stays -1
						}
					}
					CareData inData = new CareData();

					// Each field takes the first matching element anywhere under Client. An absent
					// tag leaves that CareData field at its default, while a non-numeric value
					// makes valueOf throw, which skips both saveCareData and the listener.
					NodeList ownerId = cli.getElementsByTagName("mId");
					if (ownerId != null && ownerId.getLength() > 0) {
						inData.id = Long.valueOf(ownerId.item(0).getChildNodes().item(0).getNodeValue());
					}
					NodeList targetId = cli.getElementsByTagName("creatBy");
					if (targetId != null && targetId.getLength() > 0) {
						inData.userId = Long.valueOf(targetId.item(0).getChildNodes().item(0).getNodeValue());
					}
					NodeList recordId = cli.getElementsByTagName("careUId");
					if (recordId != null && recordId.getLength() > 0) {
						inData.careUserId = Long.valueOf(recordId.item(0).getChildNodes().item(0).getNodeValue());
					}
					NodeList status = cli.getElementsByTagName("isDel");
					if (status != null && status.getLength() > 0) {
						inData.isDel = Integer.valueOf(status.item(0).getChildNodes().item(0).getNodeValue());
					}
					NodeList createTime = cli.getElementsByTagName("creatTime");
					if (createTime != null && createTime.getLength() > 0) {
						inData.createTime = createTime.item(0).getChildNodes().item(0).getNodeValue();
					}
					NodeList updateTime = cli.getElementsByTagName("lastModified");
					if (updateTime != null && updateTime.getLength() > 0) {
						inData.updateTime = updateTime.item(0).getChildNodes().item(0).getNodeValue();
					}
					NodeList lastPosition = cli.getElementsByTagName("creatTimeLong");
					if (lastPosition != null && lastPosition.getLength() > 0) {
						inData.createTimeLong = Long.valueOf(lastPosition.item(0).getChildNodes().item(0).getNodeValue());
					}
					NodeList flagsNode = cli.getElementsByTagName("lastModifiedLong");
					if (flagsNode != null && flagsNode.getLength() > 0) {
						inData.lastModifiedLong = Long.valueOf(flagsNode.item(0).getChildNodes().item(0).getNodeValue());
					}

					YLQUtil.saveCareData(inData);
				} else {
					NodeList hstNe = cli.getElementsByTagName("errMsg");
					if (hstNe != null && hstNe.getLength() > 0) {
						// An errMsg that is present but empty falls back to a fixed message; with
						// no errMsg tag, extra is left untouched.
						try {
							st.extra = hstNe.item(0).getChildNodes().item(0)
									.getNodeValue();
						} catch (Exception ei) {
							st.extra = "未知错误";
						}
					}
				}
				if (listener != null) {
					listener.onResult(this, st);
				}
			} else {
				// Any HTTP status other than 200 aborts without notifying the listener, and the
				// exception goes to the caller.
				throw new Exception();
			}
		} catch (Exception e) {
			throw rethrowUnchecked(e);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ei) {
			}
		}
		return null;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so no throws clause is required.
		// Erasure turns the cast into a no-op, and the original checked exception is thrown
		// unchanged. The return type only lets callers write throw rethrowUnchecked(e).
		throw (T) thrown;
	}
}
