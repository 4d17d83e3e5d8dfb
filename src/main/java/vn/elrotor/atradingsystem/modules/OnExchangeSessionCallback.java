/*
 * Callback that reports the chosen exchange session and its list position.
 */
package vn.elrotor.atradingsystem.modules;

import vn.elrotor.atradingsystem.models.order.ExchangeSession;

public interface OnExchangeSessionCallback {
    void onSessionSelected(int position, ExchangeSession exchangeSession);
}
