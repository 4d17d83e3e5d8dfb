/*
 * Holds the exchange tab layout read from the tab_config and tabs JSON keys.
 */
package vn.elrotor.atradingsystem.models.configurations;

import java.util.ArrayList;

public class ExchangeTabConfig {
    public ExchangeTabConfigItem[] tab_config;

    public ArrayList<ArrayList<ExchangeItem>> tabs;
}
