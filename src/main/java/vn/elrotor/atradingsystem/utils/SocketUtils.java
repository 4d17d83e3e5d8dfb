package vn.elrotor.atradingsystem.utils;

public class SocketUtils {
    public static final String ALT_SPEC_CHAR = "\u0004";
}
