// Stand-in for Realm (io.realm): configuration object. The in-memory store has no file and no
// schema, so the builder options are only recorded.
package io.realm;

public class RealmConfiguration {

    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public static class Builder {

        private boolean deleteRealmIfMigrationNeeded;

        public Builder() {
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
