package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;

import org.junit.Test;

public class GsonPiecesTest {
    public static class Upper extends TypeAdapter<Named> {
        @Override public void write(JsonWriter out, Named value) throws IOException {
            out.delegate.value(value.name.toUpperCase());
        }

        @Override public Named read(JsonReader reader) {
            try {
                Named named = new Named();
                named.name = reader.delegate.nextString().toUpperCase();
                return named;
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
        }
    }

    @JsonAdapter(Upper.class)
    public static class Named {
        String name;
    }

    @JsonAdapter(value = Upper.class, nullSafe = false)
    public static class Unsafe {
    }

    @JsonAdapter(String.class)
    public static class Invalid {
    }

    public static class Movie {
        @SerializedName(value = "title", alternate = {"name"}) String title;
        int year = 1999;
        @JsonAdapter(Upper.class) Named director;
    }

    final Gson gson = new Gson();
    final ConstructorConstructor constructors = new ConstructorConstructor();
    final JsonAdapterFactory factory = new JsonAdapterFactory(constructors);

    @Test
    public void literalValuesCompareNumbersAcrossTypes() {
        assertEquals(new LiteralValue(1), new LiteralValue(1L));
        assertEquals(new LiteralValue(1).hashCode(), new LiteralValue(BigInteger.ONE).hashCode());
        assertEquals(new LiteralValue(1.5f), new LiteralValue(1.5d));
        assertEquals(new LiteralValue(1.5f).hashCode(), new LiteralValue(1.5d).hashCode());
        assertEquals(new LiteralValue(Double.NaN), new LiteralValue(Float.NaN));
        assertNotEquals(new LiteralValue(1), new LiteralValue("1"));
        LiteralValue letter = new LiteralValue("x");
        letter.setValue('a');
        assertEquals(new LiteralValue("a"), letter);
        assertEquals(3, new LiteralValue("3").getAsNumber().intValue());
    }

    @Test
    public void literalValuesPrintAndSerialiseAsJsonLiterals() {
        assertEquals("5", new LiteralValue(5).toString());
        JsonObject movie = new JsonObject();
        movie.add("title", new LiteralValue("Heat"));
        movie.add("seen", new LiteralValue(true));
        assertEquals("{\"title\":\"Heat\",\"seen\":true}", gson.toJson(movie));
    }

    @Test
    public void adapterFactoryFollowsTheAnnotation() throws IOException {
        assertNull(factory.create(gson, TypeToken.get(Movie.class)));
        TypeAdapter<Named> named = factory.create(gson, TypeToken.get(Named.class));
        assertNull(named.read(new JsonReader(new StringReader("null"))));
        assertEquals("ABC", named.read(new JsonReader(new StringReader("\"abc\""))).name);
        StringWriter out = new StringWriter();
        named.write(new JsonWriter(out), null);
        assertEquals("null", out.toString());
        assertSame(Upper.class, factory.create(gson, TypeToken.get(Unsafe.class)).getClass());
        try {
            factory.create(gson, TypeToken.get(Invalid.class));
        } catch (IllegalArgumentException expected) {
            return;
        }
        throw new AssertionError("String accepted as an adapter");
    }

    @Test
    public void reflectiveAdapterReadsAlternatesAndWritesTheFirstName() throws IOException {
        ReflectiveTypeFactory reflective = new ReflectiveTypeFactory(constructors,
                FieldNamingPolicy.IDENTITY::translateName, new Excluder(), factory);
        TypeAdapter<Movie> adapter = reflective.create(gson, TypeToken.get(Movie.class));
        Movie movie = adapter.read(new JsonReader(new StringReader(
                "{\"name\":\"Heat\",\"year\":null,\"director\":\"mann\",\"x\":[1]}")));
        assertEquals("Heat", movie.title);
        assertEquals(1999, movie.year);
        assertEquals("MANN", movie.director.name);
        StringWriter out = new StringWriter();
        adapter.write(new JsonWriter(out), movie);
        assertEquals("{\"title\":\"Heat\",\"year\":1999,\"director\":\"MANN\"}", out.toString());
    }
}
