/*
 * Lets the user rate a finished order with one of three choices plus a text comment, sends both
 * through the comment model, and returns the chosen score to the caller. The activity registers as
 * the model's response listener in onCreate and removes itself in onDestroy, so the success or
 * failure callback reaches it while it is alive. On success it sets RESULT_OK with the score under
 * "rate" and closes.
 */
package com.lorrevel.xiaomei.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.comment.IAddCommentDelegate;
import com.lorrevel.xiaomei.protocol.COMMENT;

public class CommentOrderActivity extends BaseActivity implements IAddCommentDelegate,OnClickListener {
	RadioButton rbGood,rbJustSoso,rbBad;
	private EditText edit_say;
	private Button btn_apprise;
	/**
	 * Read from the "orderid" extra; it stays 0 when the caller omits the extra and is sent
	 * unchanged with the comment.
	 */
	private long orderid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentorder);
		orderid = getIntent().getLongExtra("orderid", 0);
		initop();
		initBody();
		// The removal in onDestroy is the counterpart of this registration; the two must stay
		// paired.
		LogicService.getCommentModel().addResponseListener(this);
	}

	private void initop() {
		findViewById(R.id.top_left_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				});
		findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.belraria_top_text)).setText("评价订单");
	}

	private void initBody() {
		edit_say=(EditText)findViewById(R.id.edit_say);
		btn_apprise=(Button)findViewById(R.id.btn_apprise);
		btn_apprise.setOnClickListener(this);
		rbGood=(RadioButton)findViewById(R.id.radioGood);
		rbGood.setOnClickListener(this);
		rbJustSoso=(RadioButton)findViewById(R.id.radioJustsoso);
		rbJustSoso.setOnClickListener(this);
		rbBad=(RadioButton)findViewById(R.id.radioBad);
		rbBad.setOnClickListener(this);
	}

	/**
	 * Each rating click checks that button, clears the other two and gives only it the pink text
	 * color, so after any rating click exactly one button is checked.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.radioGood:
			rbGood.setChecked(true);
			rbJustSoso.setChecked(false);
			rbBad.setChecked(false);
			rbGood.setTextColor(getResources().getColor(R.color.textpink));
			rbJustSoso.setTextColor(getResources().getColor(R.color.textnormal));
			rbBad.setTextColor(getResources().getColor(R.color.textnormal));
			break;
		case R.id.radioJustsoso:
			rbGood.setChecked(false);
			rbJustSoso.setChecked(true);
			rbBad.setChecked(false);
			rbGood.setTextColor(getResources().getColor(R.color.textnormal));
			rbJustSoso.setTextColor(getResources().getColor(R.color.textpink));
			rbBad.setTextColor(getResources().getColor(R.color.textnormal));
			break;
		case R.id.radioBad:
			rbGood.setChecked(false);
			rbJustSoso.setChecked(false);
			rbBad.setChecked(true);
			rbGood.setTextColor(getResources().getColor(R.color.textnormal));
			rbJustSoso.setTextColor(getResources().getColor(R.color.textnormal));
			rbBad.setTextColor(getResources().getColor(R.color.textpink));
			break;
		case R.id.btn_apprise:{
			String comment_content = edit_say.getText().toString();
			// "".endsWith(s) is true only when s is empty, so this rejects an empty comment; text
			// made only of spaces still passes.
			if("".endsWith(comment_content)){
				showToast("评价内容不能为空");
				return ;
			}
			// The progress bar is hidden again by whichever of the two callbacks the model
			// delivers.
			showProgressBar();
			LogicService.getCommentModel().addComment(getRating(),comment_content, orderid);
			break;
		}
		}
		
	}
	
	protected void onDestroy() {
		LogicService.getCommentModel().removeResponseListener(this);
		super.onDestroy();
	};

	@Override
	public void onAddCommentSuccess(COMMENT comment) {
		hideProgressBar();
		showToast("评价成功");
		closeKeyBoard();
		Intent intent = new Intent();
		// The score is read again from the radio buttons at callback time and handed back under
		// the "rate" key.
		intent.putExtra("rate", getRating());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onAddCommentFailed(String errmsg, int errcode) {
		hideProgressBar();
		showToast(errmsg);
	}
	
	/**
	 * Maps the checked button to a score: good gives 5, middle gives 3, bad gives 1. With none
	 * checked it returns 1, the same as bad. The checks run in order, so a later checked button
	 * would win, but onClick keeps only one checked.
	 */
	private int getRating(){
		int ret = 1;
		if(rbGood.isChecked()){
			ret = 5;
		}
		
		if(rbJustSoso.isChecked()){
			ret = 3;
		}
		
		if(rbBad.isChecked()){
			ret = 1;
		}
		return ret;
	}

}
