package mapstate;

import map.view.MapFrame;

/**
 * The map state of one frame owner; it holds the frame it belongs to and nothing else yet.
 */
public class StateHolder {

    private final MapFrame frame;

    public StateHolder(MapFrame frame) {
        this.frame = frame;
    }
}
