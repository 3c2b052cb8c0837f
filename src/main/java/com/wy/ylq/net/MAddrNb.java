/*
 * Updates the user's location on the server from an area record and, on success, mirrors the
 * change into the local user record. The constructor computes the address text once from the
 * area's parentId, and that same text is both sent and stored. writeRequest sends the stored user
 * id with the area id, the parent id and that text. parseResponse checks the HTTP status and
 * HttpState; on "200" it takes only the modification times from the reply, sets areaId, cityCode
 * and address from the request data, and saves the user to two databases. Other states pass errMsg
 * on to the listener.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.AreaData;
import selmeren.data.WYUserData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.WYUserDataSqlD;

public class MAddrNb extends WYNetBase
{
  private SharedPreferences prefs = null;
  private WYUserData userData = null;
  private AreaData areaData = null;
  /**
   * This is computed once in the constructor, so areaData must be non-null when the object is
   * built.
   */
  private String addrText = "";

  public MAddrNb(NetBusinessListener l, SharedPreferences db, WYUserData ud, AreaData ad)
  {
    url = (SelmeRenMConst.baseUrl + "/service/maddr.php");
    name = "MAddrNb";
    listener = l;
    prefs = db;
    userData = ud;
    areaData = ad;
    // The name is looked up from parentId, which is the value sent as city, not from areaId.
    addrText = YLQUtil.getAreaName(areaData.parentId);
  }

  @Override
  @SneakyThrows
  public void writeRequest(HttpURLConnection conn) {
    try {
      outputStream = conn.getOutputStream();
      XmlSerializer writer = Xml.newSerializer();
      writer.setOutput(outputStream, "utf-8");
      writer.startDocument("utf-8", Boolean.valueOf(false));
      writer.startTag("", "user");
      writeUserParams(writer, prefs.getLong("MUserMId", -1));
      writer.startTag("", "province");
      // areaId is sent as province and parentId as city. On success the same two values are
      // written to areaId and cityCode.
      writer.text(toUtf8(String.valueOf(areaData.areaId)));
      writer.endTag("", "province");
      writer.startTag("", "city");
      writer.text(toUtf8(String.valueOf(areaData.parentId)));
      writer.endTag("", "city");
      writer.startTag("", "addr");
      writer.text(toUtf8(addrText));
      writer.endTag("", "addr");
      writer.endTag("", "user");
      writer.endDocument();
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
      // A non-200 status throws a checked exception that @SneakyThrows lets escape. The finally
      // block still runs, and userData is not touched.
      if (200 != responseCode)
        throw new Exception();

      inputStream = conn.getInputStream();
      Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");

      Element root = doc.getDocumentElement();
      NodeList nodeStateList = root.getElementsByTagName("HttpState");
      HasMoreState state = new HasMoreState();
      if ((nodeStateList != null) && (nodeStateList.getLength() > 0))
        try {
          state.text = nodeStateList.item(0).getChildNodes().item(0).getNodeValue();
        }
        catch (Exception e) {
          state.text = "";
        }
      // Only the two modification tags are read from the reply. The location values stored below
      // come from the request, not from the server.
      if (state.text.equals("200")) {
        NodeList nodeLMList = root.getElementsByTagName("lastModified");
        if ((nodeLMList != null) && (nodeLMList.getLength() > 0))
          try {
            userData.updateTime = nodeLMList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            // If lastModified is absent, updateTime keeps its old value. If it is present but
            // empty, updateTime gets this fixed string.
            userData.updateTime = "1900-01-01_00-00-00_000000";
          }
        NodeList nodeLMLList = root.getElementsByTagName("lastModifiedLong");
        if ((nodeLMLList != null) && (nodeLMLList.getLength() > 0))
          try {
            userData.lastModifiedLong = Long.valueOf(nodeLMLList.item(0).getChildNodes().item(0).getNodeValue()).longValue();
          }
          catch (Exception e)
          {
            userData.lastModifiedLong = 0;
          }
        // These fields are set only after a "200" reply. On any other state, or on an HTTP error,
        // userData keeps its previous location.
        userData.areaId = areaData.areaId;
        userData.cityCode = areaData.parentId;
        userData.address = addrText;
        // The same object is saved to both stores, so the two stay in step for this change.
        WYUserDataSqlD.getInstance().save(userData);
        YlqUserDataSqlD.getInstance2().save(userData);
      }
      else {
        NodeList nodeInfoList = root.getElementsByTagName("errMsg");
        if ((nodeInfoList != null) && (nodeInfoList.getLength() > 0))
          try {
            state.extra = nodeInfoList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            // When errMsg has no text child, extra gets a fixed fallback message.
            state.extra = "\u672a\u77e5\u9519\u8bef";
          }
      }
      // The listener receives the state for both branches, and the method then returns null.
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
    return null;
  }
}
