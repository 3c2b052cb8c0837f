/*
 * Callbacks the service makes when an update-checking login starts and finishes.
 */
package selmeren;

/**
 * 检查更新接口类
 * */
public interface CheckUpdateInf {
	public void onLoginSuccess();
	public void onLoginDone();
}
