package selmeren.data;

import java.io.Serializable;

/**
 * Data 数据对象基类 注意：需要通讯的数据，都应该实现 Serializable 接口
 */
public class MDataBase implements Serializable {

	public MDataBase() {
	}

}
