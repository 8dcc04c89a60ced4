package androidx.databinding;

/**
 * Generated in every app that uses data binding: DataBindingUtil's static initializer creates it.
 * It merges the app module's mapper, which collects the chat SDK's and the library mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.aldania.core.DataBinderMapperImpl());
    }
}
