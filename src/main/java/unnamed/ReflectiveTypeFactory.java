/*
 * Builds Gson-style adapters that map an object's fields to JSON by reflection. create gets an
 * instance constructor and collects bound fields for the class and each superclass into an ordered
 * name map. Adapter uses that map both to write each serializable field and to read a JSON object
 * into a new instance, skipping names it does not know. The Excluder decides which fields take
 * part, @SerializedName or the naming strategy gives their names, and @JsonAdapter or a default
 * gives their value adapters.
 */
package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveTypeFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;
    public final FieldNamingStrategy fieldNamingPolicy;
    public final Excluder excluder;
    public final JsonAdapterFactory jsonAdapterFactory;

    public ReflectiveTypeFactory(ConstructorConstructor constructorConstructor,
                                 FieldNamingStrategy fieldNamingPolicy,
                                 Excluder excluder,
                                 JsonAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    public boolean includeField(Field f, boolean serialize) {
        return includeField(f, serialize, excluder);
    }

    /**
     * A field takes part in a direction only when neither its declared type nor the field itself
     * is excluded for that direction.
     */
    public static boolean includeField(Field f, boolean serialize, Excluder excluder) {
        return !excluder.excludeClass(f.getType(), serialize)
                && !excluder.excludeField(f, serialize);
    }

    public final List<String> getFieldNames(Field f) {
        SerializedName annotation = f.getAnnotation(SerializedName.class);
        if (annotation == null) {
            String name = fieldNamingPolicy.translateName(f);
            return Collections.singletonList(name);
        }

        String serializedName = annotation.value();
        String[] alternates = annotation.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }

        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(serializedName);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        // Returning null lets Gson move on to the next factory for types this one does not handle.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new Adapter<T>(constructor, getBoundFields(gson, type, raw));
    }

    public final BoundField createBoundField(
            final Gson context, final Field field, final String name,
            final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter<?> mapped = null;
        if (annotation != null) {
            mapped = jsonAdapterFactory.createAdapter(constructorConstructor, context, fieldType, annotation);
        }
        // Records whether the annotation gave an adapter, because that adapter is used as is on
        // write while the default one gets a runtime-type wrapper.
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) mapped = new GsonTypeAdapter<>(context, fieldType.getType());

        final TypeAdapter<?> typeAdapter = mapped;
        return new BoundField(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"}) // the type adapter and field type always agree
            @Override public void write(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // Without an annotation adapter, each write builds a new runtime-type wrapper from
                // the field's declared type.
                TypeAdapter t = jsonAdapterPresent ? typeAdapter
                        : new TypeAdapterRuntimeTypeWrapper(context, typeAdapter, fieldType.getType());
                t.write(writer, fieldValue);
            }
            @Override public void read(JsonReader reader, Object value) throws IllegalAccessException {
                Object fieldValue = typeAdapter.read(reader);
                // A JSON null read into a primitive field is not set, so the field keeps whatever
                // value construction gave it.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }
            @Override public boolean writeField(Object value) throws IllegalAccessException {
                // A field whose value is the object itself is left out, which stops a direct
                // self-reference from being written endlessly.
                return serialized && field.get(value) != value;
            }
        };
    }

    public final Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        // Interfaces have no fields to bind, so they get an empty map.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        // Walks from the requested class up to, but not including, Object; subclass fields enter
        // the map first, which also sets the order in which they are written.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = includeField(field, true);
                boolean deserialize = includeField(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                // Made accessible here, which is why Adapter treats IllegalAccessException as
                // impossible.
                field.setAccessible(true);
                // Resolves type variables against the current type, so a field of type T in a
                // generic superclass gets the concrete type argument.
                Type fieldType = Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    if (i != 0) serialize = false; // only serialize the default name
                    BoundField boundField = createBoundField(context, field, name,
                            TypeToken.get(fieldType), serialize, deserialize);
                    // put returns any field already bound under this name, and the first clash is
                    // kept for the error. A subclass and superclass that both have a field named
                    // id fail when the superclass is reached.
                    BoundField replaced = result.put(name, boundField);
                    if (previous == null) previous = replaced;
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            // Moves to the superclass, with its type arguments resolved from the current type.
            type = TypeToken.get(Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    public static abstract class BoundField {
        public final String name;
        public final boolean serialized;
        public final boolean deserialized;

        public BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }
        public abstract boolean writeField(Object value) throws IllegalAccessException;
        public abstract void write(JsonWriter writer, Object value)
                throws IOException, IllegalAccessException;
        public abstract void read(JsonReader reader, Object value)
                throws IllegalAccessException;
    }

    public static final class Adapter<T> extends TypeAdapter<T> {
        public final ObjectConstructor<T> constructor;
        public final Map<String, BoundField> boundFields;

        public Adapter(ObjectConstructor<T> constructor, Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override public T read(JsonReader reader){
            // A JSON null returns null without constructing an instance.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            T instance = constructor.construct();

            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    BoundField field = boundFields.get(name);
                    // Unknown names and fields not meant for reading are skipped together with
                    // their whole value.
                    if (field == null || !field.deserialized) {
                        reader.skipValue();
                    } else {
                        field.read(reader, instance);
                    }
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from the reader, such as one for an unexpected token,
                // is rethrown as JsonSyntaxException.
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            reader.endObject();
            return instance;
        }

        @Override public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                // Fields are written in map order; writeField decides for each value whether the
                // property appears.
                for (BoundField boundField : boundFields.values()) {
                    if (boundField.writeField(value)) {
                        out.name(boundField.name);
                        boundField.write(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }
    }
}
