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

/**
 * Read-only summary of buying power for a regular account. The confirm button only closes it, and
 * no result is reported back.
 */
public class BasicBuyAbleDialog extends Dialog {
    Context context;
    Button btnConfirm, btnCancel;
    TextView tvBuyAble1;
    TextView tvBuyAble2;
    TextView tvBuyAble3;
    TextView tvBuyAble4;

    TextView tvBuyAble5;
    TextView tvBuyAble6;
    TextView tvBuyAble7;

    public BasicBuyAbleDialog(Activity activity) {
        super(activity);
        // Strings and display metrics come from the application context, while the window stays
        // tied to the activity.
        context = activity.getApplicationContext();
    }

    public BasicBuyAbleDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_basic_buyable);
        tvBuyAble1 = findViewById(R.id.tvBuyAble1);
        tvBuyAble2 = findViewById(R.id.tvBuyAble2);
        tvBuyAble3 = findViewById(R.id.tvBuyAble3);
        tvBuyAble4 = findViewById(R.id.tvBuyAble4);

        tvBuyAble5 = findViewById(R.id.tvBuyAble5);
        tvBuyAble6 = findViewById(R.id.tvBuyAble6);
        tvBuyAble7 = findViewById(R.id.tvBuyAble7);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The window is 90% of the screen width with wrapped height, e.g. 1080 px gives 972 px.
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

    /**
     * Call this after the dialog is shown, as the TextViews are bound in onCreate. Every field
     * read here must be a numeric string, because Double.parseDouble throws on null or empty
     * values. An exception leaves the remaining fields unfilled.
     */
    public void setOrderBuyAble(OrderBuyAbleResult orderBuyAble){
//        C1 – Tiền tối đa có thể mua mã chứng khoán cụ thể //STT mua tối đa theo ms
        tvBuyAble1.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC1())));

//        C2 – Số dư tiền mặ phải sau GD/ T+2 ~ NAV nhỏ nhất dự kiến của tk margin trong T+2, 3
        tvBuyAble2.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC2())));

//        C3 – Sức mua CK (*Cash)//STT trên khoản mua tối đa
        tvBuyAble3.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC3())));

//        C0 + C6 //Số tiền hiện tại trong tài khoản
        double tienKhaDung = Double.parseDouble(orderBuyAble.getC0()) + Double.parseDouble(orderBuyAble.getC6());
        // For example, C0 "1000000" and C6 "250000" show the formatted 1250000.
        tvBuyAble5.setText(StringUtils.formatSeparatorGroup(tienKhaDung));

//        C4 //Tiền trong tập trung
        tvBuyAble6.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC4())));

//        C5 //Tiền cổ tức
        tvBuyAble7.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderBuyAble.getC5())));
    }
}
