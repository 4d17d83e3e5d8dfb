package vn.elrotor.atradingsystem.models.configurations;

public class ApplicationConfiguaration {
    /**
     * Bound to the JSON key "const", not "constConfig".
     */
    public ConstConfiguration constConfig;
    public FeaturesConfiguration features;
    public UserInterfaceConfiguration user_interface;
    public CommonAppSettings common;
}
