/*
 * Shows a fixed task passed in the launching Intent under the key "item". Its content image is
 * loaded with Glide as a bitmap into a zoomable SubsamplingScaleImageView. The download button
 * opens the task's download URL with ACTION_VIEW so another app handles it, and the back icon
 * closes the screen.
 */
package com.zenvafen.luckygold.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.model.CpaInf;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;

public class FixedTaskActivity extends BaseActivity {

    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.imageView)
    SubsamplingScaleImageView mImageView;

    private CpaInf task;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_fixed_task);
    }

    @Override
    protected void initView() {
        // The Intent must carry a CpaInf under "item", because both the image load and the
        // download button read from it.
        task = getIntent().getParcelableExtra("item");

        // asBitmap with a SimpleTarget hands over a decoded Bitmap, which is wrapped in an
        // ImageSource for the scale view.
        Glide.with(this)
                .load(task.getContent_img())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        mImageView.setImage(ImageSource.bitmap(bitmap));
                    }
                });
    }

    @Override
    protected void afterInit() {
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FixedTaskActivity.this.finish();
            }
        }, R.mipmap.icon_back);
    }


    @OnClick(R.id.btnDownload)
    public void onClick() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The stored URL string is parsed as-is into the Intent's data URI.
        intent.setData(Uri.parse(task.getDownload_url()));
        startActivity(intent);
    }
}
