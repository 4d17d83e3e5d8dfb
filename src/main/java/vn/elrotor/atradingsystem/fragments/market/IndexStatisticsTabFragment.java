/*
 * Shows statistics for one market index in a tab. onCreateView inflates the layout and caches
 * every TextView in fields, and onViewCreated fills in two titles. The host then pushes data in
 * from outside: setIndexInfo fills the session values, colouring each against a reference price it
 * works out, and setIndexInfo1Y fills the one-year values parsed from string fields. setIndexInfo
 * skips its update until the view exists, while setIndexInfo1Y uses the cached views directly, so
 * callers need the view created first. clearIndexStatisticsDatas blanks only the one-year average
 * volume and change.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class IndexStatisticsTabFragment extends Fragment {

    private static final String TAG = IndexStatisticsTabFragment.class.getSimpleName();

    TextView tvChange1Year;

    TextView tvAvgVol1Year;

    TextView tvTotalExchangeValue;

    TextView tvTotalExchangeVol;

    TextView tvRefPrice;

    TextView tvOpenPrice;

    TextView tvHighestIndex;

    TextView tvLowestIndex;

    TextView tvTitleOpenRefPrice;

    TextView tvTitleExchangeVolAmount;

    TextView tvLowest1Y;

    TextView tvHighest1Y;

    View rootView;

    /**
     * The argument Bundle is empty, and nothing in this fragment reads arguments back.
     */
    public static IndexStatisticsTabFragment newInstance() {
        IndexStatisticsTabFragment indexStatisticsTabFragment = new IndexStatisticsTabFragment();
        Bundle args = new Bundle();
        indexStatisticsTabFragment.setArguments(args);

        return indexStatisticsTabFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflates with the activity's inflater, so getActivity() must be non-null here.
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tab_index_statistics, container, false);

        tvTitleOpenRefPrice = rootView.findViewById(R.id.tvTitleOpenRefPrice);
        tvTitleExchangeVolAmount = rootView.findViewById(R.id.tvTitleExchangeVolAmount);

        tvLowestIndex = rootView.findViewById(R.id.tvLowestIndex);
        tvHighestIndex = rootView.findViewById(R.id.tvHighestIndex);
        tvOpenPrice = rootView.findViewById(R.id.tvOpenPrice);
        tvRefPrice = rootView.findViewById(R.id.tvRefPrice);
        tvTotalExchangeVol = rootView.findViewById(R.id.tvTotalExchangeVol);
        tvTotalExchangeValue = rootView.findViewById(R.id.tvTotalExchangeValue);

        tvAvgVol1Year = rootView.findViewById(R.id.tvAvgVol1Year);
        tvChange1Year = rootView.findViewById(R.id.tvChange1Year);

        tvLowest1Y = rootView.findViewById(R.id.tvLowest1Y);
        tvHighest1Y = rootView.findViewById(R.id.tvHighest1Y);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        // The title joins two string resources with " - ", for example "Open - Reference".
        tvTitleOpenRefPrice.setText(getString(R.string.open) + " - " + getString(R.string.reference_full));
        tvTitleExchangeVolAmount.setText(getString(R.string.priceboard_total_qty_value_trading));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    public void setIndexInfo(IndexInfo indexInfo) {
        Log.d(TAG, "setIndexInfo indexInfo: " + indexInfo.getU8());
        // The reference price is derived rather than read: T3 of 1250.5 and T5 of 10.5 give
        // 1240.0. It is the baseline for every colour set below.
        double refPrice = indexInfo.getT3() - indexInfo.getT5();

        Log.d(TAG, "setIndexInfo tvLowestIndex: " + (tvLowestIndex == null ? "NULL" : "Not Null"));
        Log.d(TAG, "setIndexInfo rootView: " + (rootView == null ? "NULL" : "Not Null"));

        // The log lines above still run, but with no view the TextView fields are still null, so
        // the update is dropped instead of dereferencing them.
        if (rootView == null) {
            return;
        }

        // Lowest, highest and open are each coloured by getIndexColor against the derived
        // reference price.
        tvLowestIndex.setText(StringUtils.formatTwoDecimal(indexInfo.getT23()));
        tvLowestIndex.setTextColor(getIndexColor(refPrice, indexInfo.getT23()));

        tvHighestIndex.setText(StringUtils.formatTwoDecimal(indexInfo.getT24()));
        tvHighestIndex.setTextColor(getIndexColor(refPrice, indexInfo.getT24()));

        tvOpenPrice.setText(StringUtils.formatTwoDecimal(indexInfo.getU27()));
        tvOpenPrice.setTextColor(getIndexColor(refPrice, indexInfo.getU27()));

        // The reference price itself always uses the neutral reference colour.
        tvRefPrice.setText(StringUtils.formatTwoDecimal(refPrice));
        tvRefPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.refPrice));

        // Total volume is formatted without any colouring.
        tvTotalExchangeVol.setText(StringUtils.formatCurrency(indexInfo.getT7()));

        //Value: billion
        tvTotalExchangeValue.setText(StringUtils.formatCurrency(indexInfo.getT14() / 1E09) + " " + getString(R.string.billion));
    }

    /**
     * Compares with exact double equality. With a reference of 1240.0, a value of 1245.3 gives
     * higherRefPrice, 1240.0 gives refPrice, and 1238.0 gives lowerRefPrice.
     */
    private int getIndexColor(double refPrice, double newestPrice) {
        if (newestPrice == refPrice) {
            return ContextCompat.getColor(getActivity(), R.color.refPrice);
        }

        if (newestPrice > refPrice) {
            return ContextCompat.getColor(getActivity(), R.color.higherRefPrice);
        }

        return ContextCompat.getColor(getActivity(), R.color.lowerRefPrice);
    }

    /**
     * C2, C4 and C8 go through Double.parseDouble, so a null field throws NullPointerException and
     * a non-numeric one throws NumberFormatException. Nothing here catches either.
     */
    public void setIndexInfo1Y(StandardResModel indexInfo1Y) {
        if(indexInfo1Y == null) {
            return;
        }
        tvLowest1Y.setText(StringUtils.formatSepGroupWithDecimal(Double.parseDouble(indexInfo1Y.getC2())));
        tvHighest1Y.setText(StringUtils.formatSepGroupWithDecimal(Double.parseDouble(indexInfo1Y.getC4())));
        tvAvgVol1Year.setText(StringUtils.formatCurrency(Double.parseDouble(indexInfo1Y.getC8())));

        // The colour is first set to higherRefPrice and is switched to lowerRefPrice only for a
        // leading minus. A bare leading dot gets a zero prefix: "-.5" becomes "- 0.5%", "-3.2"
        // becomes "- 3.2%", ".5" becomes "0.5%", and "12" becomes "12%".
        if (!StringUtils.isNullString(indexInfo1Y.getC9())) {
            tvChange1Year.setTextColor(ContextCompat.getColor(getActivity(), R.color.higherRefPrice));
            if (indexInfo1Y.getC9().startsWith("-")) {
                tvChange1Year.setText("- " + (indexInfo1Y.getC9().startsWith("-.") ? "0" : "") + indexInfo1Y.getC9().substring(1) + "%");
                tvChange1Year.setTextColor(ContextCompat.getColor(getActivity(), R.color.lowerRefPrice));
            } else if (indexInfo1Y.getC9().startsWith(".")) {
                tvChange1Year.setText("0" + indexInfo1Y.getC9() + "%");
            } else {
                tvChange1Year.setText(indexInfo1Y.getC9() + "%");
            }
        } else {
            // An empty change clears the text but leaves whatever colour was set earlier.
            tvChange1Year.setText("");
        }
    }

    /**
     * The null checks let this run before onCreateView has cached the views. The one-year low and
     * high keep their previous text.
     */
    public void clearIndexStatisticsDatas() {
        if(tvAvgVol1Year != null)
            tvAvgVol1Year.setText("");
        if(tvChange1Year != null)
            tvChange1Year.setText("");
    }
}
