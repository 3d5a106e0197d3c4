/*
 * Shows a swipeable gallery of attachment images whose ids arrive as a comma-separated string in
 * the launching intent's extras. init parses the extras into idList, initView finds the pager, and
 * initValue attaches the adapter and jumps to the page of curId, so it relies on the other two
 * having run first. PicsAdapter creates each page, loading that id's image from the server through
 * Glide with the session cookies sent as a header.
 */
package com.alnenix.app.widget.view.picsview;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.MyApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaderFactory;
import com.bumptech.glide.load.model.LazyHeaders;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.widget.view.PinchImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class ShowPicsActivity extends BaseActivity {
    String[] attachName;
    String[] attachId;
    private ViewPager viewPager;
    ArrayList<String> idList;


    String curId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_show_pics);
    }

    @Override
    public void init() {
        // All three extras are read without checks; "7,9,12" for attachIds gives three pages in
        // that order.
        String attachIds = getIntent().getExtras().getString("attachIds");
        String attachNames = getIntent().getExtras().getString("attachNames");
        curId = getIntent().getExtras().getString("curId");
        attachId = attachIds.split(",");
        attachName = attachNames.split(",");
        idList = new ArrayList<>();
        for (String att : attachId
                ) {
            idList.add(att);
        }

    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setNavigationTitle("图片浏览");
    }

    @Override
    public void initValue() {
        viewPager.setAdapter(new PicsAdapter());
        // The start page is curId's index in idList; curId "9" with ids 7, 9 and 12 opens page 1.
        viewPager.setCurrentItem(idList.indexOf(curId));
    }

    @Override
    public void initListener() {

    }

    /**
     * Each page matches one idList entry; instantiateItem returns the inflated view itself as the
     * key, which is why isViewFromObject compares by identity and destroyItem can remove it
     * directly.
     */
    class PicsAdapter extends PagerAdapter {
        private MyApp myApp = MyApp.getInstance();

        @Override
        public int getCount() {
            return idList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.only_imageview, null);
            PinchImageView imageView = (PinchImageView) view.findViewById(R.id.imageView);
            // GlideUrl carries the session cookies as a request header

            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            // Glide calls buildHeader when it makes the request, so the cookies used are those
            // stored at load time, not when the page was created.
            builder.addHeader("Cookie", new LazyHeaderFactory() {
                @Override
                public String buildHeader() {
                    List<Cookie> cookieList = CookieUtil.getCookieList(myApp);

                    // Two cookies a=1 and b=2 give "a=1; b=2"; an empty cookie list gives an empty
                    // header value.
                    String outCArd = "";
                    for (Cookie cookie : cookieList) {
                        // Each cookie is written as name=value, separated from the previous one
                        // by a semicolon and a space.
                        if (!outCArd.isEmpty()) {
                            outCArd += "; ";
                        }
                        outCArd += cookie.name() + "=" + cookie.value();

                    }
                    return outCArd;
                }
            });
            // The image URL is the app's connect URL plus the downFile action, with this page's id
            // as the id query parameter.
            GlideUrl url = new GlideUrl(myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + idList.get(position), builder.build());
            Glide
                    .with(ShowPicsActivity.this)
                    .load(url)
                    .into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
