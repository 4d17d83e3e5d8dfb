/*
 * Abstract base fragment that inflates a shared toolbar layout, points the back arrow at the
 * activity's back handling, and has subclasses fill the content through
 * loadLayoutFromResIdToViewStub. It can also host child fragments on its own back stack. It sends
 * market subscribe and unsubscribe requests through the socket singleton, numbered by the shared
 * Consts.clientSeq counter. It registers itself with the default EventBus on request.
 */
package vn.elrotor.atradingsystem.fragments.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.utils.Consts;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class BaseToolbarFragment extends Fragment {
    String TAG = BaseToolbarFragment.class.getSimpleName();
    public View rootView;
    Toolbar toolbar;

    /**
     * Each instance draws its own keys from StringUtils.random() and passes them to
     * marketSocketEmit, keeping subscribe and unsubscribe requests apart per fragment.
     */
    public String KEY_STOCK_SUBSCRIBE_REGISTER = StringUtils.random();
    public String KEY_STOCK_UNSUBSCRIBE_REGISTER = StringUtils.random();
    /**
     * Reset to false each time a subscribe request goes out.
     */
    public boolean isSubscribeDone;

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_toolbar, container, false);

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Called after the toolbar is set up, so subclasses can already use rootView and the
        // toolbar when inflating their content.
        loadLayoutFromResIdToViewStub(rootView, container);

        return rootView;
    }

    /**
     * Only works after onCreateView; before that, toolbar is null.
     */
    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    public abstract void loadLayoutFromResIdToViewStub(View rootView, ViewGroup container);

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Uses the child fragment manager, so R.id.rlRootMarketFragment must exist inside this
     * fragment's view. Each call pushes a back stack entry that popBackStack can undo.
     */
    public void transactFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.rlRootMarketFragment, fragment, fragment.getTag());
        fragmentTransaction.addToBackStack(fragment.getTag());
        fragmentTransaction.commit();
    }

    private void finish() {
        getActivity().onBackPressed();
    }

    public int getBackStackEntryCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public void popBackStack() {
        getChildFragmentManager().popBackStack();
    }


    public void sendMarketSubscribe(String value, ArrayList<String> codeList) {
        // Skips only when both inputs are empty. For example, value "X" with a null list still
        // sends F1 "X", F2 "*".
        if (StringUtils.isNullString(value) && (codeList == null || codeList.size() == 0)) {
            return;
        }
        isSubscribeDone = false;
        // The counter is bumped before the JSON is built, so the ClientSeq in the payload matches
        // the sequence argument passed to the emit.
        Consts.clientSeq++;
        String stockCode = value;
        String sGetMarketJson = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", \"F1\":\"" + stockCode + "\", \"F2\":\"*\"}";
        // A non-empty list replaces the "*" wildcard with a JSON array. For example, ["A","B"]
        // yields "F2":["A","B"].
        if (codeList != null && codeList.size() > 0) {
            String strListCode = new JSONArray(codeList).toString();
            sGetMarketJson = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", \"F1\":\"" + stockCode + "\", \"F2\":" + strListCode + "}";
        }
        Log.d(TAG, "sendMarketSubscribe sGetMarketJson: " + sGetMarketJson);
        SocketAdapterSingleton.getInstance().marketSocketEmit(KEY_STOCK_SUBSCRIBE_REGISTER,
                SocketHeader.MKT_INFO_REQ.toString(), sGetMarketJson, Consts.clientSeq);
    }

    public void sendAllMarketUnSubscribe() {
        Consts.clientSeq++;
        // Wildcards in both fields drop every market subscription in one request.
        String sGetMarketJson = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"UNSUB\", \"F1\":\"*\", \"F2\":\"*\"}";

        SocketAdapterSingleton.getInstance().marketSocketEmit(KEY_STOCK_UNSUBSCRIBE_REGISTER, SocketHeader.MKT_INFO_REQ.toString(), sGetMarketJson, Consts.clientSeq);
    }

    public void registerBusEvent() {
        Log.d(TAG, "registerEvent");
        // EventBus throws if the same subscriber registers twice, so the check makes repeated
        // calls harmless; subclasses still need @Subscribe methods.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterBusEvent() {
        Log.d(TAG, "unregisterEvent");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
