/*
 * Binds each AppInfo to a list row that shows its icon and label. It also registers the
 * addClonedApp button as a child view, so taps on it reach the adapter's item-child click listener
 * instead of the row click.
 */
package io.virtualapp.duokai.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.virtualapp.R;
import io.virtualapp.home.models.AppInfo;

import java.util.List;

public class ChooseAppListAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {
    public ChooseAppListAdapter(int layoutResId, @Nullable List<AppInfo> appInfos) {
        super(layoutResId, appInfos);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {
        helper.setImageDrawable(R.id.appIcon, item.icon)
                .setText(R.id.appName, item.name.toString())
                .addOnClickListener(R.id.addClonedApp);
    }
}
