/*
 * Sends a shop search to the server as an XML body and turns the XML reply into a filtered list of
 * shop records. The constructor fixes the keyword and two city codes, one from the stored "City"
 * preference and one from the current location. writeRequest serializes these, with the current
 * coordinates, under a user element, and parseResponse reads the Client section of the reply.
 * Shops reach the GetSearchGTNbLs callback only when the reply's HttpState is "200", while the
 * general listener receives the HasMoreState for every OK HTTP reply. Failures are rethrown
 * unchecked through sneakyThrow.
 */
package com.wy.ylq.net;

import android.content.SharedPreferences;
import android.util.Xml;

import com.wy.ylq.data.ShopData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import selmeren.common.SelmeRenMConst;
import selmeren.net.HasMoreState;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;

public class GetSearchShopsNb extends WYNetBase {
	/**
	 * Supplies the stored city name at construction and the user id read each time writeRequest
	 * runs.
	 */
	private SharedPreferences prefs = null;
	private String keyword = "";
	/**
	 * Computed once in the constructor, so changing the preference later does not change what this
	 * instance sends.
	 */
	private long setCityCode = -1;
	private long cityCode = -1;
	/**
	 * Optional; when null the parsed shop list is discarded and only listener hears the result.
	 */
	private GetSearchGTNbLs listener2 = null;
	
	public GetSearchShopsNb(NetBusinessListener listener, SharedPreferences prefs,
			String keyword, GetSearchGTNbLs listener2) {
		this.url = SelmeRenMConst.baseUrl + "/service/getsearchshops.php";
		this.name = "GetSearchShopsNb";
		this.listener = listener;
		this.prefs = prefs;
		this.listener2 = listener2;
		this.keyword = keyword;
		
		// Falls back to a fixed city name when no "City" preference is stored.
		String setCity = this.prefs.getString("City", "\u5927\u8fde\u5e02");
		// Both codes are the parentId of the matched area, not its own id, and are captured here
		// once, so a later location fix is not reflected in this instance's request.
		this.setCityCode = WYAreaUtil.getInstance().findByName(setCity).parentId;
		this.cityCode = WYAreaUtil.getInstance().
				findByName(WYLocationUtil.getInstance().getCity()).parentId;
	}
	
	@Override
	public void writeRequest(HttpURLConnection urlConnection) {
		try {
			// outputStream is an inherited field, closed in finally even when serialization fails.
			outputStream = urlConnection.getOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", false);
			serializer.startTag("", "user");
			// Passes -1 when no "MUserMId" was ever saved.
			writeUserParams(serializer, prefs.getLong("MUserMId", -1));
			
			serializer.startTag("", "searchStr");
			// Children of user are written in this order: searchStr, setCityCode, cityCode,
			// latitude, longitude, altitude.
			serializer.text(toUtf8(this.keyword));
			serializer.endTag("", "searchStr");
			
			serializer.startTag("", "setCityCode");
			serializer.text(toUtf8(String.valueOf(this.setCityCode)));
			serializer.endTag("", "setCityCode");
			
			serializer.startTag("", "cityCode");
			serializer.text(toUtf8(String.valueOf(this.cityCode)));
			serializer.endTag("", "cityCode");
			
			// Coordinates are read from WYLocationUtil at write time, unlike the city codes fixed
			// in the constructor.
			serializer.startTag("", "latitude");
			serializer.text(toUtf8(String.valueOf(WYLocationUtil.getInstance().getLatitude())));
			serializer.endTag("", "latitude");
			
			serializer.startTag("", "longitude");
			serializer.text(toUtf8(String.valueOf(WYLocationUtil.getInstance().getLongitude())));
			serializer.endTag("", "longitude");
			
			serializer.startTag("", "altitude");
			serializer.text(toUtf8(String.valueOf(WYLocationUtil.getInstance().getAltitude())));
			serializer.endTag("", "altitude");
			
			serializer.endTag("", "user");
			
			serializer.endDocument(); 
			// Reached only after endDocument succeeds; any exception above skips it.
			notifyRequestWritten();
		} catch (Exception e) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
			// check.
			throw sneakyThrow(e);
		} finally {
			// A failed close is swallowed so it cannot replace an exception thrown from the try
			// block.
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
		notifyRequestStart();
		try {
			HasMoreState hmstate = null;
			// Any other HTTP status goes to the else branch and throws, so neither listener is
			// called then.
			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
				// Created only for an OK status; text and count keep HasMoreState's own initial
				// values when their tags are absent.
				hmstate = new HasMoreState();
				//get Client tag
				inputStream = urlConnection.getInputStream();;
				// Only the part between <Client> and </Client> is parsed into the DOM.
				Document doc = parseXmlSection(inputStream, "<Client>", "</Client>");
				Element eRoot = doc.getDocumentElement();
										
				NodeList nodesHttpState = eRoot.getElementsByTagName("HttpState");
				if (nodesHttpState != null && nodesHttpState.getLength() > 0) {
					try {
						// Reads the first text child of the first HttpState; an empty element
						// makes item(0) null, getNodeValue throws, and text becomes "".
						hmstate.text = nodesHttpState.item(0).getChildNodes()
								.item(0).getNodeValue();
					} catch (Exception e) {
						hmstate.text = "";
					}
				}	
				NodeList nodesHasMore = eRoot.getElementsByTagName("hasMore");
				if (nodesHasMore != null && nodesHasMore.getLength() > 0) {
					try {
						// hasMore is kept as a string; an empty element yields "0".
						hmstate.count = nodesHasMore.item(0).getChildNodes()
								.item(0).getNodeValue();
					} catch (Exception e) {
						hmstate.count = "0";
					}
				}	

				// Only an HttpState of exactly "200" builds the list; any other value goes
				// straight to onResult with the parsed state.
				if (hmstate.text.equals("200")) {
					ArrayList shops = new ArrayList();
							
					// getElementsByTagName searches all descendants, so every Data element at any
					// depth is read as one shop.
					NodeList nodesData = eRoot.getElementsByTagName("Data");
					if (nodesData != null) {
						int count = nodesData.getLength();
						for (int dataIndex = 0; dataIndex < count; dataIndex++) {
								
							NodeList cNodes = nodesData.item(dataIndex).getChildNodes();

							if (cNodes != null) {
								ShopData shopData = new ShopData();
											
								int cCount = cNodes.getLength();
								// Tags are matched by exact name; whitespace text nodes and
								// unknown tags match no branch and are ignored, and a repeated tag
								// overwrites the earlier value.
								for (int cIndex = 0; cIndex < cCount; cIndex++) {
									String nName = cNodes.item(cIndex).getNodeName();
									if (nName != null && nName.equals("mId")) {
										try {
											// Numeric fields fall back on a parse failure: a mId
											// of "12a" makes Long.valueOf throw, so shopId becomes
											// 0, while the codes and coordinates below fall back
											// to -1.
											shopData.shopId = Long.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.shopId = 0L;
										}
									}	
									else if (nName != null && nName.equals("name")) {
										try {
											shopData.name = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.name = "";
										}
									}
									else if (nName != null && nName.equals("imgUrl")) {
										try {
											shopData.logo = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.logo = "";
										}
									}	
									else if (nName != null && nName.equals("intro")) {
										try {
											shopData.intro = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.intro = "";
										}
									}	
									else if (nName != null && nName.equals("province")) {
										try {
											shopData.province = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.province = "";
										}
									}
									else if (nName != null && nName.equals("provinceCode")) {
										try {
											shopData.provinceCode = Long.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.provinceCode = -1L;
										}
									}	
									else if (nName != null && nName.equals("city")) {
										try {
											shopData.city = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.city = "";
										}
									}
									else if (nName != null && nName.equals("cityCode")) {
										try {
											shopData.cityCode = Long.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.cityCode = -1L;
										}
									}
									else if (nName != null && nName.equals("latitude")) {
										try {
											shopData.latitude = Double.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.latitude = -1D;
										}
									}
									else if (nName != null && nName.equals("longitude")) {
										try {
											shopData.longitude = Double.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.longitude = -1D;
										}
									}
									else if (nName != null && nName.equals("altitude")) {
										try {
											shopData.altitude = Double.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.altitude = -1D;
										}
									}	
									else if (nName != null && nName.equals("setProvince")) {
										try {
											shopData.setProvince = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.setProvince = "";
										}
									}	
									else if (nName != null && nName.equals("setProvinceCode")) {
										try {
											shopData.setProvinceCode = Long.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.setProvinceCode = -1L;
										}
									}	
									else if (nName != null && nName.equals("setCity")) {
										try {
											shopData.setCity = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.setCity = "";
										}
									}
									else if (nName != null && nName.equals("setCityCode")) {
										try {
											shopData.setCityCode = Long.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.setCityCode = -1L;
										}
									}
									else if (nName != null && nName.equals("addr")) {
										try {
											shopData.address = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.address = "";
										}
									}	
									else if (nName != null && nName.equals("setAddr")) {
										try {
											shopData.setAddress = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.setAddress = "";
										}
									}	
									else if (nName != null && nName.equals("phone")) {
										try {
											shopData.phone = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.phone = "";
										}
									}	
									else if (nName != null && nName.equals("isDel")) {
										try {
											shopData.isDel = Integer.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.isDel = 0;
										}
									}	
									else if (nName != null && nName.equals("creatTime")) {
										// The reply spells this tag "creatTime"; an empty element
										// leaves a fixed placeholder timestamp string instead.
										try {
											shopData.createTime = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.createTime = "1900-01-01_00-00-00_000000";
										}
									}	
									else if (nName != null && nName.equals("lastModified")) {
										try {
											shopData.updateTime = cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue();
										} catch (Exception e) {
											shopData.updateTime = "1900-01-01_00-00-00_000000";
										}
									}
									else if (nName != null && nName.equals("creatTimeLong")) {
										try {
											shopData.createTimeLong = Long.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.createTimeLong = 0L;
										}
									}	
									else if (nName != null && nName.equals("lastModifiedLong")) {
										try {
											shopData.lastModifiedLong = Long.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.lastModifiedLong = 0L;
										}
									}	
									else if (nName != null && nName.equals("isReport")) {
										try {
											shopData.isReport = Integer.valueOf(cNodes.item(cIndex).
												getChildNodes().item(0).getNodeValue());
										} catch (Exception e) {
											shopData.isReport = 0;
										}
									}
								}
									
								// A shop is kept only when both flags are 0: an isDel of "1" drops
								// it, while an empty or non-numeric isDel is read as 0 and keeps
								// it.
								if (shopData.isReport == 0 && shopData.isDel == 0) {
									shops.add(shopData);
								}
							}
						}
					}
					// listener2 receives the list before listener.onResult runs, and the list may
					// be empty when no Data element passed the filter.
					if (this.listener2 != null) {
						this.listener2.onShopsLoaded(shops);
					}
				}
				// Called for every OK HTTP reply, whatever HttpState said.
				this.listener.onResult(this, hmstate);
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {
			// Closed even when parsing or a listener callback throws.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		// Results travel only through the listeners; the return value is always null.
		return null;	
	}
	
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the cast is unchecked and the
		// original exception, checked or not, propagates unchanged; the RuntimeException return
		// type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
	
	/**
	 * Implemented by the caller to receive the filtered shop list, whose raw ArrayList holds
	 * ShopData items.
	 */
	public interface GetSearchGTNbLs {
		public void onShopsLoaded(ArrayList shops);
	}
}
