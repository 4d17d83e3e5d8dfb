/*
 * Click callback for system messages: it logs the account out through the AccountHelper singleton,
 * then has the owning tab activity end the app.
 */
package vn.elrotor.atradingsystem.activities.main;

import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.utils.ViewUtils;

class LogoutOnClick implements ViewUtils.IOnClick {
    final MainTabbarActivity activity;
    LogoutOnClick(MainTabbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        AccountHelper.getInstance().logout();
        activity.quitApplication();
    }
}
