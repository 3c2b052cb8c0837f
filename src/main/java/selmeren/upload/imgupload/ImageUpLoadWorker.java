/*
 * upload starts one new thread per image, and that thread's runnable calls uploadNow. uploadNow
 * calls post, turns its three reply fields into exactly one callback, and maps any exception to a
 * network-error text. post sends the file as a fixed-length POST body and reads fields from the
 * Client section of the reply using WYHttpBase helpers.
 */
package selmeren.upload.imgupload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import selmeren.net.WYHttpBase;

/**
 * 在后台线程上传图片：请求体为文件的原始字节，服务器回复
 * &lt;Client&gt;&lt;HttpState&gt;200&lt;/HttpState&gt;&lt;imgUrl&gt;…&lt;/imgUrl&gt;&lt;/Client&gt;，
 * 成功时把 imgUrl 交给 onUploadSuccess，失败时把提示（errMsg）交给 onUploadFail。
 * 回调在后台线程上。
 */
public class ImageUpLoadWorker extends WYHttpBase
{
	public interface UploadLs
	{
		void onUploadSuccess(String imgUrl);

		void onUploadFail(String message);
	}

	private final UploadLs listener;

	public ImageUpLoadWorker(UploadLs listener)
	{
		this.listener = listener;
	}

	public void upload(ImageUpLoad upLoad)
	{
		new Thread(new ImageUpLoadRunnable(this, upLoad)).start();
	}

	/** 由 ImageUpLoadRunnable 在后台线程调用 */
	void uploadNow(ImageUpLoad upLoad)
	{
		// imgUrl stays null unless HttpState is 200; message starts as a general failure text and
		// is replaced only by a non-empty errMsg.
		String imgUrl = null;
		String message = "上传失败";
		try
		{
			String[] reply = post(upLoad);
			if ("200".equals(reply[0]))
			{
				imgUrl = reply[1];
			}
			else if (reply[2] != null && reply[2].length() > 0)
			{
				message = reply[2];
			}
		}
		catch (Exception e)
		{
			message = "网络错误";
		}
		if (listener != null)
		{
			// A 200 reply whose imgUrl is missing or empty still counts as a failure and reports
			// the default message.
			if (imgUrl != null && imgUrl.length() > 0)
			{
				listener.onUploadSuccess(imgUrl);
			}
			else
			{
				listener.onUploadFail(message);
			}
		}
	}

	/** 返回 HttpState、imgUrl、errMsg */
	private String[] post(ImageUpLoad upLoad) throws Exception
	{
		HttpURLConnection conn = openConnection2(upLoad.url);
		InputStream in = null;
		try
		{
			File file = new File(upLoad.filePath);
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "image/jpeg");
			// Fixed-length mode needs the exact byte count before writing; a missing file has
			// length 0, and the FileInputStream below then throws.
			conn.setFixedLengthStreamingMode((int) file.length());
			OutputStream out = conn.getOutputStream();
			in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			out.close();
			// Any status other than 200 throws, and uploadNow reports that as a network error.
			if (HttpURLConnection.HTTP_OK != conn.getResponseCode())
			{
				throw new Exception();
			}
			// The reply is parsed between the Client tags; a tag missing under the root becomes
			// null in the array through text.
			Element root = parseXmlSection(conn.getInputStream(), "<Client>", "</Client>").getDocumentElement();
			return new String[] { text(root, "HttpState"), text(root, "imgUrl"), text(root, "errMsg") };
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
			// Runs on success and failure alike, so the file stream is closed and the connection
			// released either way.
			conn.disconnect();
		}
	}

	private static String text(Element root, String tag)
	{
		NodeList nodes = root.getElementsByTagName(tag);
		// Returns the text of the first matching descendant anywhere under root, or null when
		// there is none.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}
}
