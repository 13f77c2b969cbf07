/*
 * Shows a block of text passed in the "textData" extra, with an optional action-bar title from
 * "title". parseIntent must run before initActionBar and initView, because both read the fields it
 * fills. findViews must run before initView sets the text.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.TextView;

import com.zy.wenzhen.R;

public class CommonTextShowActivity extends BaseActivity {
	private String textData;
	private String title;
	private TextView mainText;

	@Override
	public void findViews() {
		mainText = (TextView) findViewById(R.id.main_text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_text_show);
		parseIntent();
		initActionBar();
		findViews();
		initView();
	}

	private void initView() {
		mainText.setText(textData);
	}

	private void parseIntent() {
		Intent intent = getIntent();
		// A missing or empty extra shows a fixed placeholder, so the view never shows blank or
		// null text.
		if (intent.hasExtra("textData") && !TextUtils.isEmpty(intent.getStringExtra("textData"))) {
			textData = intent.getStringExtra("textData");
		} else {
			textData = "暂无";
		}
		// If there is no title, the field stays null and initActionBar keeps the default title.
		if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
		}
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (!TextUtils.isEmpty(title)) {
				actionBar.setTitle(title);
			}
		}
	}
}
