/*
 * Shows the consultation process image and offers a help page. onCreate binds the image view and
 * loads the image from the CONSULTATION_FLOW_URL extra, or a bundled drawable when the extra is
 * empty. It then enables the up arrow and asks the presenter for web URLs. getWebUrlSuccess keeps
 * the "help" entry, and the readme menu item opens it in WebViewActivity with a fixed title.
 */
package com.zy.huizhen.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zy.common.utils.StringUtil;
import com.zy.huizhen.presentation.impl.DoctorsConsultationFlowImpl;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.wenzhen.activities.WebViewActivity;
import com.zy.wenzhen.presentation.DoctorsConsultationFlowView;

import java.util.Map;

/**
 * Description:流程指引界面
 */
public class HuizhenConsultationFlowActivity extends BaseActivity implements DoctorsConsultationFlowView {

    private SimpleDraweeView workFlowImg;
    private String helpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huizhen_consultation_flow);
        findViews();
        // Runs after findViews, because it sets the controller on workFlowImg.
        parseIntent();
        initActionBar();
        initData();
    }

    @Override
    public void findViews() {
        workFlowImg = (SimpleDraweeView) findViewById(R.id.work_flow_img);
    }

    private void parseIntent() {
        String consultation_flow_url = getIntent().getStringExtra("CONSULTATION_FLOW_URL");
        // A non-empty URL is loaded remotely, otherwise R.drawable.consultation is used. Both
        // paths crop to center and autoplay animated images.
        if (! StringUtil.isEmpty(consultation_flow_url)) {
            AbstractDraweeController dc = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(consultation_flow_url))
                    .setAutoPlayAnimations(true)
                    .build();
            workFlowImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            workFlowImg.setController(dc);
        } else {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.consultation)
                    .build();
            AbstractDraweeController dc = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(true)
                    .build();
            workFlowImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            workFlowImg.setController(dc);
        }
    }

    private void initData() {
        DoctorsConsultationFlowImpl doctorsConsultationFlowPresenter = new DoctorsConsultationFlowImpl(this);
        doctorsConsultationFlowPresenter.getWebUrl();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_readme, menu);
        // Returning true makes the readme menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation finishes this screen directly and consumes the event.
            this.finish();
            return true;
        }
        if (item.getItemId() == R.id.readme) {
            final Intent startIntent = new Intent(this, WebViewActivity.class);
            // helpUrl is null until getWebUrlSuccess runs. If the item is tapped before that, or
            // after loadFail, WebViewActivity receives null.
            startIntent.putExtra("WEB_URL", helpUrl);
            startIntent.putExtra("ACTIVITY_TITLE", "使用帮助");
            startActivity(startIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getWebUrlSuccess(Map<String, String> urlMap) {
        // Stays null if the map has no "help" key.
        helpUrl = urlMap.get("help");
    }

    @Override
    public void loadFail() {

    }
}
