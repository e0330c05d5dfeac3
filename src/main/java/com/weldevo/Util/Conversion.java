/*
 * Static helpers that convert values for display and upload: dp to pixels, sticker names, price
 * text to float, dates to and from year-month-day strings, relative "time ago" text, email checks,
 * parsing of a "{{x, y}, {w, h}}" frame string, and building the order JSON for OrderProduct
 * lists. The methods share no state. The only call between them is orderConversion using
 * escapeJson.
 */
package com.weldevo.Util;

import android.content.Context;
import android.util.Patterns;

import com.weldevo.Models.Frame;
import com.weldevo.Models.OrderProduct;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Conversion {

	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 10 dp at
	 * density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dp2px(int dp, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}


	/**
	 * Builds a category prefix plus the position; for example, index 2 and position 3 give
	 * "fresh3". Any index outside 0 to 6 returns "empty".
	 */
	public static String getStickName(int index,int position) {
		String name = "empty";
		switch (index) {
			case 0:
				name = "cartoon"+position;
				break;
			case 1:
				name = "facial"+position;
				break;
			case 2:
				name = "fresh"+position;
				break;
			case 3:
				name = "literatureart"+position;
				break;
			case 4:
				name = "love"+position;
				break;
			case 5:
				name = "travel"+position;
				break;
			case 6:
				name = "weather"+position;
				break;
		}
		return name;
	}

	/**
	 * Drops the first character, such as a currency sign, and parses the rest, so "¥12.5" gives
	 * 12.5. A remainder that is not a number throws NumberFormatException.
	 */
	public static float priceNumber(String price) {
		String num = price.substring(1,price.length());
		return Float.parseFloat(num);
	}
	    /**
     * 把时间格式字符串转换成毫秒时间戳
     */
    public static long getStringToDate(String time) {
        // The pattern expects year, month and day, each followed by its Chinese unit character.
        // Text that does not match leaves the result at 0.
        DateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Date date = null;
        long time1 = 0;
        try {
            date = formatter.parse(time);
            time1 = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     *  long类型时间格式化
     */
    public static String getDateToString(long timeStamp) {
        String s = "error";
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            // The timestamp here is in milliseconds, unlike in getDateToStringWrok.
            Date netDate = new Date(timeStamp);
            s = sdf.format(netDate);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     *  long类型时间格式化
     */
    public static String getDateToStringWrok(long timeStamp) {
        String s = "error";
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // This variant takes seconds, hence the multiplication by 1000.
            Date netDate = new Date(timeStamp*1000);
            s = sdf.format(netDate);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 发布时间转换
     */
    public static String convertTimeToFormat(long timeStamp) {
        // Both values are in seconds, so timeStamp must be a Unix time in seconds.
        long curTime = System.currentTimeMillis() / (long) 1000;
        long time = curTime - timeStamp;
        // Picks the largest unit that fits, using integer division: under 60 s gives "just now",
        // then minutes, hours, days, 30-day months and 360-day years. For example, a difference of
        // 7200 s gives "2小时前". A timeStamp in the future gives a negative difference, which also
        // falls through to "just now".
        return time < 60 && time >= 0 ? "刚刚" : time >= 60 && time < 3600 ? time
                / 60 + "分钟前" : time >= 3600 && time < 3600 * 24 ? time / 3600
                + "小时前" : time >= 3600 * 24 && time < 3600 * 24 * 30 ? time / 3600
                / 24 + "天前" : time >= 3600 * 24 * 30 && time < 3600 * 24 * 30
                * 12 ? time / 3600 / 24 / 30 + "个月前" : time >= 3600 * 24 * 30
                * 12 ? time / 3600 / 24 / 30 / 12 + "年前" : "刚刚";
    }

    /**
     * 验证邮箱地址是否正确
     * @return true 为正确
     */
    public static final boolean isValidEmail(CharSequence target) {
        // Null is rejected before Android's built-in email pattern is matched against the whole
        // text.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target)
                    .matches();
        }
    }

    /**
     * Extracts four integers by stripping the brackets and then cutting at the first comma,
     * closing brace and opening brace in turn. For "{{640, 312}, {160, 120}}" this yields x 640, y
     * 312, width 160 and height 120. Text of any other shape throws from substring or
     * Integer.valueOf.
     */
    public static Frame getFrame(String frameText) {
        Frame frame = new Frame();
        String  frame0 = frameText.trim();//{{640, 312}, {160, 120}}
        frame0 = frame0.substring(1, frame0.length()-1).trim();
        String  frame1 = frame0.substring(1, frame0.length()-1).trim();//640, 312}, {160, 120
        String  frame2 = frame1.substring(0, frame1.indexOf(","));
        String  frame3 = frame1.substring(frame2.length()+1, frame1.length()).trim();//312}, {160, 120
        String  frame4 = frame3.substring(0, frame3.indexOf("}"));
        String  frame5 = frame3.substring(frame4.length()+1, frame3.length());//, {160, 120
        String  frame6 = frame5.substring(0, frame5.indexOf("{"));
        String  frame7 = frame5.substring(frame6.length()+1, frame5.length());//160, 120
        String  frame8 = frame7.substring(0, frame7.indexOf(","));
        String  frame9 = frame7.substring(frame8.length()+1, frame7.length());// 120
        frame.x = Integer.valueOf(frame2.trim());
        frame.y = Integer.valueOf(frame4.trim());
        frame.width = Integer.valueOf(frame8.trim());
        frame.height = Integer.valueOf(frame9.trim());
        return frame;
    }

    /**
     * Hand-builds a JSON array with one object per order product. The photos value is a string
     * that holds a JSON array with its inner quotes escaped, for example
     * "photos":"[\"a.jpg\",\"b.jpg\"]". An empty list gives "[]".
     */
    public static String orderConversion(List<OrderProduct> orderProducts) {
        String product = "[";
        for (int i = 0; i < orderProducts.size(); i++) {
            // The opening quote makes the photo array a string value rather than a nested array.
            String photoList = "\"[";
            for (int j = 0; j < orderProducts.get(i).getPhotos().size(); j++) {
                photoList += "\\\"" + orderProducts.get(i).getPhotos().get(j) + "\\\"" + ",";
            }
            // drop the trailing separator before closing the list
            String photo = (photoList.endsWith(",") ? photoList.substring(0, photoList.length() - 1) : photoList) + "]\"";
            product += "{" + "\"address\":" + "\"" + escapeJson(orderProducts.get(i).getAddress()) + "\"" + "," + "\"count\":" + orderProducts.get(i).
                    getCount() + "," + "\"photos\":" + photo + "," + "\"productId\":" + orderProducts.get(i).getProductId() + "},";
        }
        // Replaces any comma after the last object with the closing bracket.
        product = (product.endsWith(",") ? product.substring(0, product.length() - 1) : product) + "]";
        return product;
    }

    /**
     * Backslashes are doubled first, so the backslashes added later for quotes and control
     * characters are not doubled again. A null address becomes the text "null".
     */
    private static String escapeJson(String text) {
        return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
}
