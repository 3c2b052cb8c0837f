/*
 * Fetches a user's feedback answers changed after a given timestamp, stores them and reports
 * whether any arrived. writeRequest posts a user element with the user params and
 * lastModifiedLong. parseResponse reads the Client section, turns each Data element into a
 * FeedBackAnswerData and saves the batch. It then stores the highest lastModifiedLong seen as a
 * sync mark through TSDataSql. The lastModifiedLong field is shared state: parseResponse raises
 * it, so a later writeRequest on the same instance sends the newer mark.
 */
package selmeren.net;

import android.util.Xml;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.FeedBackAnswerData;
import selmeren.data.TSData;
import selmeren.wysql.FeedBackAnswerDataSqlD;
import selmeren.wysql.TSDataSql;

public class FeedBackAnswerNb extends WYNetBase{
	private long userId = -1;	
	/**
	 * Lower bound sent to the server. parseResponse raises it to the largest lastModifiedLong in
	 * the reply, so it holds the newest change time this instance has seen.
	 */
	private long lastModifiedLong = 0;

	public FeedBackAnswerNb(NetBusinessListener listener, long userId,
			long lastModifiedLong) {
		this.url = SelmeRenMConst.baseUrl + "/service/getfeedbackanswer.php";
		this.name = "FeedBackAnswerNb";
		this.listener = listener;	
		this.userId = userId;
		this.lastModifiedLong = lastModifiedLong;
	}
	
	@Override
	public void writeRequest(HttpURLConnection con) {
		try {
			// The stream is kept in the inherited field so the finally block can close it whether
			// serializing succeeds or throws. Close errors are swallowed so they cannot replace
			// the original exception.
			outputStream = con.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", false); // <?xml version='1.0'
														// encoding='utf-8'
			// standalone='no' ?>
			serializer.startTag("", "user"); // <user>

			writeUserParams(serializer, userId);		

			serializer.startTag("", "lastModifiedLong");
			serializer.text(toUtf8(String.valueOf(lastModifiedLong)));
			serializer.endTag("", "lastModifiedLong");
			
			serializer.endTag("", "user"); // </user>
			serializer.endDocument();
			
			notifyRequestWritten();
		} catch (Exception e) {
			// Any failure, checked or not, leaves as an unchecked throw through sneakyThrow, so
			// the method needs no throws clause.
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
		
		try {
			// A non-OK HTTP status becomes a plain Exception, which the catch below rethrows, so
			// nothing is stored or reported to the listener.
			if (HttpURLConnection.HTTP_OK != con.getResponseCode()) {
				throw new Exception();
			}
			inputStream = con.getInputStream();
			String xmlSection = "<Client>";
			String xmlSection2 = "</Client>";
			Document doc = parseXmlSection(inputStream, xmlSection, xmlSection2);
			Element rootElement = doc.getDocumentElement();
			NodeList nodes = rootElement.getElementsByTagName("HttpState");
			String state = "";
			if (nodes != null && nodes.getLength() > 0) {
				// Only the first HttpState element counts, and its value is the text of its first
				// child node.
				state = nodes.item(0).getChildNodes().item(0)
						.getNodeValue();
			}

			// An absent or empty state skips everything below: no data is saved, the sync mark is
			// not stored and the listener is not called.
			if (state.length() > 0) {
				if (state.equals("200")) {
					// 读取成功，
					ArrayList<FeedBackAnswerData> datas = new ArrayList<FeedBackAnswerData>(3);
					// 读取数据
					NodeList data_es = rootElement.getElementsByTagName("Data");

					if (data_es != null) {
						int count =  data_es.getLength();
						for (int index = 0; index < count; index++) {
							
							
							// Child nodes include whitespace text nodes named #text; they match
							// none of the tag names below and are ignored.
							NodeList nodes_child = data_es.item(index)
									.getChildNodes();
							if (nodes_child != null) {

								// 一条记录
								FeedBackAnswerData data = new FeedBackAnswerData();
								
								
								int childCount = nodes_child.getLength();
								// Each recognised tag fills one field. A tag with no text or an
								// unparsable number falls back to 0, an empty string or the 1900
								// placeholder time. A repeated tag overwrites the earlier value,
								// and tags that never appear leave the field as FeedBackAnswerData
								// starts it.
								for (int index2 = 0; index2 < childCount; index2++) {
									String tagName = nodes_child.item(index2)
											.getNodeName();
									if (tagName != null && tagName.equals("answerId")){
										try {
										data.answerId = Long.valueOf(nodes_child.item(index2).getChildNodes().item(0).getNodeValue());
										} catch(Exception e){
										
											data.answerId = 0L;
										
										}

										
									} else if (tagName != null && tagName.equals("feedbackId")){
										try {
										data.feedBackId = Long.valueOf(nodes_child.item(index2).getChildNodes().item(0).getNodeValue());
										} catch(Exception e){
										
											data.feedBackId = 0L;
										
										}	
									} else if (tagName != null && tagName.equals("answer")){
										try {
										data.content = nodes_child.item(index2).getChildNodes().item(0).getNodeValue();
										} catch(Exception e){
										
											data.content = "";
										
										}	
									} else if (tagName != null && tagName.equals("isDel")){
										try {
										data.isDel = Integer.valueOf(nodes_child.item(index2).getChildNodes().item(0).getNodeValue());
										} catch(Exception e){
										
											data.isDel = 0;
										
										}	
									}else if (tagName != null && tagName.equals("creatTime")){
										try {
											data.createTime = nodes_child.item(index2).getChildNodes().item(0).getNodeValue();
										} catch(Exception e){
										
											data.createTime = "1900-01-01_00-00-00_000000";
										
										}	
									} else if (tagName != null && tagName.equals("lastModified")){
										try {
											data.updateTime = nodes_child.item(index2).getChildNodes().item(0).getNodeValue();
										} catch(Exception e){
										
											data.updateTime = "1900-01-01_00-00-00_000000";
										
										}	
									} else if (tagName != null && tagName.equals("creatTimeLong")){
										try {
											data.createTimeLong = Long.valueOf(nodes_child.item(index2).getChildNodes().item(0).getNodeValue());
										} catch(Exception e){
										
											data.createTimeLong = 0L;
										
										}	
									} else if (tagName != null && tagName.equals("lastModifiedLong")){
										try {
											data.lastModifiedLong = Long.valueOf(nodes_child.item(index2).getChildNodes().item(0).getNodeValue());
										} catch(Exception e){
										
											data.lastModifiedLong = 0L;
										
										}
										
										// Keeps a running maximum: starting from 120, records with
										// 100 and 250 leave lastModifiedLong at 250.
										if (data.lastModifiedLong > lastModifiedLong) {
											lastModifiedLong = data.lastModifiedLong;
										}
									}
								
								}

								// A Data element becomes a record even if none of its children
								// matched a known tag.
								datas.add(data);
							}

						}
						
						if (datas.size() > 0){
							FeedBackAnswerDataSqlD.getInstance().saveAll(datas);
						}
					}

					// The sync mark is written even when no records came back; syncCount then
					// keeps the incoming lastModifiedLong.
					TSData ts = new TSData();
					ts.userId = 498L;
					ts.syncCount = lastModifiedLong;
					TSDataSql.getInstance().saveOrUpdate(ts);
					
			
					if (listener != null) {
				
						// The listener learns only whether records arrived, not the records
						// themselves, which were already passed to FeedBackAnswerDataSqlD.
						if (datas.size() > 0){
							listener.onResult(FeedBackAnswerNb.this ,"HasNewAnswer");		
						} else {
							listener.onResult(FeedBackAnswerNb.this ,"NoAnswer");
						}
					}

				} else {
					// 读取失败对应的error code
				
					if (listener != null) {
						// Any other server state string, such as an error code, is passed to the
						// listener unchanged.
						listener.onResult(FeedBackAnswerNb.this ,state);
					}
				}
			}
		}catch(Exception e){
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
		// T is inferred as RuntimeException at the call sites, and the cast is erased at run time,
		// so the original exception leaves unchanged. The RuntimeException return type lets
		// callers write throw sneakyThrow(e), so the compiler treats that path as ending.
		throw (T) thrown;
	}
}
