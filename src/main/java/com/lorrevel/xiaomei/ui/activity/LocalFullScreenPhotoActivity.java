/*
 * Shows one drawable full screen, with a title bar whose left area closes the screen. The resource
 * id and title come from intent extras under FLAG_RESID and FLAG_TITLE.
 */
package com.lorrevel.xiaomei.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.TouchableImageView;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;

public class LocalFullScreenPhotoActivity extends BaseActivity implements View.OnClickListener{

	public static final String FLAG_TITLE = "title";

	public static final String FLAG_RESID = "img_res_id";
	
	private TouchableImageView mImgView;

	private int imageresId;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localfullscreen_photo);

		// A missing extra gives resource id 0.
		imageresId = getIntent().getIntExtra(FLAG_RESID,0);
		title = getIntent().getStringExtra(FLAG_TITLE);

		initTop();
		initBody();
	}

	private void initTop() {
		findViewById(R.id.top_left_layout).setOnClickListener(this);
		findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);
		
		TextView tvtitle = (TextView) findViewById(R.id.belraria_top_text);
		tvtitle.setText(title);
	}

	void initBody(){
		mImgView = (TouchableImageView) findViewById(R.id.img);
		mImgView.setOnClickListener(this);
		// Passes an empty URL together with the resource id read from the intent.
		mImgView.setImageWithURL(this , "",imageresId);
		mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the title bar's left area acts. Taps on the image reach the default case and do
		// nothing.
		switch (v.getId()) {
		case R.id.top_left_layout:
			finish();
			// Runs after finish(), which only schedules the close, so the keyboard is still hidden
			// for the finishing screen.
			closeKeyBoard();
			break;

		default:
			break;
		}

	}

}
