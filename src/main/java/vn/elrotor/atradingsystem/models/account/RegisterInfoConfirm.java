/*
 * Holds a registration's personal, contact and identity-document details as public string fields
 * that start empty, with optional extras grouped in a nested class.
 */
package vn.elrotor.atradingsystem.models.account;

public class RegisterInfoConfirm {

    public String name = "";
    public String gender = "";
    public String birthday = "";
    public String birthplace = "";
    public String nation = "";
    public String phone = "";
    public String email = "";
    public String contactAddress = "";
    /**
     * Unlike the string fields, this has no initializer and stays null until assigned.
     */
    public OptionalRegisterInfo optionalRegisterInfo;

    public String titleDocumentType = "";
    public String nationID = "";
    public String releaseDate = "";
    public String releasePlace = "";

    /**
     * Static nested, so it can be created without an outer instance; its fields also default to
     * empty strings.
     */
    public static class OptionalRegisterInfo {

        public String permanentAddress = "";
        public String landlinePhone = "";
        public String faxNumber = "";
        public String job = "";
        public String workAddress = "";
        public String taxCode = "";
        public String bankNumber = "";
        public String bankName = "";
        public String bankBranch = "";
    }

}
