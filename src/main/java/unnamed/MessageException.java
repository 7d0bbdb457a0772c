package unnamed;

//異常處理
public class MessageException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it. message becomes getMessage().
     */
    public MessageException(String message) {
        super(message);
    }
}
