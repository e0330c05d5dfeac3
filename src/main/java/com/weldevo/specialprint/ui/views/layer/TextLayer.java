/*
 * Draws a StickerArea's text on a canvas as a layer the user can move, scale and rotate, with an
 * optional dashed help box and delete and rotate handles. init and update build a StaticLayout
 * from the area's text, size, color, typeface and spacing, then write the measured width and
 * height back into the area. draw reads the area's center, scale and rotation on each call and
 * places the text, the box and both handles. The hit tests and the rotate and scale updates use
 * the rectangles from the last draw, so draw must run before they give meaningful answers.
 * getThumbArea copies the area into a half-scale ThumbTextArea.
 */
package com.weldevo.specialprint.ui.views.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.xinlan.imageeditlibrary.editimage.utils.RectUtil;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDatas;

public class TextLayer extends Layer {

	private Context mContext;
	private StickerArea mTextArea;
	private ThumbTextArea mThumbArea;
	private Bitmap mDeleteBitmap;
	private Bitmap mRotateBitmap;
	private int mWidth;
	private int mHeight;
	/**
	 * PADDING and SIZE are replaced in the constructor: padding becomes 0 and SIZE becomes the
	 * side of each handle, in density-scaled pixels.
	 */
	private int PADDING = 20;
	private int SIZE = 20;
	private RectF mDeleteDstRect = new RectF();
	private RectF mRotateDstRect = new RectF();
	private TextPaint mPaint = new TextPaint();
	private Paint mHelpPaint = new Paint();
	private boolean mShowHelpBox;
	/**
	 * Unscaled, unrotated bounds of the text, centred on the area's center.
	 */
	private Rect mTextRect = new Rect();

	/**
	 * Text bounds plus padding, scaled by the area's scale; used for drawing the box and for the
	 * hit tests.
	 */
	private RectF mHelpBoxRect=new RectF();
	private Rect mDeleteRect=new Rect();
	private Rect mRotateRect=new Rect();

	private StaticLayout mLayout;
	/**
	 * Rotation steps counted since the last down event; once it passes 5, a drag only rotates and
	 * no longer scales.
	 */
	private int mTagCount;

	public StickerArea getTextArea() {
		return this.mTextArea;
	}

	public TextLayer(Context context, StickerArea textArea, int width, int height) {
		this.mContext = context;
		this.mTextArea = textArea;
		mWidth = width;
		mHeight = height;
		mThumbArea = new ThumbTextArea();
		float density = UtilDevice.getDevice(context).getDensity();
		PADDING = (int) (0 * density);
		// At density 2.0 each handle is 56 px square.
		SIZE = (int) (28 * density);
		mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_ic_delete);
		mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_ic_rotate);
		mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
		mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
		mDeleteDstRect = new RectF(0, 0, SIZE, SIZE);
		mRotateDstRect = new RectF(0, 0, SIZE, SIZE);

		mPaint.setTextAlign(Paint.Align.LEFT);
		// OR-ing in 0xFF000000 forces full alpha, so the text is always drawn opaque.
		mPaint.setColor(mTextArea.getTextColor() | 0xFF000000);
		mPaint.setTextSize(mTextArea.getTextSize());
		mPaint.setTypeface(createTypeface(mTextArea.getTypeface()));
		mPaint.setAntiAlias(true);

		mHelpPaint.setColor(ContextCompat.getColor(context,R.color.common_help_line));
		mHelpPaint.setStyle(Paint.Style.STROKE);
		// Dashes 4 px on and 8 px off, with the pattern started 1 px in.
		PathEffect effects = new DashPathEffect(new float[] { 4, 8, 4, 8 }, 1);
		mHelpPaint.setPathEffect(effects);
		mHelpPaint.setAntiAlias(true);
		mHelpPaint.setStrokeWidth(4);
	}

	@Override
	public void init(WorkView view) {
		mShowHelpBox = false;
		// A center of (0,0) marks a fresh area, which is placed at the view's center with no scale
		// or rotation; for example, a 1080x1920 view puts it at (540,960).
		if (0 == mTextArea.getCenterX() && 0 == mTextArea.getCenterY()) {
			mTextArea.setCenterX(mWidth >> 1);
			mTextArea.setCenterY(mHeight >> 1);
			mTextArea.setScale(1);
			mTextArea.setRotate(0);
			mTextArea.setWidth(0);
			mTextArea.setHeight(0);
		}
		if (mTextArea.getWordSpacing() < 0) {
			mTextArea.setWordSpacing(0);
		}
		if (mTextArea.getLineSpacing() < 0) {
			mTextArea.setLineSpacing(0);
		}
		// Letter spacing is in ems, so pixels are divided by text size: 10 px at size 40 gives
		// 0.25. Before API 21 the word spacing has no effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mPaint.setLetterSpacing((mTextArea.getWordSpacing() * 1.0f / mTextArea.getTextSize()));
		}

		// With no text, mLayout is not built; draw returns early on null or empty text.
		if (mTextArea.getText() == null) {
			return;
		}
		// Wraps at the view width, with line height multiplier 1.0 and lineSpacing added as extra
		// pixels per line.
		mLayout = new StaticLayout(mTextArea.getText(), mPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
				mTextArea.getLineSpacing(), true);

		// The box width is the widest line, not the wrap width, so the box fits the text: lines of
		// 120 and 300 px give 300.
		int width = 0;
		for (int i = 0; i < mLayout.getLineCount(); i++) {
			int w = (int) mLayout.getLineWidth(i);
			if (w > width) {
				width = w;
			}
		}
		// Halving with >> 1 truncates, so an odd width of 301 gives 150 on each side and a rect
		// 300 wide.
		mTextRect.set(mTextArea.getCenterX() - (width >> 1), mTextArea.getCenterY() - (mLayout.getHeight() >> 1),
				mTextArea.getCenterX() + (width >> 1), mTextArea.getCenterY() + (mLayout.getHeight() >> 1));
		mTextArea.setWidth(width);
		mTextArea.setHeight(mLayout.getHeight());
	}

	@Override
	public void setHelpBoxVisible(boolean s) {
		mShowHelpBox = s;
	}

	@Override
	public void update() {
		if (mTextArea.getText() == null) {
			return;
		}
		if (mTextArea.getWordSpacing() < 0) {
			mTextArea.setWordSpacing(0);
		}
		if (mTextArea.getLineSpacing() < 0) {
			mTextArea.setLineSpacing(0);
		}
		mPaint.setColor(mTextArea.getTextColor() | 0xFF000000);
		mPaint.setTextSize(mTextArea.getTextSize());
		mPaint.setTypeface(createTypeface(mTextArea.getTypeface()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mPaint.setLetterSpacing((mTextArea.getWordSpacing() * 1.0f / mTextArea.getTextSize()));
		}

		mLayout = new StaticLayout(mTextArea.getText(), mPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
				mTextArea.getLineSpacing(), true);

		int width = 0;
		for (int i = 0; i < mLayout.getLineCount(); i++) {
			int w = (int) mLayout.getLineWidth(i);
			if (w > width) {
				width = w;
			}
		}

		mTextRect.set(mTextArea.getCenterX() - (width >> 1), mTextArea.getCenterY() - (mLayout.getHeight() >> 1),
				mTextArea.getCenterX() + (width >> 1), mTextArea.getCenterY() + (mLayout.getHeight() >> 1));
		mTextArea.setWidth(width);
		mTextArea.setHeight(mLayout.getHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		if (TextUtils.isEmpty(mTextArea.getText())) {
			return;
		}

		// updatePos moves only the area's center, so the rect is shifted back onto that center
		// before each draw.
		mTextRect.offset(mTextArea.getCenterX() - mTextRect.centerX(), mTextArea.getCenterY() - mTextRect.centerY());

		mHelpBoxRect.set(mTextRect.left - PADDING, mTextRect.top - PADDING, mTextRect.right + PADDING,
				mTextRect.bottom + PADDING);

		RectUtil.scaleRect(mHelpBoxRect, mTextArea.getScale());

		canvas.save();
		// Scale and rotate about the box center, then translate to the text's top-left, because
		// StaticLayout draws from the origin.
		canvas.scale(mTextArea.getScale(), mTextArea.getScale(), mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
		canvas.rotate(mTextArea.getRotate(), mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
		canvas.translate(mTextRect.left, mTextRect.top);

		mLayout.draw(canvas);
		canvas.restore();

		// The offset is half a handle, so each handle is centred on its box corner: a 56 px handle
		// gives 28.
		int offsetValue = (int) mDeleteDstRect.width() >> 1;
		mDeleteDstRect.offsetTo(mHelpBoxRect.left - offsetValue, mHelpBoxRect.top - offsetValue);
		mRotateDstRect.offsetTo(mHelpBoxRect.right - offsetValue, mHelpBoxRect.bottom - offsetValue);

		// The handles are moved around the box center by the area's rotation so they follow the
		// rotated corners; they are then drawn without a canvas rotation.
		RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mTextArea.getRotate());
		RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mTextArea.getRotate());

		if (mShowHelpBox) {
			canvas.save();
			canvas.rotate(mTextArea.getRotate(), mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
			canvas.drawRect(mHelpBoxRect, mHelpPaint);
			canvas.restore();

			canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
			canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
		}
	}

	@Override
	public boolean containDelete(float x, float y) {
		return mDeleteDstRect.contains(x, y);
	}

	@Override
	public boolean containRotate(float x, float y) {
		return mRotateDstRect.contains(x, y);
	}

	@Override
	public boolean containMove(float x, float y) {
		// The point is checked against the box with the rotation negated, so touches inside the
		// rotated box count.
		return RectUtil.isRectCotain(mHelpBoxRect, x, y, -mTextArea.getRotate());
	}

	@Override
	public boolean containAdd(float x, float y) {
		return false;
	}

	@Override
	public boolean canAdd() {
		return false;
	}

	@Override
	public boolean canSelect() {
		return true;
	}

	@Override
	public void delete() {
		// Clearing the text makes draw skip this layer from then on.
		mTextArea.setText(null);
	}

	@Override
	public void add() {
	}

	@Override
	public void updatePos(float diffX, float diffY) {
		// The int cast drops fractions: a center of 100 moved by 0.7 stays at 100.
		mTextArea.setCenterX((int) (mTextArea.getCenterX() + diffX));
		mTextArea.setCenterY((int) (mTextArea.getCenterY() + diffY));
	}

	@Override
	public void updateRotateAndScale(boolean down, float diffX, float diffY) {
		if (down) {
			mTagCount = 0;
		}
		float centerX = mHelpBoxRect.centerX();
		float centerY = mHelpBoxRect.centerY();

		float x = mRotateDstRect.centerX();
		float y = mRotateDstRect.centerY();

		float newX = x + diffX;
		float newY = y + diffY;

		// Cosine of the angle between the vectors from the box center to the old and new handle
		// positions; the numerator is their dot product in expanded form.
		float cosb = (x * newX + (y - centerY) * (newY - centerY) - centerX * (x + newX - centerX)) / ((float) Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY)) * (float) Math.sqrt((newX - centerX) * (newX - centerX) + (newY - centerY) * (newY - centerY)));
		// Float rounding can push the value past ±1, where acos has no answer, so the event is
		// dropped.
		if (cosb > 1 || cosb < -1) {
			return;
		}
		float angle = (float) Math.toDegrees(Math.acos(cosb));

		float newLen = (float) Math.sqrt((centerX - newX) * (centerX - newX) + (centerY - newY) * (centerY - newY));
		float oldLen = (float) Math.sqrt((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y));
		// Scaling applies only in the first steps of a gesture; after six rotation steps only the
		// rotation changes.
		if (mTagCount <= 5) {
			// The ratio of handle distances: moving from 100 px to 120 px from the center gives
			// 1.2.
			float scale = newLen / oldLen;
			mTextArea.setScale(mTextArea.getScale() * scale);

			// The box width comes from the last draw and already includes the old scale; a result
			// under 30 px undoes this step.
			if (mHelpBoxRect.width() * scale < 30) {
				mTextArea.setScale(mTextArea.getScale() / scale);
				return;
			}
		}

		// Changes of 1 degree or less do not rotate and do not count toward mTagCount.
		if (angle > 1) {
			mTagCount++;
			// the sign of the cross product gives the rotation direction
			float calMatrix = (x - centerX) * (newY - centerY) - (newX - centerX) * (y - centerY);
			int flag = calMatrix > 0 ? 1 : -1;
			angle = flag * angle;
			// floor rounds toward negative infinity: 10 + 2.7 gives 12, and 10 - 2.7 gives 7.
			mTextArea.setRotate((int) Math.floor(mTextArea.getRotate() + angle));
		}
	}

	@Override
	public void updatePointerRotateAndScale(float diffScale) {
		// A pinch applies the same 30 px minimum width as the handle drag.
		mTextArea.setScale(mTextArea.getScale() * diffScale);

		if (mHelpBoxRect.width() * diffScale < 30) {
			mTextArea.setScale(mTextArea.getScale() / diffScale);
		}
	}

	/**
	 * A blank name loads the default asset font. The two bundled names load from assets, and other
	 * names load from a file path built by UtilStorage. Results go into the shared
	 * OuerDatas.mTypefaceMap, which ThumbTextArea reads.
	 */
	private Typeface createTypeface(String typeface) {
		Typeface target = null;
		if (UtilString.isBlank(typeface)) {
			typeface = "zitijiu.ttf";
			target = Typeface.createFromAsset(mContext.getAssets(), typeface);
			OuerDatas.mTypefaceMap.put(typeface, target);
		} else {
			target = OuerDatas.mTypefaceMap.get(typeface);
			if (target == null) {
				if ("zitijiu.ttf".equals(typeface) || "zitiba.ttf".equals(typeface)) {
					target = Typeface.createFromAsset(mContext.getAssets(), typeface);
					OuerDatas.mTypefaceMap.put(typeface, target);
				} else {
					String tp = UtilStorage.createFilePath(mContext, typeface);
					try {
						target = Typeface.createFromFile(tp);
					} catch (Exception e) {
						target = null;
					}
					// On failure the default font is cached under its own name, not the one
					// requested, so the next call tries the file again.
					if (target == null) {
						target = Typeface.createFromAsset(mContext.getAssets(), "zitijiu.ttf");
						OuerDatas.mTypefaceMap.put("zitijiu.ttf", target);
					}else{
						OuerDatas.mTypefaceMap.put(typeface, target);
					}
				}
			}
		}
		return target;
	}

	@Override
	public ThumbArea getThumbArea() {
		// Sizes, spacings and positions are scaled by THUMB_SCALE, while angle and scale are
		// copied unchanged; each call refills and returns the same instance.
		mThumbArea.text = mTextArea.getText();
		mThumbArea.textSize = (int) (mTextArea.getTextSize() * ThumbArea.THUMB_SCALE);
		mThumbArea.textColor = mTextArea.getTextColor();
		mThumbArea.typeface = mTextArea.getTypeface();
		mThumbArea.lineSpacing = (int) (mTextArea.getLineSpacing() * ThumbArea.THUMB_SCALE);
		mThumbArea.wordSpacing = (int) (mTextArea.getWordSpacing() * ThumbArea.THUMB_SCALE);
		mThumbArea.width = (int) (mTextArea.getWidth() * ThumbArea.THUMB_SCALE);
		mThumbArea.height = (int) (mTextArea.getHeight() * ThumbArea.THUMB_SCALE);
		mThumbArea.centerX = (int) (mTextArea.getCenterX() * ThumbArea.THUMB_SCALE);
		mThumbArea.centerY = (int) (mTextArea.getCenterY() * ThumbArea.THUMB_SCALE);
		mThumbArea.angle = mTextArea.getRotate();
		mThumbArea.scale = mTextArea.getScale();
		return mThumbArea;
	}

}
