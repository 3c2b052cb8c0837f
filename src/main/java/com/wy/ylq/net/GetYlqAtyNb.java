/*
 * Fetches one page of activity records for a given city key and merges it into a local table, then
 * updates stored time cursors in TSDataSql. The constructor records a cursor time, a direction
 * flag (kept in the inherited retryCount), a running total and the city key. writeRequest sends
 * these as XML. parseResponse reads the reply's <Client> section, builds a YlqAtyData per Data
 * element, saves them through YlqAtyDataSqlD and stores the newest or oldest lastModifiedLong
 * seen. lastModifiedMax and lastModifiedMin are the shared state: seeded by the constructor, one
 * sent by writeRequest and both widened during parsing.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.wysql.YlqAtyDataSqlD;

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

public class GetYlqAtyNb extends WYNetBase {

    /**
     * Read only in writeRequest, for the "MUserMId" id passed to the user parameters, with -1 when
     * absent.
     */
    private SharedPreferences prefs = null;
    /**
     * Sent as lastModifiedLong. It grows to the largest row value during parsing and is stored as
     * record 0 for direction 0.
     */
    private long lastModifiedMax = 0;
    /**
     * Starts at the passed cursor and moves down to the smallest row value. It is stored as record
     * 1.
     */
    private long lastModifiedMin = 0;
    /**
     * Sent unchanged as the curTotal element and not read anywhere else here.
     */
    private long curTotal = 0;
    /**
     * Sent as the cityKey element. This class does not use it to filter stored rows.
     */
    private long cityKey = 0;

    /**
     * direction lands in the inherited retryCount. Only 0 and 1 lead to a cursor being stored
     * after parsing, while rows are saved for any value.
     */
    public GetYlqAtyNb(NetBusinessListener listener,
                      SharedPreferences prefs, long lastModifiedMax, int direction, long curTotal, long cityKey) {
        super();
        this.url = SelmeRenMConst.baseUrl + "/service/getylqaty.php";
        this.name = "GetYlqAtyNb";
        this.listener = listener;
        this.prefs = prefs;
        this.lastModifiedMax = lastModifiedMax;
        // Seeding both bounds with one value keeps them at that value when no rows arrive.
        // Example: cursor 2000, rows 2500 and 1800 give max 2500 and min 1800.
        this.lastModifiedMin = lastModifiedMax;
        this.retryCount = direction;
        this.curTotal = curTotal;
        this.cityKey = cityKey;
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
                // The id is read from prefs at write time with -1 as the fallback.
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
                serializer.startTag("", "cityKey");
                String cityKey2 = String.valueOf(this.cityKey);
                cityKey2 = toUtf8(cityKey2);
                serializer.text(cityKey2);
                serializer.endTag("", "cityKey");
                serializer.endTag("", "user");
                serializer.endDocument();
                // Skipped when any serializer call throws, since control then jumps straight to
                // the finally block.
                notifyRequestWritten();
            } catch (Exception e) {
                throw e;
            } finally {
                // The output stream is closed on success and failure alike. A failing close is
                // ignored so the first error is the one rethrown.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (Throwable t) {
            // The caught throwable is rethrown as is, without wrapping, despite the method
            // declaring no exceptions.
            throw sneakyThrow(t);
        }
    }

    @Override
    public Object parseResponse(HttpURLConnection conn) {
        try {
            // Called before the status check, so it fires even when the response is then rejected.
            notifyRequestStart();
            try {
                // A non-200 status throws, closes the stream in finally and propagates through
                // sneakyThrow. Nothing is saved and the listener is not called.
                if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
                    // Unexpected status: Just bail out.
                    throw new Exception();
                }
                inputStream = conn.getInputStream();
                // 取出<Client>与</Client>之间的xml
                Document docxml = parseXmlSection(inputStream, "<Client>", "</Client>");
                Element ele = docxml.getDocumentElement();
                // With the inherited useFlag set, the method returns after parsing, without
                // storing rows, writing cursors or notifying the listener.
                if (this.useFlag) {
                    return null;
                }

                HasMoreState state = new HasMoreState();
                NodeList httpStateList = ele.getElementsByTagName("HttpState");
                if (httpStateList != null && httpStateList.getLength() > 0) {
                    try {
                        // The status comes from the first HttpState element's first child. An
                        // element without a child falls back to "".
                        state.text = httpStateList.item(0).getChildNodes().item(0).getNodeValue();
                    } catch (Exception e) {
                        state.text = "";
                    }
                }
                // 判断是否还有更多
                NodeList hasMoreList = ele.getElementsByTagName("hasMore");
                if (hasMoreList != null && hasMoreList.getLength() > 0) {
                    try {
                        // The hasMore value is read likewise. An element without a child becomes
                        // "0", so no reset happens.
                        state.count = hasMoreList.item(0).getChildNodes().item(0).getNodeValue();
                    } catch (Exception e) {
                        state.count = "0";
                    }
                }
                // 判断如果成功存入数据库
                if (state.text.equals("200")) {
                    // 如果hasMore为1且方向为0，清空重新加载
                    if (state.count.equals("1") && this.retryCount == 0) {
                        // Zeroing both bounds means the cursors stored below come only from this
                        // page's rows. reset empties the table before saveAll, so only the fresh
                        // page stays.
                        lastModifiedMax = 0;
                        lastModifiedMin = 0;
                        YlqAtyDataSqlD.getInstance().reset();
                    }
                    ArrayList<YlqAtyData> retList = new ArrayList<>();
                    // Data elements are found at any depth under the root, not only as direct
                    // children.
                    NodeList nl = ele.getElementsByTagName("Data");
                    if (nl != null) {
                        int len = nl.getLength();
                        for (int ii = 0; ii < len; ii++) {
                            Node item = nl.item(ii);
                            // Whitespace text nodes appear among the children, but their names
                            // match no branch and are skipped.
                            NodeList itemNl = item.getChildNodes();
                            if (itemNl != null) {
                                // One object per Data element. A field with no matching child
                                // element keeps the value YlqAtyData gives it on construction.
                                YlqAtyData iitt = new YlqAtyData();
                                int leniit = itemNl.getLength();
                                for (int jj = 0; jj < leniit; jj++) {
                                    Node itemN = itemNl.item(jj);
                                    String itemNName = itemN.getNodeName();
                                    // Missing or bad values fall back to -1 for
                                    // ids, 0 for numbers, "" for text and
                                    // "1900-01-01_00-00-00_000000" for times.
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
                                        // The "province" value is stored in cityId and the "city"
                                        // value in areaId.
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
                                        // When min is 0 or less (after a reset or with a cursor of
                                        // 0), the first row sets it. Example: min 0, rows 700 then
                                        // 400 give 700 and then 400.
                                        if (lastModifiedMin <= 0) { lastModifiedMin = iitt.lastModifiedLong; };
                                        if (iitt.lastModifiedLong < lastModifiedMin) { lastModifiedMin = iitt.lastModifiedLong; };
                                    }
                                }
                                // A row is kept even if its mId could not be parsed and fell back
                                // to -1.
                                retList.add(iitt);
                            }
                        }
                        // An empty page skips saveAll, leaving the table untouched, or empty if it
                        // was just reset.
                        if (retList.size() > 0) {
                            YlqAtyDataSqlD.getInstance().saveAll(retList);
                        }
                    }
                }
                // 保存最后更新时间
                if (this.retryCount == 0) {
                    TSData tsData = new TSData();
                    tsData.userId = 511L;
                    tsData.recordId = 0L;
                    tsData.syncCount = lastModifiedMax;
                    TSDataSql.getInstance().saveOrUpdate(tsData);
                } else if (1 == this.retryCount) {
                    TSData tsData = new TSData();
                    tsData.userId = 511L;
                    tsData.recordId = 1L;
                    tsData.syncCount = lastModifiedMin;
                    TSDataSql.getInstance().saveOrUpdate(tsData);
                }
                // 如果hasMore为1且方向为0，同时保存最小更新时间
                if (state.count.equals("1") && this.retryCount == 0) {
                    TSData tsData = new TSData();
                    tsData.userId = 511L;
                    tsData.recordId = 1L;
                    tsData.syncCount = lastModifiedMin;
                    TSDataSql.getInstance().saveOrUpdate(tsData);
                }
                // The status text and hasMore value reach the caller only through this callback,
                // while the rows go only to the database.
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
            // A successful parse always returns null, so callers depend on the listener and the
            // stored data.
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
