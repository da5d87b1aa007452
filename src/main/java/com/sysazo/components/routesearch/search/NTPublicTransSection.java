/*
 * Holds a public-transport search condition: a transport kind, an ordered list of link segments
 * and an optional departure time kept as the base class's specify time. Each segment pairs a link
 * ID and a direction with the boarding sections on that link. The constructor copies the segment
 * list it is given and hands it out only as a read-only view. Segments themselves grow only
 * through addSectionsId.
 */
package com.sysazo.components.routesearch.search;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 公共交通の経路探索条件です. 乗る路線(リンク)とその向き、路線ごとの乗車区間を順に持ちます.
 */
public class NTPublicTransSection extends NTRouteSection {

    /**
     * 公共交通の種別
     */
    public enum PublicTransType {
        PUBLIC_TRANS_TRAIN
    }

    /**
     * 路線の向き
     */
    public enum PublicTransDirection {
        UP,
        DOWN
    }

    /**
     * 乗る路線(リンク)とその向き、乗車区間の一覧です.
     */
    public static class LinkSegment implements Serializable {

        private final String mLinkId;
        private final PublicTransDirection mDirection;
        /**
         * Filled only by addSectionsId, which drops null, so getSectionsId never returns a null
         * entry.
         */
        private final List<NTPublicTransSectionsId> mSectionsIds = new ArrayList<NTPublicTransSectionsId>();

        public LinkSegment(String linkId, PublicTransDirection direction) {
            mLinkId = linkId;
            mDirection = direction;
        }

        public String getLinkId() {
            return mLinkId;
        }

        public PublicTransDirection getDirection() {
            return mDirection;
        }

        public int getSectionsIdCount() {
            return mSectionsIds.size();
        }

        /**
         * An index outside 0 to getSectionsIdCount() - 1 throws IndexOutOfBoundsException.
         */
        public NTPublicTransSectionsId getSectionsId(int index) {
            return mSectionsIds.get(index);
        }

        /**
         * 乗車区間を追加します. nullは追加しません.
         */
        public void addSectionsId(NTPublicTransSectionsId sectionsId) {
            if (sectionsId != null) {
                mSectionsIds.add(sectionsId);
            }
        }
    }

    private final PublicTransType mType;
    /**
     * A copy of the caller's list, so later changes to that list do not reach the section; the
     * segment objects themselves are shared.
     */
    private final List<LinkSegment> mLinkSegments;
    /**
     * Starts at -1 and changes only through setPriority, which stores any code without checking
     * it.
     */
    private int mPriority = -1;

    /**
     * @param departureTime 出発時刻. nullなら指定なし.
     */
    public NTPublicTransSection(PublicTransType type, List<LinkSegment> linkSegments, Date departureTime) {
        mType = type;
        // A null list becomes an empty one, so getLinkSegments never returns null.
        mLinkSegments = linkSegments == null ? new ArrayList<LinkSegment>() : new ArrayList<LinkSegment>(linkSegments);
        if (departureTime != null) {
            // With a null time the base class keeps its default DEPATURE type and a null time.
            setSpecifyTime(SpecifyType.DEPATURE, departureTime);
        }
    }

    public List<LinkSegment> getLinkSegments() {
        // Adding to or removing from the view throws UnsupportedOperationException, but sections
        // can still be added to the segments inside it.
        return Collections.unmodifiableList(mLinkSegments);
    }

    @Override
    public NTTransportType getTransportType() {
        return NTTransportType.PUBLIC_TRANSPORT;
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }
}
