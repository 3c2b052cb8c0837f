/*
 * Runs one XML-over-POST exchange per instance and provides the parameters and listener callbacks
 * that subclasses share. execute tells the listener onBegin, opens the connection, sets timeouts
 * and the POST method, then calls the subclass writeRequest and parseResponse in that order, and
 * always disconnects. The subclass methods use the inherited stream fields and close them in their
 * own finally blocks, and report progress through notifyRequestWritten and notifyRequestStart.
 * Failures thrown out of either method become onCancel plus a fixed error string.
 */
package selmeren.net;

import android.os.Build;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlSerializer;

import selmeren.threadpool.WYThreadPool.JobContext;
import selmeren.util.WYPackageUtil;
import selmeren.util.SelmeRenUtil;

public abstract class WYNetBase extends WYHttpBase {
	
	public boolean useFlag = false;//使用标志
	public int retryCount = 0; //重试次数
	public String url = "";//服务器地址
	public String remark = "";//备注
	protected NetBusinessListener listener = null;
	protected OutputStream outputStream = null;
	protected InputStream inputStream = null;
	protected String name = "WYNetBase";
	public int port = 8080;
	
	{
		useFlag = false;
	}

	//应用程序类型为Html
	private void setContentTypeHtml(HttpURLConnection httpCon)
	{
		if (null == httpCon)
		{ return; }
		String BasicHead = "content-type";
		String value = "text/html";
		httpCon.setRequestProperty(BasicHead, value);
	}
	
	public Object execute(JobContext jc) 
	{
		Object result = null;
		
		if (null != listener)
		{ listener.onBegin(this, null); }
		
		HttpURLConnection conn = null;
		try
		{
			//打开连接
			conn = openConnection2(url);
			// A null connection gives the error string with no onCancel call, so the listener
			// hears only onBegin.
			if (null != conn)
			{
				//初始参数
				int MConnectTimeout = 30*1000;//30秒
				// Values are in milliseconds: 30 seconds to connect and 60 seconds for each read.
				int MReadTimeout = 60*1000;//60秒
				
				//设置参数
				conn.setConnectTimeout(MConnectTimeout);
				conn.setReadTimeout(MReadTimeout);
				//提交模式
				setContentTypeHtml(conn);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				//发送请求
				writeRequest(conn);
				result = parseResponse(conn);
			}
			else
			{
				result = "网络错误";
			}
		}
		catch (Exception e) 
		{ 
			// Same error string as the no-connection case; onCancel below also receives the
			// exception.
			result = "网络错误";
			
			if (null != listener)
			{ listener.onCancel(this, e); }
		}
		finally
		{
			// Runs on success, failure or a null result, after the subclass has closed its
			// streams.
			if (null != conn)
			{ conn.disconnect(); }
		}
		
		return result;
	}
	
	public abstract void writeRequest(HttpURLConnection conn) throws Exception;
	
	public void writeCommonParams(XmlSerializer xmlSer)
    {
    	try
    	{
    		if (null != xmlSer)
        	{
    			//appVersion
	    		xmlSer.startTag("", "appVersion");
	    		// appVersion and appName are fixed strings; the remaining values come from the
	    		// device and package at call time.
	    		xmlSer.text(toUtf8("1.1"));
	    		xmlSer.endTag("", "appVersion");
	    		//appName
	    		xmlSer.startTag("", "appName");
				xmlSer.text(toUtf8("ylq"));
				xmlSer.endTag("", "appName");
	    		//buildMode
				xmlSer.startTag("", "buildMode");
				xmlSer.text(toUtf8(Build.MODEL));
				xmlSer.endTag("", "buildMode");
				//buildVersion
				xmlSer.startTag("", "buildVersion");
				xmlSer.text(toUtf8(Build.VERSION.RELEASE));
				xmlSer.endTag("", "buildVersion");
    			//deviceId
				xmlSer.startTag("", "deviceId");
	    		// The only value not passed through toUtf8.
	    		xmlSer.text(SelmeRenUtil.getDeviceId());
				xmlSer.endTag("", "deviceId");
				//wyKey
				xmlSer.startTag("", "wyKey");
				xmlSer.text(toUtf8(WYPackageUtil.getInstance().getSignature()));
				xmlSer.endTag("", "wyKey");
				//wyPackage
				xmlSer.startTag("", "wyPackage");
				xmlSer.text(toUtf8(WYPackageUtil.getInstance().getPackageName()));
				xmlSer.endTag("", "wyPackage");
			}
    	}
    	catch (Exception e) { throw sneakyThrow(e); }
    }
	
	//写入用户参数
	public void writeUserParams(XmlSerializer xmlSer, long mId)
	{
		try
    	{
    		if (null != xmlSer)
        	{
    			//mId
    			xmlSer.startTag("", "mId");
    			xmlSer.text(toUtf8(String.valueOf(mId)));
				xmlSer.endTag("", "mId");
				
				// Within <user>, mId always comes before the common parameters.
				writeCommonParams(xmlSer);
			}
    	}
    	catch (Exception e) { throw sneakyThrow(e); }
	}
	
	public abstract Object parseResponse(HttpURLConnection conn) throws Exception;
	
	public String getName() { return name; }
	
	//向字符串中加入utf-8
	public String toUtf8(String inputstr) 
	{
		String outstr = "";
		// Encodes to UTF-8 and decodes the same bytes, so the text comes back unchanged; if the
		// encoding is unsupported the result is an empty string.
		try {outstr = new String(inputstr.getBytes("utf-8"), "utf-8");} 
		catch (UnsupportedEncodingException e) {}
		return outstr;
	}
	
	//响应写入
	protected void notifyRequestWritten() 
	{
		// The listener's onEnd call marks that the request body has been written.
		if (null != listener) { listener.onEnd(this, null);}
	}
	
	//响应开始
	protected void notifyRequestStart() 
	{
		// The listener's onFail call with null marks that response handling has started.
		if (null != listener) { listener.onFail(this, null);}
	}
	
	//不声明地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast lets checked exceptions pass through methods with no throws clause;
		// callers write throw sneakyThrow(e) so the compiler sees the branch end.
		throw (T) thrown;
	}
}
