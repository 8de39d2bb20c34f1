/*
 * Lists apps so the user can pick one, then hands the choice back to the caller as an activity
 * result. ListAppPresenterImpl is given this view and an optional source File, and it calls back
 * through ListAppContract's startLoading and loadFinish. loadFinish moves six named apps to the
 * front and gives the list to a RecyclerView adapter that shares the same backing list. Tapping an
 * item's addClonedApp view returns that app's package name under the "appPackageName" extra with
 * RESULT_OK, then finishes.
 */
package io.virtualapp.duokai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.duokai.adapter.ChooseAppListAdapter;
import io.virtualapp.duokai.utils.CustomDecoration;
import io.virtualapp.home.ListAppContract;
import io.virtualapp.home.ListAppPresenterImpl;
import io.virtualapp.home.models.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends VActivity implements ListAppContract.ListAppView, View.OnClickListener {

    /**
     * Extra that holds a file path; getSelectFrom turns it into the File passed to the presenter.
     */
    private final static String KEY_SELECT_FROM = "key_select_from";


    private ImageView mBack;
    private TextView mTitleTextView;
    private RelativeLayout mTitleLayout;
    private ProgressBar mLoadingView;
    private RecyclerView mAppListRv;


    /**
     * Backing list shared with mChooseAppListAdapter, so adapter positions index straight into it.
     */
    private List<AppInfo> mAppInfos = new ArrayList<>();

    private ListAppContract.ListAppPresenter mPresenter;

    private ChooseAppListAdapter mChooseAppListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.duokai_main),0);
        initView();
        Environment.getExternalStorageDirectory();
        // The presenter is started but not stored here; mPresenter is set only if the presenter
        // calls setPresenter. A null File is passed when no path extra was given.
        new ListAppPresenterImpl(getActivity(), this, getSelectFrom()).start();

    }


    private void initView() {
        LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitleTextView = findViewById(R.id.titleTextView);
        mTitleLayout = findViewById(R.id.titleLayout);
        mLoadingView = findViewById(R.id.loadingView);
        mAppListRv = findViewById(R.id.appListRv);
        mAppListRv.setLayoutManager(new LinearLayoutManager(this));
        mAppListRv.addItemDecoration(new CustomDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.recyclerview_line, 0));
        mChooseAppListAdapter = new ChooseAppListAdapter(R.layout.app_list_item, mAppInfos);
        mChooseAppListAdapter.openLoadAnimation(2);
        mChooseAppListAdapter.isFirstOnly(false);
        mChooseAppListAdapter.bindToRecyclerView(mAppListRv);

        // position indexes mAppInfos, which is the adapter's own list after setNewData, so the
        // package name returned matches the tapped row.
        mChooseAppListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.addClonedApp:
                    Intent intent = new Intent();
                    intent.putExtra("appPackageName",mAppInfos.get(position).packageName);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;

                default:
                    break;
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Returns null when the intent has no extras or lacks the path key. Otherwise it returns a
     * File for that path without checking that it exists.
     */
    private File getSelectFrom() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String path = bundle.getString(KEY_SELECT_FROM);
            if (path != null) {
                return new File(path);
            }
        }
        return null;
    }

    @Override
    public void startLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Orders the apps in one pass. Apps named QQ, 微信, TIM, 支付宝, 陌陌 or 微博 go straight into
     * mAppInfos in input order. The rest wait in appInfoList and are appended afterwards. Input
     * [A, 微信, B, QQ] becomes [微信, QQ, A, B]. Every name must be non-null, since equals is called
     * on it.
     */
    @Override
    public void loadFinish(List<AppInfo> appInfos) {
            List <AppInfo> appInfoList = new ArrayList<>();
        for (int i = 0;i<appInfos.size();i++) {
            if (appInfos.get(i).name.equals("QQ") || appInfos.get(i).name.equals("微信") || appInfos.get(i).name.equals("TIM") || appInfos.get(i).name.equals("支付宝") || appInfos.get(i).name.equals("陌陌") || appInfos.get(i).name.equals("微博")) {
                mAppInfos.add(appInfos.get(i));
            } else {
                appInfoList.add(appInfos.get(i));
            }
        }
            mLoadingView.setVisibility(View.GONE);
            mAppInfos.addAll(appInfoList);
            mChooseAppListAdapter.setNewData(mAppInfos);
    }


    @Override
    public void setPresenter(ListAppContract.ListAppPresenter presenter) {
        mPresenter = presenter;
    }


}
