/*
 * Lets the user view and change which notification kinds are enabled, with one checkbox per kind.
 * Each onResume clears configList and requests the current settings. Replies arrive through
 * onResponse or onResponseAfterTimeout into processData, which matches them by optional key. Rows
 * accumulate in configList across replies and are applied to the checkboxes once a reply's packet
 * counter reaches zero. Tapping the update button sends the seven checkbox states in a fixed
 * order, and the server's message is shown as a toast on success or in a dialog on failure.
 */
package vn.elrotor.atradingsystem.activities.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class NotificationConfigActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = NotificationConfigActivity.class.getSimpleName();

    /**
     * Each request carries one of these keys, and processData branches on the key a reply brings
     * back; a successful reply with neither key is ignored.
     */
    String KEY_GET_CONFIGURATION = StringUtils.random();
    String KEY_UPDATE_CONFIGURATION = StringUtils.random();
    /**
     * Holds the rows gathered across the replies of one load; getConfigList empties it so rows
     * from an earlier load are not applied again.
     */
    ArrayList<StandardResModel> configList = new ArrayList<>();

    AppCompatCheckBox checkboxOrder;
    AppCompatCheckBox checkboxStock;
    AppCompatCheckBox checkboxCash;
    AppCompatCheckBox checkboxFavourite;
    AppCompatCheckBox checkboxMssOrder;
    AppCompatCheckBox checkboxOther;
    AppCompatCheckBox checkboxSingleSession;

    ALTPresenter altPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_config);
        this.setTitle(getString(R.string.settings));

        // The seven boxes are looked up once here; processData and updateConfig both work through
        // these fields.
        checkboxOrder = (AppCompatCheckBox) findViewById(R.id.checkboxOrder);
        checkboxStock = (AppCompatCheckBox) findViewById(R.id.checkboxStock);
        checkboxCash = (AppCompatCheckBox) findViewById(R.id.checkboxCash);
        checkboxFavourite = (AppCompatCheckBox) findViewById(R.id.checkboxFavourite);
        checkboxMssOrder = (AppCompatCheckBox) findViewById(R.id.checkboxMssOrder);
        checkboxOther = (AppCompatCheckBox) findViewById(R.id.checkboxOther);
        checkboxSingleSession = (AppCompatCheckBox) findViewById(R.id.checkboxSingleSession);

        // Must exist before onResume, which sends the first load request through it.
        altPresenter = new ALTPresenterImpl(this, this, this);

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateConfig();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the boxes are refreshed from the server each time the screen
        // returns to the foreground.
        getConfigList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    void getConfigList() {
        configList.clear();
        String[] params = new String[]{"3"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_CONFIGURATION, SocketHeader.REQ_MSG.toString(), "ALTqCommon01", "ALTqCommon01_NotifyMgt", params);
        altPresenter.sendRequest(ioServiceHandle);
    }

    void updateConfig() {
        // A leading "2" is followed by Y or N for order, stock, cash, favourite, MSS order, other
        // and single session, in that fixed order. For example, with only order and cash checked
        // the array is {"2","Y","N","Y","N","N","N","N"}. Reordering the calls changes which
        // setting each flag is sent for.
        String[] params = new String[]{"2", getCheckboxStatus(checkboxOrder), getCheckboxStatus(checkboxStock),  getCheckboxStatus(checkboxCash), getCheckboxStatus(checkboxFavourite), getCheckboxStatus(checkboxMssOrder), getCheckboxStatus(checkboxOther), getCheckboxStatus(checkboxSingleSession)};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_UPDATE_CONFIGURATION, SocketHeader.REQ_MSG.toString(), "ALTxCommon01", "ALTxCommon01_NotifyMgt", params);
        // Set after construction and before sending, so the request goes out with operation "U".
        ioServiceHandle.setOperation("U");
        altPresenter.sendRequest(ioServiceHandle);
    }

    String getCheckboxStatus(AppCompatCheckBox checkbox) {
        // Any box that is not checked maps to "N".
        String value = "N";
        if (checkbox.isChecked() == true) {
            value = "Y";
        }
        return value;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onResponse(SocketServiceResponse socketResponse) {
        processData(socketResponse);
    }

    /**
     * Late replies take the same path, so a slow load still fills the boxes.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketResponse) {
        processData(socketResponse);
    }

    void processData(SocketServiceResponse resultResponse) {
        String optionalKey = resultResponse.getOptionalKey();
        // A failed result shows the server message in a dialog whatever the key, so a failed load
        // and a failed update look the same to the user.
        if (resultResponse.getF6Result().equals("1") == true) {
            if (optionalKey.equals(KEY_GET_CONFIGURATION)) {
                Log.d(TAG, "KEY_GET_CONFIGURATION: " + resultResponse.getF3Data());
                try {
                    // Rows are appended, not replaced, so a load split over several replies builds
                    // up the full list before it is applied.
                    configList.addAll(StandardResModel.getStandardResModels(resultResponse.getF3Data()));
                    // The whole list is applied only when the packet counter parses to zero or
                    // less. For example, replies with counters 1 then 0 apply both replies' rows
                    // once the second arrives. A non-numeric counter throws and is caught below,
                    // leaving the boxes unchanged.
                    if (Integer.parseInt(resultResponse.getF2Packet()) <= 0) {
                        for (int i = 0; i < configList.size(); i++) {
                            StandardResModel standardResModel = configList.get(i);
                            // Each row's code picks a checkbox: its C2 value becomes the label,
                            // and a C3 of "Y" ticks the box, while any other C3 leaves the box's
                            // current state as is. Rows with an unknown code are skipped.
                            if (standardResModel.getC1().equals("CAS")) {
                                checkboxCash.setText(standardResModel.getC2());
                                if (standardResModel.getC3().equals("Y")) {
                                    checkboxCash.setChecked(true);
                                }
                            } else if (standardResModel.getC1().equals("FAV")) {
                                checkboxFavourite.setText(standardResModel.getC2());
                                if (standardResModel.getC3().equals("Y")) {
                                    checkboxFavourite.setChecked(true);
                                }
                            } else if (standardResModel.getC1().equals("MSS")) {
                                checkboxMssOrder.setText(standardResModel.getC2());
                                if (standardResModel.getC3().equals("Y")) {
                                    checkboxMssOrder.setChecked(true);
                                }
                            } else if (standardResModel.getC1().equals("ORD")) {
                                checkboxOrder.setText(standardResModel.getC2());
                                if (standardResModel.getC3().equals("Y")) {
                                    checkboxOrder.setChecked(true);
                                }
                            } else if (standardResModel.getC1().equals("OTH")) {
                                checkboxOther.setText(standardResModel.getC2());
                                if (standardResModel.getC3().equals("Y")) {
                                    checkboxOther.setChecked(true);
                                }
                            } else if (standardResModel.getC1().equals("STK")) {
                                checkboxStock.setText(standardResModel.getC2());
                                if (standardResModel.getC3().equals("Y")) {
                                    checkboxStock.setChecked(true);
                                }
                            } else if (standardResModel.getC1().equals("SSS")) {
                                checkboxSingleSession.setText(standardResModel.getC2());
                                if (standardResModel.getC3().equals("Y")) {
                                    checkboxSingleSession.setChecked(true);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are only printed; rows already added stay in configList until the
                    // next load clears it.
                    e.printStackTrace();
                }
            } else if (resultResponse.getOptionalKey().equals(KEY_UPDATE_CONFIGURATION)) {
                // On a successful update the server's message is shown briefly; the boxes are not
                // reloaded.
                Toast.makeText(this, resultResponse.getF5Message(), Toast.LENGTH_SHORT).show();
            }
        } else {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(resultResponse.getF5Message())
                    .show();
        }
    }

}
