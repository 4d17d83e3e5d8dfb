/*
 * Lists the rights types received under "RIGHTS_TYPE_LIST" and returns the tapped one as the
 * RESULT_OK extra "CURRENT_RIGHTS_TYPE". The incoming current type is handed to the adapter
 * together with the list. A tap copies the tapped code into that object, refreshes the adapter,
 * and closes the screen after a short delay.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.rights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.rights.RightsSelectorRecyclerAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class RightsInfoSelectorActivity extends BaseToolbarActivity {

    public static final String TAG = RightsInfoSelectorActivity.class.getSimpleName();
    RecyclerView recyclerView;

    RightsSelectorRecyclerAdapter rightsSelectorRecyclerAdapter;
    ArrayList<StandardResModel> rightTypes = new ArrayList<>();
    StandardResModel currentRightsType;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rights_info_list);
        setTitle(R.string.rights_types);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The handler is used only to delay finishing after a tap.
        handler = new Handler();

        currentRightsType = getIntent().getParcelableExtra("CURRENT_RIGHTS_TYPE");
        // The caller opens this screen only after the type list holds more than the "All" entry.
        rightTypes.addAll(getIntent().<StandardResModel>getParcelableArrayListExtra("RIGHTS_TYPE_LIST"));

        rightsSelectorRecyclerAdapter = new RightsSelectorRecyclerAdapter(this, rightTypes, currentRightsType) {
            @Override
            public void OnItemClicked(final StandardResModel rightsType) {
                // Only C0 is overwritten on the object the adapter received, so the refresh on the
                // next line redraws rows against the newly tapped code.
                RightsInfoSelectorActivity.this.currentRightsType.setC0(rightsType.getC0());
                RightsInfoSelectorActivity.this.rightsSelectorRecyclerAdapter.notifyDataSetChanged();
                // The 100 ms delay lets the refreshed list draw before the screen closes. The
                // caller receives the tapped type itself, name included, not the partly updated
                // current object.
                RightsInfoSelectorActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("CURRENT_RIGHTS_TYPE", rightsType);
                        RightsInfoSelectorActivity.this.setResult(Activity.RESULT_OK, intent);
                        RightsInfoSelectorActivity.this.finish();
                    }
                }, 100L);
            }
        };

        recyclerView.setAdapter(rightsSelectorRecyclerAdapter);
    }
}
