package vn.elrotor.atradingsystem.models.configurations;

/**
 * Model contains exchange feature configuration.
 */
public class ExchangeFeaturesConfiguration {
    /**
     * Stays null unless the JSON value for tab_config is an array.
     */
    public ExchangeTabConfigItem[] tab_config;
    /**
     * Configuration for broker.
     */
    public BrokerExchangeTabConfig broker;
    /**
     * Configuration for Customer.
     */
    public CustomerExchangeTabConfig customer;
}
