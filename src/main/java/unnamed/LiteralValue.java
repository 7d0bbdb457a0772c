package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;

/**
 * A literal held as a Number, String or Boolean; characters are turned into one-character strings,
 * so a char literal and the matching string compare equal.
 */
public final class LiteralValue extends JsonElement {

	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	// Constants
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	public static final Class<?>[] WRAPPER_TYPES =
		{ int.class, long.class, short.class, float.class, double.class,
			byte.class, boolean.class, char.class, Integer.class, Long.class,
			Short.class, Float.class, Double.class, Byte.class, Boolean.class,
			Character.class };

	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	// Members
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	public Object value;

	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	// Constructors
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	public LiteralValue(final Number value) {
		setValue(value);
	}

	public LiteralValue(final String value) {
		setValue(value);
	}

	public LiteralValue(final Boolean value) {
		setValue(value);
	}

	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	// Helpers
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	public static boolean isIntegral(final LiteralValue primitive) {
		if (primitive.value instanceof Number) {
			final Number number = (Number) primitive.value;
			// Only these types count as integral; Float, Double and any other Number subclass fall
			// through to the double comparison in equals and hashCode.
			if (number instanceof BigInteger || number instanceof Long ||
				number instanceof Integer || number instanceof Short ||
				number instanceof Byte) {
				return true;
			}
		}
		return false;
	}

	public static boolean isStringOrWrapper(final Object o) {
		if (o instanceof String) {
			return true;
		}
		// A null argument reaches getClass and throws NullPointerException rather than returning
		// false.
		final Class<?> c = o.getClass();
		for (final Class<?> type : WRAPPER_TYPES) {
			// Primitive class objects never match the class of a boxed object, so only the wrapper
			// entries can return true here.
			if (type.isAssignableFrom(c)) {
				return true;
			}
		}
		return false;
	}

	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	// Getter & Setter
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	public void setValue(final Object value) {
		if (value instanceof Character) {
			// characters are stored as single character strings
			this.value = String.valueOf(((Character) value).charValue());
		} else {
			// Anything other than a Number, String or wrapper is rejected; null throws from
			// isStringOrWrapper before the check runs.
			Preconditions.checkArgument(value instanceof Number ||
				isStringOrWrapper(value));
			this.value = value;
		}
	}

	@Override public String getAsString() {
		if (isNumber()) {
			return getAsNumber().toString();
		} else if (isBoolean()) {
			return getAsBooleanWrapper().toString();
		} else {
			// Only strings reach here, because setValue turns characters into strings and admits
			// nothing else besides numbers and booleans.
			return (String) value;
		}
	}

	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	// Methods
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	public boolean isBoolean() {
		return value instanceof Boolean;
	}

	/**
	 * Returns whether this value is a Number.
	 */
	public boolean isNumber() {
		return value instanceof Number;
	}

	/**
	 * Returns whether this value is a String.
	 */
	public boolean isString() {
		return value instanceof String;
	}

	/**
	 * Returns the {@code boolean} representation of this value.
	 */
	public boolean getAsBoolean() {
		if (isBoolean()) {
			return getAsBooleanWrapper();
		} else {
			// Check to see if the value as a String is "true" in any case.
			return Boolean.parseBoolean(getAsString());
		}
	}

	public Boolean getAsBooleanWrapper() {
		return (Boolean) value;
	}

	/**
	 * Returns the {@code double} representation of this value.
	 */
	public double getAsDouble() {
		return isNumber() ? getAsNumber().doubleValue() : Double
			.parseDouble(getAsString());
	}

	/**
	 * Returns the {@code int} representation of this value.
	 */
	public int getAsInt() {
		return isNumber() ? getAsNumber().intValue() : Integer
			.parseInt(getAsString());
	}

	/**
	 * Returns the {@code long} representation of this primitive.
	 */
	public long getAsLong() {
		return isNumber() ? getAsNumber().longValue() : Long
			.parseLong(getAsString());
	}

	/**
	 * Returns the {@link Number} implementation representing the value of this primitive. If
	 * this primitive is generated with a string value, a lazily parsed {@link Number} is
	 * constructed and returned.
	 */
	public Number getAsNumber() {
		// A string value is wrapped anew on every call and parsed only when the number is read.
		return value instanceof String ? new LazilyParsedNumber((String) value)
			: (Number) value;
	}

	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	// Super
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	@Override public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		}
		final LiteralValue other = (LiteralValue) obj;
		// value is only null when the public field is assigned directly, since setValue rejects
		// null.
		if (value == null) {
			return other.value == null;
		}
		// Integral values compare as longs, so Integer 1 equals Long 1.
		if (isIntegral(this) && isIntegral(other)) {
			return getAsNumber().longValue() == other.getAsNumber().longValue();
		}
		if (value instanceof Number && other.value instanceof Number) {
			final double a = getAsNumber().doubleValue();
			final double b = other.getAsNumber().doubleValue();
			// NaN is never == to itself, so two NaN values are matched explicitly.
			return a == b || Double.isNaN(a) && Double.isNaN(b);
		}
		return value.equals(other.value);
	}

	@Override public int hashCode() {
		if (value == null) {
			return 31;
		}
		if (isIntegral(this)) {
			// Folds the high 32 bits into the low 32 bits; Integer 1 and Long 1 both hash to 1.
			final long value = getAsNumber().longValue();
			return (int) (value ^ (value >>> 32));
		}
		if (value instanceof Number) {
			// Non-integral numbers hash the bit pattern of their double value.
			final long value = Double
				.doubleToLongBits(getAsNumber().doubleValue());
			return (int) (value ^ (value >>> 32));
		}
		return value.hashCode();
	}

	// A literal value is kept as it is, so a copy of it is itself.
	@Override public LiteralValue deepCopy() {
		return this;
	}

	// In gson's hierarchy a literal is its JSON primitive, so gson prints and writes it as one.
	@Override public boolean isJsonPrimitive() {
		return true;
	}

	@Override public JsonPrimitive getAsJsonPrimitive() {
		return isNumber() ? new JsonPrimitive(getAsNumber())
			: isBoolean() ? new JsonPrimitive(getAsBooleanWrapper()) : new JsonPrimitive(getAsString());
	}

}
