/*
 * Top-level feature settings: an exchange_configs string and nested freeze settings.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class FeaturesConfiguration {
    public String exchange_configs;

    public FreezeFeaturesConfiguration freeze_features;
}
