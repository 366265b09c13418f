// Stand-in for the per-app mapper that the data-binding compiler generates (no build here runs it).
// DataBindingUtil creates it; it consults each module's own DataBinderMapperImpl of the tree, found
// by name, so a module that is not built yet is skipped (MergedDataBinderMapper ignores a missing class).
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.template.list.DataBinderMapperImpl");
        addMapper("com.template.edit.DataBinderMapperImpl");
        addMapper("com.template.webview.DataBinderMapperImpl");
        addMapper("com.elbelix.template.DataBinderMapperImpl");
        addMapper("com.obvivia.DataBinderMapperImpl");
    }
}
