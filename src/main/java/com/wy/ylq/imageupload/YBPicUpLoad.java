/*
 * Image upload aimed at the ybimg service URL, with the blog id appended as its id value.
 */
package com.wy.ylq.imageupload;

import selmeren.common.SelmeRenMConst;
import selmeren.upload.imgupload.ImageUpLoad;

public class YBPicUpLoad extends ImageUpLoad {

	public YBPicUpLoad(String file, long blogId) {
		super(file);
		this.url = SelmeRenMConst.baseUrl + "/service/ybimg.php?id=" + blogId;
	}

}
