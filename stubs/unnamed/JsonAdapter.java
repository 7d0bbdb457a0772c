// Stand-in for the Gson piece's @JsonAdapter: names the TypeAdapter, TypeAdapterFactory,
// JsonSerializer or JsonDeserializer class to use for a type or field.
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface JsonAdapter {
    Class<?> value();

    boolean nullSafe() default true;
}
