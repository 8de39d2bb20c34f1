/*
 * View and presenter for the screen that picks an app: start triggers startLoading and, later, one
 * loadFinish with the candidates.
 */
package io.virtualapp.home;

import io.virtualapp.home.models.AppInfo;

import java.util.List;

/** Screen choosing an app to clone. */
public interface ListAppContract {

    interface ListAppView {
        void startLoading();

        void loadFinish(List<AppInfo> appInfos);

        void setPresenter(ListAppPresenter presenter);
    }

    interface ListAppPresenter {
        void start();
    }
}
