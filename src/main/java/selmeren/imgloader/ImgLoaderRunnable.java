package selmeren.imgloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import selmeren.net.WYHttpBase;
import selmeren.util.SelmeRenUtil;

/**
 * Thread runnable object that processes ImgTask objects from the
 * priority queue.
 */
public class ImgLoaderRunnable extends WYHttpBase implements Runnable {
	
	protected ImgLoadNotifier notifier = null;
	
	/**
	 * Class constructor.
	 * @param cb ImgLoadNotifier object.
	 */
	public ImgLoaderRunnable( ImgLoadNotifier cb) {
		this.notifier = cb;
	}
	
	/**
	 * Downloads an image from the network into the local cache.
	 * @param task Image task
	 * @return "success", or an error message
	 * @throws IOException If image retrieval fails.
	 */
	public String fetchImage(ImgTask task) throws IOException {

		
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		String ret = "success";

		try {
			conn = super.openConnection2(task.getUrl());
			conn.setConnectTimeout(30*1000);  /* milliseconds */
			conn.setReadTimeout(30*1000);  /* milliseconds */
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			
			// 取得相应的状态代码，成功200 或者 失败 400,401,404,500等
		    int response_header = conn.getResponseCode();
		    if( HttpURLConnection.HTTP_OK == response_header )
		    {
		    	String length = conn.getHeaderField("Content-length");
		    	
		    	// 判断最大的图片大小 (3MB)
		    	if( length != null && Integer.valueOf(length).intValue() > 3 * 1024 * 1024 )
		    	{
		    		ret = "图片大于Img_Disp_MAX_Size";
		    		return ret ;
		    	}
		    	
		        is = conn.getInputStream();
		        
		        SelmeRenUtil.getImgCacheDir();
		    	String localPath = SelmeRenUtil.getImgCachePath(task.getUrl());
				String tmpPath = localPath + "_wytmp";
				File tmpFile = new File(tmpPath);
				if( tmpFile.exists())
				{
					tmpFile.delete();
				}
				tmpFile.createNewFile();
				fos = new FileOutputStream(tmpFile,false);
				
				int bytes_read;
				byte[] data = new byte[1024];
				while((bytes_read=is.read(data)) > 0 )
				{
					fos.write(data, 0, bytes_read);
				}
				
				fos.flush();
				
				File file = new File(localPath);
				if (file.exists()) {
					file.delete();
				}
				if (tmpFile.exists()) {
					tmpFile.renameTo(file);
				}
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				
				ret = "success" ;
		    }
		    else
		    {
		    	ret = "getResponseCode err" ;
		    }
		} catch (Exception e ) {
			throw e ;
		}
		finally
		{
			 if (is !=  null ) is.close();
			 if (fos !=  null) fos.close();
			 if (conn != null) conn.disconnect();
		}
		
		return ret ;
	}
	
	/**
	 * Worker thread retrieves a task from main task queue. If retrieval
	 * blocks, the retrieving thread is waiting for a task. When a task
	 * becomes available, a network connection is attempted and downloads the
	 * image. Once the image is downloaded, thread notifies the main thread
	 * that the image load has completed, and continues to process tasks in the
	 * task queue.
	 */
	@Override
	public void run() {
		
		while( true )
		{
			ImgLoader loader = ImgLoader.getInstance();
			ImgTask task = null;
			try {
			    task = loader.takeTask();
			    
			    
			    String res = fetchImage(task);
			    
			    if( "success".equals(res) )
			    {
				    notifier.onLoaded(task);
			    }
			    else
			    {
			    	notifier.onError(task, res);
			    }
			} catch (IOException e) {
				notifier.onError(task, e.getMessage());
			}
			catch (Exception e) {
				notifier.onError(task, e.getMessage());
			}
			
		}
	}
}
