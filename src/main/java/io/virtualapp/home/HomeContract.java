/*
 * Contract between a passive home view and its presenter. The view receives its presenter through
 * setPresenter, start fills the list through loadFinish or loadError, and launch, delete and add
 * requests flow from the view back into the presenter. Each AppData row stands for one package
 * under one user id.
 */
package io.virtualapp.home;

import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;

import java.util.List;

/** Home screen: the list of installed clones. */
public interface HomeContract {

    interface HomeView {
        void showBottomAction();

        void hideBottomAction();

        void showLoading();

        void hideLoading();

        void loadFinish(List<AppData> appModels);

        void loadError(Throwable err);

        void showGuide();

        void addAppToLauncher(AppData model);

        void removeAppToLauncher(AppData model);

        void refreshLauncherItem(AppData model);

        void askInstallGms();

        void setPresenter(HomePresenter presenter);
    }

    interface HomePresenter {
        void start();

        void launchApp(AppData data);

        void deleteApp(AppData data);

        void addApp(AppInfoLite info);
    }
}
