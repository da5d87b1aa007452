package com.sysazo.components.map3.render.manager.mapspot;

import static org.junit.Assert.assertSame;

import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import java.util.Arrays;

import org.junit.Test;

/**
 * Map icons: a spot is styled by the first of its tags with a mapping, where a category code falls
 * back to the mapping of its parent category (e.g. a brand under "0201001" convenience stores),
 * and spots of no mapped category get the default style.
 */
public class NTMapSpotLetteringSimpleStyleMapperTest {

    private static NTMapSpotData spot(String... tags) {
        return NTMapSpotData.builder().spotId("s").tags(Arrays.asList(tags)).build();
    }

    @Test
    public void styleFollowsTagThenParentCategoryThenDefault() {
        final NTMapSpotLetteringStyleInfo brand = NTMapSpotLetteringStyleInfo.builder().priority(1).build();
        final NTMapSpotLetteringStyleInfo accident = NTMapSpotLetteringStyleInfo.builder().priority(2).build();
        final NTMapSpotLetteringStyleInfo empty = NTMapSpotLetteringStyleInfo.builder().build();

        NTMapSpotLetteringSimpleStyleMapper stores = new NTMapSpotLetteringSimpleStyleMapper();
        stores.putMapping("0201001005", brand);
        NTMapSpotLetteringSimpleStyleMapper mapper = new NTMapSpotLetteringSimpleStyleMapper();
        mapper.putMapping("0201001", stores);
        mapper.putMapping("accident", accident);
        mapper.setDefaultMapping(new INTMapSpotLetteringStyleMapper() {
            @Override
            public NTMapSpotLetteringStyleInfo getStyleInfo(NTMapSpotData spot) {
                return empty;
            }
        });

        assertSame(brand, mapper.getStyleInfo(spot("0201001005")));
        assertSame(accident, mapper.getStyleInfo(spot("0999", "accident")));
        assertSame(empty, mapper.getStyleInfo(spot("0801001001")));
    }
}
