/*
 * Holds the fixed string codes the gateway protocol uses for realtime actions and service types.
 * Each enum constant carries its wire text, which toString returns and equalsName compares.
 */
package vn.elrotor.atradingsystem.models.request;

public class GatewayProtocolDefine {

    public static enum RealtimeActionType {
        SUB("SUB"),
        UNSUB("UNSUB"),
        QRY("QRY"),
        CFM("CFM"),
        RR("RR");

        private final String value;

        RealtimeActionType(String value) {
            this.value = value;
        }

        public boolean equalsName(String otherName) {
            return value.equals(otherName);
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public static enum ServiceType {
        ServiceREQ("ServiceRequest"),
        RTService("RealtimeService");

        private final String value;

        ServiceType(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match against the wire text rather than the constant name, so
         * RTService matches "RealtimeService" but not "RTService".
         */
        public boolean equalsName(String otherName) {
            return value.equals(otherName);
        }

        @Override
        public String toString() {
            return this.value;
        }
    }
}
