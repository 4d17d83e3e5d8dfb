package vn.elrotor.atradingsystem.models.exchange;

/**
 * Statement filter entry: key sent to the server ("%" all, "1" stock, "2" cash) and its label.
 */
public class ExchangeType {
    private String key;
    private String value;

    public ExchangeType(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
