/*
 * Stand-in for svg-android (com.larvalabs.svgandroid): draws a simple SVG document into a Picture.
 * Handles what the app's and the server's stickers hold: <svg> (width/height/viewBox), <rect>, <circle>
 * and <path> (M L H V C S Q T Z, absolute and relative), each with its fill, stroke and stroke-width.
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws one SVG document into a Picture by streaming its tags: the first svg tag fixes the
 * recording size and maps the viewBox onto it, and each later rect, circle or path is filled and
 * then stroked from its own attributes. Any other element, such as ellipse, line, polyline or
 * polygon, is skipped, and group transforms, gradients and CSS style attributes have no effect,
 * whereas svg-android handles all of these. A document with no svg tag gives an empty 1 by 1
 * picture.
 */
public class SVGParser {

	private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

	private SVGParser() {
	}

	public static SVG getSVGFromResource(Resources resources, int resId) {
		InputStream in = resources.openRawResource(resId);
		try {
			return parse(in);
		} catch (Exception e) {
			throw new RuntimeException("SVG parse error in resource " + resId, e);
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
	}

	public static SVG getSVGFromInputStream(InputStream in) {
		try {
			return parse(in);
		} catch (Exception e) {
			throw new RuntimeException("SVG parse error", e);
		}
	}

	private static SVG parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		Picture picture = new Picture();
		Canvas canvas = null;

		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				Map<String, String> a = attributes(parser);
				if ("svg".equals(tag) && canvas == null) {
					float[] viewBox = numbers(a.get("viewBox"));
					float width = length(a.get("width"), viewBox.length == 4 ? viewBox[2] : 100f);
					float height = length(a.get("height"), viewBox.length == 4 ? viewBox[3] : 100f);
					canvas = picture.beginRecording((int) Math.ceil(width), (int) Math.ceil(height));
					if (viewBox.length == 4 && viewBox[2] > 0 && viewBox[3] > 0) {
						canvas.scale(width / viewBox[2], height / viewBox[3]);
						canvas.translate(-viewBox[0], -viewBox[1]);
					}
				}
				Path path = canvas == null ? null : shape(tag, a);
				if (path != null) {
					draw(canvas, path, a);
				}
			}
		}
		if (canvas == null) {
			picture.beginRecording(1, 1);
		}
		picture.endRecording();
		return new SVG(picture);
	}

	private static Map<String, String> attributes(XmlPullParser parser) {
		Map<String, String> a = new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			a.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		return a;
	}

	/** Fills (black when no fill is given), then strokes (only when a stroke is given). */
	private static void draw(Canvas canvas, Path path, Map<String, String> a) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Integer fill = a.containsKey("fill") ? color(a.get("fill")) : Integer.valueOf(Color.BLACK);
		Integer stroke = a.containsKey("stroke") ? color(a.get("stroke")) : null;
		float strokeWidth = length(a.get("stroke-width"), 1f);
		if (fill != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fill);
			canvas.drawPath(path, paint);
		}
		if (stroke != null && strokeWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(stroke);
			canvas.drawPath(path, paint);
		}
	}

	/** Null for "none" (nothing drawn); black for what is not understood. */
	private static Integer color(String value) {
		value = value.trim();
		if (value.equals("none")) {
			return null;
		}
		try {
			return Color.parseColor(value);
		} catch (IllegalArgumentException e) {
			return Color.BLACK;
		}
	}

	private static float length(String value, float fallback) {
		if (value == null) {
			return fallback;
		}
		Matcher m = NUMBER.matcher(value);
		return m.find() ? Float.parseFloat(m.group()) : fallback;
	}

	private static float attr(Map<String, String> a, String name) {
		return length(a.get(name), 0f);
	}

	private static float[] numbers(String value) {
		List<Float> list = new ArrayList<Float>();
		if (value != null) {
			Matcher m = NUMBER.matcher(value);
			while (m.find()) {
				list.add(Float.parseFloat(m.group()));
			}
		}
		float[] result = new float[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	private static Path shape(String tag, Map<String, String> a) {
		Path path = new Path();
		if ("rect".equals(tag)) {
			path.addRect(new RectF(attr(a, "x"), attr(a, "y"), attr(a, "x") + attr(a, "width"),
					attr(a, "y") + attr(a, "height")), Path.Direction.CW);
		} else if ("circle".equals(tag)) {
			path.addCircle(attr(a, "cx"), attr(a, "cy"), attr(a, "r"), Path.Direction.CW);
		} else if ("path".equals(tag)) {
			parsePath(a.get("d"), path);
		} else {
			return null;
		}
		return path;
	}

	/** Path data: M L H V C S Q T Z in both cases; an arc (A) is drawn as a line to its end point. */
	private static void parsePath(String d, Path path) {
		if (d == null) {
			return;
		}
		Matcher m = Pattern.compile("([MmLlHhVvCcSsQqTtAaZz])([^MmLlHhVvCcSsQqTtAaZz]*)").matcher(d);
		float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
		char last = ' ';
		while (m.find()) {
			char cmd = m.group(1).charAt(0);
			boolean rel = Character.isLowerCase(cmd);
			char c = Character.toUpperCase(cmd);
			float[] n = numbers(m.group(2));
			if (c == 'Z') {
				path.close();
				x = startX;
				y = startY;
				last = c;
				continue;
			}
			int step = c == 'H' || c == 'V' ? 1 : c == 'C' ? 6 : c == 'S' || c == 'Q' ? 4 : c == 'A' ? 7 : 2;
			for (int i = 0; i + step <= n.length; i += step) {
				float ox = rel ? x : 0, oy = rel ? y : 0;
				switch (c) {
					case 'M':
						x = ox + n[i];
						y = oy + n[i + 1];
						if (i == 0) {
							path.moveTo(x, y);
							startX = x;
							startY = y;
						} else {
							path.lineTo(x, y);
						}
						break;
					case 'L':
					case 'T':
						float tx = ox + n[i], ty = oy + n[i + 1];
						if (c == 'T') {
							float qx = (last == 'Q' || last == 'T') ? 2 * x - ctrlX : x;
							float qy = (last == 'Q' || last == 'T') ? 2 * y - ctrlY : y;
							path.quadTo(qx, qy, tx, ty);
							ctrlX = qx;
							ctrlY = qy;
						} else {
							path.lineTo(tx, ty);
						}
						x = tx;
						y = ty;
						break;
					case 'H':
						x = (rel ? x : 0) + n[i];
						path.lineTo(x, y);
						break;
					case 'V':
						y = (rel ? y : 0) + n[i];
						path.lineTo(x, y);
						break;
					case 'C':
						path.cubicTo(ox + n[i], oy + n[i + 1], ox + n[i + 2], oy + n[i + 3], ox + n[i + 4],
								oy + n[i + 5]);
						ctrlX = ox + n[i + 2];
						ctrlY = oy + n[i + 3];
						x = ox + n[i + 4];
						y = oy + n[i + 5];
						break;
					case 'S':
						float sx = (last == 'C' || last == 'S') ? 2 * x - ctrlX : x;
						float sy = (last == 'C' || last == 'S') ? 2 * y - ctrlY : y;
						path.cubicTo(sx, sy, ox + n[i], oy + n[i + 1], ox + n[i + 2], oy + n[i + 3]);
						ctrlX = ox + n[i];
						ctrlY = oy + n[i + 1];
						x = ox + n[i + 2];
						y = oy + n[i + 3];
						break;
					case 'Q':
						path.quadTo(ox + n[i], oy + n[i + 1], ox + n[i + 2], oy + n[i + 3]);
						ctrlX = ox + n[i];
						ctrlY = oy + n[i + 1];
						x = ox + n[i + 2];
						y = oy + n[i + 3];
						break;
					case 'A':
						x = ox + n[i + 5];
						y = oy + n[i + 6];
						path.lineTo(x, y);
						break;
				}
				last = c;
			}
			if (n.length == 0) {
				last = c;
			}
		}
	}
}
