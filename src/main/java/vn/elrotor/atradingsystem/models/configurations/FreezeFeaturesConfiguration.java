/*
 * Holds the freeze_features settings: two flags, the session_timeout values with a default,
 * languages, an option int and register_class_name.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class FreezeFeaturesConfiguration {
    public boolean is_sharing_code;
    public int[] session_timeout;
    public String[] language_array;
    public int stock_additional_option;
    public boolean is_login_view_default;
    public int session_timeout_default;
    public String register_class_name;
}
