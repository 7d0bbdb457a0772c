// Stand-in for the Gson piece's @SerializedName: the JSON name of a field and the alternate names
// accepted when reading.
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SerializedName {
    String value();

    String[] alternate() default {};
}
