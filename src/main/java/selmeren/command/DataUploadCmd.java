/*
 * Runs the held network object's execute(null) on a new background thread for each upload request;
 * with a null net the thread does nothing.
 */
package selmeren.command;

import selmeren.net.WYNetBase;

/**
 * 上传本地数据的命令
 */
public class DataUploadCmd {
	private WYNetBase net  = null ;
	
	public DataUploadCmd(WYNetBase net)
	{
		this.net = net;
	}

	final void runUpload()
	{
		if( net != null )
		{
			net.execute(null);
		}
	}
	
	public  void startUpload() {
		// 每次都启动一个新的线程
		Thread back = new UploadThread(this);
		back.start();

	}
}
