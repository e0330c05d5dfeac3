/*
 * Collects the image files from one or more folders under external storage's Pictures directory
 * and shows them in a grid. The folder names and the product type and name come in through the
 * launching intent and are read in initData, which also builds the adapter. Tapping a photo opens
 * PrintShare with that photo's path and the same product values.
 */
package com.weldevo.specialprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.adapter.PrintPhotosAdapter;

import java.io.File;
import java.util.ArrayList;

public class ChoosePhoto extends SwipeBackActivity {
	private GridView gridView;
	private ArrayList<String> fileNames;
	private String productType;
	private String productName;
	private ArrayList<String> photos;
	private PrintPhotosAdapter adapter;
	//返回
	private RelativeLayout backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photo);
		backBtn = (RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scrollToFinishActivity();
			}
		});
		// initData must run before setAdapter below, because initData is where the adapter is
		// created; called later, the grid would be given null.
		initData();
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent i = new Intent(ChoosePhoto.this, PrintShare.class);
				// The position indexes photos in the order initData collected them: the folders in
				// fileNames order, then the files in each folder in the order listFiles returned
				// them.
				i.putExtra("path", photos.get(position));
				i.putExtra("productType", productType);
				i.putExtra("productName", productName);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
			
		});
		gridView.setAdapter(adapter);
		setEdgeFromLeft();
	}

	private void initData() {
		Intent intent = getIntent();
		fileNames = intent.getStringArrayListExtra("fileNames");
		productType = intent.getStringExtra("productType");
		productName = intent.getStringExtra("productName");
		photos = new ArrayList<String>();
		// For example, fileNames ["a", "b"] scans the a and b folders under Pictures on external
		// storage, adding every entry of a and then every entry of b.
		for(int i = 0; i<fileNames.size(); i++){
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "//Pictures/"+ fileNames.get(i)+"/");
			File[] filelist = dir.listFiles();
			// listFiles returns null when the folder does not exist or cannot be read, so such a
			// folder adds nothing instead of failing.
			if(filelist!=null){
				for(File f:filelist){
					photos.add(f.getPath());
				}
			}
		}
		adapter = new PrintPhotosAdapter(this, photos);
	}
}
