/*
 * Lets the user shoot or pick a photo, hands it to EditPhoto and then closes. The two buttons
 * start the system camera intent or the gallery pick intent, and onActivityResult turns either
 * answer into EditPhoto extras. When started with a "workId" extra, a background thread fetches
 * that work's detail and fills pry, which is attached only if it has arrived by the time a photo
 * comes back.
 */
package com.weldevo.specialprint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Pry;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.PhotoCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Takes the photo to edit: with the camera (its picture goes to EditPhoto through PhotoCache, type
 * "camera", ratio "0" = 3:4) or from the gallery (type "gallery" with its "uri"). Opened from a work,
 * it hands that work's words and stickers ("pry") on too.
 */
public class MyCameraActivity extends SwipeBackActivity {
    /**
     * These request codes tell onActivityResult which of the two intents answered.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;
    /** The words and stickers of the work this was opened from (PhotoDetail's "workId"), for EditPhoto. */
    private Pry pry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_camera);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
            }
        });
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        setEdgeFromLeft();
        // Without a workId nothing is fetched and pry stays null, so EditPhoto receives no "pry"
        // extra.
        final String workId = getIntent().getStringExtra("workId");
        if (workId != null) {
            // The fetch is network I/O, so it runs off the main thread. pry is set only when the
            // answer's code equals REQUEST_OK, and any other code leaves it null.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = JSONObject.parseObject(new GetDataClass().getWorkDetail(GlobleStrings.workDetail, workId));
                        if (json.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                            pry = JsonUtil.parseObject(json.getJSONObject("content").getString("pry"), Pry.class);
                        }
                    } catch (IOException e) {
                        // An I/O failure is only logged, and the screen keeps working without pry.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick, or a result without data, ends here and the editor is not
        // opened.
        if (resultCode != RESULT_OK || data == null) return;
        Intent intent = new Intent(this, EditPhoto.class);
        // The camera hands back its picture as a Bitmap under "data". It is compressed to JPEG at
        // quality 100, and the bytes go to EditPhoto through PhotoCache rather than as an extra.
        if (requestCode == TAKE_PHOTO && data.getParcelableExtra("data") != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
            PhotoCache.setData(out.toByteArray());
            intent.putExtra("type", "camera");
            intent.putExtra("ratio", "0");
            intent.putExtra("rotation", 0);
        } else if (requestCode == PICK_PHOTO && data.getData() != null) {
            intent.putExtra("type", "gallery");
            intent.putExtra("uri", data.getData().toString());
        } else {
            return;
        }
        if (pry != null) intent.putExtra("pry", pry);
        startActivity(intent);
        scrollToFinishActivity();
    }
}
