// Stand-in for the Gson piece's TypeAdapterFactory: makes the piece-side TypeAdapter for a type,
// or null when it does not handle that type.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
