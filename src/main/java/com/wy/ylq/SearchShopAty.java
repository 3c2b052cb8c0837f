/*
 * Searches shops by keyword. searchShops sends GetSearchShopsNb with a SearchShopResultCallback
 * and shows a progress bar, and the list shows whatever is in shops through the adapter. Only the
 * newest search counts: a request still running gets useFlag set, and onResult and onCancel pass
 * nothing on for such a request. A result reaches the handler as message 101 with its data, a
 * cancel as an empty 100.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wy.ylq.net.GetSearchShopsNb;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;

/**
 * 搜索商家Activity
 */
public class SearchShopAty extends BaseAty implements NetBusinessListener {

	/**
	 * Hidden in onCreate and made visible while a search runs.
	 */
	ProgressBar progressBar = null;

	/**
	 * Search results. SearchShopResultCallback swaps in a new list; the adapter reads it live.
	 */
	ArrayList shops = new ArrayList();

	SearchShopAty$MainAdapter adapter = null;

	/**
	 * Created here on the UI thread, so it runs its messages there.
	 */
	Handler handler = new SearchShopHandler(this);

	/**
	 * 关键字
	 */
	private EditText keywordEdit = null;

	/**
	 * The most recent search request, kept so that the next search can mark it replaced.
	 */
	private WYNetBase request = null;

	/**
	 * 搜索商家
	 */
	final void searchShops() {
		// The trimmed keyword is both checked and sent.
		String keyword = keywordEdit.getText().toString().trim();
		if (keyword.length() <= 0) {
			showToast("请输入关键字");
			return;
		}
		// A request still running is marked replaced, so only the newest reply is shown.
		if (request != null) {
			request.useFlag = true;
		}
		progressBar.setVisibility(View.VISIBLE);
		// The activity is passed as the first argument, so its onResult and onCancel see this
		// request.
		request = new GetSearchShopsNb(this, getSettings(), keyword, new SearchShopResultCallback(this));
		new DataUploadCmd(request).startUpload();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_shop_aty);

		ImageView backView = (ImageView) findViewById(R.id.a_left_image);
		backView.setImageResource(R.drawable.aty_back_button);
		backView.setOnClickListener(new SearchShopSubmitClickListener(this));
		findViewById(R.id.search_shop_btn).setOnClickListener(new SearchShopBackClickListener(this));
		keywordEdit = (EditText) findViewById(R.id.search_shop_edit);

		progressBar = (ProgressBar) findViewById(R.id.wy_a_loading);
		progressBar.setVisibility(View.GONE);

		ListView listView = (ListView) findViewById(R.id.search_shop_list);
		adapter = new SearchShopAty$MainAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchShopItemClickListener(this));
	}

	@Override
	public void onBegin(WYNetBase nb, Object param) {
	}

	@Override
	public void onEnd(WYNetBase nb, Object param) {
	}

	@Override
	public void onFail(WYNetBase nb, Object param) {
	}

	@Override
	public void onResult(WYNetBase nb, Object param) {
		// A reply from a replaced request is dropped even when it succeeded.
		if (!nb.useFlag) {
			handler.obtainMessage(101, param).sendToTarget();
		}
	}

	@Override
	public void onCancel(WYNetBase nb, Object param) {
		// A cancelled replaced request is ignored too, so it cannot hide the progress of the newer
		// one.
		if (!nb.useFlag) {
			handler.sendEmptyMessage(100);
		}
	}
}
