/*
 * Sends a request to join an activity and, on success, records the join locally. The constructor
 * fixes the endpoint and reads the current user id from preferences once. writeRequest serializes
 * a user element holding that id, the activity id, the remark and the phone. parseResponse reads
 * the Client section of the reply. An HttpState of "200" updates the join count, saves the
 * activity and stores a joined record; any other state copies errMsg into the state object, which
 * the listener, if set, receives in both cases.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.JoinAtyData;
import com.wy.ylq.data.JoinedAtyData;
import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.BeJoinedAtyDataSqlD;
import com.wy.ylq.wysql.YlqAtyDataJoinSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.MDataBase;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;

public class JoinYlqAtyNb extends WYNetBase
{
  private SharedPreferences prefs = null;
  /**
   * Read once in the constructor from the "MUserMId" preference, with -1 when absent. Both the
   * request and the stored joined record use this snapshot, so a later change to the preference
   * does not reach this object.
   */
  private long userId = -1;
  private JoinAtyData joinAtyData = null;
  private YlqAtyData ylqAtyData = null;

  public JoinYlqAtyNb(NetBusinessListener l, SharedPreferences db, JoinAtyData jad, YlqAtyData yad)
  {
    url = (SelmeRenMConst.baseUrl + "/service/joinylqaty.php");
    name = "JoinYlqAtyNb";
    listener = l;
    prefs = db;
    joinAtyData = jad;
    ylqAtyData = yad;
    // prefs must be non-null here, because the constructor dereferences it.
    userId = prefs.getLong("MUserMId", -1);
  }

  @Override
  @SneakyThrows
  public void writeRequest(HttpURLConnection conn) {
    try {
      // This is a base-class field, and the finally block closes it even when serialization throws
      // part-way.
      outputStream = conn.getOutputStream();
      XmlSerializer writer = Xml.newSerializer();
      writer.setOutput(outputStream, "utf-8");
      writer.startDocument("utf-8", Boolean.valueOf(false));
      writer.startTag("", "user");
      writeUserParams(writer, userId);
      writer.startTag("", "atyId");
      // The server reads these tag names, so they must stay as they are even where they differ
      // from the field names.
      writer.text(toUtf8(String.valueOf(joinAtyData.atyId)));
      writer.endTag("", "atyId");
      writer.startTag("", "info");
      writer.text(toUtf8(joinAtyData.remark));
      writer.endTag("", "info");
      writer.startTag("", "phone");
      writer.text(toUtf8(joinAtyData.phone));
      writer.endTag("", "phone");
      writer.endTag("", "user");
      writer.endDocument();
      // This runs only after endDocument, so a failure in any earlier step skips the notification.
      notifyRequestWritten();
    }
    finally
    {
      if (outputStream != null)
        try {
          outputStream.close();
        }
        catch (IOException ignored)
        {
        }
    }
  }

  @Override
  @SneakyThrows
  public Object parseResponse(HttpURLConnection conn)
  {
    notifyRequestStart();
    try {
      int responseCode = conn.getResponseCode();
      // Any status other than 200 throws before the body is read. @SneakyThrows lets this checked
      // exception leave without a throws clause, and the finally block still runs.
      if (200 != responseCode)
        throw new Exception();

      inputStream = conn.getInputStream();
      // Only the text between the Client start and end tags is parsed, and every tag lookup below
      // searches inside that element.
      Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");

      Element root = doc.getDocumentElement();
      NodeList nodeStateList = root.getElementsByTagName("HttpState");
      HasMoreState state = new HasMoreState();
      if ((nodeStateList != null) && (nodeStateList.getLength() > 0))
        try {
          // This takes the first text child of the first HttpState element. An element with no
          // child makes item(0) return null, the call throws, and the catch sets an empty text
          // that fails the "200" check.
          state.text = nodeStateList.item(0).getChildNodes().item(0).getNodeValue();
        }
        catch (Exception e) {
          state.text = "";
        }
      if (state.text.equals("200")) {
        NodeList nodeNewIdList = root.getElementsByTagName("retTotal");
        // -1 means no usable retTotal, and the stored count is then left alone. Example: retTotal
        // "12" sets joinCount to 12, while "abc" fails Long.valueOf and keeps -1.
        long newId = -1;
        if ((nodeNewIdList != null) && (nodeNewIdList.getLength() > 0))
          try {
            newId = Long.valueOf(nodeNewIdList.item(0).getChildNodes().item(0).getNodeValue()).longValue();
          }
          catch (Exception e)
          {
            newId = -1;
          }
        if ((-1 != newId) && (null != ylqAtyData))
        {
          ylqAtyData.joinCount = newId;
          YLQUtil.updateYlqAtyData(ylqAtyData);
        }
        // This runs on every "200" reply, whether or not joinCount was changed above.
        YlqAtyDataJoinSqlD.getInstance().save((MDataBase) ylqAtyData);

        JoinedAtyData jad = new JoinedAtyData();
        jad.id = userId;
        jad.userId = joinAtyData.atyId;
        // The record is built from the snapshot userId and the activity id that was sent in the
        // request.
        BeJoinedAtyDataSqlD.getInstance().saveIfAbsent(jad);
      }
      else
      {
        NodeList nodeInfoList = root.getElementsByTagName("errMsg");
        if ((nodeInfoList != null) && (nodeInfoList.getLength() > 0))
          try {
            state.extra = nodeInfoList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            // When errMsg is present but has no text child, extra gets this fixed fallback
            // message.
            state.extra = "\u672a\u77e5\u9519\u8bef";
          }
      }
      // The listener hears about success and application-level failure alike. A non-200 HTTP
      // status throws earlier and never reaches this call.
      if (listener != null)
        listener.onResult(this, state);
    }
    finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        }
        catch (IOException ignored)
        {
        }
      }
    }
    // Results go out only through the listener; the return value is always null.
    return null;
  }
}
