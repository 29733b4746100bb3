/*
 * Supplies grid cells for the app wall from maps keyed image, packagename and bitmap. Each cell is
 * inflated once and then reused. getView does not bind the image itself: it posts message 3 with
 * the view, bitmap and package, or message 4 with the placeholder drawable when image is null, and
 * the image appears once the handler processes that message.
 */
package com.calvonia.appwall;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvonia.adplugincore.ResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter. Its items carry the loaded bitmaps; view binding is routed through the
 * AppWallActivity handler, so the context must be that activity.
 */
public class AppWallAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items;

	public AppWallAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.items = data;
	}

	@Override
	public int getCount() {
		// At least four when the list comes from AppWallActivity, which pads it to that size.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views skip inflation, but the background view is looked up again on every call.
		if (convertView == null) {
			int resourceId = ResourceHelper.getResourceId(context
					.getApplicationContext().getPackageName(), "layout",
					"appwallitem");
			convertView = LayoutInflater.from(context).inflate(resourceId, null);
		}
		int backgroundResourceId = ResourceHelper.getResourceId(context.getApplicationContext().getPackageName(),
				"id", "itembackground");
		ImageView backgroundView = (ImageView) convertView.findViewById(backgroundResourceId);

		Map item = this.items.get(position);
		// A null image marks a padding entry, and also an item whose photo URL was null.
		if (item.get("image") != null) {

			String appPackage = (String) item.get("packagename");
			// Loaded once by AppWallActivity's loading thread, so a rebind reuses it.
			Bitmap bitmap = (Bitmap) item.get("bitmap");
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(backgroundView);
			list.add(bitmap);
			list.add(appPackage);

			Message msg = new Message();
			msg.what = AppWallActivity.COMPLETED_LIST_ITEM;

			msg.obj = list;

			((AppWallActivity) context).handler.sendMessage(msg);
		} else {
			int resourceId = ResourceHelper.getResourceId(
					context.getApplicationContext().getPackageName(),
					"drawable", "itemplaceholder");
			
			Message msg = new Message();
			msg.what = AppWallActivity.COMPLETED_LIST_ITEM_DEFAULT;
			msg.obj = backgroundView;
			msg.arg1 = resourceId;
			((AppWallActivity) context).handler.sendMessage(msg);
		}

		return convertView;
	}
}
