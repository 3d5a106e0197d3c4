package com.alnenix.app.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.net.Constant;
import com.alnenix.app.util.AppAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用：主框架的 "oa" 标签。列出登录返回的功能项（WebFrameTab.loginFuncList），图标取自缓存文件夹中
 * 登录时按 pic 下载的文件，点击后在 WebviewActivity 中打开该功能的页面。
 */
public class Siximage extends Activity {

    private MyApp myApp;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.siximage);
        myApp = (MyApp) getApplication();
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map item = (Map) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.setClass(Siximage.this, WebviewActivity.class);
                intent.putExtra("title", (String) item.get("ItemText"));
                intent.putExtra("url", myApp.getHttpConnectUrl() + item.get("url"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebFrameTab refills the list in its onResume, before its tabs resume.
        initFuncList();
    }

    // 功能项列表
    private void initFuncList() {
        int count = WebFrameTab.loginFuncList.size();
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        Bitmap[] bitmaps = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            JSONObject func = WebFrameTab.loginFuncList.get(i);
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", func.optString("pic"));
            map.put("ItemText", func.optString("appName"));
            map.put("url", func.optString("url"));
            list.add(map);
            // An icon not downloaded yet shows the default one.
            Bitmap bitmap = BitmapFactory.decodeFile(Constant.CACHE_PATH + func.optString("pic"));
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon1);
            }
            bitmaps[i] = bitmap;
        }
        gridView.setAdapter(new AppAdapter(this, list, count, bitmaps));
    }
}
