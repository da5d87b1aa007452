package androidx.databinding;

/**
 * The mapper DataBindingUtil creates (the data-binding build writes this class into the app): it
 * hands the app module's layouts, and through its dependencies the base adapters', to the merged
 * lookup.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.sysazo.local.navitimetruck.DataBinderMapperImpl());
    }
}
