/*
 * Image upload aimed at the ylqatyimg service URL, with the user id appended as its id value.
 */
package com.wy.ylq.imageupload;

import selmeren.common.SelmeRenMConst;
import selmeren.upload.imgupload.ImageUpLoad;

public class YlqAtyPicUpLoad extends ImageUpLoad {

	public YlqAtyPicUpLoad(String file,long userId){
		super(file);
		this.url = SelmeRenMConst.baseUrl +"/service/ylqatyimg.php?id="+userId;
	}

}
