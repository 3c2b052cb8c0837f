/*
 * Fetches one page of comments for a single 游步 (ybData) from getcomment.php and stores them
 * locally. writeRequest posts an XML "user" document holding the user parameters, the query
 * direction (kept in retryCount), the seed timestamp, the local total and the ybId. parseResponse
 * reads the <Client> section and saves comments and their authors through CommentDataSqlD and
 * YlqUserDataSqlD, widening the latest and earliest timestamp bounds as records arrive. It then
 * writes those bounds to TSDataSql, may store the server's comment total on ybData, and hands a
 * HasMoreState to the listener. The two bound fields are filled by the record loop and read by the
 * stamp writes, so the loop has to finish before the stamps are saved.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.CommentData;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.CommentDataSqlD;
import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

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

// 查询评论的网络连接
public class GetCommentNb extends WYNetBase{

	private SharedPreferences prefs = null; // 进程间数据共享
	/**
	 * Both bounds are instance state, written by the record loop in parseResponse and read by the
	 * stamp writes after it, so calling parseResponse again on the same object starts from the
	 * bounds the first call left.
	 */
	private long latestModified = 0; // 目前的最新的本地数据的时戳
	private long earliestModified = 0; // 目前的最早的本地数据的时戳
	private long curTotal = 0; // 目前本地的该父级数据的总数
	private YbDataShow ybData = null; // 游步的信息

	/**
	 * The single latestModified argument seeds both bounds and is also the value sent as
	 * lastModifiedLong, and direction is stored in the inherited retryCount field that every later
	 * branch tests. Example: constructing with 400 and direction 1 sends 400 and starts both
	 * bounds at 400, so a batch can only raise latestModified above 400 or lower earliestModified
	 * below it.
	 */
	public GetCommentNb(NetBusinessListener listener,
			SharedPreferences prefs, long latestModified, int direction, long curTotal, 
			YbDataShow ybData) { // 构造函数（参数：用户界面操作监听器，用户的各种参数，本地数据的最新时刻，查询的方向，总数，游步的信息）
		this.url = SelmeRenMConst.baseUrl+"/service/getcomment.php";
		this.name = "GetCommentNb";
		this.listener = listener;
		this.prefs = prefs;
		this.latestModified = latestModified;
		this.earliestModified = latestModified;
		this.retryCount = direction;
		this.curTotal = curTotal;
		this.ybData = ybData;
	}

	/**
	 * The root "user" element holds the user parameters followed by direction, lastModifiedLong,
	 * curTotal and ybId, in that order. notifyRequestWritten runs only after endDocument succeeds.
	 * Any exception, checked or not, is passed on unchanged by rethrowUnchecked, and the finally
	 * block closes the output stream either way, ignoring a failing close.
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
			xmlSerializer.text(toUtf8(String.valueOf(this.retryCount))); // 0-最新的评论，1-历史的评论
			xmlSerializer.endTag("", "direction");
			
			// lastModifiedLong
			xmlSerializer.startTag("", "lastModifiedLong");
			xmlSerializer.text(toUtf8(String.valueOf(this.latestModified))); // 最新评论的
			xmlSerializer.endTag("", "lastModifiedLong");

			// curTotal
			xmlSerializer.startTag("", "curTotal");
			xmlSerializer.text(toUtf8(String.valueOf(this.curTotal))); // 本地已经拥有的
			xmlSerializer.endTag("", "curTotal");

			// ybId
			xmlSerializer.startTag("", "ybId");
			// ybData is dereferenced here, so a null ybData throws and the exception is passed on
			// through rethrowUnchecked.
			xmlSerializer.text(toUtf8(String.valueOf(this.ybData.ybId))); // 游步ID
			xmlSerializer.endTag("", "ybId");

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
	 * Returns null on every path that does not throw, so results reach the caller only through the
	 * local database, the changed ybData and listener.onResult. notifyRequestStart is called
	 * before the status check, so it fires even when the HTTP status is not 200, and that status
	 * is turned into a plain Exception and rethrown.
	 */
	@Override
	public Object parseResponse(HttpURLConnection conn) {
		notifyRequestStart();
		try {
			if (200 == conn.getResponseCode()) { // http协议成功了
				this.inputStream = conn.getInputStream();
				
				// Only the text between "<Client>" and "</Client>" is parsed. HttpState, hasMore
				// and Data are then found by tag name among all descendants of the root, so how
				// deeply they are nested does not matter.
				Element elmtD = parseXmlSection(this.inputStream, "<Client>", "</Client>").getDocumentElement();// 根节点
				
				// A cancelled request returns before anything is saved or reported: there are no
				// database writes, no stamp updates and no listener call, while the finally block
				// still closes the input stream.
				if(this.useFlag) return null; // 被取消了
				
				// 提取HttpState
				HasMoreState state = new HasMoreState(); // state.text 结果HTTP状态
															// state.count 是否还有更多数据
				NodeList nodes = elmtD.getElementsByTagName("HttpState");
				if (null != nodes && nodes.getLength() > 0) {
					try {
						// An empty HttpState element has no child node, so item(0) is null and
						// getNodeValue throws. The catch turns that into "", which never equals
						// "200" below.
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
				
				// retTotal is read only when retryCount is 0. A missing tag or a value
				// Long.valueOf cannot parse leaves -1, which skips the total update at the end.
				long praiseCount = -1; // 服务器返回的总数，-1表示没有返回
				if(0 == this.retryCount){ // 查询专用的标签
					nodes = elmtD.getElementsByTagName("retTotal");
					if (null != nodes && nodes.getLength() > 0) {
						try {
							praiseCount = Long.valueOf(nodes.item(0).getChildNodes().item(0).getNodeValue());
						} catch (Exception ex) {
							praiseCount = -1;
						}
					}
				}
				
				
				// Comments are parsed and saved only when HttpState is "200". The stamp writes and
				// the total update below run for any HTTP-200 response, so when HttpState is not
				// "200" the bounds still hold the constructor's seed, and that seed is what gets
				// written.
				if(state.text.equals("200")){
					if(state.count.equals("1") && this.retryCount == 0){ // 数据被重置了
						// The old stamps are dropped so both bounds are rebuilt from this
						// batch alone.
						this.latestModified = 0;
						this.earliestModified = 0;
						// The deletion runs before the loop, so the batch saved below is written
						// after this ybId's stored comments are removed. Author rows in
						// YlqUserDataSqlD are not deleted here.
						CommentDataSqlD.getInstance().deleteByTargetId(this.ybData.ybId); // 重置掉该游步以下的评论信息
					}
					// 解析评论及用户数据
					ArrayList<CommentData> commentDatas = new ArrayList<CommentData>(); // 评论的信息
					ArrayList<WYUserData> wyUserDatas = new ArrayList<WYUserData>(); // 用户的信息
					// Each Data element under the root, in document order, becomes exactly one
					// CommentData, even if none of its fields is recognised.
					nodes = elmtD.getElementsByTagName("Data");
					if (null != nodes) {
						int dLength = nodes.getLength(); // Data节点的个数
						for (int p = 0; p < dLength; p++) {
							NodeList childnodes = nodes.item(p).getChildNodes(); // 每条评论的信息
							if (null != childnodes) {
								CommentData oCommentData = new CommentData(); // 评论的信息
								WYUserData wyUserData = new WYUserData(); // 用户的信息
								int len = childnodes.getLength();// 此条数据含有的字段的个数
								String key;
								// Child nodes whose names match no key, such as text nodes named
								// "#text", fall through every branch and are ignored. A field
								// absent from a record keeps the default CommentData or WYUserData
								// gives it, and an empty or unparseable field gets the fallback
								// written in its catch.
								for (int q = 0; q < len; q++) { // 依次读出每个字段
									key = childnodes.item(q).getNodeName();
									if(null != key && key.equals("mId")){
										try {
											oCommentData.id = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oCommentData.id = -1;
										}
									} else if(null != key && key.equals("creatBy")){ // 写上用户信息
										try {
											// creatBy fills both the comment's userId and the
											// user's userId, which links each comment to the user
											// row saved below.
											oCommentData.userId = wyUserData.userId = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oCommentData.userId = wyUserData.userId = -1;
										}
									} else if(null != key && key.equals("ybId")){ // 每一次评论相关的游步
										try {
											oCommentData.ybId = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oCommentData.ybId = -1;
										}
									} else if(null != key && key.equals("info")){
										try {
											oCommentData.content = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											oCommentData.content = "";
										}
									} else if(null != key && key.equals("isDel")){ // 是否删除
										try {
											oCommentData.isDel = Integer.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oCommentData.isDel = 0;
										}
									} else if(null != key && key.equals("creatTime")){ // 创建时间
										try {
											oCommentData.createTime = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											oCommentData.createTime = "1900-01-01_00-00-00_000000";
										}
									} else if(null != key && key.equals("lastModified")){
										try {
											oCommentData.updateTime = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											oCommentData.updateTime = "1900-01-01_00-00-00_000000";
										}
									} else if(null != key && key.equals("creatTimeLong")){
										try {
											oCommentData.createTimeLong = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oCommentData.createTimeLong = 0;
										}
									}else if(null != key && key.equals("lastModifiedLong")){
										try {
											oCommentData.lastModifiedLong = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											oCommentData.lastModifiedLong = 0;
										}
										// Example:
										// starting with both bounds at 400, records 500 and 300
										// give latest 500 and earliest 300. Starting at 0, the
										// first record sets earliest, so 500 then 300 gives 500
										// and 300.
										if(oCommentData.lastModifiedLong > this.latestModified) this.latestModified = oCommentData.lastModifiedLong;
										if(this.earliestModified <= 0) this.earliestModified = oCommentData.lastModifiedLong;
										if(oCommentData.lastModifiedLong < this.earliestModified) this.earliestModified = oCommentData.lastModifiedLong;
									} else if(null != key && key.equals("uName")){ // 用户的信息
										try {
											wyUserData.account = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											wyUserData.account = "";
										}
									}else if(null != key && key.equals("uNickName")){
										try {
											wyUserData.nickname = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											wyUserData.nickname = "";
										}
									}else if(null != key && key.equals("uWebSite")){
										try {
											wyUserData.webSite = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											wyUserData.webSite = "";
										}
									}else if(null != key && key.equals("uBirthDay")){
										try {
											wyUserData.birthDay = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											wyUserData.birthDay = "";
										}
									}else if(null != key && key.equals("uAddr")){
										try {
											wyUserData.address = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											wyUserData.address = "";
										}
									}else if(null != key && key.equals("uProvince")){
										try {
											wyUserData.areaId = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											wyUserData.areaId = -1;
										}
									}else if(null != key && key.equals("uCity")){
										try {
											wyUserData.cityCode = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											wyUserData.cityCode = -1;
										}
									}else if(null != key && key.equals("uSign")){
										try {
											wyUserData.signature = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											wyUserData.signature = "";
										}
									}else if(null != key && key.equals("uSex")){
										try {
											wyUserData.gender = Integer.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											wyUserData.gender = 0;
										}
									}else if(null != key && key.equals("uAge")){
										try {
											wyUserData.age = Integer.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											wyUserData.age = 0;
										}
									}else if(null != key && key.equals("uIsVip")){
										try {
											wyUserData.isVip = Integer.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											wyUserData.isVip = 0;
										}
									}else if(null != key && key.equals("uIsReport")){
										try {
											wyUserData.isReport = Integer.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											wyUserData.isReport = 0;
										}
									}else if(null != key && key.equals("uImgUrl")){
										try {
											wyUserData.avatarUrl = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											wyUserData.avatarUrl = "";
										}
									}else if(null != key && key.equals("uCreatTime")){
										try {
											wyUserData.createTime = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											wyUserData.createTime = "1900-01-01_00-00-00_000000";
										}
									}else if(null != key && key.equals("uLastModified")){
										try {
											wyUserData.updateTime = childnodes.item(q).getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											wyUserData.updateTime = "1900-01-01_00-00-00_000000";
										}
									}else if(null != key && key.equals("uCreatTimeLong")){
										try {
											wyUserData.createTimeLong = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											wyUserData.createTimeLong = 0;
										}
									}else if(null != key && key.equals("uLastModifiedLong")){
										try {
											wyUserData.lastModifiedLong = Long.valueOf(childnodes.item(q).getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											wyUserData.lastModifiedLong = 0;
										}
									}
								}
								
								// Every Data element adds one comment, but its author is added
								// only when YLQUtil.containsUser returns false for the users
								// collected so far.
								commentDatas.add(oCommentData);
								// 使用用户列表
								if(!YLQUtil.containsUser(wyUserData, wyUserDatas)) wyUserDatas.add(wyUserData); // 加入用户信息
							}
						}
						// Both saves happen once per batch after the loop and only for non-empty
						// lists, so a page with no Data elements writes nothing here.
						if(commentDatas.size() > 0) CommentDataSqlD.getInstance().saveAll(commentDatas); // 保存该批数据
						if(wyUserDatas.size() > 0) YlqUserDataSqlD.getInstance2().saveAll(wyUserDatas); // 保存该用户数据
					}//end if
				}
				
				// 更新服务时戳
				if(0 == this.retryCount){ // 查询最新的时戳
					// A newest query stores latestModified under recordId 0 and a history query
					// stores earliestModified under recordId 1. Both use userId 513 and this ybId
					// as targetId, and any other retryCount value writes no stamp here.
					TSData oTimeStateData = new TSData(); // 时戳的表数据
					oTimeStateData.userId = 513L;
					oTimeStateData.targetId = this.ybData.ybId;
					oTimeStateData.recordId = 0; // 代表表示最新的数据
					oTimeStateData.syncCount = this.latestModified;
					TSDataSql.getInstance().saveOrUpdate(oTimeStateData);
				}else if(1 == this.retryCount){ // 查询历史的时戳
					TSData oTimeStateData = new TSData(); // 时戳的表数据
					oTimeStateData.userId = 513L;
					oTimeStateData.targetId = this.ybData.ybId;
					oTimeStateData.recordId = 1; // 代表表示历史的数据
					oTimeStateData.syncCount = this.earliestModified;
					TSDataSql.getInstance().saveOrUpdate(oTimeStateData);
				}
				
				// 更新查询状态时戳
				if(state.count.equals("1") && this.retryCount == 0){
					// After a reset, the history stamp is also rewritten from this batch's
					// earliest record, so both stamps for this ybId describe only the batch just
					// saved. Example: records 700 and 650 leave 700 under recordId 0 and 650 under
					// recordId 1, while an empty reset batch writes 0 to both.
					TSData oTimeStateData = new TSData(); // 时戳的表数据
					oTimeStateData.userId = 513L;
					oTimeStateData.targetId = this.ybData.ybId;
					oTimeStateData.recordId = 1; // 代表表示历史的数据
					oTimeStateData.syncCount = this.earliestModified;
					TSDataSql.getInstance().saveOrUpdate(oTimeStateData);
				}
				
				// 更新总数
				if(-1 != praiseCount){ // 服务器返回了总数
					// praiseCount was read before the HttpState check, so the server total
					// replaces commentCount even when HttpState is not "200". The ybData object
					// changed here is the same one the caller passed in.
					this.ybData.commentCount = praiseCount;
					YLQUtil.saveYbData(this.ybData); // 保存本地的数据
				}
				
				// The listener receives the parsed HasMoreState last, after all database and stamp
				// writes are done.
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
		// The cast to T is unchecked and erased, so the caught throwable is thrown as it is, and
		// at call sites T is inferred as RuntimeException so no throws clause is needed. The
		// RuntimeException return type only lets callers write "throw rethrowUnchecked(ex)" so the
		// compiler sees the path end.
		throw (T) thrown;
	}
}
