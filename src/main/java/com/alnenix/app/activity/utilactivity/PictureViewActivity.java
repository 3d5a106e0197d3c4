/*
 * Image preview screen that reads an image path and a title from the launching intent's extras,
 * prefixes the path with the application's IM base URL, and loads the result with Glide. initValue
 * depends on state set by the other hooks: url and myApp from init, and contentLayout and
 * imageView from initView, so those must already have run. The same address is loaded twice. One
 * load goes into a PinchImageView built in code and added to the content frame over a black
 * background. The other goes into the layout's imageView, which gets a PhotoViewAttacher once its
 * drawable is ready.
 */
package com.alnenix.app.activity.utilactivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.MyApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.widget.view.PinchImageView;

public class PictureViewActivity extends BaseActivity {

    private String url;
    private String name;
    private ImageView imageView;
    private PhotoViewAttacher mAttacher;
    private FrameLayout contentLayout;
    private MyApp myApp;
    private PinchImageView pinchImageView;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_picture_view);
    }

    @Override
    public void init() {
        // Kept so initValue can prefix url with the IM base URL.
        myApp = (MyApp) getApplication();
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no path or title to read, so the screen closes instead of going
        // on.
        if (bundle == null) {
            finish();
            return;
        }
        url = bundle.getString("url");
        name = bundle.getString("name");
        setNavigationTitle(name);
    }

    @Override
    public void initView() {
        imageView = (ImageView) findViewById(R.id.imageView);
        contentLayout = (FrameLayout) findViewById(R.id.contentLayout);
        setNavigationTitle("图片预览");
    }

    @Override
    public void initValue() {
        // Match-parent in both directions lets the code-created zoomable view fill the content
        // frame.
        ViewGroup.LayoutParams pnp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pinchImageView = new PinchImageView(this);
        pinchImageView.setLayoutParams(pnp);


        contentLayout.addView(pinchImageView);

        pinchImageView.setBackgroundColor(android.graphics.Color.BLACK);
        pinchImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        // First of two loads of the same address; this one targets the zoomable view, centred and
        // shrunk to fit with CENTER_INSIDE.
        Glide.with(this)
                .load(myApp.getImUrl()+url)
                .into(pinchImageView);


        Glide.with(this)
                .load(myApp.getImUrl()+url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The attacher is built only once the drawable has arrived, and update()
                        // recomputes its display matrix for that drawable.
                        mAttacher = new PhotoViewAttacher(imageView);
                        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        mAttacher.update();
                        // Returning false lets Glide go on and set the drawable on imageView
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's default path.
                        return false;
                    }
                })
                .into(imageView);

    }

    @Override
    public void initListener() {

    }
}
