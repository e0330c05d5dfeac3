/*
 * Stand-in for the yongchun ImageSelector (com.yongchun.library.view.ImageSelectorActivity), in the
 * extended 8-argument form the app calls. Lists the device's images (MediaStore, else the files in
 * the DCIM and Pictures folders) in a grid. In single mode a tap returns that image; in multiple mode
 * taps select up to maxSelectNum images, returned with the OK button. The result (request code 66)
 * carries "outputList" (ArrayList<String> of file paths), "SelectMode" and "cutareaId" (the tag).
 * Camera, preview and crop are not offered; their switches are only accepted.
 * Declared in the manifest as com.yongchun.library.view.ImageSelectorActivity.
 */
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSelectorActivity extends Activity {

	public static final int REQUEST_IMAGE = 66;

	public static final int MODE_MULTIPLE = 1;
	public static final int MODE_SINGLE = 2;

	public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
	public static final String EXTRA_SELECT_MODE = "SelectMode";
	public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
	public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
	public static final String EXTRA_ENABLE_CROP = "EnableCrop";
	public static final String EXTRA_TYPE = "Type";
	public static final String EXTRA_CUTAREA_ID = "cutareaId";
	public static final String REQUEST_OUTPUT = "outputList";

	private static final int COLUMNS = 3;

	private int maxSelectNum;
	private int selectMode;
	private String cutareaId;
	private final List<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private TextView countView;
	private BaseAdapter adapter;
	private ExecutorService loader;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void start(Activity activity, int maxSelectNum, int mode, boolean enableCamera,
			boolean enablePreview, boolean enableCrop, int type, String cutareaId) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
		intent.putExtra(EXTRA_SELECT_MODE, mode);
		intent.putExtra(EXTRA_SHOW_CAMERA, enableCamera);
		intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
		intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_CUTAREA_ID, cutareaId);
		activity.startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		maxSelectNum = intent.getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
		selectMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
		cutareaId = intent.getStringExtra(EXTRA_CUTAREA_ID);
		loader = Executors.newSingleThreadExecutor();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		countView = new TextView(this);
		countView.setGravity(Gravity.CENTER);
		Button done = new Button(this);
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selected.isEmpty()) {
					onSelectDone(selected);
				}
			}
		});
		bar.addView(cancel);
		bar.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (selectMode == MODE_MULTIPLE) {
			bar.addView(done);
		}
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		adapter = new ImageAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (selectMode == MODE_SINGLE) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(path);
					onSelectDone(one);
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < maxSelectNum) {
					selected.add(path);
				}
				updateCount();
				adapter.notifyDataSetChanged();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// The image list is read here on the main thread before the grid first shows, whereas the
		// yongchun selector loads the device's media in the background through a loader.
		images.addAll(findImages());
		updateCount();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		loader.shutdownNow();
		super.onDestroy();
	}

	private void updateCount() {
		countView.setText(selectMode == MODE_MULTIPLE ? selected.size() + "/" + maxSelectNum : "");
	}

	private void onSelectDone(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putExtra(REQUEST_OUTPUT, paths);
		data.putExtra(EXTRA_SELECT_MODE, selectMode);
		data.putExtra(EXTRA_CUTAREA_ID, cutareaId);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Image files of the device, newest first. */
	private List<String> findImages() {
		List<String> found = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).isFile()) {
					found.add(path);
				}
			}
		} catch (RuntimeException e) {
			// No media provider: the folders are scanned below.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (found.isEmpty()) {
			List<File> files = new ArrayList<File>();
			collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
			collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
			File[] sorted = files.toArray(new File[files.size()]);
			Arrays.sort(sorted, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			for (File f : sorted) {
				found.add(f.getAbsolutePath());
			}
		}
		return found;
	}

	private static void collect(File dir, List<File> out) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				collect(f, out);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
				out.add(f);
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {

		private final Context context;
		private final int size;

		ImageAdapter(Context context) {
			this.context = context;
			size = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageView view;
			if (convertView == null) {
				view = new ImageView(context);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			} else {
				view = (ImageView) convertView;
			}
			final String path = images.get(position);
			boolean isSelected = selected.contains(path);
			view.setPadding(isSelected ? size / 16 : 0, isSelected ? size / 16 : 0,
					isSelected ? size / 16 : 0, isSelected ? size / 16 : 0);
			view.setBackgroundColor(isSelected ? Color.GREEN : Color.TRANSPARENT);
			if (!path.equals(view.getTag())) {
				view.setTag(path);
				view.setImageDrawable(null);
				loader.execute(new Runnable() {
					@Override
					public void run() {
						final Bitmap bitmap = decode(path, size);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (path.equals(view.getTag())) {
									view.setImageBitmap(bitmap);
								}
							}
						});
					}
				});
			}
			return view;
		}
	}

	/** A thumbnail of about size pixels. */
	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
