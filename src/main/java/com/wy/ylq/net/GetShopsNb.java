/*
 * Fetches a batch of shop records for the device's city and position from the getshops service and
 * stores them locally. writeRequest posts an XML "user" body that carries the requester, cityKey,
 * coordinates, direction, a lastModifiedLong bound and curTotal. parseResponse reads back the
 * "Client" section, turns each Data element into a ShopData saved through ShopDataSqlD, and stores
 * sync bounds through TSDataSql. maxLastModifiedLong and minLastModifiedLong are shared between
 * the two methods: the constructor seeds the max, parsing widens both, and their final values are
 * stored under recordId 0 and 1. The listener receives the parsed HasMoreState last.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.ShopData;
import com.wy.ylq.wysql.ShopDataSqlD;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.data.TSData;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.wysql.TSDataSql;

public class GetShopsNb extends WYNetBase {

	private SharedPreferences preferences = null;
	/**
	 * Parent id of the area matched by the located city name, fixed at construction; it is -1 only
	 * until the constructor runs.
	 */
	private long cityKey = -1;
	/**
	 * Starts as the caller's lastModifiedLong and is sent as the request bound. Newer items raise
	 * it during parsing, and it is cleared to 0 when a forward request reports more data.
	 */
	private long maxLastModifiedLong = 0;
	/**
	 * Zero or less means no item time has been seen yet.
	 */
	private long minLastModifiedLong = 0;
	/**
	 * Passed unchanged into the request's curTotal element.
	 */
	private long curTotal = 0;
	
	public GetShopsNb(NetBusinessListener listener, SharedPreferences preferences,
			long lastModifiedLong, int direction, long curTotal) {
		super();
		url = SelmeRenMConst.baseUrl + "/service/getshops.php";
		name = "GetShopsNb";
		this.listener = listener;
		this.preferences = preferences;
		this.maxLastModifiedLong = lastModifiedLong;
		// The direction is kept in the inherited retryCount field, and parseResponse reads it back
		// from there: 0 and 1 each select which sync bound is saved, and any other value saves
		// none.
		this.retryCount = direction;
		this.curTotal = curTotal;
    	// Resolved once here, so a later change of city does not affect this request, whereas
    	// latitude, longitude and altitude are read when writeRequest runs.
    	this.cityKey = WYAreaUtil.getInstance().findByName(WYLocationUtil.getInstance().getCity()).parentId;
	}

	@Override
	public void writeRequest(HttpURLConnection urlConnection) {
		try {
			outputStream = urlConnection.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", false);
			serializer.startTag("", "user");
			// The requester id comes from the stored "MUserMId" preference, or is -1 when that
			// preference is absent.
			writeUserParams(serializer, preferences.getLong("MUserMId", -1));
			
			serializer.startTag("", "cityKey");
			serializer.text(toUtf8(String.valueOf(cityKey)));
			serializer.endTag("", "cityKey");

			serializer.startTag("", "latitude");
			serializer.text(toUtf8(String.valueOf(WYLocationUtil.getInstance().getLatitude())));
			serializer.endTag("", "latitude");

			serializer.startTag("", "longitude");
			serializer.text(toUtf8(String.valueOf(WYLocationUtil.getInstance().getLongitude())));
			serializer.endTag("", "longitude");

			serializer.startTag("", "altitude");
			serializer.text(toUtf8(String.valueOf(WYLocationUtil.getInstance().getAltitude())));
			serializer.endTag("", "altitude");

			serializer.startTag("", "direction");
			serializer.text(toUtf8(String.valueOf(retryCount)));
			serializer.endTag("", "direction");

			serializer.startTag("", "lastModifiedLong");
			// Sends the bound as it stood at construction, because parsing only changes it after
			// the request has been written.
			serializer.text(toUtf8(String.valueOf(maxLastModifiedLong)));
			serializer.endTag("", "lastModifiedLong");
			
			serializer.startTag("", "curTotal");
			serializer.text(toUtf8(String.valueOf(curTotal)));
			serializer.endTag("", "curTotal");
			
			serializer.endTag("", "user");
			serializer.endDocument();
			// Reached only after the whole document is written; on any failure the listener is not
			// told and the exception propagates instead.
			notifyRequestWritten();
		} catch (Exception e) {
			// Rethrows the caught exception itself, checked or not, although the method declares
			// none.
			throw sneakyThrow(e);
		} finally {
			// Runs on success and failure alike; an error while closing is ignored, so the
			// original exception is the one that propagates.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public Object parseResponse(HttpURLConnection urlConnection) {
		// Called before the status check, so the listener hears of the start even for a response
		// that then fails.
		notifyRequestStart();
		Object ret = null;
		try {
			// Any status other than 200 ends parsing with a bare Exception, so nothing is stored
			// and onResult is not called.
			if (HttpURLConnection.HTTP_OK != urlConnection.getResponseCode())
				throw new Exception();
			inputStream = urlConnection.getInputStream();
			Document document = this.parseXmlSection(inputStream, "<Client>", "</Client>");
			Element client = document.getDocumentElement();
			// With useFlag set, the method returns null after reading the section but before any
			// storage or listener call; the finally block still closes the stream.
			if (useFlag)
				return null;
			
			//服务器返回结果
			HasMoreState state = new HasMoreState();
			NodeList xmlNodes = client.getElementsByTagName("HttpState");
	    	if (xmlNodes != null && xmlNodes.getLength() > 0) {
        		try {
        			// An HttpState element with no text makes item(0) null, and the resulting
        			// exception turns the text into "".
        			state.text = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
        		} catch (Exception e) {
        			state.text = "";
        		}
	        }
        
	    	//用户是否还有更多数据
	    	xmlNodes = client.getElementsByTagName("hasMore");
	    	if (xmlNodes != null && xmlNodes.getLength() > 0) {
        		try {
        			// Likewise, an empty hasMore element counts as "0".
        			state.count = xmlNodes.item(0).getChildNodes().item(0).getNodeValue();
        		} catch (Exception e) {
        			state.count = "0";
        		}
	    	}
	    	
    		//解析返回结果
			if (state.text.equals("200")) {

		    	// A forward request (direction 0) that reports more data empties the local shop
		    	// table and restarts the max at 0. The saved forward bound then comes only from
		    	// this batch: with a constructor value of 1000 and items at 400 and 700, it ends
		    	// at 700, not 1000.
		    	if (state.count.equals("1") && retryCount == 0) {
		    		maxLastModifiedLong = 0;
		    		ShopDataSqlD.getInstance().reset();
		    	}
		    	
		    	ArrayList<ShopData> shopDatas = new ArrayList<ShopData>();
				//Data item
				NodeList dataNodes = client.getElementsByTagName("Data");
				if (dataNodes != null) {
					int count = dataNodes.getLength();
					for (int i = 0; i < count; i++) {
						// The children include whitespace text nodes, whose name "#text" matches
						// none of the tags below, so they add no fields.
						xmlNodes = dataNodes.item(i).getChildNodes();
			    		if (xmlNodes != null) {
			    			// Each Data element yields one ShopData, even one with no known
			    			// children; a field whose element is absent keeps ShopData's default.
			    			ShopData shopData = new ShopData();
					    	int total = xmlNodes.getLength();
						    for (int j = 0; j < total; j++) {
						    	String tag = xmlNodes.item(j).getNodeName();
						    	// Every field follows one pattern: the first child's text is
						    	// parsed, and an empty element or unparsable value falls back to 0
						    	// for ids, flags and long times, -1 for codes and coordinates, ""
						    	// for text, and a fixed placeholder for time strings.
						    	if (tag != null && tag.equals("mId")) {
				            		try {
				            			shopData.shopId = Long.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.shopId = 0l;
				            		}
						    	} else if (tag != null && tag.equals("name")) {
				            		try {
				            			shopData.name = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.name = "";
				            		}
			            		} else if (tag != null && tag.equals("imgUrl")) {
				            		try {
				            			shopData.logo = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.logo = "";
				            		}
			            		} else if (tag != null && tag.equals("intro")) {
				            		try {
				            			shopData.intro = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.intro = "";
				            		}
			            		} else if (tag != null && tag.equals("province")) {
				            		try {
				            			shopData.province = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.province = "";
				            		}
			            		} else if (tag != null && tag.equals("provinceCode")) {
				            		try {
				            			shopData.provinceCode = Long.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.provinceCode = -1l;
				            		}
			            		} else if (tag != null && tag.equals("city")) {
				            		try {
				            			shopData.city = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.city = "";
				            		}
			            		} else if (tag != null && tag.equals("cityCode")) {
				            		try {
				            			shopData.cityCode = Long.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.cityCode = -1l;
				            		}
			            		} else if (tag != null && tag.equals("latitude")) {
				            		try {
				            			shopData.latitude = Double.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.latitude = -1d;
				            		}
			            		} else if (tag != null && tag.equals("longitude")) {
				            		try {
				            			shopData.longitude = Double.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.longitude = -1d;
				            		}
			            		} else if (tag != null && tag.equals("altitude")) {
				            		try {
				            			shopData.altitude = Double.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.altitude = -1d;
				            		}
			            		} else if (tag != null && tag.equals("setProvince")) {
				            		try {
				            			shopData.setProvince = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.setProvince = "";
				            		}
			            		} else if (tag != null && tag.equals("setProvinceCode")) {
				            		try {
				            			shopData.setProvinceCode = Long.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.setProvinceCode = -1l;
				            		}
			            		} else if (tag != null && tag.equals("setCity")) {
				            		try {
				            			shopData.setCity = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.setCity = "";
				            		}
			            		} else if (tag != null && tag.equals("setCityCode")) {
				            		try {
				            			shopData.setCityCode = Long.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.setCityCode = -1l;
				            		}
			            		} else if (tag != null && tag.equals("addr")) {
				            		try {
				            			shopData.address = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.address = "";
				            		}
			            		} else if (tag != null && tag.equals("setAddr")) {
				            		try {
				            			shopData.setAddress = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.setAddress = "";
				            		}
			            		} else if (tag != null && tag.equals("phone")) {
				            		try {
				            			shopData.phone = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.phone = "";
				            		}
			            		} else if (tag != null && tag.equals("isDel")) {
				            		try {
				            			shopData.isDel = Integer.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.isDel = 0;
				            		}
			            		} else if (tag != null && tag.equals("creatTime")) {
				            		try {
				            			shopData.createTime = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.createTime = "1900-01-01_00-00-00_000000";
				            		}
			            		} else if (tag != null && tag.equals("lastModified")) {
				            		try {
				            			shopData.updateTime = xmlNodes.item(j).getChildNodes().item(0).getNodeValue();
				            		} catch (Exception e) {
				            			shopData.updateTime = "1900-01-01_00-00-00_000000";
				            		}
			            		} else if (tag != null && tag.equals("creatTimeLong")) {
				            		try {
				            			shopData.createTimeLong = Long.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.createTimeLong = 0l;
				            		}
			            		} else if (tag != null && tag.equals("lastModifiedLong")) {
				            		try {
				            			// A missing or unparsable time becomes 0, and that 0 still
				            			// passes through the bound tracking below.
				            			shopData.lastModifiedLong = Long.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.lastModifiedLong = 0l;
				            		}
				            		// track the newest and oldest modification times seen
				            		if (shopData.lastModifiedLong > maxLastModifiedLong)
				            			maxLastModifiedLong = shopData.lastModifiedLong;
				            		// A min of zero or less counts as unset, so the first
				            		// lastModifiedLong seeds it. For times 500, 300, 800 the min ends at
				            		// 300 and the max at 800, if it started below 800. An item
				            		// with lastModifiedLong 0 leaves the min unset, so the next item
				            		// reseeds it.
				            		if (minLastModifiedLong <= 0)
				            			minLastModifiedLong = shopData.lastModifiedLong;
				            		// For the item that has just seeded the min this comparison is
				            		// false, so seeding and lowering never both apply to one item.
				            		if (shopData.lastModifiedLong < minLastModifiedLong)
				            			minLastModifiedLong = shopData.lastModifiedLong;
			            		} else if (tag != null && tag.equals("isReport")) {
				            		try {
				            			shopData.isReport = Integer.valueOf(xmlNodes.item(j).getChildNodes().item(0).getNodeValue());
				            		} catch (Exception e) {
				            			shopData.isReport = 0;
				            		}
			            		}
							}
							shopDatas.add(shopData);
					    }
					}
				    // An empty batch writes nothing, although a reset above may already have
				    // emptied the table.
				    if (shopDatas.size() > 0)
				    	ShopDataSqlD.getInstance().saveAll(shopDatas);
				}
			}
			
	    	//保存更新时间
	    	if (retryCount == 0) {
	    		TSData tsData = new TSData();
	    		// Both bound records share this fixed userId; recordId alone tells them apart.
	    		tsData.userId = 530L;
				tsData.recordId = 0L;
				tsData.syncCount = maxLastModifiedLong;
	    		TSDataSql.getInstance().saveOrUpdate(tsData);
	    	} else if (1 == retryCount) {
	    		TSData tsData = new TSData();
	    		tsData.userId = 530L;
				tsData.recordId = 1L;
				tsData.syncCount = minLastModifiedLong;
	    		TSDataSql.getInstance().saveOrUpdate(tsData);
	    	}
	    	// A forward request that reports more data also stores the min under recordId 1, so
	    	// after the reset both bounds come from the same batch: items at 400 and 700 save 700
	    	// as recordId 0 and 400 as recordId 1.
	    	if (state.count.equals("1")) {
		    	if (retryCount == 0) {
		    		TSData tsData = new TSData();
		    		tsData.userId = 530L;
					tsData.recordId = 1L;
					tsData.syncCount = minLastModifiedLong;
		    		TSDataSql.getInstance().saveOrUpdate(tsData);
		    	}
			}
	    	
			// The listener sees the state only after every store above has finished.
			if (listener != null)
				listener.onResult(this, state);
		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		// ret is never assigned, so this method returns null on every path that does not throw.
		return ret;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at each call, and the erased cast does nothing at run
		// time, so the original throwable propagates unchanged. The RuntimeException return type
		// only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
	
}
