/*
 * Image upload aimed at the header-image service URL, with the user id appended as its id value.
 */
package com.wy.ylq.imageupload;

import selmeren.common.SelmeRenMConst;
import selmeren.upload.imgupload.ImageUpLoad;

public class UserHeaderUpLoad extends ImageUpLoad {

	public UserHeaderUpLoad(String file,long userId) {
		
				super(file);
				
		this.url = SelmeRenMConst.baseUrl +"/service/headerimg.php?id="+userId;
		
	}
}
