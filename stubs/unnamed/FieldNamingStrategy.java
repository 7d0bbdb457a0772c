// Stand-in for the Gson piece's FieldNamingStrategy: the JSON name of a field without
// @SerializedName.
package unnamed;

import java.lang.reflect.Field;

public interface FieldNamingStrategy {
    String translateName(Field f);
}
