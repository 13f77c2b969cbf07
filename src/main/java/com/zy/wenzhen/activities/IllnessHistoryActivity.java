/*
 * Fills five text views from string extras of the starting intent, one extra per view, read once
 * in onCreate after findViews has bound the views. The caller puts the texts under
 * presentIllnessHistory, pastIllnessHistory, maritalHistory, familyHistory and allergicHistory.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.TextView;

import com.zy.wenzhen.R;

/**
 * Shows the five history texts of a medical record; a missing or empty one reads "暂无".
 */
public class IllnessHistoryActivity extends BaseActivity {

    private TextView presentIllnessHistoryText;
    private TextView pastIllnessHistoryText;
    private TextView maritalHistoryText;
    private TextView familyHistoryText;
    private TextView allergicHistoryText;

    @Override
    public void findViews() {
        presentIllnessHistoryText = (TextView) findViewById(R.id.present_illness_history_text);
        pastIllnessHistoryText = (TextView) findViewById(R.id.past_illness_history_text);
        maritalHistoryText = (TextView) findViewById(R.id.marital_history_text);
        familyHistoryText = (TextView) findViewById(R.id.family_history_text);
        allergicHistoryText = (TextView) findViewById(R.id.allergic_history_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illness_history);
        // findViews must run before showText, which writes to the bound views.
        findViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        showText(presentIllnessHistoryText, intent.getStringExtra("presentIllnessHistory"));
        showText(pastIllnessHistoryText, intent.getStringExtra("pastIllnessHistory"));
        showText(maritalHistoryText, intent.getStringExtra("maritalHistory"));
        showText(familyHistoryText, intent.getStringExtra("familyHistory"));
        showText(allergicHistoryText, intent.getStringExtra("allergicHistory"));
    }

    private void showText(TextView textView, String text) {
        // TextUtils.isEmpty covers both null, for an extra that was never put, and an empty
        // string; text made only of spaces is shown as it is.
        textView.setText(TextUtils.isEmpty(text) ? "暂无" : text);
    }
}
