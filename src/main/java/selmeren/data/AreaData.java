/*
 * Plain area record; both ids default to -1 and the name to empty.
 */
package selmeren.data;

/**
 * 地址信息，可表示 地市，区域，自定义位置内容，精度，文件
 */
public class AreaData {

	public long areaId = -1;
	public long parentId = -1;
	public String areaName = "";

}
