/*
 * Started service that downloads the file at the url extra to the path extra, on a new background
 * thread for each start request. While copying it broadcasts progress as a percentage string
 * together with the target path, under an action read from the appdownload_brodcast string
 * resource, so receivers can match each broadcast to its download. A failure shows a toast on the
 * main thread. Binding is not supported, and the service never stops itself.
 */
package io.virtualapp.duokai.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import io.virtualapp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppBannerDownloadService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // 进程被杀后系统重启服务时没有 intent，也就没有要下载的文件
            return START_NOT_STICKY;
        }
        // 每次下载用自己的地址、路径和进度，同时到来的两次下载互不覆盖
        //获取下载路径
        final String path = intent.getStringExtra("path");
        //下载地址
        final String urlPath = intent.getStringExtra("url");
        Log.e("zz", "更新地址:"+urlPath);
        new Thread(){
            /**
             * 最大值
             */
            private int max;
            /**
             * 已经下载的
             */
            private int total;

            @Override
            public void run() {
                super.run();

                try {
                    final File f = new File(path);
                    //删除已下载文件
                    if (f.exists()){
                        // Deleting and recreating the file means a second start with the same path
                        // truncates whatever an earlier download wrote there.
                        f.delete();
                    }

                    f.createNewFile();
                    URL url = new URL(urlPath);
                    //打开连接的对象
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置连接超时
                    conn.setConnectTimeout(5000);

                    // Any status other than 200 ends the thread silently, with neither a progress
                    // broadcast nor a toast.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //获得连接资源的总大小
                        max = conn.getContentLength();
                        Log.e("得到的下载文件总大小",max+"");
                        InputStream is = conn.getInputStream();
                        if (is != null) {
                            FileOutputStream os = new FileOutputStream(f);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            byte[] bytes = new byte[1024];
                            int len;
                            total = 0;
                            // Each pass reads up to 1024 bytes and broadcasts after every chunk,
                            // so a 1024000-byte file produces at least 1000 broadcasts.
                            while (((len = bis.read(bytes)) != -1)) {
                                Log.e("Max--------------", max + "");
                                os.write(bytes, 0, len);
                                //执行进度
                                total += len;
                                Log.e("total-----------", total + "");
                                // Worked example: 512000 of 1024000 bytes gives 0.5 × 100 = 50.
                                // The value is sent as text under "total". Without a content
                                // length it stays 0 until the end, which sends 100.
                                int pro = max > 0 ? (int) (((float) total/max) * 100) : 0;
                                // A fresh Intent is built for each chunk; this local name shadows
                                // the intent parameter of onStartCommand, which the loop no longer
                                // uses.
                                Intent intent = new Intent(getResources().getString(R.string.appdownload_brodcast));
                                intent.putExtra("total", pro + "");
                                intent.putExtra("path", path);
                                sendBroadcast(intent);
                            }
                            // With a known length the last loop broadcast normally reaches 100
                            // already, so this completion broadcast is sent only when the length
                            // was unknown.
                            if (max <= 0) {
                                Intent intent = new Intent(getResources().getString(R.string.appdownload_brodcast));
                                intent.putExtra("total", "100");
                                intent.putExtra("path", path);
                                sendBroadcast(intent);
                            }
                            is.close();
                            os.close();
                            bis.close();
                        }

                    }
                } catch (Exception e){
                    // Toast must be shown from the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }}.start();
        // The default Service result applies, so the system may restart the service after its
        // process is killed; that restart arrives with a null intent, which the check at the top
        // handles.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zz", "更新服务停止");
    }
}
