/*
 * Shows a guide dialog for the first registration step, listing which identity documents apply for
 * the current language. onCreate sizes the window, binds views and then calls initDialog.
 * initDialog fills the note and wires the confirm button to call the subclass's onConfirm and
 * close the dialog.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;

public abstract class RegisterStep1UserGuideDialog extends Dialog {
    Context context;
    Button btnConfirm;
    Button btnCancel;
    TextView tvTitle;
    TextView tvMessage;
    TextView tvNationIDNote;
    TextView tvBank;
    public RegisterStep1UserGuideDialog(Context context){
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_step1_user_guide);
        // Touches outside the window do not close it.
        this.setCanceledOnTouchOutside(false);

        DisplayMetrics display = this.context.getResources().getDisplayMetrics();
        int dialogWidth = display.widthPixels;
        int dialogHeight = display.heightPixels;

        // Width is 90% of screen pixels, so 1080 gives 972. Height follows the layout.
        getWindow().setLayout(9*dialogWidth/10, LinearLayout.LayoutParams.WRAP_CONTENT);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvNationIDNote = (TextView) findViewById(R.id.tvNationIDNote);
        tvBank = (TextView) findViewById(R.id.tvBank);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        initDialog();

    }

    private void initDialog(){

        // Language codes starting with "zh", such as zh-CN, show only the passport label. All
        // others get three labels, each joined by "/" and an HTML line break, with the passport
        // label upper-cased. Html.fromHtml is what turns those breaks into new lines.
        if(MainBaseApplication.getInstance().getLanguage().startsWith("zh")){
            tvNationIDNote.setText(context.getString(R.string.passport));
        }else{

            String nationIDNote = context.getString(R.string.personal_id_01) + "/<br>";
            nationIDNote += context.getString(R.string.personal_id_02) + "/<br>";
            nationIDNote += context.getString(R.string.passport).toUpperCase();

            tvNationIDNote.setText(Html.fromHtml(nationIDNote));
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
                dismiss();
            }
        });

    }

    /**
     * Runs on confirm, before dismiss.
     */
    public abstract void onConfirm();
}
