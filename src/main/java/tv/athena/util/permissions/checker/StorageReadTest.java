package tv.athena.util.permissions.checker;

import android.os.Environment;

import java.io.File;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\b\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016\u00a8\u0006\u0005"},
   d2 = {"Ltv/athena/util/permissions/checker/StorageReadTest;", "Ltv/athena/util/permissions/checker/PermissionTest;", "()V", "test", "", "utils_release"}
)
public final class StorageReadTest implements PermissionTest {

   @Override
   public boolean test() throws Throwable {
      File storage = Environment.getExternalStorageDirectory();
      boolean exists = storage.exists();
      boolean result = false;
      if (exists && storage.canRead()) {
         long lastModified = storage.lastModified();
         String[] fileList = storage.list();
         return lastModified > 0L && fileList != null ? true : result;
      }

      return false;
   }
}
