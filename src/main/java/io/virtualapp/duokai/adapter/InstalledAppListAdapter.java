/*
 * Binds AppData entries to rows of icon plus name. For MultiplePackageAppData items it appends a
 * one-based index, so several copies of one app can be told apart.
 */
package io.virtualapp.duokai.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.virtualapp.R;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.MultiplePackageAppData;

import java.util.List;

public class InstalledAppListAdapter extends BaseQuickAdapter<AppData, BaseViewHolder> {
    public InstalledAppListAdapter(int layoutResId, @Nullable List<AppData> appDataList) {
        super(layoutResId, appDataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppData item) {
        String appIndex = "";
        if (item instanceof MultiplePackageAppData) {
            MultiplePackageAppData app = (MultiplePackageAppData) item;
            // userId is zero-based: an item named Foo with userId 1 shows as Foo2, while plain
            // AppData items keep the bare name.
            appIndex = "" + (app.userId+1);
        }
        String appName = item.getName() + appIndex;
        helper.setImageDrawable(R.id.appIcon, item.getIcon()).setText(R.id.appName, appName);
    }
}
