/*
 * Only inflates the order detail layout on top of the base toolbar activity's setup; it reads no
 * extras and wires no views.
 */
package vn.elrotor.atradingsystem.activities.order.normal;

import android.os.Bundle;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;

public class OrderDetailActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_order_detail);
    }
}
