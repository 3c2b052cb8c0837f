/*
 * Fetches one page of activity records filtered by the stored user id and merges it into a local
 * table, then updates stored time cursors in TSDataSql. The constructor records a cursor time, a
 * direction flag (kept in the inherited retryCount), a running total and the user id. writeRequest
 * sends these as a small XML document. parseResponse reads the reply's <Client> section, turns
 * each Data element into a YlqAtyData, saves the rows through YlqAtyDataMineSqlD and stores the
 * newest or oldest lastModifiedLong it saw. The two cursor fields are shared state: the
 * constructor seeds them, writeRequest sends one of them and parseResponse widens both while
 * reading rows.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.wysql.YlqAtyDataMineSqlD;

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
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.TSDataSql;

public class GetYlqAtyMineNb extends WYNetBase {

    /**
     * Source of the "MUserMId" user id. It is read once in the constructor for creatBy and again
     * in writeRequest for the user parameters.
     */
    private SharedPreferences prefs = null;
    /**
     * Cursor sent to the server as lastModifiedLong. While rows are parsed it is raised to the
     * largest row value, and it is stored as record 0 when the direction is 0.
     */
    private long lastModifiedMax = 0;
    /**
     * Lower bound of the rows' lastModifiedLong values. It starts equal to the passed cursor and
     * only moves down, except that the reset path zeroes it. It is stored as record 1.
     */
    private long lastModifiedMin = 0;
    /**
     * Sent unchanged as the curTotal element and not used anywhere else in this class.
     */
    private long curTotal = 0;
    /**
     * Id read from prefs at construction, -1 when the key is absent, and sent as the creatBy
     * element.
     */
    private long creatBy = 0;

    /**
     * The direction argument is stored in the inherited retryCount. parseResponse stores a cursor
     * only for 0 or 1. Any other value still saves rows but writes no cursor.
     */
    public GetYlqAtyMineNb(NetBusinessListener listener,
                      SharedPreferences prefs, long lastModifiedMax, int direction, long curTotal) {
        super();
        this.url = SelmeRenMConst.baseUrl + "/service/getylqatymine.php";
        this.name = "GetYlqAtyMineNb";
        this.listener = listener;
        this.prefs = prefs;
        this.lastModifiedMax = lastModifiedMax;
        // Both bounds start at the same cursor, so a page with no rows leaves them unchanged.
        // Example: passed 1000, rows 1200 then 900 give max 1200 (1200 > 1000) and min 900 (900 <
        // 1000).
        this.lastModifiedMin = lastModifiedMax;
        this.retryCount = direction;
        this.curTotal = curTotal;
        this.creatBy = this.prefs.getLong("MUserMId", -1L);
    }

    @Override
    public void writeRequest(HttpURLConnection conn) {
        try {
            try {
                outputStream = conn.getOutputStream();
                // Writes the request to the network.
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(outputStream, "utf-8");
                serializer.startDocument("utf-8", false);
                serializer.startTag("", "user");
                // The id passed here is re-read from prefs at write time, while creatBy below uses
                // the value captured in the constructor.
                this.writeUserParams(serializer, prefs.getLong("MUserMId", -1L));
                serializer.startTag("", "direction");
                String direction = String.valueOf(this.retryCount);
                direction = toUtf8(direction);
                serializer.text(direction);
                serializer.endTag("", "direction");
                serializer.startTag("", "lastModifiedLong");
                String lastModified2 = String.valueOf(this.lastModifiedMax);
                lastModified2 = toUtf8(lastModified2);
                serializer.text(lastModified2);
                serializer.endTag("", "lastModifiedLong");
                serializer.startTag("", "curTotal");
                String curTotal2 = String.valueOf(this.curTotal);
                curTotal2 = toUtf8(curTotal2);
                serializer.text(curTotal2);
                serializer.endTag("", "curTotal");
                serializer.startTag("", "creatBy");
                String creatBy2 = String.valueOf(this.creatBy);
                creatBy2 = toUtf8(creatBy2);
                serializer.text(creatBy2);
                serializer.endTag("", "creatBy");
                serializer.endTag("", "user");
                serializer.endDocument();
                // This is reached only after endDocument succeeds. An exception while writing
                // skips it and goes to the finally block.
                notifyRequestWritten();
            } catch (Exception e) {
                throw e;
            } finally {
                // The stream is closed whether or not writing failed, and an IOException from
                // close is dropped so it cannot replace the original error.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (Throwable t) {
            // The caught throwable is rethrown unchanged, checked or not, even though the method
            // declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    @Override
    public Object parseResponse(HttpURLConnection conn) {
        try {
            // This runs before the status check, so the start notification fires even for a
            // response that is then rejected.
            notifyRequestStart();
            try {
                // For any status other than 200, the bare Exception passes through the finally
                // block and sneakyThrow to the caller. No rows or cursors are saved and the
                // listener is not called.
                if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
                    // Unexpected status: Just bail out.
                    throw new Exception();
                }
                inputStream = conn.getInputStream();
                // 取出<Client>与</Client>之间的xml
                Document docxml = parseXmlSection(inputStream, "<Client>", "</Client>");
                Element ele = docxml.getDocumentElement();
                // When the inherited useFlag is set, parsing stops here. Nothing is stored, the
                // listener is not notified and the result is null.
                if (this.useFlag) {
                    return null;
                }

                HasMoreState state = new HasMoreState();
                NodeList httpStateList = ele.getElementsByTagName("HttpState");
                if (httpStateList != null && httpStateList.getLength() > 0) {
                    try {
                        // The first HttpState element's first child holds the status text. An
                        // empty element has no child, so the resulting exception yields "".
                        state.text = httpStateList.item(0).getChildNodes().item(0).getNodeValue();
                    } catch (Exception e) {
                        state.text = "";
                    }
                }
                // 判断是否还有更多
                NodeList hasMoreList = ele.getElementsByTagName("hasMore");
                if (hasMoreList != null && hasMoreList.getLength() > 0) {
                    try {
                        // The hasMore text is read the same way. An empty element falls back to
                        // "0", which later blocks the reset path.
                        state.count = hasMoreList.item(0).getChildNodes().item(0).getNodeValue();
                    } catch (Exception e) {
                        state.count = "0";
                    }
                }
                // 判断如果成功存入数据库
                if (state.text.equals("200")) {
                    // 如果hasMore为1且方向为0，清空重新加载
                    if (state.count.equals("1") && this.retryCount == 0) {
                        // Zeroing both bounds makes the stored cursors come only from this page.
                        // The table is emptied before saveAll below, so the fresh rows survive the
                        // reset.
                        lastModifiedMax = 0;
                        lastModifiedMin = 0;
                        YlqAtyDataMineSqlD.getInstance().reset();
                    }
                    ArrayList<YlqAtyData> retList = new ArrayList<>();
                    // getElementsByTagName searches all descendants, so Data elements are
                    // collected at any depth below the root.
                    NodeList nl = ele.getElementsByTagName("Data");
                    if (nl != null) {
                        int len = nl.getLength();
                        for (int ii = 0; ii < len; ii++) {
                            Node item = nl.item(ii);
                            // Child nodes include whitespace text nodes. Their names never match
                            // any branch below, so they are ignored.
                            NodeList itemNl = item.getChildNodes();
                            if (itemNl != null) {
                                // One object is built per Data element. A field whose child
                                // element is absent keeps whatever YlqAtyData sets at
                                // construction.
                                YlqAtyData iitt = new YlqAtyData();
                                int leniit = itemNl.getLength();
                                for (int jj = 0; jj < leniit; jj++) {
                                    Node itemN = itemNl.item(jj);
                                    String itemNName = itemN.getNodeName();
                                    // A missing or
                                    // unparsable value becomes -1 for ids, 0 for numbers, "" for
                                    // text and "1900-01-01_00-00-00_000000" for times.
                                    if (itemNName != null && itemNName.equals("mId")) {
                                        try {
                                            iitt.id = Long.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.id = -1L;
                                        }
                                    } else if (itemNName != null && itemNName.equals("creatBy")) {
                                        try {
                                            iitt.userId = Long.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.userId = -1L;
                                        }
                                    } else if (itemNName != null && itemNName.equals("imgUrl")) {
                                        try {
                                            iitt.imageUrl = itemNl.item(jj).getChildNodes().item(0).getNodeValue();
                                        } catch (Exception e){
                                            iitt.imageUrl = "";
                                        }
                                    } else if (itemNName != null && itemNName.equals("title")) {
                                        try {
                                            iitt.title = itemNl.item(jj).getChildNodes().item(0).getNodeValue();
                                        } catch (Exception e){
                                            iitt.title = "";
                                        }
                                    } else if (itemNName != null && itemNName.equals("info")) {
                                        try {
                                            iitt.content = itemNl.item(jj).getChildNodes().item(0).getNodeValue();
                                        } catch (Exception e){
                                            iitt.content = "";
                                        }
                                    } else if (itemNName != null && itemNName.equals("addr")) {
                                        try {
                                            iitt.address = itemNl.item(jj).getChildNodes().item(0).getNodeValue();
                                        } catch (Exception e){
                                            iitt.address = "";
                                        }
                                    } else if (itemNName != null && itemNName.equals("needPhone")) {
                                        try {
                                            iitt.needPhone = Integer.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.needPhone = 0;
                                        }
                                    } else if (itemNName != null && itemNName.equals("startTime")) {
                                        try {
                                            iitt.startTime = itemNl.item(jj).getChildNodes().item(0).getNodeValue();
                                        } catch (Exception e){
                                            iitt.startTime = "1900-01-01_00-00-00_000000";
                                        }
                                    } else if (itemNName != null && itemNName.equals("endTime")) {
                                        try {
                                            iitt.endTime = itemNl.item(jj).getChildNodes().item(0).getNodeValue();
                                        } catch (Exception e){
                                            iitt.endTime = "1900-01-01_00-00-00_000000";
                                        }
                                    } else if (itemNName != null && itemNName.equals("startTimeLong")) {
                                        try {
                                            iitt.startTimeLong = Long.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.startTimeLong = 0L;
                                        }
                                    } else if (itemNName != null && itemNName.equals("endTimeLong")) {
                                        try {
                                            iitt.endTimeLong = Long.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.endTimeLong = 0L;
                                        }
                                    } else if (itemNName != null && itemNName.equals("joinCnt")) {
                                        try {
                                            iitt.joinCount = Long.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.joinCount = 0L;
                                        }
                                    } else if (itemNName != null && itemNName.equals("province")) {
                                        // The "province" element is stored in cityId and "city" in
                                        // areaId.
                                        try {
                                            iitt.cityId = Long.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.cityId = -1L;
                                        }
                                    } else if (itemNName != null && itemNName.equals("city")) {
                                        try {
                                            iitt.areaId = Long.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.areaId = -1L;
                                        }
                                    } else if (itemNName != null && itemNName.equals("isDel")) {
                                        try {
                                            iitt.isDel = Integer.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.isDel = 0;
                                        }
                                    } else if (itemNName != null && itemNName.equals("creatTime")) {
                                        try {
                                            iitt.createTime = itemNl.item(jj).getChildNodes().item(0).getNodeValue();
                                        } catch (Exception e){
                                            iitt.createTime = "1900-01-01_00-00-00_000000";
                                        }
                                    } else if (itemNName != null && itemNName.equals("lastModified")) {
                                        try {
                                            iitt.updateTime = itemNl.item(jj).getChildNodes().item(0).getNodeValue();
                                        } catch (Exception e){
                                            iitt.updateTime = "1900-01-01_00-00-00_000000";
                                        }
                                    } else if(itemNName != null && itemNName.equals("creatTimeLong")) {
                                        try {
                                            iitt.createTimeLong = Long.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.createTimeLong = 0L;
                                        }
                                    } else if(itemNName != null && itemNName.equals("lastModifiedLong")) {
                                        try {
                                            iitt.lastModifiedLong = Long.valueOf(itemNl.item(jj).getChildNodes().item(0).getNodeValue());
                                        } catch (Exception e){
                                            iitt.lastModifiedLong = 0L;
                                        }
                                        //取得最大和最小的最后更新时间
                                        if (iitt.lastModifiedLong > lastModifiedMax) { lastModifiedMax = iitt.lastModifiedLong; };
                                        // After a reset, or when the passed cursor was 0, the
                                        // minimum is 0. The first row therefore seeds it instead
                                        // of 0 staying the minimum. Example: min 0, rows 500 then
                                        // 300 give 500 and then 300.
                                        if (lastModifiedMin <= 0) { lastModifiedMin = iitt.lastModifiedLong; };
                                        if (iitt.lastModifiedLong < lastModifiedMin) { lastModifiedMin = iitt.lastModifiedLong; };
                                    }
                                }
                                // Rows are added even when mId failed to parse and fell back to
                                // -1.
                                retList.add(iitt);
                            }
                        }
                        // saveAll is skipped for a page with no Data elements, so an empty page
                        // leaves the table as it was (or empty after a reset).
                        if (retList.size() > 0) {
                            YlqAtyDataMineSqlD.getInstance().saveAll(retList);
                        }
                    }
                }
                // 保存最后更新时间
                if (this.retryCount == 0) {
                    TSData tsData = new TSData();
                    tsData.userId = 529L;
                    tsData.recordId = 0L;
                    tsData.syncCount = lastModifiedMax;
                    TSDataSql.getInstance().saveOrUpdate(tsData);
                } else if (1 == this.retryCount) {
                    TSData tsData = new TSData();
                    tsData.userId = 529L;
                    tsData.recordId = 1L;
                    tsData.syncCount = lastModifiedMin;
                    TSDataSql.getInstance().saveOrUpdate(tsData);
                }
                // 如果hasMore为1且方向为0，同时保存最小更新时间
                if (state.count.equals("1") && this.retryCount == 0) {
                    TSData tsData = new TSData();
                    tsData.userId = 529L;
                    tsData.recordId = 1L;
                    tsData.syncCount = lastModifiedMin;
                    TSDataSql.getInstance().saveOrUpdate(tsData);
                }
                // The listener is the only way results leave this method. It gets the status text
                // and hasMore value, while the rows are only in the database.
                if (listener != null) {
                    listener.onResult(this, state);
                }
            } catch (Exception e) {
                throw e;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            // The return value is always null on success. Callers must use the listener callback
            // and the database instead.
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
