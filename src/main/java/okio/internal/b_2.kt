package okio.internal

import java.io.IOException
import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * Forwards reads to [delegate] and fails with an [IOException] as soon as the number of bytes
 * read does not match [b]: more bytes than [b], or end of stream before [b] bytes.
 *
 * When [c] is true, each read is capped at the bytes still expected, and -1 is returned once all
 * [b] bytes have been read.
 */
class b_2(
  delegate: Source,
  /** Number of bytes the delegate is expected to deliver. */
  private val b: Long,
  /** Whether reads are capped at the remaining expected byte count. */
  private val c: Boolean
) : ForwardingSource(delegate) {
  /** Number of bytes read so far. */
  private var d = 0L

  /**
   * When c is false, byteCount passes through uncapped, so any overrun is caught only after the
   * read, below.
   */
  override fun read(sink: Buffer, byteCount: Long): Long {
    val allowedBytesToRead = when {
      d > b -> 0L
      !c -> byteCount
      else -> {
        val remainingBytes = b - d
        // With the cap, reaching exactly b reports end of stream without asking the delegate for
        // more.
        if (remainingBytes == 0L) return -1L
        // For example, with b = 10 and d = 8, a request for 8192 bytes is capped to 2.
        byteCount.coerceAtMost(remainingBytes)
      }
    }
    val read = super.read(sink, allowedBytesToRead)
    // The -1 end-of-stream result is never added to d.
    if (read != -1L) d += read

    if ((d < b && read == -1L) || (d > b)) {
      // With b = 10, d = 8 before the call and 5 bytes read, d becomes 13 and the last 3 appended
      // bytes are dropped.
      if (read > 0L && d > b) {
        // Drop the surplus bytes that were just appended to the sink.
        a(
          sink, sink.size - (d - b)
        )
      }
      throw IOException("expected $b bytes but got $d")
    }
    return read
  }

  /** Keeps only the first [byteCount] bytes of [buffer]. */
  private fun a(buffer: Buffer, byteCount: Long) {
    // a moves every byte of buffer out, writes back the first byteCount, then discards the rest.
    val tmpBuffer = Buffer()
    tmpBuffer.writeAll(buffer)
    buffer.write(
      tmpBuffer,
      byteCount
    )
    tmpBuffer.clear()
  }
}
