/*
 * Loads the hot news list from a socket service and shows it in a pull-to-refresh list, opening a
 * detail screen when an item is tapped. The argument list given to newInstance, or later to
 * getNews, is passed as the request's parameters. The first load is sent from onViewCreated, and
 * another is sent on each pull-to-refresh or getNews call. Each load empties the shared list,
 * sends a request under a newly drawn key, and relies on the presenter calling back onResponse,
 * onTimeout or onResponseAfterTimeout. processData drops replies whose key does not match, and on
 * success appends the parsed items on the UI thread.
 */
package vn.elrotor.atradingsystem.fragments.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.news.NewsDetailActivity;
import vn.elrotor.atradingsystem.adapters.common.HotNewsRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.news.HotNewsModel;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

/**
 * Shows the hot news list in a pull-to-refresh RecyclerView. It only handles presenter responses
 * tagged with the latest request's KEY_GET_NEWS.
 */
public class NewsFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse{

    String TAG = NewsFragment.class.getSimpleName() ;

    View rootView;
    SwipeRefreshLayout swipeRefreshLayout ;
    RecyclerView newsRecyclerView ;
    ALTPresenter altPresenter;

    /**
     * Drawn again in getHotNewsList just before every send, so a reply to an earlier request no
     * longer matches and processData ignores it.
     */
    String KEY_GET_NEWS = StringUtils.random() ;
    /**
     * Handed to the adapter when it is built and never reassigned afterwards; each load only
     * clears it and appends to it.
     */
    ArrayList<HotNewsModel> newsList = new ArrayList<>() ;
    HotNewsRecyclerAdapter hotNewsRecyclerAdapter ;

    /**
     * Starts as an empty list, then is replaced by the arguments in onCreate and by getNews, and
     * is reused on every pull-to-refresh.
     */
    ArrayList<String> invalParam = new ArrayList<>() ;
    /**
     * Set to false when a request starts and to true only by a reply whose key matches and whose
     * result is "1"; an error reply or a timeout leaves it false.
     */
    boolean isNewsLoadFinish = false ;

    /**
     * Stores the parameters under "INVAL_PARAM", which onCreate reads back; a fragment built
     * without these arguments gets a null from getArguments() and fails in onCreate.
     */
    public static NewsFragment newInstance(ArrayList<String> invalParam){
        NewsFragment newsFragment = new NewsFragment() ;
        Bundle args = new Bundle() ;
        args.putStringArrayList("INVAL_PARAM", invalParam);
        newsFragment.setArguments(args);
        return newsFragment ;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invalParam 		= getArguments().getStringArrayList("INVAL_PARAM");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false) ;

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout) ;
        newsRecyclerView = rootView.findViewById(R.id.newsRecyclerView) ;

        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the current invalParam, so a list passed to getNews is also used by
                // later refreshes.
                getHotNewsList(invalParam);
            }
        });

        // The presenter and adapter are built before the first request; getHotNewsList also
        // creates them lazily, so getNews can run before the view exists.
        initPresenter() ;
        initNewAdapter() ;
        newsRecyclerView.setAdapter(hotNewsRecyclerAdapter);
        getHotNewsList(invalParam);
    }

    private void initNewAdapter(){
        hotNewsRecyclerAdapter = new HotNewsRecyclerAdapter(this.getActivity(), newsList) {
            @Override
            public void OnItemClicked(HotNewsModel hotNewsModel) {
                // Passes the tapped model under the "NEWS" extra for NewsDetailActivity.
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class) ;
                intent.putExtra("NEWS", hotNewsModel);
                startActivity(intent);
            }
        };
    }

    private void initPresenter(){
        // The fragment is passed twice, once as the view and once as the listener that receives
        // the responses.
        altPresenter = new ALTPresenterImpl(this.getActivity(), this, this) ;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void getNews(ArrayList<String> invalParam){
        this.invalParam = invalParam ;
        getHotNewsList(invalParam);
    }

    /**
     * Clears and redraws the list before sending, so the old items vanish while the new request is
     * pending.
     */
    void getHotNewsList(ArrayList<String> invalParam){
        isNewsLoadFinish = false ;
        newsList.clear();
        if(hotNewsRecyclerAdapter == null){
            initNewAdapter();
        }
        hotNewsRecyclerAdapter.notifyDataSetChanged();

        String invalpParamValues[] ;
        // Copies the list into an array in order, for example ["A","B"] becomes {"A","B"}. An
        // empty list sends a zero-length array.
        invalpParamValues = new String[invalParam.size()] ;
        for (int index = 0 ; index < invalParam.size() ; index++){
            invalpParamValues[index] = invalParam.get(index);
        }
        KEY_GET_NEWS = StringUtils.random() ;
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this.getContext(), KEY_GET_NEWS,
                SocketHeader.REQ_MSG.toString(),"ALTqNews", "ALTqNews_NewsInfo", invalpParamValues);
        ioServiceHandle.setPublicRequest(true);

        if(altPresenter == null){
            initPresenter();
        }

        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {
        // Only stops the refresh spinner, because a late reply can still arrive through
        // onResponseAfterTimeout and is handled as usual.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processData(socketServiceResponse);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processData(socketServiceResponse);
    }

    void processData(SocketServiceResponse socketServiceResponse){
        // The null check covers replies that arrive before onCreateView has set the layout. The
        // spinner stops for every reply, including ones with stale keys.
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }
        if(socketServiceResponse.getOptionalKey().equals(KEY_GET_NEWS)){
            Log.d(TAG, "News Data: " + socketServiceResponse.getF3Data());
            // A result of "1" is treated as success. Any other result shows the reply's F5 message
            // in a dialog.
            if(socketServiceResponse.getF6Result().equals("1")){
                isNewsLoadFinish = true ;
                FragmentActivity activity = getActivity();
                // When the fragment is detached the parsed data is dropped, although
                // isNewsLoadFinish has already been set to true.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The append and refresh run together on the UI thread. A parse
                            // failure is only printed, so the list stays empty from the earlier
                            // clear.
                            newsList.addAll(HotNewsModel.getHotNewsList(socketServiceResponse.getF3Data()));
                            hotNewsRecyclerAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else{
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        }
    }

    /**
     * Lets the caller check whether the latest load finished successfully.
     */
    public boolean isNewsLoadFinish() {
        return isNewsLoadFinish;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
