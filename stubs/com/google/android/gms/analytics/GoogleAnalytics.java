/*
 * Stand-in for Google Analytics: newTracker reads the tracking id from the tracker's XML
 * resource, <string name="ga_trackingId">.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new GoogleAnalytics(context);
        return sInstance;
    }

    /**
     * Only ga_trackingId is read in this stub, whereas Google Analytics also applies the file's
     * other tracker settings, such as ga_sampleFrequency and ga_anonymizeIp.
     */
    public Tracker newTracker(int configResId) {
        try (XmlResourceParser parser = mContext.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name")))
                    return new Tracker(parser.nextText());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable tracker configuration " + configResId, e);
        }
        throw new IllegalArgumentException("no ga_trackingId in tracker configuration " + configResId);
    }
}
