/*
 * Shows a dialog with no title, nine tenths of the screen wide, holding a name field and two
 * buttons. Confirm passes the trimmed text to OnConfirm and then closes the dialog, and cancel
 * only closes it.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import vn.elrotor.atradingsystem.R;

/**
 * Asks for the name of a new or renamed favourite group. Subclasses receive the trimmed name
 * through OnConfirm.
 */
public abstract class FavouriteAddingDialog extends Dialog {

    /**
     * Kept from the constructor so onCreate can read the screen width.
     */
    Context context;
    EditText etFavName;
    Button btnConfirm, btnCancel;

    public FavouriteAddingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.favourite_adding_dialog);
        etFavName = findViewById(R.id.etFavName);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        // On a screen 1080 px wide this gives 972 px, and the height follows the content.
        getWindow().setLayout((9 * width) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);

        initDialog();
    }

    private void initDialog() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim removes spaces at both ends, so "  Tech " becomes "Tech" and a name of
                // spaces alone counts as blank.
                String name = etFavName.getText().toString().trim();
                // A blank name does nothing and keeps the dialog open.
                if (name.isEmpty()) {
                    return;
                }
                OnConfirm(name);
                // OnConfirm runs before dismiss, so the dialog is still showing while the subclass
                // handles the name.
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

    public abstract void OnConfirm(String name);
}
