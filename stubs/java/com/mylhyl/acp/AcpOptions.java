/*
 * Replacement for com.mylhyl.acp's AcpOptions (not served by any registry): the permissions to
 * ask for, and the messages shown before asking again and after a denial.
 */
package com.mylhyl.acp;

public final class AcpOptions {
    final String[] permissions;
    final String rationalMessage;
    final String deniedMessage;

    private AcpOptions(Builder builder) {
        permissions = builder.permissions;
        rationalMessage = builder.rationalMessage;
        deniedMessage = builder.deniedMessage;
    }

    public static final class Builder {
        private String[] permissions = new String[0];
        private String rationalMessage;
        private String deniedMessage;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setRationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
