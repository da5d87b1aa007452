/*
 * Builds a two-link train section, writes it with createQuery and reads it back with parseSection
 * from the same builder. The first link carries no section ids and the second carries one. A
 * reader that moved ids onto the wrong link would therefore show up in the per-link counts.
 */
package com.sysazo.components.routesearch.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * A public transport section written into the query and read back: links, directions and the
 * per-link sections stay matched by position, also when a link has no section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PublicTransUrlBuilderTest {

    @Test
    public void queryReadsBackWithSectionsOnTheirOwnLinks() {
        // Link L1 runs UP and gets no section ids.
        NTPublicTransSection.LinkSegment first = new NTPublicTransSection.LinkSegment("L1",
                NTPublicTransSection.PublicTransDirection.UP);
        NTPublicTransSection.LinkSegment second = new NTPublicTransSection.LinkSegment("L2",
                NTPublicTransSection.PublicTransDirection.DOWN);
        // Only L2 gets a section, from A to B.
        second.addSectionsId(NTPublicTransSectionsId.crateSections("A", "B"));
        NTPublicTransSection section = new NTPublicTransSection(
                NTPublicTransSection.PublicTransType.PUBLIC_TRANS_TRAIN, Arrays.asList(first, second), null);
        // createQuery returns the query text, and parseSection reads that text directly; the
        // builder's first argument is null.
        PublicTransUrlBuilder builder = new PublicTransUrlBuilder(null, "http://127.0.0.1/route/transit");

        // Normal search, with every other option null, zero or false.
        String query = builder.createQuery(section, null, NTRouteSearcher.SearchType.NORMAL, 0,
                false, false, false, null, null);
        List<NTPublicTransSection.LinkSegment> links =
                ((NTPublicTransSection) builder.parseSection(query)).getLinkSegments();

        assertEquals(2, links.size());
        assertEquals("L1", links.get(0).getLinkId());
        assertEquals(NTPublicTransSection.PublicTransDirection.UP, links.get(0).getDirection());
        assertEquals(0, links.get(0).getSectionsIdCount());
        assertEquals(NTPublicTransSection.PublicTransDirection.DOWN, links.get(1).getDirection());
        assertEquals(1, links.get(1).getSectionsIdCount());
        assertEquals("A", links.get(1).getSectionsId(0).getStart());
        assertEquals("B", links.get(1).getSectionsId(0).getEnd());
    }
}
