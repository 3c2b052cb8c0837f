/*
 * Submits a user's feedback text and keeps a local copy. writeRequest posts the common params, the
 * user id, a client-side time and the text. parseResponse reads the server-assigned feedbackId and
 * creation times from the Client section. It saves them with the text as a FeedBackData through
 * FeedBackDataSqlD and hands that record to the listener.
 */
package selmeren.net;

import android.util.Xml;

import java.net.HttpURLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.FeedBackData;
import selmeren.util.WYTimeUtil;
import selmeren.wysql.FeedBackDataSqlD;

public class FeedBackNb extends WYNetBase{
	private long userId = -1;
	private String info = "";
	/**
	 * Taken once at construction, so the time sent and the time stored are the same value. It
	 * marks when the object was made, not when the request was sent.
	 */
	private String userTime = "";
	
	public FeedBackNb(NetBusinessListener listener,String info, long userId) {
		this.url = SelmeRenMConst.baseUrl + "/service/feedback.php";
		this.name = "FeedBackNb";
		this.listener = listener;		
		this.userId = userId;
		this.info = info;
		this.userTime = WYTimeUtil.currentTimeString();
	}

	@Override
	public void writeRequest(HttpURLConnection con){
		try{
			outputStream = con.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", false); // <?xml version='1.0'
														// encoding='utf-8'
			// standalone='no' ?>
			serializer.startTag("", "user"); // <user>
			writeCommonParams(serializer);
	
			serializer.startTag("", "userId");
			serializer.text(toUtf8(String.valueOf(userId)));
			serializer.endTag("", "userId");
			
			
			serializer.startTag("", "userTime");
			serializer.text(toUtf8(userTime));
			serializer.endTag("", "userTime");
			
			serializer.startTag("", "info");
			serializer.text(info);
			serializer.endTag("", "info");
	
			serializer.endTag("", "user"); // </user>
			serializer.endDocument();
			
			notifyRequestWritten();

		} catch(Exception e){
			throw sneakyThrow(e);
		} finally {
			if (outputStream != null){
				try {
					outputStream.close();
				} catch (java.io.IOException e2) {
				}
			}
		}

		
	}
	
	@Override
	public Object parseResponse(HttpURLConnection con) {
		
		// Runs before the status check, so it happens even when the reply is then rejected.
		notifyRequestStart();
		
		try {
			if (HttpURLConnection.HTTP_OK != con.getResponseCode()) {
				throw new Exception();
			}

			inputStream = con.getInputStream();
			String xmlSection = "<Client>";
			String xmlSection2 = "</Client>";
			Document doc = parseXmlSection(inputStream, xmlSection, xmlSection2);
			Element rootElement = doc.getDocumentElement();
			
			//获取反馈id
			NodeList nodes = rootElement.getElementsByTagName("feedbackId");
			// -1 stays as the id when the reply has no feedbackId tag. A non-numeric value throws
			// instead, which ends parsing before anything is saved.
			long feedbackId = -1;
		
			if (nodes != null && nodes.getLength() > 0) {
				feedbackId =  Long.valueOf(nodes.item(0).getChildNodes().item(0).getNodeValue()).longValue();
			}
			
			
			//获取反馈时间
			nodes = rootElement.getElementsByTagName("creatTime");
			String creatTime = "";
		
			if (nodes != null && nodes.getLength() > 0) {
				creatTime =  nodes.item(0).getChildNodes().item(0).getNodeValue();
			}
			
			//获取反馈时间
			nodes = rootElement.getElementsByTagName("creatTimeLong");
			long creatTimeLong = 0;
		
			if (nodes != null && nodes.getLength() > 0) {
				creatTimeLong =  Long.valueOf(nodes.item(0).getChildNodes().item(0).getNodeValue()).longValue();
			}
			
			FeedBackData data = new FeedBackData();	
		
			data.feedBackId = feedbackId;
			data.content = info;//用户反馈内容
			data.userTime = this.userTime;//存储用户呀呀的时间
			data.createTime = creatTime;//存储服务器页面显示的时间
			data.createTimeLong = creatTimeLong;
			
			

			// The record is saved whenever parsing gets this far, even if all three tags were
			// missing, e.g. with id -1, an empty creatTime and creatTimeLong 0.
			FeedBackDataSqlD.getInstance().save(data);
			
			// The listener receives the same FeedBackData object that was just saved.
			if (listener != null){
				//成功发布反馈，返回
				listener.onResult(FeedBackNb.this,data);
			}		
			
		} catch(Exception e){
			throw sneakyThrow(e);		
		
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (java.io.IOException e2) {
				}
			}
		}

		return null;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
