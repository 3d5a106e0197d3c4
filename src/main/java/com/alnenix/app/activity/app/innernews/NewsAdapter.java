/*
 * Renders news rows in two layouts: a date header that shows only a time string, and a text row
 * with title, provider, time and an optional thumbnail. getItemViewType picks each row's layout
 * from the bean's showType, and rows are reused through tags set on the inflated view. Thumbnails
 * are cached as files under Constant.FILE_PATH. A missing file is fetched asynchronously with
 * OkHttp, written to disk, and then posted to the ImageView only if that view's tag still names
 * the same file.
 */
package com.alnenix.app.activity.app.innernews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.net.Constant;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.NewsListVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsAdapter extends YXQBaseAdapter {


    /**
     * Joined directly to each bean's thumbnail path to form the download URL; no separator is
     * inserted between the two.
     */
    private String URL_BASE;




    /**
     * Holds the four child views of a text-and-picture row so a reused row skips findViewById; it
     * is stored as the row's tag.
     */
    public static class NewsViewHolder {
        public View rootView;
        public ImageView ivPic;
        public TextView tvTitle;
        public TextView tvUser;
        public TextView tvTime;
        public NewsViewHolder(View rootView) {
            this.rootView = rootView;
            this.ivPic = (ImageView) rootView.findViewById(R.id.ivPic);
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvUser = (TextView) rootView.findViewById(R.id.tvUser);
            this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        }

    }

    public NewsAdapter(Context context, AbsListView listView,String base) {
        super(context, listView);
        URL_BASE = base;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        View retView = convertView;
        NewsListVO.RowsBean bean = (NewsListVO.RowsBean) dataList.get(position);
        // ListView recycles a convertView only within the same view type, so the tag read back
        // below always has the kind that branch stored.
        switch (getItemViewType(position)){
            case 0 :
                // Date header rows tag their root with the TextView itself rather than with a
                // holder.
                TextView tvData = null;
                if (convertView == null){
                    retView = LayoutInflater.from(context).inflate(R.layout.item_news_date,null);
                    tvData = (TextView)retView.findViewById(R.id.tvDate);
                    retView.setTag(tvData);
                }
                tvData = (TextView) retView.getTag();
                tvData.setText(bean.getNewsTimeStr());
                break;

            case 1 :
                if (convertView == null){
                    retView = LayoutInflater.from(context).inflate(R.layout.item_news_text_pic,null);
                    retView.setTag(new NewsViewHolder(retView));
                }
                final NewsViewHolder newsHolder = (NewsViewHolder) retView.getTag();
                newsHolder.tvTitle.setText(bean.getSubject());
                newsHolder.tvUser.setText(bean.getProvider1());
                newsHolder.tvTime.setText(bean.getNewsTimeStr());
                if (TextUtils.isEmpty(bean.getThumbnail())){
                    newsHolder.ivPic.setVisibility(View.GONE);
                }else{
                    newsHolder.ivPic.setVisibility(View.VISIBLE);

                    // The cache name is whatever follows the last "id="; for example, a thumbnail
                    // of "/img/show?id=42" gives "pic_42.png". With no "id=" in it, the whole
                    // thumbnail path becomes part of the name.
                    String [] ss = bean.getThumbnail().split("id=");
                    String fileName = "pic_" + ss[ss.length-1] + ".png";
                    File file_show = new File(Constant.FILE_PATH,fileName);
                    // Records which file this ImageView currently wants; the download callback
                    // compares against it so that a recycled row doesn't receive another item's
                    // image.
                    newsHolder.ivPic.setTag(fileName);
                    // A name containing separators or ".." can resolve outside the cache
                    // directory; such rows get no image and no download.
                    if (!isWithinDir(new File(Constant.FILE_PATH, "."), file_show)){
                        newsHolder.ivPic.setImageBitmap(null);
                    }else if (file_show.exists()){
                        Bitmap bitmap = BitmapFactory.decodeFile(file_show.getAbsolutePath());
                        newsHolder.ivPic.setImageBitmap(bitmap);
                    }else{
                        // Creates the cache directory if needed, since FileOutputStream below
                        // cannot create missing parent directories.
                        file_show.getParentFile().mkdirs();
                        // A new client is built for each download, with a 5-second connect
                        // timeout; cookies are read from and saved through CookieUtil, so the
                        // image request carries the stored cookie list.
                        OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                                .cookieJar(new CookieJar() {
                                    @Override
                                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                                        CookieUtil.saveCookie(context, list, httpUrl.toString());
                                    }

                                    @Override
                                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                                        return CookieUtil.getCookieList(context);
                                    }
                                }).build();
                        client.newCall(new Request.Builder().url(URL_BASE + bean.getThumbnail()).build()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A failed status leaves no file behind, so the next getView for
                                // this row starts the download again.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    return;
                                }
                                InputStream inputStream = null;
                                FileOutputStream outputStream = null;
                                try {
                                    LogUtil.logE("文件开始下载");
                                    // Copies the body straight into the cache file in 2048-byte
                                    // chunks.
                                    byte[] buf = new byte[2048];
                                    int len = 0;
                                    inputStream = response.body().byteStream();
                                    response.body().contentLength();
                                    outputStream = new FileOutputStream(file_show);
                                    while ((len = inputStream.read(buf)) != -1) {
                                        outputStream.write(buf, 0, len);

                                    }
                                    outputStream.flush();
                                    final Bitmap bitmap = BitmapFactory.decodeFile(file_show.getAbsolutePath());
                                    // the callback runs off the main thread, so hand the view update to it
                                    newsHolder.ivPic.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the row was rebound to another item while the
                                            // download ran, the tag differs and the bitmap is
                                            // dropped; the file stays cached for later.
                                            if (fileName.equals(newsHolder.ivPic.getTag()))
                                                newsHolder.ivPic.setImageBitmap(bitmap);
                                        }
                                    });

                                } catch (Exception e) {
                                    // Deletes a partly written file so exists() won't later treat
                                    // a truncated download as cached.
                                    file_show.delete();
                                } finally {
                                    // Each stream is closed in its own try, so a failing close
                                    // cannot skip the other.
                                    try {
                                        if (inputStream != null)
                                            inputStream.close();
                                    } catch (IOException e) {
                                    }
                                    try {
                                        if (outputStream != null)
                                            outputStream.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        });
                    }

                }
                break;

            default:
        }
        return retView;

    }

    /**
     * Compares canonical paths, which resolves ".", ".." and symbolic links. Appending the
     * separator stops a sibling such as "/data/pic2" from matching the directory "/data/pic". If
     * canonicalisation throws, the file counts as outside.
     */
    private static boolean isWithinDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every item type to be below this count, so each bean's showType must
        // be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        NewsListVO.RowsBean bean = (NewsListVO.RowsBean) dataList.get(position);
        return bean.showType;
    }

    @Override
    public void loadData() {

    }




}
