/*
 * Republishes the R.styleable attribute arrays under one class, one field per custom view or
 * attribute group. Each field is assigned the same array reference as its R.styleable entry, not a
 * copy. Writing an element through either name changes the array both names see. The fields are
 * set once when the class is first used. The private constructor stops instantiation, so the class
 * serves only as a namespace.
 */
package com.sysazo.local.navitimetruck;

/**
 * The attribute arrays the custom views read by index. Each is the styleable aapt makes from
 * res/values/attrs.xml, where the attrs of each array are declared in index order.
 */
public final class AppStyleables {

    public static final int[] Copyright = R.styleable.Copyright;
    public static final int[] CustomDistanceView = R.styleable.CustomDistanceView;
    public static final int[] ExpressSimpleDirectionImageView = R.styleable.ExpressSimpleDirectionImageView;
    public static final int[] GuideDirectionBgImageView = R.styleable.GuideDirectionBgImageView;
    public static final int[] HorizontalFadingEdgeLayout = R.styleable.HorizontalFadingEdgeLayout;
    public static final int[] ImageCheckListItem = R.styleable.ImageCheckListItem;
    public static final int[] LaneBgColor = R.styleable.LaneBgColor;
    public static final int[] LaneDirectionLayout = R.styleable.LaneDirectionLayout;
    public static final int[] LaneInfoView = R.styleable.LaneInfoView;
    public static final int[] LimitSpeedImageView = R.styleable.LimitSpeedImageView;
    public static final int[] LoadingLayout = R.styleable.LoadingLayout;
    public static final int[] MatchedImageView = R.styleable.MatchedImageView;
    public static final int[] NaviInteger = R.styleable.NaviInteger;
    public static final int[] NaviParts = R.styleable.NaviParts;
    public static final int[] NaviString = R.styleable.NaviString;
    public static final int[] NoDataLayout = R.styleable.NoDataLayout;
    public static final int[] SapaFacilityLayout = R.styleable.SapaFacilityLayout;
    public static final int[] SignalImageView = R.styleable.SignalImageView;
    public static final int[] SmoothIndicatorTabHost = R.styleable.SmoothIndicatorTabHost;
    public static final int[] SpotDetailCoordinatorLayout = R.styleable.SpotDetailCoordinatorLayout;
    public static final int[] SquareLayout = R.styleable.SquareLayout;
    public static final int[] TabStyleRadioButton = R.styleable.TabStyleRadioButton;
    public static final int[] TrafficInfoView = R.styleable.TrafficInfoView;

    /**
     * Empty private constructor: nothing can create an instance, so only the static fields are
     * used.
     */
    private AppStyleables() {
    }
}
