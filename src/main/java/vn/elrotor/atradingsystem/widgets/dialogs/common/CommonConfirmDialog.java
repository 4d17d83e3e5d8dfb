/*
 * Shows a title-less dialog at 90% of the screen width whose rows come from
 * ExchangeConfirmRecyclerAdapter. onCreate inflates the layout, finds the views and wires both
 * buttons, and setParams then fills the title and list. Confirm calls the subclass's OnConfirm and
 * then dismisses, while Cancel only dismisses.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.common.ExchangeConfirmRecyclerAdapter;
import vn.elrotor.atradingsystem.models.exchange.ExchangeConfirmItem;

/**
 * Confirmation dialog that lists title/content rows. OnConfirm fires when the user accepts.
 */
public abstract class CommonConfirmDialog extends Dialog {

    /**
     * Kept because onCreate needs it for the layout manager and display metrics, and setParams
     * needs it for the adapter.
     */
    Context context;
    TextView tvTitle;
    RecyclerView recyclerView;

    Button btnConfirm, btnCancel;

    public CommonConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_confirm_dialog);
        tvTitle = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerView);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        // RecyclerView lays out no rows without a layout manager, so it is set here, before
        // setParams attaches the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, 1080 px gives (9 * 1080) / 10 = 972 px.
        int width = displayMetrics.widthPixels;
        // Same sizing as the other confirm dialogs: 90% of the screen width.
        getWindow().setLayout((9 * width) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clears the window's default background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss.
                OnConfirm();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call this after the dialog is shown so the views exist.
     */
    public void setParams(String title, ArrayList<ExchangeConfirmItem> items) {
        tvTitle.setText(title);
        // Each call builds a new adapter, so the new list replaces the previous rows rather than
        // adding to them.
        recyclerView.setAdapter(new ExchangeConfirmRecyclerAdapter(context, items));
    }

    /**
     * If this throws, the dismiss after it never runs and the dialog stays open.
     */
    public abstract void OnConfirm();
}
