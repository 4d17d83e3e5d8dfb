/*
 * Single-method callback that reports a successful socket connection.
 */
package vn.elrotor.atradingsystem.modules;

public interface ISocketConnection {
    void success();
}
