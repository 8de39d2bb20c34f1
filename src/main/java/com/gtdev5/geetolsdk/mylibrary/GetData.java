/*
 * Singleton that connects screens to HttpUtils requests for registration, VIP status, ordering
 * with payment, and version checks. Register calls UpdateMsg on success, and a successful payment
 * calls it again, so after either the VIP data in Contants and AppConfig is fetched again. ToPay
 * passes the server's order string to PayTask on a new thread and returns the result through
 * mHandler, whose handleMessage turns the status into a toast. All user-facing output goes through
 * mContext, the context given to the latest getInstance call.
 */
package com.gtdev5.geetolsdk.mylibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.gtdev5.geetolsdk.mylibrary.beans.ApliyBean;
import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.beans.PayResult;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.contants.Contants;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.AppConfig;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class GetData {
    /**
     * Tags payment results sent to mHandler; handleMessage acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int GET_NEW=2;



    private static GetData sInstance;
    /**
     * Callbacks read this field when they run, not when the request was sent, so a getInstance
     * call made while a request is pending changes where its result is shown.
     */
    private Context mContext;

    private GetData(Context context) {
        this.mContext = context;
    }

    /**
     * Each call hands in the caller's context, and toasts, dialogs and startActivity use the latest
     * one, so a dialog shows on the screen that asked for it.
     */
    public static synchronized GetData getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GetData(context);
        }
        sInstance.mContext = context;
        return sInstance;
    }

    /**
     * Only the success path stores IS_REGISTER as true and then calls UpdateMsg at once; failures
     * and errors are only logged, so the flag keeps its earlier value.
     */
    public void Register() {
        HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {


            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i("getData", "onFailure >>> request: " + request.toString() + "\nError: " + e.toString());
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                Log.i("getData", "onSuccess >>> ResultBean: " + resultBean.toString());
                AppConfig.getInstance(mContext).setConfigBoolean(AppConfig.IS_REGISTER, true);
                UpdateMsg();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.i("getData", "onError >>> request: " + response.body().toString() + "\nerrorCode: " + errorCode + "\nError: " + e.toString());
            }

        });
    }

    /**
     * Keeps two copies of the VIP state: the bean in static Contants fields for readers in this
     * process, and the expiry time and expired flag in AppConfig so they outlast the process. The
     * failure and error callbacks are empty, so earlier values stay in place.
     */
    public void UpdateMsg() {
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, UpdateBean updateBean) {

                Contants.mUpdateBean = updateBean;
                Contants.mVip = updateBean.getVip();
                AppConfig.getInstance(mContext).setConfig(AppConfig.VIP_DATE, updateBean.getVip().getTime());
                AppConfig.getInstance(mContext).setConfigBoolean(AppConfig.VIP_IS_OUT, updateBean.getVip().isIsout());
                Log.i("getData", "onSuccess >>> ResultBean: " + updateBean.toString());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * PayTask needs mActivity, while toasts use mContext; the two can differ.
     */
    public void ToPay(int mId, Activity mActivity) {

        HttpUtils.getInstance().postOrder(1, mId, 0, 2, new BaseCallback<ApliyBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, ApliyBean aliyBean) {
                // Nothing happens unless the HTTP response succeeded and a bean was parsed; if the
                // server then reports no success, only its message is shown.
                if (response.isSuccessful() && aliyBean != null) {


                    if (aliyBean.isIssucc()) {
                        // The map returned by payV2 goes into a Message so that the toasts are
                        // shown in handleMessage on the Handler's thread, not on this worker
                        // thread.
                        Runnable payRunnable = () -> {
                            PayTask alipay = new PayTask(mActivity);
                            Map<String, String> result = alipay.payV2(aliyBean.getPackage_str(), true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        Toast.makeText(mContext, "" + aliyBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * GetData; the first getInstance call must come from a thread with a Looper, normally the main
     * thread, or construction throws.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case SDK_PAY_FLAG:
                    PayResult aliResult = new PayResult((Map<String, String>) msg.obj);
                    Log.i("getData", "PayResult: "+ aliResult.toString());

                    String resultStatus = aliResult.getResultStatus();

                    // Only 9000 does more than show a toast: it calls UpdateMsg to reload VIP
                    // data. Statuses 8000 and 6004 show the same toast.
                    switch (resultStatus) {
                        // 判断resultStatus 为9000则代表支付成功
                        case "9000":
                            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                            UpdateMsg();
                            break;
                        case "8000":
                            // 判断resultStatus 为"8000"则代表支付结果确认中
                            Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                            break;
                        case "4000":
                            Toast.makeText(mContext, "订单支付失败", Toast.LENGTH_SHORT).show();
                            break;
                        case "5000":
                            Toast.makeText(mContext, "重复请求", Toast.LENGTH_SHORT).show();
                            break;
                        case "6001":
                            Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                            break;
                        case "6002":
                            Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
                            break;
                        case "6004":
                            // 判断resultStatus 为"6004"则代表支付结果未知，最终交易是否成功以服务端异步通知为准
                            Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            // 其他状态值则为支付失败
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                    default:break;
            }
        }

    };


    /**
     * isMain controls only the up-to-date toast: with no new version and isMain false nothing is
     * shown, while failures and errors show a toast either way.
     */
    public void updateApp(final boolean isMain) {

        HttpUtils.getInstance().postNews(new BaseCallback<GetNewBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, "版本获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, GetNewBean newBean) {

                if (newBean.isHasnew()) {
                    // The dialog is built on mContext, the context from the last getInstance call;
                    // choosing update opens the download URL with ACTION_VIEW and leaves it to
                    // whatever app handles that URI.
                    new MaterialDialog.Builder(mContext)
                            .title("发现新版本")
                            .content(newBean.getLog())
                            .positiveText("立即更新")
                            .negativeText("暂不更新")
                            .onPositive((dialog, which) -> {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(newBean.getDownurl());
                                intent.setData(content_url);
                                mContext.startActivity(intent);
                            }).show();
                } else if (isMain) {
                    Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, "版本获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
