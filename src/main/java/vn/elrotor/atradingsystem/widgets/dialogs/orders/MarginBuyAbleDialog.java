/*
 * Shows a margin account's buying power breakdown from an OrderBuyAbleResult. onCreate inflates
 * the layout and binds the text views; setOrderBuyAble, which must run after creation, then parses
 * each numeric field and writes it formatted into its own view. The confirm button only closes the
 * dialog and nothing is reported back to the caller. Some fields are shown as amounts with group
 * separators and others as percentages.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.order.OrderBuyAbleResult;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class MarginBuyAbleDialog extends Dialog {
    /**
     * Context for display metrics and string resources; the Activity constructor stores the
     * application context here.
     */
    Context context;
    Button btnConfirm, btnCancel;
    TextView tvBuyAble1, tvBuyAble2, tvBuyAble3, tvBuyAble4, tvBuyAble5;
    TextView tvBuyAble6, tvBuyAble7, tvBuyAble8, tvBuyAble9, tvBuyAble10, tvBuyAble11, tvCongThucSucMua;

    /**
     * Holds C14 from the last setOrderBuyAble call, which picks the buying-power formula text.
     */
    String accountType;
    public MarginBuyAbleDialog(Activity activity) {
        super(activity);
        context = activity.getApplicationContext();
    }

    public MarginBuyAbleDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_margin_buyable);
        tvBuyAble1 = findViewById(R.id.tvBuyAble1);
        tvBuyAble2 = findViewById(R.id.tvBuyAble2);
        tvBuyAble3 = findViewById(R.id.tvBuyAble3);
        tvBuyAble4 = findViewById(R.id.tvBuyAble4);
        tvBuyAble5 = findViewById(R.id.tvBuyAble5);
        tvBuyAble6 = findViewById(R.id.tvBuyAble6);
        tvBuyAble7 = findViewById(R.id.tvBuyAble7);
        tvBuyAble8 = findViewById(R.id.tvBuyAble8);
        tvBuyAble9 = findViewById(R.id.tvBuyAble9);
        tvBuyAble10 = findViewById(R.id.tvBuyAble10);
        tvBuyAble11 = findViewById(R.id.tvBuyAble11);
        tvCongThucSucMua = findViewById(R.id.tvCongThucSucMua);

        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The width is nine tenths of the screen width using integer division, so 720 px gives 648
        // px.
        getWindow().setLayout((9 * width) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initDialog();
    }

    private void initDialog() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setOrderBuyAble(OrderBuyAbleResult orderBuyAble){
        // "Y" and "Z" map to the buyable_17 and buyable_18 strings; any other C14 value is shown
        // as it is.
        accountType = orderBuyAble.getC14();
        if(accountType.equals("Y")){
            tvCongThucSucMua.setText(context.getString(R.string.buyable_17));
        }else if(accountType.equals("Z")){
            tvCongThucSucMua.setText(context.getString(R.string.buyable_18));
        }else {
            tvCongThucSucMua.setText(accountType);
        }

        // Every field goes through Double.parseDouble, so each must be numeric text; otherwise a
        // NumberFormatException stops the filling partway and leaves the later views unchanged.
        tvBuyAble1.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC8())));

        String buyable2;
        // A leading minus is removed, the remaining magnitude is formatted, and "-" is put back in
        // front, so "-1500000" shows as "-" followed by the formatted 1500000.
        if(orderBuyAble.getC10().startsWith("-") ){
            buyable2 = orderBuyAble.getC10().substring(1);
            tvBuyAble2.setText("-" + StringUtils.formatSeparatorGroup(Double.parseDouble(buyable2)));
        }else{
            tvBuyAble2.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC10())));
        }

        // C9, C11, C12 and C15 are fractions scaled to percent, so "0.35" becomes 35, formatted,
        // with " %" appended.
        tvBuyAble3.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC9()) * 100) + " %");
        tvBuyAble4.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC11()) * 100) + " %");
        tvBuyAble5.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC12()) * 100) + " %");
        tvBuyAble6.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC13())));
        tvBuyAble7.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC1())));

        // The available cash is C0 plus C6, so 1000000 and 250000 give 1250000.
        double tienKhaDung = Double.parseDouble(orderBuyAble.getC0()) + Double.parseDouble(orderBuyAble.getC6());
        tvBuyAble8.setText(StringUtils.formatSeparatorGroup(tienKhaDung));

//        C4 //Tiền trong tập trung
        tvBuyAble9.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC4())));

//        C5 //Tiền cổ tức
        tvBuyAble10.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC5())));

        tvBuyAble11.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC15()) * 100) + " %");
    }
}
