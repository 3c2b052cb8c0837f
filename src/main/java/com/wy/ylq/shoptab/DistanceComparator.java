/*
 * Orders ShopData in ascending order of rating, which LocalShopTab.refreshAdapter fills with each
 * shop's distance, so nearer shops sort first.
 */
package com.wy.ylq.shoptab;

import com.wy.ylq.data.ShopData;

import java.util.Comparator;

class DistanceComparator implements Comparator {

	final LocalShopTab tab;
	
	DistanceComparator(LocalShopTab tab) {
		this.tab = tab;
	}

	public int compareDistance(ShopData theValue, ShopData objectToCompare) {
		// A null on either side, or any thrown exception, yields 0. Ratings of 1 and 3 give -1, so
		// the shop rated 1 comes first.
		int iReturn = 0;
		try {
			if (theValue != null && objectToCompare != null) {
				if (theValue.rating > objectToCompare.rating) {
					iReturn = 1;
				} else if (theValue.rating < objectToCompare.rating) {
					iReturn = -1;
				} else {
					iReturn = 0;
				}
			}
		} catch (Exception e) {
		}
		return iReturn;
	}

	@Override
	public int compare(Object theValue, Object objectToCompare) {
		return compareDistance((ShopData) theValue, (ShopData) objectToCompare);
	}

}
