/*
 * Holds asset data as LiveData for observers, created lazily: the first call to each getter
 * creates its MutableLiveData and starts its load, and later calls return that same instance
 * without loading again. The context and ALTView given to the constructor are kept for the loading
 * methods.
 */
package vn.elrotor.atradingsystem.activities.accounts.assets;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class CommonAssetsInfoViewModel extends ViewModel {
    /**
     * Null until the matching getter's first call; that null check decides whether a load is
     * started.
     */
    private MutableLiveData<StandardResModel> customerAssets;
    private MutableLiveData<ArrayList<StandardResModel>> stockAssets;
    private Context context;
    private ALTView altView;

    public CommonAssetsInfoViewModel(Context context, ALTView altView){
        this.context = context;
        this.altView = altView;
    }

    public LiveData<StandardResModel> getCommonAssetsLiveData() {
        if(customerAssets == null){
            customerAssets = new MutableLiveData<>();
            fetchCommonAssets();
        }
        return customerAssets;
    }

    public LiveData<ArrayList<StandardResModel>> getStockAssetsLiveData(){
        if(stockAssets == null){
            stockAssets = new MutableLiveData<>();
            loadStockAssets();
        }
        return stockAssets;
    }

    private void fetchCommonAssets(){

    }

    private void loadStockAssets(){

    }

    private void fetchStockAssets(){

    }
}
