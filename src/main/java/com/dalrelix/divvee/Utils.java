package com.dalrelix.divvee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static helpers: the app's version code, the UTC-day action allowance and time left, initials and
 * resized bitmaps, and URL query parsing.
 */
public class Utils {

    /**
     * Must equal android:versionCode in the manifest.
     */
    private static final int VERSION_CODE = 1;

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * Hours begun in the current UTC day, the current hour counting, times maxActionsPerHour: at
     * 00:30 UTC with 2 per hour this gives 2, at 13:05 UTC it gives 28.
     */
    public static int allowedActionsByHourlyLimit(int maxActionsPerHour) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return (now.get(Calendar.HOUR_OF_DAY) + 1) * maxActionsPerHour;
    }

    /**
     * Time left until 00:00 UTC, for example "TIME LEFT\n5h 23m".
     */
    public static String getHoursLeftInDayUTCStr() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutesPassed = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int minutesLeft = 24 * 60 - minutesPassed;
        return "TIME LEFT\n" + (minutesLeft / 60) + "h " + (minutesLeft % 60) + "m";
    }

    /**
     * White text centred on a dark grey background, the text half the bitmap's height.
     */
    public static Bitmap makeTextBitmap(int width, int height, String text) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 2f);
        paint.setTextAlign(Paint.Align.CENTER);

        float y = height / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, width / 2f, y, paint);
        return bitmap;
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int width, int height) {
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Query parameters in order, names and values URL-decoded; a parameter without "=" maps to
     * null, and a URL without a query gives an empty map.
     */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if (query == null) {
            return queryPairs;
        }
        for (String pair : query.split("&")) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                queryPairs.put(URLDecoder.decode(pair, "UTF-8"), null);
            } else {
                queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                        URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        return queryPairs;
    }
}
