/*
 * Gson factory that builds an adapter from a type's @JsonAdapter annotation. create reads the
 * annotation from the raw type and returns null when it is absent, so Gson falls through to its
 * other factories. createAdapter instantiates the named class through constructorConstructor and
 * turns that instance into a TypeAdapter.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * This type adapter factory handles types annotated with
 * {@link JsonAdapter @JsonAdapter}.
 */
public final class JsonAdapterFactory implements TypeAdapterFactory {
	public final ConstructorConstructor constructorConstructor;

	public JsonAdapterFactory(final ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override public <T> TypeAdapter<T> create(
		final Gson gson,
		final TypeToken<T> type) {
		final JsonAdapter annotation = type.getRawType().getAnnotation(
			JsonAdapter.class);
		if (annotation == null) {
			return null;
		}
		return (TypeAdapter<T>) createAdapter(constructorConstructor, gson, type,
			annotation);
	}

	public TypeAdapter<?> createAdapter(
		final ConstructorConstructor constructorConstructor,
		final Gson gson,
		final TypeToken<?> type,
		final JsonAdapter annotation) {

		final TypeToken<?> annotationType = TypeToken.get(annotation.value());
		final Object instance = constructorConstructor.get(annotationType)
			.construct();

		final TypeAdapter<?> typeAdapter;
		// The checks run in this order, so a class that is both a TypeAdapter and a factory is
		// used as a TypeAdapter. A serializer-only or deserializer-only class gets a
		// TreeTypeAdapter with the other side null.
		if (instance instanceof TypeAdapter) {
			typeAdapter = (TypeAdapter<?>) instance;
		} else if (instance instanceof TypeAdapterFactory) {
			typeAdapter = ((TypeAdapterFactory) instance).create(gson, type);
		} else if (instance instanceof JsonSerializer || instance instanceof JsonDeserializer) {
			final JsonSerializer serializer = instance instanceof JsonSerializer
				? (JsonSerializer) instance
				: null;
			final JsonDeserializer deserializer = instance instanceof JsonDeserializer
				? (JsonDeserializer) instance
				: null;
			typeAdapter = new TreeTypeAdapter(serializer, deserializer,
				gson, type, null);
		} else {
			throw new IllegalArgumentException("Invalid attempt to bind an " +
				"instance of " + instance.getClass().getName() + " as a " +
				"@JsonAdapter for " + type.toString() + ". @JsonAdapter value" +
				" must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or " +
				"JsonDeserializer.");
		}

		// A nested factory may return null for this type, so nullSafe is applied only to a real
		// adapter.
		if (typeAdapter != null && annotation.nullSafe()) {
			return typeAdapter.nullSafe();
		} else {
			return typeAdapter;
		}
	}
}
