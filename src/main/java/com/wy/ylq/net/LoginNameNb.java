/*
 * Logs a user in by account name and password and, on success, rebuilds the local user record from
 * the server reply. writeRequest sends the id stored under "MUserMId" (or -1), the account and the
 * password inside a user element. parseResponse checks the HTTP status and then reads HttpState
 * from the Client section. On "200" it clears the saved login preferences, copies each returned
 * profile tag into the WYUserData passed to the constructor, writes the account name and id back
 * to preferences, and saves the user to two databases. Any other state copies errMsg into the
 * result the listener receives.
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
import selmeren.data.WYUserData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.WYUserDataSqlD;

public class LoginNameNb extends WYNetBase
{
  private SharedPreferences prefs = null;
  /**
   * This object is shared with the caller. writeRequest reads account and password from it, and a
   * successful parseResponse overwrites its fields in place, so the caller sees the server's
   * profile through the same reference.
   */
  private WYUserData userData = null;

  public LoginNameNb(NetBusinessListener l, SharedPreferences db, WYUserData ud)
  {
    url = (SelmeRenMConst.baseUrl + "/service/loginname.php");
    name = "LoginNameNb";
    listener = l;
    prefs = db;
    userData = ud;
  }

  @Override
  @SneakyThrows
  public void writeRequest(HttpURLConnection conn)
  {
    try {
      outputStream = conn.getOutputStream();
      XmlSerializer writer = Xml.newSerializer();
      writer.setOutput(outputStream, "utf-8");
      writer.startDocument("utf-8", Boolean.valueOf(false));
      writer.startTag("", "user");
      // If no id has been stored yet, -1 is sent.
      writeUserParams(writer, prefs.getLong("MUserMId", -1));
      writer.startTag("", "name");
      writer.text(toUtf8(userData.account));
      writer.endTag("", "name");
      writer.startTag("", "passW");
      // The passW element carries userData.password.
      writer.text(toUtf8(userData.password));
      writer.endTag("", "passW");
      writer.endTag("", "user");
      writer.endDocument();
      notifyRequestWritten();
    }
    finally {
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
      // A non-200 status throws before any parsing. @SneakyThrows lets the checked exception
      // escape, and the finally block still runs.
      if (200 != responseCode)
        throw new Exception();

      inputStream = conn.getInputStream();
      Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");

      Element root = doc.getDocumentElement();
      NodeList nodeStateList = root.getElementsByTagName("HttpState");
      HasMoreState state = new HasMoreState();
      if ((nodeStateList != null) && (nodeStateList.getLength() > 0))
        try {
          // An HttpState element with no text child throws here. The catch then sets an empty
          // text, so the failure branch is taken.
          state.text = nodeStateList.item(0).getChildNodes().item(0).getNodeValue();
        }
        catch (Exception e) {
          state.text = "";
        }
      if (state.text.equals("200")) {
        // This runs before any profile field is parsed, so it happens on every "200" reply, even
        // when all the profile tags are absent or malformed. The name and id are written to
        // preferences only at the end of this branch.
        YLQUtil.clearLoginPrefs(prefs);
        // Every tag below follows one rule. If the tag is absent, the field keeps its old value.
        // If it is present but empty or unparsable, the field gets the default in the catch.
        NodeList nodeMIdList = root.getElementsByTagName("mId");
        if ((nodeMIdList != null) && (nodeMIdList.getLength() > 0))
          try {
            // Example: mId "345" gives userId 345, while an empty mId element makes the child
            // lookup return null and sets -1. The result becomes the new "MUserMId" preference
            // below.
            userData.userId = Long.valueOf(nodeMIdList.item(0).getChildNodes().item(0).getNodeValue()).longValue();
          }
          catch (Exception e)
          {
            userData.userId = -1;
          }
        NodeList nodeNameList = root.getElementsByTagName("name");
        if ((nodeNameList != null) && (nodeNameList.getLength() > 0))
          try {
            // The account sent in the request is replaced by the name the reply returns, and that
            // returned value is the one stored under the "name" preference.
            userData.account = nodeNameList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            userData.account = "";
          }
        NodeList nodeNickNameList = root.getElementsByTagName("nickName");
        if ((nodeNickNameList != null) && (nodeNickNameList.getLength() > 0))
          try {
            userData.nickname = nodeNickNameList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            userData.nickname = "";
          }
        NodeList nodeWebSiteList = root.getElementsByTagName("webSite");
        if ((nodeWebSiteList != null) && (nodeWebSiteList.getLength() > 0))
          try {
            userData.webSite = nodeWebSiteList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            userData.webSite = "";
          }
        NodeList nodeBirthDayList = root.getElementsByTagName("birthDay");
        if ((nodeBirthDayList != null) && (nodeBirthDayList.getLength() > 0))
          try {
            userData.birthDay = nodeBirthDayList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            userData.birthDay = "";
          }
        NodeList nodeAddrList = root.getElementsByTagName("addr");
        if ((nodeAddrList != null) && (nodeAddrList.getLength() > 0))
          try {
            userData.address = nodeAddrList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            userData.address = "";
          }
        NodeList nodeProvinceList = root.getElementsByTagName("province");
        if ((nodeProvinceList != null) && (nodeProvinceList.getLength() > 0))
          try {
            // province maps to areaId and city maps to cityCode, which is the same pairing MAddrNb
            // uses when it sends and stores a location.
            userData.areaId = Long.valueOf(nodeProvinceList.item(0).getChildNodes().item(0).getNodeValue()).longValue();
          }
          catch (Exception e)
          {
            userData.areaId = -1;
          }
        NodeList nodeCityList = root.getElementsByTagName("city");
        if ((nodeCityList != null) && (nodeCityList.getLength() > 0))
          try {
            userData.cityCode = Long.valueOf(nodeCityList.item(0).getChildNodes().item(0).getNodeValue()).longValue();
          }
          catch (Exception e)
          {
            userData.cityCode = -1;
          }
        NodeList nodeSignList = root.getElementsByTagName("sign");
        if ((nodeSignList != null) && (nodeSignList.getLength() > 0))
          try {
            userData.signature = nodeSignList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            userData.signature = "";
          }
        NodeList nodeSexList = root.getElementsByTagName("sex");
        if ((nodeSexList != null) && (nodeSexList.getLength() > 0))
          try {
            // sex, age, isVip and isReport are parsed as int. A non-numeric value such as "M"
            // throws NumberFormatException and sets 0.
            userData.gender = Integer.valueOf(nodeSexList.item(0).getChildNodes().item(0).getNodeValue()).intValue();
          }
          catch (Exception e)
          {
            userData.gender = 0;
          }
        NodeList nodeAgeList = root.getElementsByTagName("age");
        if ((nodeAgeList != null) && (nodeAgeList.getLength() > 0))
          try {
            userData.age = Integer.valueOf(nodeAgeList.item(0).getChildNodes().item(0).getNodeValue()).intValue();
          }
          catch (Exception e)
          {
            userData.age = 0;
          }
        NodeList nodeIsVipList = root.getElementsByTagName("isVip");
        if ((nodeIsVipList != null) && (nodeIsVipList.getLength() > 0))
          try {
            userData.isVip = Integer.valueOf(nodeIsVipList.item(0).getChildNodes().item(0).getNodeValue()).intValue();
          }
          catch (Exception e)
          {
            userData.isVip = 0;
          }
        NodeList nodeReportList = root.getElementsByTagName("isReport");
        if ((nodeReportList != null) && (nodeReportList.getLength() > 0))
          try {
            userData.isReport = Integer.valueOf(nodeReportList.item(0).getChildNodes().item(0).getNodeValue()).intValue();
          }
          catch (Exception e)
          {
            userData.isReport = 0;
          }
        NodeList nodeUrlList = root.getElementsByTagName("imgUrl");
        if ((nodeUrlList != null) && (nodeUrlList.getLength() > 0))
          try {
            userData.avatarUrl = nodeUrlList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            userData.avatarUrl = "";
          }
        NodeList nodeCTList = root.getElementsByTagName("creatTime");
        if ((nodeCTList != null) && (nodeCTList.getLength() > 0))
          try {
            userData.createTime = nodeCTList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            // This fixed string is the fallback when creatTime is present but empty, and
            // lastModified below uses the same string.
            userData.createTime = "1900-01-01_00-00-00_000000";
          }
        NodeList nodeLMList = root.getElementsByTagName("lastModified");
        if ((nodeLMList != null) && (nodeLMList.getLength() > 0))
          try {
            userData.updateTime = nodeLMList.item(0).getChildNodes().item(0).getNodeValue();
          }
          catch (Exception e)
          {
            userData.updateTime = "1900-01-01_00-00-00_000000";
          }
        NodeList nodeCTLList = root.getElementsByTagName("creatTimeLong");
        if ((nodeCTLList != null) && (nodeCTLList.getLength() > 0))
          try {
            // creatTimeLong and lastModifiedLong fall back to 0, while the id-like fields above
            // fall back to -1.
            userData.createTimeLong = Long.valueOf(nodeCTLList.item(0).getChildNodes().item(0).getNodeValue()).longValue();
          }
          catch (Exception e)
          {
            userData.createTimeLong = 0;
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
        // Each edit is committed on its own, in sequence. The other requests in this document read
        // "MUserMId" to fill writeUserParams, so after an unparsable mId they send -1.
        prefs.edit().putString("name", userData.account).commit();
        prefs.edit().putLong("MUserMId", userData.userId).commit();
        // The same updated object is saved through both WYUserDataSqlD and
        // YlqUserDataSqlD.getInstance2.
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
            // When errMsg is present but has no text child, extra gets a fixed fallback message.
            state.extra = "\u672a\u77e5\u9519\u8bef";
          }
      }
      // This fires for both the success and the application-error branch, but not after an HTTP
      // failure, which throws earlier.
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
    // The return value is always null; callers get the outcome from the listener's state object.
    return null;
  }
}
