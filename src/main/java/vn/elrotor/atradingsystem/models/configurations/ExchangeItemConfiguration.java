package vn.elrotor.atradingsystem.models.configurations;

/**
 * Model parse the exchange item configuration
 */
public class ExchangeItemConfiguration {
    /**
     * Uses the same three JSON keys as ExchangeItem, without its extra fields.
     */
    public String title;
    public String icon;
    public String class_name;
}
