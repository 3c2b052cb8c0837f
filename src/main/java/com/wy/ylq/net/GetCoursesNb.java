/*
 * Fetches one page of courses from getcourses.php and stores them through CourseDataSqlD.
 * writeRequest posts an XML "user" document holding the user parameters, direction, seed timestamp
 * and local total. parseResponse reads the <Client> section and saves each Data element as a
 * CourseData while widening the latest and earliest timestamp bounds. It then records those bounds
 * in TSDataSql under userId 501 and hands a HasMoreState to the listener. The bounds are instance
 * fields filled by the record loop and read by the stamp writes, so the loop must run first.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.CourseData;
import com.wy.ylq.wysql.CourseDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.TSData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.TSDataSql;

// 查询课堂的网络连接
public class GetCoursesNb extends WYNetBase{

	private SharedPreferences prefs = null; // 进程间数据共享
	private long latestModified = 0; // 目前的最新的本地数据的时戳
	private long earliestModified = 0; // 目前的最早的本地数据的时戳
	private long curTotal = 0; // 目前本地的该父级数据的总数
	/**
	 * The field is public, so a caller can change it after construction. writeRequest and
	 * parseResponse both read it when they run, with 0 taken as newest and 1 as history.
	 */
	public int direction = 0; // 数据的获取方向：最新，历史 默认是最新

	/**
	 * The one latestModified value seeds both bounds and is the lastModifiedLong sent to the
	 * server. No item id is involved, so the stamps and the reset cover all courses.
	 */
	public GetCoursesNb(NetBusinessListener listener,
			SharedPreferences prefs, long latestModified, int direction, long curTotal) { // 构造函数（参数：用户界面操作监听器，用户的各种参数，本地数据的最新时刻，查询的方向，总数）
		this.url = SelmeRenMConst.baseUrl+"/service/getcourses.php";
		this.name = "GetCoursesNb";
		this.listener = listener;
		this.prefs = prefs;
		this.latestModified = latestModified;
		this.earliestModified = latestModified;
		this.direction = direction;
		this.curTotal = curTotal;
	}

	/**
	 * Writes direction, lastModifiedLong and curTotal after the user parameters inside a root
	 * "user" element, and notifyRequestWritten follows endDocument. Any failure is rethrown
	 * unchanged, while the finally block closes the output stream and ignores a failing close.
	 */
	@Override
	public void writeRequest(HttpURLConnection conn) {
		try {
			this.outputStream = conn.getOutputStream();
			// 构建Xml
			XmlSerializer xmlSerializer = Xml.newSerializer(); // Xml的创建者
			xmlSerializer.setOutput(this.outputStream, "utf-8"); // 设置所操作的流以及编码
			xmlSerializer.startDocument("utf-8", false);
			
			xmlSerializer.startTag("", "user");
			
			// 写入用户的参数
			writeUserParams(xmlSerializer, prefs.getLong("MUserMId", -1));

			// direction
			xmlSerializer.startTag("", "direction");
			xmlSerializer.text(toUtf8(String.valueOf(this.direction))); // 0-最新的课程，1-历史的课程
			xmlSerializer.endTag("", "direction");
			
			// lastModifiedLong
			xmlSerializer.startTag("", "lastModifiedLong");
			xmlSerializer.text(toUtf8(String.valueOf(this.latestModified))); // 最新数据的
			xmlSerializer.endTag("", "lastModifiedLong");

			// curTotal
			xmlSerializer.startTag("", "curTotal");
			xmlSerializer.text(toUtf8(String.valueOf(this.curTotal))); // 本地已经拥有的
			xmlSerializer.endTag("", "curTotal");

			xmlSerializer.endTag("", "user");
			xmlSerializer.endDocument();
			
			notifyRequestWritten();
		} catch (Exception ex) {
			throw rethrowUnchecked(ex);
		} finally {
			// 释放打开的流
			if (this.outputStream != null) {
				try {
					this.outputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns null whenever it does not throw, so results go only to CourseDataSqlD, TSDataSql and
	 * listener.onResult. A non-200 HTTP status becomes a plain Exception, rethrown after
	 * notifyRequestStart has already fired.
	 */
	@Override
	public Object parseResponse(HttpURLConnection conn) {
		notifyRequestStart();
		try {
			if (200 == conn.getResponseCode()) { // http协议成功了
				this.inputStream = conn.getInputStream();
				
				Element elmtD = parseXmlSection(this.inputStream, "<Client>", "</Client>").getDocumentElement();// 根节点
				
				// 提取HttpState
				HasMoreState state = new HasMoreState(); // state.text 结果HTTP状态
															// state.count 是否还有更多数据
				NodeList nodes = elmtD.getElementsByTagName("HttpState");
				if (null != nodes && nodes.getLength() > 0) {
					try {
						// An empty HttpState element makes item(0) null, and the resulting
						// exception sets "", which never equals "200".
						state.text = nodes.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception ex) {
						state.text = "";
					}
				}
				nodes = elmtD.getElementsByTagName("hasMore");
				if (null != nodes && nodes.getLength() > 0) {
					try {
						state.count = nodes.item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception ex) {
						state.count = "0";
					}
				}
				
				// Only a "200" HttpState leads to parsing and saving. The stamp writes below run
				// regardless, and when nothing was parsed they write back the constructor's seed.
				if(state.text.equals("200")){
					if(state.count.equals("1") && this.direction == 0){ // 数据被重置了
						// The old stamps are dropped so both bounds come from this batch
						// only.
						this.latestModified = 0;
						this.earliestModified = 0;
						// reset() runs before saveAll below, so the batch is written after the
						// course table is cleared instead of merged into it.
						CourseDataSqlD.getInstance().reset(); // 重置掉课程信息
					}
					// 解析课程数据
					ArrayList<CourseData> courseDatas = new ArrayList<CourseData>();
					nodes = elmtD.getElementsByTagName("Data");
					if (null != nodes) {
						int dLength = nodes.getLength(); // Data节点的个数
						for (int p = 0; p < dLength; p++) {
							NodeList childnodes = nodes.item(p).getChildNodes(); // 每个课程的信息
							if (null != childnodes) {
								CourseData oData = new CourseData();
								int len = childnodes.getLength();// 此条数据含有的字段的个数
								String key;
								// Child nodes whose names match no key are ignored, and a missing
								// field keeps CourseData's default.
								for (int q = 0; q < len; q++) { // 依次读出每个字段
									key = childnodes.item(q).getNodeName();
									if(null != key && key.equals("mId")){
										try {
											// mId is parsed with Integer.valueOf, so a value
											// outside the int range fails like any other bad value
											// and becomes -1.
											oData.mId = Integer.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oData.mId = -1;
										}
									} else if(null != key && key.equals("name")){
										try {
											oData.name = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											oData.name = "";
										}
									} else if(null != key && key.equals("info")){
										try {
											oData.info = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											oData.info = "";
										}
									} else if(null != key && key.equals("imgUrl")){
										try {
											oData.imgUrl = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											oData.imgUrl = "";
										}
									} else if(null != key && key.equals("type")){
										try {
											oData.type = Integer.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oData.type = 0;
										}
									} else if(null != key && key.equals("webUrl")){
										try {
											oData.webUrl = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											oData.webUrl = "";
										}
									} else if(null != key && key.equals("isDel")){ // 是否删除
										try {
											oData.isDel = Integer.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oData.isDel = 0;
										}
									} else if(null != key && key.equals("creatTime")){ // 创建时间
										try {
											oData.creatTime = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											oData.creatTime = "1900-01-01_00-00-00_000000";
										}
									} else if(null != key && key.equals("lastModified")){
										try {
											oData.lastModified = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											oData.lastModified = "1900-01-01_00-00-00_000000";
										}
									} else if(null != key && key.equals("creatTimeLong")){
										try {
											oData.creatTimeLong = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oData.creatTimeLong = 0;
										}
									}else if(null != key && key.equals("lastModifiedLong")){
										try {
											oData.lastModifiedLong = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oData.lastModifiedLong = 0;
										}
										// Example: after a reset both bounds are 0. Records 900,
										// 950 and 800 first give latest 900 and earliest 900, then
										// latest 950, then earliest 800, ending at 950 and 800.
										if(oData.lastModifiedLong > this.latestModified) this.latestModified = oData.lastModifiedLong;
										if(this.earliestModified <= 0) this.earliestModified = oData.lastModifiedLong;
										if(oData.lastModifiedLong < this.earliestModified) this.earliestModified = oData.lastModifiedLong;
									}
								}
								// Each Data element gives one CourseData, and the list is saved
								// once after the loop if it is not empty.
								courseDatas.add(oData);
							}
						}
						if(courseDatas.size() > 0) CourseDataSqlD.getInstance().saveAll(courseDatas);
					}//end if
				}
				
				// 更新服务时戳
				if(0 == this.direction){ // 查询最新的时戳
					// Newest queries store latestModified under recordId 0 and history queries
					// store earliestModified under recordId 1. Both use userId 501 with no
					// targetId set, and any other direction writes no stamp here.
					TSData oTimeStateData = new TSData(); // 时戳的表数据
					oTimeStateData.userId = 501L;
					oTimeStateData.recordId = 0; // 代表表示最新的数据
					oTimeStateData.syncCount = this.latestModified;
					TSDataSql.getInstance().saveOrUpdate(oTimeStateData);
				}else if(1 == this.direction){ // 查询历史的时戳
					TSData oTimeStateData = new TSData(); // 时戳的表数据
					oTimeStateData.userId = 501L;
					oTimeStateData.recordId = 1; // 代表表示历史的数据
					oTimeStateData.syncCount = this.earliestModified;
					TSDataSql.getInstance().saveOrUpdate(oTimeStateData);
				}
				
				// 更新查询状态时戳
				if(state.count.equals("1") && this.direction == 0){
					// After a reset the history stamp is rewritten from this batch's earliest
					// record, and an empty reset batch leaves both stamps at 0.
					TSData oTimeStateData = new TSData(); // 时戳的表数据
					oTimeStateData.userId = 501L;
					oTimeStateData.recordId = 1; // 代表表示历史的数据
					oTimeStateData.syncCount = this.earliestModified;
					TSDataSql.getInstance().saveOrUpdate(oTimeStateData);
				}
				
				// The listener gets the parsed HasMoreState only after all course and stamp writes
				// are done.
				if(listener != null) listener.onResult(this, state);
				
			} else {
				throw new Exception();
			}
		} catch (Exception ex) {
			throw rethrowUnchecked(ex);
		} finally {
			// 释放打开的流
			if (null != this.inputStream) {
				try {
					this.inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	// 不声明受检异常，原样抛出捕获到的异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The erased cast throws the caught throwable as it is, with T inferred as
		// RuntimeException at call sites, and the return type lets callers write "throw" before
		// the call.
		throw (T) thrown;
	}
}
