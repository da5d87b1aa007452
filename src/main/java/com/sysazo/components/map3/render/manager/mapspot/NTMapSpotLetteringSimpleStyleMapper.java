package com.sysazo.components.map3.render.manager.mapspot;

import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps spots to styles by their tags (category codes such as "0801001" or names such as
 * "accident"). A tag matches the mapping of the same key, or else the mapping of the longest key it
 * starts with, so "0801001001" falls back to "0801001". The spot's tags are tried in order; the
 * first match decides. A spot no tag matches gets the default mapping, if any.
 */
public class NTMapSpotLetteringSimpleStyleMapper implements INTMapSpotLetteringStyleMapper {

    private final Map<String, INTMapSpotLetteringStyleMapper> mMappings = new LinkedHashMap<>();
    private INTMapSpotLetteringStyleMapper mDefaultMapping;

    public void putMapping(String tag, final NTMapSpotLetteringStyleInfo styleInfo) {
        mMappings.put(tag, new INTMapSpotLetteringStyleMapper() {
            @Override
            public NTMapSpotLetteringStyleInfo getStyleInfo(NTMapSpotData spot) {
                return styleInfo;
            }
        });
    }

    public void putMapping(String tag, INTMapSpotLetteringStyleMapper mapper) {
        mMappings.put(tag, mapper);
    }

    public void setDefaultMapping(INTMapSpotLetteringStyleMapper mapper) {
        mDefaultMapping = mapper;
    }

    /**
     * @return the tags with a mapping, i.e. the spot tags worth requesting
     */
    public Set<String> getTagSet() {
        return new LinkedHashSet<>(mMappings.keySet());
    }

    @Override
    public NTMapSpotLetteringStyleInfo getStyleInfo(NTMapSpotData spot) {
        List<String> tags = spot.getTags();
        if (tags != null) {
            for (String tag : tags) {
                INTMapSpotLetteringStyleMapper mapper = findMapping(tag);
                if (mapper != null) {
                    return mapper.getStyleInfo(spot);
                }
            }
        }
        return mDefaultMapping != null ? mDefaultMapping.getStyleInfo(spot) : null;
    }

    private INTMapSpotLetteringStyleMapper findMapping(String tag) {
        if (tag == null) {
            return null;
        }
        INTMapSpotLetteringStyleMapper exact = mMappings.get(tag);
        if (exact != null) {
            return exact;
        }
        String bestKey = null;
        for (String key : mMappings.keySet()) {
            if (tag.startsWith(key) && (bestKey == null || key.length() > bestKey.length())) {
                bestKey = key;
            }
        }
        return bestKey != null ? mMappings.get(bestKey) : null;
    }
}
