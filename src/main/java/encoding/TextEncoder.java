/*
 * Base class for line-based byte-to-text encoders. encodeStream reads input in blocks of
 * bytesPerLine bytes and writes an optional line prefix. It then splits each block into atoms of
 * bytesPerAtom bytes for the subclass to encode, and writes a line suffix after each full block. A
 * block shorter than a line marks the end of input, so it gets no suffix and the loop stops.
 * initOutput has to run first because encodeLineSuffix writes through the shared PrintStream field
 * that it creates. encodeBytes wraps all of this for in-memory arrays and returns the output
 * decoded as ISO-8859-1 text.
 */
package encoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class TextEncoder {
    protected PrintStream out;

    public void encodeStream(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        byte[] buffer = new byte[bytesPerLine()];
        initOutput(outputStream);
        do
        {
            // A zero count means the previous block was exactly full and the input is used up, so
            // the loop ends without writing an empty line.
            int k = readInputBlock(inputStream, buffer);
            if (k == 0)
                break;
            encodeLinePrefix(outputStream, k);
            for (int i = 0; i < k; i += bytesPerAtom())
            {
                // The last atom of a block may be short. For example, k=10 with 3-byte atoms gives
                // atoms at 0, 3 and 6 of length 3, and one at 9 of length 1.
                if (i + bytesPerAtom() <= k)
                    encodeAtom(outputStream, buffer, i, bytesPerAtom());
                else
                    encodeAtom(outputStream, buffer, i, k - i);
            }
            // A short block is the final one, so it leaves before encodeLineSuffix and gets no
            // trailing line break.
            if (k < bytesPerLine())
                break;
            encodeLineSuffix(outputStream);
        } while (true);
        endOutput(outputStream);
    }


    protected void initOutput(OutputStream outputStream)
    {
        this.out = new PrintStream(outputStream);
    }

    protected void endOutput(OutputStream outputStream)
    {
    }

    protected int readInputBlock(InputStream inputStream, byte[] buffer)
            throws IOException
    {
        // Reads one byte at a time until the buffer is full or the stream reports -1. It returns
        // how many bytes it stored.
        for (int i = 0; i < buffer.length; i++)
        {
            int j = inputStream.read();
            if (j == -1)
                return i;
            buffer[i] = (byte)j;
        }
        return buffer.length;
    }

    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    protected void encodeLinePrefix(OutputStream outputStream, int length)
    {
    }

    protected abstract void encodeAtom(OutputStream outputStream, byte[] buffer, int i, int j) throws IOException;

    protected void encodeLineSuffix(OutputStream outputStream)
    {
        this.out.println();
    }

    public String encodeBytes(byte[] bytes)
    {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
        try
        {
            encodeStream(byteInput, byteOutput);
            return byteOutput.toString("8859_1");
        }
        catch (Exception e)
        {
            // Any failure, including a checked IOException from the streams, is rethrown as an
            // unchecked Error.
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}
