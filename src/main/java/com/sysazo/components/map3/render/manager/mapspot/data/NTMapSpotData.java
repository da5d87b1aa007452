package com.sysazo.components.map3.render.manager.mapspot.data;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One spot drawn as a lettering on the map (an icon with its name): who provides it, where it is
 * shown, its tags and the keys of its detail pages, and for some kinds of spot their fuel prices or
 * accident details. Immutable, set once through the Builder.
 */
public class NTMapSpotData {

    private final String spotId;
    private final String providerId;
    private final String name;
    private final NTGeoLocation dispCoordinate;
    private final List<String> tags;
    private final Map<String, String> detailKeys;
    private final NTMapSpotRoadInfo roadInfo;
    private final NTMapSpotGasPrice gasPrice;
    private final NTMapSpotAccidentInfo accidentInfo;

    private NTMapSpotData(Builder builder) {
        this.spotId = builder.spotId;
        this.providerId = builder.providerId;
        this.name = builder.name;
        this.dispCoordinate = builder.dispCoordinate;
        this.tags = builder.tags == null ? Collections.<String>emptyList() : builder.tags;
        this.detailKeys = builder.detailKeys == null ? Collections.<String, String>emptyMap() : builder.detailKeys;
        this.roadInfo = builder.roadInfo;
        this.gasPrice = builder.gasPrice;
        this.accidentInfo = builder.accidentInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSpotId() {
        return spotId;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getName() {
        return name;
    }

    /** Where the lettering is drawn. */
    public NTGeoLocation getDispCoordinate() {
        return dispCoordinate;
    }

    public List<String> getTags() {
        return tags;
    }

    public Map<String, String> getDetailKeys() {
        return detailKeys;
    }

    public NTMapSpotRoadInfo getRoadInfo() {
        return roadInfo;
    }

    /**
     * @return the fuel prices of a filling station, or null for other spots
     */
    public NTMapSpotGasPrice getGasPrice() {
        return gasPrice;
    }

    /**
     * @return the details of a traffic accident spot, or null for other spots
     */
    public NTMapSpotAccidentInfo getAccidentInfo() {
        return accidentInfo;
    }

    public static class Builder {
        private String spotId;
        private String providerId;
        private String name;
        private NTGeoLocation dispCoordinate;
        private List<String> tags;
        private Map<String, String> detailKeys;
        private NTMapSpotRoadInfo roadInfo;
        private NTMapSpotGasPrice gasPrice;
        private NTMapSpotAccidentInfo accidentInfo;

        public Builder spotId(String spotId) {
            this.spotId = spotId;
            return this;
        }

        public Builder providerId(String providerId) {
            this.providerId = providerId;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder dispCoordinate(NTGeoLocation dispCoordinate) {
            this.dispCoordinate = dispCoordinate;
            return this;
        }

        public Builder tags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder detailKeys(Map<String, String> detailKeys) {
            this.detailKeys = detailKeys;
            return this;
        }

        public Builder roadInfo(NTMapSpotRoadInfo roadInfo) {
            this.roadInfo = roadInfo;
            return this;
        }

        public Builder gasPrice(NTMapSpotGasPrice gasPrice) {
            this.gasPrice = gasPrice;
            return this;
        }

        public Builder accidentInfo(NTMapSpotAccidentInfo accidentInfo) {
            this.accidentInfo = accidentInfo;
            return this;
        }

        public NTMapSpotData build() {
            return new NTMapSpotData(this);
        }
    }
}
