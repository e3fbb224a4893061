/*
 * Encodes, sizes and decodes a protobuf-lite message whose public fields hold ten scalar values
 * and a string-to-string map. writeTo and getSerializedSize walk the fields in number order under
 * the same skip rule, leaving out zero numbers and empty strings, so the two must agree byte for
 * byte. The size is cached after its first computation. Parsing, merging, freezing and creating
 * instances go through dynamicMethod, keyed by the ordinal the protobuf runtime passes in. One
 * immutable default instance is built at class load and shared as the prototype for the parser and
 * Builder2.
 */
package share.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Protobuf-lite message with ten scalar fields (1-10) and a string map (field 11).
 */
public final class ShareMessage extends GeneratedMessageLite
    implements MessageLiteOrBuilder {

    /**
     * Created lazily by dynamicMethod for ordinal 7 and read outside the lock there, so it must stay volatile
     * for the double-checked locking to publish it.
     */
    public static volatile GeneratedMessageLite.DefaultInstanceBasedParser parser;
    /**
     * Built once and frozen in the static block below. It is returned by getDefaultInstance and by
     * dynamicMethod cases 0, 2 and 6, and it seeds the parser and Builder2.
     */
    public static final ShareMessage defaultInstance;

    static {
        defaultInstance = new ShareMessage();
        // Runs right after construction, so the shared instance is frozen before any other code
        // can obtain it.
        defaultInstance.makeImmutable();
    }

    /**
     * Field 1, int32; 0 counts as absent and is neither written nor counted.
     */
    public int channel_;

    // Entry codec for the map field 11
    public abstract static class MapDefaults {
        /**
         * Key and value are both strings defaulting to "", so each entry is encoded as a small
         * nested message with the key as field 1 and the value as field 2.
         */
        public static final MapEntryLite<String, String> codec;

        static {
            WireFormat.FieldType entryType = WireFormat.FieldType.STRING;
            codec = MapEntryLite.newDefaultInstance(entryType, "", entryType, "");
        }
    }

    /**
     * Field 5, int32, with the same zero rule as channel_.
     */
    public int type_;

    /**
     * Field 11. It starts as the shared empty map field and is replaced by a mutable copy before
     * the first parsed entry is added.
     */
    public MapFieldLite extras;

    /**
     * Field 2; it is set to "" in the constructor rather than here, unlike the other strings.
     */
    public String title_;

    /**
     * Field 3.
     */
    public String desc_ = "";

    /**
     * Field 4.
     */
    public String imageUrl_ = "";

    /**
     * Field 6.
     */
    public String linkUrl_ = "";

    /**
     * Field 7, int32.
     */
    public int status_;

    /**
     * Field 8, int64.
     */
    public long timestamp_;

    /**
     * Field 9.
     */
    public String shareId_ = "";

    /**
     * Field 10.
     */
    public String extra_ = "";

    public static final ShareMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream)
        throws IOException {
        // Scalars go out in ascending field order. For channel_ = 3 this writes tag byte 8, which
        // is (1 << 3) with varint wire type 0, then the value 3, two bytes in all.
        int i = this.channel_;
        if (i != 0)
            codedOutputStream.writeInt32(1, i);
        if (!this.title_.isEmpty())
            codedOutputStream.writeString(2, this.title_);
        if (!this.desc_.isEmpty())
            codedOutputStream.writeString(3, this.desc_);
        if (!this.imageUrl_.isEmpty())
            codedOutputStream.writeString(4, this.imageUrl_);
        int j = this.type_;
        if (j != 0)
            codedOutputStream.writeInt32(5, j);
        if (!this.linkUrl_.isEmpty())
            codedOutputStream.writeString(6, this.linkUrl_);
        int k = this.status_;
        if (k != 0)
            codedOutputStream.writeInt32(7, k);
        long l = this.timestamp_;
        // Written as int64, so a negative timestamp_ takes the full ten-byte varint; a negative
        // int32 field does the same.
        if (l != 0L)
            codedOutputStream.writeInt64(8, l);
        if (!this.shareId_.isEmpty())
            codedOutputStream.writeString(9, this.shareId_);
        if (!this.extra_.isEmpty())
            codedOutputStream.writeString(10, this.extra_);
        for (Map.Entry entry1 : (Set<Map.Entry>) this.extras.entrySet()) {
            String key1 = (String) entry1.getKey();
            String value1 = (String) entry1.getValue();
            // Field 11, length-delimited: each map entry goes out as its own nested message, one
            // tag per entry, sized as in getSerializedSize().
            MapDefaults.codec.serializeTo(codedOutputStream, 11, key1, value1);
        }
    }

    /**
     * Every string field must be non-null, because writeTo(), getSerializedSize() and the merge in dynamicMethod call isEmpty() on
     * them.
     */
    public ShareMessage() {
        // The map starts as the library's shared empty instance, which is not mutable; parsing
        // copies it first in case 90.
        extras = MapFieldLite.emptyMapField();
        title_ = "";
    }

    @Override
    public final int getSerializedSize() {
        // The size is cached in memoizedSerializedSize, with -1 meaning not yet computed, so it is only computed once.
        int i = memoizedSerializedSize;
        if (i != -1)
            return i;
        i = this.channel_;
        int j = 0;
        if (i != 0)
            j = 0 + CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeInt32SizeNoTag(this.channel_);
        // For title_ = "hi", computeStringSize(2, ...) adds 1 tag byte, 1 length byte and 2 bytes
        // of text, 4 in all.
        if (!this.title_.isEmpty())
            j += CodedOutputStream.computeStringSize(2, this.title_);
        if (!this.desc_.isEmpty())
            j += CodedOutputStream.computeStringSize(3, this.desc_);
        if (!this.imageUrl_.isEmpty())
            j += CodedOutputStream.computeStringSize(4, this.imageUrl_);
        i = this.type_;
        if (i != 0)
            j += CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeInt32SizeNoTag(this.type_);
        if (!this.linkUrl_.isEmpty())
            j += CodedOutputStream.computeStringSize(6, this.linkUrl_);
        i = this.status_;
        if (i != 0)
            j += CodedOutputStream.computeTagSize(7) + CodedOutputStream.computeInt32SizeNoTag(this.status_);
        long l = this.timestamp_;
        if (l != 0L)
            j += CodedOutputStream.computeTagSize(8) + CodedOutputStream.computeInt64SizeNoTag(l);
        if (!this.shareId_.isEmpty())
            j += CodedOutputStream.computeStringSize(9, this.shareId_);
        if (!this.extra_.isEmpty())
            j += CodedOutputStream.computeStringSize(10, this.extra_);
        for (Map.Entry entry : (Set<Map.Entry>) this.extras.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Each entry adds its body plus tag 11 plus the varint length of the body.
            j += MapDefaults.codec.computeMessageSize(11, key, value);
        }
        // Nothing in this class clears the cache. Fields must not change after the first call, or
        // the cached size will no longer match what writeTo emits.
        memoizedSerializedSize = j;
        return j;
    }

    // Dispatches on the ordinal of the library's method enum
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke,
                                         Object arg0,
                                         Object arg1) {

        // Cases 2 and 6 break out of the switch and return defaultInstance at the end. Any ordinal
        // above 7 throws.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return defaultInstance;

            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                // arg1 must be a ShareMessage; any other type fails this cast with
                // ClassCastException.
                ShareMessage other = (ShareMessage) arg1;
                // A field counts as present when it is non-zero or non-empty, the same rule writeTo()
                // uses to skip fields; the visitor picks the result from these flags.
                channel_ = visitor.visitInt(channel_ != 0,
                        channel_, other.channel_ != 0, other.channel_);
                title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                desc_ =  visitor.visitString(!desc_.isEmpty(), desc_, !other.desc_.isEmpty(), other.desc_);
                imageUrl_ = visitor.visitString(!imageUrl_.isEmpty(), imageUrl_, !other.imageUrl_.isEmpty(), other.imageUrl_);
                type_ =  visitor.visitInt(type_ != 0, type_, other.type_ != 0, other.type_);
                linkUrl_ =  visitor.visitString(!linkUrl_.isEmpty(), linkUrl_, !other.linkUrl_.isEmpty(), other.linkUrl_);
                status_ =  visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                timestamp_ =  visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
                shareId_ =  visitor.visitString(!shareId_.isEmpty(), shareId_, !other.shareId_.isEmpty(), other.shareId_);
                extra_ =  visitor.visitString(!extra_.isEmpty(), extra_, !other.extra_.isEmpty(), other.extra_);
                // Both maps are handed whole to the visitor, which returns the map to keep.
                extras = visitor.visitMap(extras, other.extras);
                return this;
            }

            case 2: {
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                // Becomes true at end of input (tag 0) or when skipField returns false.
                boolean flag = false;
                while (!flag) {
                    try {
                        int tag = codedInputStream.readTag();
                        switch (tag) {

                            case 0:
                                flag = true;
                                break;

                            // A tag combines the field number and wire type as (field << 3) |
                            // type. So 8 is field 1 as a varint, 18 is field 2 length-delimited,
                            // and so on up to 90 for field 11.
                            case 8:
                                // A repeated tag overwrites the earlier value, so the last
                                // occurrence wins for each scalar field.
                                channel_ = codedInputStream.readInt32();
                                break;

                            case 18:
                                // Invalid UTF-8 makes readStringRequireUtf8 throw
                                // InvalidProtocolBufferException, which the catch below rethrows
                                // as a RuntimeException.
                                title_ = codedInputStream.readStringRequireUtf8();
                                break;

                            case 26:
                                desc_ = codedInputStream.readStringRequireUtf8();
                                break;

                            case 34:
                                imageUrl_ = codedInputStream.readStringRequireUtf8();
                                break;

                            case 40:
                                type_ = codedInputStream.readInt32();
                                break;

                            case 50:
                                linkUrl_ = codedInputStream.readStringRequireUtf8();
                                break;

                            case 56:
                                status_ = codedInputStream.readInt32();
                                break;

                            case 64:
                                timestamp_ = codedInputStream.readInt64();
                                break;

                            case 74:
                                shareId_ = codedInputStream.readStringRequireUtf8();
                                break;

                            case 82:
                                extra_ = codedInputStream.readStringRequireUtf8();
                                break;

                            case 90:
                                // When the map is not mutable, for example after case 3, the map is
                                // swapped for a new one before entries are added, so the old map
                                // is not written to.
                                if (!extras.isMutable())
                                    extras = extras.mutableCopy();
                                // Each tag-90 record adds one key/value entry; a repeated key
                                // replaces the earlier value, as in any map put.
                                MapDefaults.codec.parseInto(extras, codedInputStream, extensionRegistry);
                                break;

                            default:
                                // Unknown tags are skipped so newer fields do not break parsing; a
                                // false result from skipField ends the loop.
                                if (!codedInputStream.skipField(tag))
                                    flag = true;
                                break;
                        }
                    } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                        // dynamicMethod declares no checked exceptions, so parse errors are rethrown
                        // unchecked; an IOException is first wrapped as InvalidProtocolBufferException.
                        throw new RuntimeException(invalidProtocolBufferException);
                    } catch (IOException ioException) {
                        throw new RuntimeException((
                                new InvalidProtocolBufferException(ioException.getMessage())));
                    }
                }
                // Parsing fills this instance in place, then leaves the switch and returns
                // defaultInstance.
                break;
            }

            case 3: {
                // Freezing the map is the only work this message does for this ordinal.
                extras.makeImmutable();
                return null;
            }

            case 4:
                // A fresh instance with empty strings, zero numbers and the shared empty map.
                return new ShareMessage();

            case 5:
                return new ShareMessage.Builder2();

            case 6:
                // Ends the switch, so defaultInstance is returned.
                break;

            case 7: {
                // Once the parser exists, the unlocked read takes the fast path. The second read
                // under the lock keeps two threads from both creating one.
                if ((parser == null))
                    synchronized (ShareMessage.class) {
                        if (parser == null)
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(defaultInstance);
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

    /**
     * Builder2 adds no setters of its own and works only through the base builder seeded with the
     * default instance.
     */
    public static final class Builder2 extends GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {

        public Builder2() {
            super(ShareMessage.getDefaultInstance());
        }

    }

}
