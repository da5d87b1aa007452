package map.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The names of a map context's key tile layers, in the order their layers are drawn.
 */
public class KeyHolder {

    private final List<String> keyNames;

    public KeyHolder(List<String> keyNames) {
        this.keyNames = Collections.unmodifiableList(new ArrayList<>(keyNames));
    }

    public List<String> getKeyNameList() {
        return keyNames;
    }
}
