/*
 * Shows release notes from a JSON array in a list and records the current client version when
 * closed. The constructor keeps the activity's application context for resources and the adapter.
 * onCreate binds views, sets a vertical LinearLayoutManager and sizes the window. initDialog
 * converts the array into strings for VersionNoteRecyclerAdapter. The overridden dismiss stores
 * the configured clt_version in SessionUtils before closing, both for the confirm button and for
 * any other path that calls dismiss.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.common.VersionNoteRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.common.SessionUtils;

public class VersionNotesConfirmDialog extends Dialog {

    private Context context;

    private TextView tvTitle;
    private TextView tvMessage;

    private Button btnConfirm;

    private RecyclerView recyclerViewParams;

    private JSONArray jsonArray;

    public VersionNotesConfirmDialog(Activity activity, JSONArray jsonArray) {
        super(activity);
        // Only the application context is kept, while the dialog itself is built on the activity
        // passed to super.
        this.context = activity.getApplicationContext();
        this.jsonArray = jsonArray;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.version_notes_dialog);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        recyclerViewParams = (RecyclerView) findViewById(R.id.recyclerViewParams);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerViewParams.setLayoutManager(layoutManager);

        DisplayMetrics display = this.context.getResources().getDisplayMetrics();
        int dialogWidth = display.widthPixels;

        getWindow().setLayout(9*dialogWidth/10, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A JSON error is printed and swallowed, so the dialog still opens, possibly without a
        // list adapter.
        try {
            initDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initDialog() throws JSONException {
        // Clears the default window background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The button is wired before parsing, so it still closes the dialog if parsing throws
        // part-way.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ArrayList<String> strings = new ArrayList<>();
        // Each element is read with getString. An empty array gives an empty list.
        for (int i = 0; i < this.jsonArray.length(); i++) {
            strings.add(this.jsonArray.getString(i));
        }

        VersionNoteRecyclerAdapter adapter = new VersionNoteRecyclerAdapter(context, strings);
        recyclerViewParams.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        SessionUtils.getInstance().setStoredVersion(MainBaseApplication.getInstance().getAppConfig().common.clt_version);
        super.dismiss();
    }
}
