/*
 * Handles a single avatar-URL change as one request/response exchange. writeRequest puts the id
 * stored under "MUserMId" (or -1) and the URL given to the constructor inside a user element.
 * parseResponse requires HTTP 200, reads HttpState from the Client section, and touches userData
 * only on "200", refreshing its modification times before the avatar. Any other state leaves
 * userData unchanged and passes errMsg, or a fixed fallback, to the listener.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.WYUserData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.WYUserDataSqlD;

/**
 * Sends a new avatar image URL. On success it stores the URL in userData.avatarUrl and saves the
 * user to both databases.
 */
public class MHeaderImgNb extends WYNetBase
{
  private SharedPreferences prefs = null;
  private WYUserData userData = null;
  /**
   * This holds the URL value that is both sent and later stored, so the local avatarUrl matches
   * what the server was given.
   */
  private String imgUrl = null;

  public MHeaderImgNb(NetBusinessListener l, SharedPreferences db, WYUserData ud, String url)
  {
    // this.url is required because the constructor parameter url hides the inherited field.
    // Without it, this line would assign to the parameter and the endpoint would never be set.
    this.url = (SelmeRenMConst.baseUrl + "/service/mheaderimg.php");
    name = "MHeaderImgNb";
    listener = l;
    prefs = db;
    userData = ud;
    imgUrl = url;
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
      writer.startTag("", "imgUrl");
      writer.text(toUtf8(imgUrl));
      writer.endTag("", "imgUrl");
      writer.endTag("", "user");
      writer.endDocument();
      // This runs only after the whole document has been serialized, and the finally block closes
      // the stream either way.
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
      // A non-200 status throws before parsing. @SneakyThrows lets the checked exception escape,
      // the finally block still runs, and userData stays unchanged.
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
      if (state.text.equals("200")) {
        // If lastModified is absent, updateTime keeps its old value. If it is present with no
        // text, updateTime gets the fixed fallback string.
        NodeList nodeLM2List = root.getElementsByTagName("lastModified");
        if ((nodeLM2List != null) && (nodeLM2List.getLength() > 0))
          try {
            userData.updateTime = nodeLM2List.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            userData.updateTime = "1900-01-01_00-00-00_000000";
          }
        NodeList nodeLMLList = root.getElementsByTagName("lastModifiedLong");
        if ((nodeLMLList != null) && (nodeLMLList.getLength() > 0))
          try {
            userData.lastModifiedLong = Long.valueOf(nodeLMLList.item(0).getChildNodes().item(0).getNodeValue()).longValue();
          }
          catch (Exception e)
          {
            // A lastModifiedLong that is present but not numeric sets lastModifiedLong to 0; an absent
            // tag leaves it unchanged.
            userData.lastModifiedLong = 0;
          }
        // The URL stored here is the one from the constructor, not a value read from the reply.
        userData.avatarUrl = imgUrl;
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
      // The listener gets the state for both branches, and the method's return value is null.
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
