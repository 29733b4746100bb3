/*
 * Turns campaign XML into a Campaign with a pull parser, building one CampaignItem per app
 * element. Each field takes the last text event and is applied when the field's end tag is
 * reached. The app end tag adds the item only if its package is not installed. Parsing stops with
 * the items collected so far when another app element starts after five have been kept. Any
 * exception, such as a non-numeric type, version or save value, makes parse return null.
 */
package com.calvonia.appwall;

import android.app.Activity;
import android.util.Log;

import com.calvonia.promotion.PromotionUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppWallParser {

	String xml;
	WeakReference<Activity> activityRef;

	public AppWallParser(Activity activity, String xml) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.xml = xml;
	}

	public Campaign parse() {

		try {
			Campaign content = new Campaign();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			parser.setInput(is, "UTF-8");

			int eventType = parser.getEventType();
			Campaign.CampaignItem currentItem = null;
			String characters = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(parser.getName().equals("app")) {
						// Example: once five uninstalled apps are kept, a sixth app start tag
						// returns at once. Installed apps are not counted, so more than five app
						// elements may be read before that.
						if (content.getItems().size() >= 5) {
							return content;
						}
						currentItem = content.new CampaignItem();
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("app")) {
						assert currentItem != null;
						if (!PromotionUtil.isPackageInstalled(activityRef.get(),
								currentItem.getPackageName())) {
							content.addItem(currentItem);
							Log.d("AppWallParser", currentItem.getSmallImageUrl() + " - " + currentItem.getImageUrl() + " - " + currentItem.getBannerUrl() + " - " + currentItem.getPackageName());
						}

						// With currentItem null, a field tag outside an app element throws, and
						// parse then returns null.
						currentItem = null;
					} else if (parser.getName().equals("id")) {
						assert currentItem != null && characters != null;
						currentItem.setId(characters);
						characters = null;
					} else if (parser.getName().equals("repeat")) {

					} else if (parser.getName().equals("image")) {
						assert currentItem != null && characters != null;
						currentItem.setImageUrl(characters);
						characters = null;
					} else if (parser.getName().equals("smallimage")) {
						assert currentItem != null && characters != null;
						currentItem.setSmallImageUrl(characters);
						characters = null;
					} else if (parser.getName().equals("package")) {
						assert currentItem != null && characters != null;
						currentItem.setPackageName(characters);
						characters = null;
					} else if (parser.getName().equals("type")) {
						assert currentItem != null && characters != null;
						currentItem.setType(Integer.parseInt(characters));
						characters = null;
					} else if (parser.getName().equals("version")) {
						assert currentItem != null && characters != null;
						
						// Keeps only the text before the first colon, so "12:3" is stored as
						// version 12.
						int colonIndex = characters.indexOf(":", 0);
						if (-1 != colonIndex) {
							characters = characters.substring(0, colonIndex);
						}
						
						currentItem.setVersion(Integer.parseInt(characters));
						characters = null;
					} else if (parser.getName().equals("save")) {
						assert currentItem != null && characters != null;
						currentItem.setSaveFlag(Integer.parseInt(characters));
						characters = null;
					}
					break;
				case XmlPullParser.TEXT:
					// Whitespace between tags also arrives as text, so a field gets the text
					// directly before its own end tag.
					characters = parser.getText();
					break;
				}

				eventType = parser.next();
			}

			return content;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
