/*
 * Turns campaign XML into a CampaignStore with a pull parser. Each app start tag opens a new
 * CampaignApp, and each text event stores its text in msgxml. Closing a known field tag copies
 * that text into the current app, with numeric fields converted by Integer.parseInt. Closing app
 * adds the app to the store. Any exception, such as a non-numeric value or a field tag outside an
 * app, makes parse return null, which the fetcher reports as failure code 2.
 */
package com.calvonia.promotion;

import android.util.Log;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CampaignParser {

	String xml;

	public CampaignParser(String _xml) {
		xml = _xml;
	}

	public CampaignStore parse() {
		try {
			CampaignStore store = new CampaignStore();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser xpp = factory.newPullParser();

			// A null xml throws here and is caught below, so parse returns null.
			xpp.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");

			int eventType = xpp.getEventType();

			CampaignStore.CampaignApp app = null;
			String msgxml = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						if (xpp.getName().equals("app")) {
							// CampaignApp is an inner class, so it must be created through the
							// store that will hold it.
							app = store.new CampaignApp();
						}
						break;

					case XmlPullParser.TEXT:
						// Only the last text event is kept, whitespace between tags included. A
						// field works because its own text comes right before its end tag: for the
						// id element holding abc, TEXT gives "abc" and END_TAG id calls
						// setId("abc").
						msgxml = xpp.getText();
						break;

					case XmlPullParser.END_TAG:

						if (xpp.getName().equals("app")) {
							// Java assertions are off unless enabled, so these checks usually do
							// nothing; a null app then throws NullPointerException, which ends the
							// parse with null.
							assert (app != null);
							store.addCampaign(app);

							Log.d("CampaignParser", app.getId() + " - " + app.getRepeat() + " - " + app.getImage()
									+ " - " + app.getPackageName());
							// Cleared so that field tags after this app are not written into it.
							app = null;
							break;

						} else if (xpp.getName().equals("id")) {
							assert (app != null && msgxml != null);
							app.setId(msgxml);
						} else if (xpp.getName().equals("repeat")) {
							assert (app != null && msgxml != null);
							app.setRepeat(Integer.parseInt(msgxml));
						} else if (xpp.getName().equals("image")) {

							assert (app != null && msgxml != null);
							app.setImage(msgxml);
						} else if (xpp.getName().equals("videourl")) {
							assert (app != null && msgxml != null);
							app.setVideoUrl(msgxml);
						} else if (xpp.getName().equals("videowidth")) {
							assert (app != null && msgxml != null);
							app.setVideoWidth(Integer.parseInt(msgxml));
						} else if (xpp.getName().equals("videoheight")) {
							assert (app != null && msgxml != null);
							app.setVideoHeight(Integer.parseInt(msgxml));
						} else if (xpp.getName().equals("videoopen")) {
							assert (app != null && msgxml != null);
							app.setVideoOpen(Integer.parseInt(msgxml));
						} else if (xpp.getName().equals("package")) {
							assert (app != null && msgxml != null);
							app.setPackageName(msgxml);
						} else if (xpp.getName().equals("rotate")) {
							assert (app != null && msgxml != null);
							app.setRotate(Integer.parseInt(msgxml));
						} else if (xpp.getName().equals("version")) {
							assert (app != null && msgxml != null);
							// Keeps only the text before the first colon: "12:beta" becomes "12"
							// and is parsed as 12. Text without a colon is parsed whole.
							int index = msgxml.indexOf(":", 0);
							if(-1 != index) {
								msgxml = msgxml.substring(0, index);
							}
							app.setVersion(Integer.parseInt(msgxml));
						} else if (xpp.getName().equals("save")) {
							assert (app != null && msgxml != null);
							app.setSave(Integer.parseInt(msgxml));
						} else {
							// Unknown tags leave msgxml as it is and go on to the next event.
							break;
						}

						// Cleared after each known field so its text cannot be reused by a later
						// empty field. An empty field then passes null to the setter or to
						// parseInt, which throws.
						msgxml = null;
						break;

					default:
						break;
				}

				eventType = xpp.next();
			}
			return store;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
