package io.rong.imlib.model;

/**
 * Stand-in for the IM library's init options (the RongCloud IM SDK is not served by any registry):
 * the data centre area the client uses.
 */
public class InitOption {
    public enum AreaCode { BJ, SG, SG_B, NA, SA }

    private final AreaCode areaCode;

    InitOption(AreaCode areaCode) {
        this.areaCode = areaCode;
    }

    public AreaCode getAreaCode() {
        return areaCode;
    }

    public static class Builder {
        private AreaCode areaCode = AreaCode.BJ;

        public Builder setAreaCode(AreaCode areaCode) {
            this.areaCode = areaCode;
            return this;
        }

        public InitOption build() {
            return new InitOption(areaCode);
        }
    }
}
