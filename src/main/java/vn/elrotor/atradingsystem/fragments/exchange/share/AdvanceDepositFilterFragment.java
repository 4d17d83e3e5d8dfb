/*
 * Bottom sheet that shows the deposit filter layout and can swap child fragments into its own
 * container. The contract selector row gets a click listener, and transactFragment pushes a
 * fragment onto this sheet's child back stack.
 */
package vn.elrotor.atradingsystem.fragments.exchange.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import vn.elrotor.atradingsystem.R;

public class AdvanceDepositFilterFragment extends BottomSheetDialogFragment {
    public static final String TAG = AdvanceDepositFilterFragment.class.getSimpleName();
    View rootView;

    public static AdvanceDepositFilterFragment newInstance() {
        return new AdvanceDepositFilterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_deposit_filter, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.rlContractSelector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Replaces whatever is in the rootView container of this sheet with the given fragment, using
     * the child fragment manager. The open transition is applied, and the transaction is added to
     * the back stack so Back returns to the previous content.
     */
    public void transactFragment(@NonNull Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.rootView, fragment, fragment.getTag());
        fragmentTransaction.addToBackStack(fragment.getTag());
        fragmentTransaction.commit();
    }
}
