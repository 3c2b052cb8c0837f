/*
 * Refreshes the publish activity's picture adapter when run, and is posted to the UI thread by a
 * cell whose image has loaded.
 */
package com.wy.ylq;

class PublishYbImageNotifier implements Runnable {
	final PublishYbImageCell cell;
	PublishYbImageNotifier(PublishYbImageCell cell){
		this.cell = cell;
	}
	@Override
	public void run() {
		cell.activity.pictureAdapter.notifyDataSetChanged();
	}

}
