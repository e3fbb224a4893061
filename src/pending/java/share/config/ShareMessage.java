package share.config;

import com.xingin.xhssharesdk.a.c0_2;
import com.xingin.xhssharesdk.a.g;
import com.xingin.xhssharesdk.a.k_2;
import com.xingin.xhssharesdk.a.m_2;
import com.xingin.xhssharesdk.a.q_2;
import proto.ExtensionRegistry;
import proto.MessageLite;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Protobuf-lite message with ten scalar fields (1-10) and a string map (field 11).
 */
public final class ShareMessage extends k_2
    implements MessageLite {

    /**
     * Created lazily by c for ordinal 7 and read outside the lock there, so it must stay volatile
     * for the double-checked locking to publish it.
     */
    public static volatile k_2.b_2 parser;
    public static final ShareMessage defaultInstance;

    static {
        defaultInstance = new ShareMessage();
        defaultInstance.g();
    }

    public int channel_;

    // Entry codec for the map field 11
    public abstract static class MapDefaults {
        public static final com.xingin.xhssharesdk.a.h_2 codec;

        static {
            // Key and value share one entry type; a and b cast both key and value to String.
            c0_2.a_2 entryType = c0_2.a_2.c;
            codec = new com.xingin.xhssharesdk.a.h_2(entryType, entryType);
        }
    }

    public int type_;

    public q_2 extras;

    public String title_;

    public String desc_ = "";

    public String imageUrl_ = "";

    public String linkUrl_ = "";

    public int status_;

    public long timestamp_;

    public String shareId_ = "";

    public String extra_ = "";

    public static final ShareMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final void a(g codedOutputStream)
        throws IOException {
        int i = this.channel_;
        if (i != 0)
            codedOutputStream.j(1, i);
        if (!this.title_.isEmpty())
            codedOutputStream.p(2, this.title_);
        if (!this.desc_.isEmpty())
            codedOutputStream.p(3, this.desc_);
        if (!this.imageUrl_.isEmpty())
            codedOutputStream.p(4, this.imageUrl_);
        int j = this.type_;
        if (j != 0)
            codedOutputStream.j(5, j);
        if (!this.linkUrl_.isEmpty())
            codedOutputStream.p(6, this.linkUrl_);
        int k = this.status_;
        if (k != 0)
            codedOutputStream.j(7, k);
        long l = this.timestamp_;
        if (l != 0L)
            codedOutputStream.w(l);
        if (!this.shareId_.isEmpty())
            codedOutputStream.p(9, this.shareId_);
        if (!this.extra_.isEmpty())
            codedOutputStream.p(10, this.extra_);
        for (Map.Entry entry1 : (Set<Map.Entry>) this.extras.entrySet()) {
            com.xingin.xhssharesdk.a.h_2 mapentrylite = MapDefaults.codec;
            String key1 = (String) entry1.getKey();
            String value1 = (String) entry1.getValue();
            // Field 11 with wire type 2 (length-delimited): each map entry goes out as its own
            // nested message, one tag per entry.
            codedOutputStream.o(11, 2);
            // Length prefix of the entry: key size plus value size
            com.xingin.xhssharesdk.a.h_2.a_2 metadata = mapentrylite.a;
            int keySize = com.xingin.xhssharesdk.a.d_2.a(metadata.a, 1, key1);
            // The prefix must equal what the two d_2.d calls below write, and the same formula is
            // used in b(); if they differ, readers mis-frame this entry and everything after it.
            codedOutputStream.A(com.xingin.xhssharesdk.a.d_2.a(metadata.c, 2, value1) + keySize);
            metadata = mapentrylite.a;
            com.xingin.xhssharesdk.a.d_2.d(codedOutputStream, metadata.a, 1, key1);
            com.xingin.xhssharesdk.a.d_2.d(codedOutputStream, metadata.c, 2, value1);
        }
    }

    /**
     * Every string field must be non-null, because a(), b() and the merge in c call isEmpty() on
     * them.
     */
    public ShareMessage() {
        extras = q_2.a();
        title_ = "";
    }

    @Override
    public final int b() {
        // The size is cached in d, with -1 meaning not yet computed, so it is only computed once.
        int i = d;
        if (i != -1)
            return i;
        i = this.channel_;
        int j = 0;
        if (i != 0)
            j = 0 + g.n(1) + g.b(this.channel_);
        if (!this.title_.isEmpty())
            j += g.c(2, this.title_);
        if (!this.desc_.isEmpty())
            j += g.c(3, this.desc_);
        if (!this.imageUrl_.isEmpty())
            j += g.c(4, this.imageUrl_);
        i = this.type_;
        if (i != 0)
            j += g.n(5) + g.b(this.type_);
        if (!this.linkUrl_.isEmpty())
            j += g.c(6, this.linkUrl_);
        i = this.status_;
        if (i != 0)
            j += g.n(7) + g.b(this.status_);
        long l = this.timestamp_;
        if (l != 0L)
            j += g.n(8) + g.d(l);
        if (!this.shareId_.isEmpty())
            j += g.c(9, this.shareId_);
        if (!this.extra_.isEmpty())
            j += g.c(10, this.extra_);
        for (Map.Entry entry : (Set<Map.Entry>) this.extras.entrySet()) {
            com.xingin.xhssharesdk.a.h_2 mapentrylite = MapDefaults.codec;
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            com.xingin.xhssharesdk.a.h_2.a_2 metadata = mapentrylite.a;
            int keySize = com.xingin.xhssharesdk.a.d_2.a(metadata.a, 1, key);
            int k = com.xingin.xhssharesdk.a.d_2.a(metadata.c, 2, value) + keySize;
            // Each entry adds its body k plus tag 11 plus the varint length of k; an entry of k =
            // 6 bytes adds 6 + 1 + 1 = 8.
            j += k + g.n(11) + g.v(k);
        }
        d = j;
        return j;
    }

    // Dispatches on the ordinal of the library's method enum
    @Override
    public final Object c(k_2.h_2 methodToInvoke,
                                         Object arg0,
                                         Object arg1) {

        // Ordinal 0 returns the default, 1 merges, 2 parses, 3 freezes the map, 4 and 5 create
        // instances, and 7 returns the parser; the cases depend on the enum's order.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return defaultInstance;

            case 1: {
                k_2.f_2 f2 = (k_2.f_2) arg0;
                ShareMessage mapentrylite = (ShareMessage) arg1;
                // A field counts as present when it is non-zero or non-empty, the same rule a()
                // uses to skip fields; the visitor f2 picks the result from these flags.
                channel_ = f2.c(channel_ != 0,
                        channel_, mapentrylite.channel_ != 0, mapentrylite.channel_);
                title_ = f2.f(!title_.isEmpty(), title_, !mapentrylite.title_.isEmpty(), mapentrylite.title_);
                desc_ =  f2.f(!desc_.isEmpty(), desc_, !mapentrylite.desc_.isEmpty(), mapentrylite.desc_);
                imageUrl_ = f2.f(!imageUrl_.isEmpty(), imageUrl_, !mapentrylite.imageUrl_.isEmpty(), mapentrylite.imageUrl_);
                type_ =  f2.c(type_ != 0, type_, mapentrylite.type_ != 0, mapentrylite.type_);
                linkUrl_ =  f2.f(!linkUrl_.isEmpty(), linkUrl_, !mapentrylite.linkUrl_.isEmpty(), mapentrylite.linkUrl_);
                status_ =  f2.c(status_ != 0, status_, mapentrylite.status_ != 0, mapentrylite.status_);
                timestamp_ =  f2.b(timestamp_ != 0L, timestamp_, mapentrylite.timestamp_ != 0L, mapentrylite.timestamp_);
                shareId_ =  f2.f(!shareId_.isEmpty(), shareId_, !mapentrylite.shareId_.isEmpty(), mapentrylite.shareId_);
                extra_ =  f2.f(!extra_.isEmpty(), extra_, !mapentrylite.extra_.isEmpty(), mapentrylite.extra_);
                extras = f2.a(extras, mapentrylite.extras);
                return this;
            }

            case 2: {
                com.xingin.xhssharesdk.a.c_2 codedInputStream = (com.xingin.xhssharesdk.a.c_2) arg0;
                ExtensionRegistry extensionRegistry = (ExtensionRegistry) arg1;
                boolean flag = false;
                while (!flag) {
                    try {
                        // Tag = field << 3 | wire type: 8 is field 1 varint, 18 is field 2
                        // length-delimited, 64 is field 8 varint, and 90 is field 11
                        // length-delimited; 0 ends input.
                        int k = codedInputStream.k();
                        switch (k) {

                            case 0:
                                flag = true;
                                break;

                            case 8:
                                channel_ = codedInputStream.e();
                                break;

                            case 18:
                                title_ = codedInputStream.i();
                                break;

                            case 26:
                                desc_ = codedInputStream.i();
                                break;

                            case 34:
                                imageUrl_ = codedInputStream.i();
                                break;

                            case 40:
                                type_ = codedInputStream.e();
                                break;

                            case 50:
                                linkUrl_ = codedInputStream.i();
                                break;

                            case 56:
                                status_ = codedInputStream.e();
                                break;

                            case 64:
                                timestamp_ = codedInputStream.g();
                                break;

                            case 74:
                                shareId_ = codedInputStream.i();
                                break;

                            case 82:
                                extra_ = codedInputStream.i();
                                break;

                            case 90:
                                // When the a flag is unset, for example after case 3, the map is
                                // swapped for a new one before entries are added, so the old map
                                // is not written to.
                                if (!extras.a)
                                    extras = extras.isEmpty() ? new q_2<>() : new q_2<>(extras);
                                MapDefaults.codec.b(extras, codedInputStream, extensionRegistry);
                                break;

                            default:
                                // Unknown tags are skipped so newer fields do not break parsing; a
                                // false result from h ends the loop.
                                if (!codedInputStream.h(k))
                                    flag = true;
                                break;
                        }
                    } catch (m_2 invalidProtocolBufferException) {
                        // c declares no checked exceptions, so parse errors are rethrown
                        // unchecked; an IOException is first wrapped as m_2.
                        throw new RuntimeException(invalidProtocolBufferException);
                    } catch (IOException ioException) {
                        throw new RuntimeException((
                                new m_2(ioException.getMessage())));
                    }
                }
                // Parsing fills this instance; the method still returns defaultInstance, as it
                // does for case 6.
                break;
            }

            case 3: {
                // Clears the flag checked during parsing, so the next map entry forces a copy
                // first.
                extras.a = false;
                return null;
            }

            case 4:
                return new ShareMessage();

            case 5:
                return new ShareMessage.Builder2();

            case 6:
                break;

            case 7: {
                if ((parser == null))
                    synchronized (ShareMessage.class) {
                        if (parser == null)
                            parser = new k_2.b_2(defaultInstance);
                        else
                            return parser;
                    }
                return  parser;
            }

            default:
                throw new UnsupportedOperationException();
        }
        return defaultInstance;
    }

    public static final class Builder2 extends k_2.a_2
            implements MessageLite {

        public Builder2() {
            super(ShareMessage.getDefaultInstance());
        }

    }

}
