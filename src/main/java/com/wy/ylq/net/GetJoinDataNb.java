/*
 * Fetches one page of join records for a single activity and stores them on the device.
 * writeRequest posts an XML "user" document with the user parameters, retryCount (under the tag
 * "direction"), the lastModified mark, curTotal and the activity id. parseResponse reads the XML
 * reply, saves the join rows and the user rows, and stores sync marks through TSDataSql. It then
 * updates the activity's joinCount and passes the HasMoreState to the listener. lastModified and
 * minLastModified are shared state: the constructor seeds both, writeRequest sends lastModified,
 * and parsing widens them to the newest and oldest lastModifiedLong seen.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.JoinAtyData;
import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.JoinAtyDataSqlD;
import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.TSData;
import selmeren.data.WYUserData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.TSDataSql;

public class GetJoinDataNb extends WYNetBase {
    /**
     * Used only to read the "MUserMId" long for the request, with -1 when that key is absent.
     */
    private SharedPreferences prefs = null;
    /**
     * Newest modification mark: sent to the server and saved under recordId 0. Parsing only raises
     * it, except on a first request that reports more pages, where it is first reset to 0.
     */
    private long lastModified = 0;
    /**
     * Oldest modification mark, saved under recordId 1. A value of 0 or less counts as unset and
     * is replaced by the next row's lastModifiedLong.
     */
    private long minLastModified = 0;
    /**
     * Sent to the server as is; parsing never reads or changes it.
     */
    private long curTotal = 0;
    /**
     * Must be non-null, because both writeRequest and parseResponse dereference its id. Its
     * joinCount may be overwritten by parseResponse.
     */
    private YlqAtyData ylqAtyData = null;

    /**
     * retryCount chooses the mode: 0 is a first request (reads retTotal, may reset the marks,
     * writes recordId 0), and 1 writes recordId 1. The one lastModified argument seeds both marks.
     */
    public GetJoinDataNb(NetBusinessListener listener, SharedPreferences prefs, long lastModified, int retryCount, long curTotal, YlqAtyData ylqAtyData) {
        url = SelmeRenMConst.baseUrl + "/service/getjoindata.php";
        name = "GetJoinDataNb";
        this.listener = listener;
        this.prefs = prefs;
        this.lastModified = lastModified;
        this.minLastModified = lastModified;
        this.retryCount = retryCount;
        this.curTotal = curTotal;
        this.ylqAtyData = ylqAtyData;
    }

    @Override
    public void writeRequest(final HttpURLConnection connection) {
        try {
            // outputStream is a base-class field; the finally block below closes it whether or not
            // serialising succeeds.
            outputStream = connection.getOutputStream();

            XmlSerializer serializer = Xml.newSerializer();

            serializer.setOutput(outputStream, "utf-8");
            // The document is declared utf-8 with standalone="no", which matches the encoding
            // given to setOutput just above.
            serializer.startDocument("utf-8", false);

            serializer.startTag("", "user");

            // 用户相关信息
            writeUserParams(serializer, prefs.getLong("MUserMId", -1));

            // retryCount
            serializer.startTag("", "direction");
            // The retry count is sent under the tag "direction". The server reads the mode from
            // this tag, not from a tag named retryCount.
            serializer.text(toUtf8(String.valueOf(this.retryCount)));
            serializer.endTag("", "direction");

            // lastModified
            serializer.startTag("", "lastModifiedLong");
            serializer.text(toUtf8(String.valueOf(this.lastModified)));
            serializer.endTag("", "lastModifiedLong");

            // 当前总数
            serializer.startTag("", "curTotal");
            serializer.text(toUtf8(String.valueOf(this.curTotal)));
            serializer.endTag("", "curTotal");

            // atyId
            serializer.startTag("", "atyId");
            // A null ylqAtyData fails here with a NullPointerException, which reaches the catch
            // below and is rethrown.
            serializer.text(toUtf8(String.valueOf(this.ylqAtyData.id)));
            serializer.endTag("", "atyId");

            serializer.endTag("", "user");

            serializer.endDocument();

            // Reached only when every tag has been written; any exception above skips this
            // notification.
            notifyRequestWritten();
        } catch (Exception e) {
            // sneakyThrow always throws, so this throw statement never runs. It only lets the
            // compiler see that the catch block ends.
            throw sneakyThrow(e);
        } finally {
            if (outputStream != null) {
                try {
                    // Close errors are swallowed so that they don't replace an exception already
                    // in flight.
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public Object parseResponse(final HttpURLConnection connection) {
        // Called before the status check, so listeners see a start even for requests that fail.
        notifyRequestStart();
        try {
            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != responseCode) {
                // Any status other than 200 raises a bare Exception. It is rethrown below, so
                // nothing is saved and onResult is not called.
                throw new Exception();
            }

            inputStream = connection.getInputStream();

            // The root element comes from parseXmlSection, given the <Client> and </Client>
            // markers.
            Element root = parseXmlSection(inputStream, "<Client>", "</Client>").getDocumentElement();

            if (useFlag) {
                // When the base-class useFlag is set, parsing stops here: nothing is stored, no
                // marks change and the listener is not called.
                return null;
            }

            HasMoreState hasMoreState = new HasMoreState();
            NodeList nodeHttpState = root.getElementsByTagName("HttpState");
            if (null != nodeHttpState && nodeHttpState.getLength() > 0) {
                try {
                    // Reads the text of the first HttpState element. If that element has no child
                    // node, item(0) is null, the dereference throws, and the text becomes "".
                    hasMoreState.text = nodeHttpState.item(0).getChildNodes().item(0).getNodeValue();
                } catch (Exception e) {
                    hasMoreState.text = "";
                }
            }

            NodeList nodeHasMore = root.getElementsByTagName("hasMore");
            if (null != nodeHasMore && nodeHasMore.getLength() > 0) {
                try {
                    // Reads hasMore as a string. If the element is absent, count keeps the
                    // HasMoreState default; if it has no text, count becomes "0".
                    hasMoreState.count = nodeHasMore.item(0).getChildNodes().item(0).getNodeValue();
                } catch (Exception e) {
                    hasMoreState.count = "0";
                }
            }

            long retTotal = -1;
            // The total is read only on the first request. -1 means it was absent or unparseable,
            // and then joinCount is left untouched.
            if (0 == this.retryCount) {
                NodeList nodeRetTotal = root.getElementsByTagName("retTotal");
                if (null != nodeRetTotal && nodeRetTotal.getLength() > 0) {
                    try {
                        // A missing or non-numeric retTotal falls back to -1. The check further
                        // down reads -1 as "no total".
                        retTotal = Long.valueOf(nodeRetTotal.item(0).getChildNodes().item(0).getNodeValue());
                    } catch (Exception e) {
                        retTotal = -1;
                    }
                }
            }

            // Rows are stored only when the server state text is exactly "200". The sync marks and
            // retTotal below are still handled for other states.
            if (hasMoreState.text.equals("200")) {
                // "1" is compared as a string, so a value such as "01" does not trigger the reset.
                if (hasMoreState.count.equals("1") && 0 == this.retryCount) {
                    // A first request that reports more pages drops the stored rows for this
                    // activity and restarts both marks from 0. From then on they reflect only
                    // this response.
                    this.lastModified = 0;
                    this.minLastModified = 0;
                    // The old rows are deleted before this page is saved, so after a reset the
                    // stored rows for the activity are only the ones from this response.
                    JoinAtyDataSqlD.getInstance().deleteByAtyId(this.ylqAtyData.id);
                }

                ArrayList<JoinAtyData> joinAtyDatas = new ArrayList<>();
                ArrayList<WYUserData> wyUserDatas = new ArrayList<>();
                // getElementsByTagName searches the whole tree, so Data elements at any depth are
                // taken as records.
                NodeList nodeDatas = root.getElementsByTagName("Data");
                if (null != nodeDatas) {
                    int cnt = nodeDatas.getLength();
                    for (int i = 0; i < cnt; i++) {
                        Node nodeData = nodeDatas.item(i);
                        // Children include whitespace text nodes named "#text". They match no
                        // branch and are skipped.
                        NodeList nodeList = nodeData.getChildNodes();
                        if (null != nodeList) {
                            // A new pair is built for each Data element, and fields whose tags are
                            // absent keep the class defaults.
                            JoinAtyData joinAtyData = new JoinAtyData();
                            WYUserData wyUserData = new WYUserData();
                            int childCnt = nodeList.getLength();
                            for (int j = 0; j < childCnt; j++) {
                                String sName = nodeList.item(j).getNodeName();
                                if (null != sName && sName.equals("mId")) {
                                    try {
                                        // 挑战者id
                                        joinAtyData.id = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        // -1 marks an id that was missing or non-numeric; the row
                                        // is still added.
                                        joinAtyData.id = -1;
                                    }
                                } else if (null != sName && sName.equals("creatBy")) {
                                    try {
                                        // 挑战者用户id
                                        joinAtyData.userId = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                        // The same creator id is copied to the user row, so the
                                        // join row and its user row share a key.
                                        wyUserData.userId = joinAtyData.userId;
                                    } catch (Exception e) {
                                        joinAtyData.userId = -1;
                                        wyUserData.userId = -1;
                                    }
                                } else if (null != sName && sName.equals("atyId")) {
                                    try {
                                        // 一呼百应id
                                        joinAtyData.atyId = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        joinAtyData.atyId = -1;
                                    }
                                } else if (null != sName && sName.equals("info")) {
                                    try {
                                        // 挑战感言
                                        joinAtyData.remark = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        joinAtyData.remark = "";
                                    }
                                } else if (null != sName && sName.equals("phone")) {
                                    try {
                                        joinAtyData.phone = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        joinAtyData.phone = "";
                                    }
                                } else if (null != sName && sName.equals("isDel")) {
                                    try {
                                        // 是否删除 0，未删除；1，删除
                                        joinAtyData.isDel = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        joinAtyData.isDel = 0;
                                    }
                                } else if (null != sName && sName.equals("creatTime")) {
                                    try {
                                        // 挑战时间
                                        joinAtyData.createTime = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        // A fixed placeholder timestamp string stands in when
                                        // creatTime has no text.
                                        joinAtyData.createTime = "1900-01-01_00-00-00_000000";
                                    }
                                } else if (null != sName && sName.equals("lastModified")) {
                                    try {
                                        joinAtyData.updateTime = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        joinAtyData.updateTime = "1900-01-01_00-00-00_000000";
                                    }
                                } else if (null != sName && sName.equals("creatTimeLong")) {
                                    try {
                                        // 挑战时间
                                        joinAtyData.createTimeLong = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        joinAtyData.createTimeLong = 0L;
                                    }
                                } else if (null != sName && sName.equals("lastModifiedLong")) {
                                    try {
                                        joinAtyData.lastModifiedLong = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        // An unparseable value becomes 0, and that 0 still goes
                                        // through the mark updates below.
                                        joinAtyData.lastModifiedLong = 0L;
                                    }

                                    // Example: after a reset both marks are 0, and rows arrive
                                    // with 300, 100 and 200. lastModified ends at 300.
                                    // minLastModified takes 300 (it was unset), then drops to 100
                                    // and stays there.
                                    if (joinAtyData.lastModifiedLong > this.lastModified) {
                                        this.lastModified = joinAtyData.lastModifiedLong;
                                    }
                                    // The unset check runs before the minimum check, so the first
                                    // real value is adopted instead of being compared against 0.
                                    if (this.minLastModified <= 0) {
                                        this.minLastModified = joinAtyData.lastModifiedLong;
                                    }
                                    if (joinAtyData.lastModifiedLong < this.minLastModified) {
                                        this.minLastModified = joinAtyData.lastModifiedLong;
                                    }
                                } else if (null != sName && sName.equals("uName")) {
                                    try {
                                        wyUserData.account = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        wyUserData.account = "";
                                    }
                                } else if (null != sName && sName.equals("uNickName")) {
                                    try {
                                        wyUserData.nickname = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        wyUserData.nickname = "";
                                    }
                                } else if (null != sName && sName.equals("uWebSite")) {
                                    try {
                                        wyUserData.webSite = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        wyUserData.webSite = "";
                                    }
                                } else if (null != sName && sName.equals("uBirthDay")) {
                                    try {
                                        wyUserData.birthDay = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        wyUserData.birthDay = "";
                                    }
                                } else if (null != sName && sName.equals("uAddr")) {
                                    try {
                                        wyUserData.address = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        wyUserData.address = "";
                                    }
                                } else if (null != sName && sName.equals("uProvince")) {
                                    try {
                                        // uProvince is stored as areaId and uCity as cityCode;
                                        // both fall back to -1 when unparseable.
                                        wyUserData.areaId = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        wyUserData.areaId = -1L;
                                    }
                                } else if (null != sName && sName.equals("uCity")) {
                                    try {
                                        wyUserData.cityCode = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        wyUserData.cityCode = -1L;
                                    }
                                } else if (null != sName && sName.equals("uSign")) {
                                    try {
                                        wyUserData.signature = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        wyUserData.signature = "";
                                    }
                                } else if (null != sName && sName.equals("uSex")) {
                                    try {
                                        // A gender that is missing or non-numeric becomes 0, as do
                                        // age, isVip and isReport below.
                                        wyUserData.gender = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        wyUserData.gender = 0;
                                    }
                                } else if (null != sName && sName.equals("uAge")) {
                                    try {
                                        wyUserData.age = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        wyUserData.age = 0;
                                    }
                                } else if (null != sName && sName.equals("uIsVip")) {
                                    try {
                                        wyUserData.isVip = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        wyUserData.isVip = 0;
                                    }
                                } else if (null != sName && sName.equals("uIsReport")) {
                                    try {
                                        wyUserData.isReport = Integer.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        wyUserData.isReport = 0;
                                    }
                                } else if (null != sName && sName.equals("uImgUrl")) {
                                    try {
                                        wyUserData.avatarUrl = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        wyUserData.avatarUrl = "";
                                    }
                                } else if (null != sName && sName.equals("uCreatTime")) {
                                    try {
                                        wyUserData.createTime = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        wyUserData.createTime = "1900-01-01_00-00-00_000000";
                                    }
                                } else if (null != sName && sName.equals("uLastModified")) {
                                    try {
                                        wyUserData.updateTime = nodeList.item(j).getChildNodes().item(0).getNodeValue();
                                    } catch (Exception e) {
                                        wyUserData.updateTime = "1900-01-01_00-00-00_000000";
                                    }
                                } else if (null != sName && sName.equals("uCreatTimeLong")) {
                                    try {
                                        wyUserData.createTimeLong = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        wyUserData.createTimeLong = 0L;
                                    }
                                } else if (null != sName && sName.equals("uLastModifiedLong")) {
                                    try {
                                        wyUserData.lastModifiedLong = Long.valueOf(nodeList.item(j).getChildNodes().item(0).getNodeValue());
                                    } catch (Exception e) {
                                        wyUserData.lastModifiedLong = 0L;
                                    }
                                }
                            }
                            // Every Data element adds one join row, even one with no recognised
                            // children. Join rows are not de-duplicated.
                            joinAtyDatas.add(joinAtyData);

                            // YLQUtil.containsUser decides whether an equal user is already in the
                            // batch, so several joins by one user add a single user row.
                            if (!YLQUtil.containsUser(wyUserData, wyUserDatas)) {
                                wyUserDatas.add(wyUserData);
                            }
                        }
                    }

                    if (joinAtyDatas.size() > 0) {
                        // Batch saves run only for non-empty lists, so a page with no Data
                        // elements writes nothing here.
                        JoinAtyDataSqlD.getInstance().saveAll(joinAtyDatas);
                    }
                    if (wyUserDatas.size() > 0) {
                        YlqUserDataSqlD.getInstance2().saveAll(wyUserDatas);
                    }
                }
            }

            // recordId 0 holds the newest mark and recordId 1 the oldest, both keyed by the
            // activity id. All three writes use the same fixed userId.
            if (0 == this.retryCount) {
                TSData tsData = new TSData();
                tsData.userId = 527L;
                tsData.targetId = this.ylqAtyData.id;
                tsData.recordId = 0;
                // This write also runs when the state is not "200". In that case lastModified is
                // still the constructor value.
                tsData.syncCount = this.lastModified;
                TSDataSql.getInstance().saveOrUpdate(tsData);
            } else if (1 == this.retryCount) {
                // 更新 minLastModified
                TSData tsData = new TSData();
                tsData.userId = 527L;
                tsData.targetId = this.ylqAtyData.id;
                tsData.recordId = 1;
                // On a retry (retryCount 1), only the oldest mark is saved, and the newest mark
                // under recordId 0 is left alone.
                tsData.syncCount = this.minLastModified;
                TSDataSql.getInstance().saveOrUpdate(tsData);
            }

            // A first request that reports more pages also writes recordId 1. For rows 300 and 100
            // after a reset, recordId 0 gets 300 and recordId 1 gets 100.
            if (hasMoreState.count.equals("1") && 0 == this.retryCount) {
                // 新增 minLastModified
                TSData tsData = new TSData();
                tsData.userId = 527L;
                tsData.targetId = this.ylqAtyData.id;
                tsData.recordId = 1;
                tsData.syncCount = this.minLastModified;
                TSDataSql.getInstance().saveOrUpdate(tsData);
            }

            // joinCount is overwritten with the server total only when one was parsed.
            if (-1 != retTotal) {
                // The server total replaces joinCount and is persisted through YLQUtil. This
                // happens only on first requests where retTotal parsed.
                this.ylqAtyData.joinCount = retTotal;
                YLQUtil.updateYlqAtyData(this.ylqAtyData);
            }

            if (null != listener) {
                // Results reach callers only through this callback; the method's own return value
                // is always null.
                listener.onResult(this, hasMoreState);
            }
        } catch (Exception e) {
            // Any failure above, including a non-200 status, leaves the method here and is
            // rethrown unchecked.
            throw sneakyThrow(e);
        } finally {
            if (inputStream != null) {
                try {
                    // The input stream is closed on every path, and close errors are ignored.
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure the cast to T is unchecked and does nothing at run time. The
        // original throwable is rethrown without being wrapped, even when it is a checked
        // exception.
        throw (T) thrown;
    }
}
