/*
 * Interface for writing a time and reference, flushing, reading the response header and bytes, and
 * closing.
 */
package unnamed;

public interface Channel
{
    public void write(long remoteTime, String reference);

    public void flush();

    public ResponseHeader getHeader();

    public byte[] readBytes();

    public void close();
}
