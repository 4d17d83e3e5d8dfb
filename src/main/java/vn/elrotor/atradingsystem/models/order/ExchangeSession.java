package vn.elrotor.atradingsystem.models.order;

/**
 * Trading session an advance order is placed for: display name and the code sent to the server
 * ("1" ATO, "2" morning, "3" afternoon, "4" ATC, "5" PLO; see OrderUtils.getExchangeSessions).
 */
public class ExchangeSession {
    private String sessionName;
    private String sessionCode;

    public ExchangeSession(String sessionName, String sessionCode) {
        this.sessionName = sessionName;
        this.sessionCode = sessionCode;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getSessionCode() {
        return sessionCode;
    }
}
