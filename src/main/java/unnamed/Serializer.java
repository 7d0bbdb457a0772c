package unnamed;

import java.io.IOException;

/**
 * 接口 Serializer 存放序列化的函數
 */
public interface Serializer<T> {
    /**
     * Returns the bytes for t, and throws IOException when it fails.
     */
    byte[] serialize(T t) throws IOException;
}
