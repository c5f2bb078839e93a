/*
 * Captures a full generic type, such as List<String>, as a value together with its raw class. It
 * is built either from an anonymous subclass or directly from a Class or Type. The stored type is
 * canonicalized and its hash cached, so equals and hashCode agree across instances.
 */
package app.typeref;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {

    final Type type;
    final Class<? super T> rawType;
    final int cachedHash;

    /**
     * For new TypeReference<Map<String,Integer>>(){}, type becomes Map<String,Integer> and rawType
     * becomes Map.
     */
    protected TypeReference() {
        this.type = resolveTypeArgument(this.getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    public static <T> TypeReference<T> ofClass(Class<T> clazz) {
        return new TypeReference<>(clazz);
    }

    public static TypeReference<?> ofType(Type type) {
        return new TypeReference<>(type);
    }

    // Reads the type argument T from the generic superclass of an anonymous subclass.
    static Type resolveTypeArgument(Class<?> subclass) {
        // Only the immediate superclass is read, so a class extending another TypeReference
        // subclass sees a plain Class here and also throws.
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parameterized = (ParameterizedType)superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares the canonical types, not rawType, so ofClass(String.class) equals any
        // other reference built for String.
        return o instanceof TypeReference && $Gson$Types.equals(this.type, ((TypeReference)o).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    /**
     * checkNotNull rejects a null type, and the type is canonicalized before rawType is derived;
     * for example, ofClass(String.class) yields type String and rawType String.
     */
    TypeReference(Type type) {
        type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.type = type;
        this.cachedHash = type.hashCode();
    }
}
