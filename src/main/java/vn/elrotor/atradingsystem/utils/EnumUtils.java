package vn.elrotor.atradingsystem.utils;

public class EnumUtils {

    /**
     * User type code held in UserInfoItem.c2.
     */
    public enum UserType {
        CUSTOMER("C"),
        BROKER("B");

        private final String value;

        UserType(String value) {
            this.value = value;
        }

        public String toString() {
            // Returns the code sent by the server, not the constant name.
            return this.value;
        }
    }
}
