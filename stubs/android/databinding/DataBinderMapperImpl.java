// Stand-in for the per-app mapper that the data-binding compiler generates (no build here runs it).
// DataBindingUtil creates it; it consults each module's own DataBinderMapperImpl of the tree, found
// by name (addMapper takes the package and appends ".DataBinderMapperImpl"), so a module that is not
// built yet is skipped (MergedDataBinderMapper ignores a missing class).
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.template.list");
        addMapper("com.template.edit");
        addMapper("com.template.webview");
        addMapper("com.elbelix.template");
        addMapper("com.obvivia");
    }
}
