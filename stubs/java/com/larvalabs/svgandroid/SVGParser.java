/*
 * Stand-in for svg-android (com.larvalabs.svgandroid): draws a simple SVG document into a Picture.
 * Handles <svg> (width/height/viewBox), <g>, <rect>, <circle>, <ellipse>, <line>, <polyline>,
 * <polygon> and <path> (M L H V C S Q T Z, absolute and relative); fill, stroke, stroke-width and
 * opacity from attributes or style (inherited from groups); transform matrix/translate/scale/rotate.
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** Style in force for an element: its own attributes over its parents'. */
	private static class Style {
		Integer fill = Color.BLACK;
		Integer stroke;
		float strokeWidth = 1f;
		float opacity = 1f;
		float fillOpacity = 1f;
		float strokeOpacity = 1f;

		Style copy() {
			Style s = new Style();
			s.fill = fill;
			s.stroke = stroke;
			s.strokeWidth = strokeWidth;
			s.opacity = opacity;
			s.fillOpacity = fillOpacity;
			s.strokeOpacity = strokeOpacity;
			return s;
		}
	}

	private static SVG parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		Picture picture = new Picture();
		Canvas canvas = null;
		Deque<Style> styles = new ArrayDeque<Style>();
		Deque<Integer> saves = new ArrayDeque<Integer>();
		styles.push(new Style());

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
				Style style = styles.peek().copy();
				applyStyle(style, a);
				styles.push(style);
				saves.push(canvas == null ? -1 : canvas.save());
				if (canvas == null) {
					continue;
				}
				Matrix transform = transform(a.get("transform"));
				if (transform != null) {
					canvas.concat(transform);
				}
				Path path = shape(tag, a);
				if (path != null) {
					draw(canvas, path, style);
				}
			} else if (event == XmlPullParser.END_TAG) {
				styles.pop();
				int save = saves.pop();
				if (canvas != null && save >= 0) {
					canvas.restoreToCount(save);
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
		String style = a.get("style");
		if (style != null) {
			for (String part : style.split(";")) {
				int colon = part.indexOf(':');
				if (colon > 0) {
					a.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
				}
			}
		}
		return a;
	}

	private static void applyStyle(Style s, Map<String, String> a) {
		if (a.containsKey("fill")) {
			s.fill = color(a.get("fill"));
		}
		if (a.containsKey("stroke")) {
			s.stroke = color(a.get("stroke"));
		}
		if (a.containsKey("stroke-width")) {
			s.strokeWidth = length(a.get("stroke-width"), 1f);
		}
		if (a.containsKey("opacity")) {
			s.opacity *= length(a.get("opacity"), 1f);
		}
		if (a.containsKey("fill-opacity")) {
			s.fillOpacity = length(a.get("fill-opacity"), 1f);
		}
		if (a.containsKey("stroke-opacity")) {
			s.strokeOpacity = length(a.get("stroke-opacity"), 1f);
		}
	}

	private static void draw(Canvas canvas, Path path, Style s) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (s.fill != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(withAlpha(s.fill, s.opacity * s.fillOpacity));
			canvas.drawPath(path, paint);
		}
		if (s.stroke != null && s.strokeWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(s.strokeWidth);
			paint.setColor(withAlpha(s.stroke, s.opacity * s.strokeOpacity));
			canvas.drawPath(path, paint);
		}
	}

	private static int withAlpha(int color, float alpha) {
		return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color),
				Color.blue(color));
	}

	/** Null for "none" (nothing drawn); black for what is not understood. */
	private static Integer color(String value) {
		value = value.trim();
		if (value.equals("none") || value.equals("transparent")) {
			return null;
		}
		if (value.startsWith("#") && value.length() == 4) {
			value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
					+ value.charAt(3) + value.charAt(3);
		}
		if (value.startsWith("rgb(")) {
			float[] c = numbers(value);
			if (c.length == 3) {
				return Color.rgb((int) c[0], (int) c[1], (int) c[2]);
			}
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

	private static Matrix transform(String value) {
		if (value == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		Matcher m = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)").matcher(value);
		while (m.find()) {
			String op = m.group(1);
			float[] n = numbers(m.group(2));
			Matrix step = new Matrix();
			if (op.equals("matrix") && n.length == 6) {
				step.setValues(new float[] { n[0], n[2], n[4], n[1], n[3], n[5], 0, 0, 1 });
			} else if (op.equals("translate") && n.length >= 1) {
				step.setTranslate(n[0], n.length > 1 ? n[1] : 0);
			} else if (op.equals("scale") && n.length >= 1) {
				step.setScale(n[0], n.length > 1 ? n[1] : n[0]);
			} else if (op.equals("rotate") && n.length >= 1) {
				if (n.length == 3) {
					step.setRotate(n[0], n[1], n[2]);
				} else {
					step.setRotate(n[0]);
				}
			}
			matrix.preConcat(step);
		}
		return matrix;
	}

	private static Path shape(String tag, Map<String, String> a) {
		Path path = new Path();
		if ("rect".equals(tag)) {
			RectF r = new RectF(attr(a, "x"), attr(a, "y"), attr(a, "x") + attr(a, "width"),
					attr(a, "y") + attr(a, "height"));
			float rx = attr(a, "rx");
			float ry = a.containsKey("ry") ? attr(a, "ry") : rx;
			if (rx > 0 || ry > 0) {
				path.addRoundRect(r, rx, ry, Path.Direction.CW);
			} else {
				path.addRect(r, Path.Direction.CW);
			}
		} else if ("circle".equals(tag)) {
			path.addCircle(attr(a, "cx"), attr(a, "cy"), attr(a, "r"), Path.Direction.CW);
		} else if ("ellipse".equals(tag)) {
			float cx = attr(a, "cx"), cy = attr(a, "cy"), rx = attr(a, "rx"), ry = attr(a, "ry");
			path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
		} else if ("line".equals(tag)) {
			path.moveTo(attr(a, "x1"), attr(a, "y1"));
			path.lineTo(attr(a, "x2"), attr(a, "y2"));
		} else if ("polyline".equals(tag) || "polygon".equals(tag)) {
			float[] p = numbers(a.get("points"));
			for (int i = 0; i + 1 < p.length; i += 2) {
				if (i == 0) {
					path.moveTo(p[i], p[i + 1]);
				} else {
					path.lineTo(p[i], p[i + 1]);
				}
			}
			if ("polygon".equals(tag)) {
				path.close();
			}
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
