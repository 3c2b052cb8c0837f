/*
 * Holds shared HTTP helpers for the request classes: opening a connection that respects the system
 * proxy, reading a response into a UTF-8 string, and cutting one labelled section out of that
 * string and parsing it as a DOM document. Each helper catches its own exceptions and returns an
 * empty or null result instead of throwing.
 */
package selmeren.net;

import android.net.Proxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public abstract class WYHttpBase {
	
	//读取字符串
	public String readStream(InputStream is)
    {
        String result = "";
    	try 
        {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        byte[] buf = new byte[1024];
	        int len = -1;
	        // Stops when read returns -1 or 0; the stream is not closed here, so callers close it.
	        while ((len = is.read(buf)) > 0) 
	        { baos.write(buf, 0, len); }
	        result = new String(baos.toByteArray(), "utf-8");
    	} 
        catch (UnsupportedEncodingException e) { e.printStackTrace(); }
        catch (IOException e) { e.printStackTrace(); }
        
        return result;
    }
	
	//打开Connect
	public HttpURLConnection openConnection2(String url)
	{
        HttpURLConnection ucon = null;
		try 
		{
			// Use the proxy if present
			final String host = Proxy.getDefaultHost();
			final int port = Proxy.getDefaultPort();
			String _url = "";
			String _host = "";
			if (host != null && -1 != port) 
			{
				int urlBeginIndex = "http://".length();
				int urlEndIndex = url.indexOf('/', urlBeginIndex);
				if (urlEndIndex < 0) 
				{
					_host = url.substring(urlBeginIndex);
					_url = "";
				} 
				else 
				{
					_host = url.substring(urlBeginIndex, urlEndIndex);
					_url = url.substring(urlEndIndex);
				}
				ucon = (HttpURLConnection) new URL("http://" + host + ":"+ port + _url).openConnection();
				ucon.setRequestProperty("X-Online-Host", _host);
			} 
			else 
			{
				ucon = (HttpURLConnection) new URL(url).openConnection();
			}
		}
		catch (Exception e) { }
		
		return ucon;
	}
	
	//解析XML
	public Document parseXmlSection(InputStream is, String startLabel, String endLabel)
	{
		String xmlString = readStream(is);
		int begin = xmlString.indexOf(startLabel);
		int end = xmlString.indexOf(endLabel);
		// Keeps the first start label through the end of the first end label, so a response with
		// text before and after <Client>...</Client> parses as that section only.
		String xmlSection = xmlString.substring(begin, end + endLabel.length());
		// Removes encoded carriage returns before parsing.
		xmlSection = xmlSection.replace("&#13;", "");
		ByteArrayInputStream bais = new ByteArrayInputStream(xmlSection.getBytes());
		Document doc = null;
		try 
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//禁止DOCTYPE,防止外部实体
			try { factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); }
			catch (ParserConfigurationException e) { }
			doc = factory.newDocumentBuilder().parse(bais);
		} 
		catch (Exception e) { e.printStackTrace(); }
		// Null when parsing fails.
		return doc;
	}
}
