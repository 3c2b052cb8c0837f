package com.wy.ylq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import selmeren.SelmeRenService;

/** Set-up for the Square and Settings screens: the local service their binding reaches. */
class SquareFixture
{
	/** Creates SelmeRenService and hands its binder to every bindService of the app (Robolectric binds nothing itself). */
	static SelmeRenService service()
	{
		Application app = RuntimeEnvironment.getApplication();
		SelmeRenService service = Robolectric.setupService(SelmeRenService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SelmeRenService.class), service.onBind(null));
		return service;
	}

	/** The text of the visible rows' TextViews, row by row. */
	static String rows(ListView list, int max)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount() && i < max; i++)
		{
			Object item = list.getAdapter().getItem(i);
			if (item == null)
			{
				continue;
			}
			View row = list.getAdapter().getView(i, null, list);
			b.append("  - ").append(texts(row)).append('\n');
		}
		return b.toString();
	}

	private static String texts(View v)
	{
		if (v instanceof TextView)
		{
			CharSequence t = ((TextView) v).getText();
			return t.length() > 0 && v.getVisibility() == View.VISIBLE ? t + " | " : "";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
		{
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
			{
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
