/*
 * Builds the common main-screen frame: a header with banner logo, search, a notification bell with
 * unread badge, and buy and sell buttons. Each subclass adds its own content through
 * loadLayoutFromResIdToViewStub. The badge is set from NotificationManager on each resume and then
 * updated by EventBus events, which arrive only between onResume and onPause. Buy, sell and the
 * bell act differently depending on whether AccountHelper holds a user. transactFragment and the
 * back stack helpers manage child fragments inside the rlRootMarketFragment container.
 */
package vn.elrotor.atradingsystem.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.common.SearchActivity;
import vn.elrotor.atradingsystem.activities.common.WebviewActivity;
import vn.elrotor.atradingsystem.activities.news.NotificationActivity;
import vn.elrotor.atradingsystem.activities.order.announcement.AnnouncementOrderActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.order.OrderParsingObject;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;

public abstract class BaseMainFragment extends Fragment {

    String TAG = BaseMainFragment.class.getSimpleName();

    /**
     * Root of the shared frame, kept so onViewCreated can find the header views and bind clicks
     * after the subclass has added its content.
     */
    View rootView;

    AppCompatImageView ivLogo;

    ImageView ivNotify;
    TextView tvBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the app's stored language before any view is inflated; onResume applies it
        // again, so a language changed elsewhere takes effect on return.
        LocaleHelper.changeLocale(getActivity(), MainBaseApplication.getInstance().getLanguage());
        Log.d(TAG, "onCreate main_banner: " + MainBaseApplication.getInstance().getAppConfig().user_interface.resources.main_banner);
    }

    @Override
    public void onResume() {
        super.onResume();

        LocaleHelper.changeLocale(getActivity(), MainBaseApplication.getInstance().getLanguage());
        // Registering here and removing in onPause limits badge events to the foreground; the
        // count read next covers any change made while paused.
        registerBusEvent();

        int totalUnreadMessage = NotificationManager.getInstance().getUnreadNotify();
        Log.d(TAG, "onResume totalUnreadMessage: " + totalUnreadMessage);

        // Example: 0 hides the badge, 7 shows "7", 150 shows "99+".
        if (totalUnreadMessage == 0)
            tvBadge.setVisibility(View.GONE);
        else {
            tvBadge.setVisibility(View.VISIBLE);
            if (totalUnreadMessage > 99) {
                tvBadge.setText("99+");
            } else {
                tvBadge.setText(String.valueOf(totalUnreadMessage));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");

        unregisterBusEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_base_main, container, false);
        ivLogo = (AppCompatImageView) rootView.findViewById(R.id.ivLogo);
        ivNotify = (ImageView) rootView.findViewById(R.id.ivNotify);
        tvBadge = (TextView) rootView.findViewById(R.id.tvBadge);

        // Subclass hook, run after the header fields are bound, that receives the frame root and
        // the container passed to onCreateView.
        loadLayoutFromResIdToViewStub(rootView, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated");
        ivLogo.setImageResource(ResourceUtils.getDrawableResourceID(getActivity(), MainBaseApplication.getInstance().getAppConfig().user_interface.resources.main_banner));

        /** SEARCH */
        rootView.findViewById(R.id.rlSearch).setOnClickListener(view12 -> {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        });

        /** Notify */
        rootView.findViewById(R.id.rlNotification).setOnClickListener(view1 -> {
            // With no signed-in user, the unread count is reset and the announcement order screen
            // opens instead of the notification list.
            if (AccountHelper.getInstance().getUserInfo() == null) {
                NotificationManager.getInstance().resetNotifyNumber();
                startActivity(new Intent(getActivity(), AnnouncementOrderActivity.class));
            } else {
                startActivity(new Intent(getActivity(), NotificationActivity.class));
            }
        });

        // 0 marks a buy and 1 a sell in the OrderParsingObject passed to the order screen.
        rootView.findViewById(R.id.tvBtnBuy).setOnClickListener(view1 -> {
            verifyNormalOrder(0);
        });

        rootView.findViewById(R.id.tvBtnSell).setOnClickListener(view1 -> {
            verifyNormalOrder(1);
        });

        // Opens the home_url from the app config in WebviewActivity under a fixed title.
        rootView.findViewById(R.id.ivLogo).setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", "Example Trading");
            intent.putExtra("url", MainBaseApplication.getInstance().getAppConfig().constConfig.home_url);
            startActivity(intent);
        });
    }

    /**
     * Called once per view creation from onCreateView; implementations fill the shared frame with
     * their own layout.
     */
    public abstract void loadLayoutFromResIdToViewStub(View rootView, ViewGroup container);

    /**
     * Without a user only the login screen opens; no order is started and the chosen side is not
     * stored.
     */
    private void verifyNormalOrder(int buysell_index) {
        if (AccountHelper.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            OrderParsingObject orderParsingObject = new OrderParsingObject();
            orderParsingObject.setBuySellIndex(buysell_index);
            OrderUtils.startNormalOrderActivity(getActivity(), orderParsingObject);
        }
    }

    /**
     * Replaces whatever occupies rlRootMarketFragment in the child fragment manager and records it
     * on the back stack under the fragment's tag, so popBackStack returns to the previous child.
     * commit runs later, so getBackStackEntryCount may not count this entry until the transaction
     * executes.
     */
    public void transactFragment(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        ft.replace(R.id.rlRootMarketFragment, fragment, fragment.getTag());
        ft.addToBackStack(fragment.getTag());

        ft.commit();
    }

    public int getBackStackEntryCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public void popBackStack() {
        getChildFragmentManager().popBackStack();
    }

    private void registerBusEvent() {
        Log.d(TAG, "registerEvent");

        // EventBus refuses to register the same subscriber twice, so the check keeps repeated
        // onResume calls from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void unregisterBusEvent() {
        Log.d(TAG, "unregisterEvent");

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * In EventBus's default posting mode the event arrives on whatever thread posted it, so the
     * badge change is moved to the UI thread.
     */
    @Subscribe
    public void onNotifyUpdate(final NotificationManager.NotifyObject notifyObject) {
        Log.d(TAG, "onNotifyUpdate unread number: " + notifyObject.getTotalUnread());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same badge rule as onResume: 0 hides it, 1 to 99 shows the number, above shows "99+".
                if (notifyObject.getTotalUnread() == 0)
                    tvBadge.setVisibility(View.GONE);
                else {
                    tvBadge.setVisibility(View.VISIBLE);
                    if (notifyObject.getTotalUnread() > 99) {
                        tvBadge.setText("99+");
                    } else {
                        tvBadge.setText(String.valueOf(notifyObject.getTotalUnread()));
                    }
                }
            }
        });

    }
}
