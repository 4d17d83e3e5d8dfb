/*
 * Holds two keys, each a 30-character string from StringUtils.random, generated once when the
 * class loads.
 */
package vn.elrotor.atradingsystem.utils;

public class MessageUtils {
    public static final String KEY_GET_I_MESSAGE = StringUtils.random();
    public static final String KEY_GET_BI_MESSAGE = StringUtils.random();
}
