package vn.elrotor.atradingsystem.models.order;

/**
 * Order verification filter entry: code ("%" all, "Y" verified, "N" unverified) and its label.
 */
public class OrderVerifyProgressType {
    private String code;
    private String name;

    public OrderVerifyProgressType(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
