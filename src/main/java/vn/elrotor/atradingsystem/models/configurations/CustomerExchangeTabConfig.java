/*
 * Three arrays of item settings, one per tab; any may be null.
 */
package vn.elrotor.atradingsystem.models.configurations;

/**
 * Exchange tab configuration for customers.
 */
public class CustomerExchangeTabConfig {
    
    public ExchangeItemConfiguration[] tab_1;
    
    public ExchangeItemConfiguration[] tab_2;
    
    public ExchangeItemConfiguration[] tab_3;
}
