// Stand-in for the Fabric piece's FabricContext: a kit's own context, whose files, cache and
// preferences are kept apart from the app's under the kit's path and name.
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.io.File;

public class FabricContext extends ContextWrapper {
    public final String componentName;
    public final String componentPath;

    public FabricContext(Context base, String componentName, String componentPath) {
        super(base);
        this.componentName = componentName;
        this.componentPath = componentPath;
    }

    @Override public File getFilesDir() {
        return prepare(new File(super.getFilesDir(), componentPath));
    }

    @Override public File getCacheDir() {
        return prepare(new File(super.getCacheDir(), componentPath));
    }

    @Override public SharedPreferences getSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(componentName + ":" + name, mode);
    }

    public File prepare(File dir) {
        dir.mkdirs();
        return dir;
    }
}
