/*
 * Holds a code and name pair for a map spot site, filled in through the nested Builder and read
 * back through getters; build() copies the builder's current values into a new instance, and any
 * value never set stays null.
 */
package com.sysazo.components.map3.render.manager.mapspot.data;

public class NTMapSpotSiteData {

    private String mCode;
    private String mName;

    public static Builder builder() {
        return new Builder();
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    private NTMapSpotSiteData(Builder builder) {
        mCode = builder.mCode;
        mName = builder.mName;
    }

    public static final class Builder {
        private String mCode;
        private String mName;

        public NTMapSpotSiteData build() {
            return new NTMapSpotSiteData(this);
        }

        public Builder code(String val) {
            mCode = val;
            return this;
        }

        public Builder name(String val) {
            mName = val;
            return this;
        }
    }
}
