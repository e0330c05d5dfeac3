/*
 * Turns image file paths into TempImage records (path, width, height, ratio, byte length) and
 * completes the future with the list. Each source is thumbnailed and re-encoded once into app
 * storage, and later runs reuse that copy by reading only its bounds. A source whose processing
 * throws is described from the original file instead.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbeno.android.agm.lib.base.future.core.event.ExceptionEvent;
import com.torbeno.android.agm.lib.base.future.local.LocalEvent;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.torbeno.android.agm.lib.base.utils.UtilNumBase;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;
import com.weldevo.specialprint.data.bean.base.TempImage;
import com.weldevo.specialprint.future.base.OuerLocalHandler;
import com.weldevo.specialprint.utils.UtilThumbnial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageProcessHandler extends OuerLocalHandler {
	/**
	 * Hex prefixes compared with getFileHeader's output to pick the output format.
	 */
	private static final String JPG_HEADER="ffd8ff";
	private static final String PNG_HEADER="89504e";
	private static final String WEBP_HEADER="524946";

	public ImageProcessHandler(Context context){
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandle(LocalEvent evt) throws Exception {
		List<String> images=(List<String>) evt.getData();
		List<TempImage> datas=new ArrayList<TempImage>();
		// A null or empty input skips the loop and completes with an empty list.
		if(UtilList.isNotEmpty(images)){
			for(String path:images){
				try {
					File srcFile=new File(path);
					// MD5 of the full source path plus the file name: the same source always maps
					// to the same stored file, and equal names in different folders stay apart.
					String destPath=UtilStorage.createFilePath(mContext,UtilMD5.getStringMD5(path)+srcFile.getName());
					File destFile=new File(destPath);
					// A zero-length file counts as absent and is rewritten.
					if(destFile.exists()&&destFile.length()!=0){//已读取
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inSampleSize=1;
						options.inJustDecodeBounds=true;
						BitmapFactory.decodeFile(destPath,options);
						if(options.mCancel||(options.outWidth==-1)||(options.outHeight==-1)){//图片不可用
							continue;
						}
						// For example, 3000 by 2000 gives 1.5.
						float ratio=options.outWidth*1.0f/options.outHeight;
						TempImage data=new TempImage();
						data.setPath(destPath);
						data.setRatio(ratio);
						data.setWidth(options.outWidth);
						data.setHeight(options.outHeight);
						data.setLength(destFile.length());
						datas.add(data);
					}else{
						Bitmap bitmap=UtilThumbnial.createThumbnail(path,2000,4000000);
						String header=getFileHeader(path);
						boolean isSuccess=false;
						FileOutputStream fos=new FileOutputStream(destFile);
						try {
							// PNG_HEADER keeps PNG, WEBP_HEADER keeps WEBP, and anything else
							// becomes JPEG, all at quality 75.
							if(header.startsWith(PNG_HEADER)){
								isSuccess=bitmap.compress(Bitmap.CompressFormat.PNG,75,fos);
							}else if(header.startsWith(WEBP_HEADER)){
								isSuccess=bitmap.compress(Bitmap.CompressFormat.WEBP,75,fos);
							}else{
								isSuccess=bitmap.compress(Bitmap.CompressFormat.JPEG,75,fos);
							}
						} finally {
							fos.close();
						}
						if(isSuccess){//成功
							// Sizes come from the thumbnail, so they describe the stored copy
							// rather than the source.
							float ratio=bitmap.getWidth()*1.0f/bitmap.getHeight();
							TempImage data=new TempImage();
							data.setPath(destPath);
							data.setRatio(ratio);
							data.setWidth(bitmap.getWidth());
							data.setHeight(bitmap.getHeight());
							data.setLength(destFile.length());
							datas.add(data);
						}
						bitmap.recycle();
					}
				} catch (Exception e){
					e.printStackTrace();

					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inSampleSize=1;
					options.inJustDecodeBounds=true;
					BitmapFactory.decodeFile(path,options);
					if(options.mCancel||(options.outWidth==-1)||(options.outHeight==-1)){//图片不可用
					}else{
						float ratio=options.outWidth*1.0f/options.outHeight;
						TempImage data=new TempImage();
						data.setPath(path);
						data.setRatio(ratio);
						data.setWidth(options.outWidth);
						data.setHeight(options.outHeight);
						data.setLength(new File(path).length());
						datas.add(data);
					}
				}
			}
		}

		evt.getFuture().commitComplete(datas);
	}

	@Override
	public void onException(ExceptionEvent evt) {
		// Errors thrown out of onHandle are passed to the future.
		evt.getFuture().commitException(null,evt.getException());
	}

	@Override
	public void onDispose() {

	}

	/**
	 * Returns the first three bytes as hex, or null if opening or reading throws.
	 */
	private String getFileHeader(String filePath) {
		FileInputStream is=null;
		String value=null;
		try {
			is=new FileInputStream(filePath);
			byte[] b=new byte[3];
			is.read(b,0,b.length);
			value=UtilNumBase.bytesToHexString(b);
		} catch (Exception e){
		} finally {
			if(is!=null){
				try {
					is.close();
				} catch (IOException e){
				}
			}
		}
		return value;
	}
}
