package okio.internal

import java.io.IOException
import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * Forwards reads to [delegate] and fails with an [IOException] as soon as the number of bytes
 * read does not match [size]: more bytes than [size], or end of stream before [size] bytes.
 *
 * When [truncate] is true, each read is capped at the bytes still expected, and -1 is returned
 * once all [size] bytes have been read.
 */
class b_2(
  delegate: Source,
  /** Number of bytes the delegate is expected to deliver. */
  private val size: Long,
  /** Whether reads are capped at the remaining expected byte count. */
  private val truncate: Boolean
) : ForwardingSource(delegate) {
  /** Number of bytes read so far. */
  private var bytesReceived = 0L

  /**
   * When truncate is false, byteCount passes through uncapped, so any overrun is caught only
   * after the read, below.
   */
  override fun read(sink: Buffer, byteCount: Long): Long {
    val allowedBytesToRead = when {
      bytesReceived > size -> 0L
      !truncate -> byteCount
      else -> {
        val remainingBytes = size - bytesReceived
        // With the cap, reaching exactly size reports end of stream without asking the delegate
        // for more.
        if (remainingBytes == 0L) return -1L
        // For example, with size = 10 and bytesReceived = 8, a request for 8192 bytes is capped
        // to 2.
        byteCount.coerceAtMost(remainingBytes)
      }
    }
    val read = super.read(sink, allowedBytesToRead)
    // The -1 end-of-stream result is never added to bytesReceived.
    if (read != -1L) bytesReceived += read

    if ((bytesReceived < size && read == -1L) || (bytesReceived > size)) {
      // With size = 10, bytesReceived = 8 before the call and 5 bytes read, bytesReceived
      // becomes 13 and the last 3 appended bytes are dropped.
      if (read > 0L && bytesReceived > size) {
        // Drop the surplus bytes that were just appended to the sink.
        truncateToSize(
          sink, sink.size - (bytesReceived - size)
        )
      }
      throw IOException("expected $size bytes but got $bytesReceived")
    }
    return read
  }

  /** Keeps only the first [byteCount] bytes of [buffer]. */
  private fun truncateToSize(buffer: Buffer, byteCount: Long) {
    // truncateToSize moves every byte of buffer out, writes back the first byteCount, then
    // discards the rest.
    val tmpBuffer = Buffer()
    tmpBuffer.writeAll(buffer)
    buffer.write(
      tmpBuffer,
      byteCount
    )
    tmpBuffer.clear()
  }
}
