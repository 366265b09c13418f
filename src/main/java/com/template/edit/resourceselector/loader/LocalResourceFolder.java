/*
 * Groups LocalResource entries under a folder name and path, with the first entry serving as cover
 * and the list size as the count. ALL_MEDIA_PATH is a path value for a folder that gathers all
 * media. Equality needs both name and path non-null and matching, and hashCode combines the same
 * two fields.
 */
package com.template.edit.resourceselector.loader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalResourceFolder implements Serializable {

    // 所有资源
    public static final String ALL_MEDIA_PATH = "com.media.all";

    private String name;
    private String path;
    /**
     * Public and returned directly by getResourceList, so callers share and can change this very
     * list.
     */
    public ArrayList<LocalResource> resourceList = new ArrayList<LocalResource>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<LocalResource> getResourceList() {
        return resourceList;
    }

    /**
     * Null or empty input is ignored; entries are appended in order with no duplicate check.
     */
    public void addResourceList(List<LocalResource> resourceList) {
        if (resourceList == null || resourceList.size() == 0) {
            return;
        }
        this.resourceList.addAll(resourceList);
    }

    public String getCoverPath(){
        if(resourceList != null && resourceList.size() > 0){
            // The cover is the first entry's path, so it depends on insertion order; an empty
            // folder gives null.
            return resourceList.get(0).path;
        }
        return null;
    }

    public int getImageNum() {
        // Counts every entry, videos included.
        return resourceList.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof LocalResourceFolder)) {
            return false;
        }

        LocalResourceFolder f = (LocalResourceFolder) o;

        // A folder with a null name or path equals only itself.
        return (name != null && name.equals(f.name))
                && (path != null && path.equals(f.path));
    }

    @Override
    public int hashCode() {
        int result = (name != null ? name.hashCode() : 0);
        result = result * 31 + (path != null ? path.hashCode() : 0);
        return result;
    }

}
