/*
 * Pairs the navigation starter and dynamic settings handed to PropertyItem with a guide image
 * format. The format is BMP until setGuideImageFormat replaces it, and the setter stores any value
 * as given, null included.
 */
package properties;

import com.sysazo.libra.core.LibraGuideImageFormat;
import com.sysazo.libra.setting.LibraNavigationDynamicSetting;
import com.sysazo.libra.setting.LibraNavigationStarterSetting;

/**
 * 経路案内の設定.
 */
public class NavigationProperties extends PropertyItem {

    private LibraGuideImageFormat imageSetting = LibraGuideImageFormat.BMP;

    public NavigationProperties() {
        super(new LibraNavigationStarterSetting(), new LibraNavigationDynamicSetting());
    }

    public LibraGuideImageFormat getImageSetting() {
        return imageSetting;
    }

    public void setGuideImageFormat(LibraGuideImageFormat imageSetting) {
        this.imageSetting = imageSetting;
    }
}
