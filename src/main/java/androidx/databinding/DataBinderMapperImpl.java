package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up by this name: it hands each layout tag to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zaldezo.mobile.DataBinderMapperImpl());
  }
}
