/*
 * Downloads an image over HTTP off the main thread and shows it in a plain ImageView.
 * showImageByAsyncTask starts an AsyncTask whose background step calls getBitmapFromUrl and whose
 * completion step sets the bitmap on the UI thread. getBitmapFromUrl blocks, so a direct call must
 * stay off the main thread.
 */
package hzzc.jucai.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
    /**
     * 下载图片, 并且显示在ImageView上
     */
    public void showImageByAsyncTask(ImageView imageView,
            String url) {
        // Every call starts its own task with no cancellation, so for a reused view the last
        // download to finish decides the image.
        new ImageAsynsTask(imageView, url).execute(url);
    }

    /**
     * AsyncTask, 下载图片并显示
     */
    private class ImageAsynsTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView mImageView;
        private String mUrl;

        private ImageAsynsTask(ImageView imageView, String url) {
            mImageView = imageView;
            mUrl = url;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // 下载图片
            return getBitmapFromUrl(params[0]);
        }

        /**
         * 设置imageView
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the UI thread; a null bitmap from a failed download clears the ImageView.
            mImageView.setImageBitmap(bitmap);
        }
    }
    
    /**
     * 根据一个网络连接(URL)获取bitmap图像
     */
    public Bitmap getBitmapFromUrl(String url) {
        InputStream input = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            /* 利用Java提供的改良读取类 */
            input = new BufferedInputStream(conn.getInputStream());
            Bitmap b = BitmapFactory.decodeStream(input);
            // decodeStream has already read the whole image into memory, so disconnecting before
            // the stream is closed leaves the returned Bitmap intact.
            conn.disconnect();
            /* 回传取得的Bitmap */
            return b;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                assert input != null;
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
