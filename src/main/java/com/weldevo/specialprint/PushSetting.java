/*
 * Shows three notification switches (new message, new comment, new update) that each flip between
 * an on and an off drawable when tapped. Each switch's state lives only in a Boolean field that
 * starts false, so every switch starts drawn as the layout defines it and returns to false
 * whenever the activity is recreated.
 */
package com.weldevo.specialprint;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldevo.SwipeBack.SwipeBackActivity;

public class PushSetting extends SwipeBackActivity {
	
	// back button
	private RelativeLayout backBtn;
	// context
	private Context context;
	// new message button
	private ImageView newMessage;
	// new comment button
	private ImageView newComment;
	// new update
	private ImageView newUpdate;
	// boolean for detect button's state
	private Boolean message, comment, update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		// initialize data
		initData();
		// setup click
		setUpClick();
		// get back button
		backBtn = (RelativeLayout) findViewById( R.id.back_button );
		// setting back button on click listener
		backBtn.setOnClickListener( new View.OnClickListener() {

			public void onClick( View v ) {
				scrollToFinishActivity();
			}
		});
		setEdgeFromLeft();
	}
	
	/**
	 * Must run before setUpClick's listeners can fire, because they unbox these Boolean fields and
	 * a null would throw.
	 */
	private void initData(){
		// initializing context
		context = this;
		// set boolean
		message = false;
		comment = false;
		update = false;
	}
	
	private void setUpClick(){
		// get button
		newMessage = (ImageView) findViewById(R.id.new_mewssage);
		newComment = (ImageView) findViewById(R.id.new_comment);
		newUpdate = (ImageView) findViewById(R.id.new_update);
		// set listener
		newMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A false flag means the next tap turns the switch on; for example, two taps go
				// false to true and back to false, ending on the off image.
				if (!message) {
					newMessage.setImageResource(R.drawable.setting_button_on);
					message = true;
				} else {
					newMessage.setImageResource(R.drawable.setting_btn_off);
					message = false;
				}
			}
		});
		newComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!comment) {
					newComment.setImageResource(R.drawable.setting_button_on);
					comment = true;
				} else {
					newComment.setImageResource(R.drawable.setting_btn_off);
					comment = false;
				}
			}
		});
		newUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!update) {
					newUpdate.setImageResource(R.drawable.setting_button_on);
					update = true;
				} else {
					newUpdate.setImageResource(R.drawable.setting_btn_off);
					update = false;
				}
			}
		});
	}


}
