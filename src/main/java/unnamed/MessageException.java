package unnamed;

//異常處理
public class MessageException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it. str becomes getMessage().
     */
    public MessageException(String str) {
        super(str);
    }
}
